/*
 * Drives the cell 8 help screen by keys: the link entry, then eight pages from a grid index, then
 * two more entries. It ends by checking that the device was asked to open exactly two links, in
 * order, and that App.ended stays false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {
    /** Cell 8 shows each help page, and its two links go to the device through platformRequest; up on a page that fits keeps its text in place. */
    @Test
    public void showsEachPageAndOpensItsLinks() throws Exception {
        App.start();
        App.home();
        App.openCell(8);
        UserCentreTest.see("\u5982\u610f\u52a9\u624b");
        App.press(-5);
        UserCentreTest.see("http://wap.lottery.example/w/wap/introduc");
        App.press(-5);
        App.press(-7);
        App.press(-2);
        App.press(-5);
        String[] pages = {"\u7528\u6237\u6ce8\u518c", "\u7528\u6237\u767b\u5f55", "\u7528\u6237\u6295\u6ce8", "\u8d26\u6237\u5145\u503c",
            "\u5982\u610f\u4f20\u60c5", "\u5982\u610f\u5957\u9910", "\u5e78\u8fd0\u9009\u53f7", "\u4f59\u989d\u67e5\u8be2"};
        // The index lays pages out two to a row, so page k needs k/2 downs and, when k is odd, one
        // right; page 5 takes two downs and a right.
        for (int k = 0; k < 8; k++) {
            UserCentreTest.see(pages[7]);
            for (int row = 0; row < k / 2; row++) {
                App.press(-2);
            }
            if (k % 2 == 1) {
                App.press(-4);
            }
            App.press(-5);
            // When another index title vanishes, the page has replaced the index; page 7 waits on
            // page 0's title because its own title stays on screen.
            String other = pages[k == 7 ? 0 : 7];
            App.waitFor(pages[k], () -> !App.screen().contains(other), 5000);
            UserCentreTest.see(pages[k]);
            Object page = App.field(App.canvas, "textPage");
            // An itemCount of 0 marks a page with nothing to scroll, where up must leave
            // selectedIndex at 0.
            if ((Integer) App.field(page, "itemCount") == 0) {
                App.press(-1);
                assertEquals(pages[k], 0, App.field(page, "selectedIndex"));
            }
            App.press(-7);
        }
        App.press(-7);
        String[] others = {"\u5982\u4f55\u9886\u5956", "\u5ba2\u670d\u7535\u8bdd\uff1a400-000-0000"};
        for (int k = 2; k <= 3; k++) {
            UserCentreTest.see("\u5982\u610f\u52a9\u624b");
            for (int i = 0; i < k; i++) {
                App.press(-2);
            }
            App.press(-5);
            UserCentreTest.see(others[k - 2]);
            App.press(-7);
        }
        App.press(-1);
        App.press(-5);
        assertEquals(Arrays.asList("http://wap.lottery.example/w/wap/introduce.jsp", "http://wap.lottery.example"), App.opened);
        App.press(-7);
        assertEquals(1, MainCanvas.screenId);
        assertFalse(App.ended);
    }
}
