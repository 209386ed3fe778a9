/*
 * Runs a screen for sending lottery bets as gifts, as a state machine held in the static mode
 * field: 0 plays an intro sprite, 1 chooses the lottery, pick style and bet count, 2 is a number
 * board for picking by hand, 4 takes a wish message, 6 builds the order and starts a
 * GiftSendThread, and 7 lays an alert over the screen saved in returnMode. update turns a pending
 * tap into focus or cursor changes plus a synthetic select key, then runs handleKeys, so taps and
 * real keys share one path. paint draws whatever mode is current. setMode loads images and resets
 * the state a mode needs, while some returns assign mode directly instead so earlier picks
 * survive. Text entry goes through a TextBox whose commands come back to commandAction, and the
 * static accessors at the end expose the order fields and the running flag to other classes in the
 * package.
 */
package unnamed;

import com.iApp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class RecordPage implements CommandListener {

    /**
     * Current screen, shared by every instance because it is static: 0 intro, 1 options, 2 number
     * board, 4 wish message, 6 sending, 7 alert. No method here has a case for 3 or 5.
     */
    public static byte mode = -1;
    /**
     * Screen drawn under the mode 7 alert and restored when the alert is dismissed. It stays -1
     * until an alert is raised or mode 4 is left by cancelKey.
     */
    private byte returnMode = -1;
    private MainCanvas gameCanvas;
    /**
     * Loaded by setMode(0) on first use and kept for later intros.
     */
    private SpriteX introSprite;
    /**
     * While true, paint leaves out the two soft-key images at the bottom corners.
     */
    private boolean introActive;
    /**
     * Static, so releaseImages clears it for every page. setMode reloads it for each mode,
     * choosing background1 only for the sending screen.
     */
    public static Image backgroundImage;
    private Image handselButton1Image, handselButton2Image, sureImage, backImage;
    private Image redBallImage;
    private Image blueBallImage;
    private Image yellowBallImage;
    private Image numberImage;
    private Image selectImage;
    private Image alertImage;
    private String title = "";
    /**
     * Indexed by pickMode. In mode 1, update re-wraps entry 0 or 1 into tipLines on every call.
     */
    private String[] tipTexts = {
            "温馨提示：如意传情是以赠送彩票的方式为您的家人及朋友瞬间传达情意的一种表现方式。选择机选您是看不到注码的，注码会直接发送给赠予人。",
            "温馨提示：如意传情是以赠送彩票的方式为您的家人及朋友瞬间传达情意的一种表现方式。选择自选您可以手动选号，将选定的号码发送给赠予人。",
    };
    private String[] promptTexts = {"请选择赠送方式", "请选择赠送注数"};
    private String[] pickModes = {"机选", "自选"};
    /**
     * Bet counts offered for machine pick. multipleIndex points into this array, so the number of
     * bets sent is multipleIndex + 1.
     */
    private String[] multipleOptions = {"1", "2", "3", "4", "5"};
    /**
     * Tab labels indexed by lotteryType 0 to 2. lotteryType also picks the board layout in
     * paintNumberBoard and is passed to the LotteryTicketUtil ticket builders.
     */
    private String[] lotteryNames = {"双色球", "福彩3D", "七乐彩"};
    private String[] tipLines;
    /**
     * Drawn in the wish box until commandAction replaces it with the text typed in mode 4.
     * getWishText exposes it.
     */
    private String wishText = "请输入";
    private String[] rowLabels = {"每期倍数 ：", "追号期数 ："};
    private String[] wishLines;
    private String alertMessage;
    /**
     * Option row with focus in mode 1: 0 the lottery tabs, 1 the pick-style box, 2 the bet-count
     * box. Row 2 is skipped while pickMode is 1.
     */
    private int focusRow = 0;
    private int lotteryType = 0;
    private int pickMode = 0;
    /**
     * Starts at 4 (five bets) for machine pick. It is forced to 0 (one bet) whenever self pick is
     * chosen.
     */
    private int multipleIndex = 4;
    /**
     * At most one drop-down is open at a time in practice. Opening or tapping elsewhere closes the
     * other in several paths.
     */
    private boolean pickModeMenuOpen, multipleMenuOpen;
    /**
     * 0 while the cursor is on the multiple box below the board, -1 otherwise. commandAction
     * parses a multiple only while it is 0.
     */
    private int inputFocus = -1;
    private int cursorCol = 0;
    private int cursorRow = 0;
    /**
     * Picks on the number board. For lotteryType 0 there are six red slots plus the blue in slot
     * 6; for lotteryType 2 there are seven slots; in both, 0 means empty. For lotteryType 1 there
     * is one digit per position, with -1 meaning empty.
     */
    private int[] selectedNumbers;
    /**
     * Bets placed in the order. For self pick it is one row copied from the checked picks; for
     * machine pick it is regenerated per recipient in setMode(6).
     */
    private int[][] selectedPlan;
    private int multiple = 1;
    /**
     * An unstarted Thread until setMode(6) replaces it with a GiftSendThread for this page.
     */
    private Thread generatorThread = new Thread();
    /**
     * Raised again by setMode(6) and lowered only by stopRunning. isRunning reports it.
     */
    private boolean running = true;
    /**
     * orderResult, resultText and sellTermCode are written and read only through the static
     * accessors at the end.
     */
    private String orderResult = null;
    private String resultText;
    private String sellTermCode;
    /**
     * Set when mode 1 is left by cancelKey: true for machine pick, false for self pick. In
     * setMode(6) it decides whether bets are generated per recipient.
     */
    private boolean randomPick = false;
    /**
     * Never assigned in this class. setMode(6) reads it to build recipientList, formattedPlans and
     * totalCost, with one entry per recipient.
     */
    public static String[] recipientNumbers;
    /**
     * These three strings are rebuilt from empty by each setMode(6) and read through their
     * accessors.
     */
    private String recipientList = "";
    private String ticketsText = "";
    private String[] formattedPlans;
    private String totalCost = "";
    /**
     * Row labels for lotteryType 1. Its length of 3 also bounds the digit rows in touch handling
     * and navigation.
     */
    private String[] digitPositionNames = {"百位", "十位", "个位"};
    /**
     * Rebuilt by createTextBox before each use. commandAction compares commands by identity, so
     * these must come from the same createTextBox call as the box on display.
     */
    private TextBox inputBox;
    private Command backCommand;
    private Command okCommand;

    /**
     * Builds a numeric TextBox up front so inputBox is not null when commandAction runs, loads the
     * shared images, and opens a screen. returnMode still holds its initial -1 here, so setMode
     * receives 1.
     */
    public RecordPage(MainCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
        this.createTextBox(0);
        loadImages();
        introActive = false;
        if (returnMode == -1) {
            setMode((byte) 1);
        } else {
            setMode(returnMode);
        }
    }

    /**
     * Sets mode and prepares that screen: title, wrapped tips, fresh pick arrays and the images it
     * draws. A value with no case here only changes mode.
     */
    public final void setMode(byte mode1) {
        mode = mode1;
        switch (mode) {
            case 0:
                if (introSprite == null) {
                    introSprite = new SpriteX("/newres/ry.sprite", "/newres/ry.png");
                }
                introActive = true;
                break;
            case 1:
                title = "如意传情";
                // Wrapped to 200 pixels. update re-wraps it on each call for the current pickMode.
                tipLines = LotteryTicketUtil.wrapText(tipTexts[0], 200);
                cursorCol = 0;
                cursorRow = 0;
                // Clears picks left from an earlier visit to the board. The array is still null
                // before the first setMode(2).
                if (selectedNumbers != null) {
                    for (int i = 0; i < selectedNumbers.length; i++) {
                        selectedNumbers[i] = 0;
                    }
                }
                multiple = 1;
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                break;
            case 2:
                // Each visit allocates a fresh array, which drops earlier picks. lotteryType 0 and
                // 2 get seven slots starting at 0 for empty.
                if (lotteryType == 0) {
                    title = "双色球自选号码";
                    selectedNumbers = new int[7];
                } else if (lotteryType == 1) {
                    title = "福彩3D自选号码";
                    selectedNumbers = new int[3];
                    // -1 marks an empty digit, because 0 is a valid digit here.
                    for (int i = 0; i < selectedNumbers.length; i++) {
                        selectedNumbers[i] = -1;
                    }
                } else if (lotteryType == 2) {
                    title = "七乐彩自选号码";
                    selectedNumbers = new int[7];
                }
                // Focus starts on the board rather than the multiple box, and the multiple
                // restarts at 1.
                inputFocus = -1;
                multiple = 1;
                cursorRow = 0;
                cursorCol = 0;
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                break;
            // The wish screen keeps wishText from earlier visits; only the title and images are
            // set.
            case 4:
                title = "如意传情";
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                break;
            case 6:
                // Cleared so that a repeated send builds a new order instead of appending to the
                // last one.
                title = "";
                recipientList = "";
                ticketsText = "";
                totalCost = "";
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background1.png");
                sureImage = null;
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                if (recipientNumbers != null) {
                    // One slot per recipient. In self pick the slots stay null.
                    formattedPlans = new String[recipientNumbers.length];
                    for (int i = 0; i < recipientNumbers.length; i++) {
                        // Each entry is followed by a comma, so recipientList ends with a trailing
                        // comma. In machine-pick mode ticketsText follows the same pattern.
                        recipientList = recipientList + recipientNumbers[i] + ",";
                        if (randomPick) {
                            // With machine pick every entry gets its own freshly generated plan of
                            // multipleIndex + 1 bets. formattedPlans[i] keeps that entry's plan for
                            // its recipient's text.
                            selectedPlan = LotteryTicketUtil.generateTickets(lotteryType, multipleIndex + 1);
                            formattedPlans[i] = LotteryTicketUtil.encodeTickets(1, selectedPlan)[0];
                            ticketsText = ticketsText + LotteryTicketUtil.buildTicketCode(lotteryType, (multipleIndex + 1), "00", multiple, selectedPlan) + ",";
                        }
                    }
                    // Cost is 200 per bet, times multiple, times bets per recipient, times
                    // recipients. Example: 2 recipients, multiple 3, multipleIndex 4 (5 bets)
                    // gives 2 * 200 * 3 * 5 = 6000. With no recipients it stays "".
                    totalCost = Integer.toString(recipientNumbers.length * 200 * multiple * (multipleIndex + 1));
                }
                // A self-picked plan is one bet, sent as a single code built from selectedPlan
                // whatever recipientNumbers holds.
                if (!randomPick) {
                    ticketsText = LotteryTicketUtil.buildTicketCode(lotteryType, 1, "00", multiple, selectedPlan);
                }
                // Raised before the thread is created. Only stopRunning lowers it.
                running = true;
                // A failure creating or starting the thread is only printed. mode stays 6 and the
                // connecting screen keeps showing.
                try {
                    generatorThread = new GiftSendThread(this);
                    generatorThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                title = "如意传情";
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                // Loads the alert panel image. paint draws the returnMode screen under the panel.
                alertImage = LotteryTicketUtil.loadImage("/newres/ts.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                break;
        }
    }

    /**
     * Handles one step of input. Taps are handled first and turned into state changes plus
     * MainCanvas.selectKey; touchPending is then cleared, and handleKeys acts on that key in the
     * same call.
     */
    public final void update() {
        switch (mode) {
            case 0:
                // When the sprite reports finished, the images are reloaded, introActive drops and
                // the option screen opens.
                if (introSprite != null) {
                    introSprite.update();
                    if (introSprite.finished) {
                        loadImages();
                        introActive = false;
                        setMode((byte) 1);
                    }
                }
                break;
            case 1:
                // Re-wrapped on every call so the tip text follows pickMode as it changes.
                tipLines = LotteryTicketUtil.wrapText(tipTexts[pickMode], 200);
                break;
        }
        if (gameCanvas.touchPending) {
            switch (mode) {
                case 1:
                    // Tabs sit side by side at y 40, each as wide as handselButton1Image. A tap
                    // picks that lottery, closes both menus and moves focus to the tabs; the
                    // select key it raises toggles nothing while focusRow is 0.
                    for (int i = 0; i < 3; i++) {
                        if (MainCanvas.isInRegion(i * handselButton1Image.getWidth(), 40, handselButton1Image.getWidth(), handselButton1Image.getHeight())) {
                            lotteryType = i;
                            pickModeMenuOpen = false;
                            multipleMenuOpen = false;
                            focusRow = 0;
                            MainCanvas.selectKey = true;
                        }
                    }
                    // Tap on the pick-style box: focus goes to row 1, and the select key toggles
                    // pickModeMenuOpen in handleKeys.
                    if (MainCanvas.isInRegion(120, 90, 50, 22)) {
                        focusRow = 1;
                        multipleMenuOpen = false;
                        MainCanvas.selectKey = true;
                    }
                    // Menu entries are 20 pixels apart from y 110. While this menu is open, every
                    // tap re-applies the count for the current pickMode: index 0 (one bet) for
                    // self pick, 4 (five bets) for machine pick.
                    if (pickModeMenuOpen) {
                        for (int i = 0; i < pickModes.length; i++) {
                            if (MainCanvas.isInRegion(120, 110 + i * 20, 50, 22)) {
                                pickMode = i;
                                pickModeMenuOpen = false;
                            }
                        }
                        if (pickMode == 1) {
                            multipleIndex = 0;
                        } else {
                            multipleIndex = 4;
                        }
                    }
                    // Tap on the bet-count box. handleKeys opens its menu only when pickMode is
                    // not 1.
                    if (MainCanvas.isInRegion(120, 128, 50, 22)) {
                        focusRow = 2;
                        MainCanvas.selectKey = true;
                    }
                    // Entries are 20 pixels apart from y 148. Self pick keeps the count at index 0
                    // whatever was tapped.
                    if (multipleMenuOpen) {
                        for (int i = 0; i < multipleOptions.length; i++) {
                            if (MainCanvas.isInRegion(120, 148 + i * 20, 50, 22)) {
                                multipleIndex = i;
                                multipleMenuOpen = false;
                            }
                        }
                        if (pickMode == 1) {
                            multipleIndex = 0;
                        }
                    }
                    break;
                case 2:
                    if (lotteryType == 0) {
                        // Hit boxes for the red rows (10, 10, 10 and 3 balls) and, below, the blue
                        // rows (10 and 6) use 22-pixel cells, from 1 pixel above the balls drawn
                        // at y 62 and 172. Cursor rows 4 and 5 are the blue rows.
                        for (int i = 0; i < 4; i++) {
                            if (i < 3) {
                                for (int j = 0; j < 10; j++) {
                                    if (MainCanvas.isInRegion(10 + j * 22, 61 + i * 22, 22, 22)) {
                                        cursorRow = i;
                                        cursorCol = j;
                                        MainCanvas.selectKey = true;
                                    }
                                }
                            } else {
                                for (int j = 0; j < 3; j++) {
                                    if (MainCanvas.isInRegion(10 + j * 22, 61 + i * 22, 22, 22)) {
                                        cursorRow = i;
                                        cursorCol = j;
                                        MainCanvas.selectKey = true;
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < 2; i++) {
                            if (i <= 0) {
                                for (int j = 0; j < 10; j++) {
                                    if (MainCanvas.isInRegion(10 + j * 22, 171, 22, 22)) {
                                        cursorRow = 4;
                                        cursorCol = j;
                                        MainCanvas.selectKey = true;
                                    }
                                }
                            } else {
                                for (int j = 0; j < 6; j++) {
                                    if (MainCanvas.isInRegion(10 + j * 22, 193, 22, 22)) {
                                        cursorRow = 5;
                                        cursorCol = j;
                                        MainCanvas.selectKey = true;
                                    }
                                }
                            }
                        }
                        // For this layout the multiple box below the board is cursor row 6.
                        selectBottomRow(6);
                    } else if (lotteryType == 1) {
                        // Digit rows are 36 pixels apart from y 78, with 21-pixel cells every 19
                        // pixels. Where two cells overlap, the later column wins because its check
                        // runs last.
                        for (int i = 0; i < digitPositionNames.length; i++) {
                            for (int j = 0; j < 10; j++) {
                                if (MainCanvas.isInRegion(40 + j * 19, 78 + i * 36, 21, 21)) {
                                    cursorRow = i;
                                    cursorCol = j;
                                    MainCanvas.selectKey = true;
                                }
                            }
                        }
                        // For lotteryType 1 and 2 the multiple box is cursor row 3.
                        selectBottomRow(3);
                    } else if (lotteryType == 2) {
                        // From 1 pixel above the balls drawn at y 90.
                        for (int i = 0; i < 3; i++) {
                            for (int j = 0; j < 10; j++) {
                                if (MainCanvas.isInRegion(10 + j * 22, 89 + i * 22, 22, 22)) {
                                    cursorRow = i;
                                    cursorCol = j;
                                    MainCanvas.selectKey = true;
                                }
                            }
                        }
                        selectBottomRow(3);
                    }
                    break;
                case 4:
                    // A tap anywhere in the wish area opens the wish TextBox through the select
                    // key.
                    if (MainCanvas.isInRegion(10, 110, 200, 80)) {
                        MainCanvas.selectKey = true;
                    }
                    break;
                case 7:
                    // A tap in this strip dismisses the alert through the select key.
                    if (MainCanvas.isInRegion(40, 150, 160, 22)) {
                        MainCanvas.selectKey = true;
                    }
                    break;
            }
            // Cleared so the same tap is not handled again on the next call.
            gameCanvas.touchPending = false;
        }
        handleKeys();
    }

    /**
     * Draws the background and title, then the screen for mode. For mode 7 it redraws the screen
     * saved in returnMode and lays the alert panel over it. The soft-key images go last in the
     * bottom corners of a 240 by 320 area, except while the intro is active.
     */
    public final void paint(Graphics g) {
        g.setFont(MainCanvas.font);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        }
        LotteryTicketUtil.drawOutlinedText(g, title, 120, 3, 11752133, 16770937, Graphics.TOP | Graphics.HCENTER);
        switch (mode) {
            // Blacks out the whole 240 by 320 area, hiding background and title behind the intro
            // sprite centred at 120, 160.
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                if (introSprite != null) {
                    introSprite.paint(g, 120, 160);
                }
                break;
            case 1:
                paintOptions(g);
                break;
            case 2:
                paintNumberBoard(g);
                break;
            case 4:
                paintWishArea(g);
                break;
            case 6:
                LotteryTicketUtil.drawConnectingStatus(g, backgroundImage);
                break;
        }
        // Alert overlay: the earlier screen is drawn again, so the panel appears on top of it.
        if (this.mode == 7) {
            switch (this.returnMode) {
                case 0:
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    if (this.introSprite != null) {
                        this.introSprite.paint(g, 120, 160);
                    }
                    break;
                case 1:
                    this.paintOptions(g);
                    break;
                case 2:
                    this.paintNumberBoard(g);
                    break;
                case 4:
                    this.paintWishArea(g);
                    break;
                case 6:
                    LotteryTicketUtil.drawConnectingStatus(g, backgroundImage);
            }
            if (this.alertImage != null) {
                LotteryTicketUtil.drawMessagePanel(g, this.alertImage, this.alertMessage);
            }
        }
        // sureImage is null on the sending screen, so only the back image shows there.
        if (!introActive) {
            if (sureImage != null) {
                g.drawImage(sureImage, 0, 320 - sureImage.getHeight(), 0);
            }
            if (backImage != null) {
                g.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
            }
        }
    }

    /**
     * Draws the board for lotteryType, with picked numbers as yellow balls and a frame at the
     * cursor. Below it, all three layouts share the multiple input row at y 240.
     */
    private void paintNumberBoard(Graphics g) {
        int x, y;
        Graphics g2 = g;
        switch (lotteryType) {
            case 0:
                g2.setColor(0x00ff0000);
                g2.drawLine(10, 50, 120 - MainCanvas.charWidth * 3 / 2, 50);
                g2.drawString("红球区", 120, 41, Graphics.TOP | Graphics.HCENTER);
                g2.drawLine(120 + MainCanvas.charWidth * 3 / 2, 50, 230, 50);
                for (int i = 0; i < 4; i++) {
                    if (i < 3) {
                        for (int j = 0; j < 10; j++) {
                            // Red numbers run 1 to 33: row i, column j shows i * 10 + j + 1, so
                            // row 3, column 2 is 33.
                            int num = i * 10 + j + 1;
                            // containsSelected checks only the six red slots, so a blue pick with
                            // the same number leaves this ball red.
                            if (containsSelected(num)) {
                                g2.drawImage(yellowBallImage, 10 + j * 22, 62 + i * 22, 0);   // 存在
                            } else {
                                g2.drawImage(redBallImage, 10 + j * 22, 62 + i * 22, 0);
                            }
                            // The select frame is drawn one pixel up and left of the ball so it
                            // surrounds it.
                            if (cursorRow == i && cursorCol == j) {
                                g2.drawImage(selectImage, 10 + j * 22 - 1, 62 + i * 22 - 1, 0);
                            }
                            LotteryTicketUtil.drawImageNumber(g2, num, numberImage, 10 + j * 22 + 5, 62 + i * 22 + 6, 0);
                            // The clip is reset after each number so the next ball is not limited
                            // by any clip left by drawImageNumber.
                            LotteryTicketUtil.resetClip(g2);
                        }
                    } else {
                        for (int j = 0; j < 3; j++) {
                            int num = i * 10 + j + 1;
                            if (containsSelected(num)) {
                                g2.drawImage(yellowBallImage, 10 + j * 22, 62 + i * 22, 0);   // 存在
                            } else {
                                g2.drawImage(redBallImage, 10 + j * 22, 62 + i * 22, 0);
                            }
                            if (cursorRow == i && cursorCol == j) {
                                g2.drawImage(selectImage, 10 + j * 22 - 1, 62 + i * 22 - 1, 0);
                            }
                            LotteryTicketUtil.drawImageNumber(g2, num, numberImage, 10 + j * 22 + 5, 62 + i * 22 + 6, 0);
                            LotteryTicketUtil.resetClip(g2);
                        }
                    }
                }
                g2.setColor(0x006BA8F9);
                g2.drawLine(10, 160, 120 - MainCanvas.charWidth * 3 / 2, 160);
                g2.drawString("蓝球区", 120, 151, Graphics.TOP | Graphics.HCENTER);
                g2.drawLine(120 + MainCanvas.charWidth * 3 / 2, 160, 230, 160);
                // Blue numbers run 1 to 16 and are compared with slot 6 only. Cursor rows 4 and 5
                // map to blue rows 0 and 1 through cursorRow - 4.
                for (int i = 0; i < 2; i++) {
                    if (i <= 0) {
                        for (int j = 0; j < 10; j++) {
                            int num = i * 10 + j + 1;
                            if (selectedNumbers[6] == num) {
                                g2.drawImage(yellowBallImage, 10 + j * 22, 172, 0);   // 存在
                            } else {
                                g2.drawImage(blueBallImage, 10 + j * 22, 172, 0);
                            }
                            if ((cursorRow - 4) == i && cursorCol == j) {
                                g2.drawImage(selectImage, 10 + j * 22 - 1, 171, 0);
                            }
                            LotteryTicketUtil.drawImageNumber(g2, num, numberImage, 10 + j * 22 + 5, 178, 0);
                            LotteryTicketUtil.resetClip(g2);
                        }
                    } else {
                        for (int j = 0; j < 6; j++) {
                            int num = i * 10 + j + 1;
                            if (selectedNumbers[6] == num) {
                                g2.drawImage(yellowBallImage, 10 + j * 22, 194, 0);   // 存在
                            } else {
                                g2.drawImage(blueBallImage, 10 + j * 22, 194, 0);
                            }
                            if ((cursorRow - 4) == i && cursorCol == j) {
                                g2.drawImage(selectImage, 10 + j * 22 - 1, 193, 0);
                            }
                            LotteryTicketUtil.drawImageNumber(g2, num, numberImage, 10 + j * 22 + 5, 200, 0);
                            LotteryTicketUtil.resetClip(g2);
                        }
                    }
                }
                LotteryTicketUtil.resetClip(g2);
                break;
            case 1:
                for (int i = 0; i < digitPositionNames.length; i++) {
                    // The label is placed two character widths to the left of the first ball.
                    x = 40 - (MainCanvas.charWidth << 1);
                    y = 80 + i * 36;
                    LotteryTicketUtil.drawOutlinedText(g, digitPositionNames[i], x, y, 0xC55000, 0xEDE7B5, 0);
                    for (int j = 0; j < 10; j++) {
                        g2.drawImage(redBallImage, 40 + j * 19, 80 + i * 36, 0);
                    }
                }
                // One yellow ball per row marks that position's digit. An empty digit of -1
                // matches no column.
                for (int i = 0; i < 10; i++) {
                    if (selectedNumbers[0] == i) {
                        g2.drawImage(yellowBallImage, 40 + i * 19, 80, 0);
                    }
                    if (selectedNumbers[1] == i) {
                        g2.drawImage(yellowBallImage, 40 + i * 19, 116, 0);
                    }
                    if (selectedNumbers[2] == i) {
                        g2.drawImage(yellowBallImage, 40 + i * 19, 152, 0);
                    }
                }
                for (int i = 0; i < digitPositionNames.length; i++) {
                    for (int j = 0; j < 10; j++) {
                        LotteryTicketUtil.drawImageText(g2, Integer.toString(j), numberImage, 40 + j * 19 + 7, 80 + i * 36 + 5, 0);
                    }
                }
                LotteryTicketUtil.resetClip(g2);
                // Row 3 is the multiple box, which shows focus by its darker fill instead of the
                // frame.
                if (cursorRow < 3) {
                    g2.drawImage(selectImage, 40 + cursorCol * 19 - 1, 80 + 36 * cursorRow - 2, 0);
                }
                break;
            case 2:
                g2.setColor(0x00ff0000);
                g2.drawLine(10, 70, 120 - MainCanvas.charWidth * 3 / 2, 70);
                g2.drawString("选号区", 120, 61, Graphics.TOP | Graphics.HCENTER);
                g2.drawLine(120 + MainCanvas.charWidth * 3 / 2, 70, 230, 70);
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 10; j++) {
                        // Numbers 1 to 30. A number found in any of the seven slots counts as
                        // picked.
                        int num = j + 1 + i * 10;
                        if (!containsValue(selectedNumbers, num)) {
                            if (redBallImage != null) {
                                g2.drawImage(redBallImage, 10 + j * 22, 90 + i * 22, 0);
                            }
                        } else if (yellowBallImage != null) {
                            g2.drawImage(yellowBallImage, 10 + j * 22, 90 + i * 22, 0);
                        }
                        if (numberImage != null) {
                            LotteryTicketUtil.drawImageNumber(g2, num, numberImage, 10 + j * 22 + 4, 90 + i * 22 + 7, 0);
                        }
                        LotteryTicketUtil.resetClip(g2);
                    }
                }
                if (selectImage != null && cursorRow <= 2) {
                    g2.drawImage(selectImage, 10 + 22 * cursorCol - 1, 90 + 22 * cursorRow - 2, 0);
                }
                LotteryTicketUtil.resetClip(g2);
                break;
        }
        g2.setColor(0);
        g2.setColor(0);
        g2.drawString(rowLabels[0], 10, 240, 0);
        g2.setColor(0x0097D1F6);
        // The blue rounded shape is overdrawn by a grey one a pixel to the right and two pixels
        // shorter, which leaves a blue edge. The grey turns darker while inputFocus is 0.
        g2.fillRoundRect(10 + 4 * MainCanvas.charWidth, 240, 74, 21, 4, 4);
        g2.setColor(0x00A1A1A1);
        g2.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 240, 74, 19, 4, 4);
        if (inputFocus == 0) {
            g2.setColor(0x006D696A);
            g2.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 240, 74, 19, 4, 4);
        }
        g2.setColor(0x00FFFF00);
        // The value is centred at half the 74-pixel box width.
        g2.drawString("" + multiple, 10 + 4 * MainCanvas.charWidth + 1 + 37, 240, Graphics.TOP | Graphics.HCENTER);
        g2.setColor(0);
        // The label drawn after the box names 50, the same limit commandAction applies.
        g2.drawString("（最大50倍）", 10 + 4 * MainCanvas.charWidth + 74, 240, 0);
    }

    /**
     * Linear search. A null array counts as not holding the value.
     */
    private static boolean containsValue(int[] array, int value) {
        if (array == null) return false;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return true;
        }
        return false;
    }

    /**
     * Searches every slot except the last, which for lotteryType 0 is the blue ball, so it answers
     * for the red picks only. selectedNumbers must be non-null.
     */
    private boolean containsSelected(int value) {
        for (int i = 0; i < selectedNumbers.length - 1; i++) {
            if (selectedNumbers[i] == value) return true;
        }
        return false;
    }

    /**
     * Draws the wish box with wishText wrapped to 170 pixels at 20 pixels a line. The clip keeps
     * long text inside the 200 by 140 box.
     */
    private void paintWishArea(Graphics g) {
        g.setColor(0);
        g.drawString("祝福留言(限20字)：", 10, 90, 0);
        g.drawRect(10, 110, 200, 140);
        g.setColor(0x00D5D5D5);
        g.fillRect(12, 112, 196, 138);
        g.setClip(10, 110, 200, 140);
        g.setColor(0x00ff0000);
        if (wishText != null) {
            // Re-wrapped on every paint, so a change made in commandAction shows on the next
            // frame.
            wishLines = LotteryTicketUtil.wrapText(wishText, 170);
            for (int i = 0; i < wishLines.length; i++) {
                g.drawString(wishLines[i], 12, 112 + i * 20, 0);
            }

        }
        LotteryTicketUtil.resetClip(g);
    }

    /**
     * Draws the two option rows, the three lottery tabs, the wrapped tip text and any open
     * drop-down menu.
     */
    private void paintOptions(Graphics g) {
        g.setColor(0);
        g.drawString(promptTexts[0], 10, 90, 0);
        g.drawString(promptTexts[1], 10, 130, 0);
        if (focusRow == 1) {
            g.setColor(0x00D5D5D5);
            g.fillRect(10 + (MainCanvas.charWidth << 3), 90, 50, 20);
        } else if (focusRow == 2) {
            g.setColor(0x00D5D5D5);
            g.fillRect(10 + (MainCanvas.charWidth << 3), 130, 50, 20);
        }
        // In self pick the bet-count box stays grey, because its value is fixed at one bet.
        if (pickMode == 1) {
            g.setColor(0x00D5D5D5);
            g.fillRect(10 + (MainCanvas.charWidth << 3), 130, 50, 20);
        }
        g.setColor(0);
        g.drawRect(10 + (MainCanvas.charWidth << 3) - 2, 88, 52, 22);
        g.drawRect(10 + (MainCanvas.charWidth << 3) - 2, 128, 52, 22);
        g.setColor(0);
        g.drawString(pickModes[pickMode], 33 + (MainCanvas.charWidth << 3), 90, Graphics.TOP | Graphics.HCENTER);
        g.drawString(multipleOptions[multipleIndex], 33 + (MainCanvas.charWidth << 3), 130, Graphics.TOP | Graphics.HCENTER);
        // All tabs are drawn with the idle image first. The selected one is then drawn over them
        // with handselButton2Image and different text colours.
        for (int i = 0; i < 3; i++) {
            if (handselButton1Image != null) {
                g.drawImage(handselButton1Image, i * handselButton1Image.getWidth(), 40, 0);
                LotteryTicketUtil.drawOutlinedText(g, lotteryNames[i], 20 + i * handselButton1Image.getWidth(), 45, 11752133, 16770937, 0);
            }
        }
        if (handselButton2Image != null) {
            g.drawImage(handselButton2Image, lotteryType * handselButton2Image.getWidth(), 40, 0);
            LotteryTicketUtil.drawOutlinedText(g, lotteryNames[lotteryType], 20 + lotteryType * handselButton2Image.getWidth(), 45, 720896, 16711680, 0);
        }

        for (int i = 0; i < tipLines.length; i++) {
            g.setColor(0);
            g.drawString(tipLines[i], 10, 170 + i * 20, 0);
        }
        // The drop-down opens below its box at 20 pixels per entry, with the current choice drawn
        // on a blue bar.
        if (pickModeMenuOpen) {
            g.setColor(0x00FFFFFF);
            g.fillRect(10 + (MainCanvas.charWidth << 3), 110, 48, 20 * pickModes.length);
            g.setColor(0);
            g.drawRect(10 + (MainCanvas.charWidth << 3) - 2, 108, 52, 20 * pickModes.length + 2);
            for (int i = 0; i < pickModes.length; i++) {
                g.setColor(0);
                g.drawString(pickModes[i], 33 + (MainCanvas.charWidth << 3), 110 + i * 20, Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(0x003333FF);
            g.fillRect(10 + (MainCanvas.charWidth << 3) - 2, 110 + pickMode * 20, 52, 20);
            g.setColor(0x00FF6600);
            g.drawString(pickModes[pickMode], 33 + (MainCanvas.charWidth << 3), 110 + pickMode * 20, Graphics.TOP | Graphics.HCENTER);
        }
        if (multipleMenuOpen) {
            g.setColor(0x00FFFFFF);
            g.fillRect(10 + (MainCanvas.charWidth << 3), 150, 48, 20 * multipleOptions.length);
            g.setColor(0);
            g.drawRect(10 + (MainCanvas.charWidth << 3) - 2, 148, 52, 20 * multipleOptions.length + 2);
            for (int i = 0; i < multipleOptions.length; i++) {
                g.setColor(0);
                g.drawString(multipleOptions[i], 33 + (MainCanvas.charWidth << 3), 150 + i * 20, Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(0x003333FF);
            g.fillRect(10 + (MainCanvas.charWidth << 3) - 2, 150 + multipleIndex * 20, 52, 20);
            g.setColor(0x00FF6600);
            g.drawString(multipleOptions[multipleIndex], 33 + (MainCanvas.charWidth << 3), 150 + multipleIndex * 20, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Loads each image only when its field is null, so calling it after releaseImages restores
     * what was cleared without reloading the rest. alertImage is not loaded here; setMode(7) loads
     * it.
     */
    public final void loadImages() {
        if (backgroundImage == null) {
            backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
        }
        if (sureImage == null) {
            sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
        }
        if (backImage == null) {
            backImage = LotteryTicketUtil.loadImage("/newres/back.png");
        }
        if (handselButton1Image == null) {
            handselButton1Image = LotteryTicketUtil.loadImage("/newres/handselButton1.png");
        }
        if (handselButton2Image == null) {
            handselButton2Image = LotteryTicketUtil.loadImage("/newres/handselButton2.png");
        }
        if (redBallImage == null) {
            redBallImage = LotteryTicketUtil.loadImage("/newres/redball.png");
        }
        if (blueBallImage == null) {
            blueBallImage = LotteryTicketUtil.loadImage("/newres/blueball.png");
        }
        if (yellowBallImage == null) {
            yellowBallImage = LotteryTicketUtil.loadImage("/newres/yellowball.png");
        }
        if (numberImage == null) {
            numberImage = LotteryTicketUtil.loadImage("/newres/number.png");
        }
        if (selectImage == null) {
            selectImage = LotteryTicketUtil.loadImage("/newres/select.png");
        }
    }

    /**
     * Drops every image reference, including the static backgroundImage, before mode 1 hands
     * control back to the canvas. The page needs loadImages or a setMode call before it draws
     * again.
     */
    private void releaseImages() {
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        if (handselButton1Image != null) {
            handselButton1Image = null;
        }
        if (handselButton2Image != null) {
            handselButton2Image = null;
        }
        if (sureImage != null) {
            sureImage = null;
        }
        if (backImage != null) {
            backImage = null;
        }
        if (redBallImage != null) {
            redBallImage = null;
        }
        if (blueBallImage != null) {
            blueBallImage = null;
        }
        if (yellowBallImage != null) {
            yellowBallImage = null;
        }
        if (numberImage != null) {
            numberImage = null;
        }
        if (selectImage != null) {
            selectImage = null;
        }
        if (alertImage != null) {
            alertImage = null;
        }
    }

    /**
     * Acts on at most one key flag per call, tested in a fixed order. Each branch calls
     * clearKeyFlags first so the key is not handled twice.
     */
    private void handleKeys() {
        switch (mode) {
            case 1:
                // In mode 1, cancelKey moves forward: machine pick goes to the wish screen, self
                // pick to the number board.
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    pickModeMenuOpen = false;
                    multipleMenuOpen = false;
                    if (pickMode == 0) {
                        randomPick = true;
                        setMode((byte) 4);
                        break;
                    }
                    if (pickMode == 1) {
                        randomPick = false;
                        setMode((byte) 2);
                        break;
                    }
                } else if (MainCanvas.okKey) {
                    // okKey leaves the gift screen: images are released and the canvas switches to
                    // its state 1.
                    MainCanvas.clearKeyFlags();
                    releaseImages();
                    pickModeMenuOpen = false;
                    multipleMenuOpen = false;
                    gameCanvas.suppressPaint = false;
                    gameCanvas.switchState(1);
                    break;

                } else if (MainCanvas.selectKey) {
                    // Select opens or closes the menu of the focused row. The bet-count menu stays
                    // shut in self pick.
                    MainCanvas.clearKeyFlags();
                    if (focusRow == 1) {
                        pickModeMenuOpen = !pickModeMenuOpen;
                        break;
                    } else if (focusRow == 2) {
                        if (pickMode != 1) {
                            multipleMenuOpen = !multipleMenuOpen;
                            break;
                        }
                    }
                } else if (MainCanvas.leftKey) {
                    // Left and right cycle the lottery tab only while the tabs have focus,
                    // wrapping between 0 and 2.
                    MainCanvas.clearKeyFlags();
                    if (focusRow == 0) {
                        lotteryType--;
                        if (lotteryType < 0) {
                            lotteryType = 2;
                            break;
                        }
                    }
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    if (focusRow == 0) {
                        lotteryType++;
                        if (lotteryType > 2) {
                            lotteryType = 0;
                            break;
                        }
                    }
                } else if (MainCanvas.upKey) {
                    // With a menu open, up steps through that menu; otherwise it moves focus
                    // between rows.
                    MainCanvas.clearKeyFlags();
                    // Changing pickMode also resets the count: index 0 for self pick, the last
                    // option (five bets) for machine pick.
                    if (pickModeMenuOpen) {
                        pickMode--;
                        if (pickMode < 0) {
                            pickMode = pickModes.length - 1;
                        }
                        if (pickMode == 1) {
                            multipleIndex = 0;
                            break;
                        } else if (pickMode == 0) {
                            multipleIndex = multipleOptions.length - 1;
                            break;
                        }
                        break;
                    } else if (multipleMenuOpen) {
                        if (pickMode != 1) {
                            multipleIndex--;
                            if (multipleIndex < 0) {
                                multipleIndex = multipleOptions.length - 1;
                                break;
                            }
                            break;
                        }
                    } else {
                        // Focus wraps from row 0 to row 2, or to row 1 in self pick, where the
                        // bet-count row is skipped.
                        focusRow--;
                        if (focusRow < 0) {
                            focusRow = 2;
                            if (pickMode == 1) {
                                focusRow = 1;
                                break;
                            }
                        } else if (pickMode == 1) {
                            focusRow = 0;
                            break;
                        }
                    }
                } else if (MainCanvas.downKey) {
                    // Down mirrors up: it steps through an open menu, otherwise it moves focus to
                    // the next row.
                    MainCanvas.clearKeyFlags();
                    if (pickModeMenuOpen) {
                        pickMode++;
                        if (pickMode > pickModes.length - 1) {
                            pickMode = 0;
                        }
                        if (pickMode == 1) {
                            multipleIndex = 0;
                            break;
                        } else if (pickMode == 0) {
                            multipleIndex = multipleOptions.length - 1;
                            break;
                        }
                        break;
                    } else if (multipleMenuOpen) {
                        if (pickMode != 1) {
                            multipleIndex++;
                            if (pickMode == 1) {
                                multipleIndex = 0;
                                break;
                            } else if (multipleIndex > multipleOptions.length - 1) {
                                multipleIndex = 0;
                                break;
                            }
                            break;
                        }
                    } else {
                        // Self pick cycles focus over rows 0 and 1 only; machine pick cycles over
                        // rows 0 to 2.
                        focusRow++;
                        if (pickMode == 1) {
                            if (focusRow > 1) {
                                focusRow = 0;
                                break;
                            }
                        } else if (focusRow > 2) {
                            focusRow = 0;
                            break;
                        }
                    }
                }
                break;
            case 2:
                // cancelKey checks that the picks are complete. If not, it raises an alert in mode
                // 7 that returns to this board; if so, it builds selectedPlan and moves to the
                // wish screen.
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    if (lotteryType == 0) {
                        // An empty red slot is reported first, then a missing blue ball.
                        if (!containsSelected(0)) {
                            if (selectedNumbers[6] == 0) {
                                alertMessage = "蓝球不全！";
                                returnMode = mode;
                                setMode((byte) 7);
                                break;
                            }
                        } else {
                            alertMessage = "红球不全！";
                            returnMode = mode;
                            setMode((byte) 7);
                            break;
                        }
                        // Only the six reds are sorted, through a copy, so the blue stays in slot
                        // 6. Example: reds 12, 3, 25, 7, 30, 1 with blue 9 become 1, 3, 7, 12, 25,
                        // 30, 9 in selectedPlan[0].
                        int[] reds = new int[selectedNumbers.length - 1];
                        System.arraycopy(selectedNumbers, 0, reds, 0, selectedNumbers.length - 1);
                        int[] arrays = sortAscending(reds);
                        System.arraycopy(arrays, 0, selectedNumbers, 0, arrays.length);
                        selectedPlan = new int[1][7];
                        System.arraycopy(selectedNumbers, 0, selectedPlan[0], 0, 7);
                        setMode((byte) 4);
                        break;
                    } else if (lotteryType == 1) {
                        // -1 marks a digit row with no pick.
                        if (containsValue(selectedNumbers, -1)) {
                            alertMessage = "选球不全！";
                            returnMode = mode;
                            setMode((byte) 7);
                            break;
                        }
                        // Digits keep their position order and are not sorted.
                        selectedPlan = new int[1][3];
                        System.arraycopy(selectedNumbers, 0, selectedPlan[0], 0, 3);
                        setMode((byte) 4);
                        break;
                    } else if (lotteryType == 2) {
                        if (containsValue(selectedNumbers, 0)) {
                            alertMessage = "选球不全！";
                            returnMode = mode;
                            setMode((byte) 7);
                            break;
                        }
                        // All seven numbers are sorted ascending before the plan is built.
                        int[] arrays = new int[selectedNumbers.length];
                        System.arraycopy(selectedNumbers, 0, arrays, 0, selectedNumbers.length);
                        int[] sorted = sortAscending(arrays);
                        System.arraycopy(sorted, 0, selectedNumbers, 0, sorted.length);
                        selectedPlan = new int[1][7];
                        System.arraycopy(selectedNumbers, 0, selectedPlan[0], 0, 7);
                        setMode((byte) 4);
                        break;
                    }
                } else if (MainCanvas.okKey) {
                    // okKey returns to the option screen, where setMode(1) clears the picks.
                    MainCanvas.clearKeyFlags();
                    setMode((byte) 1);
                    break;
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    if (lotteryType == 0) {
                        // Rows 0 to 3 are red, and the number under the cursor is cursorRow * 10 +
                        // cursorCol + 1, so row 2, column 4 is 25. Picking a number already held
                        // empties its slot; otherwise the number fills the first empty red slot,
                        // and with all six full the press does nothing.
                        if (cursorRow <= 3) {
                            boolean exists = false;
                            for (int i = 0; i < selectedNumbers.length - 1; i++) {
                                if (selectedNumbers[i] == (cursorRow * 10 + cursorCol + 1)) {
                                    selectedNumbers[i] = 0;
                                    exists = true;
                                    break;
                                }
                            }
                            if (exists == false) {
                                for (int i = 0; i < selectedNumbers.length - 1; i++) {
                                    if (selectedNumbers[i] == 0) {
                                        selectedNumbers[i] = cursorRow * 10 + cursorCol + 1;
                                        break;
                                    }
                                }
                            }
                        } else if (cursorRow > 3 && cursorRow <= 5) {
                            // Rows 4 and 5 are blue: (cursorRow - 4) * 10 + cursorCol + 1, so row
                            // 5, column 5 is 16. Pressing the picked blue again clears it; any
                            // other blue replaces it.
                            if (selectedNumbers[6] == (cursorRow - 4) * 10 + cursorCol + 1) {
                                selectedNumbers[6] = 0;
                            } else {
                                selectedNumbers[6] = (cursorRow - 4) * 10 + cursorCol + 1;
                                break;
                            }
                        } else if (cursorRow > 5) {
                            // Row 6 is the multiple box. It opens the numeric TextBox and puts the
                            // cursor back on ball 1, and inputFocus is left as it was, so
                            // commandAction parses the entry only if it is still 0.
                            createTextBox(0);
                            inputBox.setString("");
                            iApp.display.setCurrent(inputBox);
                            cursorCol = 0;
                            cursorRow = 0;
                            break;
                        }
                    } else if (lotteryType == 1) {
                        // Each digit row keeps one digit: pressing the held digit clears it to -1,
                        // and any other column replaces it.
                        if (cursorRow == 0) {
                            boolean exists = false;
                            for (int i = 0; i < 10; i++) {
                                if (selectedNumbers[0] == cursorCol) {
                                    selectedNumbers[0] = -1;
                                    exists = true;
                                    break;
                                }
                            }
                            if (exists == false) {
                                for (int i = 0; i < 10; i++) {
                                    if (selectedNumbers[0] != cursorCol) {
                                        selectedNumbers[0] = cursorCol;
                                        break;
                                    }
                                }
                            }
                            break;
                        } else if (cursorRow == 1) {
                            boolean exists = false;
                            for (int i = 0; i < 10; i++) {
                                if (selectedNumbers[1] == cursorCol) {
                                    selectedNumbers[1] = -1;
                                    exists = true;
                                    break;
                                }
                            }
                            if (exists == false) {
                                for (int i = 0; i < 10; i++) {
                                    if (selectedNumbers[1] != cursorCol) {
                                        selectedNumbers[1] = cursorCol;
                                        break;
                                    }
                                }
                            }
                            System.out.println(selectedNumbers[1]);
                            break;
                        } else if (cursorRow == 2) {
                            boolean exists = false;
                            for (int i = 0; i < 10; i++) {
                                if (selectedNumbers[2] == cursorCol) {
                                    selectedNumbers[2] = -1;
                                    exists = true;
                                    break;
                                }
                            }
                            if (exists == false) {
                                for (int i = 0; i < 10; i++) {
                                    if (selectedNumbers[2] != cursorCol) {
                                        selectedNumbers[2] = cursorCol;
                                        break;
                                    }
                                }
                            }
                            break;
                        } else {
                            // Row 3 is the multiple box for this layout.
                            createTextBox(0);
                            inputBox.setString("");
                            iApp.display.setCurrent(inputBox);
                            break;
                        }
                    } else if (lotteryType == 2) {
                        // The same toggle as the red rows of lotteryType 0, over all seven slots
                        // and numbers 1 to 30.
                        if (cursorRow < 3) {
                            boolean exists = false;
                            for (int i = 0; i < selectedNumbers.length; i++) {
                                if (selectedNumbers[i] == cursorRow * 10 + (cursorCol + 1)) {
                                    selectedNumbers[i] = 0;
                                    exists = true;
                                    break;
                                }
                            }
                            if (exists == false) {
                                for (int i = 0; i < selectedNumbers.length; i++) {
                                    if (selectedNumbers[i] == 0) {
                                        selectedNumbers[i] = cursorRow * 10 + (cursorCol + 1);
                                        break;
                                    }
                                }
                            }
                            if (cursorRow == 6 || cursorRow == 7) {
                                createTextBox(0);
                                inputBox.setString("");
                                iApp.display.setCurrent(inputBox);
                            }
                        } else {
                            createTextBox(0);
                            inputBox.setString("");
                            iApp.display.setCurrent(inputBox);
                        }
                        // Sorting after every press moves the empty 0 slots to the front. The
                        // first-empty search still finds them, and painting does not depend on
                        // slot order.
                        selectedNumbers = sortAscending(selectedNumbers);
                    }
                } else if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    // Left moves back through the balls as one ring. Rows 0 to 2 and 4 have ten
                    // columns, row 3 has three and row 5 has six. Leaving column 0 goes to the
                    // last column of the row before, and from row 0 or row 6 it goes to the last
                    // blue ball, row 5, column 5.
                    if (lotteryType == 0) {
                        cursorCol--;
                        if ((cursorRow > 0 && cursorRow < 4) || cursorRow == 5) {
                            if (cursorCol < 0) {
                                cursorCol = 9;
                                cursorRow--;
                                break;
                            }
                        } else if (cursorRow == 4) {
                            if (cursorCol < 0) {
                                cursorCol = 2;
                                cursorRow--;
                                break;
                            }
                        } else if (cursorRow == 0) {
                            if (cursorCol < 0) {
                                cursorCol = 5;
                                cursorRow = 5;
                                break;
                            }
                        } else if (cursorRow == 6) {
                            if (cursorCol < 0) {
                                cursorCol = 5;
                                cursorRow = 5;
                                break;
                            }
                        }
                    } else if (lotteryType == 1) {
                        // Digit rows wrap within the row. On the multiple box row, left and right
                        // do nothing.
                        if (cursorRow < digitPositionNames.length) {
                            cursorCol--;
                            if (cursorCol < 0) {
                                cursorCol = 9;
                                break;
                            }
                        }
                    } else if (lotteryType == 2) {
                        // Wraps across the three rows, so left from ball 1 at row 0, column 0 goes
                        // to ball 30.
                        cursorCol--;
                        if (cursorCol < 0) {
                            cursorCol = 9;
                            cursorRow--;
                            if (cursorRow < 0) {
                                cursorCol = 9;
                                cursorRow = 2;
                                break;
                            }
                        }
                    }
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    if (lotteryType == 0) {
                        // Right walks the same ring forwards: past the last column of a row to
                        // column 0 of the next, from row 5, column 5 back to ball 1, and from the
                        // multiple box to ball 1.
                        cursorCol++;
                        if (cursorRow < 3 || cursorRow == 4) {
                            if (cursorCol > 9) {
                                cursorCol = 0;
                                cursorRow++;
                                break;
                            }
                        } else if (cursorRow == 3) {
                            if (cursorCol > 2) {
                                cursorCol = 0;
                                cursorRow++;
                                break;
                            }
                        } else if (cursorRow == 5) {
                            if (cursorCol > 5) {
                                cursorCol = 0;
                                cursorRow = 0;
                                break;
                            }
                        } else if (cursorRow == 6) {
                            if (cursorCol > 0) {
                                cursorCol = 0;
                                cursorRow = 0;
                                break;
                            }
                        }
                    } else if (lotteryType == 1) {
                        if (cursorRow < digitPositionNames.length) {
                            cursorCol++;
                            if (cursorCol > 9) {
                                cursorCol = 0;
                                break;
                            }
                        }
                    } else if (lotteryType == 2) {
                        cursorCol++;
                        if (cursorCol > 9) {
                            cursorCol = 0;
                            cursorRow++;
                            if (cursorRow > 2) {
                                cursorCol = 0;
                                cursorRow = 0;
                                break;
                            }
                        }
                    }
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    // Up moves by whole rows and wraps from row 0 to the multiple box, row 6, at
                    // column 0. Only row 6 gives the box input focus.
                    if (lotteryType == 0) {
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 6;
                            if (cursorCol > 0) {
                                cursorCol = 0;
                            }
                        } else if (cursorRow == 3) {
                            // Row 3 has only three red balls (31 to 33).
                            if (cursorCol > 2) {
                                cursorCol = 2;
                            }
                        }
                        if (cursorRow == 6) {
                            inputFocus = 0;
                            break;
                        } else {
                            inputFocus = -1;
                            break;
                        }
                    } else if (lotteryType == 1) {
                        // Rows 0 to 2 are digit rows and row 3 is the multiple box. Up and down
                        // wrap over the four rows, and only row 3 gives the box focus.
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 3;
                        }
                        if (cursorRow == 3) {
                            inputFocus = 0;
                            break;
                        } else {
                            inputFocus = -1;
                            break;
                        }
                    } else if (lotteryType == 2) {
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 3;
                        }
                        if (cursorRow == 3) {
                            inputFocus = 0;
                            break;
                        } else {
                            inputFocus = -1;
                            break;
                        }
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    if (lotteryType == 0) {
                        // Down wraps from row 6 to ball 1. On entering row 3 a column past 2 is
                        // clamped to 2, and on entering row 5 a column past 5 becomes 2. Entering
                        // row 6 sets column 0 and focuses the box.
                        cursorRow++;
                        if (cursorRow > 6) {
                            cursorRow = 0;
                            cursorCol = 0;
                        } else if (cursorRow == 3) {
                            if (cursorCol > 2) {
                                cursorCol = 2;
                            }
                        } else if (cursorRow == 5) {
                            if (cursorCol > 5) {
                                cursorCol = 2;
                            }
                        }
                        if (cursorRow == 6) {
                            cursorCol = 0;
                            inputFocus = 0;
                            break;
                        } else {
                            inputFocus = -1;
                            break;
                        }
                    } else if (lotteryType == 1) {
                        cursorRow++;
                        if (cursorRow > 3) {
                            cursorRow = 0;
                        }
                        if (cursorRow == 3) {
                            inputFocus = 0;
                            break;
                        } else {
                            inputFocus = -1;
                            break;
                        }
                    } else if (lotteryType == 2) {
                        cursorRow++;
                        if (cursorRow > 3) {
                            cursorRow = 0;
                        }
                        if (cursorRow == 3) {
                            inputFocus = 0;
                            break;
                        } else {
                            inputFocus = -1;
                            break;
                        }
                    }
                }
                break;
            case 4:
                // cancelKey moves on from the wish screen. It records this screen in returnMode,
                // sets MainCanvas.canSend, clears the canvas's tablePage and switches the canvas
                // to its state 7.
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    returnMode = mode;
                    MainCanvas.canSend = true;
                    gameCanvas.tablePage = null;
                    gameCanvas.switchState(7);
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    // okKey goes back. Machine pick returns to the option screen through
                    // setMode(1). Self pick sets mode 2 directly without setMode, so the board
                    // keeps its picks, title and multiple.
                    if (pickMode == 0) {
                        setMode((byte) 1);
                        mode = 1;
                    } else if (pickMode == 1) {
                        mode = 2;
                        // For lotteryType 1 the digits are restored from selectedPlan into a new
                        // array. The other layouts still hold their sorted picks in
                        // selectedNumbers.
                        if (lotteryType == 1) {
                            selectedNumbers = new int[3];
                            System.arraycopy(selectedPlan[0], 0, selectedNumbers, 0, 3);
                        }
                    }
                    System.out.println("aaaa");
                    break;
                } else if (MainCanvas.selectKey) {
                    // Select opens a free-text TextBox for the wish. It holds up to 20 characters
                    // and starts empty.
                    MainCanvas.clearKeyFlags();
                    createTextBox(1);
                    inputBox.setString("");
                    iApp.display.setCurrent(inputBox);
                    break;
                }
                break;
            case 6:
                // okKey during sending returns to the wish screen. running and the started thread
                // are left as they are.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    setMode((byte) 4);
                }
                break;
            case 7:
                // Select or ok closes the alert by assigning returnMode directly, so that screen
                // keeps its state. If MainCanvas.loginReturnState is non-zero, the canvas also
                // switches to its state 2.
                if (MainCanvas.selectKey || MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    cursorRow = 0;
                    mode = returnMode;
                    if (MainCanvas.loginReturnState != 0) {
                        gameCanvas.suppressPaint = false;
                        gameCanvas.switchState(2);
                        break;
                    }
                }
        }
    }

    /**
     * Builds a new TextBox of up to 20 characters: kind 0 is numeric, for the multiple; kind 1 is
     * free text, for the wish. New OK and back commands are made each time with this page as
     * listener, so commandAction can match them by identity.
     */
    private void createTextBox(int i) {
        switch (i) {
            case 0:
                inputBox = new TextBox("请输入内容", "", 20, TextField.NUMERIC);
                break;
            case 1:
                inputBox = new TextBox("请输入祝福留言", "", 20, TextField.ANY);
                break;
        }
        backCommand = new Command("返回", Command.BACK, 1);
        okCommand = new Command("确定", Command.OK, 0);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(backCommand);
        inputBox.setCommandListener(this);
    }

    /**
     * Handles the TextBox commands. Back returns to the canvas unchanged. OK first stores the
     * entry for the current mode and then returns. Any other command is ignored and leaves the
     * TextBox showing.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c != backCommand) {
            if (c != okCommand) {
                return;
            }
            switch (mode) {
                case 2:
                    // Only the multiple box, inputFocus 0, accepts a number. An empty entry keeps
                    // the old multiple.
                    if (inputFocus == 0) {
                        if (inputBox.getString() != null && !inputBox.getString().equals("")) {
                            // A lone minus sign, or more digits than an int holds, is refused
                            // like 0.
                            int i = LotteryTicketUtil.parseNumber(inputBox.getString());
                            // Values of 0 or below become 1 and show the alert. Values above 50
                            // are stored as 50 and also show the alert.
                            if (i <= 0) {
                                multiple = 1;
                                alertMessage = "倍数须1-50整数";
                                returnMode = mode;
                                // setMode(7) only switches the page's mode. setCurrent below still
                                // hands the display back to the canvas, where the alert then
                                // shows.
                                setMode((byte) 7);
                                break;
                            } else if (i > 50) {
                                multiple = 50;
                                alertMessage = "倍数须1-50整数";
                                returnMode = mode;
                                setMode((byte) 7);
                                break;
                            }
                            // Example: entering 12 stores 12 and raises no alert.
                            multiple = i;
                        }
                        break;
                    }
                    break;
                case 4:
                    // In mode 4, any text, including an empty one, replaces the wish.
                    wishText = inputBox.getString();
                    break;
            }
        }
        iApp.display.setCurrent(gameCanvas);
    }

    /**
     * Sorts in place by swapping each slot with any smaller later value, and returns the same
     * array, not a copy. Example: 5, 0, 3 becomes 0, 3, 5. Callers pass six or seven values.
     */
    private static int[] sortAscending(int[] values) {
        int[] array = values;
        for (int i = 0; i < array.length; i++) {
            for (int j = i + 1; j < array.length; j++) {
                if (array[i] > array[j]) {
                    int temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }
            }
        }
        return array;
    }

    /**
     * A tap on the multiple box moves the cursor to the given row, the box's row in the current
     * layout. It gives the box focus and raises the select key, so handleKeys opens the numeric
     * TextBox in the same update.
     */
    private void selectBottomRow(int row) {
        if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 240, 74, 21)) {
            inputFocus = 0;
            cursorRow = row;
            MainCanvas.selectKey = true;
        }
    }

    /**
     * Static accessors take the page as a parameter and give other classes in the package access
     * to its private fields.
     */
    static boolean isRunning(RecordPage page) {
        return page.running;
    }

    static String getTicketsText(RecordPage page) {
        return page.ticketsText;
    }

    /**
     * Like the other setters here, it returns the value just stored.
     */
    static String setOrderResult(RecordPage page, String s) {
        page.orderResult = s;
        return page.orderResult;
    }

    static String getRecipientList(RecordPage page) {
        return page.recipientList;
    }

    static String getTotalCost(RecordPage page) {
        return page.totalCost;
    }

    static String getOrderResult(RecordPage page) {
        return page.orderResult;
    }

    static String setResultText(RecordPage page, String s) {
        page.resultText = s;
        return page.resultText;
    }

    static String getResultText(RecordPage page) {
        return page.resultText;
    }

    static String setSellTermCode(RecordPage page, String s) {
        page.sellTermCode = s;
        return page.sellTermCode;
    }

    static boolean isRandomPick(RecordPage page) {
        return page.randomPick;
    }

    /**
     * Returns the array itself, so a caller's changes show in the tab labels.
     */
    static String[] getLotteryNames(RecordPage page) {
        return page.lotteryNames;
    }

    static int getLotteryType(RecordPage page) {
        return page.lotteryType;
    }

    static String getSellTermCode(RecordPage page) {
        return page.sellTermCode;
    }

    static int getMultipleIndex(RecordPage page) {
        return page.multipleIndex;
    }

    /**
     * Null until the first setMode(6) with recipients. Its entries stay null in self pick.
     */
    static String[] getFormattedPlans(RecordPage page) {
        return page.formattedPlans;
    }

    static String getWishText(RecordPage page) {
        return page.wishText;
    }

    static String setAlertMessage(RecordPage page, String message) {
        page.alertMessage = message;
        return message;
    }

    /**
     * Ignores its byte argument. It always sets returnMode to 1, the option screen, and returns 1.
     */
    static byte resetReturnMode(RecordPage page, byte toRecordPageMode) {
        page.returnMode = 1;
        return 1;
    }

    static MainCanvas getCanvas(RecordPage page) {
        return page.gameCanvas;
    }

    /**
     * Ignores its boolean argument. It always lowers running and returns false.
     */
    static boolean stopRunning(RecordPage page, boolean set) {
        page.running = false;
        return false;
    }
}
