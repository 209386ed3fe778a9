package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;

/**
 * The server replacement as the client calls it: each ApiRequest call, its success path and its
 * error codes. Money only enters an account through the test's own App.server.credit.
 */
public class LotteryServerTest {
    private static final String ID = "110101199001011234";
    /** 福彩3D direct 1 2 3, one bet (200 fen). */
    private static final String D3_123 = "1512-F47103-00-01-0001010203^";
    /** 双色球 single 01..06 + 07, one bet. */
    private static final String SSQ_1_7 = "1512-F47104-00-01-0001010203040506~07^";

    @Before
    public void start() throws Exception {
        App.start();
    }

    /** Registers phone (password 123456) and returns a fresh session for it. */
    private static String session(String phone) throws Exception {
        ApiRequest.register(phone, "123456", ID);
        return new JsonResponse(ApiRequest.login(phone, "123456")).getString("sessionid");
    }

    /** error_code of an object reply, or of a list reply's first element. */
    private static String code(String reply) {
        try {
            return new JsonResponse(reply).getString("error_code");
        } catch (Exception e) {
            return new JsonArray(reply).get(0).getString("error_code");
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String deposit(String phone, String session) throws Exception {
        return new JsonResponse(ApiRequest.queryAccount(phone, session)).getString("deposit_amount");
    }

    @Test
    public void usersRegisterLogInAndChangeTheirPassword() throws Exception {
        String phone = App.newPhone();
        assertEquals("0000", code(ApiRequest.register(phone, "123456", ID)));
        assertEquals("0013", code(ApiRequest.register(phone, "654321", ID)));
        assertEquals("070002", code(ApiRequest.login(phone, "wrong1")));
        JsonResponse login = new JsonResponse(ApiRequest.login(phone, "123456"));
        assertEquals("0000", login.getString("error_code"));
        String sid = login.getString("sessionid");
        assertEquals("0015", code(ApiRequest.changePassword(phone, "wrong1", "abcdef", sid)));
        assertEquals("0000", code(ApiRequest.changePassword(phone, "123456", "abcdef", sid)));
        assertEquals("070002", code(ApiRequest.login(phone, "123456")));
        assertEquals("0000", code(ApiRequest.login(phone, "abcdef")));
        // Any call with an unknown or null session asks for login.
        assertEquals("070002", code(ApiRequest.queryAccount(phone, "nosuchsession")));
        assertEquals("070002", code(ApiRequest.queryAccount(phone, null)));
        assertEquals("070002", code(ApiRequest.changePassword(phone, "abcdef", "123456", null)));
        assertEquals("070002", code(ApiRequest.queryBetDetails(null)));
        assertEquals("070002", code(ApiRequest.placeBet(D3_123, "1", "200", "Y", "nosuchsession")));
    }

    @Test
    public void theLedgerListsRowsByDateRangeAndTab() throws Exception {
        String phone = App.newPhone();
        String sid = session(phone);
        JsonResponse account = new JsonResponse(ApiRequest.queryAccount(phone, sid));
        assertEquals("0000", account.getString("error_code"));
        assertEquals("0", account.getString("deposit_amount"));
        assertEquals("0047", code(ApiRequest.queryTaggedDetails(phone, "19000101", today(), sid, "0")));
        App.server.credit(phone, 1000);
        assertEquals("000000", code(ApiRequest.placeBet(D3_123, "1", "200", "Y", sid)));
        account = new JsonResponse(ApiRequest.queryAccount(phone, sid));
        assertEquals("800", account.getString("deposit_amount"));
        assertEquals("0", account.getString("freeze_amout"));

        JsonArray all = new JsonArray(ApiRequest.queryTaggedDetails(phone, today(), today(), sid, "0"));
        assertEquals(2, all.size());
        assertEquals("0000", all.get(0).getString("error_code"));
        assertTrue(all.get(0).getString("plattime").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        JsonArray topUps = new JsonArray(ApiRequest.queryTaggedDetails(phone, today(), today(), sid, "1"));
        assertEquals(1, topUps.size());
        assertEquals("1000", topUps.get(0).getString("amt"));
        JsonArray payments = new JsonArray(ApiRequest.queryTaggedDetails(phone, "19000101", today(), sid, "2"));
        assertEquals(1, payments.size());
        assertEquals("用户投注扣款", payments.get(0).getString("memo"));
        assertEquals("200", payments.get(0).getString("amt"));
        assertEquals("0047", code(ApiRequest.queryTaggedDetails(phone, "19000101", today(), sid, "3")));
        assertEquals("0047", code(ApiRequest.queryTaggedDetails(phone, "19000101", today(), sid, "4")));
        assertEquals("0047", code(ApiRequest.queryTaggedDetails(phone, "19000101", "19991231", sid, "0")));
    }

    @Test
    public void betsAreRefusedWhenShortOrEndedAndChasesFollowTheIssues() throws Exception {
        String phone = App.newPhone();
        String sid = session(phone);
        assertEquals("000047", code(ApiRequest.queryBetDetails(sid)));
        assertEquals("000047", code(ApiRequest.query(sid)));
        assertEquals("040006", code(ApiRequest.placeBet(SSQ_1_7, "1", "200", "Y", sid)));
        App.server.credit(phone, 600);
        String issue = App.server.currentIssue("F47104");
        assertEquals("000000", code(ApiRequest.placeBet(SSQ_1_7, "2", "400", "Y", sid)));
        JsonResponse chase = new JsonArray(ApiRequest.query(sid)).get(0);
        assertEquals("B001", chase.getString("lotNo"));
        assertEquals("0001010203040506~07^", chase.getString("betcode"));
        assertEquals("2", chase.getString("batchNum"));
        assertEquals("1", chase.getString("lastNum"));
        assertEquals(issue, chase.getString("beginBatch"));
        assertEquals("200", chase.getString("amount"));
        assertEquals("200", new JsonResponse(ApiRequest.queryAccount(phone, sid)).getString("freeze_amout"));

        App.server.endSales("F47104");
        try {
            assertEquals("1007", code(ApiRequest.placeBet(SSQ_1_7, "1", "200", "Y", sid)));
        } finally {
            App.server.closeIssue("F47104", 28, 29, 30, 31, 32, 33, 16);
        }
        chase = new JsonArray(ApiRequest.query(sid)).get(0);
        assertEquals("0", chase.getString("lastNum"));
        assertEquals("400", chase.getString("amount"));
        JsonArray bets = new JsonArray(ApiRequest.queryBetDetails(sid));
        assertEquals(2, bets.size());
        assertEquals("B001", bets.get(0).getString("play_name"));
        assertEquals(App.server.currentIssue("F47104"), bets.get(0).getString("batchcode"));
        assertEquals(issue, bets.get(1).getString("batchcode"));
        assertEquals("0001010203040506~07^", bets.get(1).getString("betcode"));
        assertEquals("200", deposit(phone, sid));
    }

    @Test
    public void onePackagePerLotteryCanBeBoughtListedAndCancelled() throws Exception {
        String phone = App.newPhone();
        String sid = session(phone);
        assertEquals("060004", code(ApiRequest.queryPackages(sid)));
        assertEquals("040006", code(ApiRequest.placeOrder("F47104", "400", sid)));
        App.server.credit(phone, 1000);
        assertEquals("000000", code(ApiRequest.placeOrder("F47104", "400", sid)));
        assertEquals("350002", code(ApiRequest.placeOrder("F47104", "200", sid)));
        JsonResponse pack = new JsonArray(ApiRequest.queryPackages(sid)).get(0);
        assertEquals("000000", pack.getString("error_code"));
        assertEquals("B001", pack.getString("lotNo"));
        assertEquals("400", pack.getString("amount"));
        assertEquals("1", pack.getString("batchNumber"));
        assertEquals("600", deposit(phone, sid));
        assertEquals("060004", code(ApiRequest.cancelOrder(sid, "no-such-id")));
        assertEquals("000000", code(ApiRequest.cancelOrder(sid, pack.getString("tsubscribeId"))));
        assertEquals("060004", code(ApiRequest.cancelOrder(sid, pack.getString("tsubscribeId"))));
        assertEquals("060004", code(ApiRequest.queryPackages(sid)));
        assertEquals("070002", code(ApiRequest.placeOrder("F47104", "400", null)));
    }

    @Test
    public void giftsDebitTheSenderAndShowInBothListsAndNotificationsAreKept() throws Exception {
        String sender = App.newPhone();
        String to1 = App.newPhone();
        String to2 = App.newPhone();
        String sid = session(sender);
        String sid1 = session(to1);
        MainCanvas.userSession = sid;
        assertEquals("040006", code(ApiRequest.send(to1 + "," + to2 + ",", D3_123 + ",", "400", MainCanvas.channelId)));
        App.server.credit(sender, 500);
        JsonResponse reply = new JsonResponse(ApiRequest.send(to1 + "," + to2 + ",", D3_123 + ",", "400", MainCanvas.channelId));
        assertEquals("000000", reply.getString("error_code"));
        assertEquals("2", reply.getString("successAcount"));
        assertEquals(to1 + "," + to2, reply.getString("to_mobile_code"));
        assertEquals(App.server.currentIssue("F47103"), reply.getString("sell_term_code"));
        assertEquals("100", deposit(sender, sid));

        JsonArray sent = new JsonArray(ApiRequest.queryPrimaryList(sid));
        assertEquals(2, sent.size());
        assertEquals(to2, sent.get(0).getString("to_mobile_code"));
        assertEquals("D3", sent.get(0).getString("lotno"));
        assertEquals("0001010203^", sent.get(0).getString("bet_code"));
        assertEquals("200", sent.get(0).getString("amount"));
        assertEquals("000047", code(ApiRequest.querySecondaryList(sid)));
        JsonResponse received = new JsonArray(ApiRequest.querySecondaryList(sid1)).get(0);
        assertEquals(sender, received.getString("from_mobile_code"));
        assertEquals("000047", code(ApiRequest.queryPrimaryList(sid1)));

        // The notification texts go through MainCanvas.postData, DataManager and RemoteCallTask.
        final String text = "gift for " + to1;
        MainCanvas.postData(to1, text);
        App.waitFor("the notification", new App.Condition() {
            public boolean holds() {
                for (String[] n : App.server.notifications()) {
                    if (n[1].equals(text)) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000);
    }

    @Test
    public void aDrawSettlesAWinningBetPaysItAndOpensTheNextIssue() throws Exception {
        String phone = App.newPhone();
        String sid = session(phone);
        App.server.credit(phone, 200);
        assertEquals("000000", code(ApiRequest.placeBet(D3_123, "1", "200", "Y", sid)));
        assertEquals("000047", code(ApiRequest.queryRecords(sid)));
        String issue = App.server.closeIssue("F47103", 1, 2, 3);

        JsonResponse win = new JsonArray(ApiRequest.queryRecords(sid)).get(0);
        assertEquals("000000", win.getString("error_code"));
        assertEquals("F47103", win.getString("play_name"));
        assertEquals(issue, win.getString("batchcode"));
        assertEquals("0001010203^", win.getString("code"));
        assertEquals("1,0,0,", win.getString("prizeinfo"));
        assertEquals("104000", win.getString("prizeamt"));
        assertEquals("1", win.getString("encash_flag"));
        assertEquals("104000", deposit(phone, sid));
        JsonResponse prize = new JsonArray(ApiRequest.queryTaggedDetails(phone, today(), today(), sid, "3")).get(0);
        assertEquals("用户兑奖划款", prize.getString("memo"));
        assertEquals("104000", prize.getString("amt"));

        JsonResponse draw = new JsonArray(ApiRequest.queryOrder("F47103")).get(0);
        assertEquals("000000", draw.getString("error_code"));
        assertEquals(issue, draw.getString("term_code"));
        assertEquals("010203", draw.getString("win_base_code"));
        String next = Long.toString(Long.parseLong(issue) + 1);
        assertEquals(next, App.server.currentIssue("F47103"));
        assertEquals(next, new JsonResponse(ApiRequest.request("F47103")).getString("batchCode"));
    }

    @Test
    public void rechargeIsRecordedAsSubmittedAndNeverCredits() throws Exception {
        String phone = App.newPhone();
        String sid = session(phone);
        assertEquals("000000", code(ApiRequest.requestRecharge("C", phone, "YD", "10000", "10000", "12345678", "888888", "", "", sid)));
        JsonResponse link = new JsonResponse(ApiRequest.payRequest("C", phone, "BANK", "5000", "ICBC", "", sid));
        assertEquals("000000", link.getString("error_code"));
        InputStream page = new URL(link.getString("requrl")).openStream();
        String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        page.close();
        assertTrue(html, html.contains("未支付"));
        String card = "6222021234567890";
        assertEquals("T404", code(ApiRequest.payRequest("C", phone, "DNA", "3000", "3000", "12345", "", "ICBC", "", sid)));
        assertEquals("T437", code(ApiRequest.payRequest("C", phone, "DNA", "3000", "3000", card, "", "ICBC", "", sid)));
        assertEquals("00A3", code(ApiRequest.payRequest("C", phone, "DNA", "3000", "3000", card, "", "ICBC", "Zhang|" + ID, sid)));
        assertEquals("000019", code(ApiRequest.payRequest("C", phone, "DNA", "3000", "3000", "6222029876543210", "", "ICBC", "Zhang|" + ID, sid)));
        assertEquals("070002", code(ApiRequest.requestRecharge("C", phone, "YD", "10000", "10000", "12345678", "888888", "", "", null)));
        assertEquals("070002", code(ApiRequest.payRequest("C", phone, "BANK", "5000", "ICBC", "", null)));
        assertEquals("0", deposit(phone, sid));
        assertEquals("0047", code(ApiRequest.queryTaggedDetails(phone, "19000101", today(), sid, "0")));
    }
}
