/*
 * Checks the draw-results screen against the server. For each of three games, it fetches the draws
 * through ApiRequest.queryOrder, walks the keypad to that game and compares the screen's text with
 * draws 0 to 4. shows rebuilds a draw's expected text from the same JSON.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DrawResultsTest {
    /** Cell 7 lists the recent draws of each game, with prizes, and opens one draw's detail. */
    @Test
    public void listsEachGamesDrawsAndOpensOne() throws Exception {
        App.start();
        String[][] games = {{"F47104", "\u53cc\u8272\u7403"}, {"F47103", "\u798f\u5f693D"}, {"F47102", "\u4e03\u4e50\u5f69"}};
        for (int g = 0; g < 3; g++) {
            JsonArray draws = new JsonArray(ApiRequest.queryOrder(games[g][0]));
            App.home();
            App.openCell(7);
            UserCentreTest.see("\u5f00\u5956\u516c\u544a");
            // Pressing down g times moves from the list's first game to game g, so the games array
            // must keep the list's order.
            for (int i = 0; i < g; i++) {
                App.press(-2);
            }
            App.press(-5);
            UserCentreTest.see(games[g][1] + "\u7b2c" + draws.get(0).getString("term_code") + "\u671f");
            shows(draws.get(0), g);
            for (int k = 1; k < 5; k++) {
                UserCentreTest.see(games[g][1] + "\u5f00\u5956\n" + draws.get(k).getString("term_code") + "\u671f");
            }
            // Down then fire opens the second draw, whose detail is checked the same way as the
            // first.
            App.press(-2);
            App.press(-5);
            UserCentreTest.see(games[g][1] + "\u7b2c" + draws.get(1).getString("term_code") + "\u671f");
            shows(draws.get(1), g);
            App.press(-7);
            App.press(-7);
            App.press(-7);
            assertEquals(1, MainCanvas.screenId);
        }
    }

    /** The draw's numbers, sales and prizes, in yuan, on the screen. */
    static void shows(JsonResponse draw, int game) throws Exception {
        String base = draw.getString("win_base_code");
        StringBuffer numbers = new StringBuffer();
        // win_base_code packs two-digit numbers. Game 0 joins them with spaces and adds the
        // special code after a bar; the others use commas, so "010203" becomes "01,02,03" for game
        // 1.
        for (int i = 0; i < base.length(); i += 2) {
            numbers.append(i == 0 ? "" : game == 0 ? " " : ",").append(base.substring(i, i + 2));
        }
        if (game == 0) {
            numbers.append("  | ").append(draw.getString("win_special_code"));
        }
        UserCentreTest.see("\n" + numbers + "\n");
        UserCentreTest.see(MainCanvas.formatAmount(draw.getString("act_sell_amount")) + "\u5143");
        // The bound gives two prize amounts for game 0, none for game 1 and three for game 2.
        for (int p = 1; p <= 3 - (game == 1 ? 3 : game == 0 ? 1 : 0); p++) {
            UserCentreTest.see(MainCanvas.formatAmount(draw.getString("win_money" + p)) + "\u5143");
        }
    }
}
