/*
 * End-to-end tests of registering and logging in. They drive the real MainCanvas through App's
 * simulated key presses and text entry, against a running server. Each test first resets the
 * static login state with loggedOut, because MainCanvas keeps that state in static fields across
 * tests. fill types values into form rows, and shows waits for the message overlay. The assertions
 * check both what the screen shows and the server's own replies through ApiRequest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class AccountTest {
    /** Register and log in from the home popup, and see the version on its third entry. */
    @Test
    public void registersAndLogsInFromTheHomePopup() throws Exception {
        loggedOut();
        App.press(-6);
        App.press(-2);
        App.press(-2);
        App.press(-5);
        // The key sequence from the home popup must land on screen 15, whose text contains the
        // expected version string; the next key returns to screen 1.
        assertEquals(15, MainCanvas.screenId);
        assertTrue(App.screen().contains("\u7248\u672c\u53f7\uff1a2.00"));
        App.press(-7);
        assertEquals(1, MainCanvas.screenId);

        // A fresh number on each run, so registration cannot collide with an account left by an
        // earlier run.
        String phone = App.newPhone();
        App.press(-6);
        App.press(-2);
        App.press(-5);
        // registerType 0 marks the form as the register form; the login cases use 2.
        assertEquals(0, MainCanvas.registerType);
        fill(phone, "123456", "123456", "110101199001011234");
        App.press(-6);
        // A register success message comes first, followed by a login success message before the
        // home screen returns.
        shows("\u7528\u6237\u6ce8\u518c\u6210\u529f\uff01");
        App.press(-5);
        shows("\u7528\u6237\u767b\u5f55\u6210\u529f\uff01");
        App.press(-5);
        assertEquals(1, MainCanvas.screenId);
        // Checks against the server rather than the screen: the stored session must be accepted
        // for this phone, with error_code 0000.
        assertEquals("0000", new JsonResponse(ApiRequest.queryAccount(phone, MainCanvas.userSession)).getString("error_code"));

        loggedOut();
        App.press(-6);
        App.press(-5);
        assertEquals(2, MainCanvas.screenId);
        // Logs in again with the same number and password, testing the login path on its own.
        fill(phone, "123456");
        App.press(-6);
        shows("\u7528\u6237\u767b\u5f55\u6210\u529f\uff01");
        App.press(-5);
        assertEquals(1, MainCanvas.screenId);
        assertNotNull(MainCanvas.userSession);
    }

    /** The register and login forms refuse bad input on the screen and send nothing. */
    @Test
    public void formsRefuseBadInput() throws Exception {
        String phone = App.newPhone();
        // The middle digits are the current year minus 17, so the string is rebuilt on each run
        // instead of being fixed.
        String young = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 17) + "01011234";
        String[][] register = {
            {"12345", "123456", "123456", "110101199001011234", "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01"},
            {"12012345678", "123456", "123456", "110101199001011234", "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01"},
            {"19012345678", "123456", "123456", "110101199001011234", "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01"},
            {phone, "12345", "12345", "110101199001011234", "\u5bc6\u7801\u81f3\u5c116\u4f4d\uff01"},
            {phone, "123456", "654321", "110101199001011234", "\u5bc6\u7801\u4e0d\u76f8\u540c\uff01"},
            {phone, "123456", "123456", "1101011990010112", "\u8eab\u4efd\u8bc1\u53f7\u9519\u8bef\uff01"},
            {phone, "123456", "123456", "11010119900101123A", "\u8eab\u4efd\u8bc1\u53f7\u9519\u8bef\uff01"},
            {phone, "123456", "123456", young, "\u672a\u6ee118\u5c81\uff01"},
        };
        loggedOut();
        MainCanvas.registerType = 0;
        for (String[] c : register) {
            // Each case restarts the form from canvas state 2, so values from the previous case
            // cannot carry over.
            App.canvas.switchState(2);
            fill(c[0], c[1], c[2], c[3]);
            App.press(-6);
            shows(c[4]);
            App.press(-5);
            // After the message is dismissed, the app stays on screen 2, the form.
            assertEquals(2, MainCanvas.screenId);
        }
        String[][] login = {
            {"", "123456", "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01"},
            {"12912345678", "123456", "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01"},
            {phone, "12345", "\u5bc6\u7801\u81f3\u5c116\u4f4d\uff01"},
        };
        MainCanvas.registerType = 2;
        for (String[] c : login) {
            App.canvas.switchState(2);
            fill(c[0], c[1]);
            App.press(-6);
            shows(c[2]);
            App.press(-5);
        }
        // The new phone was used only in refused forms, so a direct login with it must get error
        // code 070001 and leave no session; this shows that none of the forms reached the server.
        assertEquals("070001", new JsonResponse(ApiRequest.login(phone, "123456")).getString("error_code"));
        assertNull(MainCanvas.userSession);
    }

    /** RegisterThread and LoginThread show each reply: number taken or suspended, wrong password, unknown user, no connection. */
    @Test
    public void threadsShowEachReply() throws Exception {
        String phone = App.newPhone();
        // Registered directly through the API, so the first case finds the number already taken
        // without driving the form.
        ApiRequest.register(phone, "123456", "110101199001011234");
        String[][] cases = {
            {"0", phone, "123456", "\u7528\u6237\u5df2\u6ce8\u518c\uff01"},
            {"0", "13300000000", "123456", "\u8be5\u53f7\u88ab\u6682\u505c\u8bf7\u8054\u7cfb\u5ba2\u670d"},
            {"2", phone, "654321", "\u5bc6\u7801\u9519\u8bef\uff01"},
            {"2", App.newPhone(), "123456", "\u767b\u5f55\u5931\u8d25\uff01"},
            {"2", phone, "123456", "\u8fde\u7f51\u5931\u8d25\uff01"},
            {"0", App.newPhone(), "123456", "\u8fde\u7f51\u5931\u8d25\uff01"},
        };
        loggedOut();
        for (int i = 0; i < cases.length; i++) {
            // From the fifth case on, the server address points at port 1 on localhost, so both
            // remaining cases must show the same connection-failure message.
            if (i == 4) {
                App.properties.put("Lottery-Server", "http://localhost:1/lottery");
            }
            MainCanvas.registerType = Integer.parseInt(cases[i][0]);
            App.canvas.switchState(2);
            if (MainCanvas.registerType == 0) {
                fill(cases[i][1], cases[i][2], cases[i][2], "110101199001011234");
            } else {
                fill(cases[i][1], cases[i][2]);
            }
            App.press(-6);
            shows(cases[i][3]);
            App.press(-5);
            // No failing reply may leave a session behind.
            assertNull(MainCanvas.userSession);
        }
        // Returns to the home grid for the next test.
        App.home();
    }

    /** Leaves the app as a fresh start does: logged out, on the home grid. */
    static void loggedOut() throws Exception {
        App.start();
        // Static fields outlive each test, so they are reset by hand after App.start.
        MainCanvas.userSession = null;
        MainCanvas.loadState = 0;
        MainCanvas.loginReturnState = 0;
        MainCanvas.registerType = 2;
        App.home();
    }

    /** Types the values into the form's rows from the top, as select and the input form take them. */
    static void fill(String... values) throws Exception {
        for (String v : values) {
            // For each value, one key opens the row's input, enter types the value, and the next
            // key moves down a row.
            App.press(-5);
            App.enter(v);
            App.press(-2);
        }
    }

    /** Waits for the message overlay (screen 10) with this text. */
    static void shows(final String message) throws Exception {
        // Waits up to 10000 ms for screen 10 showing exactly this dialogMessage, then checks that
        // the drawn screen contains it.
        App.waitFor(message, () -> MainCanvas.screenId == 10 && message.equals(MainCanvas.dialogMessage), 10000);
        assertTrue(App.screen().contains(message));
    }
}
