/*
 * Runs one lottery betting screen on a 240×320 canvas. It moves through a timed intro animation, a
 * six-entry play-mode menu, a betting panel for the chosen mode, an error overlay and a paged
 * rules view. update() is the per-tick handler: it reads and clears MainCanvas's static key flags
 * and touch flag, then changes state. paint(g) draws whatever screenState selects, and enterScreen
 * resets the fields each state needs. Picks are held in betLines, pickedNumbers, redBalls or
 * danNumbers/dragNumbers, and betCount is derived from them with combinations. On confirm,
 * submitBet writes the order string and totals into BetManager statics and calls
 * canvas.switchState(8). Typed numbers go through one shared TextBox, whose OK command lands in
 * commandAction; it routes the value to a field by the mode, step and cursor at that moment.
 */
package unnamed;

import com.iApp;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class LotteryBetScreen2 implements CommandListener {

    // ── Constants ────────────────────────────────────────────────────────────
    private static final String GAME_NAME = "七乐彩";
    /**
     * Play-type codes written into order strings and kept in playTypeCode. buildTicketCode
     * compares the play type against the literals "10" and "00", so these values and those
     * literals must stay equal, or the "*" and "^" markers change.
     */
    private static final String PLAY_TYPE_SINGLE = "00";
    private static final String PLAY_TYPE_MULTI  = "10";
    private static final String PLAY_TYPE_DAN_DRAG = "20";
    /**
     * Per-bet price used only for BetManager.amount, which is issues × multiple × bets × 200. The
     * on-screen amount uses betCount << 1 instead, that is 2 per bet.
     */
    private static final int UNIT_PRICE = 200;

    // ── Screen states ────────────────────────────────────────────────────────
    private static final byte STATE_LOADING     = 0;
    /**
     * STATE_ERROR is an overlay, not a separate page. paint draws the panel with paintContent
     * under a faded band and the message. update then returns to returnState by assigning
     * screenState directly, without enterScreen, so the panel's picks survive the error.
     */
    private static final byte STATE_ERROR       = 1;
    private static final byte STATE_MAIN_MENU   = 2;
    private static final byte STATE_GAME_PANEL  = 3;
    private static final byte STATE_RULES       = 4;

    // ── Lottery types ────────────────────────────────────────────────────────
    private static final int TYPE_SINGLE_QUICK     = 0; // 单式机选
    /**
     * gameType is copied from menuIndex, the row-major position in playModeNames. Menu order,
     * these values and the numeric cases in update, paintContent, paintSavedBets and commandAction
     * must therefore agree.
     */
    private static final int TYPE_SINGLE_CUSTOM    = 1; // 单式自选
    private static final int TYPE_MULTI_QUICK      = 2; // 复式机选
    private static final int TYPE_MULTI_CUSTOM     = 3; // 复式自选
    private static final int TYPE_DAN_DRAG_QUICK   = 4; // 胆拖机选
    private static final int TYPE_DAN_DRAG_CUSTOM  = 5; // 胆拖自选

    /**
     * Width passed to LotteryTicketUtil.wrapText when the rules text is split into lines.
     */
    private static final int RULES_SIZE = 200;

    // ── State ────────────────────────────────────────────────────────────────
    private MainCanvas canvas;
    /**
     * Static so that onResume, which has no instance, can force the main menu. As a result one
     * value is shared by every instance of the class.
     */
    private static byte screenState = -1;
    /**
     * State to go back to when the error overlay or the rules page closes. Each caller copies
     * screenState into it just before enterScreen(STATE_ERROR) or enterScreen(STATE_RULES).
     */
    private byte returnState = -1;
    /** rowIndex of the panel the rules page was opened from, given back when it closes. */
    private int returnRow = 0;
    /**
     * Static mode selector, 0 to 5 from the menu. It picks the touch handler and update method in
     * update, the drawing in paintContent, and the field routing in commandAction.
     */
    private static int gameType = 0;
    /**
     * Sub-step of the current panel. 0 is number entry. 1 is the review of drawn or stored
     * numbers: the list of single lines, or the stored multi or dan-drag set. paintRedBallGrid and
     * paintDanDragGrid draw nothing unless it is 0.
     */
    private static int stepIndex = 0;
    /**
     * A new thread is stored here on every entry to STATE_LOADING; no other code reads it.
     */
    private Thread queryThread = null;

    // ── Data ─────────────────────────────────────────────────────────────────
    private String merchantCode = "1512";
    /**
     * Written and read only through the static accessors at the end of the class. No method shown
     * here reads queryResult or queryErrorCode.
     */
    private String queryResult;
    private String queryErrorCode;

    /**
     * Public static copy of the play type last submitted. submitBet sets it just before it builds
     * the order string from it.
     */
    public static String playTypeCode = "";

    // ── Animation ────────────────────────────────────────────────────────────
    private int introFrame = 0;
    /**
     * Time of the last intro frame step. The loading branch of update advances introFrame only
     * when more than 60 ms have passed since then.
     */
    private long lastFrameTime;
    /**
     * Transition animation, created when the intro ends and released when the main menu exits with
     * OK. While transitioning, paint draws it over a red fill. Its finished flag is what ends the
     * transition and starts the quick-pick draw.
     */
    private SpriteX sprite;

    // ── Images ───────────────────────────────────────────────────────────────
    private Image backgroundImage;
    /**
     * Panel images are loaded when the intro ends and set to null when the main menu exits with
     * OK. Most draw calls skip an image that is null.
     */
    private Image selectBarImage;
    private Image mascotImage1, mascotImage2, mascotImage3;
    private Image logoImage;

    /**
     * titleBgImage and titleSelImage draw the main menu: the background and the highlight behind
     * the chosen entry.
     */
    private Image titleBgImage;
    private Image redBallImage;
    private Image numberImage;       // 号码数字图片
    private Image selectImage;       // 选中效果图
    private Image yellowBallImage;
    private Image ss2Image;
    private Image choiceBgImage;
    private Image tsImage;           // 提示框图片
    private Image ballCursorImage;
    private Image titleSelImage;
    
    /**
     * Soft-key images drawn in the bottom corners whenever no transition is running. They are
     * static so onResume can reset them. States and mode handlers reload them as the meaning of
     * the keys changes, and a null image is simply not drawn.
     */
    private static Image leftButtonImage;
    private static Image rightButtonImage;

    // ── Game state ───────────────────────────────────────────────────────────
    private boolean multiMode;
    /**
     * Set together with transitioning to ask for a quick draw once the sprite finishes. Without
     * it, the transition only plays the animation.
     */
    private boolean randomPick;
    /**
     * While true, keys drive popupIndex over menuItems instead of the panel, and the paint methods
     * overlay paintPopupMenu.
     */
    private boolean menuOpen;
    /**
     * While true, paint covers the screen with the sprite and hides the soft keys. The game-panel
     * branch of update clears it when the sprite reports it has finished.
     */
    private boolean transitioning;

    // ── Selection state ──────────────────────────────────────────────────────
    private static int menuIndex = 0;
    /**
     * Position in menuItems, not an item id. The popup switch statements act on this position.
     */
    private int popupIndex = 0;
    private int columnIndex = 0;
    /**
     * Shared cursor whose meaning depends on the screen. It can be a grid row 0..2 (3..5 for the
     * drag grid), a row in a list of lines, or one of the two option fields after those. On the
     * rules view it is the page number.
     */
    private int rowIndex = 0;
    /**
     * Seven picks for a single bet, with 0 marking an empty slot. containsNumber(pickedNumbers, 0)
     * is therefore the test for an incomplete line.
     */
    private int[] pickedNumbers = {0, 0, 0, 0, 0, 0, 0};

    // ── Betting data ─────────────────────────────────────────────────────────
    private int[][] betLines = null;
    /**
     * Holds at most one int[] at index 0. storeRedBalls and storeDanDrag replace it, and submitBet
     * and paintSavedBets read only element 0.
     */
    private Vector storedBets;
    /**
     * Multi picks. In the quick mode it is a fixed-length array sized from the typed count. In the
     * custom mode it grows and shrinks one slot at a time, and null means nothing picked.
     */
    private int[] redBalls;
    /**
     * Dan and drag picks are kept in separate arrays. The custom toggles remove a number from the
     * other array when it is added to one, so a number is never in both.
     */
    private int[] danNumbers;
    private int[] dragNumbers;
    /**
     * Bet count for the current selection. The screen shows betCount << 1 as the amount, and every
     * 100000 limit check computes ((int) betCount * multiple) << 1. For example, 8 bets at
     * multiple 3 gives 48.
     */
    private long betCount = 0;

    /**
     * Header text drawn at the top. savedTitle keeps the panel title while the rules page or a
     * submitted bet replaces it, and updateRules and onResume restore it.
     */
    private static String title;
    private static String savedTitle;
    private String errorMessage;

    // ── Bet settings ─────────────────────────────────────────────────────────
    private String issueNumber = null;
    /**
     * issueNumber and deadline are filled only through the static setters. The status line shows
     * them only when both are non-null and panelIndex is 0.
     */
    private String deadline = null;

    /**
     * Labels for the multiple field and the issue-count field. paintStatusBar draws them at y 240
     * and 263.
     */
    private String[] optionLabels = {"每期倍数：", "追号期数："};
    private Command backCommand;
    private Command okCommand;
    /**
     * Shared entry box for all numeric fields. Opening it replaces the canvas on the display.
     * commandAction decides which field the typed value goes to from gameType, stepIndex, rowIndex
     * and selectedOption when OK is pressed.
     */
    private TextBox inputBox;
    /**
     * -1 means no option field, 0 the multiple field, 1 the issue-count field. paintStatusBar
     * highlights the chosen field, and commandAction stores the typed value into it.
     */
    private int selectedOption = -1;
    /**
     * Bet multiple. commandAction keeps it in 1..50, and panel entry and most popup resets set it
     * back to 1.
     */
    private int multiple = 0;
    /**
     * Number of issues to chase. commandAction keeps it at 1 or more and applies no upper bound.
     */
    private int issueCount = 0;
    /**
     * Red-ball count for the multi modes. In the quick mode it is typed (8..16); in the custom
     * mode it follows redBalls.length after each toggle.
     */
    private int ballCount = 0;
    /**
     * Dan and drag counts. In the custom dan-drag mode a loop recomputes danCount after each
     * toggle, and the last slot decides the result: 0 if that slot is still 0, otherwise
     * danNumbers.length.
     */
    public static int danCount = 0;
    private int dragCount = 0;
    /**
     * Ids of the popup entries. Each id picks a 15-pixel strip of ballCursorImage. The single
     * modes show four entries; the others show ids 0, 1 and 3, so position 2 there shows id 3 and
     * the three-entry handlers open the rules in case 2.
     */
    private int[] menuItems = {0, 1, 2, 3};
    /**
     * Scroll page of the custom dan-drag screen. Page 0 shows both grids from the top; page 1
     * shifts everything up 110 pixels to reveal the option fields. The issue line is shown only on
     * page 0.
     */
    private int panelIndex = 0;

    // ── Sprite positions ─────────────────────────────────────────────────────
    private final int[] mascot1X = {1, 27, 75, 129, 176, 209, 200, 147, 91, 79, 138, 151};
    private final int[] mascot1Y = {166, 109, 73, 66, 91, 140, 197, 234, 216, 155, 129, 188};
    private final int[] mascot2X = {4, 36, 89, 142, 186, 207, 187, 127, 77, 88, 151, 130};
    private final int[] mascot2Y = {146, 94, 65, 68, 100, 153, 207, 232, 198, 136, 138, 193};
    private final int[] mascot3X = {9, 48, 104, 158, 196, 203, 168, 103, 69, 105, 158, 105};
    private final int[] mascot3Y = {123, 79, 60, 73, 113, 170, 218, 223, 175, 122, 158, 179};

    /**
     * Menu labels in menuIndex order. Entry i is drawn in column i % 2 at row i / 2.
     */
    private String[] playModeNames = {"单式机选", "单式自选", "复式机选", "复式自选", "胆拖机选", "胆拖自选"};
    
    private String[] rulesLines;
    /**
     * Bounds the rules view. update clamps rowIndex to 0..visibleLineCount, each page scrolls 255
     * pixels, and handleRowTouch splits the screen into this many tap bands.
     */
    private int visibleLineCount = 4;

    /**
     * Builds the shared numeric entry box with its two commands and loads the intro images. It
     * then enters STATE_LOADING, which starts the background thread and the intro timing.
     */
    public LotteryBetScreen2(MainCanvas canvas) {
        this.canvas = canvas;

        // MIDP TextBox with a maximum size of 2 and constraint 2, TextField.NUMERIC. At most two
        // digits can be typed, so entries run up to 99, and commandAction clamps them further.
        this.inputBox = new TextBox("请输入数字", "", 2, 2);
        this.backCommand = new Command("返回", Command.BACK, 1);
        this.okCommand = new Command("确定", Command.OK, 0);
        this.inputBox.addCommand(this.okCommand);
        this.inputBox.addCommand(this.backCommand);
        this.inputBox.setCommandListener(this);

        if (mascotImage1 == null) this.mascotImage1 = LotteryTicketUtil.loadImage("/newres/xiaoqiu1.png");
        if (mascotImage2 == null) this.mascotImage2 = LotteryTicketUtil.loadImage("/newres/xiaoqiu2.png");
        if (mascotImage3 == null) this.mascotImage3 = LotteryTicketUtil.loadImage("/newres/xiaoqiu3.png");
        if (logoImage == null) this.logoImage = LotteryTicketUtil.loadImage("/newres/logo.png");

        enterScreen(STATE_LOADING);
    }

    // ── State initialization ─────────────────────────────────────────────────
    private void enterScreen(byte state) {
        // enterScreen stores the state, then resets that state's fields. The game-panel branch
        // sets the layout, popup entries, soft keys and title for the chosen gameType.
        screenState = state;
        switch (state) {
            case STATE_LOADING:
                transitioning = false;
                lastFrameTime = System.currentTimeMillis();
                try {
                    // The thread is created on every entry to STATE_LOADING. A failure is only
                    // printed, which leaves the screen without the issue number and deadline.
                    queryThread = new UpdateThread(this);
                    queryThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case STATE_ERROR:
                // The message-box image is reloaded on every entry to the error state.
                tsImage = LotteryTicketUtil.loadImage("/newres/ts.png");
                MainCanvas.animating = false;
                break;

            case STATE_MAIN_MENU:
                transitioning = false;
                leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                title = "";
                menuIndex = 0;
                break;

            case STATE_GAME_PANEL:
                // Common panel reset: no option field selected, multiple 1, one issue, no bets,
                // first scroll page.
                selectedOption = -1;
                multiple = 1;
                issueCount = 1;
                betCount = 0;
                panelIndex = 0;

                switch (gameType) {
                    case TYPE_SINGLE_QUICK: // 单式机选
                        multiMode = false;
                        randomPick = true;
                        // The single quick mode starts with the transition. randomPick with
                        // multiMode false makes the finished sprite draw one line and set betCount
                        // to 1.
                        transitioning = true;
                        menuItems = new int[]{0, 1, 2, 3};
                        for (int i = 0; i < pickedNumbers.length; i++) {
                            pickedNumbers[i] = 0;
                        }
                        betLines = null;
                        title = "七乐彩单式机选";
                        leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        break;
                    case TYPE_SINGLE_CUSTOM: // 单式自选
                        menuItems = new int[]{0, 1, 2, 3};
                        for (int i = 0; i < pickedNumbers.length; i++) {
                            pickedNumbers[i] = 0;
                        }
                        columnIndex = 0;
                        rowIndex = 0;
                        betLines = null;
                        leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        title = "七乐彩单式自选";
                        break;
                    case TYPE_MULTI_QUICK: // 复式机选
                        leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                        // Three popup entries in this and the following modes. Position 2 shows
                        // item id 3, the rules entry.
                        menuItems = new int[]{0, 1, 3};
                        ballCount = 0;
                        redBalls = null;
                        multiMode = false;
                        randomPick = false;
                        transitioning = false;
                        storedBets = new Vector();
                        title = "七乐彩复式机选";
                        break;
                    case TYPE_MULTI_CUSTOM: // 复式自选
                        leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        menuItems = new int[]{0, 1, 3};
                        ballCount = 0;
                        redBalls = null;
                        multiMode = false;
                        randomPick = false;
                        transitioning = false;
                        storedBets = new Vector();
                        title = "七乐彩复式自选";
                        break;
                    case TYPE_DAN_DRAG_QUICK: // 胆拖机选
                        leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                        menuItems = new int[]{0, 1, 3};
                        danCount = 0;
                        dragCount = 0;
                        danNumbers = null;
                        dragNumbers = null;
                        multiMode = false;
                        randomPick = false;
                        transitioning = false;
                        storedBets = new Vector();
                        title = "七乐彩胆拖机选";
                        break;
                    case TYPE_DAN_DRAG_CUSTOM: // 胆拖自选
                        leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        menuItems = new int[]{0, 1, 3};
                        danCount = 0;
                        dragCount = 0;
                        danNumbers = null;
                        dragNumbers = null;
                        multiMode = false;
                        randomPick = false;
                        transitioning = false;
                        panelIndex = 0;
                        storedBets = new Vector();
                        title = "七乐彩胆拖自选";
                        break;
                }
                menuIndex = 0;
                break;

            case STATE_RULES:
                // The panel title is kept so updateRules can restore it when the rules page
                // closes.
                savedTitle = title;
                title = "七乐彩玩法说明";
                // rowIndex counts the rules pages here, from the first.
                returnRow = rowIndex;
                rowIndex = 0;
                // Splits the rules text into lines for width RULES_SIZE. paint draws them 22
                // pixels apart inside a 255-pixel-high clip.
                rulesLines = LotteryTicketUtil.wrapText("\u6295 \u6ce8\n\n    \u4e03\u4e50\u5f69\u91c7\u7528\u7ec4\u5408\u5f0f\u73a9\u6cd5\uff0c\u4ece01\u201430\u517130\u4e2a\u53f7\u7801\u4e2d\u9009\u62e97\u4e2a\u53f7\u7801\u7ec4\u5408\u4e3a\u4e00\u6ce8\u6295\u6ce8\u53f7\u7801\u3002\u6bcf\u6ce8\u91d1\u989d\u4eba\u6c11\u5e012\u5143\u3002\n    \u4e03\u4e50\u5f69\u6bcf\u5468\u9500\u552e\u4e09\u671f\uff0c\u671f\u53f7\u4ee5\u5f00\u5956\u65e5\u754c\u5b9a\uff0c\u6309\u65e5\u5386\u5e74\u5ea6\u7f16\u6392\u3002\n    \u4e03\u4e50\u5f69\u6295\u6ce8\u65b9\u6cd5\u5206\u4e3a\u81ea\u9009\u53f7\u7801\u6295\u6ce8\u548c\u673a\u9009\u53f7\u7801\u6295\u6ce8\uff0c\u6295\u6ce8\u65b9\u5f0f\u5206\u4e3a\u5355\u5f0f\u6295\u6ce8\u3001\u590d\u5f0f\u6295\u6ce8\u3001\u80c6\u62d6\u6295\u6ce8\u548c\u591a\u500d\u6295\u6ce8\u3002\n    \u81ea\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u8005\u81ea\u884c\u9009\u5b9a\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\uff1b\u673a\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u673a\u4e3a\u6295\u6ce8\u8005\u968f\u673a\u4ea7\u751f\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002\n    \u5355\u5f0f\u6295\u6ce8\u662f\u4ece30\u4e2a\u53f7\u7801\u4e2d\u9009\u62e97\u4e2a\u53f7\u7801\uff0c\u7ec4\u5408\u4e3a\u4e00\u6ce8\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\uff1b\u590d\u5f0f\u6295\u6ce8\u662f\u4ece30\u4e2a\u53f7\u7801\u4e2d\u9009\u62e98\uff0d16\u4e2a\u53f7\u7801\uff0c\u5c06\u6bcf7\u4e2a\u53f7\u7801\u7684\u7ec4\u5408\u65b9\u5f0f\u90fd\u4f5c\u4e3a\u4e00\u6ce8\u6295\u6ce8\u53f7\u7801\u7684\u591a\u6ce8\u6295\u6ce8\uff1b\u80c6\u62d6\u6295\u6ce8\u662f\u572830\u4e2a\u53f7\u7801\u4e2d\u9009\u62e91\u81f36\u4e2a\u53f7\u7801\u4f5c\u4e3a\u6bcf\u6ce8\u90fd\u6709\u7684\u80c6\u7801\uff0c\u518d\u8865\u5145\u5176\u5b83\u4e0d\u540c\u7684\u53f7\u7801\uff0c\u8fdb\u884c\u6bcf7\u4e2a\u53f7\u7801\u4e3a\u4e00\u7ec4\u7684\u591a\u6ce8\u6295\u6ce8\uff1b\u591a\u500d\u6295\u6ce8\u662f\u6307\u540c\u6837\u7684\u6295\u6ce8\u53f7\u7801\u8fdb\u884c\u591a\u6ce8\u6295\u6ce8\u3002\n\n\u8bbe \u5956\n\n    \u4e03\u4e50\u5f69\u8bbe\u5956\u5956\u91d1\u4e3a\u9500\u552e\u603b\u989d\u768450%\uff0c\u5176\u4e2d\u5f53\u671f\u5956\u91d1\u4e3a\u9500\u552e\u603b\u989d\u768449%\uff0c\u8c03\u8282\u57fa\u91d1\u4e3a\u9500\u552e\u603b\u989d\u76841%\u3002\u4e03\u4e50\u5f69\u5f53\u671f\u5956\u91d1\u8bbe\u4e03\u4e2a\u5956\u7b49\uff0c\u4e00\u81f3\u4e09\u7b49\u5956\u4e3a\u9ad8\u5956\u7b49\uff0c\u56db\u81f3\u4e03\u7b49\u5956\u4e3a\u4f4e\u5956\u7b49\u3002\u9ad8\u5956\u7b49\u91c7\u7528\u6d6e\u52a8\u8bbe\u5956\uff0c\u4f4e\u5956\u7b49\u91c7\u7528\u56fa\u5b9a\u8bbe\u5956\u3002\u5f53\u671f\u5956\u91d1\u51cf\u53bb\u5f53\u671f\u4f4e\u5956\u7b49\u5956\u91d1\u4e3a\u5f53\u671f\u9ad8\u5956\u7b49\u5956\u91d1\uff0c\u5177\u4f53\u8bbe\u5956\u5982\u4e0b\uff1a \n\u4e00\u7b49\u5956\uff1a\u5956\u91d1\u603b\u989d\u4e3a\u5f53\u671f\u9ad8\u5956\u7b49\u5956\u91d1\u768470%\uff1b \n\u4e8c\u7b49\u5956\uff1a\u5956\u91d1\u603b\u989d\u4e3a\u5f53\u671f\u9ad8\u5956\u7b49\u5956\u91d1\u768410%\uff1b \n \u4e09\u7b49\u5956\uff1a\u5956\u91d1\u603b\u989d\u4e3a\u5f53\u671f\u9ad8\u5956\u7b49\u5956\u91d1\u768420%\uff1b\n\u56db\u7b49\u5956\uff1a\u5355\u6ce8\u5956\u91d1\u989d\u56fa\u5b9a\u4e3a200\u5143\uff1b\n\u4e94\u7b49\u5956\uff1a\u5355\u6ce8\u5956\u91d1\u989d\u56fa\u5b9a\u4e3a50\u5143\uff1b \n\u516d\u7b49\u5956\uff1a\u5355\u6ce8\u5956\u91d1\u989d\u56fa\u5b9a\u4e3a10\u5143\uff1b\n\u4e03\u7b49\u5956\uff1a\u5355\u6ce8\u5956\u91d1\u989d\u56fa\u5b9a\u4e3a5\u5143\u3002", RULES_SIZE);

                // No left soft key on the rules page; only the back image on the right is drawn.
                leftButtonImage = null;
                rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                break;
        }
    }

    // ── Paint ────────────────────────────────────────────────────────────────
    private void paintContent(Graphics g) {
        // Draws the game panel for the current gameType and stepIndex. paint also calls this under
        // the error overlay, so the panel stays visible behind the message.
        if (title != null) {
            g.setColor(0x000000);
            g.drawString(title, 120, 6, Graphics.HCENTER | Graphics.TOP);
        }

        switch (gameType) {
            case TYPE_SINGLE_QUICK:
                paintBetLines(g);
                break;
            case TYPE_SINGLE_CUSTOM: {
                switch (stepIndex) {
                    case 0:
                        g.setColor(0xFF0000);
                        // The divider stops three half-characters either side of the centre, which
                        // leaves room for the three-character label between the two halves.
                        g.drawLine(10, 70, 120 - MainCanvas.charWidth * 3 / 2, 70);
                        g.drawString("选号区", 120, 61, Graphics.HCENTER | Graphics.TOP);
                        g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 70, 230, 70);

                        for (int row = 0; row < 3; row++) {
                            for (int col = 0; col < 10; col++) {
                                // Maps a grid cell to a ball number 1..30. For example, row 2
                                // column 4 gives 2*10 + 5 = 25.
                                int ballNum = row * 10 + (col + 1);
                                if (!containsNumber(pickedNumbers, ballNum)) {
                                    if (redBallImage != null) {
                                        g.drawImage(redBallImage, 10 + col * 22, 90 + row * 22, 0);
                                    }
                                } else {
                                    if (yellowBallImage != null) {
                                        g.drawImage(yellowBallImage, 10 + col * 22, 90 + row * 22, 0);
                                    }
                                }
                                if (numberImage != null) {
                                    LotteryTicketUtil.drawImageNumber(g, ballNum, numberImage,
                                            10 + col * 22 + 4, 90 + row * 22 + 7, 0);
                                }
                            }
                        }

                        if (selectImage != null) {
                            // When rowIndex is 3 or 4 the cursor is on an option field, so no ball
                            // frame is drawn.
                            if (rowIndex <= 2) {
                                g.drawImage(selectImage,
                                        10 + 22 * columnIndex - 1,
                                        90 + 22 * rowIndex - 2, 0);
                            }
                        }

                        LotteryTicketUtil.resetClip(g);
                        paintStatusBar(g, 0);

                        if (menuOpen) {
                            paintPopupMenu(g);
                        }
                        break;
                    case 1:
                        paintBetLines(g);
                        break;
                }
                break;
            }
            case TYPE_MULTI_QUICK: {
                switch (stepIndex) {
                    case 0:
                        g.setColor(0x000000);
                        g.drawString("请输入红球个数(范围8~16)", 14, 80, 0);
                        g.setColor(0x97D1F6);
                        g.fillRoundRect(14, 100, 205, 27, 4, 4);
                        // The count box is darker while the cursor is on it (rowIndex 0) and
                        // lighter otherwise.
                        if (rowIndex == 0) {
                            g.setColor(0x6D696A);
                        } else {
                            g.setColor(0xA1A1A1);
                        }
                        g.fillRoundRect(15, 100, 205, 25, 4, 4);
                        
                        g.setColor(0xFFFF00);

                        // Centres the text vertically in the 27-pixel box. For example, a 15-pixel
                        // font gives an offset of (27 - 15) / 2 = 6.
                        g.drawString("" + ballCount, 120,
                                100 + (27 - MainCanvas.font.getHeight()) / 2,
                                Graphics.HCENTER | Graphics.TOP);
                        if (menuOpen) {
                            paintPopupMenu(g);
                        }
                        break;
                    case 1:
                        paintSavedBets(g);
                        break;
                }
                break;
            }
            case TYPE_MULTI_CUSTOM: {
                paintRedBallGrid(g);
                break;
            }
            case TYPE_DAN_DRAG_QUICK: {
                switch (stepIndex) {
                    case 0:
                        g.setColor(0x000000);
                        g.drawString("请输入胆码个数(范围1~6):", 14, 90, 0);
                        g.drawString("请输入拖码个数(范围1~20):", 14, 157, 0);
                        g.setColor(0x97D1F6);
                        g.fillRoundRect(14, 110, 205, 27, 4, 4);
                        g.fillRoundRect(14, 177, 205, 27, 4, 4);
                        g.setColor(0xA1A1A1);
                        g.fillRoundRect(15, 110, 205, 25, 4, 4);
                        g.fillRoundRect(14, 177, 205, 27, 4, 4);

                        // The darker fill is drawn over the lighter one on the field rowIndex
                        // points at: 0 is the dan count, 1 the drag count.
                        if (rowIndex == 0) {
                            g.setColor(0x6D696A);
                            g.fillRoundRect(15, 110, 205, 25, 4, 4);
                        } else if (rowIndex == 1) {
                            g.setColor(0x6D696A);
                            g.fillRoundRect(14, 177, 205, 27, 4, 4);
                        }
                        
                        g.setColor(0xFFFF00);
                        g.drawString("" + danCount, 120,
                                110 + (27 - MainCanvas.font.getHeight()) / 2,
                                Graphics.HCENTER | Graphics.TOP);
                        g.drawString("" + dragCount, 120,
                                177 + (27 - MainCanvas.font.getHeight()) / 2,
                                Graphics.HCENTER | Graphics.TOP);
                        g.setColor(0x000000);
                        g.drawString("胆码与拖码之和在8~26之间", 120, 60, Graphics.HCENTER | Graphics.TOP);
                        break;
                    case 1:
                        paintSavedBets(g);
                        break;
                }
                break;
            }
            case TYPE_DAN_DRAG_CUSTOM: {
                paintDanDragGrid(g);
                break;
            }
        }
    }

    /**
     * Draws the issue line, the bet total and the two option fields with their values.
     * selectedOption decides which field gets the darker highlight.
     */
    private void paintStatusBar(Graphics g, int paintMode) {
        g.setColor(0x000000);
        
        if (issueNumber != null && deadline != null && panelIndex == 0) {
            g.drawString("第" + issueNumber + "期截止时间为：" + deadline, 10, 30, 0);
        }
        
        // Each bet is shown at 2, so the amount is betCount << 1. For example, 8 bets shows 16.
        g.drawString("共" + betCount + "注，金额" + (betCount << 1) + "元",
                120, 217, Graphics.HCENTER | Graphics.TOP);
        
        g.setColor(0x000000);
        g.drawString(optionLabels[0], 10, 240, 0);
        g.drawString(optionLabels[1], 10, 263, 0);
        
        g.setColor(0x97D1F6);
        // Both field boxes start four character widths right of x 10. The typed value is centred
        // 37 pixels in, half of the 74-pixel width.
        g.fillRoundRect(10 + 4 * MainCanvas.charWidth, 240, 74, 21, 4, 4);
        g.fillRoundRect(10 + 4 * MainCanvas.charWidth, 263, 74, 21, 4, 4);
        
        g.setColor(0xA1A1A1);
        g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 241, 74, 19, 4, 4);
        g.fillRoundRect(10 + 4 * MainCanvas.charWidth, 264, 74, 19, 4, 4);
        
        if (selectedOption == 0) {
            g.setColor(0x6D696A);
            g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 241, 74, 19, 4, 4);
        } else if (selectedOption == 1) {
            g.setColor(0x6D696A);
            g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 264, 74, 19, 4, 4);
        }
        
        g.setColor(0xFFFF00);
        g.drawString("" + multiple, 10 + 4 * MainCanvas.charWidth + 1 + 37, 241, Graphics.HCENTER | Graphics.TOP);
        g.drawString("" + issueCount, 10 + 4 * MainCanvas.charWidth + 1 + 37, 264, Graphics.HCENTER | Graphics.TOP);
        
        g.setColor(0x000000);
        g.drawString("(最大50倍)", 10 + 4 * MainCanvas.charWidth + 74, 240, 0);
    }

    /**
     * Grid for the custom multi mode. It is the single-pick grid moved 10 pixels lower, with
     * redBalls deciding which balls are drawn yellow.
     */
    private void paintRedBallGrid(Graphics g) {
        if (stepIndex == 0) {
            g.setColor(0xFF0000);
            g.drawLine(10, 80, 120 - MainCanvas.charWidth * 3 / 2, 80);
            g.drawString("选号区", 120, 71, Graphics.HCENTER | Graphics.TOP);
            g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 80, 230, 80);

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 10; col++) {
                    int ballNum = row * 10 + (col + 1);
                    if (!containsNumber(redBalls, ballNum)) {
                        if (redBallImage != null) {
                            g.drawImage(redBallImage, 10 + col * 22, 100 + row * 22, 0);
                        }
                    } else {
                        if (yellowBallImage != null) {
                            g.drawImage(yellowBallImage, 10 + col * 22, 100 + row * 22, 0);
                        }
                    }
                    if (numberImage != null) {
                        LotteryTicketUtil.drawImageNumber(g, ballNum, numberImage,
                                10 + col * 22 + 4, 100 + row * 22 + 7, 0);
                    }
                }
            }

            if (selectImage != null) {
                if (rowIndex <= 2) {
                    g.drawImage(selectImage,
                            10 + 22 * columnIndex - 1,
                            100 + 22 * rowIndex - 2, 0);
                }
            }

            LotteryTicketUtil.resetClip(g);
            g.setColor(0x000000);
            g.drawString("至少选择8个以上红球", 120, 50, Graphics.HCENTER | Graphics.TOP);
            paintStatusBar(g, 0);
            if (menuOpen) {
                paintPopupMenu(g);
            }
        }
    }

    /**
     * Two 3×10 grids for the custom dan-drag mode, dan on top and drag 100 pixels below.
     * panelIndex 1 scrolls both up 110 pixels. For example, on page 1 the drag grid starts at 100
     * - 110 + 100 = 90.
     */
    private void paintDanDragGrid(Graphics g) {
        if (stepIndex == 0) {
            int scrollOffset = 0;
            if (panelIndex == 0) {
                scrollOffset = 0;
            } else if (panelIndex == 1) {
                scrollOffset = 110;
            }
            // Keeps drawing below the title row. The clip is set again after each number, because
            // the number drawing changes the clip.
            g.setClip(0, 30, 240, 290);
            int gridBase = 100 - scrollOffset;

            g.setColor(0xFF0000);
            g.drawLine(10, 80 - scrollOffset, 120 - MainCanvas.charWidth * 3 / 2, 80 - scrollOffset);
            g.drawString("胆码区", 120, 71 - scrollOffset, Graphics.HCENTER | Graphics.TOP);
            g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 80 - scrollOffset, 230, 80 - scrollOffset);

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 10; col++) {
                    int ballNum = row * 10 + (col + 1);
                    if (!containsNumber(danNumbers, ballNum)) {
                        if (redBallImage != null) {
                            g.drawImage(redBallImage, 10 + col * 22, gridBase + row * 22, 0);
                        }
                    } else {
                        if (yellowBallImage != null) {
                            g.drawImage(yellowBallImage, 10 + col * 22, gridBase + row * 22, 0);
                        }
                    }
                    if (numberImage != null) {
                        LotteryTicketUtil.drawImageNumber(g, ballNum, numberImage,
                                10 + col * 22 + 4, gridBase + row * 22 + 7, 0);
                        g.setClip(0, 30, 240, 290);
                    }
                    // The dan cursor frame is drawn only while rowIndex is 0..2; the drag frame
                    // further down only for 3..5.
                    if (selectImage != null && rowIndex >= 0 && rowIndex <= 2) {
                        g.drawImage(selectImage,
                                10 + 22 * columnIndex - 1,
                                gridBase + 22 * rowIndex, 0);
                    }
                }
            }

            g.setColor(0xFF0000);
            g.drawLine(10, 180 - scrollOffset, 120 - MainCanvas.charWidth * 3 / 2, 180 - scrollOffset);
            g.drawString("拖码区", 120, 171 - scrollOffset, Graphics.HCENTER | Graphics.TOP);
            g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 180 - scrollOffset, 230, 180 - scrollOffset);

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 10; col++) {
                    int ballNum = row * 10 + (col + 1);
                    if (!containsNumber(dragNumbers, ballNum)) {
                        if (redBallImage != null) {
                            g.drawImage(redBallImage, 10 + col * 22, gridBase + row * 22 + 100, 0);
                        }
                    } else {
                        if (yellowBallImage != null) {
                            g.drawImage(yellowBallImage, 10 + col * 22, gridBase + row * 22 + 100, 0);
                        }
                    }
                    if (numberImage != null) {
                        LotteryTicketUtil.drawImageNumber(g, ballNum, numberImage,
                                10 + col * 22 + 4, gridBase + row * 22 + 7 + 100, 0);
                        g.setClip(0, 30, 240, 290);
                    }
                    if (selectImage != null && rowIndex >= 3 && rowIndex <= 5) {
                        g.drawImage(selectImage,
                                10 + 22 * columnIndex - 1,
                                gridBase + 22 * (rowIndex - 3) - 2 + 100, 0);
                    }
                }
            }

            // Page 0 shows the sum hint and the bet total near the bottom. Page 1 shows the full
            // status bar with the option fields.
            if (panelIndex == 0) {
                g.setColor(0x000000);
                g.drawString("胆码与拖码之和在8 ~ 26之间", 120, 50, Graphics.HCENTER | Graphics.TOP);
                g.drawString("共" + betCount + "注，金额" + (betCount << 1) + "元",
                        120, 275, Graphics.HCENTER | Graphics.TOP);
            } else if (panelIndex == 1) {
                paintStatusBar(g, 0);
            }

            if (menuOpen) {
                paintPopupMenu(g);
            }

            // Two-page scroll bar on the right edge, positioned by panelIndex.
            LotteryTicketUtil.drawScrollBar(g, 232, 42, 8, 243, panelIndex, 2);
        }
    }

    /**
     * Draws the background, then the content for screenState, then the error overlay over the
     * panel. Last it draws either the soft keys or, while transitioning, the sprite over a
     * full-screen fill that hides everything drawn before it.
     */
    public final void paint(Graphics g) {
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        }

        switch (screenState) {
            case STATE_LOADING:
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);

                // The position arrays hold 12 entries, so frames 0..11 move the mascots and frames
                // 12..18 show the logo.
                if (introFrame > 11) {
                    if (logoImage != null) {
                        g.drawImage(logoImage, 88, 134, 0);
                    }
                } else {
                    if (mascotImage1 != null) {
                        g.drawImage(mascotImage1, mascot1X[introFrame], mascot1Y[introFrame], 0);
                    }
                    if (mascotImage2 != null) {
                        g.drawImage(mascotImage2, mascot2X[introFrame], mascot2Y[introFrame], 0);
                    }
                    if (mascotImage3 != null) {
                        g.drawImage(mascotImage3, mascot3X[introFrame], mascot3Y[introFrame], 0);
                    }
                }
                break;

            case STATE_MAIN_MENU: {
                // ========== 游戏类型选择界面 ==========
                int[] menuXPositions = {30, 150};
                // The highlight sits 26 pixels left of its label and 4 pixels above the label's
                // row. For example, menuIndex 3 gives x 124 and y 76 + 2*25 = 126 before the
                // canvas offsets, which match the touch regions in update.
                if (titleBgImage != null) {
                    g.drawImage(titleBgImage, 0, 0, 0);
                }
                if (menuIndex % 2 == 0) {
                    g.drawImage(titleSelImage, -26 + menuXPositions[menuIndex % 2] + MainCanvas.highlightOffsetX,
                            76 + menuIndex * 25 + MainCanvas.highlightOffsetY, 0);
                } else if (menuIndex % 2 == 1) {
                    g.drawImage(titleSelImage, -26 + menuXPositions[menuIndex % 2] + MainCanvas.highlightOffsetX,
                            76 + (menuIndex - 1) * 25 + MainCanvas.highlightOffsetY, 0);
                }
                // Labels are placed 25 pixels per index, using the even index of the pair. For
                // example, entries 4 and 5 both sit at y 80 + 100 = 180.
                for (int i = 0; i < playModeNames.length; i++) {
                    if (i % 2 == 0) {
                        LotteryTicketUtil.drawOutlinedText(g, playModeNames[i],
                                menuXPositions[i % 2], 80 + i * 25, 0xB352C5, 0xFFE779, 0);
                    } else if (i % 2 == 1) {
                        LotteryTicketUtil.drawOutlinedText(g, playModeNames[i],
                                menuXPositions[i % 2], 80 + 25 * (i - 1), 0xB352C5, 0xFFE779, 0);
                    }
                }
                break;
            }

            case STATE_GAME_PANEL:
                paintContent(g);
                break;

            case STATE_RULES:
                if (title != null) {
                    g.setColor(0x000000);
                    g.drawString(title, 120, 6, Graphics.HCENTER | Graphics.TOP);
                }

                g.setClip(4, 35, 232, 255);
                g.setColor(0x000000);

                for (int i = 0; i < rulesLines.length; i++) {
                    g.drawString(rulesLines[i], 15, 40 + i * 22 - rowIndex * 255, 0);
                }

                // The scroll bar appears only when there are more lines than visibleLineCount.
                if (rulesLines.length > visibleLineCount) {
                    LotteryTicketUtil.drawScrollBar(g, 232, 42, 8, 255, rowIndex, visibleLineCount);
                }

                LotteryTicketUtil.resetClip(g);
                break;
        }

        // The overlay is painted after the state's own drawing, so the message sits on top of the
        // panel it came from.
        if (screenState == STATE_ERROR) {
            paintContent(g);
            MainCanvas.bandAlpha = 88;
            MainCanvas.drawFadeBand(g, 0, 36, 100, 168, 120);

            if (tsImage != null) {
                g.drawImage(tsImage, 120, 150, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0x000000);
                g.drawString(errorMessage, 120, 151, Graphics.HCENTER | Graphics.TOP);
            }
        }

        LotteryTicketUtil.resetClip(g);

        // Soft keys are anchored to the bottom corners using each image's own size.
        if (!transitioning) {
            if (leftButtonImage != null) {
                g.drawImage(leftButtonImage, 0, 320 - leftButtonImage.getHeight(), 0);
            }
            if (rightButtonImage != null) {
                g.drawImage(rightButtonImage,
                        240 - rightButtonImage.getWidth(),
                        320 - rightButtonImage.getHeight(), 0);
            }
        } else {
            LotteryTicketUtil.resetClip(g);
            if (sprite != null) {
                g.setColor(0x860409);
                g.fillRect(0, 0, 240, 320);
                sprite.paint(g, 120, 160);
            }
        }
    }

    /**
     * A null array counts as containing nothing, so a grid with no picks yet draws every ball as
     * unpicked.
     */
    private static boolean containsNumber(int[] arr, int value) {
        if (arr == null) return false;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == value) return true;
        }
        return false;
    }

    /**
     * sortArray sorts pickedNumbers in place, so the line is stored in ascending order. Each line
     * is copied into betLines, so later changes to pickedNumbers leave saved lines untouched.
     */
    private void saveBetLine() {
        pickedNumbers = sortArray(pickedNumbers);
        if (betLines == null) {
            betLines = new int[1][7];
            System.arraycopy(pickedNumbers, 0, betLines[0], 0, 7);
        } else if (multiMode) {
            // Grows betLines by one: it copies the existing lines into a new array one row longer
            // and puts the new line last. For example, 3 lines become 4.
            int[][] saved = new int[betLines.length][7];
            for (int i = 0; i < betLines.length; i++) {
                System.arraycopy(betLines[i], 0, saved[i], 0, 7);
            }
            betLines = null;
            betLines = new int[saved.length + 1][7];
            for (int i = 0; i < saved.length; i++) {
                System.arraycopy(saved[i], 0, betLines[i], 0, 7);
            }
            System.arraycopy(pickedNumbers, 0, betLines[saved.length], 0, 7);
        } else {
            betLines = null;
            betLines = new int[1][7];
            System.arraycopy(pickedNumbers, 0, betLines[0], 0, 7);
        }
    }

    /**
     * Sorts the picks and makes them the only element of storedBets, the form submitBet(1) and
     * paintSavedBets read.
     */
    private void storeRedBalls() {
        if (redBalls != null) {
            redBalls = sortArray(redBalls);
            storedBets.removeAllElements();
            storedBets.addElement(redBalls);
        }
    }

    /**
     * Stores the sorted dan numbers followed by the sorted drag numbers in one array. Readers
     * split it at danCount. For example, dan {5, 2} and drag {9, 1, 30} become {2, 5, 1, 9, 30}.
     */
    private void storeDanDrag() {
        if (danNumbers != null && dragNumbers != null) {
            danNumbers = sortArray(danNumbers);
            dragNumbers = sortArray(dragNumbers);
            int[] merged = new int[danNumbers.length + dragNumbers.length];
            for (int i = 0; i < merged.length; i++) {
                if (i < danNumbers.length) {
                    merged[i] = danNumbers[i];
                } else {
                    merged[i] = dragNumbers[i - danNumbers.length];
                }
            }
            storedBets.removeAllElements();
            storedBets.addElement(merged);
        }
    }

    // ── Utility methods ──────────────────────────────────────────────────────
    private static int[] appendZero(int[] arr) {
        // Returns a new array one longer, with 0 in the last slot; null gives {0}. Callers then
        // fill the first 0 slot, so the new number goes at the end.
        int[] result;
        if (arr == null) {
            result = new int[1];
            result[0] = 0;
        } else {
            int[] copy = new int[arr.length];
            System.arraycopy(arr, 0, copy, 0, arr.length);
            result = new int[copy.length + 1];
            System.arraycopy(copy, 0, result, 0, copy.length);
            result[copy.length] = 0;
        }
        return result;
    }

    /**
     * Returns a new array without the element at index. The result is null when the array has one
     * element or the index is outside it, and callers treat null as no picks. For example, {3, 8,
     * 12} with index 1 gives {3, 12}.
     */
    private static int[] removeAt(int[] arr, int index) {
        int[] result = arr;
        if (arr != null) {
            int[] copy = new int[arr.length];
            System.arraycopy(arr, 0, copy, 0, arr.length);
            result = null;
            if (copy.length != 1 && index < copy.length && index >= 0) {
                result = new int[copy.length - 1];
                for (int i = 0; i < result.length; i++) {
                    if (i < index) {
                        result[i] = copy[i];
                    } else {
                        result[i] = copy[i + 1];
                    }
                }
            }
        }
        return result;
    }

    /**
     * Ascending exchange sort done in place; it returns the same array it was given. Callers only
     * pass non-null arrays.
     */
    private static int[] sortArray(int[] arr) {
        int[] result = arr;
        for (int i = 0; i < result.length; i++) {
            for (int j = i + 1; j < result.length; j++) {
                if (result[i] > result[j]) {
                    int temp = result[i];
                    result[i] = result[j];
                    result[j] = temp;
                }
            }
        }
        return result;
    }

    // ── Random number generation ─────────────────────────────────────────────
    private static int[] randomDistinct(int count, int min, int max) {
        // Fills count slots with values from LotteryTicketUtil.randomInt(1, 30) made non-negative
        // with Math.abs. It redraws a slot whenever the value already appears earlier, by stepping
        // i back, so the result has count distinct values. Callers pass lengths from the typed
        // ranges, at most 16.
        int[] result = new int[count];
        for (int i = 0; i < result.length; i++) {
            result[i] = Math.abs(LotteryTicketUtil.randomInt(1, 30));
            for (int j = 0; j < i; j++) {
                if (result[i] == result[j]) {
                    i--;
                    break;
                }
            }
        }
        return result;
    }

    // ── Update/tick ───────────────────────────────────────────────────────────
    public final void update() {
        // One tick of input and animation for the current state. Touch is handled first and turned
        // into key flags, then the key handlers consume the flags.
        switch (screenState) {
            case STATE_LOADING: {
                long now = System.currentTimeMillis();
                // Frames advance only after more than 60 ms. After frame 18 the intro is done, so
                // about 19 such steps, at least 1.14 s, pass before the main menu.
                if (now - lastFrameTime > 60L) {
                    introFrame++;
                    if (introFrame > 18) {
                        introFrame = 0;

                        // Intro images are released before the panel images load.
                        if (backgroundImage != null) backgroundImage = null;
                        if (mascotImage1 != null) mascotImage1 = null;
                        if (mascotImage2 != null) mascotImage2 = null;
                        if (mascotImage3 != null) mascotImage3 = null;
                        if (logoImage != null) logoImage = null;
                        // The sprite is created only if it is not already there.
                        if (sprite == null) sprite = new SpriteX("/newres/jx.sprite", "/newres/jx.png");

                        if (backgroundImage == null) backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                        if (selectBarImage == null) selectBarImage = LotteryTicketUtil.loadImage("/newres/b1.png");
                        if (redBallImage == null) redBallImage = LotteryTicketUtil.loadImage("/newres/redball.png");
                        if (numberImage == null) numberImage = LotteryTicketUtil.loadImage("/newres/number.png");
                        if (selectImage == null) selectImage = LotteryTicketUtil.loadImage("/newres/select.png");
                        if (yellowBallImage == null) yellowBallImage = LotteryTicketUtil.loadImage("/newres/yellowball.png");
                        if (ss2Image == null) ss2Image = LotteryTicketUtil.loadImage("/newres/ss2.png");
                        if (choiceBgImage == null) choiceBgImage = LotteryTicketUtil.loadImage("/newres/choicebackground.png");
                        if (ballCursorImage == null) ballCursorImage = LotteryTicketUtil.loadImage("/newres/ssqii000.png");
                        if (titleSelImage == null) titleSelImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
                        if (titleBgImage == null) titleBgImage = LotteryTicketUtil.loadImage("/newres/fc3.png");

                        enterScreen(STATE_MAIN_MENU);
                    }
                    // The timestamp is taken after the branch, so the next frame is timed from
                    // after any image loading.
                    lastFrameTime = System.currentTimeMillis();
                }
                break;
            }

            case STATE_ERROR:
                // A tap on the message box counts as the select key.
                if (canvas.touchPending) {
                    if (MainCanvas.isInRegion(40, 150, 160, 22)) {
                        MainCanvas.selectKey = true;
                    }
                    canvas.touchPending = false;
                }

                if (MainCanvas.selectKey || MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    // Goes back to the saved state without enterScreen, so that state's picks and
                    // counts are not reset.
                    screenState = returnState;
                }
                break;

            case STATE_MAIN_MENU:
                if (canvas.touchPending) {
                    // Three rows of two touch targets, 50 pixels apart as the rows are drawn. A
                    // tap sets cancelKey, which confirms the choice in the same tick.
                    for (int i = 0; i < 3; i++) {
                        if (MainCanvas.isInRegion(4, 75 + i * 50, 100, 26)) {
                            menuIndex = i << 1;
                            MainCanvas.cancelKey = true;
                        } else if (MainCanvas.isInRegion(124, 75 + i * 50, 100, 26)) {
                            menuIndex = (i << 1) + 1;
                            MainCanvas.cancelKey = true;
                        }
                    }
                    canvas.touchPending = false;
                }

                // OK leaves this screen: the panel images and soft keys are released and the
                // canvas switches to state 3.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();

                    if (sprite != null) sprite = null;
                    if (selectBarImage != null) selectBarImage = null;
                    if (redBallImage != null) redBallImage = null;
                    if (numberImage != null) numberImage = null;
                    if (selectImage != null) selectImage = null;
                    if (yellowBallImage != null) yellowBallImage = null;
                    if (ss2Image != null) ss2Image = null;
                    if (choiceBgImage != null) choiceBgImage = null;
                    if (leftButtonImage != null) leftButtonImage = null;
                    if (rightButtonImage != null) rightButtonImage = null;
                    if (tsImage != null) tsImage = null;
                    if (ballCursorImage != null) ballCursorImage = null;
                    if (titleSelImage != null) titleSelImage = null;
                    if (titleBgImage != null) titleBgImage = null;

                    canvas.suppressPaint = false;
                    canvas.switchState(3);
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    // Right moves within the row's pair and wraps. The checks run in order, but
                    // each result stays inside its own pair, so only one check changes it. For
                    // example, 1 becomes 0 and 3 becomes 2.
                    if (menuIndex == 0 || menuIndex == 1) {
                        menuIndex++;
                        if (menuIndex > 1) menuIndex = 0;
                    }
                    if (menuIndex == 2 || menuIndex == 3) {
                        menuIndex++;
                        if (menuIndex > 3) menuIndex = 2;
                    }
                    if (menuIndex == 4 || menuIndex == 5) {
                        menuIndex++;
                        if (menuIndex > 5) menuIndex = 4;
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    // Down steps two positions in the same column and wraps. For example, 4
                    // becomes 6, then 0; 5 becomes 7, then 1.
                    if (menuIndex % 2 == 0) {
                        menuIndex += 2;
                        if (menuIndex > 4) menuIndex = 0;
                    }
                    if (menuIndex % 2 == 1) {
                        menuIndex += 2;
                        if (menuIndex > 5) menuIndex = 1;
                    }
                } else if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    if (menuIndex == 0 || menuIndex == 1) {
                        menuIndex--;
                        if (menuIndex < 0) menuIndex = 1;
                    }
                    if (menuIndex == 2 || menuIndex == 3) {
                        menuIndex--;
                        if (menuIndex < 2) menuIndex = 3;
                    }
                    if (menuIndex == 4 || menuIndex == 5) {
                        menuIndex--;
                        if (menuIndex < 4) menuIndex = 5;
                    }
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    // Up steps two positions back and wraps to the last row of the column. For
                    // example, 0 becomes 4 and 1 becomes 5.
                    if (menuIndex % 2 == 0) {
                        menuIndex -= 2;
                        if (menuIndex < 0) menuIndex = 4;
                    }
                    if (menuIndex % 2 == 1) {
                        menuIndex -= 2;
                        if (menuIndex <= 0) menuIndex = 5;
                    }
                } else if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    // The chosen entry becomes gameType. The cursor, step and picks are cleared
                    // before the panel is set up.
                    gameType = menuIndex;
                    columnIndex = 0;
                    rowIndex = 0;
                    stepIndex = 0;
                    multiple = 1;
                    for (int i = 0; i < pickedNumbers.length; i++) {
                        pickedNumbers[i] = 0;
                    }
                    enterScreen(STATE_GAME_PANEL);
                }
                break;

            case STATE_GAME_PANEL:
                // The draw waits for the transition, so the numbers appear only after the
                // animation. loopCount is reset so the sprite can run again next time.
                if (transitioning && sprite != null) {
                    sprite.update();
                    if (sprite.finished) {
                        transitioning = false;
                        sprite.loopCount = 0;

                        if (randomPick) {
                            if (!multiMode) {
                                // Draws seven distinct numbers by retrying duplicates, then stores
                                // them as the only line with one bet.
                                for (int i = 0; i < 7; i++) {
                                    pickedNumbers[i] = Math.abs(LotteryTicketUtil.randomInt(1, 30));
                                    for (int j = 0; j < i; j++) {
                                        if (pickedNumbers[i] == pickedNumbers[j]) {
                                            i--;
                                            break;
                                        }
                                    }
                                }
                                betCount = 1;
                                saveBetLine();
                            } else {
                                // Five lines in a row. multiMode is true here, so saveBetLine
                                // appends each one, and betCount becomes 5.
                                for (int t = 0; t < 5; t++) {
                                    for (int i = 0; i < 7; i++) {
                                        pickedNumbers[i] = Math.abs(LotteryTicketUtil.randomInt(1, 30));
                                        for (int j = 0; j < i; j++) {
                                            if (pickedNumbers[i] == pickedNumbers[j]) {
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                    saveBetLine();
                                }
                                betCount = 5;
                            }
                        }
                    }
                }

                switch (gameType) {
                    // Cases follow gameType. Case 1, the custom single mode, uses
                    // handleRedBallTouch and updateMultiMode for its 7-ball grid.
                    case 0:
                        if (canvas.touchPending) {
                            handleSingleListTouch();
                            canvas.touchPending = false;
                        }
                        updateSingleMode();
                        break;
                    case 1:
                        if (canvas.touchPending) {
                            handleRedBallTouch();
                            canvas.touchPending = false;
                        }
                        updateMultiMode();
                        break;
                    case 2:
                        if (canvas.touchPending) {
                            switch (stepIndex) {
                                case 0:
                                    // A tap on the count box selects it and fires select, which
                                    // opens the entry box.
                                    if (MainCanvas.isInRegion(14, 100, 205, 27)) {
                                        rowIndex = 0;
                                        MainCanvas.selectKey = true;
                                    }
                                    break;
                                case 1:
                                    if (menuOpen) {
                                        handleMenuTouch();
                                    } else {
                                        handleOptionTouch(0);
                                    }
                                    break;
                            }
                            canvas.touchPending = false;
                        }
                        updateRedBallInput();
                        break;
                    case 3:
                        if (canvas.touchPending) {
                            if (menuOpen) {
                                handleMenuTouch();
                            } else {
                                handleRedBallTouch();
                            }
                            canvas.touchPending = false;
                        }
                        updateRedBallCustom();
                        break;
                    case 4:
                        if (canvas.touchPending) {
                            switch (stepIndex) {
                                case 0:
                                    if (MainCanvas.isInRegion(14, 110, 205, 27)) {
                                        rowIndex = 0;
                                        MainCanvas.selectKey = true;
                                    }
                                    if (MainCanvas.isInRegion(14, 177, 205, 27)) {
                                        rowIndex = 1;
                                        MainCanvas.selectKey = true;
                                    }
                                    break;
                                case 1:
                                    if (menuOpen) {
                                        handleMenuTouch();
                                    } else {
                                        handleOptionTouch(0);
                                    }
                                    break;
                            }
                            canvas.touchPending = false;
                        }
                        updateDanDragInput();
                        break;
                    case 5:
                        if (canvas.touchPending) {
                            handleDanDragTouch();
                            canvas.touchPending = false;
                        }
                        updateDanDragCustom();
                        break;
                    case 6:
                        if (canvas.touchPending) {
                            handleRowTouch();
                            canvas.touchPending = false;
                        }
                        updateRules();
                        break;
                }
                break;

            case STATE_RULES:
                if (canvas.touchPending) {
                    handleRowTouch();
                    canvas.touchPending = false;
                }
                updateRules();
                break;
        }
    }

    /**
     * Key handling for the single quick mode's list of lines. Rows 0..limit are lines, limit + 1
     * is the multiple field and limit + 2 the issue field, where limit is min(betLines.length - 1,
     * 5), or 0 with no lines. For example, 5 lines give limit 4, so the fields are rows 5 and 6.
     */
    private void updateSingleMode() {
        if (stepIndex == 0) {
            if (!menuOpen) {
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    // OK submits the lines as single bets.
                    submitBet(0);
                } else if (MainCanvas.cancelKey) {
                    // Cancel opens the popup and shows the cancel image on the right key.
                    MainCanvas.clearKeyFlags();
                    popupIndex = 0;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                    menuOpen = true;
                } else if (MainCanvas.downKey || MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex++;
                    int limit = betLines == null ? 0 : 5 >= betLines.length - 1 ? betLines.length - 1 : 5;
                    if (rowIndex > limit + 2) rowIndex = 0;
                    if (rowIndex == limit + 1) {
                        selectedOption = 0;
                    } else if (rowIndex == limit + 2) {
                        selectedOption = 1;
                    } else {
                        selectedOption = -1;
                    }
                } else if (MainCanvas.upKey || MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex--;
                    int limit = betLines == null ? 0 : 5 >= betLines.length - 1 ? betLines.length - 1 : 5;
                    if (rowIndex < 0) rowIndex = limit + 2;
                    if (rowIndex == limit + 1) {
                        selectedOption = 0;
                    } else if (rowIndex == limit + 2) {
                        selectedOption = 1;
                    } else {
                        selectedOption = -1;
                    }
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    int limit = betLines == null ? 0 : 5 >= betLines.length - 1 ? betLines.length - 1 : 5;
                    // Select opens the entry box only on the two option rows.
                    if (rowIndex > limit && (selectedOption == 0 || selectedOption == 1)) {
                        inputBox.setString("");
                        iApp.display.setCurrent(inputBox);
                    }
                }
            } else {
                // OK closes the popup and restores the right soft key.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    menuOpen = false;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    return;
                }
                if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex++;
                    if (popupIndex > menuItems.length - 1) {
                        popupIndex = 0;
                    }
                    return;
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex--;
                    if (popupIndex < 0) {
                        popupIndex = menuItems.length - 1;
                    }
                    return;
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    // Entries by position: 0 goes to the main menu, 1 re-draws the focused line, 2
                    // draws five new lines, 3 opens the rules.
                    switch (popupIndex) {
                        case 0:
                            enterScreen(STATE_MAIN_MENU);
                            break;
                        case 1:
                            // transitioning with randomPick false only plays the animation; the
                            // new line is drawn here straight away.
                            multiMode = false;
                            randomPick = false;
                            transitioning = true;
                            
                            for (int i = 0; i < pickedNumbers.length; i++) {
                                pickedNumbers[i] = 0;
                                pickedNumbers[i] = Math.abs(LotteryTicketUtil.randomInt(1, 30));
                                for (int j = 0; j < i; j++) {
                                    if (pickedNumbers[i] == pickedNumbers[j]) {
                                        i--;
                                        break;
                                    }
                                }
                            }
                            pickedNumbers = sortArray(pickedNumbers);
                            // Entry 1 re-picks the focused row. On the multiple or issue field
                            // rowIndex is past the rows and no row is written.
                            if (betLines != null && rowIndex < betLines.length)
                                for (int i = 0; i < 7; i++) {
                                    betLines[rowIndex][i] = pickedNumbers[i];
                                }
                            multiple = 1;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            stepIndex = 0;
                            break;
                        case 2:
                            multiple = 1;
                            betCount = 0;
                            for (int i = 0; i < pickedNumbers.length; i++) {
                                pickedNumbers[i] = 0;
                            }
                            // Clears the lines and asks for the five-line draw that runs when the
                            // sprite finishes.
                            multiMode = true;
                            randomPick = true;
                            transitioning = true;
                            betLines = null;
                            rowIndex = 0;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            stepIndex = 0;
                            break;
                        case 3:
                            // The rules page returns to this state when it closes.
                            returnState = screenState;
                            enterScreen(STATE_RULES);
                            break;
                    }
                    // Any selection closes the popup.
                    menuOpen = false;
                }
            }
        }
    }

    /**
     * Key handling for the 30-ball grid that fills pickedNumbers with seven balls (gameType 1),
     * plus its drawn-lines list at step 1. At step 0, rowIndex 0..2 are grid rows and 3 and 4 the
     * option fields.
     */
    private void updateMultiMode() {
        if (stepIndex == 0) {
            if (!menuOpen) {
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex = 0;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                    menuOpen = true;
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    // OK with an empty slot shows the error. Otherwise the seven picks become the
                    // only line with one bet, which is then submitted.
                    if (containsNumber(pickedNumbers, 0)) {
                        errorMessage = "号码不全";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else {
                        betLines = null;
                        betCount = 1;
                        saveBetLine();
                        submitBet(0);
                    }
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    stepIndex = 0;
                } else if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    // Left wraps to the end of the previous row, and from the first row to row 2,
                    // column 9.
                    columnIndex--;
                    if (columnIndex < 0) {
                        columnIndex = 9;
                        rowIndex--;
                        if (rowIndex < 0) {
                            columnIndex = 9;
                            rowIndex = 2;
                        }
                    }
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    columnIndex++;
                    if (columnIndex > 9) {
                        columnIndex = 0;
                        rowIndex++;
                        if (rowIndex > 2) {
                            columnIndex = 0;
                            rowIndex = 0;
                        }
                    }
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    // Up and down run through the grid rows and the two option fields (3 and 4)
                    // and wrap at both ends.
                    rowIndex--;
                    if (rowIndex < 0) {
                        rowIndex = 4;
                    }
                    if (rowIndex == 3) {
                        selectedOption = 0;
                    } else if (rowIndex == 4) {
                        selectedOption = 1;
                    } else {
                        selectedOption = -1;
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex++;
                    if (rowIndex > 4) {
                        rowIndex = 0;
                    }
                    if (rowIndex == 3) {
                        selectedOption = 0;
                    } else if (rowIndex == 4) {
                        selectedOption = 1;
                    } else {
                        selectedOption = -1;
                    }
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    // Toggles the ball under the cursor. A picked ball's slot is set to 0;
                    // otherwise the ball fills the first 0 slot. With all seven slots full, a new
                    // ball is ignored.
                    if (rowIndex < 3) {
                        boolean found = false;
                        for (int j = 0; j < pickedNumbers.length; j++) {
                            if (pickedNumbers[j] == rowIndex * 10 + (columnIndex + 1)) {
                                pickedNumbers[j] = 0;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            for (int j = 0; j < pickedNumbers.length; j++) {
                                if (pickedNumbers[j] == 0) {
                                    pickedNumbers[j] = rowIndex * 10 + (columnIndex + 1);
                                    break;
                                }
                            }
                        }
                        // One bet only when all seven slots hold a number.
                        if (containsNumber(pickedNumbers, 0)) {
                            betCount = 0;
                        } else {
                            betCount = 1;
                        }
                    } else {
                        // On the option fields, select opens the entry box for selectedOption.
                        inputBox.setString("");
                        iApp.display.setCurrent(inputBox);
                    }
                }
            } else {
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    menuOpen = false;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    return;
                }
                if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex++;
                    if (popupIndex > menuItems.length - 1) {
                        popupIndex = 0;
                    }
                    return;
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex--;
                    if (popupIndex < 0) {
                        popupIndex = menuItems.length - 1;
                    }
                    return;
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    // Popup entries by position: main menu, clear the grid, five random lines
                    // shown as a list, rules.
                    switch (popupIndex) {
                        case 0:
                            enterScreen(STATE_MAIN_MENU);
                            break;
                        case 1:
                            multiple = 1;
                            betCount = 0;
                            selectedOption = -1;
                            for (int i = 0; i < pickedNumbers.length; i++) {
                                pickedNumbers[i] = 0;
                            }
                            columnIndex = 0;
                            rowIndex = 0;
                            multiMode = false;
                            randomPick = false;
                            transitioning = false;
                            betLines = null;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            rowIndex = 0;
                            break;
                        case 2:
                            multiple = 1;
                            betCount = 0;
                            for (int i = 0; i < pickedNumbers.length; i++) {
                                pickedNumbers[i] = 0;
                            }
                            multiMode = true;
                            randomPick = true;
                            transitioning = true;
                            betLines = null;
                            rowIndex = 0;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            // Step 1 switches paintContent to the list of drawn lines.
                            stepIndex = 1;
                            break;
                        case 3:
                            returnState = screenState;
                            enterScreen(STATE_RULES);
                            break;
                    }
                    menuOpen = false;
                    return;
                }
            }
        } else if (stepIndex == 1) {
            if (!menuOpen) {
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    submitBet(0);
                    return;
                }
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex = 0;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                    menuOpen = true;
                    return;
                }
                if (MainCanvas.downKey || MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex++;
                    int limit = betLines == null ? 0 : 5 >= betLines.length - 1 ? betLines.length - 1 : 5;
                    if (rowIndex > limit + 1) rowIndex = 0;
                    if (rowIndex != limit + 1) {
                        selectedOption = -1;
                        return;
                    }
                    selectedOption = 0;
                    return;
                }
                if (MainCanvas.upKey || MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex--;
                    int limit = betLines == null ? 0 : 5 >= betLines.length - 1 ? betLines.length - 1 : 5;
                    if (rowIndex < 0) rowIndex = limit + 1;
                    if (rowIndex != limit + 1) {
                        selectedOption = -1;
                        return;
                    }
                    selectedOption = 0;
                    return;
                }
                if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    int limit = betLines == null ? 0 : 5 >= betLines.length - 1 ? betLines.length - 1 : 5;
                    if (rowIndex > limit && (selectedOption == 0 || selectedOption == 1)) {
                        inputBox.setString("");
                        iApp.display.setCurrent(inputBox);
                    }
                }
            } else {
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    menuOpen = false;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    return;
                }
                if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex++;
                    if (popupIndex > menuItems.length - 1) {
                        popupIndex = 0;
                    }
                    return;
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex--;
                    if (popupIndex < 0) {
                        popupIndex = menuItems.length - 1;
                    }
                    return;
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    switch (popupIndex) {
                        case 0:
                            // Entry 0 here clears the picks and goes back to the grid instead of
                            // the main menu.
                            for (int i = 0; i < pickedNumbers.length; i++) {
                                pickedNumbers[i] = 0;
                            }
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            betLines = null;
                            stepIndex = 0;
                            break;
                        case 1:
                            multiMode = false;
                            randomPick = false;
                            transitioning = true;
                            
                            for (int i = 0; i < pickedNumbers.length; i++) {
                                pickedNumbers[i] = 0;
                                pickedNumbers[i] = Math.abs(LotteryTicketUtil.randomInt(1, 30));
                                for (int j = 0; j < i; j++) {
                                    if (pickedNumbers[i] == pickedNumbers[j]) {
                                        i--;
                                        break;
                                    }
                                }
                            }
                            pickedNumbers = sortArray(pickedNumbers);
                            if (betLines != null && rowIndex < betLines.length)
                                for (int i = 0; i < 7; i++) {
                                    betLines[rowIndex][i] = pickedNumbers[i];
                                }
                            multiple = 1;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            stepIndex = 1;
                            break;
                        case 2:
                            multiple = 1;
                            betCount = 0;
                            for (int i = 0; i < pickedNumbers.length; i++) {
                                pickedNumbers[i] = 0;
                            }
                            multiMode = true;
                            randomPick = true;
                            transitioning = true;
                            betLines = null;
                            rowIndex = 0;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            stepIndex = 1;
                            break;
                        case 3:
                            returnState = screenState;
                            enterScreen(STATE_RULES);
                            break;
                    }
                    menuOpen = false;
                    return;
                }
            }
        }
    }

    /**
     * Key handling for the quick multi mode. At step 0 a count is typed; cancel draws that many
     * distinct balls, counts C(ballCount, 7) bets, checks the limit and moves to the review at
     * step 1. At step 1, OK submits and the popup can return to step 0.
     */
    private void updateRedBallInput() {
        switch (stepIndex) {
            case 0:
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    if (ballCount >= 8 && ballCount <= 16) {
                        // commandAction sets ballCount and allocates redBalls of that length
                        // together, so the array is there when the count is in range. Each confirm
                        // draws a fresh set.
                        redBalls = randomDistinct(redBalls.length, 1, 30);
                        setRedBallCount(ballCount);
                        
                        // Amount check before continuing. For example, 16 balls give C(16, 7) =
                        // 11440 bets, so the amount is 22880 at multiple 1 and 114400 at multiple
                        // 5, which fails.
                        if (((int) betCount * multiple) << 1 > 100000) {
                            errorMessage = "金额不能大于100000";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else {
                            multiMode = false;
                            // Plays the animation only (randomPick is false); the balls were drawn
                            // above.
                            transitioning = true;
                            storeRedBalls();
                            leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            selectedOption = 0;
                            stepIndex = 1;
                        }
                    } else {
                        errorMessage = "球的个数不正确";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    }
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    enterScreen(STATE_MAIN_MENU);
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    inputBox.setString("");
                    iApp.display.setCurrent(inputBox);
                }
                break;
            case 1:
                if (!menuOpen) {
                    if (MainCanvas.okKey) {
                        MainCanvas.clearKeyFlags();
                        // The check is repeated at submit, because the multiple may have changed
                        // during review.
                        if (((int) betCount * multiple) << 1 > 100000) {
                            errorMessage = "金额不能大于100000";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else {
                            submitBet(1);
                        }
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        return;
                    } else if (MainCanvas.cancelKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex = 0;
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                        menuOpen = true;
                        return;
                    } else if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        // Up and down cycle between the two option fields, 0 and 1.
                        selectedOption--;
                        if (selectedOption < 0) {
                            selectedOption = 1;
                        }
                        return;
                    } else if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        selectedOption++;
                        if (selectedOption > 1) {
                            selectedOption = 0;
                        }
                        return;
                    } else if (MainCanvas.selectKey) {
                        MainCanvas.clearKeyFlags();
                        if (selectedOption == 0 || selectedOption == 1) {
                            inputBox.setString("");
                            iApp.display.setCurrent(inputBox);
                        }
                    }
                } else {
                    if (MainCanvas.okKey) {
                        MainCanvas.clearKeyFlags();
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    } else if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex++;
                        if (popupIndex > menuItems.length - 1) {
                            popupIndex = 0;
                        }
                        return;
                    } else if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex--;
                        if (popupIndex < 0) {
                            popupIndex = menuItems.length - 1;
                        }
                        return;
                    } else if (MainCanvas.selectKey) {
                        MainCanvas.clearKeyFlags();
                        // Returns to the count step with multiple 1. ballCount and redBalls are
                        // kept for the next confirm.
                        switch (popupIndex) {
                            case 0:
                                enterScreen(STATE_MAIN_MENU);
                                break;
                            case 1:
                                multiple = 1;
                                betCount = 0;
                                columnIndex = 0;
                                rowIndex = 0;
                                selectedOption = -1;
                                multiMode = false;
                                randomPick = false;
                                transitioning = false;
                                leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                                rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                                stepIndex = 0;
                                break;
                            case 2:
                                returnState = screenState;
                                enterScreen(STATE_RULES);
                                break;
                        }
                    } else {
                        // Other keys leave the popup open.
                        return;
                    }
                    menuOpen = false;
                }
                break;
        }
    }

    /**
     * Key handling for the custom multi mode. Each toggle grows or shrinks redBalls, and betCount
     * follows C(n, 7) for seven or more balls. OK needs at least 8 balls, recounts and checks the
     * amount, then submits.
     */
    private void updateRedBallCustom() {
        if (stepIndex == 0) {
            if (!menuOpen) {
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex = 0;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                    menuOpen = true;
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    // OK needs at least 8 picks. For example, 8 balls give C(8, 7) = 8 bets.
                    if (redBalls == null) {
                        errorMessage = "号码不全";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else if (redBalls.length < 8) {
                        errorMessage = "号码不全";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else {
                        // A toggle sets ballCount to the length of redBalls, so with 8 or more
                        // picks the first branch normally applies.
                        if (ballCount > 7) {
                            setRedBallCount(ballCount);
                        } else {
                            setRedBallCount(0);
                        }
                        storeRedBalls();
                        if (((int) betCount * multiple) << 1 > 100000) {
                            errorMessage = "金额不能大于100000";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else {
                            submitBet(1);
                        }
                    }
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    return;
                } else if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    columnIndex--;
                    if (columnIndex < 0) {
                        columnIndex = 9;
                        rowIndex--;
                        if (rowIndex < 0) {
                            columnIndex = 9;
                            rowIndex = 2;
                        }
                    }
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    columnIndex++;
                    if (columnIndex > 9) {
                        columnIndex = 0;
                        rowIndex++;
                        if (rowIndex > 2) {
                            columnIndex = 0;
                            rowIndex = 0;
                        }
                    }
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex--;
                    if (rowIndex < 0) {
                        rowIndex = 4;
                    }
                    if (rowIndex == 3) {
                        selectedOption = 0;
                    } else if (rowIndex == 4) {
                        selectedOption = 1;
                    } else {
                        selectedOption = -1;
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex++;
                    if (rowIndex > 4) {
                        rowIndex = 0;
                    }
                    if (rowIndex == 3) {
                        selectedOption = 0;
                    } else if (rowIndex == 4) {
                        selectedOption = 1;
                    } else {
                        selectedOption = -1;
                    }
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    if (rowIndex < 3) {
                        boolean found = false;
                        // The first pick creates a one-slot array holding that ball.
                        if (redBalls == null) {
                            redBalls = new int[1];
                            redBalls[0] = 0;
                            for (int j = 0; j < redBalls.length; j++) {
                                if (redBalls[j] == 0) {
                                    redBalls[j] = rowIndex * 10 + (columnIndex + 1);
                                    break;
                                }
                            }
                        } else {
                            // A picked ball is removed. Removing the only ball leaves redBalls
                            // null.
                            for (int j = 0; j < redBalls.length; j++) {
                                if (redBalls[j] == rowIndex * 10 + (columnIndex + 1)) {
                                    redBalls = removeAt(redBalls, j);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                // A slot is added only below 16 balls and while the amount is
                                // under the limit. Without a new slot no 0 is found, so the press
                                // is ignored. For example, a 17th ball is ignored.
                                if (redBalls.length < 16 && ((int) betCount * multiple) << 1 < 100000) {
                                    redBalls = appendZero(redBalls);
                                }
                                for (int j = 0; j < redBalls.length; j++) {
                                    if (redBalls[j] == 0) {
                                        redBalls[j] = rowIndex * 10 + (columnIndex + 1);
                                        break;
                                    }
                                }
                            }
                        }
                        if (redBalls != null) {
                            ballCount = redBalls.length;
                        }
                        // Seven or more balls are counted with combinations. For example, 7 balls
                        // give 1 bet; fewer than seven give 0.
                        if (ballCount > 6) {
                            setRedBallCount(ballCount);
                            // appendZero adds the new slot last, so the newest ball is the last
                            // element and removing it undoes the pick.
                            if (((int) betCount * multiple) << 1 > 100000) {
                                // Drop the newest ball again when the amount limit is exceeded
                                if (redBalls[redBalls.length - 1] != 0) {
                                    redBalls = removeAt(redBalls, redBalls.length - 1);
                                }
                                if (redBalls != null) {
                                    ballCount = redBalls.length;
                                }
                                setRedBallCount(ballCount);
                                errorMessage = "金额不能大于100000";
                                returnState = screenState;
                                enterScreen(STATE_ERROR);
                                return;
                            }
                        } else {
                            setRedBallCount(0);
                        }
                    } else {
                        // Select on rows 3 and 4 opens the entry box for the option field.
                        inputBox.setString("");
                        iApp.display.setCurrent(inputBox);
                    }
                }
            } else {
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                } else {
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex++;
                        if (popupIndex > menuItems.length - 1) {
                            popupIndex = 0;
                        }
                        return;
                    }
                    if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex--;
                        if (popupIndex < 0) {
                            popupIndex = menuItems.length - 1;
                        }
                        return;
                    }
                    if (!MainCanvas.selectKey) {
                        return;
                    }
                    MainCanvas.clearKeyFlags();
                    switch (popupIndex) {
                        case 0:
                            enterScreen(STATE_MAIN_MENU);
                            break;
                        // Clears every pick and count and starts the grid again.
                        case 1:
                            multiple = 1;
                            betCount = 0;
                            columnIndex = 0;
                            rowIndex = 0;
                            ballCount = 0;
                            redBalls = null;
                            multiMode = false;
                            randomPick = false;
                            transitioning = false;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            stepIndex = 0;
                            break;
                        case 2:
                            returnState = screenState;
                            enterScreen(STATE_RULES);
                            break;
                    }
                }
                menuOpen = false;
            }
        }
    }

    /**
     * Key handling for the quick dan-drag mode. At step 0 the two counts are typed, and cancel
     * validates them, draws numbers, counts C(drag, 7 - dan) bets and moves to the review at step
     * 1. At step 1, OK submits after the amount check.
     */
    private void updateDanDragInput() {
        switch (stepIndex) {
            case 0:
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    // The checks run in order: no dan count, no drag count, a sum under 8, a sum
                    // over 26. Each shows its own message and stops.
                    if (danCount == 0) {
                        errorMessage = "胆码为空";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                        return;
                    }
                    if (dragCount == 0) {
                        errorMessage = "拖码为空";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                        return;
                    }
                    if (danCount + dragCount < 8) {
                        errorMessage = "胆码与拖码和小于8";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                        return;
                    }
                    if (danCount + dragCount < 8) {
                        errorMessage = "胆码与拖码和小于8";
                        returnState = screenState;
                        danCount = 0;
                        dragCount = 0;
                        enterScreen(STATE_ERROR);
                        return;
                    }
                    if (danCount + dragCount > 26) {
                        errorMessage = "胆码与拖码和大于26";
                        returnState = screenState;
                        danCount = 0;
                        dragCount = 0;
                        enterScreen(STATE_ERROR);
                        return;
                    }
                    // commandAction allocates danNumbers and dragNumbers together with the counts,
                    // so both arrays match the typed counts.
                    danNumbers = randomDistinct(danNumbers.length, 1, 30);
                    // Random drag numbers, distinct from each other and from the dan numbers
                    int[] dan = danNumbers;
                    int[] drag = new int[dragNumbers.length];
                    // A drag draw that equals a dan number, or an earlier drag number, is redrawn
                    // by stepping i back. For example, with dan {4, 17}, a draw of 17 is retried.
                    for (int i = 0; i < drag.length; i++) {
                        drag[i] = Math.abs(LotteryTicketUtil.randomInt(1, 30));
                        boolean clash = false;
                        for (int j = 0; j < dan.length; j++) {
                            if (drag[i] == dan[j]) {
                                i--;
                                clash = true;
                                break;
                            }
                        }
                        if (!clash) {
                            for (int j = 0; j < i; j++) {
                                if (drag[i] == drag[j]) {
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                    dragNumbers = drag;
                    // For example, 2 dan and 6 drag numbers give C(6, 5) = 6 bets.
                    setDanDragCounts(danCount, dragCount);
                    if (((int) betCount * multiple) << 1 > 100000) {
                        errorMessage = "金额不能大于100000";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                        return;
                    }
                    // Plays the animation, stores dan and drag as one array, and shows the review
                    // with the multiple field selected.
                    multiMode = false;
                    transitioning = true;
                    storeDanDrag();
                    leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    selectedOption = 0;
                    stepIndex = 1;
                    panelIndex = 0;
                    return;
                }
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    enterScreen(STATE_MAIN_MENU);
                    return;
                }
                // Up and down switch between the dan field (0) and the drag field (1).
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex--;
                    if (rowIndex < 0) {
                        rowIndex = 1;
                    }
                    return;
                }
                if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex++;
                    if (rowIndex > 1) {
                        rowIndex = 0;
                    }
                    return;
                }
                if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    inputBox.setString("");
                    iApp.display.setCurrent(inputBox);
                    return;
                }
                break;
            case 1:
                if (!menuOpen) {
                    if (MainCanvas.okKey) {
                        MainCanvas.clearKeyFlags();
                        if (((int) betCount * multiple) << 1 > 100000) {
                            errorMessage = "金额不能大于100000";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                            return;
                        }
                        submitBet(2);
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                        return;
                    }
                    if (MainCanvas.cancelKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex = 0;
                        rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                        menuOpen = true;
                        return;
                    }
                    if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        // Up stops at the multiple field rather than wrapping; down wraps from 1
                        // back to 0.
                        selectedOption--;
                        if (selectedOption < 0) {
                            selectedOption = 0;
                        }
                        return;
                    }
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        selectedOption++;
                        if (selectedOption > 1) {
                            selectedOption = 0;
                        }
                        return;
                    }
                    if (MainCanvas.selectKey) {
                        MainCanvas.clearKeyFlags();
                        if (selectedOption == 0 || selectedOption == 1) {
                            inputBox.setString("");
                            iApp.display.setCurrent(inputBox);
                        }
                    }
                    break;
                }
                // With the popup open, OK only restores the right soft key and then the popup
                // closes below.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                } else {
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex++;
                        if (popupIndex > menuItems.length - 1) {
                            popupIndex = 0;
                        }
                        return;
                    }
                    if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex--;
                        if (popupIndex < 0) {
                            popupIndex = menuItems.length - 1;
                        }
                        return;
                    }
                    if (!MainCanvas.selectKey) {
                        return;
                    }
                    MainCanvas.clearKeyFlags();
                    switch (popupIndex) {
                        case 0:
                            enterScreen(STATE_MAIN_MENU);
                            break;
                        case 1:
                            multiple = 1;
                            betCount = 0;
                            selectedOption = -1;
                            columnIndex = 0;
                            rowIndex = 0;
                            multiMode = false;
                            randomPick = false;
                            transitioning = false;
                            leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                            stepIndex = 0;
                            break;
                        case 2:
                            returnState = screenState;
                            enterScreen(STATE_RULES);
                            break;
                    }
                }
                menuOpen = false;
                break;
        }
    }

    /**
     * Key handling for the custom dan-drag mode. rowIndex 0..2 is the dan grid, 3..5 the drag
     * grid, 6 the multiple field and 7 the issue field. Each toggle keeps the two arrays disjoint,
     * recounts both, and sets betCount to C(drag, 7 - dan) while the sum is 8..26, otherwise 0.
     */
    private void updateDanDragCustom() {
        if (stepIndex == 0) {
            if (!menuOpen) {
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    popupIndex = 0;
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                    menuOpen = true;
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    // OK checks in order: no dan, no drag, a sum under 8, a sum over 26. Only a
                    // valid set is counted, stored and submitted after the amount check.
                    if (danCount == 0) {
                        errorMessage = "胆码为空";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else if (dragCount == 0) {
                        errorMessage = "拖码为空";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else if (danCount + dragCount < 8) {
                        errorMessage = "胆码与拖码和小于8";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else if (danCount + dragCount <= 26) {
                        // danCount is 0 while a dan slot is still empty, so this also requires
                        // that no slot is 0.
                        if (danCount > 0 && dragCount > 0) {
                            setDanDragCounts(danCount, dragCount);
                            storeDanDrag();
                            if (((int) betCount * multiple) << 1 > 100000) {
                                errorMessage = "金额不能大于100000";
                                returnState = screenState;
                                enterScreen(STATE_ERROR);
                            } else {
                                submitBet(2);
                            }
                        }
                    } else {
                        errorMessage = "胆码拖码不正确";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    }
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                    return;
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    // panelIndex ends up set from rowIndex alone: rows 6 and 7 are on page 1 and
                    // all others on page 0.
                    rowIndex--;
                    if (rowIndex < 0) {
                        rowIndex = 7;
                        panelIndex++;
                        if (panelIndex > 1) panelIndex = 0;
                    }
                    if (rowIndex > 5) {
                        panelIndex = 1;
                    } else {
                        panelIndex = 0;
                    }
                    if (rowIndex == 6) {
                        selectedOption = 0;
                        return;
                    } else if (rowIndex == 7) {
                        selectedOption = 1;
                        return;
                    } else {
                        selectedOption = -1;
                        return;
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    rowIndex++;
                    if (rowIndex > 7) {
                        rowIndex = 0;
                        panelIndex--;
                        if (panelIndex < 0) panelIndex = 1;
                    }
                    if (rowIndex > 5) {
                        panelIndex = 1;
                    } else {
                        panelIndex = 0;
                    }
                    if (rowIndex == 6) {
                        selectedOption = 0;
                        return;
                    } else if (rowIndex == 7) {
                        selectedOption = 1;
                        return;
                    } else {
                        selectedOption = -1;
                        return;
                    }
                }

                // Left and right move along the six grid rows and wrap. For example, column 0 of
                // row 0 goes left to row 5, column 9.
                if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    columnIndex--;
                    if (columnIndex < 0) {
                        columnIndex = 9;
                        rowIndex--;
                        if (rowIndex < 0) {
                            rowIndex = 5;
                            return;
                        }
                    }
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    columnIndex++;
                    if (columnIndex > 9) {
                        columnIndex = 0;
                        rowIndex++;
                        if (rowIndex > 5) {
                            rowIndex = 0;
                            return;
                        }
                    }
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    boolean foundInDan = false;
                    boolean foundInDrag = false;
                    // Dan grid toggle. Adding a number that is already a drag number removes it
                    // from dragNumbers, so it moves grids; removing the last drag number makes
                    // dragNumbers null.
                    if (rowIndex < 3) {
                        if (danNumbers == null) {
                            danNumbers = new int[1];
                            danNumbers[0] = 0;
                            for (int j = 0; j < danNumbers.length; j++) {
                                if (danNumbers[j] == 0) {
                                    if (dragNumbers != null) {
                                        for (int k = 0; k < dragNumbers.length; k++) {
                                            if (dragNumbers[k] == rowIndex * 10 + columnIndex + 1) {
                                                if (dragNumbers.length != 1) {
                                                    dragNumbers = removeAt(dragNumbers, k);
                                                } else {
                                                    dragNumbers = null;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    danNumbers[j] = rowIndex * 10 + (columnIndex + 1);
                                    break;
                                }
                            }
                        } else {
                            for (int j = 0; j < danNumbers.length; j++) {
                                if (danNumbers[j] == rowIndex * 10 + (columnIndex + 1)) {
                                    danNumbers = removeAt(danNumbers, j);
                                    foundInDan = true;
                                    break;
                                }
                            }
                            if (!foundInDan) {
                                // A slot is added only while there are fewer than 6 dan numbers
                                // and the amount is under the limit. Without a free slot, the
                                // press is ignored.
                                if (danCount < 6 && danNumbers.length < 7) {
                                    if (((int) betCount * multiple) << 1 < 100000) {
                                        danNumbers = appendZero(danNumbers);
                                    }
                                }
                                for (int j = 0; j < danNumbers.length; j++) {
                                    if (danNumbers[j] == 0) {
                                        if (dragNumbers != null) {
                                            for (int k = 0; k < dragNumbers.length; k++) {
                                                if (dragNumbers[k] == rowIndex * 10 + columnIndex + 1) {
                                                    if (dragNumbers.length != 1) {
                                                        dragNumbers = removeAt(dragNumbers, k);
                                                    } else {
                                                        dragNumbers = null;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        danNumbers[j] = rowIndex * 10 + (columnIndex + 1);
                                        break;
                                    }
                                }
                            }
                        }
                        // The counts are recomputed after every dan toggle. dragCount is simply
                        // the array length.
                        if (danNumbers != null) {
                            for (int j = 0; j < danNumbers.length; j++) {
                                if (danNumbers[j] == 0) {
                                    danCount = 0;
                                } else {
                                    danCount = danNumbers.length;
                                }
                            }
                        } else {
                            danCount = 0;
                        }
                        if (dragNumbers != null) {
                            dragCount = dragNumbers.length;
                        } else {
                            dragCount = 0;
                        }
                    } else if (rowIndex >= 3 && rowIndex <= 5) {
                        // Drag grid toggle, with the number taken from rowIndex - 3. For example,
                        // row 4, column 2 gives 13. A dan number added here is removed from
                        // danNumbers.
                        if (dragNumbers == null) {
                            dragNumbers = new int[1];
                            dragNumbers[0] = 0;
                            for (int j = 0; j < dragNumbers.length; j++) {
                                if (dragNumbers[j] == 0) {
                                    if (danNumbers != null) {
                                        for (int k = 0; k < danNumbers.length; k++) {
                                            if (danNumbers[k] == (rowIndex - 3) * 10 + columnIndex + 1) {
                                                if (danNumbers.length != 1) {
                                                    danNumbers = removeAt(danNumbers, k);
                                                } else {
                                                    danNumbers = null;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    dragNumbers[j] = (rowIndex - 3) * 10 + (columnIndex + 1);
                                    break;
                                }
                            }
                        } else {
                            for (int j = 0; j < dragNumbers.length; j++) {
                                if (dragNumbers[j] == (rowIndex - 3) * 10 + (columnIndex + 1)) {
                                    dragNumbers = removeAt(dragNumbers, j);
                                    foundInDrag = true;
                                    break;
                                }
                            }
                            if (!foundInDrag) {
                                // The drag list grows while it has fewer than 20 entries and the
                                // amount is under the limit. When the amount is already over it,
                                // the last drag number is dropped instead.
                                if (dragCount < 29 && dragNumbers.length < 20) {
                                    if (((int) betCount * multiple) << 1 < 100000) {
                                        dragNumbers = appendZero(dragNumbers);
                                    } else if (dragNumbers != null) {
                                        if (dragNumbers[dragNumbers.length - 1] != 0) {
                                            dragNumbers = removeAt(dragNumbers, dragNumbers.length - 1);
                                        }
                                        if (dragNumbers != null) {
                                            dragCount = dragNumbers.length;
                                        }
                                    }
                                }
                                for (int j = 0; j < dragNumbers.length; j++) {
                                    if (dragNumbers[j] == 0) {
                                        if (danNumbers != null) {
                                            for (int k = 0; k < danNumbers.length; k++) {
                                                if (danNumbers[k] == (rowIndex - 3) * 10 + columnIndex + 1) {
                                                    if (danNumbers.length != 1) {
                                                        danNumbers = removeAt(danNumbers, k);
                                                    } else {
                                                        danNumbers = null;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                        dragNumbers[j] = (rowIndex - 3) * 10 + (columnIndex + 1);
                                        break;
                                    }
                                }
                            }
                        }
                        if (danNumbers != null) {
                            for (int j = 0; j < danNumbers.length; j++) {
                                if (danNumbers[j] == 0) {
                                    danCount = 0;
                                } else {
                                    danCount = danNumbers.length;
                                }
                            }
                        } else {
                            danCount = 0;
                        }
                        if (dragNumbers != null) {
                            dragCount = dragNumbers.length;
                        } else {
                            dragCount = 0;
                        }
                    } else if (rowIndex > 5) {
                        inputBox.setString("");
                        iApp.display.setCurrent(inputBox);
                    }

                    // Bets are counted only for sums of 8..26 with both counts non-zero. For
                    // example, 1 dan and 7 drag numbers give C(7, 6) = 7. A sum over 26 shows an
                    // error, and smaller sums count 0.
                    if (danCount + dragCount >= 8 && danCount + dragCount <= 26) {
                        if (danCount > 0 && dragCount > 0 && danCount + dragCount <= 26) {
                            setDanDragCounts(danCount, dragCount);
                        } else {
                            setDanDragCounts(0, 0);
                        }
                    } else if (danCount + dragCount > 26) {
                        errorMessage = "注码不合法";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else {
                        setDanDragCounts(0, 0);
                    }

                    // Over the amount limit, the picks are kept and the error overlay opens.
                    if (((int) betCount * multiple) << 1 > 100000) {
                        setDanDragCounts(danCount, dragCount);
                        errorMessage = "金额不能大于100000";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    }
                }
            } else {
                // Same popup handling as the other three-entry modes: main menu, clear all picks,
                // rules.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                } else {
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex++;
                        if (popupIndex > menuItems.length - 1) {
                            popupIndex = 0;
                            return;
                        }
                        return;
                    } else if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        popupIndex--;
                        if (popupIndex < 0) {
                            popupIndex = menuItems.length - 1;
                            return;
                        }
                        return;
                    } else if (!MainCanvas.selectKey) {
                        return;
                    }

                    MainCanvas.clearKeyFlags();
                    switch (popupIndex) {
                        case 0:
                            enterScreen(STATE_MAIN_MENU);
                            break;
                        case 1:
                            columnIndex = 0;
                            rowIndex = 0;
                            multiple = 1;
                            danNumbers = null;
                            dragNumbers = null;
                            danCount = 0;
                            dragCount = 0;
                            betCount = 0;
                            multiMode = false;
                            randomPick = false;
                            transitioning = false;
                            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                            stepIndex = 0;
                            break;
                        case 2:
                            returnState = screenState;
                            enterScreen(STATE_RULES);
                            break;
                    }
                }
                menuOpen = false;
            }
        }
    }

    /**
     * Keys for the rules page. OK returns to the saved state, title and cursor, and sets the point
     * and sure soft keys. Up and down move between pages.
     */
    private void updateRules() {
        if (MainCanvas.okKey) {
            MainCanvas.clearKeyFlags();
            leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
            rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
            title = savedTitle;
            screenState = returnState;
            rowIndex = returnRow;
        } else if (MainCanvas.upKey) {
            MainCanvas.clearKeyFlags();
            rowIndex--;
            if (rowIndex < 0) rowIndex = 0;
        } else if (MainCanvas.downKey) {
            MainCanvas.clearKeyFlags();
            // Paging down is possible only when there are more lines than visibleLineCount. Pages
            // then run from 0 to visibleLineCount, 255 pixels apart.
            if (rulesLines.length > visibleLineCount) {
                rowIndex++;
                if (rowIndex > visibleLineCount) rowIndex = visibleLineCount;
            }
        }
    }

    // ── Resume ───────────────────────────────────────────────────────────────
    public static void onResume() {
        // When BetManager reports a confirmed bet, the flag is cleared and the screen returns to
        // the main menu with its soft keys. In both cases screenId is set to
        // BetManager.selectedGame and the saved title comes back.
        if (BetManager.confirmed) {
            BetManager.confirmed = false;
            MainCanvas.screenId = BetManager.selectedGame;
            screenState = STATE_MAIN_MENU;
            leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
            rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
            menuIndex = 0;
        } else {
            MainCanvas.screenId = BetManager.selectedGame;
        }
        title = savedTitle;
    }

    // ── Submit bet ───────────────────────────────────────────────────────────
    private void submitBet(int mode) {
        // The panel title is saved and cleared while the bet is submitted; onResume puts it back.
        savedTitle = title;
        title = "";

        BetManager.header = GAME_NAME + "投注";
        String redStr = "";
        BetManager.numbers = "";
        BetManager.chasePeriod = "";
        BetManager.multiplier = "";
        BetManager.betCount = "";
        BetManager.chasePeriod = Integer.toString(issueCount);
        BetManager.multiplier = Integer.toString(multiple);
        
        // Adding the int to the empty string gives its decimal text.
        BetManager.betCount = BetManager.betCount + ((int) betCount);
        // The amount field uses UNIT_PRICE per bet. For example, 2 issues × 3 multiple × 8 bets ×
        // 200 gives 9600.
        BetManager.amount = Integer.toString(issueCount * multiple * (int) betCount * UNIT_PRICE);

        if (mode == 0) {
            if (betLines == null) return;
            playTypeCode = PLAY_TYPE_SINGLE;
            String ticketCode = merchantCode + "-" + "F47102" + "-" + playTypeCode + "-";
            // The bet count is padded to two digits; counts of 10 or more are written as they are.
            if (((int) betCount) < 10) {
                ticketCode = ticketCode + "0" + Integer.toString((int) betCount);
            } else {
                ticketCode = ticketCode + Integer.toString((int) betCount);
            }

            String lineCodes = "";
            String numberStr = "";
            for (int i = 0; i < betLines.length; i++) {
                // Each line is "00" (single play), a two-digit multiple, seven two-digit numbers,
                // then "^". For example, multiple 1 and 1..7 give "0001" + "01020304050607" + "^".
                lineCodes = lineCodes + "00";
                if (multiple >= 10) {
                    lineCodes = lineCodes + multiple;
                } else {
                    lineCodes = lineCodes + "0" + multiple;
                }

                for (int j = 0; j < betLines[i].length; j++) {
                    if (betLines[i][j] >= 10) {
                        lineCodes = lineCodes + betLines[i][j];
                        numberStr = numberStr + betLines[i][j];
                    } else {
                        lineCodes = lineCodes + "0" + betLines[i][j];
                        numberStr = numberStr + "0" + betLines[i][j];
                    }
                }
                lineCodes = lineCodes + "^";
            }
            BetManager.orderData = ticketCode + "-" + lineCodes;
            BetManager.numbers = numberStr;
            BetManager.selectedGame = 6;
            canvas.switchState(8);
        } else {
            if (mode == 1) {
                // Multi numbers are joined as two-digit pairs. For example, {3, 12} becomes
                // "0312".
                for (int i = 0; i < ((int[]) storedBets.elementAt(0)).length; i++) {
                    if (((int[]) storedBets.elementAt(0))[i] >= 10) {
                        redStr = redStr + ((int[]) storedBets.elementAt(0))[i];
                    } else {
                        redStr = redStr + "0" + ((int[]) storedBets.elementAt(0))[i];
                    }
                }
                playTypeCode = PLAY_TYPE_MULTI;
                BetManager.orderData = buildTicketCode("F47102", playTypeCode,
                        Integer.toString(multiple), redStr, Integer.toString((int) betCount));
                BetManager.numbers = redStr;
                BetManager.selectedGame = 6;
                canvas.switchState(8);
            } else if (mode == 2) {
                // Dan numbers, "*", then drag numbers. The split is at danCount, the same order
                // storeDanDrag uses when it stores them.
                for (int i = 0; i < danCount; i++) {
                    if (((int[]) storedBets.elementAt(0))[i] >= 10) {
                        redStr = redStr + ((int[]) storedBets.elementAt(0))[i];
                    } else {
                        redStr = redStr + "0" + ((int[]) storedBets.elementAt(0))[i];
                    }
                }
                String allNumbers = redStr + "*";
                for (int i = 0; i < dragCount; i++) {
                    if (((int[]) storedBets.elementAt(0))[i + danCount] >= 10) {
                        allNumbers = allNumbers + ((int[]) storedBets.elementAt(0))[i + danCount];
                    } else {
                        allNumbers = allNumbers + "0" + ((int[]) storedBets.elementAt(0))[i + danCount];
                    }
                }
                playTypeCode = PLAY_TYPE_DAN_DRAG;
                BetManager.orderData = buildTicketCode("F47102", playTypeCode,
                        Integer.toString(multiple), allNumbers, Integer.toString((int) betCount));
                BetManager.numbers = allNumbers;
                BetManager.selectedGame = 6;
                canvas.switchState(8);
            }
        }
    }

    // ── Command listener ─────────────────────────────────────────────────────
    public final void commandAction(Command cmd, Displayable displayable) {
        // Back returns to the canvas without storing anything.
        if (cmd == backCommand) {
            iApp.display.setCurrent(canvas);
        }

        String input;
        if (cmd == okCommand) {
            // Quick multi count: out-of-range entries are clamped to 8 or 16 and shown as an
            // error. redBalls is then allocated at the resulting count. For example, "20" gives 16
            // and the message. Empty input keeps the old value.
            if (gameType == 2) {
                if (stepIndex == 0 && rowIndex == 0) {
                    input = inputBox.getString();
                    if (input != null && !input.equals("")) {
                        int n = LotteryTicketUtil.parseNumber(input);
                        if (n < 8) {
                            ballCount = 8;
                            errorMessage = "范围必须为8~16";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else if (n > 16) {
                            ballCount = 16;
                            errorMessage = "范围必须为8~16";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else {
                            ballCount = n;
                        }
                        redBalls = new int[ballCount];
                    }
                }
            } else if (gameType == 4 && stepIndex == 0) {
                // Quick dan-drag counts: dan is clamped to 1..6 and drag to 1..20. Each clamp
                // shows an error, and the matching array is allocated at the resulting count.
                if (rowIndex == 0) {
                    input = inputBox.getString();
                    if (input != null && !input.equals("")) {
                        int n = LotteryTicketUtil.parseNumber(input);
                        if (n <= 0) {
                            danCount = 1;
                            errorMessage = "范围必须为1~6";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else if (n > 6) {
                            danCount = 6;
                            errorMessage = "范围必须为1~6";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else {
                            danCount = n;
                        }
                        danNumbers = new int[danCount];
                    }
                } else if (rowIndex == 1) {
                    input = inputBox.getString();
                    if (input != null && !input.equals("")) {
                        int n = LotteryTicketUtil.parseNumber(input);
                        if (n <= 0) {
                            dragCount = 1;
                            errorMessage = "范围必须为1~20";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else if (n > 20) {
                            dragCount = 20;
                            errorMessage = "范围必须为1~20";
                            returnState = screenState;
                            enterScreen(STATE_ERROR);
                        } else {
                            dragCount = n;
                        }
                        dragNumbers = new int[dragCount];
                    }
                }
            }

            // The option fields are checked after the mode fields. selectedOption is -1 on the
            // count step, since panel entry and the popup return to that step reset it, so one
            // entry sets only one value.
            if (selectedOption == 0) {
                input = inputBox.getString();
                if (input != null && !input.equals("")) {
                    int n = LotteryTicketUtil.parseNumber(input);
                    if (n <= 0) {
                        multiple = 1;
                        errorMessage = "倍数必须1~50之间整数";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else if (n > 50) {
                        multiple = 50;
                        if (gameType != 2 && gameType != 3) {
                            if (gameType == 4 || gameType == 5) {
                                setDanDragCounts(danCount, dragCount);
                            }
                        } else {
                            setRedBallCount(ballCount);
                        }
                        errorMessage = "倍数必须1~50之间整数";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else {
                        multiple = n;
                    }
                }
            } else if (selectedOption == 1) {
                input = inputBox.getString();
                if (input != null && !input.equals("")) {
                    int n = LotteryTicketUtil.parseNumber(input);
                    // The issue count must be at least 1. Zero or negative input falls back to 1
                    // with an error.
                    if (n <= 0) {
                        issueCount = 1;
                        errorMessage = "追号期数不能小于零";
                        returnState = screenState;
                        enterScreen(STATE_ERROR);
                    } else {
                        issueCount = n;
                    }
                }
            }
            // Every OK returns the display to the canvas, after the error state has been entered
            // if validation failed.
            iApp.display.setCurrent(canvas);
        }
    }

    // ── Popup menu ───────────────────────────────────────────────────────────
    private void paintPopupMenu(Graphics g) {
        // The popup is stacked above the soft keys: its top is 320 - 17 × entries - 23. For
        // example, 4 entries start at y 229 and 3 at y 246.
        MainCanvas.bandAlpha = 80;
        MainCanvas.drawFadeBand(g, 0, 0,
                320 - ((menuItems.length) * 17) - 23, 73, 17 * menuItems.length);

        if (this.choiceBgImage != null) {
            g.drawImage(this.choiceBgImage, 0,
                    320 - (menuItems.length) * 17 + popupIndex * 17 - 23, 0);
        }

        for (int i = 0; i < menuItems.length; i++) {
            paintMenuItem(g, false, 15,
                    320 - (menuItems.length) * 17 + i * 17 - 23, menuItems[i]);
        }
        paintMenuItem(g, true, 15,
                320 - (menuItems.length) * 17 + popupIndex * 17 - 23, menuItems[popupIndex]);
    }

    /**
     * Shows one 15-pixel row of ballCursorImage in a 57×15 window at (15, y). Shifting the image
     * up by item × 15 brings that entry's row into the window. For the selected entry the image is
     * drawn at x -42, which shows its right-hand 57 columns.
     */
    private void paintMenuItem(Graphics g, boolean selected, int x, int y, int item) {
        g.setClip(15, y, 57, 15);
        if (selected) {
            g.drawImage(this.ballCursorImage, -(57 - 15), y - item * 15, 0);
        } else {
            g.drawImage(this.ballCursorImage, 15, y - item * 15, 0);
        }
        LotteryTicketUtil.resetClip(g);
    }

    // ── Bet line display ─────────────────────────────────────────────────────
    private void paintBetLines(Graphics g) {
        // Shows up to five lines with their ball numbers. The highlight bar follows rowIndex only
        // while it is on a line.
        if (betLines != null) {
            int displayCount = betLines.length > 5 ? 5 : betLines.length;
            if (rowIndex < displayCount && selectBarImage != null) {
                g.drawImage(selectBarImage, 0, 60 + rowIndex * 25 - 10, 0);
            }

            g.setColor(0x000000);
            for (int i = 0; i < displayCount; i++) {
                g.drawString("" + (i + 1), 10, 54 + i * 25, 0);
                for (int j = 0; j < 7; j++) {
                    g.drawImage(redBallImage, 30 + j * 22, 54 + i * 25, 0);
                    LotteryTicketUtil.drawImageNumber(g, betLines[i][j], numberImage,
                            30 + j * 22 + 5, 56 + i * 25 + 5, 0);
                }
            }
            LotteryTicketUtil.resetClip(g);

            if (betLines.length == 5) {
                if (rowIndex < displayCount) {
                    LotteryTicketUtil.drawScrollBar(g, 232, 48, 8, 128, rowIndex, betLines.length);
                } else {
                    LotteryTicketUtil.drawScrollBar(g, 232, 48, 8, 128, displayCount - 1, betLines.length);
                }
            }
        }
        paintStatusBar(g, 0);
        if (menuOpen) {
            paintPopupMenu(g);
        }
    }

    // ── Paint saved bets ─────────────────────────────────────────────────────
    private void paintSavedBets(Graphics g) {
        // Draws the stored balls 8 per row, 20 pixels apart. For example, index 9 lands in column
        // 1 of the second row. Dan-drag reads dan and drag from the one stored array, split at
        // danCount.
        if (!storedBets.isEmpty()) {
            if (gameType == 2 || gameType == 3) {
                for (int i = 0; i < ballCount; i++) {
                    g.drawImage(redBallImage, 30 + 22 * (i % 8), 54 + 20 * (i / 8), 0);
                    LotteryTicketUtil.drawImageNumber(g, ((int[]) storedBets.elementAt(0))[i], numberImage,
                            30 + 22 * (i % 8) + 4, 60 + 20 * (i / 8), 0);
                }
                paintStatusBar(g, 0);
            } else if (gameType == 4 || gameType == 5) {
                g.setColor(0x000000);
                g.drawString("胆码： ", 30, 54, 0);
                g.drawString("拖码： ", 30, 100, 0);

                for (int i = 0; i < danCount; i++) {
                    g.drawImage(redBallImage, 30 + 22 * (i % 8), 74 + 20 * (i / 8), 0);
                    LotteryTicketUtil.drawImageNumber(g, ((int[]) storedBets.elementAt(0))[i], numberImage,
                            30 + 22 * (i % 8) + 4, 80 + 20 * (i / 8), 0);
                }
                for (int i = 0; i < dragCount; i++) {
                    g.drawImage(redBallImage, 30 + 22 * (i % 8), 124 + 20 * (i / 8), 0);
                    LotteryTicketUtil.drawImageNumber(g, ((int[]) storedBets.elementAt(0))[danCount + i],
                            numberImage, 30 + 22 * (i % 8) + 4, 130 + 20 * (i / 8), 0);
                }
                paintStatusBar(g, 0);
            }
        }
        if (menuOpen) {
            paintPopupMenu(g);
        }
    }

    // ── Bet count computation ────────────────────────────────────────────────
    private void setDanDragCounts(int danLimit, int dragLimit) {
        // Bets for a dan-drag set: each bet has the dan numbers plus 7 - dan of the drag numbers,
        // so the count is C(drag, 7 - dan). For example, (2, 6) gives 6.
        betCount = (int) combinations(7 - danLimit, dragLimit);
    }

    /**
     * Bets for a multi set of count balls: C(count, 7). For example, 8 gives 8 and 7 gives 1.
     */
    private void setRedBallCount(int count) {
        betCount = (int) combinations(7, count);
    }

    /**
     * Returns C(r, n): the product of n falling terms starting at r, divided by n!. When 0 ≤ r < n
     * a factor reaches 0, so the result is 0. For example, (7, 8) gives 40320 / 5040 = 8, and (7,
     * 6) gives 0. With r up to 30 the product stays within long.
     */
    private long combinations(int n, int r) {
        long numerator = 1;
        int k = r;
        for (int i = 0; i < n; i++) {
            numerator *= k;
            k--;
        }
        long denominator = 1;
        long divisor = 1;
        while (divisor <= n) {
            denominator *= divisor;
            divisor += 1;
        }
        numerator /= denominator;
        return numerator;
    }

    // ── Ticket code helpers ──────────────────────────────────────────────────
    private static String padTwoDigits(String s) {
        // Trimming is used only to measure the text. For example, "5" becomes "05" and "123" stays
        // as it is.
        if (s.trim().length() < 2) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Builds merchant-game-type-count-, then the type, the two-digit multiple, "*" for type "10",
     * the numbers, and "^" unless the type is "00". For example, type "10", multiple 2 and 8 bets
     * give "…-10-08-1002*" + numbers + "^".
     */
    private String buildTicketCode(String gameCode, String playType, String multiple,
            String numbers, String betCnt) {
        String paddedMultiple = padTwoDigits(multiple);
        String paddedCount = padTwoDigits(betCnt);
        return merchantCode + "-" + gameCode + "-" + playType + "-" + paddedCount +
                "-" + playType + paddedMultiple + (playType.equalsIgnoreCase("10") ? "*" : "") +
                numbers + (playType.equalsIgnoreCase("00") ? "" : "^");
    }

    // ── Touch handlers ───────────────────────────────────────────────────────
    private void handleRowTouch() {
        // Rules page taps: the height above the right soft key is split into visibleLineCount
        // bands from y 30, and tapping band i jumps to page i. For example, a 40-pixel key gives
        // 70-pixel bands.
        int rulesTop = 30;
        int rulesBottom = 320 - rightButtonImage.getHeight();
        int rowHeight = 1;
        if (visibleLineCount > 0) {
            rowHeight = rulesBottom / visibleLineCount;
        }

        for (int i = 0; i < visibleLineCount; i++) {
            if (MainCanvas.isInRegion(0, rulesTop + i * rowHeight, 240, rowHeight)) {
                rowIndex = i;
            }
        }
    }

    /**
     * Hit rows match paintPopupMenu's layout, 17 pixels each and 72 wide. A tap selects the entry
     * and fires select in the same tick.
     */
    private void handleMenuTouch() {
        int menuY = 320 - menuItems.length * 17 - 23;
        for (int i = 0; i < menuItems.length; i++) {
            if (MainCanvas.isInRegion(0, menuY + i * 17, 72, 17)) {
                popupIndex = i;
                MainCanvas.selectKey = true;
            }
        }
    }

    /**
     * row is the rowIndex the caller uses for the multiple field: 3 for the grids, the line count
     * for lists, 6 on dan-drag page 1. The issue field gets row + 1.
     */
    private void handleOptionTouch(int row) {
        if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 240, 74, 21)) {
            selectedOption = 0;
            rowIndex = row;
            MainCanvas.selectKey = true;
        }
        if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 263, 74, 21)) {
            selectedOption = 1;
            rowIndex = row + 1;
            MainCanvas.selectKey = true;
        }
    }

    /**
     * Line rows are 27 pixels from y 50, with 4 pixels of overlap. For up to five lines,
     * displayCount equals limit + 1, the multiple row in the key handlers.
     */
    private void handleSingleListTouch() {
        if (menuOpen) {
            handleMenuTouch();
            return;
        }
        if (betLines != null) {
            int rowHeight = 27;
            int displayCount = 5 >= betLines.length ? betLines.length : 5;
            for (int i = 0; i < displayCount; i++) {
                if (MainCanvas.isInRegion(0, 50 + i * rowHeight, 240, rowHeight + 4)) {
                    rowIndex = i;
                    MainCanvas.selectKey = true;
                }
            }
            handleOptionTouch(displayCount);
        }
    }

    private void handleRedBallTouch() {
        int cellSize = 22;
        int rowHeight = 22;
        int gridStartX = 10;
        // Hit rows start where the cursor frame is drawn, 2 pixels above the balls: the own
        // single grid is drawn from y 90, the own multi grid from y 100.
        int gridStartY = gameType == TYPE_MULTI_CUSTOM ? 98 : 88;

        // At step 1 the panel is a list of lines, so taps go to the list handler.
        if (stepIndex == 0) {
            if (menuOpen) {
                handleMenuTouch();
                return;
            }
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 10; col++) {
                    if (MainCanvas.isInRegion(gridStartX + col * cellSize, gridStartY + row * rowHeight,
                            cellSize, cellSize)) {
                        rowIndex = row;
                        columnIndex = col;
                        MainCanvas.selectKey = true;
                    }
                }
            }
            handleOptionTouch(3);
        } else if (stepIndex == 1) {
            handleSingleListTouch();
        }
    }

    /**
     * Drag grid rows start 100 pixels below the dan grid on page 0, as drawn. Page 1, scrolled up
     * 110 pixels, shows the drag grid at the top, and taps on the right edge switch pages.
     */
    private void handleDanDragTouch() {
        // All six grid rows are 22 pixels high and 22 wide from x 10. startY 98 is 2 pixels above
        // where the dan balls are drawn on page 0.
        int rowHeight = 22;
        int startX = 10;
        int startY = 98;

        if (stepIndex == 0) {
            if (menuOpen) {
                handleMenuTouch();
                return;
            }
            // The two pages split the right-edge strip into halves of the height above the soft
            // key.
            int panelHeight = (320 - rightButtonImage.getHeight()) / 2;
            for (int i = 0; i < 2; i++) {
                if (MainCanvas.isInRegion(230, 30 + i * panelHeight, 10, panelHeight)) {
                    panelIndex = i;
                }
            }

            // Page 0 hit-tests both grids; the drag rows are 100 pixels below the dan rows and map
            // to rowIndex 3..5.
            if (panelIndex == 0) {
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 10; col++) {
                        if (MainCanvas.isInRegion(startX + col * rowHeight, startY + row * rowHeight,
                                rowHeight, rowHeight)) {
                            rowIndex = row;
                            columnIndex = col;
                            MainCanvas.selectKey = true;
                        }
                        if (MainCanvas.isInRegion(startX + col * rowHeight, startY + 100 + row * rowHeight,
                                rowHeight, rowHeight)) {
                            rowIndex = row + 3;
                            columnIndex = col;
                            MainCanvas.selectKey = true;
                        }
                    }
                }
            } else if (panelIndex == 1) {
                for (int row = 0; row < 3; row++) {
                    for (int col = 0; col < 10; col++) {
                        // On page 1 the drag grid is drawn at 90, so hit rows start at 98 - 10 =
                        // 88, matching the cursor frame.
                        if (MainCanvas.isInRegion(startX + col * rowHeight, startY - 10 + row * rowHeight,
                                rowHeight, rowHeight)) {
                            rowIndex = row + 3;
                            columnIndex = col;
                            MainCanvas.selectKey = true;
                        }
                    }
                }
                // Page 1 also shows the option fields, which are rows 6 and 7.
                handleOptionTouch(6);
            }
        }
    }

    /**
     * Static accessors that read or write one instance's fields. Each setter returns the value it
     * stored. issueNumber and deadline set here appear in the status line once both are non-null.
     */
    static String setQueryResult(LotteryBetScreen2 instance, String value) {
        instance.queryResult = value;
        return value;
    }

    static String getQueryResult(LotteryBetScreen2 instance) {
        return instance.queryResult;
    }

    static String setQueryErrorCode(LotteryBetScreen2 instance, String value) {
        instance.queryErrorCode = value;
        return value;
    }

    static String getQueryErrorCode(LotteryBetScreen2 instance) {
        return instance.queryErrorCode;
    }

    static String setIssueNumber(LotteryBetScreen2 instance, String value) {
        instance.issueNumber = value;
        return value;
    }

    static String setDeadline(LotteryBetScreen2 instance, String value) {
        instance.deadline = value;
        return value;
    }

}
