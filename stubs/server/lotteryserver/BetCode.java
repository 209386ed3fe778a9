// Stand-in replacement for the lottery server, which is outside code that can't be had here.
// This class reads the bet codes the client builds and settles them by the games' public rules.
package lotteryserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bet code as the client sends it: {@code <agent>-<game>-<play>-<count>-<body>}, the body being
 * one or more entries {@code PP MM numbers ^} (PP the play id, MM the multiple, numbers two digits
 * each). The grammar of each play, as the client's builders write it:
 *
 * <pre>
 * 双色球 F47104 (reds 01-33, blue 01-16)
 *   00 single      00MM r1..r6~b^            (several entries allowed)
 *   10/20/30 multi PPMM*reds~blues^          (red multi / blue multi / both; 6+ reds, 1+ blues)
 *   40/50 dan-tuo  PPMM dan*tuo~blues^       (1-5 dan)
 * 福彩3D F47103 (digits 00-09)
 *   00 direct      00MM d1d2d3^
 *   20 direct      20MM NNd..^NNd..^NNd..^    (hundreds, tens, units: a count, then the digits)
 *   10/11/12 sums  PPMM s..^                  (direct / group-3 / group-6 sum, sums two digits)
 *   01 group-3     01MM aab^                  02 group-6   02MM abc^
 *   31/32 multi    PPMM NN d..^               (group-3 / group-6 multi: a count, then the digits)
 *   54 dan-tuo     54MM dan*drag^             (each set of 3 distinct digits, in all 6 orders)
 * 七乐彩 F47102 (numbers 01-30)
 *   00 single      00MM n1..n7^                10 multi  10MM*nums^     20 dan-tuo 20MM dan*tuo^
 * </pre>
 *
 * Every entry expands into plain combinations (one ticket line each), which is how a bet is
 * counted and settled.
 */
final class BetCode {

    /** A game: its codes, its prize levels and its draw. */
    static final class Game {
        final String fcode;
        final String shortCode;
        final String name;
        /** Default prize per level in fen; the floating levels can be set in the data file. */
        final long[] defaultPrizes;
        /** How many leading levels are floating (their figures come from the data file). */
        final int floatingLevels;

        Game(String fcode, String shortCode, String name, long[] defaultPrizes, int floatingLevels) {
            this.fcode = fcode;
            this.shortCode = shortCode;
            this.name = name;
            this.defaultPrizes = defaultPrizes;
            this.floatingLevels = floatingLevels;
        }

        int levels() {
            return defaultPrizes.length;
        }

        /** How many numbers a draw holds (for 双色球 and 七乐彩 the last one is the blue/special). */
        int drawSize() {
            return this == SSQ ? 7 : this == D3 ? 3 : 8;
        }
    }

    private static final long YUAN = 100;
    /** 双色球: 6 red of 33 and 1 blue of 16; levels 1-2 float. */
    static final Game SSQ = new Game("F47104", "B001", "双色球",
            new long[] {5000000 * YUAN, 100000 * YUAN, 3000 * YUAN, 200 * YUAN, 10 * YUAN, 5 * YUAN}, 2);
    /** 福彩3D: three digits; level 1 direct, 2 group-3, 3 group-6, all fixed. */
    static final Game D3 = new Game("F47103", "D3", "福彩3D",
            new long[] {1040 * YUAN, 346 * YUAN, 173 * YUAN}, 0);
    /** 七乐彩: 7 of 30 plus a special number; levels 1-3 float. */
    static final Game QLC = new Game("F47102", "QL730", "七乐彩",
            new long[] {1000000 * YUAN, 20000 * YUAN, 1500 * YUAN, 200 * YUAN, 50 * YUAN, 10 * YUAN, 5 * YUAN}, 3);
    static final Game[] GAMES = {SSQ, D3, QLC};

    /** The game named by its F-code or short code, or null. */
    static Game game(String code) {
        for (Game g : GAMES) {
            if (g.fcode.equals(code) || g.shortCode.equals(code)) {
                return g;
            }
        }
        return null;
    }

    /** Receives each plain combination of an entry; the array is reused between calls. */
    interface Visitor {
        void visit(int[] combo);
    }

    // Kinds of 3D combination: {kind, d1, d2, d3}.
    static final int DIRECT = 1;
    static final int GROUP3 = 2;
    static final int GROUP6 = 3;

