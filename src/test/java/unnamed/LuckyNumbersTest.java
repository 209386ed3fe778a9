/*
 * Runs the lucky-number screen state by state through taps and keys. Each step waits for the
 * screen's state field, and the final bet is looked up on the server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LuckyNumbersTest {
    /**
     * Cell 4, 七乐彩, pick by name: an empty name is refused with 姓名不能为空; with a name the
     * screen makes two lines of numbers, goes back to the name after a message over them, and
     * buys them through BetThread.
     */
    @Test
    public void buysNumbersMadeFromAName() throws Exception {
        App.start();
        App.home();
        String phone = App.newPhone();
        App.loginAs(phone);
        App.server.credit(phone, 10000);
        App.openCell(4);
        waitForState(1);
        final LuckyNumberScreen screen = (LuckyNumberScreen) App.field(App.canvas, "luckyNumberScreen");
        App.tap(200, 50);
        App.tap(160, 190);
        waitForState(5);
        // With no name typed, left soft leads to the message state 9.
        App.tap(60, 265);
        App.press(-6);
        waitForState(9);
        assertEquals("姓名不能为空", screen.message);
        App.press(-5);
        waitForState(5);
        App.press(-5);
        App.enter("张三");
        App.press(-6);
        waitForState(6);
        App.press(-5);
        // Entering 0 on the numbers screen raises a message; fire and right soft then return to
        // the name screen, where the name is typed again.
        App.enter("0");
        waitForState(9);
        App.press(-5, -7);
        waitForState(5);
        App.tap(60, 265);
        App.press(-5);
        App.enter("张三");
        App.press(-6);
        waitForState(6);
        App.paint();
        App.press(-6);
        waitForState(7);
        App.paint();
        assertTrue(screen.ticketCode, screen.ticketCode.matches("1512-F47102-00-02-(0001(\\d\\d){7}\\^){2}"));
        App.press(-6);
        waitForState(9);
        assertEquals("投注成功", screen.message);
        // Two lines at 200 each give the amount of 400.
        assertEquals("400", screen.amount);
        App.paint();
        // substring(18) drops the 18-character prefix "1512-F47102-00-02-", leaving the lines the
        // server must list.
        assertTrue(ApiRequest.queryBetDetails(MainCanvas.userSession).contains(screen.ticketCode.substring(18)));
    }

    /**
     * Polls for up to 8000 ms. The screen is fetched afresh from the canvas on each poll, and its
     * state is read as a Number so any integral field type compares.
     */
    static void waitForState(final int state) throws Exception {
        App.waitFor("lucky-number state " + state, new App.Condition() {
            public boolean holds() throws Exception {
                Object page = App.field(App.canvas, "luckyNumberScreen");
                return MainCanvas.screenId == 101 && page != null && ((Number) App.field(page, "state")).intValue() == state;
            }
        }, 8000);
    }
}
