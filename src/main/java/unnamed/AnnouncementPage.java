/*
 * Runs a lottery package-subscription screen as a small state machine inside MainCanvas. Each
 * frame, update() maps the current tab and price choice to code and amount, turns a pending touch
 * into MainCanvas key flags, and then acts on those flags. paint() draws whichever screen matches
 * state. Every screen change goes through enterState, which also loads that screen's images.
 * Entering STATE_LOADING starts OrderThread, which reads and writes this page's fields through the
 * static accessors at the bottom and moves the page on with enterStateFor. prevState records which
 * screen to return to and which screen to draw underneath the message box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 如意套餐页面：套餐选择、订购、退订与套餐查询
public final class AnnouncementPage {
    /**
     * State numbers are stored in state and prevState, and OrderThread passes them as literals,
     * so renumbering these constants changes its calls.
     */
    private static final byte STATE_INTRO = 0;
    /**
     * The constructor starts the page here, and okKey on this screen leaves the page.
     */
    private static final byte STATE_COMBO_SELECT = 1;
    private static final byte STATE_ORDER_CONFIRM = 2;
    private static final byte STATE_PACKAGE_LIST = 3;
    private static final byte STATE_MY_PACKAGES = 4;
    private static final byte STATE_CANCEL_CONFIRM = 5;
    /**
     * update handles no keys or touches in this state, so leaving it depends on OrderThread's
     * calls through enterStateFor.
     */
    private static final byte STATE_LOADING = 6;
    /**
     * Drawn as a box over the prevState screen. Dismissing it assigns state directly instead of
     * calling enterState, so the images loaded for the message stay in place.
     */
    private static final byte STATE_ERROR_MSG = 7;
    /**
     * Wrapped to 200-pixel lines and stored in introLines each time the package-select screen is
     * entered.
     */
    private static final String INTRO_TEXT = "如意套餐是为比较繁忙的用户精细设计购彩服务，选定套餐系统会自动为您每期订购彩票，节约您的时间。";
    /**
     * Entries 0 to 2 label the three lottery tabs and line up with the columns that update maps to
     * code. Entry 3 labels the fourth tab and heads the package list.
     */
    private static final String[] PACKAGE_NAMES = new String[] {"双色球","福彩3D","七乐彩","套餐"};

    /**
     * -1 matches no case in update or paint until the constructor's enterState runs.
     */
    private byte state = -1;
    /**
     * Set before entering the loading or message screen. The message screen paints this screen
     * underneath and returns to it when dismissed.
     */
    private byte prevState = -1;
    private MainCanvas canvas;
    /**
     * These images are swapped by enterState for each screen. The okKey exit from package select
     * drops the references, and loadImages refills only the ones that are null.
     */
    private Image background;
    private Image titleImage;
    private Image btnNormal;
    private Image btnSelected;
    private Image cursorImage;
    private Image sureImage;
    private Image backImage;
    private Image tipImage;

    /**
     * Created on first entry to STATE_INTRO. Its finished flag moves the page on to package
     * select.
     */
    private SpriteX sprite;
    /**
     * While true, paint leaves out the two soft-key images. It is set for the intro and cleared
     * again within the same call when entering loading.
     */
    private boolean transitioning;
    /**
     * In columns 0 to 2, row 0 is the tab bar and rows 1 and 2 are the two price rows. In column
     * 3, row 1 is the first button, which starts a request with action 3, and row 2 opens the
     * package list.
     */
    private int row = 0;
    private int column = 0;
    /**
     * Price option 0 to 3 in a 2 by 2 grid. Options 0 and 1 form the top row, and 2 and 3 the
     * bottom row.
     */
    private int choice = 0;
    private Thread loader;
    /**
     * The starting value equals what column 0 maps to, so code is already valid before the first
     * frame.
     */
    private String code = "F47104";
    /**
     * Also overwritten through setAmount, which is the value paintMyPackage shows when asking to
     * cancel.
     */
    private String amount = "2";
    /**
     * Set through setPackageId. paintMyPackage compares it with the list row in index.
     */
    private String packageId = "";
    /**
     * Cursor row 0 to 2 in the package list. It wraps at both ends.
     */
    private int index = 0;
    /**
     * -1 when no conversion happened. It becomes 1 when a list request turns action 1 into action
     * 2, and going back to package select resets it.
     */
    private int previousAction = -1;
    /**
     * The number of entries paint reads from codes, periods, statuses and prices on the
     * my-packages screen.
     */
    private int count = 0;
    private String[] codes;
    private String[] periods;
    private String[] statuses;
    private String[] prices;
    private String[] introLines;
    /**
     * The request kind OrderThread reads. It is 0 before order confirm, 1 on the way to the
     * package list or from cancel confirm, 2 when converted in the package list, and 3 from column
     * 3's first button.
     */
    private int action = 0;
    /**
     * Read by OrderThread through isLoading after enterState sets it to true for a new request.
     */
    private boolean loading;
    private String errorCode;
    private String replyText;
    /**
     * Drawn centred in the message box whenever state is STATE_ERROR_MSG.
     */
    private String messageText;
    private JsonArray packageList;
    private String subscribeId = "";

    /**
     * Enters package select at once, so construction already loads that screen's images and wraps
     * the intro text.
     */
    public AnnouncementPage(MainCanvas canvas) {
        this.canvas = canvas;
        this.transitioning = false;
        enterState(STATE_COMBO_SELECT);
    }

    /**
     * Runs once per frame in three passes. First it turns the selection into code and amount, then
     * it turns a pending touch into key flags, then it handles those key flags.
     */
    public final void update() {
        switch(state) {
            case STATE_INTRO:
                // When the sprite reports finished, loadImages fills any missing images before
                // package select is entered.
                if (sprite != null) {
                    sprite.update();
                    if (sprite.finished) {
                        loadImages();
                        transitioning = false;
                        enterState(STATE_COMBO_SELECT);
                    }
                }
                break;
            // Rebuilt every frame from column and choice, so code and amount always match what is
            // shown. Column 3 leaves code as it was. Choice 0 to 3 gives amount "2", "4", "8" or
            // "10".
            case STATE_COMBO_SELECT:
                if (column == 0) {
                    code = "F47104";
                } else if (column == 1) {
                    code = "F47103";
                } else if (column == 2) {
                    code = "F47102";
                }

                if (choice == 0) {
                    amount = "2";
                } else if (choice == 1) {
                    amount = "4";
                } else if (choice == 2) {
                    amount = "8";
                } else if (choice == 3) {
                    amount = "10";
                }
                break;
            case STATE_CANCEL_CONFIRM:
                break;
            case STATE_ERROR_MSG:
                break;
        }

        // The flags set here are read by the third pass of this same call, so a tap acts in the
        // frame it arrives.
        if (canvas.touchPending) {
            switch(state) {
                case STATE_COMBO_SELECT:
                    // Tabs are 60 pixels wide at y 40. For example, a tap at x 130 falls in tab 2.
                    // A tapped tab also resets choice to 0.
                    for (int i = 0; i < 4; i = i + 1) {
                        if (MainCanvas.isInRegion(0 + i * 60, 40, 60, 26)) {
                            column = i;
                            choice = 0;
                        }
                    }

                    for (int i1 = 0; i1 < 4; i1 = i1 + 1) {
                        // Option i sits at x 42 plus (i mod 2) times 90, and y 210 plus (i / 2)
                        // times 30. For example, i = 3 gives (132, 240).
                        // The fourth tab shows no price options there.
                        if (column < 3 && MainCanvas.isInRegion(42 + i1 % 2 * 90, 210 + i1 / 2 * 30, 52, 15)) {
                            // Options 0 and 1 give row 1, and options 2 and 3 give row 2. For
                            // example, (3 + 2) / 2 = 2.
                            row = (i1 + 2) / 2;
                            choice = i1;
                            if (choice == 0) {
                                amount = "2";
                            } else if (choice == 1) {
                                amount = "4";
                            } else if (choice == 2) {
                                amount = "8";
                            } else if (choice == 3) {
                                amount = "10";
                            }

                            System.out.println("iMoneyChoose  ===  " + choice);
                            // Setting selectKey makes the key pass below open order confirm,
                            // because row is now above 0.
                            MainCanvas.selectKey = true;
                        }
                    }

                    // The two column 3 buttons sit at y 154 and 185. They change state directly,
                    // so the key pass below then runs for the new state.
                    if (column == 3) {
                        for (int i2 = 0; i2 < 2; i2 = i2 + 1) {
                            if (MainCanvas.isInRegion(69, 154 + i2 * 31, 100, 26)) {
                                if (i2 == 0) {
                                    action = 3;
                                    prevState = state;
                                    enterState(STATE_LOADING);
                                } else {
                                    if (i2 != 1) {
                                        break;
                                    }

                                    action = 1;
                                    enterState(STATE_PACKAGE_LIST);
                                }
                            }
                        }
                    }
                    break;
                case STATE_PACKAGE_LIST:
                    // The three list entries have touch areas at y 106, 146 and 186, each 26
                    // pixels high.
                    for (int i3 = 0; i3 < 3; i3 = i3 + 1) {
                        if (MainCanvas.isInRegion(70, 106 + i3 * 40, 100, 26)) {
                            index = i3;
                            MainCanvas.selectKey = true;
                        }
                    }
                    break;
                case STATE_ERROR_MSG:
                    // The touch area covers the band around the message text at y 151.
                    if (MainCanvas.isInRegion(40, 150, 160, 23)) {
                        MainCanvas.okKey = true;
                    }
                    break;
            }

            // Cleared whether or not a region matched, so a miss is dropped and not retried.
            canvas.touchPending = false;
        }

        switch(state) {
            case STATE_INTRO:
                break;
            case STATE_COMBO_SELECT:
                // On this screen, both cancelKey and selectKey confirm. In columns 0 to 2, nothing
                // happens until a price row is focused.
                if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    if (column < 3) {
                        if (row > 0) {
                            action = 0;
                            enterState(STATE_ORDER_CONFIRM);
                        }
                    } else if (row == 1) {
                        action = 3;
                        prevState = state;
                        enterState(STATE_LOADING);
                    } else if (row == 2) {
                        action = 1;
                        enterState(STATE_PACKAGE_LIST);
                    }
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    if (background != null) {
                        background = null;
                    }
                    if (btnNormal != null) {
                        btnNormal = null;
                    }
                    if (btnSelected != null) {
                        btnSelected = null;
                    }
                    if (cursorImage != null) {
                        cursorImage = null;
                    }
                    if (sureImage != null) {
                        sureImage = null;
                    }
                    if (backImage != null) {
                        backImage = null;
                    }
                    if (titleImage != null) {
                        titleImage = null;
                    }
                    canvas.suppressPaint = false;
                    canvas.switchState(1);
                } else if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    if (row == 0) {
                        column = column - 1;
                        if (column < 0) {
                            column = 3;
                        }
                    } else if (column == 3 && row != 0) {
                        row = row - 1;
                    } else {
                        choice = choice - 1;
                        if (choice < 0) {
                            choice = 3;
                        }
                    }
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    if (row == 0) {
                        column = column + 1;
                        if (column > 3) {
                            column = 0;
                        }
                    } else if (column == 3 && row != 0) {
                        row = row + 1;
                        if (row > 2) {
                            row = 0;
                        }
                    } else {
                        choice = choice + 1;
                        if (choice > 3) {
                            choice = 0;
                        }
                    }
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    if (column == 3) {
                        row = row - 1;
                        if (row < 0) {
                            row = 0;
                        }
                    } else if (row == 0) {
                        row = row - 1;
                        if (row < 0) {
                            row = 0;
                        }
                    } else if (row == 1) {
                        row = row - 1;
                    } else if (row == 2) {
                        row = row - 1;
                        if (choice == 2) {
                            choice = 0;
                        } else if (choice == 3) {
                            choice = 1;
                        }
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    if (column == 3) {
                        row = row + 1;
                        if (row > 2) {
                            row = 0;
                        }
                    } else if (row == 0) {
                        row = row + 1;
                        choice = 0;
                    } else if (row == 1) {
                        row = row + 1;
                        if (choice == 0) {
                            choice = 2;
                        } else if (choice == 1) {
                            choice = 3;
                        }
                    } else if (row == 2) {
                        row = row + 1;
                        if (row > 2) {
                            row = 0;
                        }
                    }

                    System.out.println(" iRow  === " + row);
                    System.out.println(" iCol  === " + column);
                }
                break;
            case STATE_ORDER_CONFIRM:
                // On this screen, cancelKey sends the order and okKey goes back. The order keeps
                // action 0, which was set on entry, along with the current code and amount.
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    prevState = state;
                    enterState(STATE_LOADING);
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    enterState(STATE_COMBO_SELECT);
                }
                break;
            case STATE_PACKAGE_LIST:
                // Sends the request for the row in index, which OrderThread reads through
                // getIndex.
                if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    // Only a cancellation that started from the package list is turned into action
                    // 2, with previousAction set to 1. Other actions are sent unchanged.
                    if (action == 1) {
                        previousAction = action;
                        action = 2;
                    }

                    prevState = state;
                    enterState(STATE_LOADING);
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    // Going back lands on the first button row of column 3 and clears previousAction;
                    // row and column are set after enterState, which resets them.
                    previousAction = -1;
                    // enterState resets row and column, which is why the values below are set
                    // afterwards.
                    enterState(STATE_COMBO_SELECT);
                    row = 1;
                    column = 3;
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    // Moving up from entry 0 wraps to entry 2.
                    index = index - 1;
                    if (index < 0) {
                        index = 2;
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    index = index + 1;
                    if (index > 2) {
                        index = 0;
                    }
                }
                break;
            case STATE_MY_PACKAGES:
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    enterState(STATE_COMBO_SELECT);
                }
                break;
            // Confirming sends action 1 from this screen. okKey returns to the package list.
            case STATE_CANCEL_CONFIRM:
                if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    action = 1;
                    prevState = state;
                    enterState(STATE_LOADING);
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    enterState(STATE_PACKAGE_LIST);
                }
                break;
            case STATE_LOADING:
                break;
            case STATE_ERROR_MSG:
                // Restores the earlier screen with row 0. When MainCanvas.loginReturnState is
                // non-zero, MainCanvas is switched to its state 2 as well.
                if (MainCanvas.selectKey || MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    row = 0;
                    state = prevState;
                    if (MainCanvas.loginReturnState != 0) {
                        canvas.suppressPaint = false;
                        canvas.switchState(2);
                    }
                }
                break;
        }

    }

    /**
     * Draws in four layers: the background, the current screen, the message box over prevState's
     * screen, and the soft keys unless transitioning is true.
     */
    public final void paint(Graphics g) {
        g.setFont(MainCanvas.font);
        if (background != null) {
            g.drawImage(background, 0, 0, 0);
        }

        switch(state) {
            case STATE_INTRO:
                g.setColor(0);
                // Black covers the whole 240 by 320 screen, including the background, and the
                // sprite is centred at (120, 160).
                g.fillRect(0, 0, 240, 320);
                if (sprite != null) {
                    sprite.paint(g, 120, 160);
                }
                break;
            case STATE_COMBO_SELECT:
                paintPackageSelect(g);
                break;
            case STATE_ORDER_CONFIRM:
                paintOrderConfirm(g);
                break;
            case STATE_PACKAGE_LIST:
                paintPackageList(g);
                break;
            case STATE_MY_PACKAGES:
                LotteryTicketUtil.drawOutlinedText(g, "如意套餐", 120, 3, 0xb352c5, 0xffe779, 17);
                String[] packageLabels = new String[count];

                // Each entry takes a 60-pixel block, with lines at 70, 90 and 110 plus i times 60.
                // For example, i = 1 gives 130, 150 and 170. Values start five character widths
                // in, after the five-character labels.
                for (int i = 0; i < count; i = i + 1) {
                    if (codes[i].equals("B001")) {
                        packageLabels[i] = "双色球";
                    } else if (codes[i].equals("D3")) {
                        packageLabels[i] = "福彩3D";
                    } else if (codes[i].equals("QL730")) {
                        packageLabels[i] = "七乐彩";
                    }

                    g.setColor(0);
                    g.drawString("套餐方式：", 10, 70 + i * 60, 0);
                    g.drawString(packageLabels[i] + MainCanvas.formatAmount(prices[i]) + "元套餐", 10 + MainCanvas.charWidth * 5, 70 + i * 60, 0);
                    g.drawString("购彩期数：", 10, 90 + i * 60, 0);
                    g.drawString(periods[i], 10 + MainCanvas.charWidth * 5, 90 + i * 60, 0);
                    g.drawString("套餐状态：", 10, 110 + i * 60, 0);
                    g.drawString(statuses[i], 10 + MainCanvas.charWidth * 5, 110 + i * 60, 0);
                }
                break;
            case STATE_CANCEL_CONFIRM:
                paintMyPackage(g);
                break;
            case STATE_LOADING:
                LotteryTicketUtil.drawConnectingStatus(g, background);
                break;
            case STATE_ERROR_MSG:
                break;
        }

        // The earlier screen is painted first so it shows under the box. For STATE_MY_PACKAGES and
        // STATE_CANCEL_CONFIRM, only the background shows underneath.
        if (state == STATE_ERROR_MSG) {
            switch(prevState) {
                case STATE_INTRO:
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    if (sprite != null) {
                        sprite.paint(g, 120, 160);
                    }
                    break;
                case STATE_COMBO_SELECT:
                    paintPackageSelect(g);
                    break;
                case STATE_ORDER_CONFIRM:
                    paintOrderConfirm(g);
                    break;
                case STATE_PACKAGE_LIST:
                    paintPackageList(g);
                    break;
                case STATE_MY_PACKAGES:
                    break;
                case STATE_CANCEL_CONFIRM:
                    break;
                case STATE_LOADING:
                    LotteryTicketUtil.drawConnectingStatus(g, background);
                    break;
                case STATE_ERROR_MSG:
                    break;
            }

            // 提示框背景
            MainCanvas.bandAlpha = 88;
            MainCanvas.drawFadeBand(g, 0, 36, 100, 168, 120);
            if (tipImage != null) {
                // Anchor 17 is Graphics.HCENTER plus Graphics.TOP, so the tip image and the
                // message text are both centred on x 120.
                g.drawImage(tipImage, 120, 150, 17);
            }

            g.setColor(0);
            g.drawString(messageText, 120, 151, 17);
        }

        if (!transitioning) {
            if (sureImage != null) {
                // The confirm image sits in the bottom-left corner and the back image in the
                // bottom-right corner, both flush with the 320-pixel bottom edge.
                g.drawImage(sureImage, 0, 320 - sureImage.getHeight(), 0);
            }

            if (backImage != null) {
                g.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
            }
        }

    }

    private void paintMyPackage(Graphics g) {
        LotteryTicketUtil.drawOutlinedText(g, "我的套餐", 120, 3, 0xb352c5, 0xffe779, 17);
        String label = null;
        // A label is chosen only when packageId matches the list row the user picked. Rows 0, 1
        // and 2 pair with the three lottery names in PACKAGE_NAMES order.
        if (packageId.equals("B001") && index == 0) {
            label = "双色球";
        } else if (packageId.equals("D3") && index == 1) {
            label = "福彩3D";
        } else if (packageId.equals("QL730") && index == 2) {
            label = "七乐彩";
        } else {
            // Switches to the message screen from inside paint. Setting prevState to the list
            // makes dismissing the message return there.
            messageText = "用户无套餐记录";
            prevState = STATE_PACKAGE_LIST;
            enterState(STATE_ERROR_MSG);
            return;
        }

        g.setColor(0);
        g.drawString("您确定退订：", 10, 120, 0);
        g.setColor(0);
        String msg = label + "每期" + MainCanvas.formatAmount(amount) + "元的套餐？";
        // The question is wrapped to 200-pixel lines, 20 pixels apart, starting at y 150.
        String[] lines = LotteryTicketUtil.wrapText(msg, 200);

        for(int i = 0; i < lines.length; i = i + 1) {
            g.drawString(lines[i], 10, 150 + i * 20, 0);
        }

    }

    private void paintPackageList(Graphics g) {
        LotteryTicketUtil.drawOutlinedText(g, PACKAGE_NAMES[3], 120, 3, 0xb352c5, 0xffe779, 17);
        if (cursorImage != null) {
            // The cursor is centred and drawn 3 pixels above the name at 110 plus index times 40.
            // For example, index 2 gives y 187.
            g.drawImage(cursorImage, 120 - cursorImage.getWidth() / 2, 110 + index * 40 - 3, 0);
        }

        LotteryTicketUtil.drawOutlinedText(g, PACKAGE_NAMES[0], 120, 110, 0xb352c5, 0xffe779, 17);
        LotteryTicketUtil.drawOutlinedText(g, PACKAGE_NAMES[1], 120, 150, 0xb352c5, 0xffe779, 17);
        LotteryTicketUtil.drawOutlinedText(g, PACKAGE_NAMES[2], 120, 190, 0xb352c5, 0xffe779, 17);
    }

    private void paintOrderConfirm(Graphics g) {
        String title;
        // Column 3 has no lottery name, so the screen title falls back to a generic one.
        if (column < 3) {
            title = PACKAGE_NAMES[column] + "套餐";
        } else {
            title = "我的套餐";
        }

        LotteryTicketUtil.drawOutlinedText(g, title, 120, 3, 0xb352c5, 0xffe779, 17);
        String msg;
        String lines[];

        // Only actions 0 and 1 draw body text. Any other action leaves just the title.
        if (action == 1) {
            g.setColor(0);
            g.drawString("您确定退订：", 10, 120, 0);
            g.setColor(0);
            msg = PACKAGE_NAMES[column] + "每期" + amount + "元的套餐？";
            lines = LotteryTicketUtil.wrapText(msg, 160);

            for(int i = 0; i < lines.length; i = i + 1) {
                g.drawString(lines[i], 10, 150 + i * 20, 0);
            }

            g.drawString(msg, 10, 150, 0);
        } else if (action == 0) {
            g.setColor(0);
            g.drawString("您选择的是：", 10, 120, 0);
            g.setColor(0);
            msg = PACKAGE_NAMES[column] + "机选每期 " + amount + "元";
            String suffix = "的套餐，请确认订购？";
            g.drawString(msg, 10, 150, 0);
            g.drawString(suffix, 10, 170, 0);
        }

    }

    private void paintPackageSelect(Graphics g) {
        // Grid origins for the four price options: two columns at x 40 and 130, and two rows at y
        // 195 and 225.
        int[] colX = new int[] {40,130};
        int[] rowY = new int[] {195,225};
        int baseY = 40;
        LotteryTicketUtil.drawOutlinedText(g, "如意套餐", 120, 3, 0xb352c5, 0xffe779, 17);

        int tabX;
        int tabY;
        for (int i = 0; i < 4; i = i + 1) {
            if (btnNormal != null) {
                // Tabs sit side by side, each one btnNormal width wide. The touch areas in update
                // assume 60 pixels.
                g.drawImage(btnNormal, i * btnNormal.getWidth(), baseY, 0);
                tabX = i * btnNormal.getWidth();
                // Centres the font in the button height, plus 2 pixels.
                tabY = baseY + 2 + (btnNormal.getHeight() - MainCanvas.font.getHeight()) / 2;
                LotteryTicketUtil.drawOutlinedText(g, PACKAGE_NAMES[i], tabX, tabY, 0xb352c5, 0xffe779, 0);
            }
        }

        // The highlighted tab is drawn over the plain one at the same position, with its own text
        // colours.
        g.drawImage(btnSelected, column * btnSelected.getWidth(), baseY, 0);
        int selectedX = column * btnNormal.getWidth();
        int selectedY = baseY + 2 + (btnNormal.getHeight() - MainCanvas.font.getHeight()) / 2;
        LotteryTicketUtil.drawOutlinedText(g, PACKAGE_NAMES[column], selectedX, selectedY, 0x0b3000, 0xffe000, 0);
        if (row > 0 && cursorImage != null) {
            if (column < 3) {
                if (choice == 0) {
                    // The price cursor is 20 pixels left of its option, at rowY plus 9. That gives
                    // y 204 for the top row and 234 for the bottom row.
                    g.drawImage(cursorImage, colX[0] - 20, rowY[0] - 4 + 15 - 2, 0);
                } else if (choice == 1) {
                    g.drawImage(cursorImage, colX[1] - 20, rowY[0] - 4 + 15 - 2, 0);
                } else if (choice == 2) {
                    g.drawImage(cursorImage, colX[0] - 20, rowY[1] - 4 + 15 - 2, 0);
                } else if (choice == 3) {
                    g.drawImage(cursorImage, colX[1] - 20, rowY[1] - 4 + 15 - 2, 0);
                }
            } else if (column == 3) {
                if (row == 1) {
                    // The column 3 cursor is 23 pixels left of the centred words, at y 154 and
                    // 184. These match row 1 and row 2.
                    g.drawImage(cursorImage, 120 - titleImage.getWidth() / 2 - 23, 154, 0);
                } else if (row == 2) {
                    g.drawImage(cursorImage, 120 - titleImage.getWidth() / 2 - 23, 184, 0);
                }
            }
        }

        if (column < 3) {
            // The intro lines start at y 75 and are 20 pixels apart. The prompt sits one blank
            // line below the last of them.
            for(int i1 = 0; i1 < introLines.length; i1 = i1 + 1) {
                g.setColor(0);
                g.drawString(introLines[i1], 10, 75 + i1 * 20, 0);
            }

            LotteryTicketUtil.drawOutlinedText(g, "请选择套餐：", 10, 95 + introLines.length * 20, 0xb352c5, 0xffe779, 0);
            // The options are drawn 15 pixels below the grid origins, at y 210 and 240. These are
            // the points update's touch areas use.
            drawWord(g, colX[0], rowY[0] + 15, 0);
            drawWord(g, colX[1], rowY[0] + 15, 1);
            drawWord(g, colX[0], rowY[1] + 15, 2);
            drawWord(g, colX[1], rowY[1] + 15, 3);
        } else {
            // Frame 5 labels the first button (row 1), and frame 4 the second button (row 2).
            drawWord(g, 120 - titleImage.getWidth() / 2, 160, 5);
            drawWord(g, 120 - titleImage.getWidth() / 2, 190, 4);
        }

    }

    // 从竖排的六帧文字图中裁出一帧绘制
    private void drawWord(Graphics g, int x, int y, int frame) {
        if (titleImage != null) {
            int imgW = titleImage.getWidth();
            int imgH = titleImage.getHeight() / 6;
            // The clip is one frame high, and the image is shifted up by frame times imgH. For
            // example, a 120-pixel image has 20-pixel frames, so frame 3 is drawn at y minus 60.
            g.setClip(x, y, imgW, imgH);
            g.drawImage(titleImage, x, y - frame * imgH, 0);
            LotteryTicketUtil.resetClip(g);
        }

    }

    /**
     * Sets state before loading that screen's images, so callers see the new state even while
     * images load.
     */
    private void enterState(byte next) {
        state = next;
        switch(state) {
            case STATE_INTRO:
                if (sprite == null) {
                    sprite = new SpriteX("/newres/ry.sprite", "/newres/ry.png");
                }

                transitioning = true;
                return;
            case STATE_COMBO_SELECT:
                // Only row and column are reset, so choice keeps its last value.
                row = 0;
                column = 0;
                introLines = LotteryTicketUtil.wrapText(INTRO_TEXT, 200);
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                // loadImages adds the tab, cursor and word images only if they are missing, so
                // they are loaded once and then kept.
                loadImages();
                return;
            case STATE_ORDER_CONFIRM:
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/order.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                return;
            case STATE_PACKAGE_LIST:
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                return;
            case STATE_MY_PACKAGES:
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = null;
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                return;
            case STATE_CANCEL_CONFIRM:
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                return;
            // Starts OrderThread, which reads the page fields through the static accessors below.
            // loading stays true until setLoading is called.
            case STATE_LOADING:
                transitioning = true;
                sureImage = null;
                backImage = null;
                background = LotteryTicketUtil.loadImage("/newres/background1.png");
                loading = true;

                try {
                    // If starting the thread throws, the trace is printed and state remains
                    // STATE_LOADING.
                    loader = new OrderThread(this);
                    loader.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transitioning = false;
                return;
            case STATE_ERROR_MSG:
                // The tip image is loaded only here, so paint draws the box image only after this
                // state has been entered.
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                tipImage = LotteryTicketUtil.loadImage("/newres/ts.png");
                return;
        }
    }

    /**
     * Called on entry to package select and after the intro. Non-null images are left as they are.
     */
    public final void loadImages() {
        if (background == null) {
            background = LotteryTicketUtil.loadImage("/newres/background2.png");
        }

        if (sureImage == null) {
            sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
        }

        if (backImage == null) {
            backImage = LotteryTicketUtil.loadImage("/newres/back.png");
        }

        if (btnNormal == null) {
            btnNormal = LotteryTicketUtil.loadImage("/newres/packageButton1.png");
        }

        if (btnSelected == null) {
            btnSelected = LotteryTicketUtil.loadImage("/newres/packageButton2.png");
        }

        if (cursorImage == null) {
            cursorImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
        }

        if (titleImage == null) {
            titleImage = LotteryTicketUtil.loadImage("/newres/packageword.png");
        }

    }

    // 供 OrderThread 访问页面状态
    static boolean isLoading(AnnouncementPage page) {
        // OrderThread uses these accessors to read and write the page's fields. Each setter
        // returns the value it stored.
        return page.loading;
    }

    static int getAction(AnnouncementPage page) {
        return page.action;
    }

    static String setReplyText(AnnouncementPage page, String value) {
        page.replyText = value;
        return value;
    }

    static String getCode(AnnouncementPage page) {
        return page.code;
    }

    static String getAmount(AnnouncementPage page) {
        return page.amount;
    }

    static String getReplyText(AnnouncementPage page) {
        return page.replyText;
    }

    static String setErrorCode(AnnouncementPage page, String value) {
        page.errorCode = value;
        return value;
    }

    static String getErrorCode(AnnouncementPage page) {
        return page.errorCode;
    }

    static String setMessage(AnnouncementPage page, String value) {
        page.messageText = value;
        return value;
    }

    static byte setPrevState(AnnouncementPage page, byte value) {
        page.prevState = value;
        return value;
    }

    static void enterStateFor(AnnouncementPage page, byte next) {
        // Runs enterState on the caller's thread, so the state change and its image loading happen
        // there.
        page.enterState(next);
    }

    static boolean setLoading(AnnouncementPage page, boolean flag) {
        page.loading = false;
        return false;
    }

    static String getSubscribeId(AnnouncementPage page) {
        return page.subscribeId;
    }

    static JsonArray setPackageList(AnnouncementPage page, JsonArray value) {
        // Stored for OrderThread to read back through getPackageList.
        page.packageList = value;
        return value;
    }

    static JsonArray getPackageList(AnnouncementPage page) {
        return page.packageList;
    }

    static int getIndex(AnnouncementPage page) {
        return page.index;
    }

    static String setSubscribeId(AnnouncementPage page, String value) {
        page.subscribeId = value;
        return value;
    }

    static String setPackageId(AnnouncementPage page, String value) {
        page.packageId = value;
        return value;
    }

    static String setAmount(AnnouncementPage page, String value) {
        page.amount = value;
        return value;
    }

    static byte getState(AnnouncementPage page) {
        // Lets OrderThread see which screen the page is showing.
        return page.state;
    }

    static int getPreviousAction(AnnouncementPage page) {
        // 1 when the request came from the package list with action converted to 2.
        return page.previousAction;
    }

    static int setCount(AnnouncementPage page, int value) {
        // Paint on the my-packages screen reads this many entries from each of the four arrays
        // below, so they must hold at least count entries.
        page.count = value;
        return value;
    }

    static String[] setCodes(AnnouncementPage page, String[] value) {
        page.codes = value;
        return value;
    }

    static int getCount(AnnouncementPage page) {
        return page.count;
    }

    static String[] setPeriods(AnnouncementPage page, String[] value) {
        page.periods = value;
        return value;
    }

    static String[] setStatuses(AnnouncementPage page, String[] value) {
        page.statuses = value;
        return value;
    }

    static String[] setPrices(AnnouncementPage page, String[] value) {
        page.prices = value;
        return value;
    }

    static String[] getCodes(AnnouncementPage page) {
        return page.codes;
    }

    static String[] getPeriods(AnnouncementPage page) {
        return page.periods;
    }

    static String[] getStatuses(AnnouncementPage page) {
        return page.statuses;
    }

    static String[] getPrices(AnnouncementPage page) {
        return page.prices;
    }
}