    /** One entry of a body. */
    static final class Entry {
        String play;
        int multiple;
        int[] dan = new int[0];
        int[] tuo = new int[0];
        int[] blues = new int[0];
        int[][] positions;
        int[] sums;
    }

    final Game game;
    final String body;
    final List<Entry> entries = new ArrayList<Entry>();

    private BetCode(Game game, String body) {
        this.game = game;
        this.body = body;
    }

    /** Parses a full code with its header; throws IllegalArgumentException when it is malformed. */
    static BetCode parse(String code) {
        if (code == null) {
            throw new IllegalArgumentException("no bet code");
        }
        String[] parts = code.trim().split("-", 5);
        if (parts.length != 5) {
            throw new IllegalArgumentException("bet code needs agent-game-play-count-body: " + code);
        }
        if (!parts[0].equals("1512")) {
            throw new IllegalArgumentException("unknown agent code " + parts[0]);
        }
        Game game = game(parts[1]);
        if (game == null || !game.fcode.equals(parts[1])) {
            throw new IllegalArgumentException("unknown game " + parts[1]);
        }
        if (!parts[2].matches("\\d\\d") || !parts[3].matches("\\d+")) {
            throw new IllegalArgumentException("bad play or count in header: " + code);
        }
        BetCode bet = new BetCode(game, parts[4]);
        bet.parseBody();
        return bet;
    }

    private void parseBody() {
        String b = body;
        int p = 0;
        while (p < b.length()) {
            if (p + 4 > b.length()) {
                throw new IllegalArgumentException("truncated entry at " + p + " in " + b);
            }
            Entry e = new Entry();
            e.play = b.substring(p, p + 2);
            e.multiple = digits(b.substring(p + 2, p + 4));
            if (e.multiple < 1) {
                throw new IllegalArgumentException("multiple must be 1 or more in " + b);
            }
            p += 4;
            if (game == D3 && e.play.equals("20")) {
                e.positions = new int[3][];
                for (int i = 0; i < 3; i++) {
                    int end = b.indexOf('^', p);
                    if (end < 0 || end - p < 2) {
                        throw new IllegalArgumentException("3D direct entry needs three groups: " + b);
                    }
                    int n = digits(b.substring(p, p + 2));
                    e.positions[i] = numbers(b.substring(p + 2, end), 0, 9);
                    if (n != e.positions[i].length || n == 0) {
                        throw new IllegalArgumentException("3D direct group count mismatch: " + b);
                    }
                    p = end + 1;
                }
            } else {
                int end = b.indexOf('^', p);
                if (end < 0) {
                    end = b.length();
                }
                parseContent(e, b.substring(p, end));
                p = end + 1;
            }
            entries.add(e);
        }
        if (entries.isEmpty()) {
            throw new IllegalArgumentException("empty bet body");
        }
    }

