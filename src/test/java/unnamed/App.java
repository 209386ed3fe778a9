package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

import com.iApp;

import lotteryserver.LotteryServer;

/**
 * Starts, once per test run, the server replacement on a free loopback port and the MIDlet in
 * MicroEmulator's headless launcher, with a copy of iApp.jad pointed at that port. The tests
 * then drive the MIDlet's own canvas, as its keys and screen would.
 */
final class App {
    static LotteryServer server;
    static MainCanvas canvas;
    private static int nextPhone = 0;

    static synchronized MainCanvas start() throws Exception {
        if (canvas != null) {
            return canvas;
        }
        server = new LotteryServer(new File("stubs/server/lottery-data.txt"), 0, 3600000L);
        server.start();
        int port = server.getPort();
        String jad = new String(Files.readAllBytes(Paths.get("iApp.jad")), "UTF-8")
                .replaceAll("Lottery-Server: .*", "Lottery-Server: http://localhost:" + port + "/lottery");
        File jadFile = File.createTempFile("iApp", ".jad");
        jadFile.deleteOnExit();
        FileWriter out = new FileWriter(jadFile);
        out.write(jad);
        out.close();
        System.setProperty("microedition.pim.version", "1.0");
        System.setProperty("pim.contacts", "stubs/contacts.txt");
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "com.iApp", "--propertiesjad", jadFile.getPath()});
        waitFor("the MIDlet", new Condition() { public boolean holds() { return iApp.mg != null; } }, 20000);
        canvas = iApp.mg;
        waitFor("the home grid", new Condition() { public boolean holds() { return MainCanvas.screenId == 1 && !MainCanvas.tickerText.equals(""); } }, 30000);
        return canvas;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Presses and releases a key, giving the frame loop time to see it. */
    static void press(int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        Thread.sleep(150);
        canvas.keyReleased(keyCode);
        Thread.sleep(60);
    }

    /** Touches the screen at x, y, as a finger would. */
    static void tap(int x, int y) throws Exception {
        canvas.pointerPressed(x, y);
        Thread.sleep(150);
        canvas.pointerReleased(x, y);
        Thread.sleep(60);
    }

    /** Opens cell 0..8 of the home grid by touching it. */
    static void openCell(int cell) throws Exception {
        tap(10 + 80 * (cell % 3) + 20, 75 + 74 * (cell / 3) + 20);
    }

    /** Goes back to the home grid, whatever screen is showing. */
    static void home() throws Exception {
        MainCanvas.clearKeyFlags();
        canvas.suppressPaint = false;
        canvas.switchState(1);
        Thread.sleep(100);
    }

    /** Registers phone on the server and leaves the app logged in as it, as LoginThread does. */
    static void loginAs(String phone) throws Exception {
        ApiRequest.register(phone, "123456", "110101199001011234");
        MainCanvas.phoneNumber = phone;
        MainCanvas.userSession = new JsonResponse(ApiRequest.login(phone, "123456")).getString("sessionid");
    }

    /** Paints the canvas into an off-screen image, as the display would. */
    static void paint() {
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }

    /**
     * Types text into the TextBox or Form field the MIDlet has put on the display and chooses its
     * command other than 返回, as a user entering a value would.
     */
    static void type(final String text) throws Exception {
        waitFor("an input box", new Condition() { public boolean holds() { return iApp.display.getCurrent() != canvas; } }, 5000);
        Displayable box = iApp.display.getCurrent();
        if (box instanceof TextBox) {
            ((TextBox) box).setString(text);
        } else {
            ((TextField) ((Form) box).get(0)).setString(text);
        }
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(box)) {
            if (!((Command) c).getLabel().equals("\u8fd4\u56de")) {
                ((CommandListener) listener.invoke(box)).commandAction((Command) c, box);
                break;
            }
        }
        Thread.sleep(100);
    }

    /** A phone number no other test has used. */
    static synchronized String newPhone() {
        return "1380000" + (1000 + nextPhone++);
    }
}
