/*
 * Checks the analysis list of home cell 5 against the server's own reply: each of nine articles is
 * selected, opened and closed, then two altered servers give the empty and offline messages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import lotteryserver.LotteryServer;

public class AnalysisTest {
    /** Cell 5 lists the server's nine articles and opens each; with none it shows 暂无分析文章！, without a connection 连网失败！. */
    @Test
    public void opensEachOfTheNineArticles() throws Exception {
        App.start();
        App.home();
        // Headings and bodies alternate, so nine articles split into 18 pieces.
        String[] pieces = new JsonResponse(ApiRequest.fetchAnalysis()).getString("content").split("\\|");
        assertEquals(18, pieces.length);
        App.openCell(5);
        for (int i = 0; i < 9; i++) {
            final String heading = pieces[2 * i];
            // Three pieces means exactly two drawn lines end with the heading.
            App.waitFor("article " + i + " selected", () -> App.screen().split(heading + "\n", -1).length == 3, 10000);
            App.press(-5);
            UserCentreTest.see(pieces[2 * i + 1].substring(0, 6));
            App.press(-7);
            UserCentreTest.see("\u3010\u4e03\u4e50\u5f69\u3011");
            App.press(-2);
        }
        App.press(-7);
        assertEquals(1, MainCanvas.screenId);
        for (String message : new String[] {"\u6682\u65e0\u5206\u6790\u6587\u7ae0\uff01", "\u8fde\u7f51\u5931\u8d25\uff01"}) {
            LotteryServer none = App.serverWith("(?m)^[^#=\n]*\\|.*\n", "");
            none.stop();
            // Only the seven-character first message restarts a server with no article lines; the
            // second leaves the stopped port in place, so the request fails.
            if (message.length() == 7) {
                none = App.serverWith("(?m)^[^#=\n]*\\|.*\n", "");
            }
            App.openCell(5);
            UserCentreTest.see(message);
            none.stop();
            App.home();
        }
        App.home();
    }
}
