/*
 * Runs the account recharge screen as a small state machine driven by the key flags of MainCanvas.
 * Once per frame, update reads the flags and moves between the method menu, one of four forms and
 * a message, while paint draws the current state. The forms share one inputs array, one row cursor
 * and one choice index, laid out by the parallel LABELS and KINDS tables. submit checks a form,
 * copies its values into package fields and enters the connecting state. There setStateOf starts
 * the worker thread for that method, which reads those fields.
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

// 账户充值界面：银行卡充值、点卡充值、支付宝充值、银行卡电话充值
final class RechargeScreen implements CommandListener {

    /**
     * 1 method menu, 2 message over returnState's screen, 3 bank card form, 4 point card form,
     * 5 Alipay form, 6 connecting (a thread is busy), 7 bank-card phone recharge form. The threads
     * leave 6 for 1 or 2; CardBindThread's messages return to 7 through returnState.
     */
    private byte state = -1;
    /**
     * For a message, the state to return to; for the connecting state, the form that was
     * submitted. setStateOf(6) reads it to pick the thread, so it must be set before that call.
     */
    byte returnState = 1;

    MainCanvas canvas;

    // Read and written by SubmitThread, PayLinkThread and CardBindThread.
    boolean busy = false;
    /**
     * Read only by form 7: true adds the name and ID rows and sends them as orderDetail, false
     * limits the form to three rows.
     */
    boolean bankMode = false;
    String reply;
    String errorCode;
    /**
     * Text of the message state, drawn by paint over the screen of returnState.
     */
    String message = "";
    String channelCode = "";
    String amount = "";
    String cardNumber = "";
    String cardPassword = "";
    String bankId = "";
    String orderDetail = "";

    // 图像资源
    private Image background;
    private Image sureImage;
    private Image backImage;
    private Image tipImage;
    private Image titleSelImage;

    // 充值方式及其表单状态
    private static final String[] METHODS = {"银行卡充值", "点卡充值", "支付宝充值", "银行卡电话充值"};
    /**
     * Maps a menu index to its form state. HINTS, LABELS and KINDS are indexed by formIndex, which
     * lists the forms in the same order, so menu index i and form index i name the same method.
     */
    private static final byte[] FORM_STATES = {3, 4, 5, 7};
    private static final String[] HINTS = {"确定后跳转到银行网站", "", "确定后连接到支付宝wap网站", "确定后请等待银联回电"};

    private static final String[] BANK_NAMES = {"工商银行", "建设银行", "农业银行", "中国银行", "招商银行", "交通银行"};
    /**
     * Parallel to BANK_NAMES: the name shown at choice i is sent as the ID at the same index.
     * CARD_NAMES and CARD_CODES pair up the same way.
     */
    private static final String[] BANK_IDS = {"ICBC", "CCB", "ABC", "BOC", "CMB", "COMM"};
    private static final String[] CARD_NAMES = {"移动充值卡", "联通充值卡", "电信充值卡"};
    private static final String[] CARD_CODES = {"YD", "LT", "DX"};

    // Field kinds of the form rows.
    private static final byte CHOICE = 0;
    private static final byte AMOUNT = 1;
    private static final byte DIGITS = 2;
    private static final byte PASSWORD = 3;
    private static final byte NAME = 4;
    private static final byte ACCOUNT = 5;
    private static final byte ID_NUMBER = 6;

    // Rows of the forms for states 3, 4, 5 and 7. State 7 shows its last two rows only in bankMode.
    private static final String[][] LABELS = {
        {"选择银行：", "充值金额："},
        {"点卡类型：", "卡号：", "密码：", "充值金额："},
        {"充值金额：", "支付宝账号："},
        {"选择银行：", "银行卡号：", "充值金额：", "持卡人姓名：", "身份证号："}};
    /**
     * Parallel to LABELS row by row. A row's kind decides whether select cycles a choice or opens
     * a text box, and how paintForm shows the value.
     */
    private static final byte[][] KINDS = {
        {CHOICE, AMOUNT},
        {CHOICE, DIGITS, PASSWORD, AMOUNT},
        {AMOUNT, ACCOUNT},
        {CHOICE, DIGITS, AMOUNT, NAME, ID_NUMBER}};

    /**
     * Menu cursor, wrapping at both ends. Entering the menu does not reset it, so coming back from
     * a form keeps the last method highlighted.
     */
    private int selectedIndex = 0;
    /**
     * Row cursor of the current form; a text box writes its value to inputs[row].
     */
    private int row = 0;
    /**
     * Index into the current form's choice list, shared by all forms. setStateOf resets it to 0 on
     * entering a form, so a bank index can never run past the shorter card list.
     */
    private int choice = 0;
    /**
     * Five slots, the most rows any form has (form 7); a form with fewer rows leaves the remaining
     * slots empty.
     */
    private String[] inputs = {"", "", "", "", ""};

    // 输入框和命令
    private TextBox inputBox;
    private Command backCommand;
    private Command okCommand;

    RechargeScreen(MainCanvas canvas) {
        this.canvas = canvas;
        // Starts on the method menu, which also loads the menu images.
        setStateOf((byte) 1);
    }

    public final void update() {
        // Touch is handled first and may set selectKey or okKey, so the switch below treats the
        // tap as a key press in the same frame.
        if (canvas.touchPending) {
            handleTouch();
            canvas.touchPending = false;
        }

        switch (state) {
            case 1: { // 充值方式
                // On the menu, cancel or select opens the highlighted method's form, and ok leaves
                // the screen after dropping every image.
                if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    setStateOf(FORM_STATES[selectedIndex]);
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    releaseImages();
                    canvas.suppressPaint = false;
                    // Hands control back to the canvas. The images were released just before, so
                    // this screen holds none while it is away, and loadImages restores them.
                    canvas.switchState(1);
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        // Wraps upward: from the first method to the last, index 0 to 3.
                        selectedIndex = METHODS.length - 1;
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++selectedIndex;
                    if (selectedIndex > METHODS.length - 1) {
                        selectedIndex = 0;
                    }
                }
                break;
            }
            case 2: { // 提示信息
                if (MainCanvas.selectKey || MainCanvas.okKey || MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    // Assigned directly, so the form under the message keeps what was typed.
                    state = returnState;
                    // Dismissing the message also moves the canvas to its state 2 only when
                    // MainCanvas.loginReturnState is non-zero; otherwise the screen just goes back
                    // to returnState.
                    if (MainCanvas.loginReturnState != 0) {
                        canvas.suppressPaint = false;
                        canvas.switchState(2);
                    }
                }
                break;
            }
            case 3:
            case 4:
            case 5:
            case 7: { // 充值表单
                // Read before the key checks, so each key acts on the row that was current when
                // the frame began.
                byte kind = KINDS[formIndex(state)][row];
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    // In a form, cancel submits and ok goes back to the menu; the form's input is
                    // cleared the next time the form is entered.
                    submit();
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    setStateOf((byte) 1);
                } else if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    if (kind == CHOICE) {
                        // On a choice row, select steps forward like right. On any other row it
                        // opens a text box of that row's kind, which replaces the canvas until
                        // commandAction runs.
                        changeChoice(1);
                    } else {
                        createInputBox(kind);
                        iApp.display.setCurrent(inputBox);
                    }
                } else if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    if (kind == CHOICE) {
                        changeChoice(-1);
                    }
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    if (kind == CHOICE) {
                        changeChoice(1);
                    }
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --row;
                    if (row < 0) {
                        // Uses rowCount rather than the table length, so form 7 without bankMode
                        // wraps among its first three rows.
                        row = rowCount(state) - 1;
                    }
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++row;
                    if (row > rowCount(state) - 1) {
                        row = 0;
                    }
                }
                break;
            }
            case 6: // 连接中：线程结束时自行切换状态
                break;
        }
    }

    private void handleTouch() {
        switch (state) {
            case 1:
                for (int i = 0; i < METHODS.length; i++) {
                    // The hit boxes match paintMenu's rows, 44 pixels apart from y 80. A tap sets
                    // both the index and selectKey, so one tap picks the method and opens it.
                    if (MainCanvas.isInRegion(60, 80 + i * 44, 120, 26)) {
                        selectedIndex = i;
                        MainCanvas.selectKey = true;
                    }
                }
                break;
            case 2:
                // The button area of the message panel; a tap there acts as ok, which dismisses
                // the message.
                if (MainCanvas.isInRegion(40, 150, 160, 23)) {
                    MainCanvas.okKey = true;
                }
                break;
            case 3:
            case 4:
            case 5:
            case 7:
                for (int i = 0; i < rowCount(state); i++) {
                    // Same box geometry as paintForm: rows 35 pixels apart from y 60, spanning
                    // from boxX to x 230. A tap selects the row and then acts as select on it.
                    if (MainCanvas.isInRegion(boxX(), 60 + i * 35, 230 - boxX(), 25)) {
                        row = i;
                        MainCanvas.selectKey = true;
                    }
                }
                break;
        }
    }

    public final void paint(Graphics g) {
        g.setFont(MainCanvas.font);
        if (background != null) {
            g.drawImage(background, 0, 0, 0);
        }
        LotteryTicketUtil.drawOutlinedText(g, "账户充值", 120, 3, 0xb352c5, 0xffe779, 17);

        // The message is drawn over the screen it came from.
        byte shown = state == 2 ? returnState : state;
        switch (shown) {
            case 1:
                paintMenu(g);
                break;
            case 3:
            case 4:
            case 5:
            case 7:
                paintForm(g, shown);
                break;
            case 6:
                LotteryTicketUtil.drawConnectingStatus(g, background);
                break;
        }
        // The message is painted after the menu or form of returnState, so it sits on top of them.
        if (state == 2) {
            LotteryTicketUtil.drawMessagePanel(g, tipImage, message);
        }

        if (sureImage != null) {
            g.drawImage(sureImage, 0, 320 - sureImage.getHeight(), 0);
        }
        if (backImage != null) {
            g.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
        }
    }

    private void paintMenu(Graphics g) {
        if (titleSelImage != null) {
            // The highlight bar is centred on x 120 (anchor 0x11, HCENTER|TOP) at the selected
            // row's y, 5 pixels above that row's text.
            g.drawImage(titleSelImage, 120, 80 + selectedIndex * 44, 0x11);
        }
        for (int i = 0; i < METHODS.length; i++) {
            LotteryTicketUtil.drawOutlinedText(g, METHODS[i], 120, 85 + i * 44, 0xb352c5, 0xffe779, 0x11);
        }
    }

    private void paintForm(Graphics g, byte formState) {
        int form = formIndex(formState);
        int x = boxX();
        int width = 230 - x;
        int count = rowCount(formState);
        for (int i = 0; i < count; i++) {
            int y = 60 + i * 35;
            g.setColor(0x000000);
            g.drawString(LABELS[form][i], 10, y + 5, 0);
            g.drawRect(x, y, width, 25);
            // The current row is filled dark grey and the other rows light grey.
            g.setColor(row == i ? 0x6D696A : 0xD5D5D5);
            g.fillRect(x + 1, y + 1, width - 1, 24);

            String text;
            if (KINDS[form][i] == CHOICE) {
                // Choice rows show the current name between arrows; password rows are masked
                // before they are drawn.
                text = "< " + choiceNames(formState)[choice] + " >";
            } else if (KINDS[form][i] == PASSWORD) {
                text = LotteryTicketUtil.maskString(inputs[i]);
            } else {
                text = inputs[i];
            }
            g.setColor(0xFF0000);
            // The clip keeps long input inside its box; resetClip restores the full clip before
            // the next row's label is drawn.
            g.setClip(x + 1, y + 1, width - 1, 24);
            g.drawString(text, x + 5, y + 5, 0);
            LotteryTicketUtil.resetClip(g);
        }
        g.setColor(0x000000);
        // The hint goes one row spacing below the last shown row, so it moves up when form 7 hides
        // its two extra rows.
        g.drawString(HINTS[form], 10, 70 + count * 35, 0);
    }

    /**
     * Checks the form, fills the request fields and goes to the connecting state, which starts the
     * thread. A missing field shows a message instead and sends nothing.
     */
    private void submit() {
        int form = formIndex(state);
        // Checks the rows top to bottom and stops at the first empty text row; choice rows always
        // hold a value.
        for (int i = 0; i < rowCount(state); i++) {
            if (KINDS[form][i] != CHOICE && inputs[i].length() == 0) {
                row = i;
                // Drops the label's trailing colon: 卡号： gives 请输入卡号.
                message = "请输入" + LABELS[form][i].substring(0, LABELS[form][i].length() - 1);
                // Dismissing the message then returns to this form with its input intact and the
                // cursor on the empty row.
                returnState = state;
                setStateOf((byte) 2);
                return;
            }
        }

        // Clears every per-method field, so values from an earlier submit of another method cannot
        // reach the thread.
        channelCode = "";
        bankId = "";
        orderDetail = "";
        cardNumber = "";
        cardPassword = "";
        switch (state) {
            case 3: // 银行卡充值：银行，金额 -> PayLinkThread
                channelCode = "BANK";
                bankId = BANK_IDS[choice];
                amount = toFen(inputs[1]);
                break;
            case 4: // 点卡充值：类型，卡号，密码，金额 -> SubmitThread
                channelCode = CARD_CODES[choice];
                cardNumber = inputs[1];
                cardPassword = inputs[2];
                amount = toFen(inputs[3]);
                break;
            case 5: // 支付宝充值：金额，账号 -> PayLinkThread
                channelCode = "ALIPAY";
                amount = toFen(inputs[0]);
                orderDetail = inputs[1];
                break;
            case 7: // 银行卡电话充值：银行，卡号，金额（详细信息：姓名|身份证号）-> CardBindThread
                channelCode = "DNA";
                bankId = BANK_IDS[choice];
                cardNumber = inputs[1];
                amount = toFen(inputs[2]);
                if (bankMode) {
                    orderDetail = inputs[3] + "|" + inputs[4];
                }
                break;
        }
        // Must come before setStateOf(6), which picks the thread from returnState; later messages
        // also come back to this form through it.
        returnState = state;
        setStateOf((byte) 6);
    }

    // Amounts are sent in fen, as the other screens do: "100" yuan becomes "10000".
    private static String toFen(String yuan) {
        // Yuan times 100: 12 gives 1200. The amount box allows at most 6 characters, so the
        // largest value is 999999 yuan, or 99999900 fen, which fits in an int.
        return Integer.parseInt(yuan) * 100 + "";
    }

    private static int formIndex(byte formState) {
        // Forms 3, 4 and 5 map to 0, 1 and 2; state 6 is the connecting state, so form 7 takes
        // index 3.
        return formState == 7 ? 3 : formState - 3;
    }

    private int rowCount(byte formState) {
        if (formState == 7 && !bankMode) {
            // Without bankMode, form 7 ends after the amount row, and its name and ID rows are
            // neither shown nor checked.
            return 3;
        }
        return LABELS[formIndex(formState)].length;
    }

    private int boxX() {
        // Width of the label column: six characters of the canvas font plus a 10 pixel margin.
        // Boxes and their hit areas start here.
        return 10 + MainCanvas.charWidth * 6;
    }

    private String[] choiceNames(byte formState) {
        // Only the point card form lists card types; forms 3 and 7 list banks, and form 5 has no
        // choice row.
        return formState == 4 ? CARD_NAMES : BANK_NAMES;
    }

    private void changeChoice(int step) {
        int count = choiceNames(state).length;
        // Adding count before the modulus keeps a step back from 0 non-negative: choice 0, step -1
        // and 6 banks give 5.
        choice = (choice + step + count) % count;
    }

    /**
     * 状态转换：加载该状态的图像并释放其他图像. titleSelImage is kept until the screen is left,
     * because the message state can return to the menu by direct assignment.
     */
    void setStateOf(byte newState) {
        // The state is set before the images are loaded, so case 6 sees the new value. Images the
        // new state does not use are set to null.
        state = newState;
        switch (state) {
            case 1: // 充值方式
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                titleSelImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
                tipImage = null;
                break;
            case 2: // 提示信息
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                tipImage = LotteryTicketUtil.loadImage("/newres/ts.png");
                break;
            case 3:
            case 4:
            case 5:
            case 7: // 充值表单：每次从菜单进入都清空输入
                background = LotteryTicketUtil.loadImage("/newres/background2.png");
                sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                tipImage = null;
                row = 0;
                choice = 0;
                for (int i = 0; i < inputs.length; i++) {
                    inputs[i] = "";
                }
                break;
            case 6: // 连接中：按来源表单启动线程
                background = LotteryTicketUtil.loadImage("/newres/background1.png");
                sureImage = null;
                backImage = null;
                tipImage = null;
                // Set before the thread starts, so the thread never runs while busy is still
                // false.
                busy = true;
                try {
                    Thread worker;
                    // The thread follows the submitted form: point cards use SubmitThread, form 7
                    // uses CardBindThread, and the bank card and Alipay forms use PayLinkThread.
                    if (returnState == 4) {
                        worker = new SubmitThread(this);
                    } else if (returnState == 7) {
                        worker = new CardBindThread(this);
                    } else {
                        worker = new PayLinkThread(this);
                    }
                    worker.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Loads only the images that are still null. MainCanvas calls this when the screen is entered
     * again after releaseImages.
     */
    void loadImages() {
        // tipImage is not reloaded here; setStateOf(2) loads it when a message appears.
        if (background == null) {
            background = LotteryTicketUtil.loadImage("/newres/background2.png");
        }
        if (sureImage == null) {
            sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
        }
        if (backImage == null) {
            backImage = LotteryTicketUtil.loadImage("/newres/back.png");
        }
        if (titleSelImage == null) {
            titleSelImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
        }
    }

    private void releaseImages() {
        // Drops every reference, titleSelImage included, so the images can be collected while
        // another screen is shown.
        background = null;
        sureImage = null;
        backImage = null;
        tipImage = null;
        titleSelImage = null;
    }

    private void createInputBox(byte kind) {
        String title = "请输入" + LABELS[formIndex(state)][row];
        switch (kind) {
            case AMOUNT:
                // The amount box takes digits only, up to 6 characters, and uses a fixed title
                // instead of the row label.
                inputBox = new TextBox("请输入充值金额（元）：", "", 6, TextField.NUMERIC);
                break;
            case DIGITS:
                // Not NUMERIC: that holds an int value only, too short for a 16 to 19 digit card number.
                inputBox = new TextBox(title, "", 20, TextField.PHONENUMBER);
                break;
            case PASSWORD:
                inputBox = new TextBox(title, "", 20, TextField.PASSWORD);
                break;
            case ID_NUMBER:
                // ANY rather than a digit-only type, so an ID that ends in a letter can be typed;
                // at most 18 characters.
                inputBox = new TextBox(title, "", 18, TextField.ANY);
                break;
            default:
                inputBox = new TextBox(title, "", 40, TextField.ANY);
                break;
        }
        backCommand = new Command("返回", Command.BACK, 1);
        okCommand = new Command("确定", Command.OK, 0);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(backCommand);
        inputBox.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == okCommand) {
            // The trimmed text goes to the row that was current when the box opened; back leaves
            // the old value unchanged.
            inputs[row] = inputBox.getString().trim();
        } else if (cmd != backCommand) {
            // Any other command is ignored, and the text box stays on screen.
            return;
        }
        // Both ok and back return the display to the canvas.
        iApp.display.setCurrent(canvas);
    }
}
