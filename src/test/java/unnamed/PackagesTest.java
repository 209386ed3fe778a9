package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PackagesTest {
    /** Cell 3: buys a 福彩3D package of 4 yuan an issue, lists it under 我的套餐, finds none for 双色球, then cancels it. */
    @Test
    public void buysListsAndCancelsAPackage() throws Exception {
        // 10000 fen, enough for any package here.
        start(10000);
        // Game 1 at option 1 (4 yuan) is listed as D3 at 400 fen.
        buy(1, 1, "购买套餐成功");
        AnnouncementPage page = page();
        myPackages();
        waitForState(4);
        assertArrayEquals(new String[] {"D3"}, AnnouncementPage.getCodes(page));
        assertArrayEquals(new String[] {"400"}, AnnouncementPage.getPrices(page));
        App.paint();
        App.press(-7);
        // Game 0 has no package, so the lookup finds none.
        cancel(0);
        waitForMessage("无套餐记录！");
        App.press(-5, -7);
        cancel(1);
        waitForState(5);
        App.paint();
        App.press(-6);
        waitForMessage("套餐退订成功！！");
    }

    /** The server's refusals as the page shows them: 只能订购一份, 余额不足, 无套餐记录, 请登录！. */
    @Test
    public void showsTheServersRefusals() throws Exception {
        // 200 fen covers the 2-yuan package only, so the 10-yuan order of game 2 is refused.
        start(200);
        buy(0, 0, "购买套餐成功");
        // A second order for the same game is refused.
        buy(0, 1, "只能订购一份");
        buy(2, 3, "用户余额不足");
        cancel(0);
        waitForState(5);
        App.press(-6);
        waitForMessage("套餐退订成功！！");
        App.press(-5);
        waitForState(3);
        App.press(-7);
        myPackages();
        waitForMessage("无套餐记录！");
        App.press(-5);
        // Without a session the order asks for login. Fire goes to screen 2, which returns to 25.
        // The static return state is reset after.
        MainCanvas.userSession = null;
        buy(2, 0, "请登录！");
        App.press(-5);
        assertEquals(2, MainCanvas.screenId);
        assertEquals(25, MainCanvas.loginReturnState);
        MainCanvas.loginReturnState = 0;
    }

    private static void start(long fen) throws Exception {
        App.start();
        App.home();
        String phone = App.newPhone();
        App.loginAs(phone);
        App.server.credit(phone, fen);
        App.openCell(3);
        App.waitFor("the package page", new App.Condition() { public boolean holds() throws Exception { return page() != null; } }, 5000);
        // The page is kept between visits; one left mid-way by another test is walked back.
        for (int i = 0; i < 4 && AnnouncementPage.getState(page()) != 1; i++) {
            // State 7 is a message closed with fire. Any other state is backed out with the right
            // soft key, at most four times.
            App.press(AnnouncementPage.getState(page()) == 7 ? -5 : -7);
        }
        waitForState(1);
    }

    static AnnouncementPage page() throws Exception {
        return (AnnouncementPage) App.field(App.canvas, "adPage");
    }

    /** Taps the game's tab and the price option (0-3: 2, 4, 8, 10 yuan), then orders. */
    private static void buy(int game, int price, String message) throws Exception {
        App.tap(30 + 60 * game, 50);
        // Prices sit in a 2×2 grid, 90 px across and 30 px down. For example, option 3 is tapped
        // at (140, 245).
        App.tap(50 + price % 2 * 90, 215 + price / 2 * 30);
        waitForState(2);
        App.paint();
        App.press(-6);
        waitForMessage(message);
        App.press(-5);
    }

    private static void myPackages() throws Exception {
        App.tap(210, 50);
        App.tap(110, 165);
    }

    /** Column 3's second button, then the game in the list: looks the package up for cancelling. */
    private static void cancel(int game) throws Exception {
        App.tap(210, 50);
        App.tap(110, 196);
        waitForState(3);
        // Games are listed 40 px apart from y 116.
        App.tap(110, 116 + 40 * game);
    }

    private static void waitForMessage(String message) throws Exception {
        waitForState(7);
        assertEquals(message, App.field(page(), "messageText"));
        App.paint();
    }

    static void waitForState(final int state) throws Exception {
        App.waitFor("package state " + state, new App.Condition() {
            public boolean holds() throws Exception {
                return MainCanvas.screenId == 25 && page() != null && AnnouncementPage.getState(page()) == state;
            }
        }, 8000);
    }
}