    private void parseContent(Entry e, String c) {
        String play = e.play;
        if (game == SSQ) {
            int tilde = c.indexOf('~');
            if (tilde < 0) {
                throw new IllegalArgumentException("双色球 entry needs '~' before the blue: " + c);
            }
            splitDanTuo(e, c.substring(0, tilde), 1, 33);
            e.blues = numbers(c.substring(tilde + 1), 1, 16);
            if (play.equals("00")) {
                require(e.dan.length == 0 && e.tuo.length == 6 && e.blues.length == 1, "双色球 single needs 6 reds and 1 blue", c);
            } else if (play.equals("10") || play.equals("20") || play.equals("30")) {
                require(e.dan.length == 0 && e.tuo.length >= 6 && e.tuo.length <= 20 && e.blues.length >= 1, "双色球 multi needs 6-20 reds and a blue", c);
            } else if (play.equals("40") || play.equals("50")) {
                require(e.dan.length >= 1 && e.dan.length <= 5 && e.dan.length + e.tuo.length >= 6
                        && e.dan.length + e.tuo.length <= 25 && e.blues.length >= 1, "双色球 dan-tuo needs 1-5 dan, 6+ reds in all and a blue", c);
            } else {
                throw new IllegalArgumentException("unknown 双色球 play " + play);
            }
            disjoint(e.dan, e.tuo, c);
        } else if (game == QLC) {
            splitDanTuo(e, c, 1, 30);
            if (play.equals("00")) {
                require(e.dan.length == 0 && e.tuo.length == 7, "七乐彩 single needs 7 numbers", c);
            } else if (play.equals("10")) {
                require(e.dan.length == 0 && e.tuo.length >= 7 && e.tuo.length <= 20, "七乐彩 multi needs 7-20 numbers", c);
            } else if (play.equals("20")) {
                require(e.dan.length >= 1 && e.dan.length <= 6 && e.dan.length + e.tuo.length >= 7
                        && e.dan.length + e.tuo.length <= 25, "七乐彩 dan-tuo needs 1-6 dan and 7+ numbers in all", c);
            } else {
                throw new IllegalArgumentException("unknown 七乐彩 play " + play);
            }
            disjoint(e.dan, e.tuo, c);
        } else {
            if (play.equals("00") || play.equals("01") || play.equals("02")) {
                int[] d = numbers(c, 0, 9, true);
                require(d.length == 3, "3D entry needs three digits", c);
                int[] s = d.clone();
                Arrays.sort(s);
                int distinct = (s[0] != s[1] ? 1 : 0) + (s[1] != s[2] ? 1 : 0) + 1;
                if (play.equals("01")) {
                    require(distinct == 2, "3D group-3 needs two equal digits", c);
                } else if (play.equals("02")) {
                    require(distinct == 3, "3D group-6 needs three different digits", c);
                }
                e.tuo = d;
            } else if (play.equals("10") || play.equals("11") || play.equals("12")) {
                int lo = play.equals("10") ? 0 : play.equals("11") ? 1 : 3;
                int hi = play.equals("10") ? 27 : play.equals("11") ? 26 : 24;
                e.sums = numbers(c, lo, hi);
                require(e.sums.length >= 1, "3D sum needs a sum", c);
            } else if (play.equals("31") || play.equals("32")) {
                require(c.length() >= 2, "3D multi needs a count", c);
                int n = digits(c.substring(0, 2));
                e.tuo = numbers(c.substring(2), 0, 9);
                require(n == e.tuo.length, "3D multi count does not match its digits", c);
                require(e.tuo.length >= (play.equals("31") ? 2 : 3), "3D group multi needs more digits", c);
            } else if (play.equals("54")) {
                splitDanTuo(e, c, 0, 9);
                require(e.dan.length >= 1 && e.dan.length <= 2 && e.dan.length + e.tuo.length >= 3,
                        "3D dan-tuo needs 1-2 dan and 3+ digits in all", c);
                disjoint(e.dan, e.tuo, c);
            } else {
                throw new IllegalArgumentException("unknown 3D play " + play);
            }
        }
    }

    private static void splitDanTuo(Entry e, String c, int lo, int hi) {
        int star = c.indexOf('*');
        if (star < 0) {
            e.tuo = numbers(c, lo, hi);
        } else {
            e.dan = numbers(c.substring(0, star), lo, hi);
            e.tuo = numbers(c.substring(star + 1), lo, hi);
        }
    }

    private static void require(boolean ok, String message, String content) {
        if (!ok) {
            throw new IllegalArgumentException(message + ": " + content);
        }
    }

    private static void disjoint(int[] a, int[] b, String c) {
        for (int x : a) {
            for (int y : b) {
                require(x != y, "a number is both dan and tuo", c);
            }
        }
    }

    private static int digits(String s) {
        if (!s.matches("\\d+")) {
            throw new IllegalArgumentException("not a number: " + s);
        }
        return Integer.parseInt(s);
    }

    private static int[] numbers(String s, int lo, int hi) {
        return numbers(s, lo, hi, false);
    }

    /** Two-digit numbers in lo..hi, distinct unless repeats are allowed. */
    private static int[] numbers(String s, int lo, int hi, boolean repeats) {
        if (s.length() % 2 != 0 || !s.matches("\\d*")) {
            throw new IllegalArgumentException("numbers must be two digits each: " + s);
        }
        int[] r = new int[s.length() / 2];
        for (int i = 0; i < r.length; i++) {
            r[i] = Integer.parseInt(s.substring(2 * i, 2 * i + 2));
            if (r[i] < lo || r[i] > hi) {
                throw new IllegalArgumentException("number " + r[i] + " outside " + lo + "-" + hi + ": " + s);
            }
            for (int j = 0; !repeats && j < i; j++) {
                if (r[j] == r[i]) {
                    throw new IllegalArgumentException("number " + r[i] + " repeated: " + s);
                }
            }
        }
        return r;
    }

