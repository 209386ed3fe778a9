package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

/**
 * 账户充值 (screen 100) from the home grid's cell 2: each of the four methods through the screen,
 * its thread and the server replacement, which records the request and never credits.
 */
public class RechargeScreenTest {
    private String phone;
    private RechargeScreen screen;

    @Before
    public void start() throws Exception {
        App.start();
        App.home();
        phone = App.newPhone();
        App.loginAs(phone);
    }

    private byte state() throws Exception {
        return ((Byte) App.field(screen, "state")).byteValue();
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Does step until done holds. A key or touch shorter than a frame is lost when the frame loop
     * stalls (a busy machine), so it is given again after a second without effect.
     */
    private static void until(Step step, App.Condition done) throws Exception {
        // Up to four tries of one second each, polled every 20 ms.
        for (int i = 0; i < 4; i++) {
            step.run();
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                if (done.holds()) {
                    return;
                }
                Thread.sleep(20);
            }
        }
        throw new AssertionError("the screen did not answer");
    }

    /** Opens cell 2 and the method's form by touch. */
    private void open(final int method) throws Exception {
        // The same screen object is kept across visits, so it is fetched after opening.
        until(() -> App.openCell(2), () -> MainCanvas.screenId == 100 && App.field(App.canvas, "rechargeScreen") != null);
        screen = (RechargeScreen) App.field(App.canvas, "rechargeScreen");
        // The screen is kept between visits: back out of whatever an earlier visit left open.
        until(() -> { if (state() != 1) App.press(-7); }, () -> state() == 1);
        // Method index to form state: 0 → 3, 1 → 4, 2 → 5, 3 → 7. Rows are 44 px apart from y 93.
        until(() -> App.tap(120, 93 + method * 44), () -> state() == new byte[] {3, 4, 5, 7}[method]);
    }

    /** Touches a form row and enters value in its TextBox, confirmed as the device would. */
    private void type(int row, String value) throws Exception {
        // A new inputBox object shows the tap took effect. Rows are 35 px apart from y 72.
        final Object before = App.field(screen, "inputBox");
        until(() -> App.tap(200, 72 + row * 35), () -> App.field(screen, "inputBox") != before);
        TextBox box = (TextBox) App.field(screen, "inputBox");
        box.setString(value);
        // commandAction is called directly, as the device would on OK.
        screen.commandAction((Command) App.field(screen, "okCommand"), box);
        App.paint();
    }

    /** Sends the form (left soft key) and waits for the thread's answer. */
    private void submit() throws Exception {
        final byte form = state();
        // Busy counts as done too, so the key is not pressed again once the thread has started.
        until(() -> App.press(-6), () -> state() != form || screen.busy);
        // The answer is read only after busy clears and the screen has left state 6.
        App.waitFor("the answer", () -> !screen.busy && state() != 6, 5000);
        App.paint();
    }

    /** The message shown, then closed with the fire key. */
    private void assertMessage(String message) throws Exception {
        assertEquals(2, state());
        assertEquals(message, screen.message);
        App.paint();
        // Fire may leave screen 100, for example for login, and that also ends the wait.
        until(() -> App.press(-5), () -> state() != 2 || MainCanvas.screenId != 100);
    }

    private void assertBalanceIsZero() throws Exception {
        assertEquals("0", new JsonResponse(ApiRequest.queryAccount(phone, MainCanvas.userSession)).getString("deposit_amount"));
    }

    private void assertOpensUnpaidPage() throws Exception {
        App.waitFor("platformRequest", () -> !App.opened.isEmpty(), 3000);
        String url = App.opened.remove(0);
        // The replacement server never credits, so the page shows the order unpaid and the balance
        // stays 0.
        assertTrue(url, url.contains("/pay?order="));
        java.io.InputStream in = new java.net.URL(url).openStream();
        String page = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("未支付"));
    }

    @Test
    public void bankCardGoesToThePayPage() throws Exception {
        open(0);
        submit();
        assertMessage("请输入充值金额");
        // Tapping row 0 sets choice to 1, which the amount row then uses.
        until(() -> App.tap(200, 72), () -> ((Integer) App.field(screen, "choice")).intValue() == 1);
        type(1, "50");
        App.opened.clear();
        submit();
        assertEquals(1, state());
        assertEquals("000000", screen.errorCode);
        assertEquals("CCB", screen.bankId);
        // 50 yuan is sent as 5000 fen.
        assertEquals("5000", screen.amount);
        assertOpensUnpaidPage();
        assertBalanceIsZero();
    }

    @Test
    public void pointCardAsksForLoginAndReturnsToTheForm() throws Exception {
        // Logged out first, so the submit asks for login.
        AccountTest.loggedOut();
        open(1);
        type(1, "1234567890");
        type(2, "888888");
        type(3, "100");
        submit();
        assertMessage("请登录！");
        assertEquals(2, MainCanvas.screenId);
        AccountTest.fill(phone, "123456");
        App.press(-6);
        AccountTest.shows("用户登录成功！");
        // After login, fire returns to the recharge form, still in state 4 and still filled in.
        until(() -> App.press(-5), () -> MainCanvas.screenId == 100);
        assertEquals(4, state());
        submit();
        assertMessage("请求已提交！");
        assertEquals(1, state());
        assertEquals("1234567890", screen.cardNumber);
        // 100 yuan is 10000 fen.
        assertEquals("10000", screen.amount);
        assertBalanceIsZero();
    }

    @Test
    public void alipayGoesToThePayPage() throws Exception {
        open(2);
        type(0, "20");
        type(1, "pay@example.com");
        App.opened.clear();
        submit();
        assertEquals(1, state());
        assertEquals("pay@example.com", screen.orderDetail);
        assertOpensUnpaidPage();
        assertBalanceIsZero();
    }

    @Test
    public void bankCardByPhoneAsksForTheHoldersDetailsOnce() throws Exception {
        open(3);
        type(1, "12345");
        type(2, "30");
        submit();
        // A short card number is refused, and the form stays in state 7.
        assertMessage("暂不支持的卡号");
        assertEquals(7, state());
        type(1, "6222021234567890");
        submit();
        // The first accepted card asks for details and sets bankMode. A submit with no name then
        // asks for the name.
        assertMessage("请提交详细信息");
        assertTrue(screen.bankMode);
        submit();
        assertMessage("请输入持卡人姓名");
        type(3, "Zhang San");
        type(4, "110101199001011234");
        submit();
        assertMessage("请求已提交！");
        assertEquals(7, state());
        // orderDetail joins the holder's name and ID number with "|".
        assertEquals("Zhang San|110101199001011234", screen.orderDetail);
        assertBalanceIsZero();
    }
}
