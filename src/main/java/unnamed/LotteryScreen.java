/*
 * Runs a 240x320 MIDP account-centre screen as a byte state machine driven by its host canvas.
 * Each frame the host calls update(), which copies display fields from the current record list,
 * turns a pending touch into key flags and then acts on those flags; paint() draws whatever the
 * current state shows. Every screen change goes through setState, which loads that screen's
 * images, resets its indexes and, for the loading state 12, starts the worker thread picked by
 * taskType. Workers pass results back through the static accessors at the end. TextBox input for
 * dates and passwords comes back through commandAction.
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
import javax.microedition.lcdui.TextField;

// 用户中心界面：余额、中奖、投注明细、账户明细、赠送、追号查询及密码修改
public final class LotteryScreen implements CommandListener {

    // 界面状态码
    private byte state = -1;
    /**
     * Screen to come back to after the loading state 12 or the message state 14. Callers store it
     * before switching, and state 14 paints this screen under its message panel. Menu actions that
     * start a query store 1 here, so backing out of the loading screen lands on the menu again.
     */
    private byte returnState = -1;
    /**
     * Chooses the worker that setState(12) starts: 2 balance, 3 prize records, 4 bet records, 6
     * transactions, 8 gifts, 9 chase records, 10 password change. Workers can read it through
     * getTaskType. Any other value enters state 12 without starting a worker.
     */
    private byte taskType = -1;

    // 父画布引用
    private MainCanvas host;

    // 工作线程
    private Thread worker = null;
    /**
     * Set to true just before a worker is started and cleared only through clearWorkerRunning;
     * workers read it through isWorkerRunning. Leaving the loading screen with the back key does
     * not change it.
     */
    private boolean workerRunning = false;
    /**
     * errorCode and dataText are only read and written through the static accessors near the end,
     * so their contents are whatever the workers store there.
     */
    private String errorCode = null;

    // 查询结果
    private String dataText = null;
    /**
     * Records of the last list query, stored by a worker through setRecords. The detail states
     * read element selectedIndex on every update and print its size in the "n/size" header, so it
     * must be set before state 3, 4, 8 or 9 is shown.
     */
    private JsonArray recordList = null;

    // 精灵动画
    private SpriteX mascotSprite;
    /**
     * While true, paint leaves out the confirm and back buttons; setState(0) sets it and update
     * clears it when the intro sprite finishes.
     */
    private boolean introPlaying;
    /**
     * Set only through markTabEmpty and cleared when a transaction query starts; while it is set
     * the transaction list shows the empty message even if rows from an earlier query are still in
     * the vectors.
     */
    private boolean tabEmpty = false;

    // 图像资源
    private Image backgroundImage;
    private Image confirmImage;
    private Image backImage;
    private Image tipImage;
    private Image pageImage;
    private Image choiceBackground;
    private Image selectedTitleImage;
    /**
     * Static, so the two password frame images are loaded once by the first setState(10) and
     * shared by every later instance; index 0 is drawn for each field and index 1 over the
     * selected one.
     */
    private static Image[] frameImages = null;
    private Image userButton1Image;
    private Image userButton2Image;
    private Image titleSelImage;

    // 文本数据
    private String titleText = "";
    private String messageText = "";

    // 菜单标签数组
    private String[] mainMenuItems = {"余额查询", "中奖查询", "投注明细", "账户明细", "赠送查询", "追号查询", "密码修改", "账户提现"};
    /**
     * Drawn top to bottom, 25 pixels apart from y 60, next to totalAmount, frozenAmount,
     * availableAmount and withdrawableAmount in that order.
     */
    private String[] balanceLabels = {"总金额", "冻结余额", "可投注金额", "可提现余额"};
    /**
     * Entries 0 to 2 sit at fixed rows of the prize detail; entries 3 to 7 are pushed down one row
     * for each non-zero prize level beyond the first, so they line up with the values
     * paintPrizeDetail draws.
     */
    private String[] lotteryLabels = {"彩票种类：", "彩票期号：", "奖项等级：", "中奖金额：", "兑奖标记：", "投注时间：", "彩票倍数：", "中奖注码："};
    /**
     * paintWithdrawHint draws entries 0 and 2 in black and entry 1 in red on the row between them.
     */
    private String[] helpTexts = {"请您登录金橙网站", "http://www.jincheng.example", "用户中心进行账户提现。谢谢！"};
    /**
     * Read as label/value pairs: entries 0 and 1 label the two date boxes, and entries 2 to 5 are
     * drawn below them as a format hint and an example.
     */
    private String[] dateRangeLabels = {"起始时间：", "截止时间：", "时间格式：", "YYYYMMDD", "例如：", "20100101" };

    // 日期相关
    private String startDate = "";
    private String endDate = "";

    // UI 标签和索引
    private String[] filterTabs = {"全部", "充值", "支付", "派奖", "提现"};
    /**
     * Shared cursor whose meaning depends on the state: menu item in 1, record index in 3, 4, 8
     * and 9, page number in 6, input field in 5 (0 or 1) and 10 (0 to 2), and list row in 7.
     * setState resets it for most states, so its value does not carry across screens.
     */
    private int selectedIndex = 0;
    private int pendingCount = 0;
    /**
     * popupVisible shows the two-entry popup over the detail and list screens; popupSelection is
     * the highlighted entry, 0 stepping to the previous record and 1 to the next when confirmed.
     */
    private boolean popupVisible = false;
    private int popupSelection = 0;
    /**
     * 0 for sent gifts, 1 for received ones; copied from the gift list cursor and read by update,
     * setState(8), paintGiftDetail and workers through getGiftChoice.
     */
    private int giftChoice = 0;
    /**
     * Active transaction filter tab, kept in 0 to filterTabs.length - 1 with wrap-around; every
     * change restarts the transaction query, and workers read it through getTabIndex.
     */
    private int tabIndex = 0;

    // 金额和用户数据
    private String totalAmount = "0";
    private String availableAmount = "0";
    private String withdrawableAmount = "0";
    private String frozenAmount = "0";
    /**
     * Detail fields copied by update from the record at selectedIndex. Each state fills only its
     * own subset, so a field a state skips keeps whatever an earlier record or screen left in it.
     */
    private String lotteryCode = "";
    private String batchCode = "";
    private String betCode = "";
    private String prizeInfo = "";
    private String prizeAmount = "";
    private String cashTime = "";
    private String sellTime = "";
    private String encashFlag = "";
    private String toMobile = "";
    private String fromMobile = "";
    private String beginTime = "";
    private String amountText = "";
    private String batchNum = "";
    private String lastNum = "";
    private String beginBatch = "";
    /**
     * Overwritten only when a chase record has a lastBatch key, so a record without one shows the
     * previous record's value, or "0" if none had it.
     */
    private String lastBatch = "0";
    private String betNum = "";

    // 交易相关
    private String txTime;
    private String memo;
    private String txAmount;
    private Vector txTimes;
    private Vector txTypes;
    private Vector txAmounts;

    /**
     * pageIndex is the vertical page, 0 or 1, of the scrolled detail screens and the page number
     * of the transaction list; rowOffset moves content up 25 pixels per step and is zeroed
     * whenever the shown record changes.
     */
    private int pageIndex = 0;
    private int rowOffset = 0;

    // 输入框和命令
    private TextBox inputBox;
    private Command backCommand;
    private Command okCommand;

    // 密码相关
    private String oldPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";

    /**
     * A new instance has returnState -1 from its initializer, so it starts in state 0 with the
     * intro sprite.
     */
    public LotteryScreen(MainCanvas canvas) {
        host = canvas;
        if (returnState == -1) {
            setState((byte) 0); // 初始状态：显示精灵动画
            return;
        }
        setState(returnState);
    }

    // ===== 主更新循环 =====
    public final void update() {
        // Detail states re-read their fields from recordList element selectedIndex on every frame,
        // which keeps the screen in step with record changes made by keys, touches or the popup. A
        // RecordException from a missing key is printed and leaves the fields read before it in
        // place.
        switch (state) {
            case 0: { // 精灵动画播放
                if (mascotSprite != null) {
                    mascotSprite.update();
                    // Once the sprite reports finished, the shared images are loaded, the bottom
                    // buttons are shown again and the menu takes over.
                    if (mascotSprite.finished) {
                        loadImages();
                        introPlaying = false;
                        setState((byte) 1); // 转到主菜单
                    }
                }
                break;
            }
            case 3: { // 中奖查询详情
                try {
                    JsonResponse resp = recordList.get(selectedIndex);
                    lotteryCode = resp.getString("play_name");
                    batchCode = resp.getString("batchcode");
                    betCode = resp.getString("code");
                    prizeAmount = MainCanvas.formatAmount(resp.getString("prizeamt"));
                    sellTime = resp.getString("sell_datetime");
                    // encashFlag is stored as the raw code here; paintPrizeDetail replaces the
                    // codes 0, 1 and 9 with text, and the next update reads the raw code again.
                    encashFlag = resp.getString("encash_flag");
                    prizeInfo = resp.getString("prizeinfo");
                } catch (RecordException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: { // 投注明细详情
                try {
                    JsonResponse resp = recordList.get(selectedIndex);
                    lotteryCode = resp.getString("play_name");
                    batchCode = resp.getString("batchcode");
                    // The bet screen reads the bet string from the betcode key, while the prize
                    // screen reads it from code.
                    betCode = resp.getString("betcode");
                    sellTime = resp.getString("sell_datetime");
                    cashTime = resp.getString("cash_date_time");
                } catch (RecordException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 6: { // 交易流水列表
                // The three vectors are rebuilt from scratch every frame while state 6 is shown,
                // so they always match the current recordList; with a null list the previous
                // vectors stay.
                if (recordList != null) {
                    txTimes = new Vector();
                    txTypes = new Vector();
                    txAmounts = new Vector();

                    try {
                        for (int i = 0; i < recordList.items.size(); i++) {
                            JsonResponse resp = recordList.get(i);
                            // Only the first 10 characters of plattime go into the date column; a
                            // shorter string makes substring throw
                            // StringIndexOutOfBoundsException, which this catch does not handle.
                            txTime = resp.getString("plattime").substring(0, 10);
                            memo = resp.getString("memo");
                            String txType = "";

                            // memo text is mapped to one of the filter tab names. The first
                            // matching group wins. A memo that matches no group gets an empty
                            // type.
                            if (memo.equals("点卡充值") || memo.equals("银行卡充值") || memo.equals("充值") ||
                                memo.equals("意彩卡充值") || memo.equals("如意彩卡充值") || memo.equals("'省平台USSD充值") ||
                                memo.equals("翼支付充值") || memo.equals("'渠道账户充值") || memo.equals("大账户充值")) {
                                txType = "充值";
                            } else if (memo.equals("用户追号投注扣款") || memo.equals("彩票赠送扣款") ||
                                       memo.equals("用户投注扣款") || memo.equals("充值扣除手续费") ||
                                       memo.equals("点卡充值扣除手续费") || memo.equals("用户提现扣手续费") ||
                                       memo.equals("用户冻结金额解冻") || memo.equals("用户参与合买金额冻结") ||
                                       memo.equals("渠道投注扣款") || memo.equals("渠道投注解冻扣款") ||
                                       memo.equals("渠道投注解冻扣款") || memo.equals("合买发起人保底金额冻结") ||
                                       memo.equals("渠道账户投注冻结金额") || memo.equals("用户参与合买金额解冻") ||
                                       memo.equals("彩票赠送金额冻结") ||
                                       memo.equals("用户追号冻结") || memo.equals("用户参与合买退款") ||
                                       memo.equals("合买扣款")) {
                                txType = "支付";
                            } else if (memo.equals("用户兑奖划款") || memo.equals("合买发起人剩余奖金划款") ||
                                       memo.equals("") || memo.equals("渠道投注解冻扣款") || memo.equals("彩金赠送") ||
                                       memo.equals("参与合买方案中奖用户划款")) {
                                txType = "派奖";
                            } else if (memo.equals("用户提现扣提现金额")) {
                                txType = "提现";
                            }

                            // memo ends up holding the derived type; a memo outside the four
                            // groups gives an empty type cell in the list.
                            memo = txType;
                            txAmount = MainCanvas.formatAmount(resp.getString("amt"));
                            txTimes.addElement(txTime);
                            txTypes.addElement(txType);
                            txAmounts.addElement(txAmount);
                        }
                    } catch (RecordException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 8: { // 赠送记录
                try {
                    JsonResponse resp = recordList.get(selectedIndex);
                    // giftChoice is the gift-list choice: 0 reads the sent-record fields
                    // (to_mobile_code), 1 the received ones (from_mobile_code). Any other value
                    // leaves the previous fields in place.
                    if (giftChoice == 0) { // 已赠送
                        toMobile = resp.getString("to_mobile_code");
                        beginTime = resp.getString("term_begin_datetime");
                        amountText = MainCanvas.formatAmount(resp.getString("amount"));
                        batchCode = resp.getString("sell_term_code");
                        lotteryCode = resp.getString("lotno");
                        betCode = resp.getString("bet_code");
                    } else if (giftChoice == 1) { // 已收到
                        fromMobile = resp.getString("from_mobile_code");
                        beginTime = resp.getString("term_begin_datetime");
                        amountText = MainCanvas.formatAmount(resp.getString("amount"));
                        batchCode = resp.getString("sell_term_code");
                        lotteryCode = resp.getString("lotno");
                        betCode = resp.getString("bet_code");
                    }
                } catch (RecordException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 9: { // 追号记录
                if (recordList != null) {
                    try {
                        JsonResponse resp = recordList.get(selectedIndex);
                        lotteryCode = resp.getString("lotNo");
                        betCode = resp.getString("betcode");
                        batchNum = resp.getString("batchNum");
                        lastNum = resp.getString("lastNum");
                        beginBatch = resp.getString("beginBatch");
                        if (resp.has("lastBatch")) {
                            lastBatch = resp.getString("lastBatch");
                        }
                        betNum = resp.getString("betNum");
                        amountText = MainCanvas.formatAmount(resp.getString("amount"));
                    } catch (RecordException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

        // 触摸处理
        if (host.touchPending) {
            handleTouch();
            host.touchPending = false;
        }

        // 按键处理
        handleKeys();
    }

    // ===== 主绘制函数 =====
    public final void paint(Graphics g) {
        // Layers are drawn in order background, title, state content, bottom buttons, so each
        // later layer covers the earlier ones.
        g.setFont(MainCanvas.font);

        // 绘制背景
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        }

        // 绘制标题
        if (titleText != null) {
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the title is centered on x 120 near
            // the top edge.
            LotteryTicketUtil.drawOutlinedText(g, titleText, 120, 3, 0xB352C5, 0xFFE779, 17);
        }

        // 根据状态绘制内容
        switch (state) {
            // The intro fills the whole 240x320 screen black and draws the sprite at its center.
            case 0: { // 精灵动画
                g.setColor(0x000000);
                g.fillRect(0, 0, 240, 320);
                if (mascotSprite != null) {
                    mascotSprite.paint(g, 120, 160);
                }
                break;
            }
            case 1: { // 主菜单
                paintMainMenu(g);
                break;
            }
            case 2: { // 余额查询
                paintBalance(g);
                break;
            }
            case 3: { // 中奖查询详情
                paintPrizeDetail(g);
                break;
            }
            case 4: { // 投注明细详情
                paintBetDetail(g);
                break;
            }
            case 5: { // 日期查询输入
                paintDateQuery(g);
                break;
            }
            case 6: { // 交易流水列表
                paintTxList(g);
                break;
            }
            case 7: { // 赠送列表
                paintGiftMenu(g);
                break;
            }
            case 8: { // 赠送详情
                paintGiftDetail(g);
                break;
            }
            case 9: { // 追号详情
                paintChaseDetail(g);
                break;
            }
            case 10: { // 密码修改
                paintPasswordChange(g);
                break;
            }
            case 11: { // 提现说明
                paintWithdrawHint(g);
                break;
            }
            case 12: { // 加载中
                LotteryTicketUtil.drawConnectingStatus(g, backgroundImage);
                break;
            }
            case 13: { // 空状态
                break;
            }
            // State 14 is an overlay: the screen named by returnState is drawn first and the
            // message panel on top, so the message appears over the screen it refers to.
            case 14: { // 提示信息
                // 先绘制返回状态的内容，再叠加消息面板
                switch (returnState) {
                    case 0: {
                        g.setColor(0x000000);
                        g.fillRect(0, 0, 240, 320);
                        if (mascotSprite != null) {
                            mascotSprite.paint(g, 120, 160);
                        }
                        break;
                    }
                    case 1: paintMainMenu(g); break;
                    case 2: paintBalance(g); break;
                    case 3: paintPrizeDetail(g); break;
                    case 4: paintBetDetail(g); break;
                    case 5: paintDateQuery(g); break;
                    case 6: paintTxList(g); break;
                    case 7: paintGiftMenu(g); break;
                    case 8: paintGiftDetail(g); break;
                    case 9: paintChaseDetail(g); break;
                    case 10: paintPasswordChange(g); break;
                    case 11: paintWithdrawHint(g); break;
                    case 12: LotteryTicketUtil.drawConnectingStatus(g, backgroundImage); break;
                    case 13: break;
                }
                LotteryTicketUtil.drawMessagePanel(g, tipImage, messageText);
                break;
            }
        }

        // 绘制确认和返回按钮（动画播放时不显示）
        if (!introPlaying) {
            // confirmImage is drawn bottom-left and backImage bottom-right; a null image is
            // skipped, which is how states 2, 11 and 12, which set confirmImage to null, show only
            // the back button.
            if (confirmImage != null) {
                g.drawImage(confirmImage, 0, 320 - confirmImage.getHeight(), 0);
            }
            if (backImage != null) {
                g.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
            }
        }
    }

    // 绘制追号详情
    private void paintChaseDetail(Graphics g) {
        // Only three lottery codes get a display name; any other code shows an empty name.
        String playName = "";
        if (lotteryCode != null) {
            if (lotteryCode.equals("B001")) {
                playName = "双色球";
            } else if (lotteryCode.equals("D3")) {
                playName = "福彩3D";
            } else if (lotteryCode.equals("QL730")) {
                playName = "七乐彩";
            }
        }

        // The scroll bar runs from y 31 down to the top of the bottom buttons and has two pages;
        // the clip keeps scrolled text between y 55 and the buttons.
        int scrollBarHeight = 320 - confirmImage.getHeight() - 32;
        final int contentStart = 55;
        final int contentHeight = 320 - confirmImage.getHeight() - contentStart;

        LotteryTicketUtil.drawScrollBar(g, 232, 31, 8, scrollBarHeight, pageIndex, 2);

        // 裁剪内容区域
        g.setClip(0, contentStart, 240, contentHeight);
        g.setColor(0x000000);

        // 每翻一页上移 242 像素
        int offsetY = contentStart - 242 * pageIndex;
        // Ticket lines start two rows below the top and drawTicketLines returns how many rows it
        // used, so every later row moves down by ticketLines * 25. Example: 3 ticket lines put the
        // bet count row at offsetY + 125.
        int ticketLines = LotteryTicketUtil.drawTicketLines(g, lotteryCode, betCode, 10, offsetY + 50, rowOffset);
        
        g.setColor(0x000000);
        g.drawString("彩种：", 10, offsetY, 0);
        g.drawString(playName, 10 + MainCanvas.charWidth * 5, offsetY, 0);
        g.drawString("注码：", 10, offsetY + 25, 0);
        g.drawString("注数：", 10, offsetY + 50 + ticketLines * 25, 0);
        g.drawString(betNum, 10 + MainCanvas.charWidth * 5, offsetY + 50 + ticketLines * 25, 0);
        g.drawString("追号期数：", 10, offsetY + 75 + ticketLines * 25, 0);
        g.drawString(batchNum, 10 + MainCanvas.charWidth * 5, offsetY + 75 + ticketLines * 25, 0);

        g.drawString("已追期数：", 10, offsetY + 100 + ticketLines * 25, 0);
        // Periods already run are the total minus the remaining count: batchNum "12" and lastNum
        // "5" give 7. Both must be integer strings or parseInt throws NumberFormatException during
        // paint.
        int completedPeriods = Integer.parseInt(batchNum) - Integer.parseInt(lastNum);
        g.drawString(Integer.toString(completedPeriods), 10 + MainCanvas.charWidth * 5, offsetY + 100 + ticketLines * 25, 0);

        g.drawString("已追金额：", 10, offsetY + 125 + ticketLines * 25, 0);
        g.drawString(amountText, 10 + MainCanvas.charWidth * 5, offsetY + 125 + ticketLines * 25, 0);
        g.drawString("开始期号：", 10, offsetY + 150 + ticketLines * 25, 0);
        g.drawString(beginBatch, 10 + MainCanvas.charWidth * 5, offsetY + 150 + ticketLines * 25, 0);
        g.drawString("上次期号：", 10, offsetY + 175 + ticketLines * 25, 0);
        g.drawString(lastBatch, 10 + MainCanvas.charWidth * 5, offsetY + 175 + ticketLines * 25, 0);

        // The clip is reset before the header so the "<--- n/size --->" line at y 35 is drawn
        // outside the content area; anchor 0x11 centers it on x 120, and n is selectedIndex + 1.
        LotteryTicketUtil.resetClip(g);
        g.setColor(0xFF0000);
        g.drawString("<--- " + (selectedIndex + 1) + "/" + recordList.items.size() + " --->", 120, 35, 0x11);

        if (popupVisible) {
            paintPopup(g);
        }
    }

    // 绘制交易流水列表
    private void paintTxList(Graphics g) {
        // Up to five rows per page; selectedIndex is the page number here, so row i of the page is
        // element i + selectedIndex * 5 of the vectors.
        int itemCount = txTypes.size();
        int displayCount = 5;
        if (itemCount < 5) {
            displayCount = itemCount;
        }

        // 绘制筛选标签
        for (int i = 0; i < 5; i++) {
            if (userButton1Image != null) {
                g.drawImage(userButton1Image, i * userButton1Image.getWidth(), 40, 0);
                LotteryTicketUtil.drawOutlinedText(g, filterTabs[i], i * userButton1Image.getWidth() + 10, 42, 0xB352C5, 0xFFE779, 0x00);
            }
        }

        // 高亮选中标签
        g.drawImage(userButton2Image, tabIndex * userButton2Image.getWidth(), 40, 0);
        LotteryTicketUtil.drawOutlinedText(g, filterTabs[tabIndex], tabIndex * userButton1Image.getWidth() + 10, 42, 0x0B3000, 0xFFE000, 0x00);

        // 列表头和内容
        if (txTimes.size() > 0 && !tabEmpty) {
            g.setColor(0x000000);
            g.drawString("交易日期", 8, 70, 0);
            g.drawString("交易类型", 20 + (MainCanvas.charWidth << 2), 70, 0);
            g.drawString("金额", 20 + MainCanvas.charWidth * 9, 70, 0);

            if (itemCount > 0) {
                // Example: with 12 items, page 2 draws elements 10 and 11 and stops at i = 2; page
                // 3 would start at 15, so it resets to page 0 and draws elements 0 to 4.
                for (int i = 0; i < displayCount; i++) {
                    // A page that starts past the data resets to page 0; the last page ends at
                    // the last row.
                    if (i + selectedIndex * 5 >= itemCount) {
                        if (i > 0) {
                            break;
                        }
                        selectedIndex = 0;
                    }
                    g.drawString(txTimes.elementAt(i + selectedIndex * 5).toString(), 5, 95 + i * 25, 0);
                    g.drawString(txTypes.elementAt(i + selectedIndex * 5).toString(), 10 + MainCanvas.charWidth * 5, 95 + i * 25, 0);
                    
                    // A row whose type is 手续费 gets a leading minus sign; every other row shows its
                    // amount as stored.
                    if (txTypes.elementAt(i + selectedIndex * 5).toString().equals("手续费")) {
                        g.drawString("-" + txAmounts.elementAt(i + selectedIndex * 5).toString(), 5 + MainCanvas.charWidth * 10, 95 + i * 25, 0);
                    } else {
                        g.drawString(txAmounts.elementAt(i + selectedIndex * 5).toString(), 5 + MainCanvas.charWidth * 10, 95 + i * 25, 0);
                    }
                }
            }
        } else {
            // Shown when there are no rows at all or when the worker marked the current tab empty.
            g.setColor(0x000000);
            g.drawString("记录为空！", 120, 120, 0x11);
        }

        if (popupVisible) {
            paintPopup(g);
        }
    }

    // 绘制日期查询界面
    private void paintDateQuery(Graphics g) {
        g.setColor(0x000000);
        g.drawString(dateRangeLabels[0], 20, 60, 0);
        g.drawString(dateRangeLabels[1], 20, 100, 0);
        g.drawString(dateRangeLabels[2], 20, 135, 0);
        g.drawString(dateRangeLabels[3], 20 + MainCanvas.charWidth * 5, 135, 0);
        g.drawString(dateRangeLabels[4], 20, 160, 0);
        g.drawString(dateRangeLabels[5], 20 + MainCanvas.charWidth * 5, 160, 0);

        // 绘制日期输入框
        g.drawRect(20 + MainCanvas.charWidth * 5, 60, 80, 25);
        g.drawRect(20 + MainCanvas.charWidth * 5, 100, 80, 25);

        // 绘制选中高亮
        if (selectedIndex == 0) {
            g.setColor(0x6D696A);
        } else {
            g.setColor(0xD5D5D5);
        }
        g.fillRect(20 + MainCanvas.charWidth * 5 + 1, 61, 79, 24);

        if (selectedIndex == 1) {
            g.setColor(0x6D696A);
        } else {
            g.setColor(0xD5D5D5);
        }
        g.fillRect(20 + MainCanvas.charWidth * 5 + 1, 101, 79, 24);

        // 绘制输入的日期
        g.setColor(0xFFFF00);
        if (startDate != null) {
            g.drawString(startDate, 20 + MainCanvas.charWidth * 5 + 5, 63, 0);
            if (endDate != null) {
                g.drawString(endDate, 20 + MainCanvas.charWidth * 5 + 5, 103, 0);
            }
        }
    }

    // 绘制赠送详情
    private void paintGiftDetail(Graphics g) {
        String playName = "";
        // The bet string is split into ticket lines by splitByCaret; its first two characters
        // parse to the play type, and each line's text from index 4 on is formatted for display. A
        // bet string shorter than two digits makes parseInt or substring throw.
        String[] ticketLines = LotteryTicketUtil.splitByCaret(betCode);
        int playType = Integer.parseInt(betCode.substring(0, 2));

        if (lotteryCode != null) {
            if (lotteryCode.equals("B001")) {
                playName = "双色球";
            } else if (lotteryCode.equals("D3")) {
                playName = "福彩3D";
            } else if (lotteryCode.equals("QL730")) {
                playName = "七乐彩";
            }
        }

        int scrollBarHeight = 320 - backImage.getHeight() - 32;
        final int contentStart = 55;
        final int contentHeight = 320 - backImage.getHeight() - contentStart;

        // This screen moves content by contentHeight per page, where the prize and chase screens
        // use a fixed 242 pixels.
        int offsetY = contentStart - contentHeight * pageIndex;
        LotteryTicketUtil.drawScrollBar(g, 232, 32, 8, scrollBarHeight, pageIndex, 2);
        
        g.setClip(0, contentStart, 240, contentHeight);
        g.setColor(0x000000);

        // Only giftChoice 0 and 1 draw the phone row, with a label for the recipient or the
        // sender; the rows below are the same for both.
        if (giftChoice == 0) {
            g.drawString("赠送号码：", 10, offsetY - 25 * rowOffset, 0);
            // A number starting with "@" or "9" is replaced by 企业 and the field itself is
            // overwritten; the next update reads the number from the record again.
            if ((toMobile != null && toMobile.substring(0, 1).equals("@")) || toMobile.substring(0, 1).equals("9")) {
                toMobile = "企业";
            }
            g.drawString(toMobile, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset, 0);
        } else if (giftChoice == 1) {
            g.drawString("好友号码：", 10, offsetY - 25 * rowOffset, 0);
            if (fromMobile != null && (fromMobile.substring(0, 1).equals("@") || fromMobile.substring(0, 1).equals("9"))) {
                fromMobile = "企业";
            }
            g.drawString(fromMobile, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset, 0);
        }

        g.drawString("开奖日期：", 10, offsetY - 25 * rowOffset + 25, 0);
        g.drawString(beginTime, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + 25, 0);
        g.drawString("赠送金额：", 10, offsetY - 25 * rowOffset + 50, 0);
        g.drawString(amountText, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + 50, 0);
        g.drawString("彩票期号：", 10, offsetY - 25 * rowOffset + 75, 0);
        g.drawString(batchCode, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + 75, 0);
        g.drawString("彩票种类：", 10, offsetY - 25 * rowOffset + 100, 0);
        g.drawString(playName, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + 100, 0);
        g.drawString("彩票注码：", 10, offsetY - 25 * rowOffset + 125, 0);

        // One row per ticket line starting 150 pixels below the first row, 25 pixels apart.
        for (int i = 0; i < ticketLines.length; i++) {
            g.drawString(LotteryTicketUtil.formatBallNumbers(lotteryCode, playType, ticketLines[i].substring(4)), 10, offsetY - 25 * rowOffset + i * 25 + 150, 0);
        }

        LotteryTicketUtil.resetClip(g);
        g.setColor(0xFF0000);
        g.drawString("<--- " + (selectedIndex + 1) + "/" + recordList.items.size() + " --->", 120, 35, 0x11);

        if (popupVisible) {
            paintPopup(g);
        }
    }

    // 绘制密码修改界面
    private void paintPasswordChange(Graphics g) {
        // Only the masked strings are drawn; maskString receives the raw passwords.
        String maskedOld = LotteryTicketUtil.maskString(oldPassword);
        String maskedNew = LotteryTicketUtil.maskString(newPassword);
        String maskedConfirm = LotteryTicketUtil.maskString(confirmPassword);

        // 绘制输入框
        g.drawImage(frameImages[0], 10 + MainCanvas.charWidth * 5, 60, 0);
        g.drawImage(frameImages[0], 10 + MainCanvas.charWidth * 5, 95, 0);
        g.drawImage(frameImages[0], 10 + MainCanvas.charWidth * 5, 130, 0);

        // 绘制选中高亮
        g.drawImage(frameImages[1], 10 + MainCanvas.charWidth * 5, 60 + selectedIndex * 25 + selectedIndex * 10, 0);

        g.setColor(0x000000);
        g.drawString("原密码：", 10, 60, 0);
        g.drawString("新密码：", 10, 95, 0);
        g.drawString("确认密码：", 10, 130, 0);

        g.setColor(0xFFFF00);
        g.drawString(maskedOld, 10 + MainCanvas.charWidth * 5 + 15, 65, 0);
        g.drawString(maskedNew, 10 + MainCanvas.charWidth * 5 + 15, 100, 0);
        g.drawString(maskedConfirm, 10 + MainCanvas.charWidth * 5 + 15, 135, 0);
    }

    // 绘制提现说明界面
    private void paintWithdrawHint(Graphics g) {
        g.setColor(0x000000);
        g.drawString(helpTexts[0], 10, 60, 0);
        g.drawString(helpTexts[2], 10, 110, 0);
        g.setColor(0xFF0000);
        g.drawString(helpTexts[1], 10 + (MainCanvas.charWidth << 1), 85, 0);
    }

    // 绘制赠送列表界面
    private void paintGiftMenu(Graphics g) {
        // bandAlpha is a static on MainCanvas, so the value set here stays in effect for any later
        // drawing that uses it.
        MainCanvas.bandAlpha = 88;

        // The highlight moves 44 pixels per row to sit under the two labels at y 120 and 164.
        g.drawImage(titleSelImage, 120, 115 + selectedIndex * 44, 0x11);
        LotteryTicketUtil.drawOutlinedText(g, "已赠送彩票", 120, 120, 0xB352C5, 0xFFE779, 0x11);
        LotteryTicketUtil.drawOutlinedText(g, "已收到彩票", 120, 164, 0xB352C5, 0xFFE779, 0x11);
    }

    // 绘制投注明细
    private void paintBetDetail(Graphics g) {
        String playName = "";
        // Characters 2 and 3 of the bet string parse as the multiple and characters 0 and 1 as the
        // bet type, so "1003..." gives type 10 and multiple 3; fewer than four characters or
        // non-digits there make this throw.
        int multiple = Integer.parseInt(betCode.substring(2, 4));

        if (lotteryCode != null) {
            if (lotteryCode.equals("B001")) {
                playName = "双色球";
            } else if (lotteryCode.equals("D3")) {
                playName = "福彩3D";
            } else if (lotteryCode.equals("QL730")) {
                playName = "七乐彩";
            }
        }

        int scrollBarHeight = 320 - confirmImage.getHeight() - 32;
        final int contentStart = 55;
        final int contentHeight = 320 - confirmImage.getHeight() - contentStart;
        // Example: with a 25-pixel confirm image, contentHeight is 320 - 25 - 55 = 240, so page 1
        // moves the first row up to offsetY -185.
        int offsetY = contentStart - contentHeight * pageIndex;

        LotteryTicketUtil.drawScrollBar(g, 232, 31, 8, scrollBarHeight, pageIndex, 2);
        g.setClip(0, contentStart, 240, contentHeight);
        g.setColor(0x000000);

        g.drawString("彩票种类：", 10, offsetY - 25 * rowOffset, 0);
        g.drawString(playName + describeBetType(betCode, lotteryCode), 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset, 0);
        g.drawString("彩票期号：", 10, offsetY - 25 * rowOffset + 25, 0);
        g.drawString(batchCode, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + 25, 0);
        g.drawString("注码：", 10, offsetY - 25 * rowOffset + 50, 0);

        int ticketLines = LotteryTicketUtil.drawTicketLines(g, lotteryCode, betCode, 10, offsetY - 25 * rowOffset + 75, rowOffset);

        g.drawString("倍数：", 10, offsetY - 25 * rowOffset + ticketLines * 25 + 75, 0);
        g.drawString(Integer.toString(multiple), 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + ticketLines * 25 + 75, 0);
        g.drawString("投注时间：", 10, offsetY - 25 * rowOffset + ticketLines * 25 + 100, 0);
        g.drawString(sellTime, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + ticketLines * 25 + 100, 0);
        g.drawString("开奖时间：", 10, offsetY - 25 * rowOffset + ticketLines * 25 + 125, 0);
        g.drawString(cashTime, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + ticketLines * 25 + 125, 0);

        LotteryTicketUtil.resetClip(g);
        g.setColor(0xFF0000);
        g.drawString("<--- " + (selectedIndex + 1) + "/" + recordList.items.size() + " --->", 120, 35, 0x11);

        if (popupVisible) {
            paintPopup(g);
        }
    }

    // 绘制中奖查询详情
    private void paintPrizeDetail(Graphics g) {
        String playName = "";
        int multiple = Integer.parseInt(betCode.substring(2, 4));

        if (lotteryCode != null) {
            // Both the long F4710x codes and the short codes map to the same names here, while
            // describeBetType recognises only the long codes.
            if (lotteryCode.equals("F47104") || lotteryCode.equals("B001")) {
                playName = "双色球";
            } else if (lotteryCode.equals("F47103") || lotteryCode.equals("D3")) {
                playName = "福彩3D";
            } else if (lotteryCode.equals("F47102") || lotteryCode.equals("QL730")) {
                playName = "七乐彩";
            }
        }

        int scrollBarHeight = 320 - confirmImage.getHeight() - 32;
        final int contentStart = 55;
        final int contentHeight = 320 - confirmImage.getHeight() - contentStart;
        // 每翻一页上移 242 像素
        int offsetY = contentStart - 242 * pageIndex;

        LotteryTicketUtil.drawScrollBar(g, 232, 31, 8, scrollBarHeight, pageIndex, 2);
        g.setClip(0, contentStart, 240, contentHeight);

        for (int i = 0; i < 3; i++) {
            g.setColor(0x000000);
            g.drawString(lotteryLabels[i], 10, offsetY + i * 25 - 25 * rowOffset, 0);
        }

        g.setColor(0x000000);
        if (lotteryCode != null) {
            g.drawString(playName + describeBetType(betCode, lotteryCode), 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset, 0);
        }

        if (batchCode != null) {
            g.drawString(batchCode, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + 25, 0);
        }

        // prizeInfo 为逗号结尾的各等奖注数列表，只显示非零的等级
        int levelCount = 0;
        int prizeLevel = 0;
        int prevComma = -1;

        // Example: "0,2,0,1," draws level 2 with 2 bets on the first value row (offset +50) and
        // level 4 with 1 bet on the next (+75), so levelCount ends at 2; any text after the last
        // comma is never read.
        for (int i = 0; i < prizeInfo.length(); i++) {
            if (prizeInfo.charAt(i) == ',') {
                int start = prevComma + 1;
                prevComma = i;
                prizeLevel++;
                if (!prizeInfo.substring(start, prevComma).equals("0")) {
                    levelCount++;
                    g.drawString(prizeLevel + "等奖" + prizeInfo.substring(start, prevComma) + "注", 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + levelCount * 25 + 25, 0);
                }
            }
        }

        // With levelCount 2, label 3 lands at 75 + 50 - 25 = +100, the same row as the prize
        // amount at 2 * 25 + 50, and the later labels follow 25 pixels apart beside their values.
        for (int i = 3; i < lotteryLabels.length; i++) {
            g.setColor(0x000000);
            g.drawString(lotteryLabels[i], 10, offsetY + i * 25 - 25 * rowOffset + levelCount * 25 - 25, 0);
        }

        g.drawString(prizeAmount + "元", 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + levelCount * 25 + 50, 0);

        // The code is replaced in place; a value other than 0, 1 or 9 is shown as it is.
        if (encashFlag.equals("0")) {
            encashFlag = "未兑奖";
        } else if (encashFlag.equals("1")) {
            encashFlag = "已兑奖";
        } else if (encashFlag.equals("9")) {
            encashFlag = "大奖";
        }

        g.drawString(encashFlag, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + levelCount * 25 + 75, 0);
        g.drawString(sellTime, 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + levelCount * 25 + 100, 0);
        g.drawString(Integer.toString(multiple), 10 + MainCanvas.charWidth * 5, offsetY - 25 * rowOffset + levelCount * 25 + 125, 0);
        g.setColor(0x000000);
        // The ticket lines start one row below the last label, after the winning-bet label.
        LotteryTicketUtil.drawTicketLines(g, lotteryCode, betCode, 10, offsetY + levelCount * 25 + 150 - 25 * rowOffset + 25, rowOffset);

        LotteryTicketUtil.resetClip(g);
        g.setColor(0xFF0000);
        g.drawString("<--- " + (selectedIndex + 1) + "/" + recordList.items.size() + " --->", 120, 35, 0x11);

        if (popupVisible) {
            paintPopup(g);
        }
    }

    // 绘制弹出菜单
    private void paintPopup(Graphics g) {
        // A faded band is drawn first, then the selection background behind the row of
        // popupSelection; both buttons are drawn plain and the chosen one is drawn once more in
        // its selected look.
        MainCanvas.bandAlpha = 80;
        MainCanvas.drawFadeBand(g, 0, 0, 267, 73, 30);

        if (choiceBackground != null) {
            g.drawImage(choiceBackground, 0, 290 + popupSelection * 15 - 23, 0);
        }

        for (int i = 0; i < 2; i++) {
            drawPopupButton(g, false, 15, 290 + i * 15 - backImage.getHeight(), i);
        }

        drawPopupButton(g, true, 15, 290 + popupSelection * 15 - backImage.getHeight(), popupSelection);
    }

    // 绘制弹出按钮
    private void drawPopupButton(Graphics g, boolean isSelected, int x, int y, int index) {
        // pageImage holds the button graphics as a grid: the 49x13 clip shows one cell, index * 13
        // picks the row and the x position picks the column. Example: index 1 plain draws the
        // image at (15, y - 13), showing image rows 13 to 25 and columns 0 to 48; selected draws
        // it at x -34, showing columns 49 to 97.
        g.setClip(15, y, 49, 13);
        if (pageImage != null) {
            if (isSelected) {
                g.drawImage(pageImage, -34, y - index * 13, 0);
            } else {
                g.drawImage(pageImage, 15, y - index * 13, 0);
            }
        }
        LotteryTicketUtil.resetClip(g);
    }

    // 描述投注类型
    private static String describeBetType(String betCode, String lotteryCode) {
        String result = "";
        // The first two digits are the bet type. Example: "1003..." with F47104 gives 红复式; an
        // unknown type or any other lottery code gives an empty string.
        int betType = Integer.parseInt(betCode.substring(0, 2));

        if (lotteryCode.equals("F47104")) { // 双色球
            switch (betType) {
                case 0:
                    result = "单式";
                    break;
                case 10:
                    result = "红复式";
                    break;
                case 20:
                    result = "蓝复式";
                    break;
                case 30:
                    result = "红蓝复式";
                    break;
                case 40:
                    result = "胆拖单式";
                    break;
                case 50:
                    result = "胆拖复式";
                    break;
            }
        } else if (lotteryCode.equals("F47103")) { // 福彩3D
            switch (betType) {
                case 0:
                    result = "直选单式";
                    break;
                case 1:
                    result = "组3单式";
                    break;
                case 2:
                    result = "组6单式";
                    break;
                case 10:
                    result = "直选和值";
                    break;
                case 11:
                    result = "组3和值";
                    break;
                case 12:
                    result = "组6和值";
                    break;
                case 31:
                    result = "组3复式";
                    break;
                case 32:
                    result = "组6复式";
                    break;
                case 54:
                    result = "胆拖复式";
                    break;
            }
        } else if (lotteryCode.equals("F47102")) { // 七乐彩
            switch (betType) {
                case 0:
                    result = "单式";
                    break;
                case 10:
                    result = "复式";
                    break;
                case 20:
                    result = "胆拖";
                    break;
            }
        }

        return result;
    }

    // 绘制余额查询界面
    private void paintBalance(Graphics g) {
        String hint = "提示：手机话费充值、游戏点卡充值不可提现，其它方式都可以提现。";
        // The hint is wrapped into lines at most 200 pixels wide and drawn 25 pixels apart,
        // starting at y 160 just below the four balance rows.
        String[] hintLines = LotteryTicketUtil.wrapText(hint, 200);

        for (int i = 0; i < balanceLabels.length; i++) {
            LotteryTicketUtil.drawOutlinedText(g, balanceLabels[i], 20, 60 + i * 25, 0xB352C5, 0xFFE779, 0);
        }

        g.setColor(0xFF0000);
        g.drawString(": " + totalAmount + "元", 20 + MainCanvas.charWidth * 6, 60, 0);
        g.drawString(": " + frozenAmount + "元", 20 + MainCanvas.charWidth * 6, 85, 0);
        g.drawString(": " + availableAmount + "元", 20 + MainCanvas.charWidth * 6, 110, 0);
        g.drawString(": " + withdrawableAmount + "元", 20 + MainCanvas.charWidth * 6, 135, 0);

        g.setColor(0x000000);
        for (int i = 0; i < hintLines.length; i++) {
            g.drawString(hintLines[i], 20, 60 + balanceLabels.length * 25 + i * 25, 0);
        }
    }

    // 绘制主菜单
    private void paintMainMenu(Graphics g) {
        // Left column at x 30, right column at x 150; row r of the grid is at y 80 + 50r, and the
        // highlight image sits 26 pixels left of and 4 pixels above its item, plus the MainCanvas
        // highlight offsets.
        int[] menuX = {30, 150};

        MainCanvas.bandAlpha = 88;

        if ((selectedIndex % 2) == 0) {
            g.drawImage(titleSelImage, -26 + menuX[selectedIndex % 2] + MainCanvas.highlightOffsetX, 76 + selectedIndex * 25 + MainCanvas.highlightOffsetY, 0);
        } else if ((selectedIndex % 2) == 1) {
            g.drawImage(titleSelImage, -26 + menuX[selectedIndex % 2] + MainCanvas.highlightOffsetX, 76 + (selectedIndex - 1) * 25 + MainCanvas.highlightOffsetY, 0);
        }

        for (int i = 0; i < mainMenuItems.length; i++) {
            if (i % 2 == 0) {
                LotteryTicketUtil.drawOutlinedText(g, mainMenuItems[i], menuX[i % 2], 80 + i * 25, 0xB352C5, 0xFFE779, 0);
            } else if (i % 2 == 1) {
                LotteryTicketUtil.drawOutlinedText(g, mainMenuItems[i], menuX[i % 2], 80 + 25 * (i - 1), 0xB352C5, 0xFFE779, 0);
            }
        }
    }

    // 处理按键输入
    private void handleKeys() {
        switch (state) {
            case 0: { // 精灵动画状态 - 无按键处理
                break;
            }
            case 1: { // 主菜单
                // In this class cancelKey and selectKey act as confirm and okKey as back. On the
                // menu, okKey drops the images and hands control to the host's state 1.
                if (!MainCanvas.cancelKey && !MainCanvas.selectKey) {
                    if (MainCanvas.okKey) {
                        // 释放资源并离开用户中心
                        MainCanvas.clearKeyFlags();
                        releaseImages();
                        host.suppressPaint = false;
                        host.switchState(1);
                        return;
                    }

                    // The eight items form a two-column, four-row grid: left and right toggle
                    // between the two indexes of a row (0 and 1, 2 and 3, and so on), and down and
                    // up move by 2 within a column with wrap-around. Example: down from 6 gives 0,
                    // up from 1 gives 7.
                    if (MainCanvas.rightKey) {
                        MainCanvas.clearKeyFlags();
                        if (selectedIndex == 0 || selectedIndex == 1) {
                            ++selectedIndex;
                            if (selectedIndex > 1) {
                                selectedIndex = 0;
                            }
                        }
                        if (selectedIndex == 2 || selectedIndex == 3) {
                            ++selectedIndex;
                            if (selectedIndex > 3) {
                                selectedIndex = 2;
                            }
                        }
                        if (selectedIndex == 4 || selectedIndex == 5) {
                            ++selectedIndex;
                            if (selectedIndex > 5) {
                                selectedIndex = 4;
                            }
                        }
                        if (selectedIndex == 6 || selectedIndex == 7) {
                            ++selectedIndex;
                            if (selectedIndex > 7) {
                                selectedIndex = 6;
                            }
                            break;
                        }
                    } else if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        if ((selectedIndex % 2) == 0) {
                            selectedIndex += 2;
                            if (selectedIndex > 6) {
                                selectedIndex = 0;
                            }
                        }
                        if ((selectedIndex % 2) == 1) {
                            selectedIndex += 2;
                            if (selectedIndex > 7) {
                                selectedIndex = 1;
                            }
                            break;
                        }
                    } else if (MainCanvas.leftKey) {
                        MainCanvas.clearKeyFlags();
                        if (selectedIndex == 0 || selectedIndex == 1) {
                            --selectedIndex;
                            if (selectedIndex < 0) {
                                selectedIndex = 1;
                            }
                        }
                        if (selectedIndex == 2 || selectedIndex == 3) {
                            --selectedIndex;
                            if (selectedIndex < 2) {
                                selectedIndex = 3;
                            }
                        }
                        if (selectedIndex == 4 || selectedIndex == 5) {
                            --selectedIndex;
                            if (selectedIndex < 4) {
                                selectedIndex = 5;
                            }
                        }
                        if (selectedIndex == 6 || selectedIndex == 7) {
                            --selectedIndex;
                            if (selectedIndex < 6) {
                                selectedIndex = 7;
                            }
                            break;
                        }
                    } else if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        if ((selectedIndex % 2) == 0) {
                            selectedIndex -= 2;
                            if (selectedIndex < 0) {
                                selectedIndex = 6;
                            }
                        }
                        if ((selectedIndex % 2) == 1) {
                            selectedIndex -= 2;
                            if (selectedIndex <= 0) {
                                selectedIndex = 7;
                            }
                        }
                    }
                } else {
                    // The four query items go through the loading state with taskType set and the
                    // menu as return state; account details, gifts, password change and withdrawal
                    // open their own screens with no query yet.
                    MainCanvas.clearKeyFlags();
                    switch (selectedIndex) {
                        case 0: { // 余额查询
                            taskType = 2;
                            returnState = state;
                            setState((byte) 12);
                            return;
                        }
                        case 1: { // 中奖查询
                            taskType = 3;
                            returnState = state;
                            setState((byte) 12);
                            return;
                        }
                        case 2: { // 投注明细
                            taskType = 4;
                            returnState = state;
                            setState((byte) 12);
                            return;
                        }
                        case 3: { // 账户明细 - 进入日期查询
                            setState((byte) 5);
                            return;
                        }
                        case 4: { // 赠送查询
                            setState((byte) 7);
                            return;
                        }
                        case 5: { // 追号查询
                            taskType = 9;
                            returnState = state;
                            setState((byte) 12);
                            return;
                        }
                        case 6: { // 密码修改
                            setState((byte) 10);
                            return;
                        }
                        case 7: { // 账户提现
                            setState((byte) 11);
                            return;
                        }
                    }
                }
                break;
            }
            case 2: { // 余额查询 - 返回主菜单
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    setState((byte) 1);
                    return;
                }
                break;
            }
            case 3:
            case 4: { // 中奖查询/投注明细 - 导航或弹出菜单
                // With the popup closed, cancelKey opens it and swaps the back button for
                // cancel.png, okKey goes back to the menu, and left and right step to the previous
                // or next record with wrap-around and rowOffset cleared. Up and down flip between
                // the two pages.
                if (!popupVisible) {
                    if (MainCanvas.cancelKey) {
                        MainCanvas.clearKeyFlags();
                        pageIndex = 0;
                        backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                        popupSelection = 0;
                        popupVisible = true;
                    } else if (MainCanvas.okKey) {
                        MainCanvas.clearKeyFlags();
                        if (state == 8) {
                            setState((byte) 7); // 返回赠送列表
                        } else {
                            setState((byte) 1); // 返回主菜单
                        }
                    } else if (MainCanvas.leftKey) {
                        MainCanvas.clearKeyFlags();
                        rowOffset = 0;
                        --selectedIndex;
                        if (selectedIndex < 0) {
                            // Example: with 4 records, stepping left from record 0 shows record 3,
                            // and stepping right from 3 shows 0.
                            selectedIndex = recordList.size() - 1;
                        }
                    } else if (MainCanvas.rightKey) {
                        MainCanvas.clearKeyFlags();
                        rowOffset = 0;
                        ++selectedIndex;
                        if (selectedIndex > recordList.size() - 1) {
                            selectedIndex = 0;
                        }
                    }
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        ++pageIndex;
                        // pageIndex toggles between two pages. Both down and up wrap.
                        if (pageIndex > 1) {
                            pageIndex = 0;
                        }
                        if (0 > 5 + rowOffset) {
                            ++rowOffset;
                        }
                        break;
                    } else if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        --pageIndex;
                        if (pageIndex < 0) {
                            pageIndex = 1;
                        }
                        --rowOffset;
                        if (rowOffset < 0) {
                            rowOffset = 0;
                        }
                    }
                    break;
                }
                // Confirming the popup closes it, restores back.png and steps one record back for
                // entry 0 or forward for entry 1, wrapping at the list size; okKey closes it
                // without moving and cancelKey is only consumed.
                if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    popupVisible = false;
                    backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                    if (popupSelection == 0) {
                        rowOffset = 0;
                        --selectedIndex;
                        if (selectedIndex < 0) {
                            selectedIndex = recordList.size() - 1;
                        }
                        break;
                    }
                    if (popupSelection == 1) {
                        rowOffset = 0;
                        ++selectedIndex;
                        if (selectedIndex > recordList.size() - 1) {
                            selectedIndex = 0;
                        }
                        break;
                    }
                    break;
                }
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    return;
                }
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    popupVisible = false;
                    backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                    return;
                }
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --popupSelection;
                    if (popupSelection < 0) {
                        popupSelection = 1;
                    }
                    break;
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++popupSelection;
                    if (popupSelection > 1) {
                        popupSelection = 0;
                    }
                    break;
                }
                break;
            }
            case 5: { // 日期查询输入
                // cancelKey submits: each empty date produces its own message with this screen as
                // return state, and a complete pair starts the transaction query on the first tab.
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    if (startDate.equals("")) {
                        messageText = "起始时间不能为空！";
                        returnState = state;
                        setState((byte) 14);
                        return;
                    }
                    if (endDate.equals("")) {
                        messageText = "截止时间不能为空！";
                        returnState = state;
                        setState((byte) 14);
                        return;
                    }
                    tabIndex = 0;
                    taskType = 6;
                    returnState = state;
                    setState((byte) 12);
                    return;
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    setState((byte) 1);
                    return;
                } else if (MainCanvas.selectKey) {
                    // selectKey opens a numeric TextBox for the highlighted date field; the canvas
                    // is shown again when commandAction handles one of its commands.
                    MainCanvas.clearKeyFlags();
                    createInputBox();
                    inputBox.setString("");
                    iApp.display.setCurrent(inputBox);
                    return;
                } else if (MainCanvas.upKey) {
                    // Up, down, left and right all toggle between the two date fields.
                    MainCanvas.clearKeyFlags();
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = 1;
                        return;
                    }
                    break;
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++selectedIndex;
                    if (selectedIndex > 1) {
                        selectedIndex = 0;
                        return;
                    }
                    break;
                } else if (MainCanvas.leftKey) {
                    MainCanvas.clearKeyFlags();
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = 1;
                        return;
                    }
                    break;
                } else if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    ++selectedIndex;
                    if (selectedIndex > 1) {
                        selectedIndex = 0;
                        return;
                    }
                    break;
                }
                break;
            }
            case 6: { // 交易流水列表
                // With the popup closed, left and right change the filter tab and start a new
                // query for it at once; okKey goes back to the date screen, whose setState clears
                // both dates.
                if (!popupVisible) {
                    if (MainCanvas.cancelKey) {
                        MainCanvas.clearKeyFlags();
                        pageIndex = 0;
                        backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                        popupSelection = 0;
                        popupVisible = true;
                        return;
                    } else if (MainCanvas.okKey) {
                        MainCanvas.clearKeyFlags();
                        setState((byte) 5);
                        return;
                    } else if (MainCanvas.leftKey) {
                        MainCanvas.clearKeyFlags();
                        --tabIndex;
                        if (tabIndex < 0) {
                            tabIndex = filterTabs.length - 1;
                        }
                        taskType = 6;
                        returnState = state;
                        setState((byte) 12);
                        return;
                    } else if (MainCanvas.rightKey) {
                        MainCanvas.clearKeyFlags();
                        ++tabIndex;
                        if (tabIndex > filterTabs.length - 1) {
                            tabIndex = 0;
                        }
                        taskType = 6;
                        returnState = state;
                        setState((byte) 12);
                        return;
                    }
                    break;
                }
                if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    popupVisible = false;
                    backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                    // Here the popup entries step the page number one back or forward, wrapping at
                    // recordList.size() - 1.
                    if (popupSelection == 0) {
                        rowOffset = 0;
                        --selectedIndex;
                        if (selectedIndex < 0) {
                            selectedIndex = recordList.size() - 1;
                        }
                        break;
                    }
                    if (popupSelection == 1) {
                        rowOffset = 0;
                        ++selectedIndex;
                        if (selectedIndex > recordList.size() - 1) {
                            selectedIndex = 0;
                        }
                        break;
                    }
                    break;
                }
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    popupVisible = false;
                    backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                    return;
                }
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --popupSelection;
                    if (popupSelection < 0) {
                        popupSelection = 1;
                        return;
                    }
                    break;
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++popupSelection;
                    if (popupSelection > 1) {
                        popupSelection = 0;
                    }
                    break;
                }
                break;
            }
            case 7: { // 赠送列表
                if (!MainCanvas.cancelKey && !MainCanvas.selectKey) {
                    if (MainCanvas.okKey) {
                        MainCanvas.clearKeyFlags();
                        setState((byte) 1);
                        return;
                    } else if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        --selectedIndex;
                        if (selectedIndex < 0) {
                            selectedIndex = 1;
                            return;
                        }
                        break;
                    } else if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        ++selectedIndex;
                        if (selectedIndex > 1) {
                            selectedIndex = 0;
                        }
                    }
                } else {
                    MainCanvas.clearKeyFlags();
                    // The gift-list choice (0 sent, 1 received) becomes giftChoice, which both
                    // the query and the detail screen read.
                    giftChoice = selectedIndex;
                    taskType = 8;
                    returnState = state;
                    setState((byte) 12);
                    return;
                }
                break;
            }
            case 8:
            case 9: { // 赠送详情/追号详情 - 导航
                if (!popupVisible) {
                    // Same navigation as the prize and bet screens, except okKey returns to the
                    // gift list from state 8 and to the menu from state 9.
                    if (MainCanvas.cancelKey) {
                        MainCanvas.clearKeyFlags();
                        pageIndex = 0;
                        backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                        popupSelection = 0;
                        popupVisible = true;
                    } else if (MainCanvas.okKey) {
                        MainCanvas.clearKeyFlags();
                        if (state == 8) {
                            setState((byte) 7);
                        } else {
                            setState((byte) 1);
                        }
                    } else if (MainCanvas.leftKey) {
                        MainCanvas.clearKeyFlags();
                        rowOffset = 0;
                        --selectedIndex;
                        if (selectedIndex < 0) {
                            selectedIndex = recordList.size() - 1;
                        }
                    } else if (MainCanvas.rightKey) {
                        MainCanvas.clearKeyFlags();
                        rowOffset = 0;
                        ++selectedIndex;
                        if (selectedIndex > recordList.size() - 1) {
                            selectedIndex = 0;
                        }
                    }
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        ++pageIndex;
                        if (pageIndex > 1) {
                            pageIndex = 0;
                        }
                        if (0 > 5 + rowOffset) {
                            ++rowOffset;
                        }
                        break;
                    } else if (MainCanvas.upKey) {
                        MainCanvas.clearKeyFlags();
                        --pageIndex;
                        if (pageIndex < 0) {
                            pageIndex = 1;
                        }
                        --rowOffset;
                        if (rowOffset < 0) {
                            rowOffset = 0;
                        }
                    }
                    break;
                }
                if (MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    popupVisible = false;
                    backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                    if (popupSelection == 0) {
                        rowOffset = 0;
                        --selectedIndex;
                        if (selectedIndex < 0) {
                            selectedIndex = recordList.size() - 1;
                        }
                        break;
                    }
                    if (popupSelection == 1) {
                        rowOffset = 0;
                        ++selectedIndex;
                        if (selectedIndex > recordList.size() - 1) {
                            selectedIndex = 0;
                        }
                        break;
                    }
                    break;
                }
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    popupVisible = false;
                    backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                    return;
                }
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    return;
                }
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --popupSelection;
                    if (popupSelection < 0) {
                        popupSelection = 1;
                        return;
                    }
                    break;
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++popupSelection;
                    if (popupSelection > 1) {
                        popupSelection = 0;
                    }
                    break;
                }
                break;
            }
            case 10: { // 密码修改
                // cancelKey submits the change only when both the new and the confirmation
                // password are set; each empty field shows its own message and returns here
                // through state 14.
                if (MainCanvas.cancelKey) {
                    MainCanvas.clearKeyFlags();
                    if (newPassword.equals("")) {
                        newPassword = "";
                        messageText = "新密码不能为空";
                        returnState = 10;
                        setState((byte) 14);
                        return;
                    }
                    if (confirmPassword.equals("")) {
                        confirmPassword = "";
                        messageText = "确认密码不能为空";
                        returnState = 10;
                        setState((byte) 14);
                        return;
                    }
                    taskType = 10;
                    returnState = state;
                    setState((byte) 12);
                    return;
                } else if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    setState((byte) 1);
                    return;
                } else if (MainCanvas.selectKey) {
                    // selectKey opens a masked TextBox for the highlighted field; up and down move
                    // through the three fields with wrap-around.
                    MainCanvas.clearKeyFlags();
                    createInputBox();
                    inputBox.setString("");
                    iApp.display.setCurrent(inputBox);
                    return;
                } else if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = 2;
                        return;
                    }
                    break;
                } else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++selectedIndex;
                    if (selectedIndex > 2) {
                        selectedIndex = 0;
                        return;
                    }
                    break;
                }
                break;
            }
            case 11: { // 提现说明 - 返回主菜单
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    setState((byte) 1);
                    return;
                }
                break;
            }
            case 12: { // 加载状态 - 等待查询线程
                // Backing out of the loading screen calls setState(returnState), so that screen is
                // initialised again with its indexes reset.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    setState(returnState);
                    return;
                }
                break;
            }
            case 13: { // 空闲状态
                break;
            }
            case 14: { // 提示信息 - 返回之前界面
                // Leaving the message assigns state directly instead of calling setState, so the
                // screen underneath keeps its entered dates, passwords and indexes, and the images
                // loaded for state 14 stay in use. When MainCanvas.loginReturnState is non-zero,
                // control also passes to the host's state 2.
                if (MainCanvas.selectKey || MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    state = returnState;
                    if (MainCanvas.loginReturnState != 0) {
                        host.suppressPaint = false;
                        host.switchState(2);
                    }
                }
                break;
            }
        }
    }

    // 状态转换
    void setState(byte newState) {
        // The new state is stored first and then initialised: each case sets its title and button
        // images and resets the indexes its screen uses, and case 12 also starts a worker. Images
        // are loaded again on every call, and workers reach this method through the static
        // wrapper.
        state = newState;
        switch (state) {
            case 0: { // 启动精灵动画
                if (mascotSprite == null) {
                    mascotSprite = new SpriteX("/newres/ry.sprite", "/newres/ry.png");
                }
                introPlaying = true;
                break;
            }
            case 1: { // 主菜单
                titleText = "用户中心";
                confirmImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                selectedIndex = 0;
                break;
            }
            case 2: { // 余额查询
                titleText = "余额查询";
                confirmImage = null;
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                break;
            }
            case 3: { // 中奖查询详情
                titleText = "中奖查询";
                confirmImage = LotteryTicketUtil.loadImage("/newres/point.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                // The prize and bet detail screens start at the first record, first page and no
                // row offset.
                rowOffset = 0;
                selectedIndex = 0;
                pageIndex = 0;
                break;
            }
            case 4: { // 投注明细详情
                titleText = "投注明细";
                confirmImage = LotteryTicketUtil.loadImage("/newres/point.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                rowOffset = 0;
                selectedIndex = 0;
                pageIndex = 0;
                break;
            }
            case 5: { // 日期查询输入
                titleText = "账户明细";
                confirmImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                startDate = "";
                endDate = "";
                selectedIndex = 0;
                break;
            }
            case 6: { // 交易流水列表
                titleText = "账户明细";
                confirmImage = LotteryTicketUtil.loadImage("/newres/point.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                selectedIndex = 0;
                break;
            }
            case 7: { // 赠送列表
                titleText = "赠送查询";
                confirmImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                rowOffset = 0;
                selectedIndex = 0;
                pageIndex = 0;
                break;
            }
            case 8: { // 赠送详情
                // The title follows giftChoice; any other value keeps the previous title.
                if (giftChoice == 0) {
                    titleText = "已赠送彩票";
                } else if (giftChoice == 1) {
                    titleText = "已收到彩票";
                }
                confirmImage = LotteryTicketUtil.loadImage("/newres/point.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                rowOffset = 0;
                selectedIndex = 0;
                break;
            }
            case 9: { // 追号详情
                titleText = "追号查询";
                confirmImage = LotteryTicketUtil.loadImage("/newres/point.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                selectedIndex = 0;
                break;
            }
            case 10: { // 密码修改
                titleText = "修改密码";
                confirmImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");

                // frameImages is shared by every instance, so the two frames are loaded only the
                // first time any instance enters state 10.
                if (frameImages == null) {
                    frameImages = new Image[2];
                    frameImages[0] = LotteryTicketUtil.loadImage("/newres/kuang0.png");
                    frameImages[1] = LotteryTicketUtil.loadImage("/newres/kuang1.png");
                }

                selectedIndex = 0;
                oldPassword = "";
                newPassword = "";
                confirmPassword = "";
                break;
            }
            case 11: { // 提现说明
                titleText = "账户提现";
                confirmImage = null;
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                break;
            }
            case 12: { // 加载状态 - 启动查询线程
                // The loading screen has an empty title, background1 and no confirm button, and
                // the worker for taskType is started below.
                titleText = "";
                confirmImage = null;
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background1.png");

                switch (taskType) {
                    case 2: { // 余额查询
                        // workerRunning is set before the thread starts, so the worker's first
                        // isWorkerRunning check already sees true. clearWorkerRunning clears it again.
                        workerRunning = true;
                        try {
                            worker = new AccountQueryThread(this);
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 3: { // 中奖查询
                        workerRunning = true;
                        try {
                            worker = new RecordQueryThread(this);
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 4: { // 投注明细
                        workerRunning = true;
                        try {
                            worker = new BetDetailThread(this);
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 6: { // 交易流水
                        // tabEmpty is cleared before each transaction query. paintTxList shows
                        // "记录为空！" while tabEmpty is true, which markTabEmpty sets.
                        tabEmpty = false;
                        workerRunning = true;
                        try {
                            worker = new TagQueryThread(this);
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 8: { // 赠送查询
                        workerRunning = true;
                        try {
                            worker = new ListQueryThread(this);
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 9: { // 追号查询
                        // The chase detail pages by pageIndex, so each new chase query starts on
                        // its first page.
                        pageIndex = 0;
                        workerRunning = true;
                        try {
                            worker = new QueryThread(this);
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 10: { // 密码修改
                        workerRunning = true;
                        try {
                            worker = new PasswordChangeThread(this);
                            worker.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                break;
            }
            case 13: { // 空闲状态
                break;
            }
            case 14: { // 提示信息
                titleText = "用户中心";
                confirmImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                tipImage = LotteryTicketUtil.loadImage("/newres/ts.png");
                backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
                break;
            }
        }
    }

    // 加载所有图像
    public final void loadImages() {
        // Loads only fields that are still null, so a second call loads nothing new;
        // selectedTitleImage and titleSelImage are loaded from the same file into separate fields.
        if (backgroundImage == null) {
            backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
        }
        if (confirmImage == null) {
            confirmImage = LotteryTicketUtil.loadImage("/newres/sure.png");
        }
        if (backImage == null) {
            backImage = LotteryTicketUtil.loadImage("/newres/back.png");
        }
        if (pageImage == null) {
            pageImage = LotteryTicketUtil.loadImage("/newres/page.png");
        }
        if (choiceBackground == null) {
            choiceBackground = LotteryTicketUtil.loadImage("/newres/choicebackground.png");
        }
        if (userButton1Image == null) {
            userButton1Image = LotteryTicketUtil.loadImage("/newres/userButton1.png");
        }
        if (userButton2Image == null) {
            userButton2Image = LotteryTicketUtil.loadImage("/newres/userButton2.png");
        }
        if (titleSelImage == null) {
            titleSelImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
        }
        if (selectedTitleImage == null) {
            selectedTitleImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
        }
    }

    // 释放所有图像
    private void releaseImages() {
        // Drops the references so the images can be collected; tipImage, selectedTitleImage and
        // the static frameImages are left as they are, and setState loads what each screen needs
        // again.
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        if (confirmImage != null) {
            confirmImage = null;
        }
        if (backImage != null) {
            backImage = null;
        }
        if (pageImage != null) {
            pageImage = null;
        }
        if (choiceBackground != null) {
            choiceBackground = null;
        }
        if (userButton1Image != null) {
            userButton1Image = null;
        }
        if (titleSelImage != null) {
            titleSelImage = null;
        }
        if (userButton2Image != null) {
            userButton2Image = null;
        }
    }

    // 创建输入框
    private void createInputBox() {
        // Prompt and limits depend on the state and the selected field: passwords are masked and
        // at most 15 characters, dates numeric and at most 8 digits. The commands are created
        // again each time and this screen is set as the listener.
        if (state == 10) {
            switch (selectedIndex) {
                case 0:
                    inputBox = new TextBox("请输入原密码：", "", 15, TextField.PASSWORD);
                    break;
                case 1:
                    inputBox = new TextBox("请输入新密码: ", "", 15, TextField.PASSWORD);
                    break;
                case 2:
                    inputBox = new TextBox("请确认新密码：", "", 15, TextField.PASSWORD);
                    break;
            }
        } else if (state == 5) {
            switch (selectedIndex) {
                case 0:
                    inputBox = new TextBox("请输入起始时间：", "", 8, TextField.NUMERIC);
                    break;
                case 1:
                    inputBox = new TextBox("请输入截止时间: ", "", 8, TextField.NUMERIC);
                    break;
            }
        }
        backCommand = new Command("返回", Command.BACK, 1);
        okCommand = new Command("确定", Command.OK, 0);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(backCommand);
        inputBox.setCommandListener(this);
    }

    // 命令处理
    public final void commandAction(Command cmd, Displayable displayable) {
        // Only the two current commands are handled: back returns to the canvas without storing
        // anything, ok checks the input first, and after either one the canvas is made current
        // again, even when a message state was set just before.
        if (cmd != backCommand) {
            if (cmd != okCommand) {
                return;
            }
            // 确认输入
            if (state == 10) { // 密码修改
                if (inputBox != null && !inputBox.getString().equals("")) {
                    // Lengths 6 to 15 are accepted. The third field is also compared with the new
                    // password: new "abc123" and confirm "abc124" clear the confirmation and show
                    // the mismatch message.
                    if (inputBox.getString().length() >= 6 && inputBox.getString().length() <= 15) {
                        if (selectedIndex == 0) {
                            oldPassword = inputBox.getString();
                        } else if (selectedIndex == 1) {
                            newPassword = inputBox.getString();
                        } else if (selectedIndex == 2) {
                            confirmPassword = inputBox.getString();
                            if (!newPassword.equals(confirmPassword)) {
                                confirmPassword = "";
                                messageText = "新密码输入不一致";
                                returnState = 10;
                                setState((byte) 14);
                            }
                        }
                    } else {
                        messageText = "密码位数6~15位";
                        returnState = 10;
                        setState((byte) 14);
                    }
                } else {
                    messageText = "输入不能为空！";
                    returnState = 10;
                    setState((byte) 14);
                }
            } else if (state == 5) { // 日期查询
                if (inputBox != null && !inputBox.getString().equals("")) {
                    if (selectedIndex == 0) {
                        // The start date must be a number of at least 19000101. The end date must
                        // not be below the start date, or below 0 when none is set: start 20100101
                        // with end 20091231 is rejected and endDate keeps its old value.
                        if (Integer.parseInt(inputBox.getString()) >= 19000101) {
                            startDate = inputBox.getString();
                        } else {
                            startDate = "";
                            messageText = "时间输入不合法！";
                            returnState = state;
                            setState((byte) 14);
                        }
                    } else if (selectedIndex == 1) {
                        int startVal = 0;
                        if (!startDate.equals("")) {
                            startVal = Integer.parseInt(startDate);
                        }
                        if (Integer.parseInt(inputBox.getString()) >= startVal) {
                            endDate = inputBox.getString();
                        } else {
                            messageText = "时间输入不合法！";
                            returnState = state;
                            setState((byte) 14);
                        }
                    }
                } else {
                    messageText = "时间不能为空！";
                    returnState = state;
                    setState((byte) 14);
                }
            }
        }
        iApp.display.setCurrent(host);
    }

    // 处理触摸事件
    private void handleTouch() {
        // The content area height excludes the 58 pixels of header and the back button. backImage
        // is not loaded yet during the intro animation (state 0), which has no touch areas.
        int contentHeight = backImage == null ? 0 : 320 - backImage.getHeight() - 58;

        switch (state) {
            case 1: { // 主菜单
                // Menu hit areas are two 100x26 columns at x 4 and 124, with rows 55 pixels apart
                // from y 75; a hit selects the item and raises selectKey so handleKeys opens it on
                // this frame.
                for (int row = 0; row < 4; row++) {
                    if (MainCanvas.isInRegion(4, 75 + row * 55, 100, 26)) {
                        selectedIndex = row << 1;
                        MainCanvas.selectKey = true;
                    } else if (MainCanvas.isInRegion(124, 75 + row * 55, 100, 26)) {
                        selectedIndex = (row << 1) + 1;
                        MainCanvas.selectKey = true;
                    }
                }
                break;
            }
            case 3:
            case 4:
            case 8:
            case 9: { // 详情页面导航
                int halfHeight = contentHeight / 2;
                // With the popup open, 72x17 strips from y 263 choose an entry and raise
                // selectKey, which handleKeys applies as a confirmation.
                if (popupVisible) {
                    for (int i = 0; i < 2; i++) {
                        if (MainCanvas.isInRegion(0, 263 + i * 17, 72, 17)) {
                            popupSelection = i;
                            pageIndex = 0;
                            MainCanvas.selectKey = true;
                        }
                    }
                } else {
                    // 触摸内容区上下两半切换页
                    for (int col = 0; col < 2; col++) {
                        // Example: a 30-pixel back image gives contentHeight 232 and halves of
                        // 116, so touches at y 61 to 176 choose page 0 and 177 to 292 page 1.
                        if (MainCanvas.isInRegion(0, 61 + col * halfHeight, 240, halfHeight)) {
                            pageIndex = col;
                        }
                    }
                }
                // 触摸标题左右切换记录
                if (MainCanvas.isInRegion(0, 30, 120, 30)) {
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = recordList.items.size() - 1;
                    }
                    MainCanvas.selectKey = true;
                }
                if (MainCanvas.isInRegion(121, 30, 105, 30)) {
                    ++selectedIndex;
                    if (selectedIndex > recordList.items.size() - 1) {
                        selectedIndex = 0;
                    }
                    MainCanvas.selectKey = true;
                    break;
                }
                break;
            }
            case 5: { // 日期输入
                if (MainCanvas.isInRegion(20 + MainCanvas.charWidth * 5, 60, 80, 25)) {
                    selectedIndex = 0;
                    MainCanvas.selectKey = true;
                }
                if (MainCanvas.isInRegion(20 + MainCanvas.charWidth * 5, 100, 80, 25)) {
                    selectedIndex = 1;
                    MainCanvas.selectKey = true;
                }
                break;
            }
            case 6: { // 交易流水
                for (int col = 0; col < 5; col++) {
                    // A tab hit closes any popup, restores back.png and starts a new query for
                    // that tab through state 12.
                    if (MainCanvas.isInRegion(col * userButton1Image.getWidth(), 40, userButton1Image.getWidth(), userButton1Image.getHeight())) {
                        tabIndex = col;
                        popupVisible = false;
                        backImage = LotteryTicketUtil.loadImage("/newres/back.png");
                        taskType = 6;
                        returnState = state;
                        setState((byte) 12);
                    }
                }
                if (popupVisible) {
                    for (int i = 0; i < 2; i++) {
                        if (MainCanvas.isInRegion(0, 263 + i * 17, 72, 17)) {
                            popupSelection = i;
                            MainCanvas.selectKey = true;
                        }
                    }
                    break;
                }
                // Touching the left or right half of the row area pages back or forward through
                // the list, wrapping at recordList.items.size() - 1.
                if (MainCanvas.isInRegion(0, 70, 120, 220)) {
                    rowOffset = 0;
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = recordList.items.size() - 1;
                    }
                }
                if (MainCanvas.isInRegion(121, 70, 120, 220)) {
                    rowOffset = 0;
                    ++selectedIndex;
                    if (selectedIndex > recordList.items.size() - 1) {
                        selectedIndex = 0;
                    }
                    break;
                }
                break;
            }
            case 7: { // 赠送列表
                for (int i = 0; i < 2; i++) {
                    // The two 100x26 rows are 45 pixels apart from y 115; a hit selects the row
                    // and raises selectKey, which starts the gift query.
                    if (MainCanvas.isInRegion(69, 115 + i * 45, 100, 26)) {
                        selectedIndex = i;
                        MainCanvas.selectKey = true;
                    }
                }
                break;
            }
            case 10: { // 密码修改
                int x = 10 + MainCanvas.charWidth * 5;
                for (int i = 0; i < 3; i++) {
                    // The hit rows are 35 pixels apart, matching the frames drawn by
                    // paintPasswordChange.
                    if (MainCanvas.isInRegion(x, 60 + i * 35, 140, 26)) {
                        selectedIndex = i;
                        MainCanvas.selectKey = true;
                    }
                }
                break;
            }
            case 14: { // 提示信息 - 确认关闭
                // The 160x23 button area of the message panel raises okKey, which case 14 of
                // handleKeys handles on this frame.
                if (MainCanvas.isInRegion(40, 150, 160, 23)) {
                    MainCanvas.okKey = true;
                }
                break;
            }
        }
    }

    // ===== 供查询线程访问的方法 =====

    static boolean isWorkerRunning(LotteryScreen screen) {
        // Workers poll this; it stays true from setState(12) until clearWorkerRunning is called.
        return screen.workerRunning;
    }

    /**
     * The setters store the value and return it, so a caller can use the assignment inside an
     * expression.
     */
    static String setDataText(LotteryScreen screen, String text) {
        screen.dataText = text;
        return text;
    }

    static String getDataText(LotteryScreen screen) {
        return screen.dataText;
    }

    static String setErrorCode(LotteryScreen screen, String text) {
        screen.errorCode = text;
        return text;
    }

    static String getErrorCode(LotteryScreen screen) {
        return screen.errorCode;
    }

    static String setAvailableAmount(LotteryScreen screen, String amount) {
        screen.availableAmount = amount;
        return amount;
    }

    static String setWithdrawableAmount(LotteryScreen screen, String amount) {
        screen.withdrawableAmount = amount;
        return amount;
    }

    static String setFrozenAmount(LotteryScreen screen, String amount) {
        screen.frozenAmount = amount;
        return amount;
    }

    static String setTotalAmount(LotteryScreen screen, String amount) {
        screen.totalAmount = amount;
        return amount;
    }

    /**
     * Lets a worker see which query it was started for.
     */
    static byte getTaskType(LotteryScreen screen) {
        return screen.taskType;
    }

    static void setState(LotteryScreen screen, byte newState) {
        // Runs the full transition, including image loading and, for state 12, starting another
        // worker.
        screen.setState(newState);
    }

    static String setMessageText(LotteryScreen screen, String text) {
        screen.messageText = text;
        return text;
    }

    /**
     * Lets a worker choose the screen that the message state 14 paints underneath and returns to.
     */
    static byte setReturnState(LotteryScreen screen, byte newReturnState) {
        screen.returnState = newReturnState;
        return newReturnState;
    }

    // 无论传入何值都将线程标记为已结束
    static boolean clearWorkerRunning(LotteryScreen screen, boolean running) {
        screen.workerRunning = false;
        return false;
    }

    /**
     * The worker writes the list here and the UI thread reads it in update and paint.
     */
    static JsonArray setRecords(LotteryScreen screen, JsonArray list) {
        screen.recordList = list;
        return list;
    }

    static JsonArray getRecords(LotteryScreen screen) {
        return screen.recordList;
    }

    static int getTabIndex(LotteryScreen screen) {
        return screen.tabIndex;
    }

    static String getStartDate(LotteryScreen screen) {
        return screen.startDate;
    }

    static String getEndDate(LotteryScreen screen) {
        return screen.endDate;
    }

    static byte getReturnState(LotteryScreen screen) {
        return screen.returnState;
    }

    // 无论传入何值都置为 true
    static boolean markTabEmpty(LotteryScreen screen, boolean value) {
        screen.tabEmpty = true;
        return true;
    }

    /**
     * Changes the state without setState's initialisation: no images are loaded, no indexes reset
     * and no worker started, the same way leaving state 14 does.
     */
    static byte setStateValue(LotteryScreen screen, byte newState) {
        screen.state = newState;
        return newState;
    }

    static byte getState(LotteryScreen screen) {
        return screen.state;
    }

    static int getGiftChoice(LotteryScreen screen) {
        return screen.giftChoice;
    }

    /**
     * The password worker reads the entered old and new passwords through these two getters.
     */
    static String getOldPassword(LotteryScreen screen) {
        return screen.oldPassword;
    }

    static String getNewPassword(LotteryScreen screen) {
        return screen.newPassword;
    }
}
