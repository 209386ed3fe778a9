/*
 * Drives the user centre, cell 6 of the home grid and screen 103, through key presses and taps,
 * and checks what it paints against what the server's API answers for the same user. Each test
 * sets up data through ApiRequest and App.server (credits, gifts, bets, closed issues), reaches
 * the menu with open() and picks an entry with entry(). The menu lays out its eight entries two a
 * row, and entry() moves from the first entry, so every call needs the menu on that entry. see()
 * polls the painted screen for text, and back() waits for the page's state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class UserCentreTest {
    /**
     * By the grammar BetCode documents, GIFT is one 双色球 single (play 00, multiple 01) of six reds
     * and one blue, and D3 one 福彩3D direct bet on three digits.
     */
    static final String GIFT = "1512-F47104-00-01-0001010203040506~07^";
    static final String D3 = "1512-F47103-00-01-0001030507^";

    /** Each entry of the user centre shows the user's several records, and the password is changed. */
    @Test
    public void eachEntryShowsTheUsersRecords() throws Exception {
        App.start();
        String friend = App.newPhone();
        String phone = App.newPhone();
        App.loginAs(friend);
        App.server.credit(friend, 10000);
        // The friend, logged in, sends two gifts to phone, so phone's received list shows two
        // pages (1/2).
        ApiRequest.send(phone, GIFT, "200", 0);
        ApiRequest.send(phone, GIFT, "200", 0);
        App.loginAs(phone);
        App.server.credit(phone, 100000);
        String session = MainCanvas.userSession;
        // Two gifts the other way fill phone's sent list, which entry 4's second item shows as
        // 好友号码.
        ApiRequest.send(friend, GIFT, "200", 0);
        ApiRequest.send(friend, GIFT, "200", 0);
        ApiRequest.placeBet(D3, "1", "200", "Y", session);
        ApiRequest.placeBet(D3, "1", "200", "Y", session);
        ApiRequest.placeBet(GIFT, "3", "600", "Y", session);
        ApiRequest.placeBet(GIFT, "2", "400", "Y", session);
        // The 3D draw 3, 5, 7 is D3's direct digits, so those bets win and give the prize record;
        // the 双色球 draw shares no number with GIFT.
        App.server.closeIssue("D3", 3, 5, 7);
        App.server.closeIssue("B001", 20, 21, 22, 23, 24, 25, 16);

        open();
        JsonResponse account = new JsonResponse(ApiRequest.queryAccount(phone, session));
        // The total shown at entry 0 is deposit plus frozen amount, using the server's field names
        // as they stand.
        String total = Long.toString(Long.parseLong(account.getString("deposit_amount")) + Long.parseLong(account.getString("freeze_amout")));
        entry(0, "\u603b\u91d1\u989d");
        see(": " + MainCanvas.formatAmount(total) + "\u5143");
        see(": " + MainCanvas.formatAmount(account.getString("freeze_amout")) + "\u5143");
        back(1);
        JsonResponse prize = new JsonArray(ApiRequest.queryRecords(session)).get(0);
        entry(1, "<--- 1/" + new JsonArray(ApiRequest.queryRecords(session)).size() + " --->");
        see(MainCanvas.formatAmount(prize.getString("prizeamt")) + "\u5143");
        see("\u5df2\u5151\u5956");
        // The -4 key turns to the record's next page.
        App.press(-4);
        see("<--- 2/");
        back(1);
        entry(2, "<--- 1/" + new JsonArray(ApiRequest.queryBetDetails(session)).size() + " --->");
        back(1);
        entry(3, "\u8d77\u59cb\u65f6\u95f4\uff1a");
        dates(today(), today());
        see("\u4ea4\u6613\u65e5\u671f");
        for (String type : new String[] {"\u5145\u503c", "\u652f\u4ed8", "\u6d3e\u5956"}) {
            see("\n" + type + "\n");
        }
        // The ledger's list backs out to state 5, and from there to the menu at state 1.
        back(5);
        back(1);
        entry(4, "\u5df2\u6536\u5230\u5f69\u7968");
        App.press(-5);
        see("<--- 1/2 --->");
        see("\u8d60\u9001\u53f7\u7801\uff1a\n" + friend);
        back(7);
        // From the gift menu, -2 moves to its second item, the gifts sent.
        App.press(-2);
        App.press(-5);
        see("<--- 1/2 --->");
        see("\u597d\u53cb\u53f7\u7801\uff1a\n" + friend);
        back(7);
        back(1);
        JsonResponse chase = new JsonArray(ApiRequest.query(session)).get(0);
        entry(5, "<--- 1/2 --->");
        see("\u4e0a\u6b21\u671f\u53f7\uff1a\n" + chase.getString("lastBatch") + "\n");
        back(1);
        entry(6, "\u539f\u5bc6\u7801\uff1a");
        // Each of the three fields (old, new, confirm) is selected with fire, filled, and left
        // with -2 for the next one.
        for (String password : new String[] {"123456", "654321", "654321"}) {
            App.press(-5);
            App.enter(password);
            App.press(-2);
        }
        App.press(-6);
        see("\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01");
        App.press(-5);
        // The server now accepts the new password, so the change reached it.
        assertEquals("0000", new JsonResponse(ApiRequest.login(phone, "654321")).getString("error_code"));
        // Opened again so that entry 7 is counted from the menu's first entry.
        open();
        entry(7, "\u7528\u6237\u4e2d\u5fc3\u8fdb\u884c\u8d26\u6237\u63d0\u73b0\u3002\u8c22\u8c22\uff01");
        back(1);
        App.press(-7);
        assertEquals(1, MainCanvas.screenId);
    }

    /** Logged out, each entry's thread asks for login; after login the app comes back to screen 103. */
    @Test
    public void loggedOutEachEntryAsksForLoginAndComesBack() throws Exception {
        String phone = App.newPhone();
        ApiRequest.register(phone, "123456", "110101199001011234");
        AccountTest.loggedOut();
        open();
        for (int i : new int[] {0, 1, 2, 3, 4, 5, 6}) {
            // Reset so that the 103 checked below can only come from this entry's thread.
            MainCanvas.loginReturnState = 0;
            // The login detour leaves the page on another state; entry() needs the menu.
            LotteryScreen.setState(page(), (byte) 1);
            start(i);
            see("\u8bf7\u767b\u5f55\uff01");
            assertEquals(103, MainCanvas.loginReturnState);
            App.press(-5);
            assertEquals(2, MainCanvas.screenId);
            // The last entry stays on the login screen, where the test logs in and expects to
            // return to screen 103 on the password form.
            if (i < 6) {
                App.canvas.switchState(103);
            }
        }
        AccountTest.fill(phone, "123456");
        App.press(-6);
        AccountTest.shows("\u7528\u6237\u767b\u5f55\u6210\u529f\uff01");
        App.press(-5);
        assertEquals(103, MainCanvas.screenId);
        see("\u539f\u5bc6\u7801\uff1a");
    }

    /** Each entry's thread shows 记录为空 for a new user and 连网失败！ without a connection. */
    @Test
    public void eachThreadShowsNoRecordsAndNoConnection() throws Exception {
        App.start();
        App.loginAs(App.newPhone());
        open();
        for (String message : new String[] {"\u8bb0\u5f55\u4e3a\u7a7a", "\u8fde\u7f51\u5931\u8d25\uff01"}) {
            // The four-character 记录为空 round leaves out entries 0 and 6, which show no record list;
            // the 连网失败！ round checks all of them and the gift list's second item (-4).
            for (int i : message.length() == 4 ? new int[] {1, 2, 3, 4, -4, 5} : new int[] {0, 1, 2, 3, 4, -4, 5, 6}) {
                LotteryScreen.setState(page(), (byte) 1);
                start(i);
                see(message);
                App.press(-5);
            }
            // Nothing is expected to listen on port 1, so the second round runs without a
            // connection.
            App.properties.put("Lottery-Server", "http://localhost:1/lottery");
        }
        App.home();
    }

    /** The ledger refuses empty and bad dates, maps each memo to its type, lists each tab's rows only and pages to its last row. */
    @Test
    public void ledgerChecksDatesAndFiltersByTab() throws Exception {
        App.start();
        String phone = App.newPhone();
        App.loginAs(phone);
        App.server.credit(phone, 100000);
        App.server.credit(phone, 100000);
        ApiRequest.placeBet(D3, "1", "200", "Y", MainCanvas.userSession);
        ApiRequest.placeBet(GIFT, "2", "400", "Y", MainCanvas.userSession);
        App.server.closeIssue("D3", 3, 5, 7);
        open();
        entry(3, "\u8d77\u59cb\u65f6\u95f4\uff1a");
        // Trace: -6 with no start date; 18991231 refused; 20240105 kept; -6 with no end date; -2
        // to the end field; 20240101, before the start, refused; an empty entry refused.
        String[][] steps = {
            {"-6", null, "\u8d77\u59cb\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\uff01"},
            {"-5", "18991231", "\u65f6\u95f4\u8f93\u5165\u4e0d\u5408\u6cd5\uff01"},
            {"-5", "20240105", null},
            {"-6", null, "\u622a\u6b62\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\uff01"},
            {"-2", null, null},
            {"-5", "20240101", "\u65f6\u95f4\u8f93\u5165\u4e0d\u5408\u6cd5\uff01"},
            {"-5", "", "\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\uff01"},
        };
        run(steps);
        back(1);
        entry(3, "\u8d77\u59cb\u65f6\u95f4\uff1a");
        dates(today(), today());
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\n";
        String[] types = {"\u5145\u503c\n", "\u652f\u4ed8\n", "\u6d3e\u5956\n"};
        // Row per tab: tab 0 shows all three types, tabs 1 to 3 only 充值, 支付 and 派奖 in turn, and
        // tab 4 none, so it shows 记录为空！.
        boolean[][] shown = {{true, true, true}, {true, false, false}, {false, true, false}, {false, false, true}, {false, false, false}};
        for (int tab = 0; tab < 5; tab++) {
            final boolean[] rows = shown[tab];
            see(tab == 4 ? "\u8bb0\u5f55\u4e3a\u7a7a\uff01" : "\u4ea4\u6613\u65e5\u671f");
            App.waitFor("the rows of tab " + tab, () -> {
                String screen = App.screen();
                return screen.contains(day + types[0]) == rows[0] && screen.contains(day + types[1]) == rows[1]
                        && screen.contains(day + types[2]) == rows[2];
            }, 5000);
            // -4 turns to the next tab.
            App.press(-4);
        }
        // A credit of 100000 fen shows as 1000 yuan in a top-up row.
        see(day + types[0] + "1000\n");
        App.press(-6, -2, -5); // the menu's next page holds the sixth row, the first top-up, alone
        // The last page holds the first top-up alone, so no 支付 row may show.
        App.waitFor("the last page", () -> App.screen().contains(day + types[0] + "1000\n") && !App.screen().contains(day + types[1]), 5000);
        back(5);
        back(1);
        App.press(-7);
    }

    /** The password form refuses empty, short and unconfirmed passwords; a wrong old one shows 原密码错误. */
    @Test
    public void passwordChangeChecksItsInput() throws Exception {
        App.start();
        App.loginAs(App.newPhone());
        open();
        entry(6, "\u539f\u5bc6\u7801\uff1a");
        String[][] steps = {
            {"-6", null, "\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a"},
            {"-5", "12345", "\u5bc6\u7801\u4f4d\u65706~15\u4f4d"},
            {"-5", "", "\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a\uff01"},
            {"-5", "999999", null},
            {"-2", null, null},
            {"-5", "654321", null},
            {"-6", null, "\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a"},
            {"-2", null, null},
            {"-5", "111111", "\u65b0\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4"},
            {"-5", "654321", null},
            {"-6", null, "\u539f\u5bc6\u7801\u9519\u8bef"},
        };
        run(steps);
        // The refused change left the old password in force.
        assertEquals("0000", new JsonResponse(ApiRequest.login(MainCanvas.phoneNumber, "123456")).getString("error_code"));
        back(1);
        App.press(-7);
    }

    /** A touch while the intro animation plays is ignored, and the menu follows. */
    @Test
    public void aTouchDuringTheIntroIsIgnored() throws Exception {
        App.start();
        App.home();
        // With no page, opening the cell builds a new one that starts in state 0, the intro.
        App.set(App.canvas, "listPage", null);
        App.openCell(6);
        assertEquals(0, LotteryScreen.getState(page()));
        // The tap lands while the intro plays, and the menu still follows.
        App.tap(120, 160);
        see("\u8d26\u6237\u63d0\u73b0");
        App.press(-7);
    }

    /** Amounts in fen are shown in yuan, with two decimals unless whole. */
    @Test
    public void formatAmountTurnsFenIntoYuan() {
        // Each pair is fen then expected yuan: 150000 divides evenly into 1500, shown whole, while
        // 10 gives 0.10 and 5 gives 0.05, padded to two decimals.
        String[][] cases = {{"150000", "1500"}, {"1234", "12.34"}, {"105", "1.05"}, {"10", "0.10"}, {"5", "0.05"}, {"0", "0.00"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], MainCanvas.formatAmount(c[0]));
        }
    }

    /** From the menu on its first entry, starts entry i's query; -4 is the gift list's 已收到彩票. */
    static void start(int i) throws Exception {
        // Math.abs maps -4 onto entry 4.
        entry(Math.abs(i), "");
        if (i == 3) {
            // The range spans every record the tests can create, so the list query runs.
            dates("20240101", "20991231");
        } else if (i == 4 || i == -4) {
            if (i < 0) {
                // For -4, -2 moves to the gift menu's second item before fire selects it.
                App.press(-2);
            }
            App.press(-5);
        } else if (i == 6) {
            // Old password 123456, then the new one twice, as in the first test.
            for (String password : new String[] {"123456", "654321", "654321"}) {
                App.press(-5);
                App.enter(password);
                App.press(-2);
            }
            App.press(-6);
        }
    }

    /** Opens the user centre (cell 6) on its menu. */
    static void open() throws Exception {
        App.home();
        App.openCell(6);
        // Waits until the page exists and has left state 0; setting state 1 then skips to the
        // menu.
        App.waitFor("the user centre", () -> page() != null && LotteryScreen.getState(page()) != 0, 10000);
        LotteryScreen.setState(page(), (byte) 1);
        see("\u8d26\u6237\u63d0\u73b0");
    }

    static LotteryScreen page() throws Exception {
        return (LotteryScreen) App.field(App.canvas, "listPage");
    }

    /** From the menu, on its first entry, moves to entry i (two a row) and selects it; waits for text. */
    static void entry(int i, String text) throws Exception {
        // i / 2 rows down and, for odd i, one step right: entry 5 is -2, -2, -4, then fire.
        for (int row = 0; row < i / 2; row++) {
            App.press(-2);
        }
        if (i % 2 == 1) {
            App.press(-4);
        }
        App.press(-5);
        see(text);
    }

    /** Each step: a key, then the value entered (or null), then the message it shows, closed with fire (or null). */
    static void run(String[][] steps) throws Exception {
        for (String[] step : steps) {
            // Keys are given as strings so that each step fits in one String[] row.
            App.press(Integer.parseInt(step[0]));
            if (step[1] != null) {
                App.enter(step[1]);
            }
            if (step[2] != null) {
                see(step[2]);
                App.press(-5);
            }
        }
    }

    /** Presses the right soft key and waits for the state it leads back to. */
    static void back(final int state) throws Exception {
        App.press(-7);
        // The state comes from the page, not the screen id, since the user centre stays on screen
        // 103.
        App.waitFor("state " + state, () -> LotteryScreen.getState(page()) == state, 5000);
    }

    /** Enters the ledger's start and end dates and asks for the list. */
    static void dates(String start, String end) throws Exception {
        // Fire opens the start field, -2 moves to the end field, and -6 asks for the list.
        App.press(-5);
        App.enter(start);
        App.press(-2);
        App.press(-5);
        App.enter(end);
        App.press(-6);
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** Sleeps a little between looks at the screen, each of which paints it; always false. */
    static boolean pause() throws InterruptedException {
        // Returning false keeps the wait going until the text shows; the sleep spaces out the
        // repaints each look makes.
        Thread.sleep(80);
        return false;
    }

    static void see(final String text) throws Exception {
        try {
            App.waitFor(text, () -> App.screen().contains(text) || pause(), 10000);
        } catch (AssertionError e) {
            // The screen is printed before the failure is thrown again, to show what was there
            // instead.
            System.out.println("screen " + MainCanvas.screenId + " shows:\n" + App.screen());
            throw e;
        }
    }
}
