package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class UserCentreTest {
    static final String GIFT = "1512-F47104-00-01-0001010203040506~07^";
    static final String D3 = "1512-F47103-00-01-0001030507^";

    /** Job: each entry of the user centre shows the user's several records, and the password is changed. */
    @Test
    public void eachEntryShowsTheUsersRecords() throws Exception {
        App.start();
        String friend = App.newPhone();
        String phone = App.newPhone();
        App.loginAs(friend);
        App.server.credit(friend, 10000);
        ApiRequest.send(phone, GIFT, "200", 0);
        ApiRequest.send(phone, GIFT, "200", 0);
        App.loginAs(phone);
        App.server.credit(phone, 100000);
        String session = MainCanvas.userSession;
        ApiRequest.send(friend, GIFT, "200", 0);
        ApiRequest.send(friend, GIFT, "200", 0);
        ApiRequest.placeBet(D3, "1", "200", "Y", session);
        ApiRequest.placeBet(D3, "1", "200", "Y", session);
        ApiRequest.placeBet(GIFT, "3", "600", "Y", session);
        ApiRequest.placeBet(GIFT, "2", "400", "Y", session);
        App.server.closeIssue("D3", 3, 5, 7);
        App.server.closeIssue("B001", 20, 21, 22, 23, 24, 25, 16);

        open();
        JsonResponse account = new JsonResponse(ApiRequest.queryAccount(phone, session));
        String total = Long.toString(Long.parseLong(account.getString("deposit_amount")) + Long.parseLong(account.getString("freeze_amout")));
        entry(0, "\u603b\u91d1\u989d");
        see(": " + MainCanvas.formatAmount(total) + "\u5143");
        see(": " + MainCanvas.formatAmount(account.getString("freeze_amout")) + "\u5143");
        back();
        JsonResponse prize = new JsonArray(ApiRequest.queryRecords(session)).get(0);
        entry(1, "<--- 1/" + new JsonArray(ApiRequest.queryRecords(session)).size() + " --->");
        see(MainCanvas.formatAmount(prize.getString("prizeamt")) + "\u5143");
        see("\u5df2\u5151\u5956");
        App.press(-4);
        see("<--- 2/");
        back();
        entry(2, "<--- 1/" + new JsonArray(ApiRequest.queryBetDetails(session)).size() + " --->");
        back();
        entry(3, "\u8d77\u59cb\u65f6\u95f4\uff1a");
        dates(today(), today());
        see("\u4ea4\u6613\u65e5\u671f");
        for (String type : new String[] {"\u5145\u503c", "\u652f\u4ed8", "\u6d3e\u5956"}) {
            see("\n" + type + "\n");
        }
        back();
        back();
        entry(4, "\u5df2\u6536\u5230\u5f69\u7968");
        App.press(-5);
        see("\u5df2\u8d60\u9001\u5f69\u7968");
        see("<--- 1/2 --->");
        see(friend);
        back();
        App.press(-2);
        App.press(-5);
        see("\u5df2\u6536\u5230\u5f69\u7968");
        see("<--- 1/2 --->");
        see(friend);
        back();
        back();
        JsonResponse chase = new JsonArray(ApiRequest.query(session)).get(0);
        entry(5, "<--- 1/2 --->");
        see("\u4e0a\u6b21\u671f\u53f7\uff1a\n" + chase.getString("lastBatch") + "\n");
        back();
        entry(6, "\u539f\u5bc6\u7801\uff1a");
        for (String password : new String[] {"123456", "654321", "654321"}) {
            App.press(-5);
            App.enter(password);
            App.press(-2);
        }
        App.press(-6);
        see("\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01");
        App.press(-5);
        assertEquals("0000", new JsonResponse(ApiRequest.login(phone, "654321")).getString("error_code"));
        open();
        entry(7, "\u7528\u6237\u4e2d\u5fc3\u8fdb\u884c\u8d26\u6237\u63d0\u73b0\u3002\u8c22\u8c22\uff01");
        back();
        App.press(-7);
        assertEquals(1, MainCanvas.screenId);
    }

    /** Opens the user centre (cell 6) on its menu. */
    static void open() throws Exception {
        App.home();
        App.openCell(6);
        App.waitFor("the user centre", () -> page() != null && LotteryScreen.getState(page()) != 0, 10000);
        LotteryScreen.changeState(page(), (byte) 1);
        see("\u8d26\u6237\u63d0\u73b0");
    }

    static LotteryScreen page() throws Exception {
        Field f = MainCanvas.class.getDeclaredField("listPage");
        f.setAccessible(true);
        return (LotteryScreen) f.get(App.canvas);
    }

    /** From the menu, on its first entry, moves to entry i (two a row) and selects it; waits for text. */
    static void entry(int i, String text) throws Exception {
        for (int row = 0; row < i / 2; row++) {
            App.press(-2);
        }
        if (i % 2 == 1) {
            App.press(-4);
        }
        App.press(-5);
        see(text);
    }

    static void back() throws Exception {
        App.press(-7);
    }

    /** Enters the ledger's start and end dates and asks for the list. */
    static void dates(String start, String end) throws Exception {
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

    static void see(final String text) throws Exception {
        App.waitFor(text, () -> App.screen().contains(text), 10000);
    }
}
