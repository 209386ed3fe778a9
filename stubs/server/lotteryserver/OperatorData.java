// Stand-in replacement for the lottery server, which is outside code that can't be had here.
// This class reads the operator's data file (news, analysis, version, issues, draw history).
package lotteryserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The operator data, read from a UTF-8 text file that a person edits. Its format is described at
 * the top of stubs/server/lottery-data.txt: sections in brackets, key=value lines, '#' comments,
 * money in yuan, times as yyyy-MM-dd HH:mm:ss.
 */
final class OperatorData {

    /** One past draw of a game, as the history lists it. */
    static final class Draw {
        String issue;
        long time;
        int[] numbers;
        long salesFen;
        long[] winMoneyFen;
    }

    /** What the file says about one game. */
    static final class GameData {
        String issue;
        long end;
        /** Prize per level in fen (the floating levels as the file sets them, the rest fixed). */
        long[] prizes;
        final List<Draw> draws = new ArrayList<Draw>();
    }

    String news = "";
    /** The 18 pieces heading|text joined with '|', or "" when there are none. */
    String analysis = "";
    String versionInfo;
    String downloadAdd;
    long drawDelayMillis = 30000;
    final Set<String> suspended = new HashSet<String>();
    final Map<BetCode.Game, GameData> games = new HashMap<BetCode.Game, GameData>();

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static OperatorData read(File file) throws IOException {
        OperatorData d = new OperatorData();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String section = "";
            StringBuilder news = new StringBuilder();
            List<String> articles = new ArrayList<String>();
            int lineNo = 0;
            for (String line; (line = in.readLine()) != null;) {
                lineNo++;
                String t = line.trim();
                if (lineNo == 1 && t.startsWith("\uFEFF")) {
                    t = t.substring(1).trim();
                }
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                try {
                    if (t.startsWith("[") && t.endsWith("]")) {
                        section = t.substring(1, t.length() - 1).trim();
                        BetCode.Game g = BetCode.game(section);
                        if (g != null) {
                            if (d.games.containsKey(g)) {
                                throw new IllegalArgumentException("game section given twice");
                            }
                            GameData gd = new GameData();
                            gd.prizes = g.defaultPrizes.clone();
                            d.games.put(g, gd);
                        } else if (!section.equals("settings") && !section.equals("news") && !section.equals("version")
                                && !section.equals("analysis")) {
                            throw new IllegalArgumentException("unknown section [" + section + "]");
                        }
                    } else if (section.equals("news")) {
                        news.append(news.length() > 0 ? " " : "").append(t);
                    } else if (section.equals("analysis")) {
                        String[] piece = t.split("\\|", -1);
                        if (piece.length != 2 || piece[0].trim().isEmpty() || piece[1].trim().isEmpty()) {
                            throw new IllegalArgumentException("an article is one line: heading|text");
                        }
                        articles.add(piece[0].trim() + "|" + piece[1].trim());
                    } else {
                        int eq = t.indexOf('=');
                        if (eq < 0) {
                            throw new IllegalArgumentException("expected key=value");
                        }
                        d.set(section, t.substring(0, eq).trim(), t.substring(eq + 1).trim());
                    }
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + lineNo + ": " + e.getMessage(), e);
                }
            }
            d.news = news.toString();
            if (!articles.isEmpty() && articles.size() != 9) {
                throw new IOException(file + ": [analysis] holds " + articles.size()
                        + " articles; the client shows 9 (3 per game) or none");
            }
            d.analysis = String.join("|", articles);
            for (BetCode.Game g : BetCode.GAMES) {
                GameData gd = d.games.get(g);
                if (gd == null || gd.issue == null || gd.end == 0) {
                    throw new IOException(file + ": section [" + g.shortCode + "] needs issue= and end=");
                }
            }
            if (d.versionInfo != null && d.downloadAdd == null) {
                throw new IOException(file + ": [version] needs downloadAdd= with info=");
            }
        } finally {
            in.close();
        }
        return d;
    }

    private void set(String section, String key, String value) {
        if (section.equals("settings")) {
            if (key.equals("draw.delay.seconds")) {
                drawDelayMillis = Math.round(Double.parseDouble(value) * 1000);
                if (drawDelayMillis < 0) {
                    throw new IllegalArgumentException("draw.delay.seconds must not be negative");
                }
            } else if (key.equals("suspended")) {
                for (String phone : value.split(",")) {
                    if (!phone.trim().isEmpty()) {
                        suspended.add(phone.trim());
                    }
                }
            } else {
                throw new IllegalArgumentException("unknown setting " + key);
            }
        } else if (section.equals("version")) {
            if (key.equals("info")) {
                if (!value.matches("\\d\\.\\d\\.\\d")) {
                    throw new IllegalArgumentException("info must look like d.d.d, as the client reads it");
                }
                versionInfo = value;
            } else if (key.equals("downloadAdd")) {
                downloadAdd = value;
            } else {
                throw new IllegalArgumentException("unknown version key " + key);
            }
        } else {
            BetCode.Game g = BetCode.game(section);
            if (g == null) {
                throw new IllegalArgumentException("key=value outside a section that takes it");
            }
            GameData gd = games.get(g);
            if (key.equals("issue")) {
                if (!value.matches("\\d+")) {
                    throw new IllegalArgumentException("issue must be digits");
                }
                gd.issue = value;
            } else if (key.equals("end")) {
                gd.end = time(value);
            } else if (key.matches("prize\\d")) {
                int level = Integer.parseInt(key.substring(5));
                if (level < 1 || level > g.floatingLevels) {
                    throw new IllegalArgumentException(g.name + " sets prize1..prize" + g.floatingLevels
                            + " only (the other levels are fixed)");
                }
                gd.prizes[level - 1] = fen(value);
            } else if (key.equals("draw")) {
                gd.draws.add(draw(g, value));
            } else {
                throw new IllegalArgumentException("unknown key " + key);
            }
        }
    }

    /** issue|time|numbers|sales|prize1|prize2|prize3 (the prizes the game floats). */
    private static Draw draw(BetCode.Game g, String value) {
        String[] f = value.split("\\|", -1);
        if (f.length != 4 + g.floatingLevels) {
            throw new IllegalArgumentException(g.name + " draw needs issue|time|numbers|sales"
                    + (g.floatingLevels > 0 ? "|" + g.floatingLevels + " prize figures" : ""));
        }
        Draw d = new Draw();
        d.issue = f[0].trim();
        if (!d.issue.matches("\\d+")) {
            throw new IllegalArgumentException("draw issue must be digits");
        }
        d.time = time(f[1].trim());
        String[] n = f[2].replace("+", " ").trim().split("[\\s,]+");
        d.numbers = new int[n.length];
        for (int i = 0; i < n.length; i++) {
            d.numbers[i] = Integer.parseInt(n[i]);
        }
        BetCode.checkDraw(g, d.numbers);
        d.salesFen = fen(f[3]);
        d.winMoneyFen = new long[g.floatingLevels];
        for (int i = 0; i < g.floatingLevels; i++) {
            d.winMoneyFen[i] = fen(f[4 + i]);
        }
        return d;
    }

    /** Yuan, whole or with up to two decimals, as whole fen. */
    static long fen(String yuan) {
        BigDecimal v = new BigDecimal(yuan.trim().replace(",", ""));
        if (v.signum() < 0 || v.scale() > 2) {
            throw new IllegalArgumentException("money must be yuan with at most 2 decimals: " + yuan);
        }
        return v.movePointRight(2).longValueExact();
    }

    static long time(String s) {
        SimpleDateFormat f = new SimpleDateFormat(TIME);
        f.setLenient(false);
        try {
            return f.parse(s.trim()).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("time must be " + TIME + ": " + s);
        }
    }
}
