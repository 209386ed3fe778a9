package unnamed;

/** Steps shared by the bet tests: opening a game's bet screen and confirming a bet. */
final class Bets {
    /**
     * Canvas field names of the page objects, indexed by game.
     */
    private static final String[] PAGES = {"doubleBallScreen", "lotteryBetScreen", "lotteryBetScreen2"};

    /** The page object the canvas shows for game 0 (双色球), 1 (福彩3D) or 2 (七乐彩). */
    static Object page(int game) throws Exception {
        return App.field(App.canvas, PAGES[game]);
    }

    /** From the home grid: cell 0, the game's row, then play (menu cell, row by row) of its menu. */
    static void openGame(final int game, int play) throws Exception {
        App.openCell(0);
        App.waitFor("the game list", new App.Condition() { public boolean holds() { return MainCanvas.screenId == 3; } }, 5000);
        // The game list's rows are 50 px apart from y 105.
        App.tap(120, 105 + 50 * game);
        App.waitFor("the play menu", new App.Condition() {
            public boolean holds() throws Exception {
                // The page object is made when the game opens, so it is checked for null before
                // its state is read.
                return MainCanvas.screenId == 4 + game && page(game) != null && onMenu(game);
            }
        }, 10000);
        // Two menu columns at x 50 and 170, rows 55 px apart from y 96 (85 for 七乐彩): play 5 of 双色球
        // is x 170, y 206.
        App.tap(50 + 120 * (play % 2), (game == 2 ? 85 : 96) + 55 * (play / 2));
        App.waitFor("the play", new App.Condition() { public boolean holds() throws Exception { return !onMenu(game); } }, 3000);
    }

    private static boolean onMenu(int game) throws Exception {
        // The state is a static field named per game, and the menu is state 1 for 福彩3D and 2 for
        // the others.
        return ((Number) App.field(page(game).getClass(), game == 0 ? "sceneState" : "screenState")).intValue() == (game == 1 ? 1 : 2);
    }

    /** Presses the right soft key until the screen hands the bet to the confirm screen. */
    static void toConfirm() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // Screens may need several right soft presses, one per step, before they reach screen 8.
        while (MainCanvas.screenId != 8) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no confirm screen");
            }
            App.press(-7);
        }
    }

    /** Confirms on screen 8 and waits for the answer panel with the expected message. */
    static void confirm(String message) throws Exception {
        // Cleared first so the wait below sees only this bet's reply.
        MainCanvas.dialogMessage = null;
        App.press(-7);
        App.waitFor("the bet reply", new App.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) App.field(BetManager.class, "screenMode")) == 2 && MainCanvas.dialogMessage != null;
            }
        }, 5000);
        if (!message.equals(MainCanvas.dialogMessage)) {
            throw new AssertionError("expected " + message + " but the screen shows " + MainCanvas.dialogMessage);
        }
        App.paint();
    }
}
