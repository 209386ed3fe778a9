/*
 * Runs a full-screen MIDP canvas for a multi-screen client: a frame loop on its own thread first
 * plays an intro and then updates whichever screen is active, while paint draws the same state.
 * Two integers steer everything. stateId picks the phase: 1 and 3 are loading bars, 2 is the intro
 * animation and 4 is the running app. The static screenId, set through switchState, picks the
 * screen inside phase 4. Key and pointer callbacks only raise static flags and store a touch
 * position; each screen's update turns touches into those flags with isInRegion, acts on them and
 * calls clearKeyFlags.
 */
package unnamed;

import com.iApp;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends Canvas implements Runnable, CommandListener {
    public static int loadStage = 0;
    public static int pendingMode = 0;
    public static int channelId = 0;
    public static int highlightOffsetX = 14;
    public static int highlightOffsetY = 4;
    /**
     * Left and top pixel positions of the 3x3 home grid: cell i sits at colX[i % 3], rowY[i / 3],
     * so cell 5 is drawn at (170, 149). updateHome uses the same positions as touch targets.
     */
    private int[] colX = {10, 90, 170};
    private int[] rowY = {75, 149, 223};
    /**
     * Phase of the frame loop, set only by changeScreen: 1 first loading bar, 2 intro animation, 3
     * second loading bar, 4 the app proper, where screenId applies. It starts at -1, which run and
     * paint both pass over, so the loop only repaints until the constructor calls changeScreen(1).
     */
    private int stateId = -1;
    /**
     * Active screen, set by switchState and by the intro code for its own sub-steps 0 and 4. paint
     * and updateCurrentState both switch on it, so a new screen needs a case in each of them plus
     * a setup case in switchState.
     */
    public static int screenId = -1;
    public iApp midlet = null;
    /**
     * Counts passes of the loop in run and wraps from 999 back to 0. switchState and changeScreen
     * reset it, and the intro fade and the waiting text on screen 14 time themselves from it.
     */
    public static int frameCounter = 0;
    public static Font font;
    public static boolean animating = false;
    /**
     * Frames spent in the current loading phase: changeScreen resets it, run and
     * updateLoadingTimer advance it, and paint turns it into the loading sprite's x position.
     */
    private int stateTimer = 0;
    private static DataManager dataManager;
    private boolean busy = false;
    private Thread gameThread = null;
    private Thread workerThread = null;
    public static boolean canSend = false;
    /**
     * Key flags are raised by keyPressed and pointerPressed on the event thread and read by update
     * code on the frame-loop thread. A flag stays true while its key is held, so handlers call
     * clearKeyFlags as soon as they act, and one press then acts once. cancelKey belongs to the
     * left soft key and okKey to the right one, both for key codes and for the bottom-corner touch
     * areas.
     */
    static boolean cancelKey = false;
    static boolean okKey = false;
    static boolean selectKey = false;
    static boolean upKey = false;
    static boolean downKey = false;
    static boolean leftKey = false;
    static boolean rightKey = false;
    private static boolean digitKey0 = false;
    private static boolean digitKey1 = false;
    private static boolean digitKey2 = false;
    private static boolean digitKey3 = false;
    private static boolean digitKey4 = false;
    private static boolean digitKey5 = false;
    private static boolean digitKey6 = false;
    private static boolean digitKey7 = false;
    private static boolean digitKey8 = false;
    private static boolean digitKey9 = false;
    /**
     * A fixed cache of at most 100 images keyed by resource path. getCachedImage fills it,
     * clearImageCache empties it, and imageCacheCount is the number of slots in use.
     */
    private static int imageCacheCount = 0;
    private static String[] cachedKeys = new String[100];
    private static Image[] cachedImages = new Image[100];
    /**
     * Raised by switchState(12) just before a login or registration worker starts. It is lowered
     * when the user abandons the wait on screen 12, when the right soft key leaves the login form,
     * and through clearWaitFlag.
     */
    private static boolean waitFlag = true;
    /**
     * While true, updateHome opens the confirm dialog (screen 9) on each frame it runs.
     * switchState(14) clears it when no update is offered, and updateConfirmDialog clears it on
     * either answer.
     */
    private boolean hasPendingMessage = true;
    /**
     * Null means no user is logged in; the home screen's soft-key images, the popup and the login
     * form's header all depend on it.
     */
    public static String userSession = null;
    /**
     * Results written through setErrorCode and setReply. switchState(12) clears reply before a new
     * worker starts, so any value read later was stored after that point.
     */
    private String errorCode = null;
    private String reply = null;
    /**
     * Set to 1 when the login form is opened from the home popup. While it is nonzero, closing the
     * result dialog or a message on screen 104 goes to the login form instead of the saved screen.
     */
    public static int loginReturnState = 0;
    private static boolean unusedFlag = false;
    /**
     * Version-check state: switchState(14) fills downloadUrl and raises hasVersionUpdate when the
     * server reports a higher version, updateConfirmDialog turns a yes into launchUpdate, and
     * switchState(13) acts on it.
     */
    private static boolean hasVersionUpdate = false;
    private static boolean launchUpdate = false;
    private static String downloadUrl = "";
    /**
     * Wrapped lines of text shown under the registration form. switchState(2) fills them, and
     * drawLoginForm reads their count, so they must be set before the registration layout is
     * painted.
     */
    private String[] agreementLines = null;
    /**
     * Pixel width of one full-width character in the small font, measured once in the constructor;
     * scrollTicker uses it to tell when the ticker text has left the screen.
     */
    public static int charWidth;
    /**
     * Page objects for screens 25 and 99 to 105 and for the screens 4 to 7. switchState creates
     * each one; some are kept and only reload their images on later visits, others are rebuilt on
     * every visit.
     */
    private AnnouncementPage adPage;
    private RecordPage recordPage;
    private RechargeScreen rechargeScreen;
    private LuckyNumberScreen luckyNumberScreen;
    private AnalysisPage analysisPage;
    private LotteryScreen listPage;
    private LotteryDrawScreen detailPage;
    private InfoScreen textPage;
    private DoubleBallScreen doubleBallScreen;
    private LotteryBetScreen2 lotteryBetScreen2;
    private LotteryBetScreen lotteryBetScreen;
    public PhoneBookScreen tablePage = null;
    private Image backgroundImage;
    private Image bgImage;
    private Image exitBgImage;
    /**
     * fcFrames and sharpSprite belong to the menu on screen 3, kuangImages and registerImages to
     * the login form, and smallIcons and bigIcons to the home grid; each group has a load method
     * that only loads while its array is null.
     */
    private Image[] fcFrames = null;
    private Image[] kuangImages = null;
    private Image[] smallIcons = null;
    private Image[] bigIcons = null;
    private static Image[] tsImages = null;
    private Image[] registerImages;
    /**
     * Soft-key images, drawn at the bottom corners at the end of paint unless suppressPaint is
     * set; most screen changes replace them or set them to null.
     */
    public Image leftButtonImage;
    private Image rightButtonImage;
    /**
     * selSprite is created on entering phase 4 and advanced on the home screen; loadSprite shows
     * progress in phases 1 and 3.
     */
    private SpriteX selSprite = null;
    private SpriteX sharpSprite = null;
    private SpriteX loadSprite = null;
    /**
     * Values typed into the login and registration forms through the shared TextField;
     * commandAction stores them by the focused row. phoneNumber is static and survives
     * switchState(2), which resets only password and idNumber.
     */
    public static String phoneNumber = "";
    private String idNumber = "";
    private String password = "";
    private String passwordConfirm = "";
    private String yearText = "";
    /**
     * Form mode: 0 shows the four-field registration form, 2 the two-field login form.
     * drawLoginForm, updateLoginScreen, paint and setInputTitle all branch on it.
     */
    public static int registerType = 2;
    private int bgY = 40;
    /**
     * When true, paint skips the soft-key images; screens that draw their own bottom bar raise it
     * in switchState.
     */
    public boolean suppressPaint = false;
    /**
     * saveState is the screen drawn under overlays 10 and 11 and the one the result dialog returns
     * to when loadState and loginReturnState are zero. A nonzero loadState takes precedence over
     * saveState and also raises suppressPaint first.
     */
    public static int saveState = 0;
    public static int loadState = 0;
    /**
     * x position of the link text on the registration form. updateLoginScreen moves it 5 px left
     * per frame and puts it back at 240 once it drops below 0.
     */
    private int tickerX = 240;
    /**
     * selectedIndex is the focused row on the menu and form screens, gridIndex the focused home
     * cell (0 to 8), and dialogIndex the focused confirm-dialog button (0 or 1).
     */
    private int selectedIndex = 0;
    private int gridIndex = 0;
    private int dialogIndex = 0;
    /**
     * Scrolling text on the home and menu screens. scrollTicker advances tickerOffset by 2 px per
     * frame, and drawTickerText draws the text at x = 240 - tickerOffset.
     */
    public static String tickerText = "";
    private static int tickerOffset = 0;
    /**
     * Shared input to drawFadeBand: each panel sets it just before drawing, and the intro fade
     * counts it down frame by frame.
     */
    public static int bandAlpha = 0;
    /**
     * Text of the confirm dialog (screen 9) and the result dialog (screen 10). It is passed
     * straight to drawString, so it must be set before either screen is shown.
     */
    public static String dialogMessage = null;
    private String[] digitLabels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * True while the three-row popup on the home screen is open. It redirects input in updateHome
     * and makes drawHomeGrid draw the popup.
     */
    private boolean popupOpen = false;
    /**
     * Intro animation pieces, created and dropped in sequence by run during phase 2 and released
     * by releaseCgImages; cgDone marks the start of the fade after the still image.
     */
    private SpriteX cg0Sprite = null;
    private SpriteX cg1Sprite = null;
    private SpriteX cg2Sprite = null;
    private SpriteX cg3Sprite = null;
    private Image cgImage = null;
    private Image cgBgImage = null;
    private boolean cgDone = false;
    /**
     * Last pointer position, or -1 after release; touchPending marks a press that the active
     * screen has not handled yet. isInRegion tests against these.
     */
    private static int touchX = -1;
    private static int touchY = -1;
    public boolean touchPending = false;
    /**
     * A single Form holding one TextField serves every text entry; setInputTitle and
     * updateLoginScreen reconfigure it for the focused row before showing it.
     */
    private Form inputForm = null;
    private Command backCommand;
    private Command okCommand;
    private Command okCommand2;
    private TextField inputField = null;
    /**
     * Contents of the home popup's rows: entry i picks a 15 px strip of the option marker image,
     * and the array length sizes the popup.
     */
    private int[] popupOptions = {0, 1, 2};
    private Image highlightImage;
    private int popupIndex = 0;
    private Image optionMarkerImage;

    public MainCanvas(iApp midlet) {
        // Builds the shared font, background images and text form, then starts the frame loop
        // before calling changeScreen(1). The loop sees stateId -1 until that call and only
        // repaints.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        charWidth = font.stringWidth("\u5206");
        dataManager = DataManager.getInstance();
        if (this.backgroundImage == null) {
            this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background1.png");
        }

        if (this.bgImage == null) {
            this.bgImage = LotteryTicketUtil.loadImage("/newres/b1.png");
        }

        if (inputForm == null) {
            inputForm = new Form("");
            // The field starts with constraint 0 (TextField.ANY) and at most 18 characters; both
            // are reset per row before each use.
            inputField = new TextField("\u8bf7\u8f93\u5165", "", 18, 0);
            // Only backCommand and okCommand are added to the form, and commandAction tells
            // commands apart by identity.
            backCommand = new Command("\u8fd4\u56de", 1, 1);
            okCommand = new Command("\u8f93\u5165", 2, 2);
            okCommand2 = new Command("\u8f93\u5165", 2, 2);
            inputForm.append(inputField);
            inputForm.addCommand(okCommand);
            inputForm.addCommand(backCommand);
            inputForm.setCommandListener(this);
        }

        this.gameThread = new Thread(this);
        this.gameThread.start();
        this.changeScreen(1);
    }

    /**
     * Starts no frame loop and loads nothing; only the constructor taking the app object sets up a
     * working canvas.
     */
    public MainCanvas() {
    }

    /**
     * Drops references to screen images and sprites before a phase change. loadSmallIcons checks
     * only smallIcons, so clearing that field makes its next call reload both icon arrays even
     * though bigIcons is left set.
     */
    private void clearScreenState() {
        this.smallIcons = null;
        this.selSprite = null;
        this.cg0Sprite = null;
        this.cg1Sprite = null;
        this.cgImage = null;
        this.cgDone = false;
        this.loadSprite = null;
        this.leftButtonImage = null;
        this.rightButtonImage = null;
    }

    /**
     * Draws the current phase and, in phase 4, the current screen, then the soft-key images. Phase
     * 4 drawing sits inside a catch that prints the exception, so a screen that fails still gets
     * its soft keys drawn.
     */
    protected final void paint(Graphics g) {
        g.setFont(font);
        switch (this.stateId) {
            case 1:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                if (this.loadSprite != null) {
                    this.loadSprite.update();
                    // The sprite moves right with stateTimer: at timer 25 of 50 it sits at x = 240
                    // * 25 / 50 = 120.
                    this.loadSprite.paint(g, 240 * this.stateTimer / 50, 280);
                }

                drawSkipHint(g);
                LotteryTicketUtil.resetClip(g);
                break;
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                // Sub-step 0 of the intro shows cg0, then cg1, then the still image, which the
                // fade band then darkens. Sub-step 4 shows cg2 and then cg3 over their background.
                if (screenId == 0) {
                    if (this.cg0Sprite != null) {
                        this.cg0Sprite.paint(g, 120, 160);
                    }

                    if (this.cg1Sprite != null) {
                        this.cg1Sprite.paint(g, 120, 160);
                    }

                    if (this.cgImage != null) {
                        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so x 120 is the image's
                        // horizontal centre.
                        g.drawImage(this.cgImage, 120, 139, 17);
                    }

                    if (this.cgDone) {
                        drawFadeBand(g, 0, 0, 0, 240, 320);
                    }
                } else if (screenId == 4) {
                    g.drawImage(this.cgBgImage, 0, 0, 0);
                    if (this.cg2Sprite != null) {
                        // Each cg2 sub-picture is seen through a centred square window of 48, 144
                        // or 272 px made by drawLetterbox.
                        if (this.cg2Sprite.subIndex == 0) {
                            drawLetterbox(g, 48);
                        }

                        if (this.cg2Sprite.subIndex == 1) {
                            drawLetterbox(g, 144);
                        }

                        if (this.cg2Sprite.subIndex == 2) {
                            drawLetterbox(g, 272);
                        }

                        this.cg2Sprite.paint(g, 120, 160);
                    }

                    if (this.cg3Sprite != null) {
                        this.cg3Sprite.paint(g, 120, 160);
                    }
                }

                drawSkipHint(g);
                break;
            case 3:
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                if (this.loadSprite != null) {
                    this.loadSprite.reset(1);
                    this.loadSprite.update();
                    // Reversed bar: the sprite starts at x 240 and reaches 0 after 20 frames;
                    // timer 5 gives 240 * 15 / 20 = 180.
                    this.loadSprite.paint(g, 240 * (20 - this.stateTimer) / 20, 280);
                }

                drawSkipHint(g);
                break;
            case 4:
                if (this.backgroundImage != null) {
                    g.drawImage(this.backgroundImage, 0, 0, 0);
                }

                try {
                    switch (screenId) {
                        case 1:
                            this.drawHomeGrid(g);
                            break;
                        case 2:
                            this.drawLoginForm(g);
                            break;
                        case 3:
                            this.drawMainMenu(g);
                            break;
                        case 4:
                            if (this.doubleBallScreen != null) {
                                this.doubleBallScreen.paint(g);
                            }
                            break;
                        case 5:
                            this.lotteryBetScreen.paint(g);
                            break;
                        case 6:
                            if (this.lotteryBetScreen2 != null) {
                                this.lotteryBetScreen2.paint(g);
                            }
                            break;
                        case 7:
                            if (this.tablePage != null) {
                                this.tablePage.paint(g);
                            }
                            break;
                        case 8:
                            BetManager.paint(g);
                            break;
                        case 9:
                            this.drawConfirmDialog(g);
                            break;
                        case 12:
                            LotteryTicketUtil.drawConnectingStatus(g, this.backgroundImage);
                            break;
                        case 14:
                            g.setColor(0);
                            // Alternates between two waiting texts every five frames: frameCounter
                            // % 10 values 5 to 9 pick the first and 0 to 4 the second.
                            if (frameCounter % 10 > 4) {
                                g.drawString("\u521d\u59cb\u5316\u4e2d\uff0c\u8bf7\u7b49\u5f85...", 120, 160, 17);
                            } else {
                                g.drawString("\u521d\u59cb\u5316\u4e2d\uff0c\u8bf7\u7b49\u5f85..", 120, 160, 17);
                            }
                            break;
                        case 15:
                            g.setColor(0);
                            g.drawString("\u7248\u672c\u53f7\uff1a2.00", 20, 80, 0);
                            break;
                        case 20:
                            this.drawHomeGrid(g);
                            break;
                        case 25:
                            if (this.adPage != null) {
                                this.adPage.paint(g);
                            }
                            break;
                        case 99:
                            if (this.recordPage != null) {
                                this.recordPage.paint(g);
                            }
                            break;
                        case 100:
                            if (this.rechargeScreen != null) {
                                this.rechargeScreen.paint(g);
                            }
                            break;
                        case 101:
                            if (this.luckyNumberScreen != null) {
                                this.luckyNumberScreen.paint(g);
                            }
                            break;
                        case 102:
                            if (this.analysisPage != null) {
                                this.analysisPage.paint(g);
                            }
                            break;
                        case 103:
                            if (this.listPage != null) {
                                this.listPage.paint(g);
                            }
                            break;
                        case 104:
                            if (this.detailPage != null) {
                                // Screen 104 is drawn here from the page's fields instead of by a
                                // paint method of its own. It draws the background, the title, the
                                // part for page.state, and the soft keys unless the page is still
                                // loading.
                                LotteryDrawScreen page = this.detailPage;
                                g.setFont(font);
                                if (page.background != null) {
                                    g.drawImage(page.background, 0, 0, 0);
                                }

                                if (page.noticeTitle != null) {
                                    LotteryTicketUtil.drawOutlinedText(g, page.noticeTitle, 120, 3, 11752133, 16770937, 17);
                                }

                                switch (page.state) {
                                    case LotteryDrawScreen.ANIMATION_DISP:
                                        g.setColor(0);
                                        g.fillRect(0, 0, 240, 320);
                                        if (page.sprite != null) {
                                            page.sprite.paint(g, 120, 160);
                                        }
                                        break;
                                    case LotteryDrawScreen.MENU_DISP:
                                        page.drawMenu(g);
                                        break;
                                    case LotteryDrawScreen.LOADING_DISP:
                                        LotteryTicketUtil.drawConnectingStatus(g, page.background);
                                        break;
                                    case LotteryDrawScreen.HISTORY_DISP:
                                        page.drawHistory(g);
                                        break;
                                    case LotteryDrawScreen.RESULT_DISP:
                                        page.drawResult(g);
                                        break;
                                    default:
                                        break;
                                }

                                // state 5 shows a message on top of the screen of the previous state
                                if (page.state == LotteryDrawScreen.MESSAGE_DISP) {
                                    switch (page.returnState) {
                                        case LotteryDrawScreen.ANIMATION_DISP:
                                            g.setColor(0);
                                            g.fillRect(0, 0, 240, 320);
                                            if (page.sprite != null) {
                                                page.sprite.paint(g, 120, 160);
                                            }
                                            break;
                                        case LotteryDrawScreen.MENU_DISP:
                                            page.drawMenu(g);
                                            break;
                                        case LotteryDrawScreen.LOADING_DISP:
                                            LotteryTicketUtil.drawConnectingStatus(g, page.background);
                                            break;
                                        case LotteryDrawScreen.HISTORY_DISP:
                                            page.drawHistory(g);
                                            break;
                                        case LotteryDrawScreen.RESULT_DISP:
                                            page.drawResult(g);
                                            break;
                                        default:
                                            break;
                                    }

                                    LotteryTicketUtil.drawMessagePanel(g, page.tsImage, page.hint);
                                }

                                if (!page.loading) {
                                    if (page.sureImage != null) {
                                        g.drawImage(page.sureImage, 0, 320 - page.sureImage.getHeight(), 0);
                                    }

                                    if (page.backImage != null) {
                                        g.drawImage(page.backImage, 240 - page.backImage.getWidth(), 320 - page.backImage.getHeight(), 0);
                                    }
                                }
                            }
                            break;
                        case 105:
                            if (this.textPage != null) {
                                this.textPage.paint(g);
                            }
                            break;
                        default:
                            break;
                    }

                    // screens 10 and 11 are overlays drawn on top of the saved screen
                    if (screenId == 10 || screenId == 11) {
                        switch (saveState) {
                            case 1:
                                this.drawHomeGrid(g);
                                break;
                            case 2:
                                this.drawLoginForm(g);
                                break;
                            case 3:
                                this.drawMainMenu(g);
                                break;
                            case 5:
                                if (this.lotteryBetScreen != null) {
                                    this.lotteryBetScreen.paint(g);
                                }
                                break;
                            case 6:
                                if (this.lotteryBetScreen2 != null) {
                                    this.lotteryBetScreen2.paint(g);
                                }
                                break;
                            case 9:
                                this.drawConfirmDialog(g);
                                break;
                            case 25:
                                if (this.adPage != null) {
                                    this.adPage.paint(g);
                                }
                                break;
                            case 99:
                                if (this.recordPage != null) {
                                    this.recordPage.paint(g);
                                }
                                break;
                            default:
                                this.drawLoginForm(g);
                                break;
                        }

                        if (screenId == 10) {
                            drawResultPanel(g);
                        } else if (screenId == 11 && this.exitBgImage != null) {
                            g.drawImage(this.exitBgImage, 0, 320 - this.exitBgImage.getHeight() - 23, 0);
                            g.setColor(16777215);
                            // The panel's top is at 320 - height - 23, so this y puts the question
                            // a quarter of the panel height below that top.
                            g.drawString("\u771f\u7684\u8981\u9000\u51fa\u5417\uff1f", 0, 320 - this.exitBgImage.getHeight() / 4 * 3 - 23, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        LotteryTicketUtil.resetClip(g);
        // The login form picks its soft-key images from registerType on every paint, so changing
        // registerType changes them without a screen change; this also clears suppressPaint.
        if (screenId == 2) {
            this.suppressPaint = false;
            if (registerType == 2) {
                this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/logon.png");
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
            } else {
                this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/register.png");
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
            }
        }

        if (!this.suppressPaint) {
            if (this.leftButtonImage != null) {
                g.drawImage(this.leftButtonImage, 0, 320 - this.leftButtonImage.getHeight(), 0);
            }

            if (this.rightButtonImage != null) {
                g.drawImage(this.rightButtonImage, 240 - this.rightButtonImage.getWidth(), 320 - this.rightButtonImage.getHeight(), 0);
            }

        }
    }

    /**
     * Drops the menu frames, the form box images and the sharp sprite. loadSharpFrames and
     * loadKuangImages reload them later because each checks for null.
     */
    private void unloadAnimFrames() {
        this.kuangImages = null;
        this.fcFrames = null;
        this.sharpSprite = null;
    }

    /**
     * Loads the five frames drawMainMenu needs: fc0 for each row, fc1 to fc3 for the three icons
     * and fc4 for the highlight. It always builds a fresh sharp sprite.
     */
    private void loadSharpFrames() {
        if (this.fcFrames == null) {
            this.fcFrames = new Image[5];

            for (int i = 0; i < this.fcFrames.length; ++i) {
                if (this.fcFrames[i] == null) {
                    this.fcFrames[i] = LotteryTicketUtil.loadImage("/newres/fc" + i + ".png");
                }
            }
        }

        this.sharpSprite = new SpriteX("/newres/sharp.sprite", "/newres/sharp.png");
    }

    private void unloadSharpFrames() {
        if (this.fcFrames != null) {
            this.fcFrames = null;
        }

        if (this.sharpSprite != null) {
            this.sharpSprite = null;
        }

    }

    /**
     * Loads the dialog images shared by screens 9 and 10. The array is static and only assigned
     * here, so after the first call later calls return at once.
     */
    public static void loadTsImages() {
        if (tsImages == null) {
            tsImages = new Image[5];

            for (int i = 0; i < tsImages.length; ++i) {
                if (tsImages[i] == null) {
                    tsImages[i] = LotteryTicketUtil.loadImage("/newres/ts" + i + ".png");
                }
            }
        }

    }

    /**
     * Loads the input box, its highlighted form and the divider line used by drawLoginForm, plus
     * the two register-button images. Each array loads only while null, so the call drawLoginForm
     * makes on every paint does no work after the first one.
     */
    private void loadKuangImages() {
        if (this.kuangImages == null) {
            this.kuangImages = new Image[3];
            this.kuangImages[0] = LotteryTicketUtil.loadImage("/newres/kuang0.png");
            this.kuangImages[1] = LotteryTicketUtil.loadImage("/newres/kuang1.png");
            this.kuangImages[2] = LotteryTicketUtil.loadImage("/newres/line.png");
        }

        if (this.registerImages == null) {
            this.registerImages = new Image[2];
            this.registerImages[0] = LotteryTicketUtil.loadImage("/newres/register.png");
            this.registerImages[1] = LotteryTicketUtil.loadImage("/newres/register1.png");
        }

    }

    /**
     * Loads the nine small and nine big home-grid icons, indices 0 to 8 mapping to files numbered
     * 1 to 9. drawHomeGrid and drawConfirmDialog need both arrays.
     */
    private void loadSmallIcons() {
        if (this.smallIcons == null) {
            this.smallIcons = new Image[9];

            int i;
            for (i = 0; i < this.smallIcons.length; ++i) {
                if (this.smallIcons[i] == null) {
                    this.smallIcons[i] = LotteryTicketUtil.loadImage("/newres/smallicon" + (i + 1) + ".png");
                }
            }

            this.bigIcons = new Image[9];

            for (i = 0; i < this.bigIcons.length; ++i) {
                if (this.bigIcons[i] == null) {
                    this.bigIcons[i] = LotteryTicketUtil.loadImage("/newres/bigicon" + (i + 1) + ".png");
                }
            }
        }

    }

    /**
     * Called before the home grid hands over to another screen; switchState(1) and switchState(12)
     * reload the icons.
     */
    private void unloadIcons() {
        if (this.smallIcons != null) {
            this.smallIcons = null;
        }

        if (this.bigIcons != null) {
            this.bigIcons = null;
        }

    }

    /**
     * Queues one key/value pair on the shared DataManager and sends at once, so each call makes
     * its own send.
     */
    public static void postData(String key, String value) {
        dataManager = DataManager.getInstance();
        dataManager.add(key, value);
        dataManager.send();
    }

    /**
     * Runs one frame of the active screen in phase 4. It first drops any leftover intro sprites,
     * then hands the frame to the screen's own update, or runs the logic for screens 102 and 104
     * inline. A screen whose page object is null does nothing that frame.
     */
    private void updateCurrentState() {
        this.releaseCgImages();
        switch (screenId) {
            case 1:
                this.updateHome();
                return;
            case 2:
                this.updateLoginScreen();
                return;
            case 3:
                this.updateMainMenu();
                return;
            case 4:
                if (this.doubleBallScreen != null) {
                    this.doubleBallScreen.handleInput();
                    return;
                }
                break;
            case 5:
                this.lotteryBetScreen.update();
                return;
            case 6:
                this.updateLotteryBetScreen2();
                return;
            case 7:
                if (this.tablePage != null) {
                    this.tablePage.update();
                    return;
                }
                break;
            case 8:
                BetManager.update();
                return;
            case 9:
                try {
                    // The two buttons are 23 x 42 touch areas at x 67 and x 150. A hit focuses
                    // that button and raises selectKey, which updateConfirmDialog handles in the
                    // same frame.
                    if (this.touchPending) {
                        if (isInRegion(67, 170, 23, 42)) {
                            this.dialogIndex = 0;
                            selectKey = true;
                        }

                        if (isInRegion(150, 170, 23, 42)) {
                            this.dialogIndex = 1;
                            selectKey = true;
                        }

                        this.touchPending = false;
                    }

                    this.updateConfirmDialog();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                try {
                    if (this.touchPending) {
                        // The panel's 160 x 22 touch area counts as pressing select.
                        if (isInRegion(40, 150, 160, 22)) {
                            selectKey = true;
                        }

                        this.touchPending = false;
                    }

                    this.updateLoadResult();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 11:
                this.updateExitDialog();
                return;
            case 12:
                scrollTicker();
                this.updateLinkError();
                return;
            case 15:
                this.updateBackDialog();
                break;
            case 25:
                if (this.adPage != null) {
                    this.adPage.update();
                    return;
                }
                break;
            case 99:
                if (this.recordPage != null) {
                    this.recordPage.update();
                    return;
                }
                break;
            case 100:
                if (this.rechargeScreen != null) {
                    this.rechargeScreen.update();
                    return;
                }
                break;
            case 101:
                if (this.luckyNumberScreen != null) {
                    this.luckyNumberScreen.update();
                    return;
                }
                break;
            case 102:
                if (this.analysisPage != null) {
                    // Page states handled here: 0 plays the opening sprite, 1 lists the items, 2
                    // shows the chosen item, 3 shows errorText.
                    AnalysisPage page = this.analysisPage;
                    if (page.state == 0 && page.sprite != null) {
                        page.sprite.update();
                        if (page.sprite.finished) {
                            page.buttonsHidden = false;
                            // Empty content, or content equal to the code compared here, leads to
                            // the error state. Any other content is split at '|' into the item
                            // list.
                            if (!page.content.equals("") && !page.content.equals("06007")) {
                                page.items = LotteryTicketUtil.splitByPipe(page.content, '|');
                                page.setState((byte) 1);
                            } else {
                                page.errorText = "\u6682\u65e0\u5206\u6790\u6587\u7ae0\uff01";
                                page.setState((byte) 3);
                            }
                        }
                    }

                    if (page.canvas.touchPending) {
                        switch (page.state) {
                            case 1:
                                for (int i = 0; i < 9; ++i) {
                                    // Nine 160 x 15 rows at x 25 and the page's rowY positions; if
                                    // several match, the last one hit wins.
                                    if (isInRegion(25, page.rowY[i], 160, 15)) {
                                        page.selectedIndex = i;
                                        selectKey = true;
                                    }
                                }
                                break;
                            case 3:
                                if (isInRegion(40, 150, 160, 23)) {
                                    okKey = true;
                                }
                                break;
                            default:
                                break;
                        }

                        page.canvas.touchPending = false;
                    }

                    switch (page.state) {
                        case 1:
                            // Up and down wrap across rowY and pick the page: indices 0 to 5 show
                            // page 0 and 6 and above show page 1. Moving up from 0 lands on the
                            // last row, which is on page 1 when rowY has more than six entries.
                            if (!cancelKey && !selectKey) {
                                if (okKey) {
                                    clearKeyFlags();
                                    page.releaseImages();
                                    page.canvas.suppressPaint = false;
                                    page.canvas.switchState(1);
                                } else if (upKey) {
                                    clearKeyFlags();
                                    --page.selectedIndex;
                                    if (page.selectedIndex < 0) {
                                        page.selectedIndex = page.rowY.length - 1;
                                    }

                                    if (page.selectedIndex < 6) {
                                        page.pageIndex = 0;
                                    }

                                    if (page.selectedIndex > 5) {
                                        page.pageIndex = 1;
                                    }
                                } else if (downKey) {
                                    clearKeyFlags();
                                    ++page.selectedIndex;
                                    if (page.selectedIndex > page.rowY.length - 1) {
                                        page.selectedIndex = 0;
                                    }

                                    if (page.selectedIndex > 5) {
                                        page.pageIndex = 1;
                                    }

                                    if (page.selectedIndex < 6) {
                                        page.pageIndex = 0;
                                    }
                                }
                            } else {
                                // Cancel or select opens the focused item as state 2.
                                clearKeyFlags();
                                page.setState((byte) 2);
                            }
                            break;
                        case 2:
                            // In the item view cancel is swallowed, and the right soft key returns
                            // to the list after releasing the item's images.
                            if (cancelKey) {
                                clearKeyFlags();
                            } else if (okKey) {
                                clearKeyFlags();
                                page.releaseImages();
                                page.setState((byte) 1);
                            }
                            break;
                        case 3:
                            if (cancelKey || okKey || selectKey) {
                                clearKeyFlags();
                                page.releaseImages();
                                page.canvas.suppressPaint = false;
                                page.canvas.switchState(1);
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 103:
                if (this.listPage != null) {
                    this.listPage.update();
                    return;
                }
                break;
            case 104:
                if (this.detailPage != null) {
                    LotteryDrawScreen page = this.detailPage;
                    // Once the opening sprite finishes, loading ends and the menu appears.
                    if (page.state == LotteryDrawScreen.ANIMATION_DISP && page.sprite != null) {
                        page.sprite.update();
                        if (page.sprite.finished) {
                            page.loading = false;
                            page.setState(LotteryDrawScreen.MENU_DISP);
                        }
                    }

                    if (page.canvas.touchPending) {
                        int firstRowY = 0;
                        // listHeight is the space between the 31 px top band and the back image,
                        // split into five touch strips on the right edge. With a back image 23 px
                        // tall it is 266, so each strip is 53 px.
                        int listHeight = 320 - page.backImage.getHeight() - 31;
                        switch (page.state) {
                            case LotteryDrawScreen.MENU_DISP:
                                for (int i = 0; i < 3; ++i) {
                                    if (isInRegion(70, 105 + i * 40, 100, 26)) {
                                        page.selectedIndex = i;
                                        selectKey = true;
                                    }
                                }
                                break;
                            case LotteryDrawScreen.HISTORY_DISP:
                                // The first history row's y depends on the game code and moves up
                                // 25 px per selected index. Touching one of the four rows after it
                                // sets selectedIndex to that row's number plus one.
                                if (page.gameCode.equals("F47104")) {
                                    firstRowY = 218 - page.selectedIndex * 25;
                                } else if (page.gameCode.equals("F47103")) {
                                    firstRowY = 168 - page.selectedIndex * 25;
                                } else if (page.gameCode.equals("F47102")) {
                                    firstRowY = 243 - page.selectedIndex * 25;
                                }

                                for (int i = 0; i < 4; ++i) {
                                    if (isInRegion(118, firstRowY + i * 25, 60, 10)) {
                                        page.selectedIndex = i + 1;
                                        selectKey = true;
                                    }
                                }

                                int rowHeight = listHeight / 5;
                                // Touching strip i of the right-hand bar selects entry i and
                                // scrolls to it.
                                for (int i = 0; i < 5; ++i) {
                                    if (isInRegion(210, 31 + i * rowHeight, 30, rowHeight)) {
                                        page.selectedIndex = i;
                                        page.scrollOffset = i;
                                    }
                                }
                                break;
                            case LotteryDrawScreen.MESSAGE_DISP:
                                if (isInRegion(40, 150, 160, 22)) {
                                    selectKey = true;
                                }
                                break;
                            default:
                                break;
                        }

                        page.canvas.touchPending = false;
                    }

                    switch (page.state) {
                        case LotteryDrawScreen.MENU_DISP:
                            // Menu: the right soft key drops the page's images and returns home,
                            // up and down wrap over gameNames, and cancel or select starts
                            // loading.
                            if (!cancelKey && !selectKey) {
                                if (okKey) {
                                    clearKeyFlags();
                                    if (page.background != null) {
                                        page.background = null;
                                    }

                                    if (page.sureImage != null) {
                                        page.sureImage = null;
                                    }

                                    if (page.backImage != null) {
                                        page.backImage = null;
                                    }

                                    page.canvas.suppressPaint = false;
                                    page.canvas.switchState(1);
                                } else if (upKey) {
                                    clearKeyFlags();
                                    --page.selectedIndex;
                                    if (page.selectedIndex < 0) {
                                        page.selectedIndex = page.gameNames.length - 1;
                                    }
                                } else if (downKey) {
                                    clearKeyFlags();
                                    ++page.selectedIndex;
                                    if (page.selectedIndex > page.gameNames.length - 1) {
                                        page.selectedIndex = 0;
                                    }
                                }
                            } else {
                                clearKeyFlags();
                                page.setState(LotteryDrawScreen.LOADING_DISP);
                            }
                            break;
                        case LotteryDrawScreen.HISTORY_DISP:
                            // History: five entries, 0 to 4, that wrap, with scrollOffset kept
                            // equal to the selection. Cancel or select opens the result view, and
                            // the right soft key returns to the menu.
                            if (!cancelKey && !selectKey) {
                                if (okKey) {
                                    clearKeyFlags();
                                    page.setState(LotteryDrawScreen.MENU_DISP);
                                } else if (upKey) {
                                    clearKeyFlags();
                                    --page.selectedIndex;
                                    if (page.selectedIndex < 0) {
                                        page.selectedIndex = 4;
                                    }

                                    page.scrollOffset = page.selectedIndex;
                                } else if (downKey) {
                                    clearKeyFlags();
                                    ++page.selectedIndex;
                                    if (page.selectedIndex > 4) {
                                        page.selectedIndex = 0;
                                    }

                                    page.scrollOffset = page.selectedIndex;
                                }
                            } else {
                                clearKeyFlags();
                                page.setState(LotteryDrawScreen.RESULT_DISP);
                            }
                            break;
                        case LotteryDrawScreen.RESULT_DISP:
                            if (okKey) {
                                clearKeyFlags();
                                page.setState(LotteryDrawScreen.HISTORY_DISP);
                            }
                            break;
                        case LotteryDrawScreen.MESSAGE_DISP:
                            if (selectKey || okKey) {
                                clearKeyFlags();
                                // Closing a message restores the state it covered. If login was
                                // requested from the home popup, the login form opens instead.
                                page.state = page.returnState;
                                if (loginReturnState != 0) {
                                    page.canvas.suppressPaint = false;
                                    page.canvas.switchState(2);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 105:
                if (this.textPage != null) {
                    this.textPage.update();
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Advances the shared ticker before the screen's own update, so the ticker keeps moving on
     * screen 6.
     */
    private void updateLotteryBetScreen2() {
        scrollTicker();
        if (this.lotteryBetScreen2 != null) {
            this.lotteryBetScreen2.update();
        }

    }

    /**
     * Menu of three rows at y 84, 134 and 184. The right soft key unloads the menu frames and goes
     * home, and up and down wrap over 0 to 2. Cancel or select opens screen 4, 5 or 6 for row 0, 1
     * or 2. Touching a 240 x 44 row focuses it and raises selectKey in the same frame.
     */
    private void updateMainMenu() {
        try {
            scrollTicker();
            if (this.touchPending) {
                for (int i = 0; i < 3; ++i) {
                    if (isInRegion(0, 84 + i * 50, 240, 44)) {
                        this.selectedIndex = i;
                        selectKey = true;
                    }
                }

                this.touchPending = false;
            }

            if (okKey) {
                clearKeyFlags();
                this.unloadSharpFrames();
                this.switchState(1);
            } else if (downKey) {
                clearKeyFlags();
                ++this.selectedIndex;
                if (this.selectedIndex > 2) {
                    this.selectedIndex = 0;
                }
            } else if (upKey) {
                clearKeyFlags();
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 2;
                }
            } else if (cancelKey || selectKey) {
                clearKeyFlags();
                this.unloadSharpFrames();
                if (this.selectedIndex == 0) {
                    this.switchState(4);
                } else if (this.selectedIndex == 1) {
                    this.switchState(5);
                } else if (this.selectedIndex == 2) {
                    this.switchState(6);
                }
            }

            if (this.sharpSprite != null) {
                this.sharpSprite.update();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs fcFrames, which switchState(3) loads through loadSharpFrames. The highlight is drawn 4
     * px above the focused row, so row 2 gives y 84 + 100 - 4 = 180. Then come the row frames,
     * icons and labels, and the sharp sprite 18 px below the row top at x 130.
     */
    private void drawMainMenu(Graphics g) {
        String[] labels = new String[]{"\u53cc\u8272\u7403", "3D", "\u4e03\u4e50\u5f69"};
        if (this.bgImage != null) {
            g.drawImage(this.bgImage, 0, this.bgY, 0);
        }

        drawTickerText(g, 0, this.bgY);
        g.drawImage(this.fcFrames[4], 0, 84 + 50 * this.selectedIndex - 4, 0);

        int i;
        for (i = 0; i < 3; ++i) {
            g.drawImage(this.fcFrames[0], 20, 84 + i * 50, 0);
        }

        g.drawImage(this.fcFrames[1], 22, 86, 0);
        g.drawImage(this.fcFrames[2], 21, 136, 0);
        g.drawImage(this.fcFrames[3], 22, 185, 0);

        for (i = 0; i < 3; ++i) {
            g.drawString(labels[i], 80, 84 + i * 50 + 6, 0);
        }

        if (this.sharpSprite != null) {
            this.sharpSprite.paint(g, 130, 84 + 50 * this.selectedIndex + 18);
        }

    }

    /**
     * Uses the home grid as backdrop, so the icons must be loaded. On top it draws a darkened
     * band, the panel with dialogMessage and the two buttons, with the left button ending at x 90
     * and the right starting at x 150. The focused button's highlighted image is drawn over its
     * normal one.
     */
    private void drawConfirmDialog(Graphics g) {
        this.drawHomeGrid(g);
        bandAlpha = 88;
        // bandAlpha 88 makes drawFadeBand use alpha 255 - 88 = 167 over the 168 x 120 area at (36,
        // 100).
        drawFadeBand(g, 0, 36, 100, 168, 120);
        if (tsImages != null) {
            if (tsImages[0] != null) {
                g.drawImage(tsImages[0], 120, 120, 17);
            }

            g.setColor(0);
            g.drawString(dialogMessage, 120, 121, 17);
            if (tsImages[1] != null) {
                g.drawImage(tsImages[1], 90 - tsImages[1].getWidth(), 170, 0);
            }

            if (tsImages[3] != null) {
                g.drawImage(tsImages[3], 150, 170, 0);
            }

            if (this.dialogIndex == 0 && tsImages[2] != null) {
                g.drawImage(tsImages[2], 90 - tsImages[1].getWidth(), 170, 0);
            }

            if (this.dialogIndex == 1 && tsImages[4] != null) {
                if (tsImages[4] != null) {
                    g.drawImage(tsImages[4], 150, 170, 0);
                }
            }
        }

    }

    /**
     * Panel of the result dialog, drawn over the saved screen: a darkened band, the panel centred
     * at x 120 from y 150, and dialogMessage just below its top edge. Without the panel image only
     * the band is drawn.
     */
    public static void drawResultPanel(Graphics g) {
        bandAlpha = 88;
        drawFadeBand(g, 0, 36, 100, 168, 120);
        if (tsImages != null && tsImages[0] != null) {
            g.drawImage(tsImages[0], 120, 150, 17);
            g.setColor(0);
            g.drawString(dialogMessage, 120, 151, 17);
        }

    }

    /**
     * Handles both form modes. The left soft key checks the entries and, if they pass, moves to
     * screen 12, where a worker takes over. Each failed check sets dialogMessage, clears the field
     * it concerns, focuses its row and opens the result dialog, which returns here through
     * saveState. The right soft key goes home, and a registration form first returns to login
     * mode. Up and down move focus, select opens the text form for the focused row, and a digit
     * key opens it prefilled.
     */
    private void updateLoginScreen() {
        // Scrolls the registration link 5 px per frame, wrapping back to x 240 once it drops below
        // 0.
        this.tickerX -= 5;
        if (this.tickerX < 0) {
            this.tickerX = 240;
        }

        try {
            if (this.touchPending) {
                // Registration touch areas: four 142 px wide fields starting after the third row's
                // label, at y 48 to 75, 82 to 109, 116 to 143 and 150 to 177, plus the link area
                // from y 245.
                if (registerType == 0) {
                    if (touchX >= 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 && touchX <= 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 + 142) {
                        if (touchY >= 48 && touchY <= 75) {
                            this.selectedIndex = 0;
                            selectKey = true;
                        }

                        if (touchY >= 82 && touchY <= 109) {
                            this.selectedIndex = 1;
                            selectKey = true;
                        }

                        if (touchY >= 116 && touchY <= 143) {
                            this.selectedIndex = 2;
                            selectKey = true;
                        }

                        if (touchY >= 150 && touchY <= 177) {
                            this.selectedIndex = 3;
                            selectKey = true;
                        }
                    }

                    if (isInRegion(43, 245, font.stringWidth("wap.lottery.example/protocol.jsp"), 40)) {
                        this.selectedIndex = 4;
                        selectKey = true;
                    }
                } else if (registerType == 2) {
                    if (isInRegion(15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, 98, 142, 27)) {
                        this.selectedIndex = 0;
                        selectKey = true;
                    }

                    if (isInRegion(15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, 132, 142, 27)) {
                        this.selectedIndex = 1;
                        selectKey = true;
                    }

                    if (isInRegion(97, 200, 46, 23)) {
                        this.selectedIndex = 3;
                        registerType = 2;
                        selectKey = true;
                    }
                }

                this.touchPending = false;
            }

            if (cancelKey) {
                clearKeyFlags();
                this.selectedIndex = 0;
                if (registerType == 0) {
                    int digits18 = 0;
                    int digits15 = 0;
                    // 1 = valid 18-digit id number, 2 = valid 15-digit id number
                    int idType = 0;
                    byte[] idBytes;
                    // An id passes when every character is a digit, except that the last may be X
                    // or x (bytes 88 and 120). Eighteen characters give idType 1, fifteen give
                    // idType 2, and anything else leaves 0.
                    if ((idBytes = this.idNumber.getBytes()).length == 18) {
                        for (int i = 0; i < idBytes.length; ++i) {
                            if (idBytes[i] >= 48 && idBytes[i] <= 57 || i == 17 && (idBytes[17] == 88 || idBytes[17] == 120)) {
                                ++digits18;
                            }
                        }

                        if (digits18 == idBytes.length) {
                            idType = 1;
                        }
                    } else if (idBytes.length == 15) {
                        for (int i = 0; i < idBytes.length; ++i) {
                            if (idBytes[i] >= 48 && idBytes[i] <= 57 || i == 14 && (idBytes[14] == 88 || idBytes[14] == 120)) {
                                ++digits15;
                            }
                        }

                        if (digits15 == idBytes.length) {
                            idType = 2;
                        }
                    }

                    // Registration needs exactly 11 characters whose first three, read as a
                    // number, lie from 130 to 160 or from 180 to 189. A non-numeric prefix makes
                    // parseInt throw, and the outer catch only prints it.
                    if (phoneNumber.length() != 11) {
                        saveState = 2;
                        dialogMessage = "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01";
                        phoneNumber = "";
                        this.selectedIndex = 0;
                        this.switchState(10);
                        return;
                    }

                    if (Integer.parseInt(phoneNumber.substring(0, 3)) < 130 || Integer.parseInt(phoneNumber.substring(0, 3)) > 140 && Integer.parseInt(phoneNumber.substring(0, 3)) < 140 || Integer.parseInt(phoneNumber.substring(0, 3)) > 160 && Integer.parseInt(phoneNumber.substring(0, 3)) < 180 || Integer.parseInt(phoneNumber.substring(0, 3)) >= 190) {
                        saveState = 2;
                        dialogMessage = "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01";
                        phoneNumber = "";
                        this.selectedIndex = 0;
                        this.switchState(10);
                        return;
                    }

                    // The password must have at least 6 characters and equal the confirmation.
                    if (this.password.length() < 6) {
                        saveState = 2;
                        dialogMessage = "\u5bc6\u7801\u81f3\u5c116\u4f4d\uff01";
                        this.selectedIndex = 1;
                        this.switchState(10);
                        return;
                    }

                    if (!this.password.equals(this.passwordConfirm)) {
                        saveState = 2;
                        dialogMessage = "\u5bc6\u7801\u4e0d\u76f8\u540c\uff01";
                        this.selectedIndex = 1;
                        this.switchState(10);
                        return;
                    }

                    if (idType != 1 && idType != 2) {
                        saveState = 2;
                        dialogMessage = "\u8eab\u4efd\u8bc1\u53f7\u9519\u8bef\uff01";
                        this.idNumber = "";
                        this.selectedIndex = 3;
                        this.switchState(10);
                        return;
                    }

                    // Age check: the current year stored by switchState(2), minus the birth year
                    // taken from the id, must be at least 18. A 15-character id holds a two-digit
                    // year at index 6 and 7, prefixed here with "19"; an 18-character id holds
                    // four digits at index 6 to 9.
                    if (idType == 2 && Integer.parseInt(this.yearText) - Integer.parseInt("19" + this.idNumber.substring(6, 8)) < 18) {
                        saveState = 2;
                        dialogMessage = "\u672a\u6ee118\u5c81\uff01";
                        this.idNumber = "";
                        this.selectedIndex = 3;
                        this.switchState(10);
                        return;
                    }

                    if (idType == 1 && Integer.parseInt(this.yearText) - Integer.parseInt(this.idNumber.substring(6, 10)) < 18) {
                        saveState = 2;
                        dialogMessage = "\u672a\u6ee118\u5c81\uff01";
                        this.idNumber = "";
                        this.selectedIndex = 3;
                        this.switchState(10);
                        return;
                    }

                    this.switchState(12);
                    return;
                }

                // Login-mode checks: a non-empty number of 11 characters whose prefix lies from
                // 130 to 190, and a password of at least 6 characters.
                if (phoneNumber.equals("")) {
                    saveState = screenId;
                    dialogMessage = "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01";
                    phoneNumber = "";
                    this.selectedIndex = 0;
                    this.switchState(10);
                    return;
                }

                if (phoneNumber.length() != 11 || Integer.parseInt(phoneNumber.substring(0, 3)) < 130 || Integer.parseInt(phoneNumber.substring(0, 3)) > 190) {
                    saveState = screenId;
                    dialogMessage = "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01";
                    phoneNumber = "";
                    this.selectedIndex = 0;
                    this.switchState(10);
                    return;
                }

                if (this.password.length() < 6) {
                    saveState = 2;
                    dialogMessage = "\u5bc6\u7801\u81f3\u5c116\u4f4d\uff01";
                    this.idNumber = "";
                    this.selectedIndex = 1;
                    this.switchState(10);
                    return;
                }

                this.switchState(12);
                return;
            }

            // Right soft key: leaves the form for the home screen and lowers waitFlag; a
            // registration form is first put back into login mode.
            if (okKey) {
                clearKeyFlags();
                waitFlag = false;
                if (registerType == 0) {
                    registerType = 2;
                    this.switchState(1);
                    return;
                }

                this.switchState(1);
                return;
            }

            // In login mode focus moves over rows 0, 1 and 3 only. Down goes 0, 1, 3, and 4
            // becomes 0; up from 0 gives -1, which becomes 3, and from 3 the skipped 2 becomes 1.
            // Registration mode cycles 0 to 4.
            if (upKey) {
                clearKeyFlags();
                --this.selectedIndex;
                if (registerType == 2 && this.selectedIndex == 2) {
                    --this.selectedIndex;
                } else if (registerType == 2 && this.selectedIndex < 0) {
                    this.selectedIndex = 3;
                }

                if (this.selectedIndex < 0) {
                    this.selectedIndex = 4;
                    return;
                }
            } else if (downKey) {
                clearKeyFlags();
                ++this.selectedIndex;
                if (registerType == 2 && this.selectedIndex == 2) {
                    ++this.selectedIndex;
                } else if (registerType == 2 && this.selectedIndex == 4) {
                    this.selectedIndex = 0;
                }

                if (this.selectedIndex > 4) {
                    this.selectedIndex = 0;
                    return;
                }
            } else {
                // Without select, a digit key opens the text form prefilled: on any row in
                // registration mode, and only on the two text fields in login mode.
                if (!selectKey) {
                    if (registerType == 0) {
                        this.showPresetInput();
                    } else if (this.selectedIndex < 2) {
                        this.showPresetInput();
                    }

                    return;
                }

                clearKeyFlags();
                if (this.selectedIndex == 0) {
                    this.inputForm.setTitle("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801\uff1a");
                    // Constraint 3 is TextField.PHONENUMBER and 65536 is TextField.PASSWORD; both
                    // rows allow 11 characters.
                    this.inputField.setConstraints(3);
                    this.inputField.setMaxSize(11);
                    iApp.display.setCurrent(this.inputForm);
                    return;
                }

                if (this.selectedIndex == 1) {
                    this.inputForm.setTitle("\u8bf7\u8f93\u5165\u5bc6\u7801\uff1a");
                    this.inputField.setConstraints(65536);
                    this.inputField.setMaxSize(11);
                    iApp.display.setCurrent(this.inputForm);
                    return;
                }

                if (this.selectedIndex == 2) {
                    if (registerType != 0) {
                        return;
                    }

                    this.inputForm.setTitle("\u518d\u6b21\u8f93\u5165\u5bc6\u7801\uff1a");
                    this.inputField.setConstraints(65536);
                    this.inputField.setMaxSize(11);
                    iApp.display.setCurrent(this.inputForm);
                    return;
                }

                // Row 3 is the id field in registration mode (any text, up to 18 characters). In
                // login mode it is the register button, which switches to registration with an
                // empty password.
                if (this.selectedIndex == 3) {
                    if (registerType == 0) {
                        this.inputForm.setTitle("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801\uff1a");
                        this.inputField.setConstraints(0);
                        this.inputField.setMaxSize(18);
                        iApp.display.setCurrent(this.inputForm);
                        return;
                    }

                    registerType = 0;
                    this.password = "";
                    this.switchState(2);
                    return;
                }

                if (this.selectedIndex != 4) {
                    return;
                }

                // Row 4, the link, asks the platform to open a page; a failed request is ignored.
                try {
                    this.midlet.platformRequest("http://wap.lottery.example/w/wap/itemShow.jsp");
                } catch (ConnectionNotFoundException e) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the form for the current registerType. Input boxes start at 15 + the width of the
     * third row's label + 10, so all fields line up. Entered text is indented 5 px more and drawn
     * in yellow, with passwords masked by maskString. loadKuangImages runs first on each paint,
     * and the registration layout needs agreementLines already set by switchState(2).
     */
    private void drawLoginForm(Graphics g) {
        int[] loginRowY = new int[]{98, 132, 166, 200};
        int[] registerRowY = new int[]{48, 82, 116, 150};
        this.loadKuangImages();
        g.setColor(0);
        if (registerType == 0) {
            g.drawString("\u624b\u673a\u53f7:", 15, registerRowY[0] + 2, 0);
            g.drawString("\u5bc6\u7801:", 15, registerRowY[1] + 2, 0);
            g.drawString("\u786e\u8ba4\u5bc6\u7801:", 15, registerRowY[2] + 2, 0);
            g.drawString("\u8eab\u4efd\u8bc1\u53f7:", 15, registerRowY[3] + 2, 0);
            if (this.kuangImages != null) {
                g.drawImage(this.kuangImages[0], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, registerRowY[0], 0);
                g.drawImage(this.kuangImages[0], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, registerRowY[1], 0);
                g.drawImage(this.kuangImages[0], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, registerRowY[2], 0);
                g.drawImage(this.kuangImages[0], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, registerRowY[3], 0);
                // The highlighted box covers the focused row. Row 4 is the link, which is
                // highlighted by redrawing it in blue instead.
                if (this.selectedIndex < 4) {
                    g.drawImage(this.kuangImages[1], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, registerRowY[this.selectedIndex], 0);
                }
            }

            g.setColor(16776960);
            g.drawString(phoneNumber, 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 + 5, registerRowY[0] + 5, 0);
            g.drawString(LotteryTicketUtil.maskString(this.password), 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 + 5, registerRowY[1] + 5, 0);
            g.drawString(LotteryTicketUtil.maskString(this.passwordConfirm), 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 + 5, registerRowY[2] + 5, 0);
            g.drawString(this.idNumber, 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 + 5, registerRowY[3] + 5, 0);
            g.drawImage(this.kuangImages[2], 3, 204, 0);
            bandAlpha = 150;
            drawFadeBand(g, 0, 3, 208, 233, 83);
            g.setColor(16777215);

            for (int i = 0; i < this.agreementLines.length; ++i) {
                g.drawString(this.agreementLines[i], 15, 215 + i * 20, 0);
            }

            // The link scrolls with tickerX and sits one line below the last agreement line; three
            // lines put it at y 215 + 60 = 275.
            g.drawString("http://wap.lottery.example/w/wap/itemShow.jsp", this.tickerX, 215 + this.agreementLines.length * 20, 17);
            g.drawLine(120 - font.stringWidth("http://wap.lottery.example/w/wap/itemShow.jsp") / 2, 215 + this.agreementLines.length * 20 + font.getHeight(), 120 + font.stringWidth("http://wap.lottery.example/w/wap/itemShow.jsp") / 2, 215 + this.agreementLines.length * 20 + font.getHeight());
            if (this.selectedIndex == 4) {
                g.setColor(255);
                g.drawString("http://wap.lottery.example/w/wap/itemShow.jsp", this.tickerX, 215 + this.agreementLines.length * 20, 17);
                g.drawLine(120 - font.stringWidth("http://wap.lottery.example/w/wap/itemShow.jsp") / 2, 215 + this.agreementLines.length * 20 + font.getHeight(), 120 + font.stringWidth("http://wap.lottery.example/w/wap/itemShow.jsp") / 2, 215 + this.agreementLines.length * 20 + font.getHeight());
            }
        } else {
            if (userSession == null) {
                g.drawString("\u7528\u6237\u672a\u767b\u5f55", 15, 40, 0);
            }

            g.drawString("\u624b\u673a\u53f7:", 15, loginRowY[0] + 2, 0);
            g.drawString("\u5bc6\u7801:", 15, loginRowY[1] + 2, 0);
            // Login layout: a darker band behind the note and the register button, whose second
            // image shows focus on row 3.
            bandAlpha = 200;
            drawFadeBand(g, 0, 3, 185, 233, 100);
            g.setColor(16711680);
            g.drawString("\u60a8\u53ef\u514d\u8d39\u6ce8\u518c\u8d26\u53f7\uff01", 120, 230, 17);
            if (this.kuangImages != null) {
                g.drawImage(this.kuangImages[0], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, loginRowY[0], 0);
                g.drawImage(this.kuangImages[0], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, loginRowY[1], 0);
                if (this.selectedIndex < 2) {
                    g.drawImage(this.kuangImages[1], 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10, loginRowY[this.selectedIndex], 0);
                }
            }

            g.setColor(16776960);
            g.drawString(phoneNumber, 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 + 5, loginRowY[0] + 5, 0);
            if (this.password != null) {
                g.drawString(LotteryTicketUtil.maskString(this.password), 15 + font.stringWidth("\u786e\u8ba4\u5bc6\u7801:") + 10 + 5, loginRowY[1] + 5, 0);
            }

            if (this.selectedIndex == 3) {
                g.drawImage(this.registerImages[1], 120, 200, 17);
            } else {
                g.drawImage(this.registerImages[0], 120, 200, 17);
            }
        }

    }

    /**
     * Restarts the ticker once its text has left the left edge. For 10 characters of width 12 that
     * happens when the offset passes 240 + 120 = 360, after 181 frames at 2 px each.
     */
    static void scrollTicker() {
        tickerOffset += 2;
        if (tickerOffset > 240 + tickerText.length() * charWidth) {
            tickerOffset = 0;
        }

    }

    /**
     * Draws the ticker 3 px below y at x = 240 - tickerOffset, so an offset of 0 places it just
     * past the right edge.
     */
    private static void drawTickerText(Graphics g, int x, int y) {
        g.setColor(0);
        g.drawString(tickerText, 240 - tickerOffset, y + 3, 0);
    }

    /**
     * Draws the background, the ticker and the small icons of every cell but the focused one,
     * which gets a light grey rounded frame and its big icon instead. With the popup open it adds
     * a darkened column 48 px wide holding one row per option above the soft keys. The highlight
     * image sits behind the focused row, and each option's marker is drawn, the focused one in its
     * selected form.
     */
    private void drawHomeGrid(Graphics g) {
        if (this.bgImage != null) {
            g.drawImage(this.bgImage, 0, this.bgY, 0);
        }

        drawTickerText(g, 0, this.bgY);

        int i;
        for (i = 0; i < 9; ++i) {
            if (i != this.gridIndex) {
                g.drawImage(this.smallIcons[i], this.colX[i % 3], this.rowY[i / 3], 0);
            }
        }

        g.setColor(14474460);
        g.drawRoundRect(this.colX[this.gridIndex % 3] - 3, this.rowY[this.gridIndex / 3] - 3, 60, 75, 30, 30);
        g.drawImage(this.bigIcons[this.gridIndex], this.colX[this.gridIndex % 3], this.rowY[this.gridIndex / 3], 0);
        if (this.popupOpen) {
            if (this.highlightImage == null) {
                this.highlightImage = LotteryTicketUtil.loadImage("/newres/choicebackground1.png");
            }

            bandAlpha = 80;
            // The popup holds one 17 px row per entry of popupOptions and sits 23 px above the
            // bottom edge, clear of the soft-key images.
            drawFadeBand(g, 0, 0, 320 - this.popupOptions.length * 17 - 23, 48, 17 * this.popupOptions.length);
            if (this.highlightImage != null) {
                g.drawImage(this.highlightImage, 0, 320 - this.popupOptions.length * 17 + this.popupIndex * 17 - 23, 0);
            }

            for (i = 0; i < this.popupOptions.length; ++i) {
                this.drawOptionMarker(g, false, 15, 320 - this.popupOptions.length * 17 + i * 17 - 23, this.popupOptions[i]);
            }

            this.drawOptionMarker(g, true, 15, 320 - this.popupOptions.length * 17 + this.popupIndex * 17 - 23, this.popupOptions[this.popupIndex]);
        }

    }

    // Darkens a rectangle with a translucent black band whose opacity follows bandAlpha.
    public static final void drawFadeBand(Graphics g, int reserved, int x, int y, int width, int height) {
        // The expression reduces to (255 - bandAlpha) << 24, a black ARGB pixel whose alpha falls
        // as bandAlpha rises: bandAlpha 88 gives alpha 167, and bandAlpha 0 gives an opaque row.
        // The row is drawn once per line of the rectangle with alpha processing on.
        int[] rgb = new int[width << 2];

        for (int i = 0; i < width; ++i) {
            rgb[i] = 128 - (bandAlpha - 127) << 24;
        }

        // For y >= 0, rows stays at least 1 inside the loop, so each call draws one line of the
        // band.
        for (int row = y; row < y + height; ++row) {
            int rows = y + height - (row - y);
            g.drawRGB(rgb, 0, width, x, row, width, rows > 1 ? 1 : rows, true);
        }

    }

    /**
     * Frame loop of about 20 frames per second. Each pass advances the current phase, requests a
     * repaint, bumps frameCounter and sleeps out the rest of 50 ms: a 12 ms pass sleeps 38 ms, and
     * a pass of 50 ms or more does not sleep. It never returns, and an exception that escapes a
     * phase ends the thread.
     */
    public final void run() {
        while (true) {
            long frameStart = System.currentTimeMillis();
            switch (this.stateId) {
                case 1:
                    // Phase 1 repaints synchronously each frame and moves to the intro when
                    // stateTimer reaches 51.
                    ++this.stateTimer;
                    this.repaint();
                    this.serviceRepaints();
                    if (this.stateTimer > 50) {
                        this.changeScreen(2);
                    }

                    this.skipIntro();
                    break;
                case 2:
                    if (screenId == 0) {
                        if (this.cg0Sprite != null) {
                            this.cg0Sprite.update();
                            // cg0 hands over to cg1, and cg1 to the still image. The still image
                            // resets frameCounter so that the fade starts five frames later.
                            if (this.cg0Sprite.finished) {
                                this.cg1Sprite = new SpriteX("/cg/cg1.sprite", "/cg/cg1.png");
                                this.cg0Sprite.image = null;
                                this.cg0Sprite = null;
                            }
                        }

                        if (this.cg1Sprite != null) {
                            this.cg1Sprite.update();
                            if (this.cg1Sprite.finished) {
                                this.cgImage = LotteryTicketUtil.loadImage("/cg/cg.png");
                                this.cg1Sprite.image = null;
                                this.cg1Sprite = null;
                                frameCounter = 0;
                            }
                        }

                        if (this.cgImage != null && !this.cgDone && frameCounter == 5) {
                            this.cgDone = true;
                            bandAlpha = 255;
                        }

                        // Fade to black: bandAlpha drops by 30 per frame from 255, so
                        // drawFadeBand's alpha rises 0, 30, 60 and so on. The ninth drop takes it
                        // to -15, and the second part of the intro begins as sub-step 4.
                        if (this.cgDone) {
                            bandAlpha -= 30;
                            if (bandAlpha <= 0) {
                                this.cgBgImage = LotteryTicketUtil.loadImage("/cg/bj.png");
                                this.cg2Sprite = new SpriteX("/cg/cg2.sprite", "/cg/cg2.png");
                                screenId = 4;
                            }
                        }
                    } else if (screenId == 4) {
                        if (this.cg2Sprite != null) {
                            this.cg2Sprite.update();
                            if (this.cg2Sprite.finished) {
                                this.cg2Sprite.image = null;
                                this.cg2Sprite = null;
                                this.cg3Sprite = new SpriteX("/cg/cg3.sprite", "/cg/cg3.png");
                            }
                        }

                        if (this.cg3Sprite != null) {
                            this.cg3Sprite.update();
                            // When cg3 ends, it is held on pose 13 and phase 3 starts.
                            if (this.cg3Sprite.finished) {
                                this.cg3Sprite.setPose(13);
                                this.changeScreen(3);
                            }
                        }
                    }

                    this.skipIntro();
                    break;
                case 3:
                    this.updateLoadingTimer();
                    this.skipIntro();
                    break;
                case 4:
                    this.updateCurrentState();
                    break;
                default:
                    break;
            }

            this.repaint();
            ++frameCounter;
            if (frameCounter > 999) {
                frameCounter = 0;
            }

            long frameEnd;
            if ((frameEnd = System.currentTimeMillis()) - frameStart < 50L) {
                try {
                    Thread.sleep(50L - (frameEnd - frameStart));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes newState the active screen and prepares it: it loads or rebuilds what that screen
     * draws, sets the soft-key images and suppressPaint, and resets focus. Some cases go on to
     * others (14 to 9 or 20, 20 to 1, 13 to 20), so screenId ends as the last screen reached. It
     * runs on the calling thread, and case 14 returns only after ApiRequest.request does.
     */
    public final void switchState(int newState) {
        screenId = newState;
        frameCounter = 0;
        switch (newState) {
            case 1:
                // Home: frees the menu frames and loads the grid icons. A left soft-key image is
                // shown only while no user is logged in.
                this.unloadAnimFrames();
                this.loadSmallIcons();
                if (userSession == null) {
                    this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                    this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/exit.png");
                } else {
                    this.leftButtonImage = null;
                    this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/exit.png");
                }

                this.selectedIndex = 0;
                animating = false;
                this.suppressPaint = false;
                break;
            case 2:
                this.loadKuangImages();
                TimeZone zone = TimeZone.getDefault();
                // Calendar field 1 is Calendar.YEAR; the year text feeds the age check in
                // updateLoginScreen.
                this.yearText = String.valueOf(Calendar.getInstance(zone).get(1));
                if (registerType == 2) {
                    this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/logon.png");
                    this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                } else {
                    this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/register.png");
                    this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                }

                this.agreementLines = LotteryTicketUtil.wrapText("\u793a\u4f8b\u5e73\u53f0\u670d\u52a1\u534f\u8bae\u6761\u6b3e\u8bf7\u53c2\u9605", 200);
                this.selectedIndex = 0;
                animating = false;
                this.password = "";
                this.idNumber = "";
                this.suppressPaint = false;
                break;
            case 3:
                this.unloadAnimFrames();
                // Menu: releases any screen-4 page left from an earlier visit before loading the
                // menu frames.
                if (this.doubleBallScreen != null) {
                    this.doubleBallScreen.releaseImages();
                    this.doubleBallScreen = null;
                }

                this.loadSharpFrames();
                this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                this.selectedIndex = 0;
                animating = false;
                break;
            case 4:
                this.selectedIndex = 0;
                this.doubleBallScreen = new DoubleBallScreen(this);
                this.suppressPaint = true;
                animating = false;
                break;
            case 5:
                this.lotteryBetScreen = new LotteryBetScreen(this);
                this.unloadAnimFrames();
                this.leftButtonImage = null;
                this.rightButtonImage = null;
                this.selectedIndex = 0;
                animating = false;
                break;
            case 6:
                this.lotteryBetScreen2 = new LotteryBetScreen2(this);
                this.leftButtonImage = null;
                this.rightButtonImage = null;
                this.selectedIndex = 0;
                animating = false;
                this.suppressPaint = true;
                break;
            case 7:
                this.leftButtonImage = null;
                this.rightButtonImage = null;
                // The table page is created once with empty selection and record lists and
                // afterwards only reloads its images, so its lists survive between visits.
                if (this.tablePage == null) {
                    this.tablePage = new PhoneBookScreen(this, this.recordPage);
                    this.tablePage.selectedItems = new Vector();
                    this.tablePage.records = new Vector();
                } else {
                    this.tablePage.loadImages();
                }

                animating = false;
                break;
            case 8:
                BetManager.loadImages();
                break;
            // Confirm dialog: loads the shared dialog images and starts with the left button
            // focused.
            case 9:
                loadTsImages();
                this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/exit.png");
                this.dialogIndex = 0;
                animating = false;
                break;
            case 10:
                loadTsImages();
                this.leftButtonImage = null;
                this.rightButtonImage = null;
                this.dialogIndex = 0;
                animating = false;
                break;
            case 11:
                // Exit dialog: its panel image is loaded here and dropped again in
                // updateExitDialog when the user stays.
                this.exitBgImage = LotteryTicketUtil.loadImage("/newres/exitbg.png");
                this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                this.dialogIndex = 0;
                animating = false;
                break;
            case 12:
                this.loadSmallIcons();
                this.leftButtonImage = null;
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                this.reply = null;
                if (registerType == 0) {
                    waitFlag = true;
                    // Registration and login each run on their own worker thread so the frame loop
                    // keeps drawing. waitFlag is set first, and the worker can read and clear
                    // it through isWaitFlagSet and clearWaitFlag.
                    this.workerThread = new RegisterThread(this);
                    this.workerThread.start();
                } else {
                    waitFlag = true;
                    this.workerThread = new LoginThread(this);
                    this.workerThread.start();
                }
                break;
            case 13:
                try {
                    if (launchUpdate) {
                        // Reached only after the user accepts the update in the confirm dialog.
                        // The download URL is opened and the app then shuts itself down. If that
                        // fails, the app goes on to the home screen as it does without an update.
                        this.midlet.platformRequest(downloadUrl);
                        this.midlet.destroyApp(true);
                        this.midlet.notifyDestroyed();
                    }
                } catch (Exception e) {
                    launchUpdate = false;
                    this.switchState(20);
                }
                break;
            case 14:
                try {
                    String appVersion = this.midlet.getAppProperty("MIDlet-Version");
                    // Characters 0, 2 and 4 of the version are read as single digits and weighted
                    // 100, 10 and 1, so digits 1, 2 and 3 give 123. A string shorter than five
                    // characters or with non-digits there throws, which the catch below treats as
                    // no update.
                    int currentVersion = Integer.parseInt(appVersion.substring(0, 1)) * 100 + Integer.parseInt(appVersion.substring(2, 3)) * 10 + Integer.parseInt(appVersion.substring(4, 5));
                    String response = ApiRequest.request("N7370");
                    System.out.println("sReturn === " + response);
                    JsonArray result = new JsonArray(response);
                    // An empty response array, like a version that is not newer, goes on to
                    // screen 20.
                    if (result.items.size() > 0) {
                        JsonResponse entry = result.get(0);
                        String latestVersion = entry.getString("info");
                        downloadUrl = entry.getString("downloadAdd");
                        System.out.println("\u8303newUrl" + downloadUrl);
                        int latest = Integer.parseInt(latestVersion.substring(0, 1)) * 100 + Integer.parseInt(latestVersion.substring(2, 3)) * 10 + Integer.parseInt(latestVersion.substring(4, 5));
                        // An update is offered only when both versions are non-empty, the download
                        // address is longer than 7 characters and the server's number is higher.
                        if (latestVersion != null && latestVersion.length() > 0 && downloadUrl != null && downloadUrl.length() > 7 && appVersion != null && appVersion.length() > 0 && latest > currentVersion) {
                            dialogMessage = "\u7248\u672c\u5dee\u5f02\uff0c\u662f\u5426\u66f4\u65b0";
                            hasVersionUpdate = true;
                            this.switchState(9);
                        } else {
                            launchUpdate = false;
                            this.hasPendingMessage = false;
                            this.switchState(20);
                        }
                    } else {
                        launchUpdate = false;
                        this.hasPendingMessage = false;
                        this.switchState(20);
                    }
                    break;
                } catch (Exception e) {
                    launchUpdate = false;
                    this.hasPendingMessage = false;
                    this.switchState(20);
                    break;
                }
            case 15:
                this.leftButtonImage = null;
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
                break;
            case 20:
                // Goes home first, then starts the news worker.
                this.switchState(1);

                try {
                    this.workerThread = new NewsThread(this);
                    this.workerThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 25:
                // Screens 25, 99, 100, 101 and 103 keep their page object after the first visit
                // and only reload its images; 102, 104 and 105 build a new page each time.
                if (this.adPage == null) {
                    this.adPage = new AnnouncementPage(this);
                } else {
                    this.adPage.loadImages();
                }

                this.suppressPaint = true;
                animating = false;
                break;
            case 99:
                if (this.recordPage == null) {
                    this.recordPage = new RecordPage(this);
                } else {
                    this.recordPage.loadImages();
                }

                this.suppressPaint = true;
                animating = false;
                break;
            case 100:
                if (this.rechargeScreen == null) {
                    this.rechargeScreen = new RechargeScreen(this);
                } else {
                    this.rechargeScreen.loadImages();
                }

                this.suppressPaint = true;
                animating = false;
                break;
            case 101:
                if (this.luckyNumberScreen == null) {
                    this.luckyNumberScreen = new LuckyNumberScreen(this);
                } else {
                    this.luckyNumberScreen.loadImages();
                }

                this.suppressPaint = true;
                animating = false;
                break;
            case 102:
                this.analysisPage = new AnalysisPage(this);

                this.suppressPaint = true;
                animating = false;
                break;
            case 103:
                if (this.listPage == null) {
                    this.listPage = new LotteryScreen(this);
                } else {
                    this.listPage.loadImages();
                }

                this.suppressPaint = true;
                animating = false;
                break;
            case 104:
                this.detailPage = new LotteryDrawScreen(this);
                this.suppressPaint = true;
                animating = false;
                break;
            case 105:
                this.textPage = new InfoScreen(this);
                this.suppressPaint = true;
                animating = false;
                break;
            default:
                break;
        }

    }

    /**
     * Enters phase newStateId. The synchronous repaint runs before the timers are reset, and paint
     * checks its sprites for null, so the new phase's objects need not exist yet. Phase 4 reloads
     * the background, creates the selection sprite and starts the version check through
     * switchState(14).
     */
    private void changeScreen(int newStateId) {
        this.stateId = newStateId;
        this.repaint();
        this.serviceRepaints();
        frameCounter = 0;
        this.stateTimer = 0;
        switch (newStateId) {
            case 1:
                bandAlpha = 0;
                screenId = 0;
                this.repaint();
                this.serviceRepaints();
                this.stateTimer = 0;
                this.loadSprite = new SpriteX("/load/load.sprite", "/load/load.png");
                break;
            case 2:
                if (this.cg0Sprite == null) {
                    this.cg0Sprite = new SpriteX("/cg/cg0.sprite", "/cg/cg0.png");
                }

                this.loadSprite = null;

                try {
                    // Opens the named record store, creating it if absent, reads its record count
                    // and closes it. Any failure is ignored and the intro goes on.
                    RecordStore store = RecordStore.openRecordStore("wwtw", true);
                    store.getNumRecords();
                    store.closeRecordStore();
                } catch (Exception e) {
                }

                screenId = 0;
                break;
            case 3:
                this.stateTimer = 0;
                // Phase 3 starts from an emptied image cache and cleared screen images before its
                // loading sprite is built.
                this.clearScreenState();
                clearImageCache();
                this.repaint();
                this.serviceRepaints();
                this.loadSprite = new SpriteX("/load/load.sprite", "/load/load.png");
                break;
            case 4:
                this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background1.png");
                this.selectedIndex = 0;
                this.loadSprite = null;
                if (this.selSprite == null) {
                    this.selSprite = new SpriteX("/newres/sel.sprite", "/newres/sel.png");
                }

                this.switchState(14);
                break;
            default:
                break;
        }

    }

    // Turns an amount in cents into a decimal string, dropping a ".00" ending.
    public static String formatAmount(String amount) {
        // Examples: "1234" gives "12.34", "1200" gives "12", "50" gives "0.50" and "5" gives
        // "0.05"; an empty string comes back unchanged. A null amount throws on the first length
        // call.
        if (amount.length() > 2) {
            if (amount.substring(amount.length() - 2, amount.length()).equals("00")) {
                amount = amount.substring(0, amount.length() - 2);
            } else {
                amount = amount.substring(0, amount.length() - 2) + "." + amount.substring(amount.length() - 2, amount.length());
            }
        } else if (amount.length() == 2) {
            amount = "0." + amount;
        } else if (amount.length() == 1) {
            amount = "0.0" + amount;
        }

        return amount;
    }

    protected final void hideNotify() {
    }

    protected final void showNotify() {
    }

    /**
     * Home screen logic. With the popup closed, the right soft key asks to exit through screen 11
     * drawn over this screen. The left soft key opens the popup while no user is logged in, and
     * the arrows move over the grid with wraparound. Select unloads the icons and opens screen 3,
     * 99, 100, 25, 101, 102, 103, 104 or 105 for cells 0 to 8. With the popup open, the right soft
     * key closes it, up and down cycle its rows, and select runs row 0, 1 or 2.
     */
    private void updateHome() {
        try {
            scrollTicker();
            // While a message is pending, the confirm dialog opens before any input is looked at.
            if (this.hasPendingMessage) {
                dialogMessage = "\u6709\u4fe1\u606f\u672a\u5904\u7406\uff01";
                this.switchState(9);
            }

            if (this.selSprite != null) {
                this.selSprite.update();
            }

            if (this.touchPending) {
                if (this.popupOpen) {
                    for (int i = 0; i < this.popupOptions.length; ++i) {
                        if (isInRegion(0, 320 - this.popupOptions.length * 17 - 23 + i * 17, 48, 17)) {
                            this.popupIndex = i;
                            selectKey = true;
                        }
                    }
                } else {
                    for (int i = 0; i < 9; ++i) {
                        // Each cell's touch area is 55 x 56 from its top-left corner, and
                        // gridIndex takes the cell hit.
                        if (isInRegion(this.colX[i % 3], this.rowY[i / 3], 55, 56)) {
                            this.gridIndex = i % 9;
                            selectKey = true;
                        }
                    }
                }

                this.touchPending = false;
            }

            if (!this.popupOpen) {
                if (okKey) {
                    clearKeyFlags();
                    dialogMessage = "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f";
                    saveState = screenId;
                    this.switchState(11);
                    return;
                }

                if (cancelKey) {
                    clearKeyFlags();
                    if (userSession == null) {
                        this.popupIndex = 0;
                        this.popupOpen = !this.popupOpen;
                        // While the popup is open the right soft-key image is swapped; closing the
                        // popup restores the exit image.
                        this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
                        this.popupIndex = 0;
                        System.out.println("aaaaaaaaaaa");
                        return;
                    }
                } else if (upKey) {
                    clearKeyFlags();
                    // Up and down move a whole row, so up from cell 1 gives 1 - 3 = -2, wrapped to
                    // 7. Left and right step through the cells in order, wrapping 8 to 0 and 0 to
                    // 8.
                    this.gridIndex -= 3;
                    if (this.gridIndex < 0) {
                        this.gridIndex += 9;
                        return;
                    }
                } else if (downKey) {
                    clearKeyFlags();
                    this.gridIndex += 3;
                    if (this.gridIndex >= 9) {
                        this.gridIndex -= 9;
                        return;
                    }
                } else if (rightKey) {
                    clearKeyFlags();
                    ++this.gridIndex;
                    if (this.gridIndex > 8) {
                        this.gridIndex = 0;
                        return;
                    }
                } else if (leftKey) {
                    clearKeyFlags();
                    --this.gridIndex;
                    if (this.gridIndex < 0) {
                        this.gridIndex = 8;
                        return;
                    }
                } else if (selectKey) {
                    clearKeyFlags();
                    this.unloadIcons();
                    switch (this.gridIndex) {
                        case 0:
                            this.switchState(3);
                            break;
                        case 1:
                            this.switchState(99);
                            break;
                        case 2:
                            this.switchState(100);
                            break;
                        case 3:
                            this.switchState(25);
                            break;
                        case 4:
                            this.switchState(101);
                            break;
                        case 5:
                            this.switchState(102);
                            break;
                        case 6:
                            this.switchState(103);
                            break;
                        case 7:
                            this.switchState(104);
                            break;
                        case 8:
                            this.switchState(105);
                            return;
                        default:
                            return;
                    }
                }
            } else if (this.popupOpen) {
                if (okKey) {
                    clearKeyFlags();
                    this.popupOpen = false;
                    this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/exit.png");
                    return;
                }

                if (downKey) {
                    clearKeyFlags();
                    ++this.popupIndex;
                    if (this.popupIndex > this.popupOptions.length - 1) {
                        this.popupIndex = 0;
                        return;
                    }
                } else if (upKey) {
                    clearKeyFlags();
                    --this.popupIndex;
                    if (this.popupIndex < 0) {
                        this.popupIndex = this.popupOptions.length - 1;
                        return;
                    }
                } else {
                    if (selectKey) {
                        clearKeyFlags();
                        switch (this.popupIndex) {
                            case 0:
                                clearKeyFlags();
                                if (userSession == null) {
                                    // loginReturnState 1 makes the result dialog and screen-104
                                    // messages come back to the login form.
                                    loginReturnState = 1;
                                    this.unloadIcons();
                                    this.switchState(2);
                                }
                                break;
                            case 1:
                                clearKeyFlags();
                                // Row 1 opens the form in registration mode.
                                registerType = 0;
                                this.switchState(2);
                                break;
                            case 2:
                                clearKeyFlags();
                                this.switchState(15);
                                break;
                            default:
                                break;
                        }

                        this.popupOpen = false;
                        return;
                    }

                    if (upKey) {
                        clearKeyFlags();
                        this.gridIndex -= 3;
                        if (this.gridIndex < 0) {
                            this.gridIndex += 9;
                            return;
                        }
                    } else if (downKey) {
                        clearKeyFlags();
                        this.gridIndex += 3;
                        if (this.gridIndex >= 9) {
                            this.gridIndex -= 9;
                            return;
                        }
                    } else if (rightKey) {
                        clearKeyFlags();
                        ++this.gridIndex;
                        if (this.gridIndex > 8) {
                            this.gridIndex = 0;
                            return;
                        }
                    } else if (leftKey) {
                        clearKeyFlags();
                        --this.gridIndex;
                        if (this.gridIndex < 0) {
                            this.gridIndex = 8;
                            return;
                        }
                    } else if (selectKey) {
                        clearKeyFlags();
                        this.unloadIcons();
                        switch (this.gridIndex) {
                            case 0:
                                this.switchState(3);
                                return;
                            case 1:
                                this.switchState(99);
                                return;
                            case 2:
                                this.switchState(100);
                                return;
                            case 3:
                                this.switchState(25);
                                return;
                            case 4:
                                this.switchState(101);
                                return;
                            case 5:
                                this.switchState(102);
                                return;
                            case 6:
                                this.switchState(103);
                                return;
                            case 7:
                                this.switchState(104);
                                return;
                            case 8:
                                this.switchState(105);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left and right toggle between the two buttons. With a pending update, button 0 starts it
     * through screen 13 and button 1 declines it and goes home. Either answer clears
     * hasPendingMessage.
     */
    private void updateConfirmDialog() {
        if (rightKey) {
            clearKeyFlags();
            ++this.dialogIndex;
            if (this.dialogIndex > 1) {
                this.dialogIndex = 0;
            }
        } else if (leftKey) {
            clearKeyFlags();
            --this.dialogIndex;
            if (this.dialogIndex < 0) {
                this.dialogIndex = 1;
            }
        } else if (selectKey) {
            clearKeyFlags();
            if (this.dialogIndex == 0) {
                if (hasVersionUpdate) {
                    hasVersionUpdate = false;
                    launchUpdate = true;
                    this.switchState(13);
                } else {
                    this.hasPendingMessage = false;
                }

                this.hasPendingMessage = false;
            }

            if (this.dialogIndex == 1) {
                launchUpdate = false;
                this.hasPendingMessage = false;
                if (hasVersionUpdate) {
                    hasVersionUpdate = false;
                    this.switchState(1);
                }
            }
        }

    }

    /**
     * Closes the result dialog on select. The soft-key images are first set for the destination,
     * and loadState 40 forces the pair used by the last branch above. The target is then the login
     * form if loginReturnState is set, else loadState with suppressPaint raised, else saveState.
     * Returning with saveState 2 also clears both passwords and the id.
     */
    private void updateLoadResult() {
        if (selectKey) {
            clearKeyFlags();
            System.out.println("load_result_state=" + loadState);
            System.out.println("save_S_State=" + saveState);
            System.out.println("save_loginBack_state=" + loginReturnState);
            if (saveState == 1) {
                if (userSession != null) {
                    this.leftButtonImage = null;
                    this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/exit.png");
                } else {
                    this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/point.png");
                    this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/exit.png");
                }
            } else if (saveState == 2) {
                this.password = "";
                this.passwordConfirm = "";
                this.idNumber = "";
                this.leftButtonImage = null;
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/exit.png");
            } else {
                this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
            }

            if (loadState == 40) {
                this.leftButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
                this.rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
            }

            if (loginReturnState != 0) {
                this.switchState(2);
            } else if (loadState != 0) {
                this.suppressPaint = true;
                this.switchState(loadState);
            } else {
                this.switchState(saveState);
            }
        }

    }

    /**
     * The right soft key stays in the app and returns home. The left soft key calls
     * destroyApp(false) and ignores any exception.
     */
    private void updateExitDialog() {
        if (okKey) {
            clearKeyFlags();
            this.exitBgImage = null;
            this.switchState(1);
        } else if (cancelKey) {
            clearKeyFlags();

            try {
                this.midlet.destroyApp(false);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Screen 15 only waits for the right soft key to return home.
     */
    private void updateBackDialog() {
        if (okKey) {
            clearKeyFlags();
            this.switchState(1);
        }

    }

    /**
     * Configures the shared form for the focused row before a prefilled entry: row 0 for the phone
     * number and row 1 for the password. In registration mode row 2 is the confirmation and row 3
     * the id number. In login mode rows 2 and 3 leave the form as it was.
     */
    private void setInputTitle() {
        if (this.selectedIndex == 0) {
            this.inputForm.setTitle("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801\uff1a");
            this.inputField.setConstraints(3);
            this.inputField.setMaxSize(11);
        } else if (this.selectedIndex == 1) {
            this.inputForm.setTitle("\u8bf7\u8f93\u5165\u5bc6\u7801\uff1a");
            this.inputField.setConstraints(65536);
            this.inputField.setMaxSize(11);
        } else if (this.selectedIndex == 2) {
            if (registerType != 2) {
                this.inputForm.setTitle("\u518d\u6b21\u8f93\u5165\u5bc6\u7801\uff1a");
                this.inputField.setConstraints(65536);
                this.inputField.setMaxSize(11);
            } else {
                if (this.selectedIndex > 1) {
                    return;
                }
            }
        } else if (this.selectedIndex == 3) {
            if (registerType != 2) {
                this.inputForm.setTitle("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801\uff1a");
                this.inputField.setConstraints(0);
                this.inputField.setMaxSize(18);
            } else {
                if (this.selectedIndex > 1) {
                    return;
                }
            }
        }

    }

    // A digit key opens the input form prefilled with that digit (empty for password fields).
    private void showPresetInput() {
        // Only the first raised digit flag counts, since clearKeyFlags drops the rest. Rows 1 and
        // 2 hold passwords, so there the digit is replaced by an empty string before the form is
        // shown.
        if (digitKey0) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[0]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey1) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[1]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey2) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[2]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey3) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[3]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey4) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[4]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey5) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[5]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey6) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[6]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey7) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[7]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey8) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[8]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        } else if (digitKey9) {
            clearKeyFlags();
            this.setInputTitle();
            this.inputField.setString(this.digitLabels[9]);
            if (this.selectedIndex == 1 || this.selectedIndex == 2) {
                this.inputField.setString("");
            }

            iApp.display.setCurrent(this.inputForm);
        }

    }

    /**
     * Phase 3 lasts 21 frames, loading the grid icons on the way, then enters phase 4.
     */
    private void updateLoadingTimer() {
        try {
            ++this.stateTimer;
            this.loadSmallIcons();
            animating = false;
            if (this.stateTimer > 20) {
                this.changeScreen(4);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blacks out everything outside a centred size x size square on the 240 x 320 screen. Size 48
     * leaves bars of (320 - 48) / 2 = 136 px above and below and (240 - 48) / 2 = 96 px at the
     * sides. For size 272 the side width is negative, so only the top and bottom bars of 24 px are
     * drawn.
     */
    private static void drawLetterbox(Graphics g, int size) {
        g.setColor(0);
        g.fillRect(0, 0, 240, (320 - size) / 2);
        g.fillRect(0, 320 - (320 - size) / 2, 240, (320 - size) / 2);
        g.fillRect(0, 0, (240 - size) / 2, 320);
        g.fillRect(240 - (240 - size) / 2, 0, (240 - size) / 2, 320);
    }

    /**
     * Replaces both cache arrays with empty ones of 100 slots and requests garbage collection in
     * between, so the old images can be freed first.
     */
    private static void clearImageCache() {
        cachedKeys = null;
        cachedImages = null;
        System.gc();
        cachedKeys = new String[100];
        cachedImages = new Image[100];
        imageCacheCount = 0;
    }

    /**
     * Linear lookup by exact path. A miss loads the image, stores whatever loadImage returns in
     * the next free slot and returns it. Capacity is 100 paths until clearImageCache runs.
     */
    public static Image getCachedImage(String path) {
        int found = -1;
        for (int i = 0; i < imageCacheCount; ++i) {
            if (path.compareTo(cachedKeys[i]) == 0) {
                found = i;
                break;
            }
        }

        if (found == -1) {
            cachedKeys[imageCacheCount] = path;
            cachedImages[imageCacheCount] = LotteryTicketUtil.loadImage(path);
            ++imageCacheCount;
            return cachedImages[imageCacheCount - 1];
        }

        return cachedImages[found];
    }

    /**
     * Only raises flags; the frame loop acts on them. Several codes map to each soft-key flag. 35
     * and 42 (Canvas.KEY_POUND and KEY_STAR) are ignored, and 48 to 57 are KEY_NUM0 to KEY_NUM9.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -22:
            case -11:
            case -7:
            case 22:
                okKey = true;
                return;
            case -21:
            case -6:
            case 21:
                cancelKey = true;
                return;
            case -5:
                selectKey = true;
                return;
            case -4:
                rightKey = true;
                return;
            case -3:
                leftKey = true;
                return;
            case -2:
                downKey = true;
                return;
            case -1:
                upKey = true;
                return;
            case 35:
                return;
            case 42:
                return;
            case 48:
                digitKey0 = true;
                return;
            case 49:
                digitKey1 = true;
                return;
            case 50:
                digitKey2 = true;
                return;
            case 51:
                digitKey3 = true;
                return;
            case 52:
                digitKey4 = true;
                return;
            case 53:
                digitKey5 = true;
                return;
            case 54:
                digitKey6 = true;
                return;
            case 55:
                digitKey7 = true;
                return;
            case 56:
                digitKey8 = true;
                return;
            case 57:
                digitKey9 = true;
                break;
            default:
                break;
        }
    }

    /**
     * Lowers the matching flag, so a held key keeps its flag raised until it is released or
     * clearKeyFlags runs.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -22:
            case -11:
            case -7:
            case 22:
                okKey = false;
                return;
            case -21:
            case -6:
            case 21:
                cancelKey = false;
                return;
            case -5:
                selectKey = false;
                return;
            case -4:
                rightKey = false;
                return;
            case -3:
                leftKey = false;
                return;
            case -2:
                downKey = false;
                // falls through
            case 56:
                digitKey8 = false;
                return;
            case -1:
                upKey = false;
                return;
            case 35:
                return;
            case 42:
                return;
            case 48:
                digitKey0 = false;
                return;
            case 49:
                digitKey1 = false;
                return;
            case 50:
                digitKey2 = false;
                return;
            case 51:
                digitKey3 = false;
                return;
            case 52:
                digitKey4 = false;
                return;
            case 53:
                digitKey5 = false;
                return;
            case 54:
                digitKey6 = false;
                return;
            case 55:
                digitKey7 = false;
                return;
            case 57:
                digitKey9 = false;
                break;
            default:
                break;
        }

    }

    /**
     * Handlers call this before acting, so a key held across frames acts once; it also drops any
     * other key pressed in the same frame.
     */
    public static void clearKeyFlags() {
        cancelKey = false;
        okKey = false;
        selectKey = false;
        upKey = false;
        downKey = false;
        leftKey = false;
        rightKey = false;
        digitKey0 = false;
        digitKey1 = false;
        digitKey2 = false;
        digitKey3 = false;
        digitKey4 = false;
        digitKey5 = false;
        digitKey6 = false;
        digitKey7 = false;
        digitKey8 = false;
        digitKey9 = false;
    }

    /**
     * Screen 12 while a worker runs: the right soft key abandons the wait, lowers waitFlag and
     * shows the failure dialog, which returns to the login form. The left soft key is swallowed.
     */
    private void updateLinkError() {
        if (cancelKey) {
            clearKeyFlags();
        } else if (okKey) {
            clearKeyFlags();
            waitFlag = false;
            dialogMessage = "\u94fe\u63a5\u5931\u8d25\uff01\uff01";
            saveState = 2;
            this.switchState(10);
        }

    }

    /**
     * Back returns to the canvas without storing anything. The input command stores the text into
     * the focused row's field only while the login form (screen 2) is active, then empties the
     * shared TextField for its next use.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            iApp.display.setCurrent(this);
            return;
        }

        if (command == this.okCommand2) {
            iApp.display.setCurrent(this);
            return;
        }

        if (command == this.okCommand) {
            if (screenId == 2) {
                if (this.selectedIndex == 0) {
                    phoneNumber = this.inputField.getString();
                } else if (this.selectedIndex == 1) {
                    this.password = this.inputField.getString();
                } else if (this.selectedIndex == 2) {
                    this.passwordConfirm = this.inputField.getString();
                } else if (this.selectedIndex == 3) {
                    this.idNumber = this.inputField.getString();
                }
            }

            this.inputField.setString("");
            iApp.display.setCurrent(this);
        }

    }

    /**
     * Draws the skip label in white at the bottom-left corner; anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    private static void drawSkipHint(Graphics g) {
        g.setFont(font);
        g.setColor(16777215);
        g.drawString("\u8df3\u8fc7", 0, 320 - font.getHeight(), 20);
    }

    /**
     * Drops every intro sprite's image and the intro background, then asks for garbage collection.
     * It runs at the start of each phase-4 frame and when the intro is skipped.
     */
    private void releaseCgImages() {
        if (this.cgBgImage != null) {
            this.cgBgImage = null;
        }

        if (this.cg0Sprite != null) {
            this.cg0Sprite.image = null;
            this.cg0Sprite = null;
        }

        if (this.cg1Sprite != null) {
            this.cg1Sprite.image = null;
            this.cg1Sprite = null;
        }

        if (this.cg2Sprite != null) {
            this.cg2Sprite.image = null;
            this.cg2Sprite = null;
        }

        if (this.cg3Sprite != null) {
            this.cg3Sprite.image = null;
            this.cg3Sprite = null;
        }

        System.gc();
    }

    // Skips the intro animation when the left soft key is pressed.
    private void skipIntro() {
        // Reaches the same end state as a finished intro: screen state and cache cleared, icons
        // loaded, intro images released, then phase 4.
        if (cancelKey) {
            this.clearScreenState();
            clearImageCache();
            this.loadSmallIcons();
            this.loadSprite = new SpriteX("/newres/load.sprite", "/newres/load.png");
            this.releaseCgImages();
            this.changeScreen(4);
        }

    }

    /**
     * Records the touch for the active screen's next update and treats the two bottom corners as
     * soft keys, both from y 297: x 0 to 53 as the left key and x 183 to 236 as the right.
     */
    public final void pointerPressed(int x, int y) {
        touchX = x;
        touchY = y;
        this.touchPending = true;
        if (isInRegion(0, 297, 53, 30)) {
            cancelKey = true;
        }

        if (isInRegion(183, 297, 53, 30)) {
            okKey = true;
        }

    }

    /**
     * Clears the position and both soft-key flags, so a tap counts only if the frame loop runs an
     * update while the pointer is still down.
     */
    public final void pointerReleased(int x, int y) {
        touchX = -1;
        touchY = -1;
        this.touchPending = false;
        cancelKey = false;
        okKey = false;
    }

    /**
     * Tests the last touch against a rectangle with inclusive edges, so a width of 53 covers 54
     * columns. After release the position is -1, and no region starting at a non-negative x
     * matches.
     */
    public static boolean isInRegion(int x, int y, int width, int height) {
        if (touchX >= x && touchX <= x + width && touchY >= y && touchY <= y + height) {
            return true;
        }

        return false;
    }

    /**
     * Shows one 29 x 15 cell of the option marker image at (15, y). Drawing the image option * 15
     * px higher brings that row into view. Drawing it at x -14 instead of 15 shows the columns
     * from 29 on, which hold the selected form.
     */
    private void drawOptionMarker(Graphics g, boolean selected, int x, int y, int option) {
        if (this.optionMarkerImage == null) {
            this.optionMarkerImage = LotteryTicketUtil.loadImage("/newres/xuanxiang.png");
        }

        g.setClip(15, y, 29, 15);
        if (selected) {
            g.drawImage(this.optionMarkerImage, -14, y - option * 15, 0);
        } else {
            g.drawImage(this.optionMarkerImage, 15, y - option * 15, 0);
        }

        LotteryTicketUtil.resetClip(g);
    }

    /**
     * Static accessors that let the worker threads read and write this canvas's private fields;
     * each setter returns the value it stored.
     */
    static String setReply(MainCanvas canvas, String reply) {
        canvas.reply = reply;
        return reply;
    }

    static String getReply(MainCanvas canvas) {
        return canvas.reply;
    }

    /**
     * Always clears waitFlag and returns false, whatever value is passed in.
     */
    static boolean clearWaitFlag(boolean value) {
        waitFlag = false;
        return false;
    }

    static boolean isWaitFlagSet() {
        return waitFlag;
    }

    static String getPassword(MainCanvas canvas) {
        return canvas.password;
    }

    static String getIdNumber(MainCanvas canvas) {
        return canvas.idNumber;
    }

    static String setErrorCode(MainCanvas canvas, String errorCode) {
        canvas.errorCode = errorCode;
        return errorCode;
    }

    static String getErrorCode(MainCanvas canvas) {
        return canvas.errorCode;
    }
}
