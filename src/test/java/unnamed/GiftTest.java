package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** 如意传情 (cell 1, screen 99): gifts sent through GiftSendThread, and the rules they rest on. */
public class GiftTest {
    /**
     * Negative key codes as App.press passes them to the canvas. PhoneBookTest imports them too.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, RIGHT = -4;

    /** An own-picked 双色球 ticket gifted to two numbers of the phone book, then listed in the user centre. */
    @Test
    public void giftsAnOwnPickToTwoRecipientsWhoSeeItInTheUserCentre() throws Exception {
        App.start();
        // The sender logs in last, so the gift goes out under its session.
        String sender = App.newPhone(), first = App.newPhone(), second = App.newPhone();
        App.loginAs(first);
        App.loginAs(second);
        App.loginAs(sender);
        // Credits are in fen, so 10000 is 100 yuan.
        App.server.credit(sender, 10000);
        RecordPage page = openGift();
        App.press(DOWN, FIRE, DOWN, FIRE, LEFT_SOFT); // pick mode 自选, then the number board
        waitForMode(2);
        App.press(FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE, RIGHT, FIRE); // reds 1 to 6
        App.press(DOWN, DOWN, DOWN, DOWN, FIRE); // blue 3
        App.press(DOWN, DOWN, FIRE); // the multiple
        App.enter("2");
        App.press(LEFT_SOFT);
        waitForMode(4);
        App.press(FIRE);
        App.enter("生日快乐");
        App.press(LEFT_SOFT);
        PhoneBookScreen book = book();
        addByHand(book, first);
        addByHand(book, second);
        App.press(LEFT_SOFT, FIRE); // menu, send
        waitForMode(7);
        assertEquals("赠送成功！", App.field(page, "alertMessage"));
        App.paint();
        String text = "您的好友" + sender + "送您双色球" + App.server.currentIssue("B001") + "期彩票1注留言如下：生日快乐";
        waitForNotification(first, text);
        waitForNotification(second, text);

        // The sent list is newest first, so the second recipient comes before the first.
        JsonArray sent = giftList(sender, 0);
        assertEquals(2, sent.size());
        assertEquals(second, sent.get(0).getString("to_mobile_code"));
        assertEquals(first, sent.get(1).getString("to_mobile_code"));
        // Per bet: a 4-digit multiple (0002), the two-digit reds, "~" and the blue, then "^".
        assertEquals("0002010203040506~03^", sent.get(0).getString("bet_code"));
        JsonArray received = giftList(first, 1);
        assertEquals(1, received.size());
        assertEquals(sender, received.get(0).getString("from_mobile_code"));
        // 400 fen is 1 bet × multiple 2 × 200 fen.
        assertEquals("400", received.get(0).getString("amount"));
    }