    // ---- counting and expansion ----

    /** Plain combinations (bets, 注) of the whole code, not counting multiples. */
    long bets() {
        long n = 0;
        for (Entry e : entries) {
            n += count(e);
        }
        return n;
    }

    /** Bets times their multiples: the number of 2-yuan units the code costs for one issue. */
    long units() {
        long n = 0;
        for (Entry e : entries) {
            n += count(e) * e.multiple;
        }
        return n;
    }

    private long count(Entry e) {
        final long[] n = {0};
        expand(e, new Visitor() {
            public void visit(int[] combo) {
                n[0]++;
            }
        });
        return n[0];
    }

    /** Calls v with each plain combination of e: 双色球 6 reds + blue, 七乐彩 7 numbers, 3D {kind, d1, d2, d3}. */
    void expand(Entry e, final Visitor v) {
        if (game == SSQ) {
            final int[] combo = new int[7];
            final int[] blues = e.blues;
            choose(e.dan, e.tuo, 6, new Visitor() {
                public void visit(int[] reds) {
                    System.arraycopy(reds, 0, combo, 0, 6);
                    for (int b : blues) {
                        combo[6] = b;
                        v.visit(combo);
                    }
                }
            });
        } else if (game == QLC) {
            choose(e.dan, e.tuo, 7, v);
        } else {
            final int[] combo = new int[4];
            String p = e.play;
            if (p.equals("00")) {
                emit(v, combo, DIRECT, e.tuo[0], e.tuo[1], e.tuo[2]);
            } else if (p.equals("01")) {
                emitSorted(v, combo, GROUP3, e.tuo[0], e.tuo[1], e.tuo[2]);
            } else if (p.equals("02")) {
                emitSorted(v, combo, GROUP6, e.tuo[0], e.tuo[1], e.tuo[2]);
            } else if (p.equals("20")) {
                for (int a : e.positions[0]) {
                    for (int b : e.positions[1]) {
                        for (int c : e.positions[2]) {
                            emit(v, combo, DIRECT, a, b, c);
                        }
                    }
                }
            } else if (p.equals("10") || p.equals("11") || p.equals("12")) {
                int kind = p.equals("10") ? DIRECT : p.equals("11") ? GROUP3 : GROUP6;
                for (int s : e.sums) {
                    for (int a = 0; a <= 9; a++) {
                        for (int b = 0; b <= 9; b++) {
                            for (int c = 0; c <= 9; c++) {
                                if (a + b + c != s) {
                                    continue;
                                }
                                if (kind == DIRECT) {
                                    emit(v, combo, DIRECT, a, b, c);
                                } else if (kind == GROUP3 && a <= b && b <= c && (a == b) != (b == c)) {
                                    emit(v, combo, GROUP3, a, b, c);
                                } else if (kind == GROUP6 && a < b && b < c) {
                                    emit(v, combo, GROUP6, a, b, c);
                                }
                            }
                        }
                    }
                }
            } else if (p.equals("31")) {
                for (int a : e.tuo) {
                    for (int b : e.tuo) {
                        if (a != b) {
                            emitSorted(v, combo, GROUP3, a, a, b);
                        }
                    }
                }
            } else if (p.equals("32")) {
                choose(new int[0], e.tuo, 3, new Visitor() {
                    public void visit(int[] d) {
                        emitSorted(v, combo, GROUP6, d[0], d[1], d[2]);
                    }
                });
            } else if (p.equals("54")) {
                choose(e.dan, e.tuo, 3, new Visitor() {
                    public void visit(int[] d) {
                        int[][] orders = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
                        for (int[] o : orders) {
                            emit(v, combo, DIRECT, d[o[0]], d[o[1]], d[o[2]]);
                        }
                    }
                });
            }
        }
    }

    private static void emit(Visitor v, int[] combo, int kind, int a, int b, int c) {
        combo[0] = kind;
        combo[1] = a;
        combo[2] = b;
        combo[3] = c;
        v.visit(combo);
    }

    private static void emitSorted(Visitor v, int[] combo, int kind, int a, int b, int c) {
        int[] s = {a, b, c};
        Arrays.sort(s);
        emit(v, combo, kind, s[0], s[1], s[2]);
    }

