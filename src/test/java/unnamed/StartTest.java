package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import lotteryserver.LotteryServer;

public class StartTest {
    /** The MIDlet starts, passes the version check and reaches the home grid with the server's ticker text. */
    @Test
    public void startsOnTheHomeGridWithTheServersNews() throws Exception {
        App.start();
        assertEquals(1, MainCanvas.screenId);
        assertEquals(new JsonResponse(ApiRequest.fetchNews()).getString("news"), MainCanvas.tickerText);
        App.paint();
    }

    /** A newer version in the server's data brings the update prompt: cancel goes home, confirm opens downloadAdd and ends the MIDlet; no version record, or an empty list of them, goes straight home. */
    @Test
    public void versionCheckOffersANewerVersion() throws Exception {
        App.start();
        App.home();
        // Pattern and replacement pairs: the version goes from 2.0.0 to 2.1.0 and the download
        // path to download/new, which the URL asserted below relies on.
        LotteryServer newer = App.serverWith("info=2\\.0\\.0", "info=2.1.0", "download/iApp", "download/new");
        try {
            App.canvas.switchState(14);
            assertEquals(9, MainCanvas.screenId);
            assertTrue(App.screen().contains("\u7248\u672c\u5dee\u5f02\uff0c\u662f\u5426\u66f4\u65b0"));
            App.press(-4);
            App.press(-5);
            assertEquals(1, MainCanvas.screenId);
            App.canvas.switchState(14);
            App.press(-5);
            assertEquals(Arrays.asList("http://localhost:8737/download/new.jad"), App.opened);
            assertTrue(App.ended);
        } finally {
            newer.stop();
        }
        App.home();
        // Dropping every info and downloadAdd line leaves the data with no version record.
        LotteryServer none = App.serverWith("(?m)^(info|downloadAdd)=.*\n", "");
        try {
            App.canvas.switchState(14);
            assertEquals(1, MainCanvas.screenId);
            assertTrue(App.opened.isEmpty());
        } finally {
            none.stop();
        }
        App.home();
        // Port 0 takes any free port; every request gets the two bytes "[]", an empty list,
        // matching the declared length 2.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/lottery", x -> { x.sendResponseHeaders(200, 2); x.getResponseBody().write("[]".getBytes()); x.close(); });
        empty.start();
        App.properties.put("Lottery-Server", "http://127.0.0.1:" + empty.getAddress().getPort() + "/lottery");
        try {
            App.canvas.switchState(14);
            assertEquals(1, MainCanvas.screenId);
        } finally {
            empty.stop(0);
        }
        App.home();
    }

    /** The right soft key opens the exit dialog: its cancel goes back home, its confirm ends the MIDlet. */
    @Test
    public void exitDialogConfirmEndsTheMIDlet() throws Exception {
        App.start();
        App.home();
        App.press(-7);
        assertEquals(11, MainCanvas.screenId);
        assertTrue(App.screen().contains("\u771f\u7684\u8981\u9000\u51fa\u5417\uff1f"));
        // A second right soft key is the dialog's cancel; after reopening it, the left soft key
        // confirms.
        App.press(-7);
        assertEquals(1, MainCanvas.screenId);
        assertFalse(App.ended);
        App.press(-7);
        App.press(-6);
        assertTrue(App.ended);
        App.home();
    }
}