    /** The number boards of the three games refuse an incomplete pick, sort the picks and bound the multiple. */
    @Test
    public void ownPickBoardsRefuseIncompletePicksAndKeepTheSortedPlan() throws Exception {
        App.start();
        RecordPage page = openGift();
        App.press(DOWN, FIRE, DOWN, FIRE, LEFT_SOFT);
        waitForMode(2);
        assertAlert(page, "红球不全！");
        App.press(DOWN, DOWN, DOWN, DOWN, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT); // blue 10
        App.press(UP, FIRE); // up to the row of 31 to 33, whose last is 33
        int[] reds = {7, 21, 2, 15, 9};
        for (int i = 0; i < reds.length; i++) {
            // There are ten balls a row, 22 px apart, from (21, 79). For example, red 15 is tapped
            // at (109, 101).
            App.tap(21 + (reds[i] - 1) % 10 * 22, 79 + (reds[i] - 1) / 10 * 22); // the lower part of each ball
        }
        assertAlert(page, "蓝球不全！");
        App.tap(21 + 5 * 22, 211); // blue 16
        App.press(LEFT_SOFT);
        waitForMode(4);
        // The reds come out sorted, the 33 picked by key among them, and the blue is last.
        assertArrayEquals(new int[] {2, 7, 9, 15, 21, 33, 16}, ((int[][]) App.field(page, "selectedPlan"))[0]);

        App.press(RIGHT_SOFT, RIGHT_SOFT, UP, RIGHT, LEFT_SOFT); // back to the options, then 福彩3D's board
        waitForMode(2);
        assertAlert(page, "选球不全！");
        // The 福彩3D board has columns 19 px apart from x 50 and rows 36 px apart from y 88. Row 2
        // takes the units, here 4.
        App.tap(50 + 4 * 19, 88 + 2 * 36);
        assertAlert(page, "选球不全！"); // the units alone
        // A 9 in the first row and a 0 in the second give the plan {9, 0, 4}, in row order.
        App.tap(50 + 9 * 19, 88);
        App.tap(50, 88 + 36);
        // The multiple box's x depends on the font's charWidth, so the tap is computed from it.
        App.tap(15 + 4 * MainCanvas.charWidth + 30, 250); // the multiple
        App.enter("60");
        waitForMode(7);
        assertEquals("倍数须1-50整数", App.field(page, "alertMessage"));
        // 60 is out of range, and the multiple is held at 50.
        assertEquals(50, App.field(page, "multiple"));
        App.press(FIRE);
        waitForMode(2);
        App.tap(15 + 4 * MainCanvas.charWidth + 30, 250);
        App.enter("-"); // a lone minus sign, which the numeric box lets through
        waitForMode(7);
        // A lone minus falls back to a multiple of 1.
        assertEquals(1, App.field(page, "multiple"));
        App.press(FIRE, LEFT_SOFT);
        waitForMode(4);
        assertArrayEquals(new int[] {9, 0, 4}, ((int[][]) App.field(page, "selectedPlan"))[0]);

        App.press(RIGHT_SOFT, RIGHT_SOFT, RIGHT, LEFT_SOFT); // 七乐彩's board
        waitForMode(2);
        int[] picks = {30, 1, 12, 25, 8, 17};
        for (int i = 0; i < picks.length; i++) {
            // Same ten-per-row grid as 双色球, but starting at y 107.
            App.tap(21 + (picks[i] - 1) % 10 * 22, 107 + (picks[i] - 1) / 10 * 22);
        }
        assertAlert(page, "选球不全！");
        App.tap(21 + 3 * 22, 107 + 22); // 14
        App.press(LEFT_SOFT);
        waitForMode(4);
        assertArrayEquals(new int[] {1, 8, 12, 14, 17, 25, 30}, ((int[][]) App.field(page, "selectedPlan"))[0]);
        App.paint();
    }

    /** Mode 6: the bet codes and the total cost for machine and own picks of each game. */
    @Test
    public void sendingBuildsTicketCodesAndCost() throws Exception {
        App.start();
        App.home();
        App.loginAs(App.newPhone()); // no balance: the server checks codes and amount, then answers 040006
        RecordPage page = new RecordPage(App.canvas);

        send(page, 0, true, 4, 1, null, "13800000001", "13800000002");
        // Each recipient's code ends with a comma, and the -1 limit keeps the trailing empty part.
        // Two recipients give three parts.
        String[] codes = RecordPage.getTicketsText(page).split(",", -1);
        assertEquals(3, codes.length);
        assertEquals("", codes[2]);
        for (int i = 0; i < 2; i++) {
            assertTrue(codes[i], codes[i].matches("1512-F47104-00-05-(0001\\d{12}~\\d{2}\\^){5}"));
        }
        // 2000 fen is 5 bets × multiple 1 × 200 fen × 2 recipients.
        assertEquals("2000", RecordPage.getTotalCost(page));
        assertEquals("040006", RecordPage.getResultText(page));

        send(page, 1, false, 0, 3, new int[][] {{3, 0, 7}}, "13800000001", "13800000002");
        assertEquals("1512-F47103-00-01-0003030007^", RecordPage.getTicketsText(page));
        // 1200 fen is 1 bet × multiple 3 × 200 fen × 2 recipients.
        assertEquals("1200", RecordPage.getTotalCost(page));
        assertEquals("040006", RecordPage.getResultText(page));

        send(page, 2, false, 0, 1, new int[][] {{1, 2, 3, 4, 5, 6, 7}}, "13800000001");
        assertEquals("1512-F47102-00-01-000101020304050607^", RecordPage.getTicketsText(page));
        // 200 fen is 1 bet × 1 × 200 fen × 1 recipient.
        assertEquals("200", RecordPage.getTotalCost(page));
        assertEquals("040006", RecordPage.getResultText(page));
    }

