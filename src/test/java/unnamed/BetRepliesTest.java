/*
 * Checks the message each bet worker shows for each server reply, using a fresh account on the
 * shared server replacement. BetThread2 is started through BetManager's mode and awaited, while
 * BetThread is run directly on the test thread. Each test moves from an empty balance to a
 * credited one, then to a code the server refuses, then to an issue whose sales ended.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class BetRepliesTest {
    private static final String CODE = "1512-F47103-00-01-0001010203^";

    /** BetThread2's answers: short of money, a code the server refuses, an ended issue. */
    @Test
    public void betThread2ShowsEachReply() throws Exception {
        App.start();
        String phone = App.newPhone();
        App.loginAs(phone);
        assertEquals("余额不足", send(CODE));
        App.server.credit(phone, 10000);
        // Same code but for F47109, which the server refuses.
        assertEquals("投注失败", send("1512-F47109-00-01-0001010203^"));
        App.server.endSales("F47103");
        try {
            assertEquals("该期已结束", send(CODE));
        } finally {
            App.server.closeIssue("F47103", 9, 9, 9);
        }
    }

    private static String send(String code) throws Exception {
        BetManager.orderData = code;
        BetManager.chasePeriod = "1";
        BetManager.amount = "200";
        // Cleared so the result is this reply's message, not an earlier one.
        MainCanvas.dialogMessage = null;
        BetManager.setMode(1);
        App.waitFor("the reply", new App.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) App.field(BetManager.class, "screenMode")) == 2 && !BetManager.isActive();
            }
        }, 5000);
        // Back to mode 0 so the next setMode(1) starts from the same mode.
        BetManager.setMode(0);
        return MainCanvas.dialogMessage;
    }

    /** BetThread's answers for a lucky-number screen: logged out, short of money, refused code, an ended issue. */
    @Test
    public void betThreadShowsEachReply() throws Exception {
        App.start();
        String phone = App.newPhone();
        App.loginAs(phone);
        String session = MainCanvas.userSession;
        LuckyNumberScreen screen = new LuckyNumberScreen(App.canvas);
        MainCanvas.userSession = null;
        assertEquals("请登录！", place(screen, CODE));
        // A logged-out bet also records 101 as the state to return to after login; it is reset for
        // later tests.
        assertEquals(101, MainCanvas.loginReturnState);
        MainCanvas.loginReturnState = 0;
        MainCanvas.userSession = session;
        assertEquals("余额不足", place(screen, CODE));
        App.server.credit(phone, 10000);
        assertEquals("链接失败", place(screen, "1512-F47109-00-01-0001010203^"));
        App.server.endSales("F47103");
        try {
            assertEquals("该期已结束", place(screen, CODE));
        } finally {
            App.server.closeIssue("F47103", 9, 9, 9);
        }
        assertFalse(screen.workerRunning);
    }

    private static String place(LuckyNumberScreen screen, String code) {
        screen.ticketCode = code;
        screen.issueCount = 1;
        screen.amount = "200";
        screen.message = null;
        screen.workerRunning = true;
        // run, not start: the worker finishes before message is read, and it must clear
        // workerRunning, as checked at the end.
        new BetThread(screen).run();
        return screen.message;
    }
}
