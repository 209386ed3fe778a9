package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BetCodesTest {
    private static String session;

    /** A logged-in, credited account, so that the server can be asked to take each code. */
    private static void start() throws Exception {
        App.start();
        App.home();
        String phone = App.newPhone();
        App.loginAs(phone);
        // Enough credit that no code in these tests is refused for lack of money.
        App.server.credit(phone, 1000000);
        session = MainCanvas.userSession;
    }

    /**
     * Checks what the screen handed to the confirm screen: the code's shape, the amount as bets x
     * multiple x issues x 2 yuan, the confirm screen's paint, and that the server takes the code at
     * that amount.
     */
    private static void check(String shape, String bets, int multiple, int issues) throws Exception {
        String code = BetManager.orderData;
        assertTrue(code + " !~ " + shape, code.matches(shape));
        assertEquals(code, bets, BetManager.betCount);
        assertEquals(code, Integer.toString(multiple), BetManager.multiplier);
        assertEquals(code, Integer.toString(issues), BetManager.chasePeriod);
        // Amounts are in hundredths, 200 per bet: 2 bets x 2 x 3 issues gives 2400.
        assertEquals(code, Integer.toString(Integer.parseInt(bets) * multiple * issues * 200), BetManager.amount);
        App.paint();
        // Sends through the client's own request code with the amount the screen worked out, so a
        // wrong amount is refused by the server.
        String reply = ApiRequest.placeBet(code, BetManager.chasePeriod, BetManager.amount, "Y", session);
        // 000000 is the server's error code for an accepted bet.
        assertEquals(code + " -> " + reply, "000000", new JsonResponse(reply).getString("error_code"));
        App.press(-6);
        App.home();
    }

    /** The numeric box of a bet screen: select on it, then the value. */
    private static void enter(String value) throws Exception {
        App.press(-5);
        App.enter(value);
    }

    private static void taps(int[][] points) throws Exception {
        for (int[] p : points) {
            App.tap(p[0], p[1]);
        }
    }

    /** 福彩3D: direct (with multiple and chase), the three sums, group-3 single and multi, group-6, dan-tuo. */
    @Test
    public void threeDPlaysMakeCodesTheServerTakes() throws Exception {
        start();
        Bets.openGame(1, 0);
        // Four balls picked by taps; the expected code has two bets.
        for (int[] p : new int[][] {{64, 99}, {83, 99}, {102, 135}, {121, 171}}) {
            App.tap(p[0], p[1]);
        }
        // Down to the multiple field, then to the issue count below it.
        App.press(-2);
        enter("2");
        App.press(-2);
        enter("3");
        Bets.toConfirm();
        check("1512-F47103-20-02-2002020102\\^0103\\^0104\\^", "2", 2, 3);

        // Each row: play menu cell, taps as "x,y;x,y", the code's pattern and the bet count's
        // pattern.
        String[][] plays = {
            {"1", "110,79", "1512-F47103-10-21-100105\\^", "21"},
            {"2", "148,117;53,169", "1512-F47103-01-01-0101020707\\^", "1"},
            {"3", "34,135;53,135;72,135", "1512-F47103-31-06-310103010203\\^", "6"},
            {"4", "91,79", "1512-F47103-11-\\d\\d-1101\\d\\d\\^", "\\d+"},
            {"5", "34,135;53,135;72,135;91,135", "1512-F47103-32-04-32010401020304\\^", "4"},
            {"6", "129,79", "1512-F47103-12-\\d\\d-1201\\d\\d\\^", "\\d+"},
            {"7", "34,117;53,169;72,169", "1512-F47103-54-\\d\\d-540101\\*0203\\^", "\\d+"},
        };
        for (String[] play : plays) {
            Bets.openGame(1, Integer.parseInt(play[0]));
            for (String p : play[1].split(";")) {
                App.tap(Integer.parseInt(p.split(",")[0]), Integer.parseInt(p.split(",")[1]));
            }
            Bets.toConfirm();
            assertTrue(BetManager.betCount, BetManager.betCount.matches(play[3]));
            // The bet count has already been matched against the row's pattern, so the amount is
            // checked against the screen's own count.
            check(play[2], BetManager.betCount, 1, 1);
        }
    }

    /** 福彩3D group-3 and group-6 sums: a tap past the last ball of the third row picks nothing. */
    @Test
    public void threeDSumTapsPastTheLastBallPickNothing() throws Exception {
        start();
        String[][] plays = {{"4", "115", "1512-F47103-11-\\d\\d-110126\\^"}, {"6", "39", "1512-F47103-12-\\d\\d-120124\\^"}};
        for (String[] play : plays) {
            Bets.openGame(1, Integer.parseInt(play[0]));
            App.tap(153, 152);
            App.tap(Integer.parseInt(play[1]), 152);
            Bets.toConfirm();
            // The expected code holds one number, so only one of the two taps picked a ball.
            check(play[2], BetManager.betCount, 1, 1);
        }
    }

    /** A lone minus sign, which the numeric box lets through, is refused as the multiple. */
    @Test
    public void aLoneMinusSignAsTheMultipleIsRefused() throws Exception {
        start();
        Bets.openGame(1, 0);
        App.press(-1, -1);
        enter("-");
        // Each game's page keeps its error in a field of its own name and text.
        assertEquals("倍数须1-50整数", App.field(Bets.page(1), "errorMsg"));
        App.home();
        Bets.openGame(0, 0);
        App.press(-2);
        enter("-");
        assertEquals("倍数须1-50整数", App.field(Bets.page(0), "messageText"));
        App.home();
        Bets.openGame(2, 0);
        App.press(-2);
        enter("-");
        assertEquals("倍数必须1~50之间整数", App.field(Bets.page(2), "errorMessage"));
        App.home();
    }

    /**
     * 双色球: own single (red 1 by a tap on its lower part, the other reds and a blue by keys, red
     * 33 by up from blue 10) at multiple 2 over 3 issues, machine multi of 7 reds and 2 blues, then
     * of 8 reds typed after the popup's re-pick; a tap on the lower part of a banker ball.
     */
    @Test
    public void doubleBallPlaysMakeCodesTheServerTakes() throws Exception {
        start();
        Bets.openGame(0, 1);
        App.tap(20, 84); // the lower part of red 1, drawn from y 67
        App.press(-4);
        for (int i = 0; i < 4; i++) {
            App.press(-5);
            App.press(-4);
        }
        App.press(-2, -2, -2, -2, -4, -4, -4, -4, -4, -4, -4); // blue 10
        App.press(-1, -5); // up to the row of 31 to 33, whose last is 33
        App.press(-2, -5); // blue 3
        App.press(-2);
        App.press(-2);
        enter("2");
        App.press(-2);
        enter("3");
        Bets.toConfirm();
        check("1512-F47104-00-01-0002010203040533~03\\^", "1", 2, 3);

        Bets.openGame(0, 2);
        enter("7");
        App.press(-2);
        enter("2");
        App.press(-6);
        Bets.toConfirm();
        // 7 reds and 2 blues make C(7,6) x 2 = 14 bets.
        check("1512-F47104-30-01-3001\\*(\\d\\d){7}~(\\d\\d){2}\\^", "14", 1, 1);

        // The multiplier field on the summary, then the popup's re-pick back to the counts: a
        // count typed there sets only the count.
        Bets.openGame(0, 2);
        enter("7");
        App.press(-2);
        enter("2");
        App.press(-6, -2, -6, -2, -5);
        enter("8");
        App.press(-6);
        Bets.toConfirm();
        // With 8 reds, C(8,6) x 2 = 28 x 2 = 56 bets.
        check("1512-F47104-30-01-3001\\*(\\d\\d){8}~(\\d\\d){2}\\^", "56", 1, 1);

        Bets.openGame(0, 5);
        App.tap(20, 87); // the lower part of banker 1, drawn from y 70
        assertArrayEquals(new int[] {1}, (int[]) App.field(DoubleBallScreen.class, "redPicks"));
        App.home();
    }

    /**
     * 双色球 and 七乐彩 machine single, then own single's quick pick: an arrow key while the ball
     * animation runs, before any row exists, leaves the screen running and the rows come; the
     * popup's re-pick with the cursor on a bet bar field then closes without touching a row.
     */
    @Test
    public void keysDuringTheAnimationAndRepickOnTheBetBar() throws Exception {
        start();
        // Per game: index, animation flag, rows field, popup-open field.
        String[][] games = {{"0", "overlayOpen", "ticketRows", "popupOpen"}, {"2", "transitioning", "betLines", "menuOpen"}};
        for (String[] game : games) {
            int g = Integer.parseInt(game[0]);
            Bets.openGame(g, 0);
            App.press(-1); // up from row 0 goes to the last bet bar field
            rows(Bets.page(g), game[1], game[2], 1);
            popup(Bets.page(g), game[3], 1);
            rows(Bets.page(g), game[1], game[2], 1);
            App.home();
            Bets.openGame(g, 1);
            popup(Bets.page(g), game[3], 2);
            App.press(-2);
            rows(Bets.page(g), game[1], game[2], 5);
            App.press(-1, -1); // row 1, row 0, then the last bet bar field
            popup(Bets.page(g), game[3], 1);
            rows(Bets.page(g), game[1], game[2], 5);
            App.home();
        }
    }

    /**
     * The rules page opened from a machine single's multiple field starts at its top and gives
     * the cursor back.
     */
    @Test
    public void rulesPageOpensAtTheTopAndGivesTheCursorBack() throws Exception {
        start();
        // A fifth column adds the row cursor's field.
        String[][] games = {{"0", "overlayOpen", "ticketRows", "popupOpen", "rowCursor"},
            {"2", "transitioning", "betLines", "menuOpen", "rowIndex"}};
        for (String[] game : games) {
            int g = Integer.parseInt(game[0]);
            Bets.openGame(g, 0);
            rows(Bets.page(g), game[1], game[2], 1);
            App.press(-2);
            popup(Bets.page(g), game[3], 3);
            // The cursor is parked at 0 while the rules page shows and restored to row 1 after
            // leaving it.
            assertEquals(0, App.field(Bets.page(g), game[4]));
            App.press(-2, -2, -7);
            assertEquals(1, App.field(Bets.page(g), game[4]));
            App.home();
        }
    }

    /** Waits for the animation flag to drop and checks the rows it left. */
    private static void rows(Object page, String flag, String rows, int count) throws Exception {
        App.waitFor("the animation's end", () -> !(Boolean) App.field(page, flag), 5000);
        App.frames(1); // the frame that dropped the flag makes the rows after it
        assertEquals(count, ((int[][]) App.field(page, rows)).length);
    }

    /** Chooses popup entry n by the menu key, n downs and select, and checks that it closed. */
    private static void popup(Object page, String open, int entry) throws Exception {
        App.press(-6);
        for (int i = 0; i < entry; i++) {
            App.press(-2);
        }
        App.press(-5);
        assertEquals(false, App.field(page, open));
    }

    /**
     * 七乐彩: machine single and multi; an own multi of two numbers, one by key and one by tap,
     * shows 号码不全 and sends nothing; a tap on the lower part of a dan-drag drag ball.
     */
    @Test
    public void sevenLotteryPlaysMakeCodesTheServerTakes() throws Exception {
        start();
        Bets.openGame(2, 0);
        Bets.toConfirm();
        check("1512-F47102-00-01-0001(\\d\\d){7}\\^", "1", 1, 1);

        Bets.openGame(2, 2);
        enter("8");
        App.press(-6);
        Bets.toConfirm();
        // 8 numbers where a bet takes 7 make C(8,7) = 8 bets.
        check("1512-F47102-10-08-1001\\*(\\d\\d){8}\\^", "8", 1, 1);

        Bets.openGame(2, 3);
        // Cleared so the null check below proves nothing was handed to the confirm screen.
        BetManager.orderData = null;
        App.press(-5);
        App.tap(42, 117); // the lower part of ball 2, drawn from y 100
        assertArrayEquals(new int[] {1, 2}, (int[]) App.field(Bets.page(2), "redBalls"));
        App.press(-7);
        assertEquals("号码不全", App.field(Bets.page(2), "errorMessage"));
        App.paint();
        assertEquals(6, MainCanvas.screenId);
        assertEquals(null, BetManager.orderData);

        App.home();
        Bets.openGame(2, 5);
        App.tap(20, 217); // the lower part of drag 1, drawn from y 200
        assertArrayEquals(new int[] {1}, (int[]) App.field(Bets.page(2), "dragNumbers"));
    }
}