    /** GiftSendThread: each reply code of the server, with the message, the texts sent and the way back. */
    @Test
    public void sendThreadAnswersEachReplyCode() throws Exception {
        App.start();
        App.home();
        String sender = App.newPhone(), first = App.newPhone(), second = App.newPhone(), third = App.newPhone();
        App.loginAs(sender);
        App.server.credit(sender, 10000);
        RecordPage page = new RecordPage(App.canvas);
        // Set directly. The wish ends every text below.
        App.set(page, "wishText", "好运");

        // Full success, machine pick: each recipient is told the numbers of the ticket sent to them.
        send(page, 1, true, 1, 1, null, first, second);
        assertEquals("000000", RecordPage.getResultText(page));
        assertEquals("赠送成功！", App.field(page, "alertMessage"));
        assertEquals(7, RecordPage.mode);
        assertEquals((byte) 1, App.field(page, "returnMode"));
        String[] codes = RecordPage.getTicketsText(page).split(",");
        String[] phones = {first, second};
        for (int i = 0; i < 2; i++) {
            String plan = "";
            // Each row after the prefix is a 4-digit multiple and then three two-digit numbers.
            // For example, "0001030007" gives "3,0,7|".
            String[] rows = codes[i].substring("1512-F47103-00-02-".length()).split("\\^");
            for (int r = 0; r < rows.length; r++) {
                plan += Integer.parseInt(rows[r].substring(4, 6)) + "," + Integer.parseInt(rows[r].substring(6, 8)) + ","
                        + Integer.parseInt(rows[r].substring(8, 10)) + "|";
            }
            waitForNotification(phones[i], "您的好友" + sender + "送您福彩3D" + App.server.currentIssue("D3") + "期彩票2注 ："
                    + plan + "留言如下：好运");
        }

        // Partial success: only the numbers the server took are told, from its to_mobile_code.
        send(page, 1, false, 0, 1, new int[][] {{1, 2, 3}}, third, "02012345678");
        assertEquals("部分赠送成功！", App.field(page, "alertMessage"));
        waitForNotification(third, "好运送您福彩3D" + App.server.currentIssue("D3") + "期彩票");

        // No recipient the server takes: a refused request.
        send(page, 1, false, 0, 1, new int[][] {{1, 2, 3}}, "02012345678");
        assertEquals("000002", RecordPage.getResultText(page));
        assertEquals("赠送失败", App.field(page, "alertMessage"));

        // The issue has ended.
        App.server.endSales("QL730");
        // closeIssue runs even when send throws.
        try {
            send(page, 2, false, 0, 1, new int[][] {{1, 2, 3, 4, 5, 6, 7}}, first);
        } finally {
            App.server.closeIssue("QL730", 1, 2, 3, 4, 5, 6, 7, 8);
        }
        assertEquals("该期已结束", App.field(page, "alertMessage"));

        // Short of balance.
        App.loginAs(App.newPhone());
        send(page, 1, false, 0, 1, new int[][] {{1, 2, 3}}, first);
        assertEquals("余额不足", App.field(page, "alertMessage"));
        assertEquals(7, RecordPage.mode);

        // Login lost: the phone book screen asks for it, and its confirm leads to the login screen.
        MainCanvas.userSession = null;
        // loginRequired and loginReturnState are static and outlive the test, so finally resets
        // them.
        try {
            send(page, 1, false, 0, 1, new int[][] {{1, 2, 3}}, first);
            assertEquals("请登录！", App.field(page, "alertMessage"));
            assertEquals(7, MainCanvas.screenId);
            assertEquals(7, MainCanvas.loginReturnState);
            assertTrue(PhoneBookScreen.loginRequired);
            // Phone book state 2 is the one book() waits for.
            App.waitFor("the phone book", () -> (byte) 2 == (Byte) App.field(App.canvas.tablePage, "state"), 5000);
            App.paint();
            App.press(FIRE);
            App.waitFor("the login screen", () -> MainCanvas.screenId == 2, 5000);
            assertFalse(PhoneBookScreen.loginRequired);
        } finally {
            PhoneBookScreen.loginRequired = false;
            MainCanvas.loginReturnState = 0;
            App.home();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Sets the page's choices as its screens would, sends to these recipients and waits for the thread. */
    static void send(RecordPage page, int lottery, boolean machine, int betsLess1, int multiple, int[][] plan, String... to)
            throws Exception {
        App.set(page, "lotteryType", lottery);
        App.set(page, "randomPick", machine);
        App.set(page, "multipleIndex", betsLess1);
        App.set(page, "multiple", multiple);
        App.set(page, "selectedPlan", plan);
        // The recipients are a static field, set as the phone book would hand them over.
        RecordPage.recipientNumbers = to;
        // Mode 6 starts GiftSendThread. The wait ends when the page no longer reports it running.
        page.setMode((byte) 6);
        App.waitFor("the gift reply", () -> !RecordPage.isRunning(page), 10000);
    }

    /** A fresh 如意传情 page on the options screen. */
    static RecordPage openGift() throws Exception {
        App.home();
        // Cleared so the wait below only passes on the page that openCell creates, not one left by
        // an earlier test.
        App.set(App.canvas, "recordPage", null);
        App.openCell(1);
        App.waitFor("the gift screen", () -> MainCanvas.screenId == 99 && App.field(App.canvas, "recordPage") != null && RecordPage.mode == 1, 5000);
        return (RecordPage) App.field(App.canvas, "recordPage");
    }

    /**
     * Waits for screen 7 with the phone book in state 2, the list.
     */
    static PhoneBookScreen book() throws Exception {
        App.waitFor("the phone book", () -> MainCanvas.screenId == 7 && App.canvas.tablePage != null
                && (byte) 2 == (Byte) App.field(App.canvas.tablePage, "state"), 5000);
        return App.canvas.tablePage;
    }

    /** The phone book's menu entry that takes a number by hand. */
    static void addByHand(PhoneBookScreen book, String number) throws Exception {
        // Menu, down, fire is the hand-entry item.
        App.press(LEFT_SOFT, DOWN, FIRE);
        App.enter(number);
    }

    /** The confirm key shows this alert over the board, and fire closes it. */
    static void assertAlert(RecordPage page, String message) throws Exception {
        App.press(LEFT_SOFT);
        waitForMode(7);
        assertEquals(message, App.field(page, "alertMessage"));
        App.paint();
        App.press(FIRE);
        waitForMode(2);
    }

    /** The gift list of the user centre's 赠送查询 (0 sent, 1 received), as the phone's user sees it. */
    static JsonArray giftList(String phone, int which) throws Exception {
        // The list is read under the phone's own session, so the caller's login changes.
        App.loginAs(phone);
        App.home();
        App.set(App.canvas, "listPage", null);
        App.openCell(6);
        App.waitFor("the user centre", () -> MainCanvas.screenId == 103 && App.field(App.canvas, "listPage") != null
                && LotteryScreen.getState((LotteryScreen) App.field(App.canvas, "listPage")) == 1, 10000);
        LotteryScreen screen = (LotteryScreen) App.field(App.canvas, "listPage");
        // Down twice and fire opens 赠送查询 (state 7). The extra down picks the received list.
        App.press(DOWN, DOWN, FIRE);
        App.waitFor("the gift lists", () -> LotteryScreen.getState(screen) == 7, 5000);
        if (which == 1) {
            App.press(DOWN);
        }
        App.press(FIRE);
        App.waitFor("the gift records", () -> LotteryScreen.getState(screen) == 8, 10000);
        App.paint();
        return LotteryScreen.getRecords(screen);
    }

    /**
     * Modes used here: 1 options, 2 board, 4 wish, 6 sending, 7 alert.
     */
    static void waitForMode(int mode) throws Exception {
        App.waitFor("gift mode " + mode, () -> RecordPage.mode == mode, 5000);
    }

    static void waitForNotification(String phone, String text) throws Exception {
        // Only the first text found for the phone is compared with the expected one. The condition
        // stays false until one arrives.
        App.waitFor("the text to " + phone, () -> {
            List<String[]> sent = App.server.notifications();
            for (String[] n : sent) {
                if (n[0].equals(phone)) {
                    assertEquals(text, n[1]);
                    return true;
                }
            }
            return false;
        }, 10000);
    }
}
