// Stand-in replacement for the lottery server, which is outside code that can't be had here.
// It answers the client's calls (ApiRequest) from its own in-memory state and a data file.
package lotteryserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The lottery server replacement. Each call is {@code GET /lottery?fn=<name>&a=<arg0>&a=<arg1>...}
 * (as the client's ApiRequest sends it) and is answered with JSON text. Users, sessions,
 * balances, the ledger, bets, chases, packages, gifts and recharge requests live in memory; the
 * operator data (news, analysis, version, current issues, draw history) comes from the data file.
 * When an issue's draw time passes, the issue is drawn with random numbers, its bets are settled
 * and the next issue opens.
 *
 * <p>Start: {@code java -cp "target/classes:$(cat target/classpath.txt)" -Dissue.minutes=5
 * lotteryserver.LotteryServer stubs/server/lottery-data.txt} (optional {@code -Dport=8737}).
 *
 * <p>Test hooks (Java only, never reachable over HTTP): {@link #credit}, {@link #closeIssue},
 * {@link #endSales}, {@link #notifications}, {@link #currentIssue}, {@link #getPort}.
 */
public final class LotteryServer {

    // Reply codes, as the client's threads compare them.
    static final String OK = "000000";
    static final String OK4 = "0000";
    static final String NOT_LOGGED_IN = "070002";
    static final String BAD_REQUEST = "000002";
    static final String NO_RECORDS = "000047";
    static final String NO_LEDGER = "0047";
    static final String SHORT = "040006";
    static final String ISSUE_ENDED = "1007";
    static final String TAKEN = "0013";
    static final String SUSPENDED = "000012";
    static final String NO_USER = "070001";
    static final String OLD_PASSWORD = "0015";
    static final String ONE_PACKAGE = "350002";
    static final String NO_PACKAGE = "060004";
    static final String SUBMITTED_CARD = "00A3";
    static final String CARD_DETAILS = "T437";
    static final String CARD_UNSUPPORTED = "T404";
    static final String CARD_MISMATCH = "000019";
    static final String VERSION_REQUEST = "N7370";

    /** Ledger memo texts, among those the client maps to its tabs (LotteryScreen). */
    static final String MEMO_TOP_UP = "充值";
    static final String MEMO_BET = "用户投注扣款";
    static final String MEMO_CHASE = "用户追号投注扣款";
    static final String MEMO_CHASE_FREEZE = "用户追号冻结";
    static final String MEMO_GIFT = "彩票赠送扣款";
    static final String MEMO_PRIZE = "用户兑奖划款";

    /** The memos above that each ledger tab lists: 0 全部 (all), 1 充值, 2 支付, 3 派奖, 4 提现 (none). */
    private static final String[][] TAB_MEMOS = {
        {},
        {MEMO_TOP_UP},
        {MEMO_CHASE, MEMO_GIFT, MEMO_BET, MEMO_CHASE_FREEZE},
        {MEMO_PRIZE},
        {},
    };

    /** A prize at or above this (fen) is flagged "9" (大奖) in the winning records. */
    static final long BIG_PRIZE = 10000 * 100;

    static final class User {
        final String phone;
        String password;
        long deposit;
        long valid;
        long frozen;
        final List<Row> ledger = new ArrayList<Row>();

        User(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }
    }

    static final class Row {
        final long time;
        final String memo;
        final long amount;

        Row(long time, String memo, long amount) {
            this.time = time;
            this.memo = memo;
            this.amount = amount;
        }
    }

    static final class Issue {
        final BetCode.Game game;
        final String number;
        long end;
        long drawAt;
        long sales;

        Issue(BetCode.Game game, String number, long end, long drawDelay) {
            this.game = game;
            this.number = number;
            this.end = end;
            this.drawAt = end + drawDelay;
        }
    }

    static final class Bet {
        String owner;
        boolean gift;
        BetCode code;
        String issue;
        long time;
        long drawTime;
        boolean settled;
        long[] counts;
        long prize;
        String encash = "0";
    }

    static final class Chase {
        String owner;
        BetCode code;
        long perIssue;
        int batchNum;
        int lastNum;
        String beginBatch;
        String lastBatch;
        long amount;
    }

    static final class Pack {
        String id;
        String owner;
        BetCode.Game game;
        long perIssue;
        int bought;
        String state = "正常";
    }

    static final class Gift {
        String from;
        String to;
        BetCode code;
        String issue;
        long drawTime;
        long amount;
    }

    static final class PayOrder {
        long id;
        String phone;
        String kind;
        long amount;
    }

    private final OperatorData data;
    private final int requestedPort;
    private final long issueMillis;
    private final Random random = new SecureRandom();
    private HttpServer http;
    private ExecutorService workers;
    private ScheduledExecutorService timer;

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<BetCode.Game, Issue> issues = new HashMap<BetCode.Game, Issue>();
    private final Map<BetCode.Game, List<OperatorData.Draw>> history = new HashMap<BetCode.Game, List<OperatorData.Draw>>();
    private final List<Bet> bets = new ArrayList<Bet>();
    private final List<Chase> chases = new ArrayList<Chase>();
    private final List<Pack> packages = new ArrayList<Pack>();
    private final List<Gift> gifts = new ArrayList<Gift>();
    private final List<PayOrder> payOrders = new ArrayList<PayOrder>();
    private final Map<String, String> boundCards = new HashMap<String, String>();
    private final List<String[]> notifications = new ArrayList<String[]>();
    private long nextId = 1;

    /**
     * A server on port (0 for any free port) with the operator data of dataFile. Each issue lasts
     * issueMillis: the current issue of each game ends at the data file's end time, or one issue
     * length from now when that is sooner or already past; each next issue ends one issue length
     * after the draw that opened it. The draw follows an issue's end after the data file's
     * draw.delay.seconds.
     */
    public LotteryServer(File dataFile, int port, long issueMillis) throws IOException {
        if (issueMillis <= 0) {
            throw new IllegalArgumentException("issue length must be positive");
        }
        this.data = OperatorData.read(dataFile);
        this.requestedPort = port;
        this.issueMillis = issueMillis;
        long now = System.currentTimeMillis();
        for (BetCode.Game g : BetCode.GAMES) {
            OperatorData.GameData gd = data.games.get(g);
            long end = gd.end > now ? Math.min(gd.end, now + issueMillis) : now + issueMillis;
            issues.put(g, new Issue(g, gd.issue, end, data.drawDelayMillis));
            List<OperatorData.Draw> draws = new ArrayList<OperatorData.Draw>(gd.draws);
            Collections.sort(draws, new Comparator<OperatorData.Draw>() {
                public int compare(OperatorData.Draw a, OperatorData.Draw b) {
                    return a.time < b.time ? 1 : a.time > b.time ? -1 : 0;
                }
            });
            history.put(g, draws);
        }
    }

    /** Binds the loopback port and starts answering and drawing. */
    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/lottery", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serveCall(exchange);
            }
        });
        http.createContext("/pay", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                servePayPage(exchange);
            }
        });
        workers = Executors.newFixedThreadPool(4, daemons("lottery-http"));
        http.setExecutor(workers);
        http.start();
        timer = Executors.newSingleThreadScheduledExecutor(daemons("lottery-draw"));
        timer.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                tick();
            }
        }, 500, 500, TimeUnit.MILLISECONDS);
    }

    /** Stops answering and drawing. */
    public synchronized void stop() {
        if (timer != null) {
            timer.shutdownNow();
        }
        if (http != null) {
            http.stop(0);
        }
        if (workers != null) {
            workers.shutdownNow();
        }
    }

    /** The port the server listens on (useful when it was created with port 0). */
    public synchronized int getPort() {
        return http != null ? http.getAddress().getPort() : requestedPort;
    }

    // ---------------------------------------------------------------- test hooks

    /** Test hook: credits fen to the registered phone's balance, with a top-up row in its ledger. */
    public synchronized void credit(String phone, long fen) {
        User u = users.get(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        if (fen <= 0) {
            throw new IllegalArgumentException("credit must be positive");
        }
        u.deposit += fen;
        u.valid += fen;
        u.ledger.add(new Row(System.currentTimeMillis(), MEMO_TOP_UP, fen));
        log("credit " + phone + " +" + fen + " fen");
    }

    /**
     * Test hook (and the timer's path, with random numbers): closes the game's current issue
     * (F-code or short code) with these numbers, settles its bets, adds the draw to the history
     * and opens the next issue. 双色球: 6 reds then the blue; 福彩3D: 3 digits; 七乐彩: 7 numbers
     * then the special number. Returns the closed issue's number.
     */
    public synchronized String closeIssue(String gameCode, int... numbers) {
        BetCode.Game g = gameOf(gameCode);
        BetCode.checkDraw(g, numbers);
        long now = System.currentTimeMillis();
        Issue is = issues.get(g);
        long[] prizes = data.games.get(g).prizes;
        OperatorData.Draw d = new OperatorData.Draw();
        d.issue = is.number;
        d.time = now;
        d.numbers = numbers.clone();
        if (g != BetCode.D3) {
            Arrays.sort(d.numbers, 0, d.numbers.length - 1);
        }
        d.salesFen = is.sales;
        d.winMoneyFen = Arrays.copyOf(prizes, g.floatingLevels);
        history.get(g).add(0, d);
        int winners = 0;
        for (Bet b : bets) {
            if (b.code.game != g || !b.issue.equals(is.number) || b.settled) {
                continue;
            }
            b.settled = true;
            b.drawTime = now;
            b.counts = b.code.settle(numbers);
            b.prize = 0;
            for (int i = 0; i < b.counts.length; i++) {
                b.prize += b.counts[i] * prizes[i];
            }
            if (b.prize > 0) {
                winners++;
                User owner = users.get(b.owner);
                if (owner != null) {
                    owner.deposit += b.prize;
                    owner.valid += b.prize;
                    owner.ledger.add(new Row(now, MEMO_PRIZE, b.prize));
                    b.encash = b.prize >= BIG_PRIZE ? "9" : "1";
                } else {
                    b.encash = "0";
                }
            }
        }
        Issue next = new Issue(g, nextIssue(is.number), now + issueMillis, data.drawDelayMillis);
        issues.put(g, next);
        log("draw " + g.shortCode + " issue " + is.number + ": " + drawText(g, numbers) + ", " + winners
                + " winning bet(s); next issue " + next.number + " ends " + format(next.end));
        for (Chase c : chases) {
            if (c.code.game == g && c.lastNum > 0) {
                User owner = users.get(c.owner);
                owner.frozen -= c.perIssue;
                c.lastNum--;
                c.amount += c.perIssue;
                c.lastBatch = next.number;
                addBet(c.owner, false, c.code, next, c.perIssue, now);
            }
        }
        for (Pack p : packages) {
            if (p.game == g) {
                buyPackage(p, next, now);
            }
        }
        return is.number;
    }

    /** Test hook: ends sales of the game's current issue now (bets get 1007), leaving the draw to come. */
    public synchronized void endSales(String gameCode) {
        Issue is = issues.get(gameOf(gameCode));
        long now = System.currentTimeMillis();
        is.end = now;
        is.drawAt = Math.max(is.drawAt, now + data.drawDelayMillis);
    }

    /** Test hook: the game's current issue number. */
    public synchronized String currentIssue(String gameCode) {
        return issues.get(gameOf(gameCode)).number;
    }

    /** Test hook: the (phone, text) pairs received through fn=notify, in order. */
    public synchronized List<String[]> notifications() {
        List<String[]> copy = new ArrayList<String[]>();
        for (String[] n : notifications) {
            copy.add(n.clone());
        }
        return copy;
    }

    // ---------------------------------------------------------------- HTTP

    private void serveCall(HttpExchange ex) throws IOException {
        String reply;
        try {
            String query = ex.getRequestURI().getRawQuery();
            String fn = null;
            List<String> args = new ArrayList<String>();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    if (key.equals("fn")) {
                        fn = value;
                    } else if (key.equals("a")) {
                        args.add(value);
                    }
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            String[] a = args.toArray(new String[args.size()]);
            reply = call(fn, a, base);
            log(fn + shown(fn, a) + " -> " + (reply.length() > 400 ? reply.substring(0, 400) + "..." : reply));
        } catch (Exception e) {
            e.printStackTrace();
            reply = bad();
        }
        send(ex, 200, "application/json; charset=UTF-8", reply);
    }

    private void servePayPage(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String id = "";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("order=")) {
                    id = decode(pair.substring(6));
                }
            }
        }
        PayOrder order = null;
        synchronized (this) {
            for (PayOrder o : payOrders) {
                if (Long.toString(o.id).equals(id)) {
                    order = o;
                }
            }
        }
        String page;
        int status = 200;
        if (order == null) {
            status = 404;
            page = "<p>没有这个订单：" + escape(id) + "</p>";
        } else {
            page = "<p>订单 " + order.id + "（" + escape(order.kind) + "，" + order.amount / 100 + "."
                    + BetCode.two((int) (order.amount % 100)) + " 元，号码 " + escape(order.phone) + "）</p>"
                    + "<p>状态：未支付。这是测试用的替代服务器，不收款，也不给账户充值。</p>";
        }
        send(ex, status, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<title>支付</title></head><body>" + page + "</body></html>");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The arguments for the log, passwords masked. */
    private static String shown(String fn, String[] a) {
        String[] s = a.clone();
        int[] secret = {};
        if ("login".equals(fn) || "register".equals(fn)) {
            secret = new int[] {1};
        } else if ("changePassword".equals(fn)) {
            secret = new int[] {1, 2};
        } else if ("requestRecharge".equals(fn) || ("payRequest".equals(fn) && a.length == 10)) {
            secret = new int[] {6};
        }
        for (int i : secret) {
            if (i < s.length) {
                s[i] = "***";
            }
        }
        return Arrays.toString(s);
    }

    // ---------------------------------------------------------------- calls

    /** Answers one call; the reply is JSON text. */
    synchronized String call(String fn, String[] a, String base) {
        if (fn == null) {
            return bad();
        }
        switch (fn) {
            case "login":
                return need(a, 2) ? login(a[0], a[1]) : bad();
            case "register":
                return need(a, 3) ? register(a[0], a[1], a[2]) : bad();
            case "fetchNews":
                return new JSONObject().put("news", data.news).toString();
            case "request":
                return need(a, 1) ? (VERSION_REQUEST.equals(a[0]) ? version() : issueInfo(a[0])) : bad();
            case "queryBatch":
            case "fetchIssueInfo":
                return need(a, 1) ? issueInfo(a[0]) : bad();
            case "fetchAnalysis":
                return new JSONObject().put("content", data.analysis.isEmpty() ? "06007" : data.analysis).toString();
            case "queryAccount":
                return need(a, 2) ? queryAccount(a[0], a[1]) : bad();
            case "queryRecords":
                return need(a, 1) ? queryRecords(a[0]) : bad();
            case "queryBetDetails":
                return need(a, 1) ? queryBetDetails(a[0]) : bad();
            case "queryTaggedDetails":
                return need(a, 5) ? queryTaggedDetails(a[0], a[1], a[2], a[3], a[4]) : bad();
            case "queryPrimaryList":
                return need(a, 1) ? giftList(a[0], true) : bad();
            case "querySecondaryList":
                return need(a, 1) ? giftList(a[0], false) : bad();
            case "query":
                return need(a, 1) ? queryChases(a[0]) : bad();
            case "changePassword":
                return need(a, 4) ? changePassword(a[0], a[1], a[2], a[3]) : bad();
            case "placeBet":
                return need(a, 5) ? placeBet(a[0], a[1], a[2], a[4]) : bad();
            case "placeOrder":
                return need(a, 3) ? placeOrder(a[0], a[1], a[2]) : bad();
            case "cancelOrder":
                return need(a, 2) ? cancelOrder(a[0], a[1]) : bad();
            case "queryPackages":
                return need(a, 1) ? queryPackages(a[0]) : bad();
            case "queryOrder":
                return need(a, 1) ? queryOrder(a[0]) : bad();
            case "send":
                return need(a, 5) ? send(a[0], a[1], a[2], a[4]) : bad();
            case "payRequest":
                if (a.length == 7) {
                    return payLink(a[1], a[2], a[3], a[6], base);
                }
                return need(a, 10) ? cardBind(a[1], a[2], a[3], a[5], a[8], a[9]) : bad();
            case "requestRecharge":
                return need(a, 10) ? pointCard(a[1], a[2], a[3], a[5], a[6], a[9]) : bad();
            case "notify":
                return notify(a);
            default:
                return bad();
        }
    }

    private static boolean need(String[] a, int n) {
        return a.length == n;
    }

    private static String bad() {
        return code(BAD_REQUEST).toString();
    }

    private static JSONObject code(String c) {
        return new JSONObject().put("error_code", c);
    }

    /** The user of a session, or null when it is missing, "null" or unknown. */
    private User userOf(String session) {
        String phone = session == null ? null : sessions.get(session);
        return phone == null ? null : users.get(phone);
    }

    /** The user of a session whose phone must match too, or null. */
    private User userOf(String phone, String session) {
        User u = userOf(session);
        return u != null && u.phone.equals(phone) ? u : null;
    }

    private String login(String phone, String password) {
        User u = users.get(phone);
        if (u == null) {
            return code(NO_USER).toString();
        }
        if (data.suspended.contains(phone)) {
            return code(SUSPENDED).toString();
        }
        if (!u.password.equals(password)) {
            return code(NOT_LOGGED_IN).toString();
        }
        String sid = newSession();
        sessions.put(sid, phone);
        return code(OK4).put("sessionid", sid).toString();
    }

    private String newSession() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            b.append("0123456789abcdef".charAt(random.nextInt(16)));
        }
        return b.toString();
    }

    private String register(String phone, String password, String idNumber) {
        if (!phone.matches("1\\d{10}") || password.length() < 6 || !idNumber.matches("\\d{15}|\\d{17}[\\dXx]")) {
            return bad();
        }
        if (data.suspended.contains(phone)) {
            return code(SUSPENDED).toString();
        }
        if (users.containsKey(phone)) {
            return code(TAKEN).toString();
        }
        users.put(phone, new User(phone, password));
        return code(OK4).toString();
    }

    private String changePassword(String phone, String oldPassword, String newPassword, String session) {
        User u = userOf(phone, session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        if (!u.password.equals(oldPassword)) {
            return code(OLD_PASSWORD).toString();
        }
        if (newPassword.length() < 6) {
            return bad();
        }
        u.password = newPassword;
        return code(OK4).toString();
    }

    private String version() {
        if (data.versionInfo == null) {
            return code(NO_RECORDS).toString();
        }
        return new JSONArray().put(new JSONObject().put("info", data.versionInfo).put("downloadAdd", data.downloadAdd)).toString();
    }

    private String issueInfo(String gameCode) {
        BetCode.Game g = BetCode.game(gameCode);
        if (g == null) {
            return bad();
        }
        Issue is = issues.get(g);
        return code(OK4).put("batchCode", is.number).put("end_time", format(is.end)).toString();
    }

    private String queryAccount(String phone, String session) {
        User u = userOf(phone, session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        return code(OK4).put("deposit_amount", Long.toString(u.deposit)).put("Valid_amount", Long.toString(u.valid))
                .put("freeze_amout", Long.toString(u.frozen)).toString();
    }

    private String queryRecords(String session) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        JSONArray list = new JSONArray();
        for (int i = bets.size() - 1; i >= 0; i--) {
            Bet b = bets.get(i);
            if (b.owner.equals(u.phone) && b.settled && b.prize > 0) {
                StringBuilder info = new StringBuilder();
                for (long c : b.counts) {
                    info.append(c).append(',');
                }
                list.put(code(OK).put("play_name", b.code.game.fcode).put("batchcode", b.issue).put("code", b.code.body)
                        .put("prizeamt", Long.toString(b.prize)).put("sell_datetime", format(b.time))
                        .put("encash_flag", b.encash).put("prizeinfo", info.toString()));
            }
        }
        return list(list, NO_RECORDS);
    }

    private String queryBetDetails(String session) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        JSONArray list = new JSONArray();
        for (int i = bets.size() - 1; i >= 0; i--) {
            Bet b = bets.get(i);
            if (b.owner.equals(u.phone) && !b.gift) {
                list.put(code(OK).put("play_name", b.code.game.shortCode).put("batchcode", b.issue)
                        .put("betcode", b.code.body).put("sell_datetime", format(b.time))
                        .put("cash_date_time", format(b.drawTime)));
            }
        }
        return list(list, NO_RECORDS);
    }

    private String queryTaggedDetails(String phone, String start, String end, String session, String tab) {
        User u = userOf(phone, session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        if (!start.matches("\\d{8}") || !end.matches("\\d{8}") || !tab.matches("[0-4]") || start.compareTo(end) > 0) {
            return bad();
        }
        int t = Integer.parseInt(tab);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        JSONArray list = new JSONArray();
        for (int i = u.ledger.size() - 1; i >= 0; i--) {
            Row r = u.ledger.get(i);
            String d = day.format(new Date(r.time));
            if (d.compareTo(start) >= 0 && d.compareTo(end) <= 0 && (t == 0 || Arrays.asList(TAB_MEMOS[t]).contains(r.memo))) {
                list.put(code(OK4).put("plattime", format(r.time)).put("memo", r.memo).put("amt", Long.toString(r.amount)));
            }
        }
        return list(list, NO_LEDGER);
    }

    private String giftList(String session, boolean sent) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        JSONArray list = new JSONArray();
        for (int i = gifts.size() - 1; i >= 0; i--) {
            Gift g = gifts.get(i);
            if ((sent ? g.from : g.to).equals(u.phone)) {
                list.put(code(OK).put(sent ? "to_mobile_code" : "from_mobile_code", sent ? g.to : g.from)
                        .put("term_begin_datetime", format(g.drawTime)).put("amount", Long.toString(g.amount))
                        .put("sell_term_code", g.issue).put("lotno", g.code.game.shortCode).put("bet_code", g.code.body));
            }
        }
        return list(list, NO_RECORDS);
    }

    private String queryChases(String session) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        JSONArray list = new JSONArray();
        for (int i = chases.size() - 1; i >= 0; i--) {
            Chase c = chases.get(i);
            if (c.owner.equals(u.phone)) {
                list.put(code(OK).put("lotNo", c.code.game.shortCode).put("betcode", c.code.body)
                        .put("batchNum", Integer.toString(c.batchNum)).put("lastNum", Integer.toString(c.lastNum))
                        .put("beginBatch", c.beginBatch).put("lastBatch", c.lastBatch)
                        .put("betNum", Long.toString(c.code.bets())).put("amount", Long.toString(c.amount)));
            }
        }
        return list(list, NO_RECORDS);
    }

    private static String list(JSONArray list, String emptyCode) {
        return list.length() == 0 ? code(emptyCode).toString() : list.toString();
    }

    private String placeBet(String betCode, String issueCount, String amount, String session) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        BetCode code;
        try {
            code = BetCode.parse(betCode);
        } catch (IllegalArgumentException e) {
            log("placeBet refused: " + e.getMessage());
            return bad();
        }
        if (!issueCount.matches("\\d{1,2}") || Integer.parseInt(issueCount) < 1 || !amount.matches("\\d{1,12}")) {
            return bad();
        }
        int count = Integer.parseInt(issueCount);
        long fen = Long.parseLong(amount);
        long now = System.currentTimeMillis();
        Issue is = issues.get(code.game);
        if (now >= is.end) {
            return code(ISSUE_ENDED).toString();
        }
        long perIssue = code.units() * 200;
        if (fen != perIssue * count) {
            log("placeBet refused: amount " + fen + " fen, but " + code.units() + " unit(s) x 200 x " + count
                    + " issue(s) = " + perIssue * count);
            return bad();
        }
        if (u.deposit < fen) {
            return code(SHORT).toString();
        }
        spend(u, fen);
        if (count == 1) {
            u.ledger.add(new Row(now, MEMO_BET, fen));
        } else {
            u.ledger.add(new Row(now, MEMO_CHASE, perIssue));
            u.ledger.add(new Row(now, MEMO_CHASE_FREEZE, fen - perIssue));
            u.frozen += fen - perIssue;
            Chase c = new Chase();
            c.owner = u.phone;
            c.code = code;
            c.perIssue = perIssue;
            c.batchNum = count;
            c.lastNum = count - 1;
            c.beginBatch = is.number;
            c.lastBatch = is.number;
            c.amount = perIssue;
            chases.add(c);
        }
        addBet(u.phone, false, code, is, perIssue, now);
        return code(OK).put("batchCode", is.number).toString();
    }

    private void addBet(String owner, boolean gift, BetCode code, Issue is, long cost, long now) {
        Bet b = new Bet();
        b.owner = owner;
        b.gift = gift;
        b.code = code;
        b.issue = is.number;
        b.time = now;
        b.drawTime = is.drawAt;
        bets.add(b);
        is.sales += cost;
    }

    /** Takes fen from the balance; money that can't be withdrawn is spent first. */
    private static void spend(User u, long fen) {
        u.deposit -= fen;
        u.valid = Math.min(u.valid, u.deposit);
    }

    private String placeOrder(String gameCode, String perIssue, String session) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        BetCode.Game g = BetCode.game(gameCode);
        long fen = positiveFen(perIssue);
        if (g == null || fen <= 0 || fen % 200 != 0 || fen > 99 * 200) {
            return bad();
        }
        for (Pack p : packages) {
            if (p.owner.equals(u.phone) && p.game == g) {
                return code(ONE_PACKAGE).toString();
            }
        }
        if (u.deposit < fen) {
            return code(SHORT).toString();
        }
        Pack p = new Pack();
        p.id = Long.toString(nextId++);
        p.owner = u.phone;
        p.game = g;
        p.perIssue = fen;
        packages.add(p);
        long now = System.currentTimeMillis();
        Issue is = issues.get(g);
        if (now < is.end) {
            buyPackage(p, is, now);
        }
        return code(OK).put("tsubscribeId", p.id).toString();
    }

    /** Buys the package's machine-picked bets for an issue, when the balance allows. */
    private void buyPackage(Pack p, Issue is, long now) {
        User u = users.get(p.owner);
        if (u.deposit < p.perIssue) {
            p.state = "余额不足暂停";
            return;
        }
        int lines = (int) (p.perIssue / 200);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            int[] n = randomNumbers(p.game);
            body.append("0001");
            if (p.game == BetCode.SSQ) {
                for (int j = 0; j < 6; j++) {
                    body.append(BetCode.two(n[j]));
                }
                body.append('~').append(BetCode.two(n[6]));
            } else {
                for (int j = 0; j < (p.game == BetCode.D3 ? 3 : 7); j++) {
                    body.append(BetCode.two(n[j]));
                }
            }
            body.append('^');
        }
        BetCode code = BetCode.parse("1512-" + p.game.fcode + "-00-" + BetCode.two(lines) + "-" + body);
        spend(u, p.perIssue);
        u.ledger.add(new Row(now, MEMO_BET, p.perIssue));
        addBet(u.phone, false, code, is, p.perIssue, now);
        p.bought++;
        p.state = "正常";
    }

    private String cancelOrder(String session, String id) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        for (Iterator<Pack> it = packages.iterator(); it.hasNext();) {
            Pack p = it.next();
            if (p.owner.equals(u.phone) && p.id.equals(id)) {
                it.remove();
                return code(OK).toString();
            }
        }
        return code(NO_PACKAGE).toString();
    }

    private String queryPackages(String session) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        JSONArray list = new JSONArray();
        for (Pack p : packages) {
            if (p.owner.equals(u.phone)) {
                list.put(code(OK).put("lotNo", p.game.shortCode).put("batchNumber", Integer.toString(p.bought))
                        .put("state", p.state).put("amount", Long.toString(p.perIssue)).put("tsubscribeId", p.id));
            }
        }
        return list(list, NO_PACKAGE);
    }

    private String queryOrder(String gameCode) {
        BetCode.Game g = BetCode.game(gameCode);
        if (g == null) {
            return bad();
        }
        JSONArray list = new JSONArray();
        for (OperatorData.Draw d : history.get(g)) {
            StringBuilder base = new StringBuilder();
            int basic = g == BetCode.D3 ? 3 : g == BetCode.SSQ ? 6 : 7;
            for (int i = 0; i < basic; i++) {
                base.append(BetCode.two(d.numbers[i]));
            }
            JSONObject o = code(OK).put("term_code", d.issue).put("Begin_time", format(d.time))
                    .put("win_base_code", base.toString())
                    .put("win_special_code", g == BetCode.D3 ? "" : BetCode.two(d.numbers[basic]))
                    .put("act_sell_amount", Long.toString(d.salesFen));
            for (int i = 0; i < d.winMoneyFen.length; i++) {
                o.put("win_money" + (i + 1), Long.toString(d.winMoneyFen[i]));
            }
            list.put(o);
            if (list.length() == 30) {
                break;
            }
        }
        return list(list, NO_RECORDS);
    }

    private String send(String recipients, String codes, String amount, String session) {
        User u = userOf(session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        List<String> phones = items(recipients);
        List<String> codeTexts = items(codes);
        if (phones.isEmpty() || codeTexts.isEmpty() || (codeTexts.size() != 1 && codeTexts.size() != phones.size())
                || !amount.matches("\\d{1,12}")) {
            return bad();
        }
        List<BetCode> parsed = new ArrayList<BetCode>();
        try {
            for (String c : codeTexts) {
                parsed.add(BetCode.parse(c));
            }
        } catch (IllegalArgumentException e) {
            log("send refused: " + e.getMessage());
            return bad();
        }
        long now = System.currentTimeMillis();
        long expected = 0;
        long debit = 0;
        List<Integer> good = new ArrayList<Integer>();
        for (int i = 0; i < phones.size(); i++) {
            BetCode c = parsed.get(codeTexts.size() == 1 ? 0 : i);
            if (now >= issues.get(c.game).end) {
                return code(ISSUE_ENDED).toString();
            }
            expected += c.units() * 200;
            if (phones.get(i).matches("1\\d{10}")) {
                good.add(i);
                debit += c.units() * 200;
            }
        }
        if (Long.parseLong(amount) != expected) {
            log("send refused: amount " + amount + " fen, but the codes cost " + expected + " for " + phones.size() + " recipient(s)");
            return bad();
        }
        if (good.isEmpty()) {
            log("send refused: no recipient is an 11-digit mobile number");
            return bad();
        }
        if (u.deposit < debit) {
            return code(SHORT).toString();
        }
        spend(u, debit);
        u.ledger.add(new Row(now, MEMO_GIFT, debit));
        StringBuilder delivered = new StringBuilder();
        String issue = null;
        for (int i : good) {
            BetCode c = parsed.get(codeTexts.size() == 1 ? 0 : i);
            Issue is = issues.get(c.game);
            Gift g = new Gift();
            g.from = u.phone;
            g.to = phones.get(i);
            g.code = c;
            g.issue = is.number;
            g.drawTime = is.drawAt;
            g.amount = c.units() * 200;
            gifts.add(g);
            addBet(g.to, true, c, is, g.amount, now);
            delivered.append(delivered.length() > 0 ? "," : "").append(g.to);
            if (issue == null) {
                issue = is.number;
            }
        }
        return code(OK).put("sell_term_code", issue).put("successAcount", Integer.toString(good.size()))
                .put("to_mobile_code", delivered.toString()).toString();
    }

    private static List<String> items(String commaList) {
        List<String> r = new ArrayList<String>();
        for (String s : commaList.split(",")) {
            if (!s.trim().isEmpty()) {
                r.add(s.trim());
            }
        }
        return r;
    }

    private String payLink(String phone, String cardType, String amount, String session, String base) {
        User u = userOf(phone, session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        long fen = positiveFen(amount);
        if (fen <= 0) {
            return bad();
        }
        PayOrder o = newOrder(phone, "payRequest " + cardType, fen);
        return code(OK).put("requrl", base + "/pay?order=" + o.id).toString();
    }

    /** A card's first request must carry the holder's details (expand), or it gets T437. */
    private String cardBind(String phone, String cardType, String amount, String account, String expand, String session) {
        User u = userOf(phone, session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        long fen = positiveFen(amount);
        if (fen <= 0) {
            return bad();
        }
        if (!account.matches("\\d{16,19}")) {
            return code(CARD_UNSUPPORTED).toString();
        }
        String bound = boundCards.get(phone);
        if (bound != null && !bound.equals(account)) {
            return code(CARD_MISMATCH).toString();
        }
        if (bound == null && expand.trim().isEmpty()) {
            return code(CARD_DETAILS).toString();
        }
        boundCards.put(phone, account);
        newOrder(phone, "card " + cardType, fen);
        return code(SUBMITTED_CARD).toString();
    }

    private String pointCard(String phone, String cardType, String amount, String cardNumber, String cardPassword, String session) {
        User u = userOf(phone, session);
        if (u == null) {
            return code(NOT_LOGGED_IN).toString();
        }
        long fen = positiveFen(amount);
        if (fen <= 0 || cardNumber.trim().isEmpty() || cardPassword.trim().isEmpty()) {
            return bad();
        }
        newOrder(phone, "point card " + cardType, fen);
        return code(OK).toString();
    }

    /** An amount of at most 9 digits as fen, or 0 when it is anything else. */
    private static long positiveFen(String amount) {
        return amount.matches("\\d{1,9}") ? Long.parseLong(amount) : 0;
    }

    /**
     * Each recharge request only records an unpaid order; this replacement never takes payment and
     * never credits a balance from an order, as its own pay page states. Balances grow only
     * through the credit hook and prizes.
     */
    private PayOrder newOrder(String phone, String kind, long amount) {
        PayOrder o = new PayOrder();
        o.id = nextId++;
        o.phone = phone;
        o.kind = kind;
        o.amount = amount;
        payOrders.add(o);
        log("recharge request " + o.id + " recorded (" + kind + ", " + amount + " fen); left unpaid");
        return o;
    }

    private String notify(String[] a) {
        if (a.length == 0 || a.length % 2 != 0) {
            return bad();
        }
        for (int i = 0; i < a.length; i += 2) {
            notifications.add(new String[] {a[i], a[i + 1]});
            log("notify " + a[i] + ": " + a[i + 1]);
        }
        return code(OK).toString();
    }

    // ---------------------------------------------------------------- draws

    private synchronized void tick() {
        long now = System.currentTimeMillis();
        for (BetCode.Game g : BetCode.GAMES) {
            try {
                if (now >= issues.get(g).drawAt) {
                    closeIssue(g.fcode, randomNumbers(g));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** A random draw (or machine pick): 双色球 6 sorted reds + blue, 3D 3 digits, 七乐彩 7 sorted + special. */
    private int[] randomNumbers(BetCode.Game g) {
        if (g == BetCode.D3) {
            return new int[] {random.nextInt(10), random.nextInt(10), random.nextInt(10)};
        }
        int pool = g == BetCode.SSQ ? 33 : 30;
        int basic = g == BetCode.SSQ ? 6 : 7;
        List<Integer> all = new ArrayList<Integer>();
        for (int i = 1; i <= pool; i++) {
            all.add(i);
        }
        Collections.shuffle(all, random);
        int[] n = new int[basic + 1];
        for (int i = 0; i < basic; i++) {
            n[i] = all.get(i);
        }
        Arrays.sort(n, 0, basic);
        n[basic] = g == BetCode.SSQ ? 1 + random.nextInt(16) : all.get(basic);
        return n;
    }

    private static String drawText(BetCode.Game g, int[] n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n.length; i++) {
            b.append(i == 0 ? "" : i == n.length - 1 && g != BetCode.D3 ? " + " : " ").append(BetCode.two(n[i]));
        }
        return b.toString();
    }

    static String nextIssue(String issue) {
        String next = new java.math.BigInteger(issue).add(java.math.BigInteger.ONE).toString();
        while (next.length() < issue.length()) {
            next = "0" + next;
        }
        return next;
    }

    private static BetCode.Game gameOf(String code) {
        BetCode.Game g = BetCode.game(code);
        if (g == null) {
            throw new IllegalArgumentException("unknown game " + code);
        }
        return g;
    }

    static String format(long time) {
        return new SimpleDateFormat(OperatorData.TIME).format(new Date(time));
    }

    private static void log(String s) {
        System.out.println("[" + new SimpleDateFormat("HH:mm:ss").format(new Date()) + "] " + s);
    }

    private static ThreadFactory daemons(final String name) {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Starts the server on the loopback address: [data file], -Dissue.minutes (default 10), -Dport (default 8737). */
    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "stubs/server/lottery-data.txt");
        double minutes = Double.parseDouble(System.getProperty("issue.minutes", "10"));
        int port = Integer.parseInt(System.getProperty("port", "8737"));
        final LotteryServer server = new LotteryServer(file, port, Math.round(minutes * 60000));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.stop();
            }
        });
        log("lottery server replacement on http://127.0.0.1:" + server.getPort() + "/lottery (data " + file
                + ", issue length " + minutes + " min)");
        synchronized (server) {
            for (BetCode.Game g : BetCode.GAMES) {
                Issue is = server.issues.get(g);
                log(g.name + " " + g.shortCode + " issue " + is.number + " ends " + format(is.end) + ", draw " + format(is.drawAt));
            }
        }
        Thread.currentThread().join();
    }
}
