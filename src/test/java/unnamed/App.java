package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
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
    /** The URLs the MIDlet asked the device to open with platformRequest, in order. */
    static final List<String> opened = new Vector<String>();
    /** Set when the MIDlet asks to end (notifyDestroyed); the emulator is kept from ending it. */
    static volatile boolean ended;
    /** Application properties a test overrides, such as Lottery-Server; home() clears them, opened and ended. */
    static final Map<String, String> properties = new Hashtable<String, String>();

    static synchronized MainCanvas start() throws Exception {
        if (canvas != null) {
            return canvas;
        }
        // Port 0 lets the system pick a free port, read back with getPort below.
        server = new LotteryServer(new File("stubs/server/lottery-data.txt"), 0, 3600000L);
        server.start();
        int port = server.getPort();
        // Points the MIDlet at this server through a temporary copy of the descriptor, so iApp.jad
        // itself is never changed.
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
        // The MIDlet starts on another thread; nothing below can act before its canvas exists.
        waitFor("the MIDlet", new Condition() { public boolean holds() { return iApp.canvas != null; } }, 20000);
        canvas = iApp.canvas;
        final MicroEmulator device = MIDletBridge.getMicroEmulator();
        // Installed after the MIDlet is up, so every later device call goes through this proxy and
        // is recorded or overridden before it reaches the emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(App.class.getClassLoader(), new Class[] {MicroEmulator.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                if (m.getName().equals("platformRequest")) {
                    opened.add((String) args[0]);
                    // In MIDP, false from platformRequest means the MIDlet need not exit to let
                    // the request run.
                    return Boolean.FALSE;
                }
                if (m.getName().equals("notifyDestroyed")) {
                    // headless, MicroEmulator would drop the MIDlet's display and start its launcher
                    ended = true;
                    throw new IllegalStateException("the tests keep the MIDlet running");
                }
                // Overridden keys win; any other property goes on to the emulator's descriptor.
                if (m.getName().equals("getAppProperty") && properties.containsKey(args[0])) {
                    return properties.get(args[0]);
                }
                try {
                    return m.invoke(device, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the device's own exception, not the reflection wrapper, so callers
                    // see what the emulator threw.
                    throw e.getCause();
                }
            }
        }));
        // A non-empty ticker is the sign that the home grid has loaded its first data.
        waitFor("the home grid", new Condition() { public boolean holds() { return MainCanvas.screenId == 1 && !MainCanvas.tickerText.equals(""); } }, 30000);
        return canvas;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so one that already holds passes even with
        // millis 0.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Presses and releases each key in turn, giving the frame loop time to see it. */
    static void press(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            canvas.keyPressed(keyCode);
            // The key stays down across two frames so that the frame loop sees it before the
            // release.
            Thread.sleep(150);
            frames(2);
            canvas.keyReleased(keyCode);
            Thread.sleep(60);
        }
    }

    /** Waits until the frame loop has run n more times, so that it has seen what came before (a slow frame can outlast a sleep). */
    static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            int frame = MainCanvas.frameCounter;
            long end = System.currentTimeMillis() + 2000;
            // Gives up silently after 2 s, so a stalled frame loop slows the tests but does not
            // fail them here.
            while (MainCanvas.frameCounter == frame && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }
    }

    /** Touches the screen at x, y, as a finger would. */
    static void tap(int x, int y) throws Exception {
        canvas.pointerPressed(x, y);
        Thread.sleep(150);
        frames(2);
        canvas.pointerReleased(x, y);
        Thread.sleep(60);
    }

    /** Opens cell 0..8 of the home grid by touching it. */
    static void openCell(int cell) throws Exception {
        // Three columns 80 px wide from x 10 and rows 74 px high from y 75, tapped 20 px in: cell
        // 5 is column 2, row 1, so x 190, y 169.
        tap(10 + 80 * (cell % 3) + 20, 75 + 74 * (cell / 3) + 20);
    }

    /** Goes back to the home grid, whatever screen is showing. */
    static void home() throws Exception {
        // Clears the overrides first, so the next request goes back to the server named in the
        // descriptor.
        properties.clear();
        opened.clear();
        ended = false;
        MainCanvas.clearKeyFlags();
        canvas.suppressPaint = false;
        // Switches state directly rather than by keys, so this works from any screen.
        canvas.switchState(1);
        Thread.sleep(100);
    }

    /** Registers phone on the server and leaves the app logged in as it, as LoginThread does. */
    static void loginAs(String phone) throws Exception {
        // Registering reuses a phone number only if the caller passes one twice; newPhone gives
        // each test its own.
        ApiRequest.register(phone, "123456", "110101199001011234");
        MainCanvas.phoneNumber = phone;
        MainCanvas.userSession = new JsonResponse(ApiRequest.login(phone, "123456")).getString("sessionid");
    }

    /** Paints the canvas into an off-screen image, as the display would. */
    static void paint() {
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }

    /** Every string one paint of the canvas draws, one a line: the text the screen shows. */
    static String screen() {
        Text g = new Text();
        canvas.paint(g);
        return g.text.toString();
    }

    /** Types text into the form or text box on the display and confirms it, as the device's keys would. */
    static void enter(String text) throws Exception {
        waitFor("an input screen", () -> iApp.display.getCurrent() != canvas, 5000);
        Displayable d = iApp.display.getCurrent();
        // A TextBox takes the text itself; anything else must be a Form whose first item is a
        // TextField.
        if (d instanceof TextBox) {
            ((TextBox) d).setString(text);
        } else {
            ((TextField) ((Form) d).get(0)).setString(text);
        }
        // These are MicroEmulator's own Displayable methods, not public MIDP API, so they are
        // reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (!((Command) c).getLabel().equals("\u8fd4\u56de")) {
                ((CommandListener) listener.invoke(d)).commandAction((Command) c, d);
                break;
            }
        }
        // Returns only once the canvas is back on the display, so the next key reaches the canvas.
        waitFor("the canvas", () -> iApp.display.getCurrent() == canvas, 5000);
        Thread.sleep(60);
    }

    /** A second server replacement on the project's data file with each (regex, replacement) pair applied. */
    static LotteryServer serverWith(String... edits) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/lottery-data.txt")), "UTF-8");
        // Edits come in (regex, replacement) pairs; an odd count throws on the missing
        // replacement.
        for (int i = 0; i < edits.length; i += 2) {
            data = data.replaceAll(edits[i], edits[i + 1]);
        }
        File file = File.createTempFile("lottery-data", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes("UTF-8"));
        LotteryServer other = new LotteryServer(file, 0, 3600000L);
        other.start();
        // Only getAppProperty sees this URL, and only until home() clears it; the caller stops the
        // server.
        properties.put("Lottery-Server", "http://localhost:" + other.getPort() + "/lottery");
        return other;
    }

    /** Paints into an off-screen image and keeps the strings drawn. */
    static final class Text extends Graphics {
        /**
         * One image shared by every Text, since only the recorded strings matter.
         */
        private static final Image IMAGE = Image.createImage(240, 320);
        private final Graphics g = IMAGE.getGraphics();
        final StringBuffer text = new StringBuffer();

        public void drawString(String s, int x, int y, int anchor) {
            // Only drawString is recorded; any text drawn by another method is absent from
            // screen().
            text.append(s).append('\n');
            g.drawString(s, x, y, anchor);
        }

        public void drawImage(Image i, int x, int y, int anchor) { g.drawImage(i, x, y, anchor); }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { g.drawRegion(i, sx, sy, w, h, t, x, y, a); }
        public void drawRGB(int[] rgb, int o, int l, int x, int y, int w, int h, boolean a) { g.drawRGB(rgb, o, l, x, y, w, h, a); }
        public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
        public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
        public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
        public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        public int getClipX() { return g.getClipX(); }
        public int getClipY() { return g.getClipY(); }
        public int getClipWidth() { return g.getClipWidth(); }
        public int getClipHeight() { return g.getClipHeight(); }
        public void setColor(int rgb) { g.setColor(rgb); }
        public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
        public void setFont(Font f) { g.setFont(f); }
    }

    /** A field of an object, or a static one of a class, read as the screen keeps it. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not on its
        // superclasses; a Class owner means a static field.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /** Sets a field of an object, or a static one of a class. */
    static void set(Object owner, String name, Object value) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner instanceof Class ? null : owner, value);
    }

    /** A phone number no other test has used. */
    static synchronized String newPhone() {
        // Gives 11 digits for the first 9000 calls: the first is 13800001000.
        return "1380000" + (1000 + nextPhone++);
    }
}