    /** Every set made of all of dan plus (size - dan) of tuo, sorted, passed to v. */
    private static void choose(int[] dan, int[] tuo, int size, Visitor v) {
        int k = size - dan.length;
        if (k < 0 || k > tuo.length) {
            return;
        }
        int[] pick = new int[k];
        for (int i = 0; i < k; i++) {
            pick[i] = i;
        }
        int[] set = new int[size];
        int[] sorted = new int[size];
        while (true) {
            System.arraycopy(dan, 0, set, 0, dan.length);
            for (int i = 0; i < k; i++) {
                set[dan.length + i] = tuo[pick[i]];
            }
            System.arraycopy(set, 0, sorted, 0, size);
            Arrays.sort(sorted);
            v.visit(sorted);
            int i = k - 1;
            while (i >= 0 && pick[i] == tuo.length - k + i) {
                i--;
            }
            if (i < 0) {
                return;
            }
            pick[i]++;
            for (int j = i + 1; j < k; j++) {
                pick[j] = pick[j - 1] + 1;
            }
        }
    }

    // ---- settling ----

    /** The prize level (1 = top) one plain combination wins against draw, or 0. */
    static int level(Game game, int[] combo, int[] draw) {
        if (game == SSQ) {
            int reds = 0;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 6; j++) {
                    if (combo[i] == draw[j]) {
                        reds++;
                    }
                }
            }
            boolean blue = combo[6] == draw[6];
            if (reds == 6) {
                return blue ? 1 : 2;
            }
            if (reds == 5) {
                return blue ? 3 : 4;
            }
            if (reds == 4) {
                return blue ? 4 : 5;
            }
            if (reds == 3 && blue) {
                return 5;
            }
            return blue ? 6 : 0;
        }
        if (game == QLC) {
            int hits = 0;
            boolean special = false;
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 7; j++) {
                    if (combo[i] == draw[j]) {
                        hits++;
                    }
                }
                if (combo[i] == draw[7]) {
                    special = true;
                }
            }
            if (hits == 7) {
                return 1;
            }
            if (hits == 6) {
                return special ? 2 : 3;
            }
            if (hits == 5) {
                return special ? 4 : 5;
            }
            if (hits == 4) {
                return special ? 6 : 7;
            }
            return 0;
        }
        int kind = combo[0];
        if (kind == DIRECT) {
            return combo[1] == draw[0] && combo[2] == draw[1] && combo[3] == draw[2] ? 1 : 0;
        }
        int[] s = {draw[0], draw[1], draw[2]};
        Arrays.sort(s);
        boolean same = s[0] == combo[1] && s[1] == combo[2] && s[2] == combo[3];
        int distinct = (s[0] != s[1] ? 1 : 0) + (s[1] != s[2] ? 1 : 0) + 1;
        if (kind == GROUP3) {
            return same && distinct == 2 ? 2 : 0;
        }
        return same && distinct == 3 ? 3 : 0;
    }

    /** Winning bets per prize level (index 0 = level 1), multiples included. */
    long[] settle(final int[] draw) {
        final long[] counts = new long[game.levels()];
        for (final Entry e : entries) {
            expand(e, new Visitor() {
                public void visit(int[] combo) {
                    int l = level(game, combo, draw);
                    if (l > 0) {
                        counts[l - 1] += e.multiple;
                    }
                }
            });
        }
        return counts;
    }

    /** Checks a draw for game: 双色球 6 distinct reds 1-33 + blue 1-16, 3D three digits, 七乐彩 8 distinct 1-30. */
    static void checkDraw(Game game, int[] n) {
        if (n == null || n.length != game.drawSize()) {
            throw new IllegalArgumentException(game.name + " draw needs " + game.drawSize() + " numbers");
        }
        for (int i = 0; i < n.length; i++) {
            int lo = game == D3 ? 0 : 1;
            int hi = game == D3 ? 9 : game == QLC ? 30 : i == 6 ? 16 : 33;
            if (n[i] < lo || n[i] > hi) {
                throw new IllegalArgumentException(game.name + " draw number " + n[i] + " outside " + lo + "-" + hi);
            }
            int distinctUpTo = game == SSQ ? 6 : game == QLC ? 8 : 0;
            for (int j = 0; j < i && i < distinctUpTo; j++) {
                if (n[j] == n[i]) {
                    throw new IllegalArgumentException(game.name + " draw repeats " + n[i]);
                }
            }
        }
    }

    static String two(int n) {
        return n < 10 ? "0" + n : Integer.toString(n);
    }
}
