/*
 * Tests the phone book two ways. The first test reaches it from a gift and uses only keys: a
 * refused number, a typed one, an import from the device, a delete, then the hand-back that sends
 * the gift. The second points the pim.contacts property at a temporary contacts file and empties
 * the static names and numbers vectors that the import fills. It then checks which numbers survive
 * import and typing, and a finally block restores both vectors and the property.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.GiftTest.DOWN;
import static unnamed.GiftTest.FIRE;
import static unnamed.GiftTest.LEFT_SOFT;
import static unnamed.GiftTest.RIGHT_SOFT;
import static unnamed.GiftTest.UP;
import static unnamed.GiftTest.addByHand;
import static unnamed.GiftTest.book;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** 电话簿 (screen 7), reached from the gift's recipient step, and its number rules. */
public class PhoneBookTest {

    /** A refused number, one typed in, two contacts ticked from the device, one deleted, the rest handed back. */
    @Test
    public void addsImportsDeletesAndHandsTheNumbersBackToTheGift() throws Exception {
        App.start();
        App.loginAs(App.newPhone());
        RecordPage page = GiftTest.openGift();
        App.press(LEFT_SOFT, LEFT_SOFT); // machine pick: the wish, then the recipients
        PhoneBookScreen book = book();

        // Ten digits are too few, so the number is refused and showError is set.
        addByHand(book, "1381234567");
        assertTrue((Boolean) App.field(book, "showError"));
        App.paint();
        // While the error shows, right soft keeps the screen at 7, and fire clears the error.
        App.press(RIGHT_SOFT);
        assertEquals(7, MainCanvas.screenId);
        App.press(FIRE);
        assertFalse((Boolean) App.field(book, "showError"));
        String typed = App.newPhone();
        addByHand(book, typed);

        App.press(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // the device's contacts
        assertEquals((byte) 1, App.field(book, "state"));
        App.paint();
        // The typed number stays first, so the two ticked contacts land at indexes 1 and 2 as
        // number-name pairs.
        App.press(FIRE, DOWN, DOWN, FIRE, LEFT_SOFT); // tick the first and third, confirm
        assertEquals((byte) 2, App.field(book, "state"));
        assertEquals(3, book.records.size());
        assertArrayEquals(new String[] {"13812345678", "张三"}, (String[]) book.records.elementAt(1));
        assertArrayEquals(new String[] {"18612345678", "王五"}, (String[]) book.records.elementAt(2));

        // Deleting index 0 leaves only the imported numbers, which are the recipients expected
        // below.
        App.press(LEFT_SOFT, DOWN, DOWN, FIRE); // delete the highlighted first record
        assertEquals(2, book.records.size());
        App.paint();

        App.press(LEFT_SOFT, FIRE); // hand the numbers to the gift, which sends them
        GiftTest.waitForMode(7);
        assertEquals(99, MainCanvas.screenId);
        assertArrayEquals(new String[] {"13812345678", "18612345678"}, RecordPage.recipientNumbers);
        assertEquals("13812345678,18612345678,", RecordPage.getRecipientList(page));
        // The sender got no credit, so the gift ends in the balance alert after the numbers reach
        // RecordPage.
        assertEquals("余额不足", App.field(page, "alertMessage"));
        App.paint();
    }

    /**
     * The import keeps mobile numbers 130-139, 150-159 and 181-189 by their last 11 digits, of a contact without a name too;
     * typed numbers need the same prefixes.
     * With no such number on the device, fire on the empty 电话簿 list does nothing.
     */
    @Test
    public void importAndHandEntryKeepOnlyMobileNumbersWithTheAcceptedPrefixes() throws Exception {
        App.start();
        App.home();
        Vector names = (Vector) App.field(PhoneBookScreen.class, "names");
        Vector numbers = (Vector) App.field(PhoneBookScreen.class, "numbers");
        // The vectors are static and shared by every PhoneBookScreen, so copies are kept for the
        // finally block.
        Vector oldNames = (Vector) names.clone(), oldNumbers = (Vector) numbers.clone();
        String oldFile = System.getProperty("pim.contacts");
        File contacts = File.createTempFile("contacts", ".txt");
        contacts.deleteOnExit();
        FileOutputStream out = new FileOutputStream(contacts);
        // Each line holds a name and its numbers, split by bars. The +86 and 0086 forms reduce to
        // their last 11 digits. Landlines, ten-digit numbers and prefixes such as 129, 140 or 190
        // are dropped, and of the last contact's three 138 forms only one number is kept.
        out.write(("甲|13012345678|12912345678|13912345678|14012345678\n"
                + "乙|15012345678|14912345678|15912345678|16012345678\n"
                + "丙|18012345678|18112345678|18912345678|19012345678\n"
                + "|13712345678\n"
                + "丁|+8613812345678|0086-15112345678|+86 138 1234 5678|010-62345678|1381234567\n").getBytes("UTF-8"));
        out.close();
        try {
            names.removeAllElements();
            numbers.removeAllElements();
            System.setProperty("pim.contacts", contacts.getPath());
            PhoneBookScreen book = new PhoneBookScreen(App.canvas, null);
            book.update();
            assertEquals("[13012345678, 13912345678, 15012345678, 15912345678, 18112345678, 18912345678, 13712345678, 13812345678, 15112345678]",
                    numbers.toString());
            // names runs parallel to numbers, with one entry per kept number; the nameless contact
            // appears as an empty string.
            assertEquals("[甲, 甲, 乙, 乙, 丙, 丙, , 丁, 丁]", names.toString());

            book.records = new Vector();
            String[] typed = {"13012345678", "18912345678", "12912345678", "18012345678", "19012345678", "1381234567", "138123456789"};
            for (int i = 0; i < typed.length; i++) {
                // showError is reset before each try, so the assertion reflects only that number:
                // the first two pass and the rest fail.
                App.set(book, "showError", false);
                ((javax.microedition.lcdui.TextField) App.field(book, "phoneField")).setString(typed[i]);
                book.commandAction((javax.microedition.lcdui.Command) App.field(book, "okCommand"), null);
                assertEquals(typed[i], i >= 2, App.field(book, "showError"));
            }
            assertEquals(2, book.records.size());

            names.removeAllElements();
            numbers.removeAllElements();
            // With only a landline in the file the import list is empty; fire on it leaves the
            // state at 1 until right soft returns to 2.
            Files.write(contacts.toPath(), "戊|010-62345678\n".getBytes("UTF-8"));
            GiftTest.openGift();
            App.press(LEFT_SOFT, LEFT_SOFT);
            book();
            App.press(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
            assertEquals((byte) 1, App.field(App.canvas.tablePage, "state"));
            App.press(FIRE, UP, FIRE, RIGHT_SOFT);
            assertEquals((byte) 2, App.field(App.canvas.tablePage, "state"));
        } finally {
            names.removeAllElements();
            numbers.removeAllElements();
            names.addAll(oldNames);
            numbers.addAll(oldNumbers);
            System.setProperty("pim.contacts", oldFile);
            App.home();
        }
    }
}
