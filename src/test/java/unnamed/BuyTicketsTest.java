package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuyTicketsTest {
    /**
     * Logged out, a 双色球 machine pick goes to the confirm screen, which asks for login; the login
     * screen takes the user's number and password and comes back to the confirm screen, where
     * the bet is placed and listed by the server.
     */
    @Test
    public void buysAMachinePickAfterLoggingInFromTheConfirmScreen() throws Exception {
        App.start();
        App.home();
        MainCanvas.userSession = null;
        String phone = App.newPhone();
        ApiRequest.register(phone, "123456", "110101199001011234");
        App.server.credit(phone, 10000);
        Bets.openGame(0, 0);
        Bets.toConfirm();
        assertEquals("双色球投注", BetManager.header);
        assertEquals("1", BetManager.betCount);
        // One bet, one multiple, one issue: 200.
        assertEquals("200", BetManager.amount);
        App.paint();

        // Logged out, the confirm screen answers with a login request instead of sending the bet.
        Bets.confirm("请登录！");
        App.press(-5);
        assertEquals(2, MainCanvas.screenId);
        App.paint();
        App.press(-5);
        App.enter(phone);
        App.press(-2);
        App.press(-5);
        App.enter("123456");
        App.press(-6);
        // Screen 10 is the login reply panel; select on it returns to the confirm screen.
        App.waitFor("the login reply", new App.Condition() { public boolean holds() { return MainCanvas.screenId == 10; } }, 5000);
        assertEquals("用户登录成功！", MainCanvas.dialogMessage);
        App.press(-5);
        assertEquals(8, MainCanvas.screenId);

        String code = BetManager.orderData;
        Bets.confirm("投注成功");
        // The first 18 characters are the prefix up to the bet count's dash; the rest must appear
        // in the server's list of bets.
        assertTrue(ApiRequest.queryBetDetails(MainCanvas.userSession).contains(code.substring(18)));
        App.press(-5);
        assertEquals(4, MainCanvas.screenId);
    }
}
