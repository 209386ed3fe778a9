/*
 * Runs the double color ball betting screen on a 240 by 320 canvas: a splash animation, a
 * six-entry play menu, six ways of picking numbers, a rules page and a message box. sceneState
 * chooses the scene, and inside play gameMode and subMode choose the page. Each frame the host
 * canvas calls handleInput, which acts on the MainCanvas key flags and touch, and then paint,
 * which draws the same state. Single picks live in currentPicks and ticketRows; the other kinds
 * live in static red, blue and drag arrays that are packed into history. submitBet writes the bet
 * into BetManager and asks the parent for state 8, and resumeFromSubmit brings this screen back.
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

/**
 * Implements CommandListener only for the numeric TextBox. Everything else runs when the host
 * canvas calls handleInput and paint.
 */
public final class DoubleBallScreen implements CommandListener {

	/**
	 * Scene to restore when the message box (state 1) or the rules page (state 3) closes. Every
	 * caller sets it just before setState(1) or setState(3); it is -1 until the first such call.
	 */
	private byte returnState = -1;

	/**
	 * rowCursor of the scene the rules page was opened from, given back when it closes.
	 */
	private int returnRow = 0;

	/**
	 * Top-level scene: 0 splash, 1 message box, 2 play menu, 3 rules page, 4 a play mode. It is
	 * static, like the mode, the menu cursor, the titles, the soft key images and the pick arrays,
	 * so the static resumeFromSubmit can reset them without an instance.
	 */
	private static byte sceneState = -1;

	/**
	 * Play mode, copied from menuCursor on entry. Even modes draw random numbers and odd modes let
	 * the user toggle balls, in pairs: single (0, 1), multiple (2, 3) and banker-drag (4, 5). Case
	 * 6 in paintMode and handleInput shows and steps the rules panel.
	 */
	private static int gameMode = 0;

	/**
	 * Page within a mode: 0 is the entry page (a grid or count boxes) and 1 is the review page
	 * with the drawn numbers and the bet bar. Mode 0 only handles keys on page 0 and draws its
	 * list whatever the page.
	 */
	private static int subMode = 0;

	/**
	 * Splash animation, created on entering state 0. handleInput advances it and moves to the menu
	 * once it reports finished.
	 */
	private SpriteX ssqSprite;

	/**
	 * Background query thread, started with a reference to this screen when state 0 is entered.
	 */
	private Thread queryThread = null;

	/**
	 * Full-screen animation shown while overlayOpen is true. When it finishes, handleInput closes
	 * the overlay and, if autoPick is set, draws the random single rows.
	 */
	private SpriteX ballSprite;

	/**
	 * Grid column under the cursor, 0 to 9; short rows have fewer columns, and the movement code
	 * clamps the column when the cursor enters one.
	 */
	private int columnCursor = 0;

	/**
	 * Row under the cursor. Its meaning depends on the page: grid rows, list rows, count boxes,
	 * the bet bar fields after them, or the page offset on the rules page.
	 */
	private int rowCursor = 0;

	/**
	 * Single-bet picks: slots 0 to 5 hold red numbers and slot 6 the blue one. A 0 marks an empty
	 * slot, which is how the toggle and validation code finds free and missing picks.
	 */
	private int[] currentPicks = { 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Single bets built so far, one int[8] per row: six sorted reds, the blue, and at index 7 the
	 * row's bet count, which is always set to 1. Null when there are no rows.
	 */
	private int[][] ticketRows = null;

	/**
	 * Holds at most one packed int[] for multiple and banker-drag bets, because both build methods
	 * empty it before adding. A new Vector is made on entering modes 2 to 5.
	 */
	private Vector history;

	/**
	 * Number of bets, not money. The bet bar shows twice this as the amount. The cap checked
	 * throughout is 50000 bets, which the messages show as 100000 in money.
	 */
	private long totalCost = 0L;

	/**
	 * Title drawn centred at the top. The rules page and the order screen overwrite it, and
	 * savedTitle keeps the previous value so it can be put back.
	 */
	private static String titleText;

	/**
	 * Copy of titleText taken by setState(3) and submitBet, restored by handleRulesInput and
	 * resumeFromSubmit.
	 */
	private static String savedTitle;

	/**
	 * Text shown in the message box of state 1.
	 */
	private String messageText;

	/**
	 * These two are read and written only through the static accessors at the end of the class.
	 */
	private String queryResult;
	private String queryErrorCode;

	/**
	 * Issue number for the header line; the line is drawn only once both this and deadline are
	 * non-null.
	 */
	private String issueNo = null;

	/**
	 * Deadline shown after the issue number in the header line.
	 */
	private String deadline = null;

	/**
	 * Labels of the two bet bar fields: multiplier first, trailing issues second, matching
	 * inputField 0 and 1.
	 */
	private String[] betLabels = { "每期倍数 ：", "追号期数 ：" };

	/**
	 * Menu entries. An entry's index becomes gameMode, and paint lays them out two per row with
	 * even indices on the left.
	 */
	private String[] menuItems = { "单式机选", "单式自选", "复式机选", "复式自选", "胆拖机选", "胆拖自选" };

	/**
	 * Rules text after setState(3) has wrapped it, one string per drawn line.
	 */
	private String[] rulesLines;

	/**
	 * Scroll limit on the rules page: rowCursor runs from 0 to this value. The scroll bar is drawn
	 * only when there are more lines than this.
	 */
	private int visibleRows = 5;

	private Image bgImage;

	private Image selectBg;

	private Image redBall;

	private Image blueBall;

	private Image numberImage;

	private Image selectFrame;

	private Image yellowBall;

	private Image ss1Image;

	private Image ss2Image;

	private Image choiceBg;

	/**
	 * Left soft key image. The modes swap it and backImage as their pages and popups change. Both
	 * are static so resumeFromSubmit can reload them.
	 */
	private static Image sureImage;

	/**
	 * Right soft key image. Its height also sizes the touch bands on the rules page and the scroll
	 * strip in mode 5, so it must be loaded before those touch handlers run.
	 */
	private static Image backImage;

	private Image tsImage;

	/**
	 * Sheet for the popup entries. Each entry is a 15-pixel band; the normal look is in the left
	 * 57 columns and the highlighted look in the next 57.
	 */
	private Image ssqImage;

	/**
	 * Highlight drawn behind the selected menu entry.
	 */
	private Image titleSel;

	private Command backCommand;

	private Command okCommand;

	/**
	 * Entry box for counts, the multiplier and trailing issues. commandAction applies what was
	 * typed when OK is pressed.
	 */
	private TextBox inputBox;

	/**
	 * Bet bar field that the next typed number goes to: 0 multiplier, 1 trailing issues, -1
	 * neither. When it is -1, the count pages of modes 2 and 4 read rowCursor to pick the count
	 * instead.
	 */
	private int inputField = -1;

	/**
	 * Per-bet multiplier, kept between 1 and 50 by commandAction. trailingIssues is the number of
	 * issues the bet repeats for.
	 */
	private int multiplier = 0;
	private int trailingIssues = 1;
	/**
	 * Image band shown at each popup position. popupCursor indexes this array, so in modes 2 to 5,
	 * where it holds 0, 1 and 3, position 2 shows band 3 and the handlers treat it as the rules
	 * entry.
	 */
	private int[] popupItems = { 0, 1, 2, 3 };

	/**
	 * Set by the five-bet quick pick choice. It makes the end of the animation append five single
	 * rows, and in modes 2 and 4 it repeats generation up to 5 minus the history size times before
	 * it is cleared.
	 */
	private boolean quickPick;

	/**
	 * When set, the end of the animation draws random single rows into ticketRows.
	 */
	private boolean autoPick;

	/**
	 * The bottom-left popup is showing; arrow keys then move popupCursor instead of the page
	 * cursor.
	 */
	private boolean popupOpen;

	/**
	 * The full-screen animation is showing; paint hides the soft keys while it is true.
	 */
	private boolean overlayOpen;

	/**
	 * Selected menu entry, 0 to 5. Its row is menuCursor / 2 and its column menuCursor % 2.
	 */
	private static int menuCursor = 0;

	/**
	 * Position in popupItems under the popup cursor.
	 */
	private int popupCursor = 0;

	/**
	 * Scroll page of the mode 5 grid: 0 is the top and 1 is scrolled up by 110 pixels. drawBetBar
	 * draws the issue line only when it is 0, so every mode resets it on entry.
	 */
	private int rulesPage = 0;

	/**
	 * Host canvas. It supplies touch state, receives switchState calls, and is the Displayable put
	 * back after text entry.
	 */
	private MainCanvas parentCanvas;

	/**
	 * Picks for modes 2 to 5: red numbers (bankers in modes 4 and 5), blue numbers and drag
	 * numbers. In count-entry modes they start as zero-filled arrays whose length is the count; in
	 * toggle modes they grow and shrink by one and become null when emptied.
	 */
	private static int[] redPicks = null;
	private static int[] bluePicks = null;
	private static int[] dragPicks = null;
	/**
	 * Last number added in a toggle mode: [0] says which array (0 red or banker, 1 blue in mode 3
	 * but drag in mode 5, 2 blue in mode 5) and [1] its slot. This lets an addition that pushes
	 * the bet count over the cap be taken back.
	 */
	private int[] lastPick = { 0, 0 };
	/**
	 * Lengths of the pick arrays, 0 when an array is null. The pages draw them and the validators
	 * test them.
	 */
	private static int redCount = 0;
	private static int blueCount = 0;
	private static int dragCount = 0;

	/**
	 * Bet kind written as element 0 of the history entry. The ticket builders map it to a fixed
	 * code segment.
	 */
	private static int playType = 0;

	/**
	 * PLAY_PLAIN is one blue with 7 or more reds, PLAY_ONE six reds with several blues, and
	 * PLAY_TWO 7 to 20 reds with several blues. PLAY_THREE and PLAY_FOUR are banker-drag bets with
	 * one blue or several.
	 */
	private static byte PLAY_PLAIN = 0;
	private static byte PLAY_ONE = 1;
	private static byte PLAY_TWO = 2;
	private static byte PLAY_THREE = 3;
	private static byte PLAY_FOUR = 4;

	/**
	 * Prepares the number box, its OK and back commands and the images every scene uses, then
	 * enters the splash scene.
	 */
	public DoubleBallScreen(MainCanvas mc) {
		parentCanvas = mc;
		// Constraint 2 is TextField.NUMERIC, and the size limit allows at most two characters.
		inputBox = new TextBox("请输入数字", "", 2, 2);

		backCommand = new Command("返回", Command.BACK, 1);

		okCommand = new Command("确定", Command.OK, 0);

		inputBox.addCommand(okCommand);

		inputBox.addCommand(backCommand);

		// Both commands come back to commandAction.
		inputBox.setCommandListener(this);

		if (ballSprite == null) {
			ballSprite = new SpriteX("/newres/jx.sprite", "/newres/jx.png");
		}

		if (bgImage == null) {
			bgImage = LotteryTicketUtil.loadImage("/newres/background2.png");
		}

		if (selectBg == null) {
			selectBg = LotteryTicketUtil.loadImage("/newres/b1.png");
		}

		if (redBall == null) {
			redBall = LotteryTicketUtil.loadImage("/newres/redball.png");
		}

		if (blueBall == null) {
			blueBall = LotteryTicketUtil.loadImage("/newres/blueball.png");
		}

		if (numberImage == null) {
			numberImage = LotteryTicketUtil.loadImage("/newres/number.png");
		}

		if (selectFrame == null) {
			selectFrame = LotteryTicketUtil.loadImage("/newres/select.png");
		}

		if (yellowBall == null) {
			yellowBall = LotteryTicketUtil.loadImage("/newres/yellowball.png");
		}

		if (ss1Image == null) {
			ss1Image = LotteryTicketUtil.loadImage("/newres/ss1.png");
		}

		if (ss2Image == null) {
			ss2Image = LotteryTicketUtil.loadImage("/newres/ss2.png");
		}

		if (choiceBg == null) {
			choiceBg = LotteryTicketUtil.loadImage("/newres/choicebackground.png");
		}

		if (ssqImage == null){
			ssqImage = LotteryTicketUtil.loadImage("/newres/ssqii000.png");
		}

		// State 0 starts the splash animation and the background query.
		setState((byte) 0);
	}

	/**
	 * Switches the scene and loads what it needs. State 4 also resets the chosen mode's picks,
	 * counters and soft keys. Callers that enter 1 or 3 set returnState first so the scene can be
	 * left again.
	 */
	private void setState(byte newState) {
		sceneState = newState;
		switch (newState) {
			case 2:
				// Menu: loads its soft keys and highlight, and puts the cursor back on the first
				// entry.
				titleText = "";
				sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				titleSel = LotteryTicketUtil.loadImage("/newres/title_sel.png");
				menuCursor = 0;
				break;
			case 0:
				// A new splash sprite each time, so entering state 0 again replays it from the
				// start.
				ssqSprite = new SpriteX("/newres/ssq.sprite", "/newres/ssq.png");
				try {
					// The thread is given this screen. If it fails to start, the trace is printed
					// and the splash still runs.
					this.queryThread = new BatchQueryThread2(this);
					this.queryThread.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Message box: tsImage is its background, and MainCanvas.animating is cleared while it
			// shows.
			case 1:
				tsImage = LotteryTicketUtil.loadImage("/newres/ts.png");
				MainCanvas.animating = false;
				break;
			// Rules text, wrapped by LotteryTicketUtil.wrapText with 200 as the width argument.
			case 3:
				rulesLines = LotteryTicketUtil.wrapText(
						"1.\u5355\u5f0f\u6295\u6ce8\uff08\u81ea\u9009\u3001\u673a\u9009\uff09\n    \u81ea\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u8005\u81ea\u884c\u9009\u5b9a\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002 \n    \u673a\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u673a\u4e3a\u6295\u6ce8\u8005\u968f\u673a\u4ea7\u751f\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002\n    \u5355\u5f0f\u6295\u6ce8\u662f\u4ece\u7ea2\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e96\u4e2a\u53f7\u7801\uff0c\u4ece\u84dd\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e91\u4e2a\u53f7\u7801\uff0c\u7ec4\u5408\u4e3a\u4e00\u6ce8\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002\n2.\u590d\u5f0f\u6295\u6ce8\uff08\u81ea\u9009\u3001\u673a\u9009\uff09\n    \u590d\u5f0f\u6295\u6ce8\u6709\u4e09\u79cd\uff1a\n    \u81ea\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u8005\u81ea\u884c\u9009\u5b9a\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002 \n    \u673a\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u673a\u4e3a\u6295\u6ce8\u8005\u968f\u673a\u4ea7\u751f\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002 \n    \uff08\u4e00\uff09\u7ea2\u8272\u7403\u53f7\u7801\u590d\u5f0f\uff1a\u4ece\u7ea2\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e97--20\u4e2a\u53f7\u7801\uff0c\u4ece\u84dd\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e91\u4e2a\u53f7\u7801\uff0c\u7ec4\u5408\u6210\u591a\u6ce8\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002 \n    \uff08\u4e8c\uff09\u84dd\u8272\u7403\u53f7\u7801\u590d\u5f0f\uff1a\u4ece\u7ea2\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e96\u4e2a\u53f7\u7801\uff0c\u4ece\u84dd\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e92--16\u4e2a\u53f7\u7801\uff0c\u7ec4\u5408\u6210\u591a\u6ce8\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002 \n    \uff08\u4e09\uff09\u5168\u590d\u5f0f\uff1a\u4ece\u7ea2\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e97--20\u4e2a\u53f7\u7801\uff0c\u4ece\u84dd\u8272\u7403\u53f7\u7801\u4e2d\u9009\u62e92--16\u4e2a\u53f7\u7801\uff0c\u7ec4\u5408\u6210\u591a\u6ce8\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u30023.\u80c6\u62d6\u6295\u6ce8\uff08\u81ea\u9009\u3001\u673a\u9009\uff09\n    \u81ea\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u8005\u81ea\u884c\u9009\u5b9a\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002 \n    \u673a\u9009\u53f7\u7801\u6295\u6ce8\u662f\u6307\u7531\u6295\u6ce8\u673a\u4e3a\u6295\u6ce8\u8005\u968f\u673a\u4ea7\u751f\u6295\u6ce8\u53f7\u7801\u7684\u6295\u6ce8\u3002\n    \u4ece33\u4e2a\u7ea2\u7403\u53f7\u7801\u4e2d\u9009\u62e91-5\u4e2a\u53f7\u7801\u4f5c\u4e3a\u80c6\u7801\uff0c\u518d\u9009\u53d6\u9664\u80c6\u4e4b\u5916\u7684\u53f7\u7801\u4f5c\u4e3a\u62d6\u7801\u3002\n\n\u4e2d\u5956\n\u4e00\u7b49\u5956\uff1a7\u4e2a\u53f7\u7801\u76f8\u7b26\uff086\u4e2a\u7ea2\u8272\u7403\u53f7\u7801\u548c1\u4e2a\u84dd\u8272\u7403\u53f7\u7801\uff09\uff08\u7ea2\u8272\u7403\u53f7\u7801\u987a\u5e8f\u4e0d\u9650\uff0c\u4e0b\u540c\uff09 \n\u4e8c\u7b49\u5956\uff1a6\u4e2a\u7ea2\u8272\u7403\u53f7\u7801\u76f8\u7b26\uff1b \n\u4e09\u7b49\u5956\uff1a5\u4e2a\u7ea2\u8272\u7403\u53f7\u7801\u548c1\u4e2a\u84dd\u8272\u7403\u53f7\u7801\u76f8\u7b26\uff1b \n\u56db\u7b49\u5956\uff1a5\u4e2a\u7ea2\u8272\u7403\u53f7\u7801\u62164\u4e2a\u7ea2\u8272\u7403\u53f7\u7801\u548c1\u4e2a\u84dd\u8272\u7403\u53f7\u7801\u76f8\u7b26\uff1b \n\u4e94\u7b49\u5956\uff1a4\u4e2a\u7ea2\u8272\u7403\u53f7\u7801\u62163\u4e2a\u7ea2\u8272\u7403\u53f7\u7801\u548c1\u4e2a\u84dd\u8272\u7403\u53f7\u7801\u76f8\u7b26\uff1b \n\u516d\u7b49\u5956\uff1a1\u4e2a\u84dd\u8272\u7403\u53f7\u7801\u76f8\u7b26\uff08\u6709\u65e0\u7ea2\u8272\u7403\u53f7\u7801\u76f8\u7b26\u5747\u53ef\uff09\u3002",
						200);
				// The rules page has no left soft key. The title and rowCursor are saved here
				// because the page reuses both, and handleRulesInput puts them back on leaving.
				sureImage = null;
				backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				savedTitle = titleText;
				titleText = "双色球玩法说明";
				returnRow = rowCursor;
				rowCursor = 0;
				break;
			// Common reset for every mode: no bet bar field selected, multiplier 1, one issue, no
			// bets, first scroll page.
			case 4:
				inputField = -1;
				multiplier = 1;
				trailingIssues = 1;
				totalCost = 0L;
				rulesPage = 0;
				// Mode 0 opens on the animation with autoPick set and quickPick clear, so the
				// frame in which it ends draws exactly one random row.
				if (gameMode == 0) {
					quickPick = false;
					autoPick = true;
					overlayOpen = true;
					popupItems = new int[] { 0, 1, 2, 3 };

					for (int i = 0; i < currentPicks.length; i++) {
						currentPicks[i] = 0;
					}

					ticketRows = null;

					titleText = "双色球单式机选";
					sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				} else if (gameMode == 1) {
					popupItems = new int[] { 0, 1, 2, 3 };

					for (int i = 0; i < currentPicks.length; i++) {
						currentPicks[i] = 0;
					}
					ticketRows = null;
					columnCursor = 0;
					rowCursor = 0;
					sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					titleText = "双色球单式自选";
				}else if (gameMode == 2) {
					sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					backImage = LotteryTicketUtil.loadImage("/newres/back.png");
					popupItems = new int[] { 0, 1, 3 };
					redPicks = null;
					bluePicks = null;
					redCount = 0;
					blueCount = 0;
					quickPick = false;
					autoPick = false;
					overlayOpen = false;
					history = new Vector();
					titleText = "双色球复式机选";
				}else if (gameMode == 3) {
					sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					popupItems = new int[] { 0, 1, 3 };
					redPicks = null;
					bluePicks = null;
					redCount = 0;
					blueCount = 0;
					quickPick = false;
					autoPick = false;
					overlayOpen = false;
					history = new Vector();
					titleText = "双色球复式自选";
					columnCursor = 0;
					rowCursor = 0;
				}else if (gameMode == 4) {
					sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					backImage = LotteryTicketUtil.loadImage("/newres/back.png");
					popupItems = new int[] { 0, 1, 3 };
					bluePicks = null;
					redPicks = null;
					dragPicks = null;
					dragCount = 0;
					redCount = 0;
					blueCount = 0;
					columnCursor = 0;
					rowCursor = 0;
					quickPick = false;
					autoPick = false;
					overlayOpen = false;
					history = new Vector();
					titleText = "双色球胆拖机选";
				}else if (gameMode == 5) {
					sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					popupItems = new int[] { 0, 1, 3 };
					bluePicks = null;
					redPicks = null;
					dragPicks = null;
					dragCount = 0;
					redCount = 0;
					blueCount = 0;
					columnCursor = 0;
					rowCursor = 0;
					quickPick = false;
					autoPick = false;
					overlayOpen = false;
					history = new Vector();
					titleText = "双色球胆拖自选";
					columnCursor = 0;
					rowCursor = 0;
					rulesPage = 0;
				}
				menuCursor = 0;
		}
	}

	/**
	 * Draws the active mode's page. sceneState 4 uses it directly and state 1 draws it under the
	 * message box. The animation is painted over everything while overlayOpen is true.
	 */
	private void paintMode(Graphics g) {

		// The title is drawn here as well as in drawRulesPanel because paint does not draw it for
		// state 4.
		if (titleText != null) {
			g.setColor(0);
			g.drawString(titleText, 120, 6, 17);
		}

		switch (gameMode) {
			case 0:
				drawTicketList(g);
				break;

			// Mode 1 grid: reds 1 to 33 in three rows of ten and one of three, blues 1 to 16 in a
			// row of ten and one of six, 22 pixels apart. Yellow marks a pick and selectFrame
			// marks the cursor.
			case 1:
				int row;
				switch (subMode) {
					case 0:
						g.setColor(16711680);

						// The heading rule stops one and a half character widths either side of x
						// 120, half the width of the three-character label centred there.
						g.drawLine(10, 55, 120 - MainCanvas.charWidth * 3 / 2, 55);
						g.drawString("红球区", 120, 55 - 9, 17);
						g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 55, 230, 55);

						for (row = 0;row < 4;row++){
							if (row < 3) {
								for (int col = 0;col < 10;col++){
									// Ball number from the grid position: row 3, column 2 gives
									// 3*10 + 2 + 1 = 33, the last red.
									int num = row * 10 + col + 1;
									if (containsPick(num))
										g.drawImage(yellowBall, 10 + col * 22, 67 + row * 22, 0);
									else {
										g.drawImage(redBall, 10 + col * 22, 67 + row * 22, 0);
									}
									if ((rowCursor == row)&& (columnCursor == col)) {
										g.drawImage(selectFrame, 10 + col * 22 - 1, 67 + row * 22 - 1, 0);
									}
									LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 67 + row * 22 + 6, 0);
									// The clip goes back to the area below the title after every
									// ball, so each ball starts from the same clip.
									g.setClip(0, 30, 240, 270);
								}
							} else {
								for (int col = 0;col < 3;col++) {
									int num = row * 10 + col + 1;
									if (containsPick(num))
										g.drawImage(yellowBall, 10 + col * 22, 67 + row * 22, 0);
									else {
										g.drawImage(redBall, 10 + col * 22, 67 + row * 22, 0);
									}
									if ((rowCursor == row)&& (columnCursor == col)) {
										g.drawImage(selectFrame, 10 + col * 22 - 1, 67 + row * 22 - 1, 0);
									}
									LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 67 + row * 22 + 6, 0);
									g.setClip(0, 30, 240, 270);
								}
							}
						}

						// Blue area: rowCursor 4 and 5 address its two rows, which is why the
						// cursor test subtracts 4.
						g.setColor(7055609);

						g.drawLine(10, 165, 120 - MainCanvas.charWidth * 3 / 2, 165);
						g.drawString("蓝球区", 120, 165 - 9, 17);
						g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 165, 230, 165);

						for (row = 0;row < 2;row++){
							if (row <= 0) {
								for (int col = 0;col < 10;col++){
									// Row 1, column 5 gives 16, the last blue.
									int num = row * 10 + col + 0 + 1;
									// Only slot 6 holds the blue pick, so at most one blue is
									// yellow.
									if (currentPicks[6] == num)
										g.drawImage(yellowBall, 10 + col * 22, 177, 0);
									else {
										g.drawImage(blueBall, 10 + col * 22, 177, 0);
									}
									if ((rowCursor - 4 == row)&& (columnCursor == col)) {
										g.drawImage(selectFrame, 10 + col * 22 - 1, 176, 0);
									}
									LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 177 + 6, 0);
									g.setClip(0, 30, 240, 270);
								}
							} else {
								for (int col = 0;col < 6;col++) {
									int num = row * 10 + col + 0 + 1;
									if (currentPicks[6] == num)
										g.drawImage(yellowBall, 10 + col * 22, 177 + row * 22, 0);
									else {
										g.drawImage(blueBall, 10 + col * 22, 177 + row * 22, 0);
									}
									if ((rowCursor - 4 == row)&& (columnCursor == col)) {
										g.drawImage(selectFrame, 10 + col * 22 - 1, 177 + row * 22 - 1, 0);
									}
									LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 177 + row * 22 + 6, 0);
									g.setClip(0, 30, 240, 270);
								}
							}
						}

						// The bet bar sits at its default height below the grid; the popup is
						// drawn last so it covers the bar.
						drawBetBar(g, 0);
						if (popupOpen) {
							drawPopupMenu(g);
						}
						break;
					case 1:
						drawTicketList(g);
				}
				break;
			// Mode 2 has no grid; it shows count boxes and then the drawn numbers.
			case 2:
				drawFixedCountPanel(g);
				break;
			case 3:
				// Mode 3 repeats the mode 1 layout but reads redPicks and bluePicks, which can
				// hold any number of picks. While an array is null, all its balls draw unpicked.
				if (subMode == 0){
					g.setColor(16711680);

					g.drawLine(10, 55, 120 - MainCanvas.charWidth * 3 / 2, 55);
					g.drawString("红球区", 120, 55 - 9, 17);
					g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 55, 230, 55);

					for (row = 0;row < 4;row++){
						if (row < 3) {
							for (int col = 0;col < 10;col++){
								int num = row * 10 + col + 1;
								if (containsValue(redPicks, num))
									g.drawImage(yellowBall, 10 + col * 22, 67 + row * 22, 0);
								else {
									g.drawImage(redBall, 10 + col * 22, 67 + row * 22, 0);
								}
								if ((rowCursor == row)&& (columnCursor == col)) {
									g.drawImage(selectFrame, 10 + col * 22 - 1, 67 + row * 22 - 1, 0);
								}
								LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 67 + row * 22 + 6, 0);
								g.setClip(0, 30, 240, 270);
							}
						} else {
							for (int col = 0;col < 3;col++) {
								int num = row * 10 + col + 1;
								if (containsValue(redPicks, num))
									g.drawImage(yellowBall, 10 + col * 22, 67 + row * 22, 0);
								else {
									g.drawImage(redBall, 10 + col * 22, 67 + row * 22, 0);
								}
								if ((rowCursor == row)&& (columnCursor == col)) {
									g.drawImage(selectFrame, 10 + col * 22 - 1, 67 + row * 22 - 1, 0);
								}
								LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 67 + row * 22 + 6, 0);
								g.setClip(0, 30, 240, 270);
							}
						}
					}

					g.setColor(7055609);

					g.drawLine(10, 165, 120 - MainCanvas.charWidth * 3 / 2, 165);
					g.drawString("蓝球区", 120, 165 - 9, 17);
					g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 165, 230, 165);

					for (row = 0;row < 2;row++){
						if (row <= 0) {
							for (int col = 0;col < 10;col++){
								int num = row * 10 + col + 0 + 1;
								if (containsValue(bluePicks, num))
									g.drawImage(yellowBall, 10 + col * 22, 177, 0);
								else {
									g.drawImage(blueBall, 10 + col * 22, 177, 0);
								}
								if ((rowCursor - 4 == row)&& (columnCursor == col)) {
									g.drawImage(selectFrame, 10 + col * 22 - 1, 176, 0);
								}
								LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 177 + 6, 0);
								g.setClip(0, 30, 240, 270);
							}
						} else {
							for (int col = 0;col < 6;col++) {
								int num = row * 10 + col + 0 + 1;
								if (containsValue(bluePicks, num))
									g.drawImage(yellowBall, 10 + col * 22, 177 + row * 22, 0);
								else {
									g.drawImage(blueBall, 10 + col * 22, 177 + row * 22, 0);
								}
								if ((rowCursor - 4 == row)&& (columnCursor == col)) {
									g.drawImage(selectFrame, 10 + col * 22 - 1, 177 + row * 22 - 1, 0);
								}
								LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 177 + row * 22 + 6, 0);
								g.setClip(0, 30, 240, 270);
							}
						}
					}

					drawBetBar(g, 0);
					if (popupOpen) {
						drawPopupMenu(g);
					}
				}
				break;
			// Mode 4 shows count boxes and then the drawn numbers; mode 5 shows the scrolling
			// three-grid page.
			case 4:
				drawDanPanel(g);
				break;
			case 5:
				drawDanTuoPanel(g);
				break;

			case 6:
				drawRulesPanel(g);
			}

		// The animation gets a filled 240 by 320 rectangle behind it and the clip is reset, so it
		// covers the whole screen whatever clip the page left.
		if (overlayOpen) {

			LotteryTicketUtil.resetClip(g);

			if (ballSprite != null) {
				g.setColor(8782857);
				g.fillRect(0, 0, 240, 320);
				ballSprite.paint(g, 120, 160);
			}

		}

	}

	/**
	 * Draws the bet summary and the two entry fields with the multiplier row at baseY = 245 -
	 * deltaY; mode 5 passes -10, putting it at 255. The amount is totalCost << 1, two per bet, so
	 * 14 bets show 28.
	 */
	private void drawBetBar(Graphics g, int deltaY) {
		int baseY = 245 - deltaY;
		g.setColor(0);

		// The issue line at the top is hidden when rulesPage is not 0, because scrolled content
		// occupies that space.
		if ((issueNo != null) && (deadline != null)&&
			(rulesPage == 0)) {
			g.drawString("第" + issueNo + "期截止时间为：" + deadline, 10, 30, 0);
		}
		// The summary sits 23 pixels above the multiplier row.
		g.drawString("共" + totalCost + "注，金额" + (totalCost << 1) + "元", 60, baseY - 25 + 1 + 1, 0);

		g.setColor(0);
		g.drawString(this.betLabels[0], 10, baseY, 0);
		g.drawString(this.betLabels[1], 10, baseY + 23, 0);

		g.setColor(9949686);
		g.fillRoundRect(10 + 4 * MainCanvas.charWidth, baseY, 74, 21, 4, 4);

		g.fillRoundRect(10 + 4 * MainCanvas.charWidth, baseY + 23, 74, 21, 4, 4);

		g.setColor(10592673);
		g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, baseY + 1, 74, 19, 4, 4);
		g.fillRoundRect(10 + 4 * MainCanvas.charWidth, baseY + 23 + 1, 74, 19, 4, 4);

		// The field named by inputField gets the darker fill to show focus.
		if (inputField == 0) {
			g.setColor(7170410);
			g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, baseY + 1, 74, 19, 4, 4);
		} else if (inputField == 1) {
			g.setColor(7170410);
			g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, baseY + 23 + 1, 74, 19, 4, 4);
		}
		g.setColor(16776960);
		// Values are centred 37 pixels into the 74-pixel field.
		g.drawString("" + multiplier, 10 + 4 * MainCanvas.charWidth + 1 + 37, baseY + 1, 17);
		g.drawString("" + trailingIssues, 10 + 4 * MainCanvas.charWidth + 1 + 37, baseY + 23 + 1, 17);

		g.setColor(0);
		// The limit hint follows the first field.
		g.drawString("(最大50倍)", 10 + 4 * MainCanvas.charWidth + 74, baseY, 0);
	}

	/**
	 * Mode 2 pages. Page 0 shows two boxes with the red and blue counts, and rowCursor 0 or 1
	 * highlights one. Page 1 shows the numbers drawn for those counts, with the bet bar and popup.
	 */
	private void drawFixedCountPanel(Graphics g) {
		switch (subMode) {
			case 0:
				g.setColor(0);
				if ((issueNo != null) && (deadline != null)) {
					g.drawString("第" + issueNo + "期截止时间为：" + deadline, 10, 30, 0);
				}
				// Labels for the two count boxes below them; commandAction enforces the ranges
				// they state.
				g.drawString("红球个数(可选7~20个红球):", 120, 90, 17);
				g.drawString("蓝球个数(可选2~16个蓝球):", 120, 90 + 67, 17);

				g.setColor(9949686);
				g.fillRoundRect(14, 110, 205, 27, 4, 4);
				g.fillRoundRect(14, 177, 205, 27, 4, 4);
				g.setColor(10592673);
				g.fillRoundRect(15, 110, 205, 25, 4, 4);
				g.fillRoundRect(14, 177, 205, 27, 4, 4);
				//红色球
				if (this.rowCursor == 0) {
					g.setColor(7170410);
					g.fillRoundRect(15, 110, 205, 25, 4, 4);
				}
				//篮色球
				else if (this.rowCursor == 1) {
					g.setColor(7170410);
					g.fillRoundRect(14, 177, 205, 27, 4, 4);
				}

				g.setColor(16776960);
				// Counts are centred vertically in the 27-pixel box using the font height.
				g.drawString(""+redCount + "", 120, 110 + (27 - MainCanvas.font.getHeight())/2, 17);
				g.drawString(""+blueCount + "", 120, 177 + (27 - MainCanvas.font.getHeight())/2, 17);

				g.setColor(0);
				break;
			// Page 1 assumes both arrays exist, which handleFixedInput ensures before it sets
			// subMode to 1.
			case 1:
				g.setColor(16711680);

				g.drawLine(10, 60, 120 - MainCanvas.charWidth * 3 / 2, 60);
				g.drawString("红球区", 120, 60 - 9, 17);
				g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 60, 230, 60);
				// Numbers are drawn in rows of ten, then a short row for the remainder: 12 reds
				// give one full row at y 70 and a row of two at y 92.
				for (int i = 0;i < redPicks.length / 10;i++)
					for (int j = 0;j < 10;j++) {
						g.drawImage(redBall, 10 + j * 22, 70 + i * 22, 0);
						LotteryTicketUtil.drawImageNumber(g, redPicks[(i * 10 + j)], numberImage, 10 + j * 22 + 5, 70 + i * 22 + 6, 0);
					}
				int i;
				// The remainder row starts at index length / 10 * 10, the first number not yet
				// drawn.
				for (i = 0;i < redPicks.length % 10;i++) {
					g.drawImage(redBall, 10 + i * 22, 70 + redPicks.length / 10 * 22, 0);
					LotteryTicketUtil.drawImageNumber(g, redPicks[(redPicks.length / 10 * 10 + i)], numberImage, 10 + i * 22 + 5, 70 + redPicks.length / 10 * 22 + 6, 0);
				}

				g.setColor(7055609);

				g.drawLine(10, 120, 120 - MainCanvas.charWidth * 3 / 2, 120);
				g.drawString("蓝球区", 120, 120 - 9, 17);
				g.drawLine(120 + MainCanvas.charWidth * 3 / 2, 120, 230, 120);

				// The blue numbers use the same ten-per-row layout from y 130.
				for (i = 0;i < bluePicks.length / 10;i++)
					for (int j = 0;j < 10;j++) {
						g.drawImage(blueBall, 10 + j * 22, 130 + i * 22, 0);
						LotteryTicketUtil.drawImageNumber(g, bluePicks[(i * 10 + j)], numberImage, 10 + j * 22 + 5, 130 + i * 22 + 6, 0);
					}
				for (i = 0;i < bluePicks.length % 10;i++) {
					g.drawImage(blueBall, 10 + i * 22, 130 + bluePicks.length / 10 * 22, 0);
					LotteryTicketUtil.drawImageNumber(g, bluePicks[(bluePicks.length / 10 * 10 + i)], numberImage, 10 + i * 22 + 5, 130 + bluePicks.length / 10 * 22 + 6, 0);
				}

				// The clip is cleared so the bet bar below is not cut off.
				LotteryTicketUtil.resetClip(g);

				drawBetBar(g, 0);
				if (popupOpen) {
					drawPopupMenu(g);
				}

		}

	}

	/**
	 * Mode 4 pages. Page 0 shows three count boxes for bankers, drags and blues, highlighted by
	 * rowCursor 0 to 2. Page 1 shows the drawn bankers, drags and blues in rows of ten, with the
	 * bet bar and popup.
	 */
	private void drawDanPanel(Graphics g) {
		switch (subMode) {
			case 0:
				g.setColor(0);
				if ((issueNo != null) && (deadline != null)) {
					g.drawString("第" + issueNo + "期截止为：" + deadline, 10, 30, 0);
				}
				// Labels for the three count boxes, 67 pixels apart to match the boxes.
				g.drawString("红色胆码数（1~5   个）： ", 120, 90, 17);
				g.drawString("红色拖码数（2~20个）： ", 120, 90 + 67, 17);
				g.drawString("蓝色球数（1~16个）： ", 120, 90 + 67*2, 17);

				g.setColor(9949686);
				g.fillRoundRect(14, 110, 205, 27, 4, 4);
				g.fillRoundRect(14, 177, 205, 27, 4, 4);
				g.setColor(10592673);
				g.fillRoundRect(15, 110, 205, 25, 4, 4);
				g.fillRoundRect(14, 177, 205, 27, 4, 4);
				g.setColor(10592673);
				g.fillRoundRect(15, 110, 205, 25, 4, 4);
				g.fillRoundRect(14, 244, 205, 27, 4, 4);
				//红色胆码数
				if (this.rowCursor == 0) {
					g.setColor(7170410);
					g.fillRoundRect(15, 110, 205, 25, 4, 4);
				}
				//红色拖码数
				else if (this.rowCursor == 1) {
					g.setColor(7170410);
					g.fillRoundRect(14, 177, 205, 27, 4, 4);
				}
				//蓝色球数
				else if (this.rowCursor == 2) {
					g.setColor(7170410);
					g.fillRoundRect(15, 244, 205, 25, 4, 4);
				}

				g.setColor(16776960);
				// Each count is centred in its box as on the mode 2 page.
				g.drawString(""+redCount + "", 120, 110 + (27 - MainCanvas.font.getHeight())/2, 17);
				g.drawString(""+dragCount + "", 120, 177 + (27 - MainCanvas.font.getHeight())/2, 17);
				g.drawString(""+blueCount + "", 120, 244 + (27 - MainCanvas.font.getHeight())/2, 17);

				g.setColor(0);
				// Reminder of the banker-plus-drag range that handleDanInput checks.
				g.drawString("胆码与拖码数之和在7~25之间", 120, 60,17);


				break;
			case 1:
				// The clip keeps the sections below the title.
				g.setClip(0, 30, 240, 265);
				g.setColor(16711680);

				// The wider five-character label needs a gap of two and a half character widths
				// each side.
				g.drawLine(10, 60, 120 - 5*MainCanvas.charWidth /2 - 2, 60);
				g.drawString("红球胆码区", 120, 60 - 9, 17);
				g.drawLine(120 + 5*MainCanvas.charWidth /2 + 2, 60, 230, 60);
				int i;
				for (i = 0;i < redPicks.length / 10;i++)
					for (int j = 0;j < 10;j++) {
						g.drawImage(redBall, 10 + j * 22, 70 + i * 22, 0);
						LotteryTicketUtil.drawImageNumber(g, redPicks[(i * 10 + j)], numberImage, 10 + j * 22 + 5, 70 + i * 22 + 6, 0);
					}
				for (i = 0;i < redPicks.length % 10;i++) {
					g.drawImage(redBall, 10 + i * 22, 70 + redPicks.length / 10 * 22, 0);
					// The last row's number is drawn 2 pixels further left than in the full rows.
					LotteryTicketUtil.drawImageNumber(g, redPicks[(redPicks.length / 10 * 10 + i)], numberImage, 10 + i * 22 + 2, 70 + redPicks.length / 10 * 22 + 6, 0);
				}

				g.setColor(16711680);

				g.drawLine(10, 100, 120 - 5*MainCanvas.charWidth /2 - 2, 100);
				g.drawString("红球拖码区", 120, 100 - 9, 17);
				g.drawLine(120 + 5*MainCanvas.charWidth /2 + 2, 100, 230, 100);
				// Drag numbers get their own section from y 110 in the same ten-per-row layout.
				for (i = 0;i < dragPicks.length / 10;i++)
					for (int j = 0;j < 10;j++) {
						g.drawImage(redBall, 10 + j * 22, 110 + i * 22, 0);
						LotteryTicketUtil.drawImageNumber(g, dragPicks[(i * 10 + j)], numberImage, 10 + j * 22 + 5, 110 + i * 22 + 6, 0);
					}
				for (i = 0;i < dragPicks.length % 10;i++) {
					g.drawImage(redBall, 10 + i * 22, 110 + dragPicks.length / 10 * 22, 0);
					LotteryTicketUtil.drawImageNumber(g, dragPicks[(dragPicks.length / 10 * 10 + i)], numberImage, 10 + i * 22 + 5, 110 + dragPicks.length / 10 * 22 + 6, 0);
				}

				g.setColor(7055609);

				g.drawLine(10, 160, 120 - MainCanvas.charWidth * 3 / 2 - 2, 160);
				g.drawString("蓝球区", 120, 160 - 9, 17);
				g.drawLine(120 + MainCanvas.charWidth * 3 / 2 + 2, 160, 230, 160);

				// Blue numbers follow from y 170.
				for (i = 0;i < bluePicks.length / 10;i++)
					for (int j = 0;j < 10;j++) {
						g.drawImage(blueBall, 10 + j * 22, 170 + i * 22, 0);
						LotteryTicketUtil.drawImageNumber(g, bluePicks[(i * 10 + j)], numberImage, 10 + j * 22 + 5, 170 + i * 22 + 6, 0);
					}
				for (i = 0;i < bluePicks.length % 10;i++) {
					g.drawImage(blueBall, 10 + i * 22, 170 + bluePicks.length / 10 * 22, 0);
					LotteryTicketUtil.drawImageNumber(g, bluePicks[(bluePicks.length / 10 * 10 + i)], numberImage, 10 + i * 22 + 5, 170 + bluePicks.length / 10 * 22 + 6, 0);
				}

				drawBetBar(g, 0);
				if (popupOpen){
					drawPopupMenu(g);
				}

		}

	}
	/**
	 * Mode 5 page 0: banker grid from y 70, drag grid from y 182 and blue grid from y 294, all
	 * shifted up 110 pixels on scroll page 1. rowCursor 0 to 3, 4 to 7 and 8 to 9 address the
	 * three grids.
	 */
	private void drawDanTuoPanel(Graphics g) {

		if (subMode == 0) {

			int offset = 0;

			g.setClip(0, 30, 240, 270);

			// On page 1 the blue grid starts at 294 - 110 = 184 and the banker grid at 70 - 110 =
			// -40, above the clip that starts at y 30.
			if (this.rulesPage == 1) {
				offset = 110;
			}

			g.setColor(16711680);

			// The banker grid draws all 33 red numbers, with yellow for those in redPicks.
			g.drawLine(10, 60 - offset, 120 - 5*MainCanvas.charWidth/2 - 2, 60 - offset);
			g.drawString("红球胆码区", 120, 60 - 9 - offset, 17);
			g.drawLine(120 + 5*MainCanvas.charWidth /2 + 2, 60 - offset, 230, 60 - offset);

			for (int row = 0;row < 4;row++) {
				if (row < 3) {
					for (int col = 0;col < 10;col++) {
						int num = row * 10 + col + 1;
						if (containsValue(redPicks, num)) {
							g.drawImage(yellowBall, 10 + col * 22, 70 + row * 22 - offset, 0);
						}else {
							g.drawImage(redBall, 10 + col * 22, 70 + row * 22 - offset, 0);
						}
						if ((rowCursor == row) && (columnCursor == col)) {
							g.drawImage(selectFrame, 10 + col * 22 - 1, 70 + row * 22 - 1 - offset, 0);
						}
						LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 70 + row * 22 - offset + 6, 0);
						g.setClip(0, 30, 240, 270);
					}
				} else
					for (int col = 0;col < 3;col++) {
						int num = row * 10 + col + 1;
						if (containsValue(redPicks, num)) {
							g.drawImage(yellowBall, 10 + col * 22, 70 + row * 22 - offset, 0);
						}
						else {
							g.drawImage(redBall, 10 + col * 22, 70 + row * 22 - offset, 0);
						}
						if ((rowCursor == row) && (columnCursor == col)) {
							g.drawImage(selectFrame, 10 + col * 22 - 1, 70 + row * 22 - 1 - offset, 0);
						}
						LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 70 + row * 22 - offset + 6, 0);
						g.setClip(0, 30, 240, 270);
					}
			}

			g.setClip(0, 30, 240, 270);

			g.setColor(16711680);

			g.drawLine(10, 170 - offset, 120 - 5*MainCanvas.charWidth/2 - 2, 170 - offset);
			g.drawString("红球拖码区", 120, 170 - 9 - offset, 17);
			g.drawLine(120 + 5*MainCanvas.charWidth/2 + 2, 170 - offset, 230, 170 - offset);

			for (int row = 0;row < 4;row++) {
				if (row < 3) {
					for (int col = 0;col < 10;col++) {
						int num = row * 10 + col + 1;
						if (containsValue(dragPicks, num)) {
							g.drawImage(yellowBall, 10 + col * 22, 182 + row * 22 - offset, 0);
						}else {
							g.drawImage(redBall, 10 + col * 22, 182 + row * 22 - offset, 0);
						}
						// Drag grid rows are rowCursor 4 to 7.
						if ((rowCursor - 4 == row) && (columnCursor == col)) {
							g.drawImage(selectFrame, 10 + col * 22 - 1, 182 + row * 22 - 1 - offset, 0);
						}
						LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 182 + row * 22 + 6 - offset, 0);
						g.setClip(0, 30, 240, 270);
					}
				} else
					for (int col = 0;col < 3;col++) {
						int num = row * 10 + col + 1;
						if (containsValue(dragPicks, num)) {
							g.drawImage(yellowBall, 10 + col * 22, 182 + row * 22 - offset, 0);
						}
						else {
							g.drawImage(redBall, 10 + col * 22, 182 + row * 22 - offset, 0);
						}
						if ((rowCursor - 4 == row) && (columnCursor == col)) {
							g.drawImage(selectFrame, 10 + col * 22 - 1, 182 + row * 22 - 1 - offset, 0);
						}
						LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 182 + row * 22 + 6 - offset, 0);
						g.setClip(0, 30, 240, 270);
					}
			}

			g.setClip(0, 30, 240, 270);

			g.setColor(7055609);

			g.drawLine(10, 280 - offset, 120 - MainCanvas.charWidth * 3 / 2 - 2, 280 - offset);
			g.drawString("蓝球区", 120, 280 - 9 - offset, 17);
			g.drawLine(120 + MainCanvas.charWidth * 3 / 2 + 2, 280 - offset, 230, 280 - offset);

			for (int row = 0;row < 2;row++) {
				if (row <= 0) {
					for (int col = 0;col < 10;col++) {
						int num = row * 10 + col + 1;
						if (containsValue(bluePicks, num)) {
							g.drawImage(yellowBall, 10 + col * 22, 294 + row * 22 - offset, 0);
						}else {
							g.drawImage(blueBall, 10 + col * 22, 294 + row * 22 - offset, 0);
						}
						// Blue grid rows are rowCursor 8 and 9.
						if ((rowCursor - 8 == row) && (columnCursor == col)) {
							g.drawImage(selectFrame, 10 + col * 22 - 1, 294 + row * 22 - 1 - offset, 0);
						}
						LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 294 + row * 22 + 6 - offset, 0);
						g.setClip(0, 30, 240, 270);
					}
				} else
					for (int col = 0;col < 6;col++) {
						int num = row * 10 + col + 1;
						if (containsValue(bluePicks, num)) {
							g.drawImage(yellowBall, 10 + col * 22, 294 + row * 22 - offset, 0);
						}
						else {
							g.drawImage(blueBall, 10 + col * 22, 294 + row * 22 - offset, 0);
						}
						if ((rowCursor - 8 == row) && (columnCursor == col)) {
							g.drawImage(selectFrame, 10 + col * 22 - 1, 294 + row * 22 - 1 - offset, 0);
						}
						LotteryTicketUtil.drawImageNumber(g, num, numberImage, 10 + col * 22 + 5, 294 + row * 22 + 6 - offset, 0);
						g.setClip(0, 30, 240, 270);
					}
			}

			// The bet bar appears only on the scrolled page, 10 pixels lower than elsewhere; on
			// the top page the issue line shows instead.
			if (rulesPage == 1){
				drawBetBar(g, -10);
			}
			else if (rulesPage == 0) {
				g.setColor(0);
				if ((issueNo != null) && (deadline != null)) {
					g.drawString("第" + issueNo + "期截止为：" + deadline, 10, 30, 0);
				}
			}

			if (popupOpen){
				drawPopupMenu(g);
			}

			// 绘制滚动条
			LotteryTicketUtil.drawScrollBar(g, 232, 42, 8, 243, this.rulesPage, 2);

			LotteryTicketUtil.resetClip(g);

		}

	}

	/**
	 * Rules text in a clip 255 pixels tall. Each rowCursor step moves the text up a whole clip
	 * height, so rowCursor counts pages, not lines.
	 */
	private void drawRulesPanel(Graphics g) {
		if (titleText != null) {
			g.setColor(0);
			g.drawString(titleText, 120, 6, 17);
		}

		// The clip keeps the text between the title and the soft keys.
		g.setClip(4, 35, 232, 255);
		g.setColor(0);

		for (int i = 0;i < this.rulesLines.length;i++) {
			g.drawString(this.rulesLines[i], 15, 40 + i * 22 - this.rowCursor * 255, 0);
		}

		// The bar is drawn only when the text is longer than visibleRows lines, matching when
		// handleRulesInput lets the cursor move down.
		if (this.rulesLines.length > visibleRows) {
			LotteryTicketUtil.drawScrollBar(g, 232, 42, 8, 255, rowCursor, visibleRows);
		}

		LotteryTicketUtil.resetClip(g);
	}

	/**
	 * Draws the background, then the current scene. State 1 draws the mode underneath, dims a band
	 * and writes the message over tsImage. The soft keys go last in the bottom corners unless the
	 * animation covers the screen.
	 */
	public final void paint(Graphics g) {

		// The background is drawn before every scene; the splash then covers it with black.
		if (bgImage != null) {
			g.drawImage(bgImage, 0, 0, 0);
		}

		switch (sceneState) {

			// Splash: black screen with the animation centred at 120, 192.
			case 0:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				if (ssqSprite != null) {
					ssqSprite.paint(g, 120, 192);
				}
				break;
			// Menu: entry i sits at x 30 or 160 and y 90 + 50*(i / 2), and the highlight is drawn
			// 25 pixels left and 3 up. Worked: menuCursor 3 gives text at 160, 140 and the
			// highlight at 135, 137.
			case 2:
				if (ss1Image != null) {
					g.drawImage(ss1Image, 0, 0, 0);
				}
				// The odd branch subtracts 1 so both entries of a row share the row's y.
				if (menuCursor % 2 == 0) {
					g.drawImage(this.titleSel, 30 + (menuCursor % 2) * 130 - 25, 87 + menuCursor * 25, 0);
				} else if (menuCursor % 2 == 1) {
					g.drawImage(this.titleSel, 30 + (menuCursor % 2) * 130 - 25, 87 + (menuCursor - 1) * 25, 0);
				}
				// Entry text is drawn with two colours through drawOutlinedText.
				for (int i = 0;i < this.menuItems.length;i++) {
					if (i % 2 == 0) {
						LotteryTicketUtil.drawOutlinedText(g, this.menuItems[i], 30 + (i % 2) * 130, 90 + i * 25, 11752133, 16770937, 0);
					} else if (i % 2 == 1) {
						LotteryTicketUtil.drawOutlinedText(g, this.menuItems[i], 30 + (i % 2) * 130, 90 + 25 * (i - 1), 11752133, 16770937, 0);
					}
				}
				break;
			case 3:
				drawRulesPanel(g);
				break;
			case 4:
				paintMode(g);
		}

		// State 1 is drawn after the switch so the message box lies on top of the mode page.
		if (sceneState == 1) {
			paintMode(g);
			// The band's alpha is set on MainCanvas before drawFadeBand uses it.
			MainCanvas.bandAlpha = 88;
			MainCanvas.drawFadeBand(g, 0, 36, 100, 240 - 72, 120);
			if (this.tsImage != null) {
				g.drawImage(this.tsImage, 120, 150, 17);
				g.setColor(0);
				g.drawString(this.messageText, 120, 150 + 1, 17);
			}
		}

		LotteryTicketUtil.resetClip(g);

		// The soft keys sit flush with the bottom corners, measured by each image's own size.
		if (!overlayOpen) {
			if (sureImage != null) {
				g.drawImage(sureImage, 0, 320 - sureImage.getHeight(), 0);
			}
			if (backImage != null) {
				g.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
			}
		}

	}


	/**
	 * Linear search. A null array contains nothing, which lets the grids draw before any pick
	 * exists.
	 */
	private static boolean containsValue(int[] arr, int value) {
		if (arr == null) {
			return false;
		}
		for (int i = 0;i < arr.length;i++) {
			if (arr[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Searches only the six red slots, skipping the blue in slot 6. containsPick(0) is true while
	 * any red slot is still empty, which is how mode 1 detects missing reds.
	 */
	private boolean containsPick(int value) {
		for (int i = 0;i < this.currentPicks.length - 1;i++) {
			if (this.currentPicks[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts the six reds of currentPicks in place, then appends them with the blue and a bet count
	 * of 1 as a new int[8] row, copying ticketRows into an array one row longer. Worked: reds 25,
	 * 3, 19, 8, 31, 12 and blue 7 become the row 3, 8, 12, 19, 25, 31, 7, 1.
	 */
	private void appendTicketRow() {
		int[] normalized = new int[this.currentPicks.length - 1];
		System.arraycopy(this.currentPicks, 0, normalized, 0, this.currentPicks.length - 1);
		int i;
		// sortAscending sorts the copy in place and returns it; the sorted reds are then copied
		// back over the first six slots, leaving the blue in slot 6 untouched.
		int[] sortedPart = sortAscending(normalized);
		System.arraycopy(sortedPart, 0, this.currentPicks, 0, sortedPart.length);
		int[][] temp;
		// The first row needs a fresh one-row array.
		if (this.ticketRows == null) {
			this.ticketRows = new int[1][8];
			System.arraycopy(this.currentPicks, 0, this.ticketRows[0], 0, 7);
			this.ticketRows[0][7] = 1;
		} else {
			// Otherwise the rows are copied out and back into an array one longer, so the new row
			// lands at index temp.length.
			temp = new int[this.ticketRows.length][8];
			for (i = 0;i < this.ticketRows.length;i++) {
				System.arraycopy(this.ticketRows[i], 0, temp[i], 0, 8);
			}
			this.ticketRows = null;
			this.ticketRows = new int[temp.length + 1][8];
			for (i = 0;i < temp.length;i++) {
				System.arraycopy(temp[i], 0, this.ticketRows[i], 0, 8);
			}
			System.arraycopy(this.currentPicks, 0, this.ticketRows[temp.length], 0, 7);
			this.ticketRows[temp.length][7] = 1;
		}
	}

	/**
	 * Packs the multiple bet as [playType, multiplier, red count, blue count, reds..., blues...]
	 * after sorting both arrays, replacing whatever history held. Does nothing while either array
	 * is null.
	 */
	private void buildSingleHistory() {
		if ((redPicks == null) || (bluePicks == null)) {
			return;
		}

		redPicks = sortAscending(redPicks);
		bluePicks = sortAscending(bluePicks);

		// Four header slots plus the numbers: 7 reds and 2 blues give 13 elements.
		int[] combo = new int[redPicks.length + bluePicks.length + 4];

		for (int i = 0;i < combo.length;i++) {
			if (i == 0) {
				combo[i] = playType;
			} else if (i == 1) {
				combo[i] = multiplier;
			} else if (i == 2) {
				combo[i] = redPicks.length;
			} else if (i == 3) {
				combo[i] = bluePicks.length;
			} else if ((i > 3) && (i < redPicks.length + 4)) {
				combo[i] = redPicks[(i - 4)];
			} else if ((i >= redPicks.length + 4) && (i < redPicks.length + bluePicks.length + 4)) {
				combo[i] = bluePicks[(i - redPicks.length - 4)];
			}
		}

		// history is emptied first, so it never holds more than this one entry.
		history.removeAllElements();
		history.addElement(combo);
	}

	/**
	 * Packs the banker-drag bet as [playType, multiplier, banker count, drag count, blue count,
	 * bankers..., drags..., blues...] after sorting each array. Does nothing while any of the
	 * three arrays is null.
	 */
	private void buildDanHistory() {
		if ((redPicks == null) || (bluePicks == null) || (dragPicks == null)) {
			return;
		}

		redPicks = sortAscending(redPicks);
		dragPicks = sortAscending(dragPicks);
		bluePicks = sortAscending(bluePicks);

		// Five header slots: 2 bankers, 5 drags and 1 blue give 13 elements.
		int[] combo = new int[redPicks.length + bluePicks.length + dragPicks.length + 5];

		for (int i = 0;i < combo.length;i++) {
			if (i == 0) {
				combo[i] = playType;
			} else if (i == 1) {
				combo[i] = multiplier;
			} else if (i == 2) {
				combo[i] = redPicks.length;
			} else if (i == 3) {
				combo[i] = dragPicks.length;
			} else if (i == 4) {
				combo[i] = bluePicks.length;
			} else if ((i > 4) && (i < redPicks.length + 5)) {
				combo[i] = redPicks[(i - 5)];
			} else if ((i >= redPicks.length + 5) && (i < redPicks.length + dragPicks.length + 5)) {
				combo[i] = dragPicks[(i - redPicks.length - 5)];
			} else if ((i >= redPicks.length + dragPicks.length + 5) && (i < redPicks.length + dragPicks.length + bluePicks.length + 5)) {
				combo[i] = bluePicks[(i - redPicks.length - dragPicks.length - 5)];
			}
		}

		history.removeAllElements();
		history.addElement(combo);
	}

	/**
	 * Returns a copy one element longer ending in 0, or {0} for null. Callers then write the new
	 * number into the first 0 slot.
	 */
	private static int[] growArray(int[] arr) {
		int[] counter = arr;
		if (arr == null) {
			counter = new int[1];
			counter[0] = 0;
		} else {
			int[] temp = new int[counter.length];

			System.arraycopy(counter, 0, temp, 0, counter.length);

			counter = new int[temp.length + 1];

			System.arraycopy(temp, 0, counter, 0, temp.length);

			counter[temp.length] = 0;
		}

		return counter;
	}

	/**
	 * Returns a copy without the given slot. It returns null for null input, for a one-element
	 * array and for an index outside the array, and callers treat null as empty.
	 */
	private static int[] removeAt(int[] arr, int index) {
		int[] counter = arr;
		if (arr == null) {
			return counter;
		}

		int[] temp = new int[counter.length];
		System.arraycopy(counter, 0, temp, 0, counter.length);

		counter = null;

		// For a one-element array the result stays null, so removing the last pick empties the
		// array.
		if ((temp.length != 1) && (index < temp.length) && (index >= 0)) {
			counter = new int[temp.length - 1];
			for (int i = 0;i < counter.length;i++)
				if (i < index) {
					counter[i] = temp[i];
				} else {
					counter[i] = temp[(i + 1)];
				}
		}

		return counter;
	}

	/**
	 * Exchange sort in place; the returned reference is the argument itself, so callers that
	 * assign the result keep the same array.
	 */
	private static int[] sortAscending(int[] arr) {
		int[] counter = arr;
		for (int i = 0;i < counter.length;i++) {
			for (int j = i + 1;j < counter.length;j++) {
				if (counter[i] > counter[j]) {
					int temp = counter[i];
					counter[i] = counter[j];
					counter[j] = temp;
				}
			}
		}
		return counter;
	}

	/**
	 * Fills count slots from LotteryTicketUtil.randomInt(1, max) made non-negative. A slot is
	 * drawn again whenever it repeats an earlier one, so the loop only ends once count distinct
	 * values are found.
	 */
	private static int[] randomDistinct(int count, int min, int max) {
		int[] pool = new int[count];
		for (int i = 0;i < pool.length;i++) {
			pool[i] = Math.abs(LotteryTicketUtil.randomInt(1, max));
			for (int j = 0;j < i;j++)
				if (pool[i] == pool[j]) {
					// Stepping i back makes the for loop draw this slot again.
					i--;
					break;
				}
		}
		return pool;
	}

	/**
	 * Returns n(n-1)...(n-r+1) / r!, the number of ways to choose r of n. Worked: combinations(6,
	 * 7) = 5040 / 720 = 7 and combinations(1, 3) = 3. When 0 <= n < r a factor of 0 makes it 0,
	 * and r of 0 or less gives 1.
	 */
	private long combinations(int r, int n) {
		long numerator = 1L;
		for (int i = 0;i < r;i++) {
			numerator *= n;
			n--;
		}
		long denominator = 1L;
		for (long k = 1L;k <= r;k += 1L) {
			denominator *= k;
		}
		return numerator / denominator;
	}

	/**
	 * Drops every image and sprite reference, including the static soft key images, before the
	 * menu hands over to the parent.
	 */
	public final void releaseImages() {
		if (ssqSprite != null) ssqSprite = null;
		if (ballSprite != null) ballSprite = null;
		if (bgImage != null) bgImage = null;
		if (selectBg != null) selectBg = null;
		if (redBall != null) redBall = null;
		if (blueBall != null) blueBall = null;
		if (numberImage != null) numberImage = null;
		if (selectFrame != null) selectFrame = null;
		if (yellowBall != null) yellowBall = null;
		if (ss1Image != null) ss1Image = null;
		if (ss2Image != null) ss2Image = null;
		if (choiceBg != null) choiceBg = null;
		if (sureImage != null) sureImage = null;
		if (backImage != null) backImage = null;
		if (tsImage != null) tsImage = null;
		if (ssqImage != null) ssqImage = null;
		if (titleSel != null) titleSel = null;
	}

	/**
	 * Per-frame step, dispatched on sceneState like paint. Touch is turned into cursor moves and a
	 * raised key flag before the key checks, so a tap and a key press take the same path. Each
	 * branch that acts clears the key flags so one press acts once.
	 */
	public final void handleInput() {
		switch (sceneState) {
			case 0:
				// The splash only advances its animation and moves to the menu when it finishes.
				if (ssqSprite != null) {
					ssqSprite.update();
					if (ssqSprite.finished) {
						setState((byte) 2);

					}
				}
				return;
			case 1:
				handleErrorInput();
				return;
			case 2:
				// Ticker text keeps scrolling while the menu shows.
				MainCanvas.scrollTicker();

				// A tap on an entry selects it and raises cancelKey, so the branch at the end of
				// this case enters the mode in the same frame.
				if (parentCanvas.touchPending) {
					for (int i = 0;i < 3;i++) {
						// Touch cells are 50 pixels apart vertically, as the menu rows are drawn,
						// the left column at x=4 and the right at x=124. i<<1 turns a row into the
						// even, left-column menu index.
						if (MainCanvas.isInRegion(4, 86 + i * 50, 100, 26)) {
							menuCursor = (i << 1);
							MainCanvas.cancelKey = true;
						} else if (MainCanvas.isInRegion(124, 86 + i * 50, 100, 26)) {
							menuCursor = (i << 1) + 1;
							MainCanvas.cancelKey = true;
						}
					}
					// The touch is consumed whether or not it hit an entry.
					parentCanvas.touchPending = false;
				}

				// OK leaves this screen: the images are released and the parent is asked to switch
				// to state 3.
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					releaseImages();
					parentCanvas.suppressPaint = false;
					parentCanvas.switchState(3);
					return;
				}

				// Right and left swap the left and right entries of the same row. Once one check
				// changes the cursor, the later checks do not match, because each covers a
				// different pair.
				if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					if ((menuCursor == 0) || (menuCursor == 1)) {
						if (++menuCursor > 1) {
							menuCursor = 0;
						}
					}
					if ((menuCursor == 2) || (menuCursor == 3)) {
						if (++menuCursor > 3) {
							menuCursor = 2;
						}
					}
					if ((menuCursor == 4) || (menuCursor == 5))
						if (++menuCursor > 5) {
							menuCursor = 4;
						}

				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					if (menuCursor % 2 == 0)
						if ((menuCursor += 2) > 4) {
							menuCursor = 0;
						}
					if (menuCursor % 2 == 1)
						if ((menuCursor += 2) > 5) {
							menuCursor = 1;
						}
				} else if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					if ((menuCursor == 0) || (menuCursor == 1)) {
						if (--menuCursor < 0) {
							menuCursor = 1;
						}
					}
					if ((menuCursor == 2) || (menuCursor == 3)) {
						if (--menuCursor < 2) {
							menuCursor = 3;
						}
					}
					if ((menuCursor == 4) || (menuCursor == 5))
						if (--menuCursor < 4) {
							menuCursor = 5;
						}
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					if (menuCursor % 2 == 0)
						if ((menuCursor -= 2) < 0) {
							menuCursor = 4;
						}
					if (menuCursor % 2 == 1)
						if ((menuCursor -= 2) <= 0) {
							menuCursor = 5;
						}
				} else if ((MainCanvas.cancelKey) || (MainCanvas.selectKey)) {
					MainCanvas.clearKeyFlags();
					gameMode = menuCursor;
					columnCursor = 0;
					rowCursor = 0;
					subMode = 0;
					multiplier = 1;
					for (int i = 0;i < currentPicks.length;i++) {
						currentPicks[i] = 0;
					}
					setState((byte) 4);

				}

				return;
			case 3:
				if (parentCanvas.touchPending) {
					handleRulesTouch();
				}
				handleRulesInput();
				break;
			case 4:
				// The animation advances each frame. Its end closes the overlay and resets
				// loopCount so it can play again.
				if (overlayOpen) {
					if (ballSprite != null) {
						ballSprite.update();

						if (ballSprite.finished) {
							overlayOpen = false;
							// With autoPick, the end of the animation produces the random single
							// rows: one row and totalCost 1, or with quickPick five rows and
							// totalCost 5.
							ballSprite.loopCount = 0;

							if (autoPick) {
								if (!quickPick) {
									//普通单式机选
									int i;
									// Six distinct reds, each slot drawn again on a repeat, then
									// one blue; appendTicketRow sorts the reds and adds the row.
									for (i = 0;i < 6;i++) {
										currentPicks[i] = Math.abs(LotteryTicketUtil.randomInt(1, 32));
										for (int j = 0;j < i;j++)
											if (currentPicks[i] == currentPicks[j]) {
												i--;
												break;
											}
									}
									currentPicks[6] = Math.abs(LotteryTicketUtil.randomInt(1, 16));
									totalCost = 1L;
									appendTicketRow();
								} else {
									//快速单式机选
									for (int i = 0;i < 5;i++) {
										for (int j = 0;j < 6;j++) {
											currentPicks[j] = Math.abs(LotteryTicketUtil.randomInt(1, 32));
											for (int k = 0;k < j;k++)
												if (currentPicks[j] == currentPicks[k]) {
													j--;
													break;
												}
										}
										// Each of the five rows is drawn the same way and appended
										// before the next.
										currentPicks[6] = Math.abs(LotteryTicketUtil.randomInt(1, 16));
										appendTicketRow();
									}
									totalCost = 5L;
								}
							}
						}
					}
				}
				// Key dispatch runs even in the frame where the animation ended.
				switch (gameMode) {
					case 0:
						// Touch comes first, so the selectKey or cursor it sets is handled by the
						// key checks below in the same frame.
						if (parentCanvas.touchPending) {
							handleTicketListTouch();
							parentCanvas.touchPending = false;
						}

						// Mode 0 acts only on page 0. Its popup offers 0 back to the menu, 1
						// redraw the row under the cursor, 2 five new random rows and 3 the rules
						// page; OK closes it and restores the right soft key.
						if (subMode == 0) {
							if (popupOpen) {
								if (MainCanvas.okKey) {
									MainCanvas.clearKeyFlags();
									popupOpen = false;
									backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
								} else if (MainCanvas.downKey) {
									MainCanvas.clearKeyFlags();
									popupCursor++;
									if (popupCursor > popupItems.length - 1)
										popupCursor = 0;
								} else if (MainCanvas.upKey) {
									MainCanvas.clearKeyFlags();
									popupCursor--;
									if (popupCursor < 0)
										popupCursor = popupItems.length - 1;
								} else if (MainCanvas.selectKey) {
									MainCanvas.clearKeyFlags();
									// popupCursor is the position in popupItems, and mode 0 uses
									// all four entries.
									switch (popupCursor) {
										case 0:
											setState((byte) 2);
											break;
										case 1:
											int j;
											// A new random row for the cursor row, reds sorted
											// before the copy so the list shows them in order.
											for (j = 0;j < 6;j++) {
												currentPicks[j] = Math.abs(LotteryTicketUtil.randomInt(1, 32));
												for (int k = 0;k < j;k++)
													if (currentPicks[j] == currentPicks[k]) {
														j--;
														break;
													}
											}

											// Only the six reds are sorted; slot 6 is filled with
											// the new blue right after.
											int[] part = new int[currentPicks.length - 1];
											System.arraycopy(currentPicks, 0, part, 0, currentPicks.length - 1);
											int[] sortedPart = sortAscending(part);
											System.arraycopy(sortedPart, 0, this.currentPicks, 0, sortedPart.length);
											currentPicks[6] = Math.abs(LotteryTicketUtil.randomInt(1, 16));

											// Overwrites the row under the cursor in place, so the
											// bet count does not change. On the bet bar fields the
											// cursor is past the rows and no row is overwritten.
											if (ticketRows != null && rowCursor < ticketRows.length)
												for (j = 0;j < 7;j++) {
													ticketRows[rowCursor][j] = currentPicks[j];
												}
											// overlayOpen replays the animation; with autoPick
											// cleared, its end adds no rows.
											quickPick = false;
											autoPick = false;
											overlayOpen = true;
											backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
											subMode = 0;
											break;
										case 2:
											// Clears everything and sets quickPick with autoPick,
											// so the end of the animation appends five rows and
											// sets totalCost to 5.
											multiplier = 1;
											trailingIssues = 1;
											totalCost = 0L;

											for (j = 0;j < currentPicks.length;j++) {
												currentPicks[j] = 0;
											}
											quickPick = true;
											autoPick = true;
											overlayOpen = true;
											rowCursor = 0;
											ticketRows = null;
											backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
											subMode = 0;
											break;
										case 3:
											// returnState is saved so handleRulesInput can come
											// back to this mode.
											returnState = sceneState;
											setState((byte) 3);
											break;
									}

									// The popup closes after any choice.
									popupOpen = false;
								}
							} else {

								// OK submits the single rows; submitBet does nothing while
								// ticketRows is null.
								if (MainCanvas.okKey) {
									MainCanvas.clearKeyFlags();
									submitBet(0);
									return;
								}
								// The cancel key opens the popup and shows the cancel image on the
								// right soft key.
								if (MainCanvas.cancelKey) {
									MainCanvas.clearKeyFlags();
									popupCursor = 0;
									backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
									popupOpen = true;
									popupCursor = 0;
								} else if ((MainCanvas.downKey) || (MainCanvas.rightKey)) {
									MainCanvas.clearKeyFlags();
									// The cursor runs over the list rows 0..k, then k+1
									// (multiplier) and k+2 (trailing issues), then wraps. k is the
									// last row index capped at 5, or 0 with no rows. Worked: with
									// 3 rows k = 2, so rowCursor 3 focuses the multiplier and 5
									// wraps to 0.
									rowCursor++;
									int k = 0;
									if (ticketRows != null) {
										k = 5 >= ticketRows.length - 1 ? ticketRows.length - 1 : 5;
									}
									if (rowCursor > k + 2) {
										rowCursor = 0;
									}
									if (rowCursor == k + 1) {
										inputField = 0;
									} else if (rowCursor == k + 2) {
										inputField = 1;
									} else {
										inputField = -1;
									}

								} else if ((MainCanvas.upKey) || (MainCanvas.leftKey)) {
									MainCanvas.clearKeyFlags();
									rowCursor--;
									// Same bounds going up: below 0 wraps to the trailing-issues
									// field.
									int k = ticketRows == null ? 0 : 5 >= ticketRows.length - 1 ? ticketRows.length - 1 : 5;
									if (rowCursor < 0) {
										rowCursor = k + 2;
									}
									if (rowCursor == k + 1) {
										inputField = 0;
									} else if (rowCursor == k + 2) {
										inputField = 1;
									} else {
										inputField = -1;
									}

								} else if (MainCanvas.selectKey) {
									MainCanvas.clearKeyFlags();
									// Select opens the number box only on the two bet bar fields;
									// on list rows it does nothing.
									int k = ticketRows == null ? 0 : 5 >= ticketRows.length - 1 ? ticketRows.length - 1 : 5;
									if ((rowCursor > k) && ((inputField == 0)
																	|| (inputField == 1))) {
										inputBox.setString("");
										iApp.display.setCurrent(inputBox);
									}
								}
							}

						}

						return;
					case 1:
						// Mode 1 touch covers the grid, the bet bar and the list page.
						if (parentCanvas.touchPending) {
							handleSingleTouch();

							parentCanvas.touchPending = false;
						}
						handleSingleInput();
						return;

					case 2:
						if (parentCanvas.touchPending) {

							handleFixedTouch();

							parentCanvas.touchPending = false;
						}
						handleFixedInput();
						return;
					// Mode 3 shares mode 1's touch layout because both draw the grid in the same
					// places; an open popup takes the tap instead.
					case 3:
						if (parentCanvas.touchPending) {
							if (popupOpen) {
								selectPopupItem();
							} else {
								handleSingleTouch();
							}
							parentCanvas.touchPending = false;
						}
						handleRedBlueInput();
						return;
					// handleRedBlueTouch holds the three count boxes of mode 4.
					case 4:
						if (parentCanvas.touchPending) {

							handleRedBlueTouch();

							parentCanvas.touchPending = false;
						}
						handleDanInput();
						return;
					// Mode 5 has its own touch layout because its grids scroll.
					case 5:
						if (parentCanvas.touchPending) {

							handleDanTuoTouch();

							parentCanvas.touchPending = false;
						}
						handleDanTuoInput();
						return;
					// Rules panel mode steps its page like the rules scene.
					case 6:
						handleRulesInput();
				}
				return;
		}
	}

	/**
	 * Mode 1. Page 0 is the grid: rowCursor 0 to 3 are red rows, 4 and 5 blue rows, 6 the
	 * multiplier and 7 trailing issues. Select toggles the number under the cursor. OK checks that
	 * six reds and a blue are set and submits them as one single row. Page 1 is the list that
	 * quick pick fills and works like mode 0.
	 */
	private void handleSingleInput() {
		if (subMode == 0) {
			if (!popupOpen) {
				// The cancel key opens the popup; the grid keys are ignored until it closes.
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					popupCursor = 0;
					backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					popupOpen = true;
					popupCursor = 0;
				} else if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					// An empty red slot reads as 0, so this catches fewer than six reds.
					if (containsPick(0)) {
						messageText = "红球不全！";
						returnState = sceneState;
						setState((byte) 1);
					} else if (currentPicks[6] == 0) {
						messageText = "没选蓝球！";
						returnState = sceneState;
						setState((byte) 1);
					} else {
						// Guards a multiplier of 0, the field's value before any mode entry.
						if (multiplier == 0)
							multiplier = 1;
						// The grid's picks replace any list: ticketRows becomes one row, and
						// totalCost becomes its count, 1.
						ticketRows = null;
						appendTicketRow();
						ticketRows[ticketRows.length - 1][7] = 1;
						totalCost = 0L;
						for (int j = 0;j < ticketRows.length;j++) {
							totalCost += ticketRows[j][7];
						}
						columnCursor = 0;
						rowCursor = 0;
						sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
						submitBet(0);
					}
				} else if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					// Left wraps to the last ball of the previous row: red rows hold 10, row 3
					// holds 3, row 4 (first blue) 10 and row 5 six. From red 1, and from the
					// multiplier field, it goes to blue 16 at row 5, column 5.
					columnCursor--;
					if (((rowCursor > 0) && (rowCursor < 4)) || (rowCursor == 5)) {
						if (columnCursor < 0) {
							columnCursor = 9;
							rowCursor--;
						}
					} else if (rowCursor == 4) {
						if (columnCursor < 0) {
							columnCursor = 2;
							rowCursor--;
						}
					} else if (rowCursor == 0) {
						if (columnCursor < 0) {
							columnCursor = 5;
							rowCursor = 5;
						}
					} else if ((rowCursor == 6)&&
								(columnCursor < 0)) {
						columnCursor = 5;
						rowCursor = 5;
					}

				} else if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					// Right moves on to the next row at a row's end: after red 33 comes blue 1,
					// after blue 16 comes red 1, and the multiplier field also jumps back to red
					// 1.
					columnCursor++;
					if ((rowCursor >= 3) && (rowCursor != 4)) {
						if (rowCursor == 3) {
							if (columnCursor > 2) {
								columnCursor = 0;
								rowCursor++;
							}
						} else if (rowCursor == 5) {
							if (columnCursor > 5) {
								columnCursor = 0;
								rowCursor = 0;
							}
						} else if ((rowCursor == 6) && (columnCursor > 0)) {
							columnCursor = 0;
							rowCursor = 0;
						}
					} else if (columnCursor > 9) {
						columnCursor = 0;
						rowCursor++;
					}

				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					// Up from the first red row wraps to the trailing-issues field at column 0.
					// Entering row 3 clamps the column to its last ball, 2. inputField then
					// follows rowCursor 6 and 7.
					rowCursor--;
					if (rowCursor < 0) {
						rowCursor = 7;
						if (columnCursor > 0) {
							columnCursor = 0;
						}
					}
					else if (rowCursor == 3) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					if (rowCursor == 7) {
						inputField = 1;
					}
					else if (rowCursor == 6) {
						inputField = 0;
					}
					else {
						inputField = -1;
					}
				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					// Down past row 7 wraps to red 1. Entering row 5 from column 6 or more puts
					// the cursor on column 2, and entering row 6 resets the column.
					rowCursor++;
					if (rowCursor > 7) {
						rowCursor = 0;
						columnCursor = 0;
					}
					else if (rowCursor == 3) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					else if (rowCursor == 5) {
						if (columnCursor > 5) {

							columnCursor = 2;
						}
					}
					else if (rowCursor == 6) {
						columnCursor = 0;
					}
					if (rowCursor == 6){
						inputField = 0;
					}
					else if (rowCursor == 7){
						inputField = 1;
					}
					else{
						inputField = -1;
					}

				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					int j;
					// Red toggle for number row*10 + column + 1: an existing pick is cleared;
					// otherwise the number fills the first empty slot, and with six reds already
					// set nothing changes.
					if (rowCursor <= 3) {
						int k = 0;
						for (j = 0;j < currentPicks.length - 1;j++) {
							if (currentPicks[j] == rowCursor * 10 + columnCursor + 1) {
								currentPicks[j] = 0;
								k = 1;
								break;
						}
					   }
					 if (k == 0) {
							for (j = 0;j < currentPicks.length - 1;j++) {
								if (currentPicks[j] == 0) {
									currentPicks[j] = (rowCursor * 10 + columnCursor + 1);
									break;
								}
							}
					 }
					} else if ((rowCursor > 3) && (rowCursor <= 5)) {
						// Blue toggle: slot 6 holds one blue, so choosing another replaces it.
						if (currentPicks[6] == (rowCursor - 4) * 10 + columnCursor + 1) {
							currentPicks[6] = 0;
						} else {
							currentPicks[6] = ((rowCursor - 4) * 10 + columnCursor + 1);
						}
					} else {
						// Rows 6 and 7 open the box for the bet bar field named by inputField.
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
				   }
					// One bet once all seven slots are filled, otherwise none.
					if (containsValue(currentPicks, 0))
						totalCost = 0L;
					else {
						totalCost = 1L;
					}
				}
			}
			else {
				// Popup on the grid page; OK closes it without a choice.
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					popupOpen = false;
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					popupCursor++;
					if (popupCursor > popupItems.length - 1)
						popupCursor = 0;
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					popupCursor--;
					if (popupCursor < 0)
						popupCursor = popupItems.length - 1;
				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Popup choices on the grid page: 0 menu, 1 clear the grid, 2 five random rows
					// shown on page 1, 3 rules.
					switch (popupCursor) {
						case 0:
							setState((byte) 2);
							break;
						case 1:
							// Clearing also empties the list and resets the bet bar, keeping the
							// grid page.
							multiplier = 1;
							trailingIssues = 1;
							totalCost = 0L;
							for (int j = 0;j < currentPicks.length;j++)
								currentPicks[j] = 0;
							columnCursor = 0;
							rowCursor = 0;
							quickPick = false;
							autoPick = false;
							overlayOpen = false;
							ticketRows = null;
							rowCursor = 0;
							backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							subMode = 0;
							break;
						case 2:
							multiplier = 1;
							trailingIssues = 1;
							totalCost = 0L;

							for (int j = 0;j < currentPicks.length;j++) {
								currentPicks[j] = 0;
							}
							// Five random rows come from the end of the animation, and subMode 1
							// shows them as a list.
							quickPick = true;
							autoPick = true;
							overlayOpen = true;
							rowCursor = 0;
							ticketRows = null;
							backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							subMode = 1;
							break;
						case 3:
							returnState = sceneState;
							setState((byte) 3);
					}
					popupOpen = false;
				}
			}
		}
		else if (subMode == 1) {
			// List page: the same cursor rules as mode 0.
			if (!popupOpen) {
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					submitBet(0);
					return;
				}
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					popupCursor = 0;
					backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					popupOpen = true;
					popupCursor = 0;
				}
				else if ((MainCanvas.downKey) || (MainCanvas.rightKey)) {
					MainCanvas.clearKeyFlags();
					rowCursor++;
					int k = ticketRows == null ? 0 : 5 >= ticketRows.length - 1 ? ticketRows.length - 1 : 5;
					if (rowCursor > k + 2) {
						rowCursor = 0;
					}
					if (rowCursor == k + 1){
						inputField = 0;
					}
					else if (rowCursor == k + 2){
						inputField = 1;
					}
					else{
						inputField = -1;
					}

				}
				else if ((MainCanvas.upKey) || (MainCanvas.leftKey)) {
					MainCanvas.clearKeyFlags();
					rowCursor--;
					int k = ticketRows == null ? 0 : 5 >= ticketRows.length - 1 ? ticketRows.length - 1 : 5;
					if (rowCursor < 0) {
						rowCursor = k + 2;
					}
					if (rowCursor == k + 1){
						inputField = 0;
					}
					else if (rowCursor == k + 2){
						inputField = 1;
					}
					else{
						inputField = -1;
					}

				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					int k = ticketRows == null ? 0 : 5 >= ticketRows.length - 1 ? ticketRows.length - 1 : 5;
					if ((rowCursor > k) && ((this.inputField == 0)
													|| (this.inputField == 1))) {
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					}
				}

			}
			else {
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					popupOpen = false;
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					popupCursor++;
					if (popupCursor > popupItems.length - 1)
						popupCursor = 0;
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					popupCursor--;
					if (popupCursor < 0)
						popupCursor = popupItems.length - 1;

				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					switch (popupCursor) {
						// Popup choices on the list page: 0 back to an empty grid, 1 redraw the
						// row under the cursor, 2 replace the list with five random rows, 3 rules.
						case 0:
							for (int j = 0;j < currentPicks.length;j++)
								currentPicks[j] = 0;
							backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							subMode = 0;
							break;
						case 1:
							int j;
							for (j = 0;j < 6;j++) {
								currentPicks[j] = Math.abs(LotteryTicketUtil.randomInt(1, 32));
								for (int k = 0;k < j;k++)
									if (currentPicks[j] == currentPicks[k]) {
										j--;
										break;
									}
							}

							// Only the reds are sorted before the new blue is drawn, as in mode 0.
							int[] part = new int[currentPicks.length - 1];
							System.arraycopy(currentPicks, 0, part, 0, currentPicks.length - 1);
							int[] sortedPart = sortAscending(part);

							System.arraycopy(sortedPart, 0, this.currentPicks, 0, sortedPart.length);

							currentPicks[6] = Math.abs(LotteryTicketUtil.randomInt(1, 16));

							// The row under the cursor. On the bet bar fields there is none.
							if (ticketRows != null && rowCursor < ticketRows.length)
								for (j = 0;j < 7;j++) {
									ticketRows[rowCursor][j] = currentPicks[j];
								}
							quickPick = false;
							autoPick = false;
							overlayOpen = true;
							backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							subMode = 1;
							break;
						case 2:
							multiplier = 1;
							trailingIssues = 1;
							totalCost = 0L;
							for (j = 0;j < currentPicks.length;j++) {
								currentPicks[j] = 0;
							}
							quickPick = true;
							autoPick = true;
							overlayOpen = true;
							ticketRows = null;
							rowCursor = 0;
							backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							subMode = 1;
							break;
						case 3:
							returnState = sceneState;
							setState((byte) 3);
							break;
					}
					popupOpen = false;
				}
			}
		}
	}

	/**
	 * Mode 2. On page 0, up and down pick the red or blue count box, select opens the box, and the
	 * cancel key validates the counts, fills them with random numbers and moves to page 1; OK
	 * returns to the menu. On page 1, OK submits and up and down move between the two bet bar
	 * fields.
	 */
	private void handleFixedInput() {
		switch (subMode) {
			case 0:
				// Two boxes, so the cursor wraps between 0 and 1.
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					rowCursor--;
					if (rowCursor < 0)
						rowCursor = 1;
				}
				else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					rowCursor++;
					if (rowCursor > 1)
						rowCursor = 0;
				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// The typed count goes to the box under rowCursor in commandAction.
					if ((rowCursor == 0) || (rowCursor == 1)) {
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					}
				} else if (MainCanvas.cancelKey) {
					// The cursor is reset first so loadHistoryEntry below reads entry 0.
					MainCanvas.clearKeyFlags();
					columnCursor = 0;
					rowCursor = 0;
					// Both counts come from commandAction, which sizes redPicks and bluePicks; a
					// count of 0 means that box was never filled.
					if ((redCount != 0) && (blueCount != 0)) {
						// Several blues (2 to 16) need 6 to 20 reds: six reds make PLAY_ONE and 7
						// to 20 make PLAY_TWO.
						if (bluePicks.length > 1) {
							if (bluePicks.length < 17) {
								if (redPicks.length < 6) {
									messageText = "缺少红球！";
									returnState = sceneState;
									setState((byte) 1);
									return;
								}
								if (redPicks.length > 20) {
									messageText = "红球超过20个！";
									returnState = sceneState;
									setState((byte) 1);
									return;
								}
								// Six reds with several blues: one bet per blue.
								if (redPicks.length == 6) {
									playType = PLAY_ONE;
									// m is how many times to generate: with quickPick, 5 minus the
									// history size; otherwise once. Each pass replaces the one
									// history entry, so only the last draw remains.
									int m = 0;
									if (quickPick) {
										if (5 > history.size()) {
											m = 5 - history.size();
										}
										quickPick = false;
									} else {
										m = 1;
									}
									for (int i = 0;i < m;i++) {
										// Fresh random numbers of the same counts; the arrays'
										// lengths carry the counts.
										redPicks = randomDistinct(redPicks.length, 1, 32);
										bluePicks = randomDistinct(bluePicks.length, 1, 16);
										computeSingleCost();
										// Over 50000 bets, 100000 in money at two per bet, the
										// draw is not stored and a message shows instead.
										if (totalCost > 50000L) {
											break;
										}
										buildSingleHistory();
										overlayOpen = true;
									}

									// totalCost still holds the last pass's count, so the same
									// test tells whether the loop stopped early.
									if (totalCost > 50000L) {
										messageText = "钱数超过100000元";
										returnState = sceneState;
										setState((byte) 1);
									} else {
										// columnCursor and rowCursor are 0, so entry 0 is loaded
										// back into redPicks and bluePicks and its multiplier is
										// read.
										loadHistoryEntry();
										subMode = 1;
										rowCursor = 0;
										// The multiplier comes from the entry, which
										// buildSingleHistory took from the current multiplier.
										multiplier = ((int[])history.elementAt(columnCursor + rowCursor))[1];
										computeSingleCost();
										sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
										backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
									}
								} else if ((redPicks.length > 20) || (redPicks.length <= 6)) {
								} else {
									// Seven to twenty reds with several blues.
									playType = PLAY_TWO;
									int m = 0;
									if (quickPick) {
										if (5 > history.size()) {
											m = 5 - history.size();
										}
										quickPick = false;
									} else {
										m = 1;
									}

									for (int i = 0;i < m;i++) {
										redPicks = randomDistinct(redPicks.length, 1, 32);
										bluePicks = randomDistinct(bluePicks.length, 1, 16);
										computeSingleCost();
										if (totalCost > 50000L) {
											break;
										}
										buildSingleHistory();
										overlayOpen = true;
									}

									if (totalCost > 50000L) {
										messageText = "钱数超过100000元";
										returnState = sceneState;
										setState((byte) 1);
									} else {
										loadHistoryEntry();

										subMode = 1;
										rowCursor = 0;
										multiplier = ((int[])history.elementAt(columnCursor + rowCursor))[1];
										computeSingleCost();
										sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
										backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
									}

								}
							} else {
								messageText = "蓝球超过16个！";
								returnState = sceneState;
								setState((byte) 1);
								return;
							}
						} else if (bluePicks.length == 1) {
							if (redPicks.length < 7) {
								messageText = "缺少红球！";
								returnState = sceneState;
								setState((byte) 1);
								return;
							}
							if (redPicks.length > 20) {
								messageText = "红球超过20个！";
								returnState = sceneState;
								setState((byte) 1);
								return;
							}
							// With one blue the bet count is the number of six-red sets: 8 reds
							// give 28.
							playType = PLAY_PLAIN;
							int m = 0;
							if (quickPick) {
								if (5 > history.size()) {
									m = 5 - history.size();
								}
								quickPick = false;
							} else {
								m = 1;
							}

							for (int i = 0;i < m;i++) {
								redPicks = randomDistinct(redPicks.length, 1, 32);
								bluePicks = randomDistinct(bluePicks.length, 1, 16);
								computeSingleCost();
								if (totalCost > 50000L) {
									break;
								}
								buildSingleHistory();
								overlayOpen = true;
							}
							if (totalCost > 50000L) {
								messageText = "钱数超过100000元";
								returnState = sceneState;
								setState((byte) 1);
							} else {
								loadHistoryEntry();

								subMode = 1;
								rowCursor = 0;
								multiplier = ((int[])history.elementAt(columnCursor + rowCursor))[1];
								computeSingleCost();
								sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
								backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							}
						}
						else if (bluePicks.length <= 0) {
							// No blues.
							messageText = "缺少蓝球！";
							returnState = sceneState;
							setState((byte) 1);
							return;
						}

					} else {
						// Either count is still 0.
						messageText = "选球个数不能为零";
						returnState = sceneState;
						setState((byte) 1);
						return;
					}
				} else if (MainCanvas.okKey) {
					// OK on the count page leaves for the menu.
					MainCanvas.clearKeyFlags();
					setState((byte) 2);
				}
				return;
			case 1:
				// Review page: only the bet bar fields take focus.
				if (!popupOpen) {

					if (MainCanvas.okKey) {
						MainCanvas.clearKeyFlags();
						submitBet(1);
						return;
					}
					if (MainCanvas.cancelKey) {
						MainCanvas.clearKeyFlags();
						popupCursor = 0;
						backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
						popupOpen = true;
						popupCursor = 0;
					} else if (MainCanvas.downKey) {
						MainCanvas.clearKeyFlags();
						// Down and up cycle between the two bet bar fields.
						inputField++;
						if (inputField > 1)
							inputField = 0;
					} else if (MainCanvas.upKey) {
						MainCanvas.clearKeyFlags();
						inputField--;
						if (inputField < 0)
							inputField = 1;
					} else if (MainCanvas.selectKey) {
						MainCanvas.clearKeyFlags();
						if ((inputField == 0) || (inputField == 1)) {
							inputBox.setString("");
							iApp.display.setCurrent(inputBox);
						}
					}
				} else if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					popupOpen = false;
				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					popupCursor++;
					if (popupCursor > popupItems.length - 1)
						popupCursor = 0;
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					popupCursor--;
					if (popupCursor < 0)
						popupCursor = popupItems.length - 1;
				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Popup: 0 menu, 1 back to the count page with the bet bar reset, 2 rules.
					// Position 2 shows band 3 of the popup image.
					switch (popupCursor) {
						case 0:
							setState((byte) 2);
							break;
						case 1:
							multiplier = 1;
							trailingIssues = 1;
							totalCost = 0L;
							// Back on the counts page, where a typed value is a count, not a
							// bet bar field.
							inputField = -1;

							columnCursor = 0;
							rowCursor = 0;
							quickPick = false;
							autoPick = false;
							overlayOpen = false;
							sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							backImage = LotteryTicketUtil.loadImage("/newres/back.png");
							subMode = 0;
							break;
						case 2:
							returnState = sceneState;
							setState((byte) 3);
							break;
					}
					popupOpen = false;
				}
		}
	}

	/**
	 * Mode 3. The grid and cursor work as in mode 1, but picks toggle in and out of redPicks and
	 * bluePicks of any length. Every toggle refreshes the counts and the bet count, and undoes the
	 * addition if it passes 50000. OK checks the counts, packs the bet into history and submits it
	 * as a multiple bet.
	 */
	private void handleRedBlueInput() {
		if (subMode == 0) {
			if (!popupOpen) {

				// The cancel key opens the popup with the cancel image on the right soft key.
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					popupOpen = true;
					popupCursor = 0;
					backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
				} else if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					// Several blues need 6 or more reds (six makes PLAY_ONE, 7 to 20 PLAY_TWO);
					// one blue needs 7 or more and makes PLAY_PLAIN.
					if (blueCount > 1) {
						if (blueCount < 17) {
							if (redCount < 6) {
								messageText = "缺少红球！";
								returnState = sceneState;
								setState((byte) 1);
							} else if (redCount == 6) {
								playType = PLAY_ONE;
								// A single pass; the loop body runs once.
								for (int m = 0;m <= 0;m++) {

									computeSingleCost();
									if (totalCost > 50000L) {
										break;
									}
									buildSingleHistory();
								}
								if (totalCost > 50000L) {
									messageText = "钱数超过100000元";
									returnState = sceneState;
									setState((byte) 1);
									return;
								}
								totalCost = 0L;
								// Bet count recomputed from the stored entry: combinations(6,
								// reds) * blues. Worked: 8 reds and 3 blues give 28 * 3 = 84.
								for (int k = 0;k < history.size();k++) {
									totalCost += combinations(6, ((int[])history.elementAt(k))[2]) * combinations(1, ((int[])history.elementAt(k))[3]);
								}
								submitBet(1);
							} else if ((redCount > 20) || (redCount <= 6)) {
							} else {
								playType = PLAY_TWO;
								for (int m = 0;m <= 0;m++) {
									computeSingleCost();
									if (totalCost > 50000L) {
										break;
									}
									buildSingleHistory();
								}

								if (totalCost > 50000L) {
									messageText = "钱数超过100000元";
									returnState = sceneState;
									setState((byte) 1);
									return;
								}
								totalCost = 0L;
								for (int k = 0;k < history.size();k++)
									totalCost += combinations(6, ((int[])history.elementAt(k))[2]) * combinations(1, ((int[])history.elementAt(k))[3]);
								submitBet(1);
							}
						} else {
							messageText = "蓝球超过16个！";
							returnState = sceneState;
							setState((byte) 1);
						}
					} else if (blueCount == 1) {
						// One blue needs at least seven reds.
						if (redCount < 7) {
							messageText = "缺少红球！";
							returnState = sceneState;
							setState((byte) 1);
						} else {
							playType = PLAY_PLAIN;
							for (int m = 0;m <= 0;m++) {
								computeSingleCost();
								if (totalCost > 50000L) {
									break;
								}
								buildSingleHistory();
							}
							if (totalCost > 50000L) {
								messageText = "钱数超过100000元";
								returnState = sceneState;
								setState((byte) 1);
								return;
							}
							totalCost = 0L;
							for (int k = 0;k < history.size();k++) {
								totalCost += combinations(6, ((int[])history.elementAt(k))[2]) * combinations(1, ((int[])history.elementAt(k))[3]);
							}
							submitBet(1);
						}
					} else if (blueCount <= 0) {
						messageText = "缺少蓝球！";
						returnState = sceneState;
						setState((byte) 1);
					}
				} else if (MainCanvas.leftKey) {
					// Left, right, up and down follow the same grid rules as mode 1.
					MainCanvas.clearKeyFlags();
					columnCursor--;
					if (((rowCursor > 0) && (rowCursor < 4)) || (rowCursor == 5)) {
						if (columnCursor < 0) {
							columnCursor = 9;
							rowCursor--;
						}
					}
					else if (rowCursor == 4) {
						if (columnCursor < 0) {
							columnCursor = 2;
							rowCursor--;
						}
					}
					else if (rowCursor == 0) {
						if (columnCursor < 0) {
							columnCursor = 5;
							rowCursor = 5;
						}
					} else if ((rowCursor == 6)
									   && (columnCursor < 0)) {
						columnCursor = 5;
						rowCursor = 5;
					}
				} else if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					columnCursor++;
					if ((rowCursor >= 3) && (rowCursor != 4)) {
						if (rowCursor == 3) {
							if (columnCursor > 2) {
								columnCursor = 0;
								rowCursor++;
							}
						} else if (rowCursor == 5) {
							if (columnCursor > 5) {
								columnCursor = 0;
								rowCursor = 0;
							}
						} else if ((rowCursor == 6) && (columnCursor > 0)) {
							columnCursor = 0;
							rowCursor = 0;
						}
					} else if (columnCursor > 9) {
						columnCursor = 0;
						rowCursor++;
					}

				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					rowCursor--;
					if (rowCursor < 0) {
						rowCursor = 7;
						if (columnCursor > 0) {
							columnCursor = 0;
						}
					}
					else if (rowCursor == 3) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					if (rowCursor == 7) {
						inputField = 1;
					}
					else if (rowCursor == 6) {
						inputField = 0;
					}
					else {
						inputField = -1;
					}

				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					rowCursor++;
					if (rowCursor > 7) {
						rowCursor = 0;
						columnCursor = 0;
					}
					else if (rowCursor == 3) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					else if (rowCursor == 5) {
						if (columnCursor > 5) {
							columnCursor = 2;
						}
					}
					else if (rowCursor == 6) {
						columnCursor = 0;
					}
					if (rowCursor == 6){
						inputField = 0;
					}
					else if (rowCursor == 7){
						inputField = 1;
					}
					else{
						inputField = -1;
					}

				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Rows 0 to 3 toggle a red: an existing number is removed; otherwise the array
					// grows by one and the number fills the new 0 slot, and lastPick records it.
					if (rowCursor < 4) {
						if (redPicks == null) {
							redPicks = new int[1];
							redPicks[0] = 0;
							for (int j = 0;j < redPicks.length;j++)
								if (redPicks[j] == 0) {
									redPicks[j] = (rowCursor * 10 + columnCursor + 1);
									lastPick[0] = 0;
									lastPick[1] = j;
									break;
								}
						} else {
							// k records whether the number was found and removed.
							boolean k = false;
							int j;
							for (j = 0;j < redPicks.length;j++)
								if (redPicks[j] == rowCursor * 10 + columnCursor + 1) {
									redPicks = removeAt(redPicks, j);
									k = true;
									break;
								}
							if (!k) {
								redPicks = growArray(redPicks);
								for (j = 0;j < redPicks.length;j++) {
									if (redPicks[j] == 0) {
										redPicks[j] = (rowCursor * 10 + columnCursor + 1);
										lastPick[0] = 0;
										lastPick[1] = j;
										break;
									}
								}
							}
						}

					}
					else if (rowCursor < 6) {
						if (bluePicks == null) {
							bluePicks = new int[1];
							bluePicks[0] = 0;
							for (int j = 0;j < bluePicks.length;j++)
								if (bluePicks[j] == 0) {
									bluePicks[j] = ((rowCursor - 4) * 10 + columnCursor + 1);
									lastPick[0] = 1;
									lastPick[1] = j;
									break;
								}
						} else {
							boolean k = false;
							int j;
							for (j = 0;j < bluePicks.length;j++)
								if (bluePicks[j] == (rowCursor - 4) * 10 + columnCursor + 1) {
									bluePicks = removeAt(bluePicks, j);
									k = true;
									break;
								}
							if (!k) {
								// Blues grow only while there are fewer than 16. At 16 there is no
								// 0 slot, so a new number is not added.
								if (bluePicks.length < 16) {
									bluePicks = growArray(bluePicks);
								}
								for (j = 0;j < bluePicks.length;j++)
									if (bluePicks[j] == 0) {
										bluePicks[j] = ((rowCursor - 4) * 10 + columnCursor + 1);
										lastPick[0] = 1;
										lastPick[1] = j;
										break;
									}
							}
						}

					}
					else {
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					}
					// Counts are refreshed from the arrays before costing; removing the last
					// number leaves null, which counts as 0.
					if (redPicks != null)
						redCount = redPicks.length;
					else {
						redCount = 0;
					}
					if (bluePicks != null)
						blueCount = bluePicks.length;
					else {
						blueCount = 0;
					}
					computeSingleCost();
					// Only an addition can raise the bet count, so lastPick names the number to
					// take back. Worked: 15 reds with 16 blues give 5005 * 16 = 80080, so the 15th
					// red is removed, leaving 3003 * 16 = 48048.
					if (totalCost > 50000L) {
						if (lastPick[0] == 0)
							redPicks = removeAt(redPicks, lastPick[1]);
						else {
							bluePicks = removeAt(bluePicks, lastPick[1]);
						}

						if (redPicks != null)
							redCount = redPicks.length;
						else {
							redCount = 0;
						}
						if (bluePicks != null)
							blueCount = bluePicks.length;
						else {
							blueCount = 0;
						}
						computeSingleCost();
						messageText = "钱数超过100000元";
						returnState = sceneState;
						setState((byte) 1);
						return;
					}
				}
			}
			else {
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					popupOpen = false;
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");

				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					popupCursor++;
					if (popupCursor > popupItems.length - 1)
						 popupCursor = 0;
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					popupCursor--;
					if (popupCursor < 0)
						popupCursor = popupItems.length - 1;
				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Popup: 0 menu, 1 clear all picks, 2 rules.
					switch (popupCursor) {
						case 0:
							setState((byte) 2);
							break;
						case 1:
							bluePicks = null;
							redPicks = null;
							redCount = 0;
							blueCount = 0;
							columnCursor = 0;
							rowCursor = 0;
							subMode = 0;
							backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							break;
						case 2:
							returnState = sceneState;
							setState((byte) 3);
							break;
					}
					popupOpen = false;
				}
			}
		}
	}

	/**
	 * Mode 4. Page 0 has three count boxes, bankers, drags and blues, on rowCursor 0 to 2; the
	 * cancel key validates them, draws random numbers and moves to page 1. Page 1 works like mode
	 * 2's review page but submits a banker-drag bet.
	 */
	private void handleDanInput() {
		switch (subMode) {
			case 0:
				// Three boxes, so the cursor wraps between 0 and 2.
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					rowCursor--;
					if (rowCursor < 0) {
						rowCursor = 2;
					}
				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					rowCursor++;
					if (rowCursor > 2) {
						rowCursor = 0;
					}
				} else if (MainCanvas.selectKey) {
					// Every box opens the same number box; commandAction reads rowCursor to know
					// which count it is.
					MainCanvas.clearKeyFlags();
					if (rowCursor == 0) {
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					} else if (rowCursor == 1) {
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					} else if (rowCursor == 2) {
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					} else if (rowCursor == 3) {
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					}
				} else if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					// Checks in order: bankers 1 to 5, drags 2 to 20, bankers plus drags 7 to 25,
					// blues 1 to 16. The first rule broken is shown as the message.
					if ((redCount != 0) && (dragCount != 0) && (blueCount != 0)) {
						if (redCount > 0) {
							if (redCount <= 5) {
								if (dragCount >= 2) {
									if (dragCount <= 20) {
										if (redCount + dragCount >= 7) {
											if (redCount + dragCount <= 25) {
												if (blueCount > 0) {
													if (blueCount <= 16) {
														// One blue makes PLAY_THREE, several PLAY_FOUR.
														if (blueCount == 1) {
															playType = PLAY_THREE;
														} else {
															playType = PLAY_FOUR;
														}
														// Number of generations: with quickPick up to 5
														// minus the history size, otherwise one.
														int k = 0;
														if (quickPick) {
															if (5 > history.size()) {
																k = 5 - history.size();
															}
															quickPick = false;
														} else {
															k = 1;
														}
														for (int i = 0;i < k;i++) {
															// Bankers come from randomDistinct and are kept in
															// reds so the drags can be checked against them.
															int[] reds = redPicks = randomDistinct(redPicks.length, 1, 32);
															// drag numbers must differ from the banker numbers and from each other
															int[] drags = new int[dragPicks.length];
															for (int d = 0;d < drags.length;d++) {
																drags[d] = Math.abs(LotteryTicketUtil.randomInt(1, 32));
																boolean clash = false;
																for (int r = 0;r < reds.length;r++) {
																	if (drags[d] == reds[r]) {
																		d--;
																		clash = true;
																		break;
																	}
																}
																if (!clash) {
																	for (int p = 0;p < d;p++) {
																		if (drags[d] == drags[p]) {
																			d--;
																			break;
																		}
																	}
																}
															}
															dragPicks = drags;
															// Blues are drawn on their own, since they never
															// clash with reds.
															bluePicks = randomDistinct(bluePicks.length, 1, 16);
															// Bet count: combinations(6 - bankers, drags) *
															// blues. Worked: 2 bankers, 5 drags and 1 blue give
															// combinations(4, 5) = 5 bets.
															computeDanCost();
															if (totalCost > 50000L) {
																break;
															}
															buildDanHistory();
															overlayOpen = true;
														}
														if (totalCost > 50000L) {
															messageText = "钱数超过100000元";
															returnState = sceneState;
															setState((byte) 1);
														} else {
															totalCost = 0L;
															for (int j = 0;j < history.size();j++) {
																// Here the stored multiplier, entry[1], is part of
																// the count.
																totalCost += combinations(6 - ((int[])history.elementAt(j))[2], ((int[])history.elementAt(j))[3]) * combinations(1, ((int[])history.elementAt(j))[4]) * ((int[])history.elementAt(j))[1];
															}
															// Page 1 opens with the issue line visible.
															rulesPage = 0;
															subMode = 1;
															sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
															backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
														}
													} else {
														messageText = "蓝球过多！";
														returnState = sceneState;
														setState((byte) 1);
													}
												} else {
													messageText = "缺少蓝球！";
													returnState = sceneState;
													setState((byte) 1);
												}
											} else {
												messageText = "胆码与拖码和大于25！";
												returnState = sceneState;
												setState((byte) 1);
											}

										} else {
											messageText = "胆码与拖码和小于7！";
											returnState = sceneState;
											setState((byte) 1);
										}
									} else {
										messageText = "拖码过多！";
										returnState = sceneState;
										setState((byte) 1);
									}
								} else {
									messageText = "缺少拖码！";
									returnState = sceneState;
									setState((byte) 1);
								}
							} else {
								messageText = "胆码过多！";
								returnState = sceneState;
								setState((byte) 1);
							}
						} else {
							messageText = "缺少胆码！";
							returnState = sceneState;
							setState((byte) 1);
						}
					} else {
						messageText = "选球个数不能为零";
						returnState = sceneState;
						setState((byte) 1);
						return;
					}
				} else if (MainCanvas.okKey) {
					// OK on the count page leaves for the menu.
					MainCanvas.clearKeyFlags();
					setState((byte) 2);
				}
				break;
			case 1:
				// Review page: OK submits and the arrows move between the bet bar fields.
				if (!popupOpen) {
					if (MainCanvas.okKey) {
						MainCanvas.clearKeyFlags();
						submitBet(2);
						return;
					}
					if (MainCanvas.cancelKey) {
						MainCanvas.clearKeyFlags();
						popupCursor = 0;
						backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
						popupOpen = true;
						popupCursor = 0;
					} else if (MainCanvas.downKey) {
						MainCanvas.clearKeyFlags();
						inputField++;
						if (inputField > 1)
							inputField = 0;

					} else if (MainCanvas.upKey) {
						MainCanvas.clearKeyFlags();
						inputField--;
						if (this.inputField < 0)
							inputField = 1;
					} else if (MainCanvas.selectKey) {
						MainCanvas.clearKeyFlags();
						if ((inputField == 0) || (inputField == 1)) {
							inputBox.setString("");
							iApp.display.setCurrent(inputBox);
						}
					}
				} else if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					popupOpen = false;
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					popupCursor++;
					if (this.popupCursor > popupItems.length - 1)
						popupCursor = 0;
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					popupCursor--;
					if (popupCursor < 0)
						popupCursor = popupItems.length - 1;
				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Popup: 0 menu, 1 back to the count page with the bet bar reset, 2 rules.
					switch (popupCursor) {
						case 0:
							setState((byte) 2);
							break;
						case 1:
							multiplier = 1;
							trailingIssues = 1;
							totalCost = 0L;
							inputField = -1;
							quickPick = false;
							autoPick = false;
							overlayOpen = false;
							sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
							backImage = LotteryTicketUtil.loadImage("/newres/back.png");
							subMode = 0;
							break;
						case 2:
							returnState = sceneState;
							setState((byte) 3);
							break;
					}
					popupOpen = false;
				}
				break;
		}
	}

	/**
	 * Mode 5. Twelve cursor rows: 0 to 3 banker grid, 4 to 7 drag grid, 8 and 9 blue grid, 10
	 * multiplier, 11 trailing issues. rulesPage scrolls the drawing as the cursor passes between
	 * grids. Select toggles numbers, and a number moves between banker and drag rather than being
	 * in both. OK validates as mode 4 does and submits.
	 */
	private void handleDanTuoInput() {
		if (subMode == 0) {
			if (!popupOpen) {
				// Left wraps within the current grid: from row 0 to red 33 at row 3, from row 4 to
				// drag 33 at row 7, from row 8 to blue 16 at row 9.
				if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					columnCursor--;
					// Full rows step back to the previous row's last column.
					if (((rowCursor > 0) && (rowCursor < 4)) || (rowCursor == 9) || ((rowCursor > 4) && (rowCursor < 8))) {
						if (columnCursor < 0) {
							columnCursor = 9;
							rowCursor--;
						}
					} else if (rowCursor == 4) {
						if (columnCursor < 0) {
							columnCursor = 2;
							rowCursor = 7;
						}
					} else if ((rowCursor == 0)
									   && (columnCursor < 0)) {
						columnCursor = 2;
						rowCursor = 3;
					}
					if ((rowCursor == 8) && (columnCursor < 0)) {
						columnCursor = 5;
						rowCursor = 9;
					}
				} else if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					columnCursor++;
					// Right also wraps within a grid: after 33 back to 1 of the same grid, after
					// blue 16 to blue 1, and from the trailing-issues field to banker 1.
					if ((rowCursor >= 3) && (rowCursor != 8) && ((rowCursor >= 7) || (rowCursor <= 3))) {
						if (rowCursor == 3) {
							if (columnCursor > 2) {
								columnCursor = 0;
								rowCursor = 0;
							}
						}
						else if (rowCursor == 7) {
							if (columnCursor > 2) {
								columnCursor = 0;
								rowCursor = 4;
							}
						}
						else if (rowCursor == 9) {
							if (columnCursor > 5) {
								columnCursor = 0;
								rowCursor = 8;
							}
						}
						else if ((rowCursor == 11) && (columnCursor > 0)) {
							columnCursor = 0;
							rowCursor = 0;
						}
					} else if (columnCursor > 9) {
						columnCursor = 0;
						rowCursor++;
					}
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					rowCursor--;
					// Up from banker 1 wraps to the trailing-issues field on the scrolled page.
					if (rowCursor < 0) {
						rowCursor = 11;
						rulesPage = 1;
						if (columnCursor > 0) {
							columnCursor = 0;
						}
					}
					// Rows 3 and 7 hold three balls, so the column is clamped to 2 on entering
					// them.
					if (rowCursor == 3) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					else if (rowCursor == 7) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					// Up from the first blue row into the drag grid scrolls back a page.
					if (rowCursor == 7) {
						// Page steps wrap through 0, 1 and 2.
						rulesPage -=1;
						if (rulesPage < 0) {
							rulesPage = 2;
						}
					}
					if (rowCursor == 11) {
						inputField = 1;
					}
					else if (rowCursor == 10) {
						inputField = 0;
					}
					else {
						inputField = -1;
					}
				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					rowCursor++;
					// Down past the last field returns to banker 1 on the top page.
					if (rowCursor > 11) {
						rowCursor = 0;
						columnCursor = 0;
						rulesPage = 0;
					}
					else if (rowCursor == 3) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					else if (rowCursor == 7) {
						if (columnCursor > 2) {
							columnCursor = 2;
						}
					}
					else if (rowCursor == 9) {
						if (columnCursor > 5) {
							columnCursor = 2;
						}
					}
					else if (rowCursor == 10) {
						columnCursor = 0;
					}
					// Entering the blue grid steps to the next page: from 0 to 1, where the blue
					// grid is on screen.
					if (rowCursor == 8) {
						rulesPage +=1;
						if (rulesPage > 2) {
							rulesPage = 0;
						}
					}

					if (rowCursor == 11){
						inputField = 1;
					}
					else if (rowCursor == 10){
						inputField = 0;
					}
					else{
						inputField = -1;
					}

				} else if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					popupOpen = true;
					popupCursor = 0;
					backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
				}
				else if (MainCanvas.okKey) {
					// OK applies the same rules as mode 4's count check to the toggled picks.
					MainCanvas.clearKeyFlags();
					if (redCount > 0) {
						if (redCount <= 5) {
							if (dragCount >= 2) {
								if (dragCount <= 20) {
									if (redCount + dragCount >= 7) {
										if (redCount + dragCount <= 25) {
											if (blueCount > 0) {
												if (blueCount <= 16) {
													if (blueCount == 1) {
														playType = PLAY_THREE;
													} else {
														playType = PLAY_FOUR;
													}
													// With quickPick, up to 5 minus the history size
													// passes; otherwise one.
													int k = 0;
													if (quickPick) {
														if (5 > history.size()) {
															k = 5 - history.size();
														}
														quickPick = false;
													} else {
														k = 1;
													}
													// No random draw here: each pass stores the same
													// picks again, replacing the one entry.
													for (int j = 0;j < k;j++) {
														computeDanCost();
														if (totalCost > 50000L) {
															break;
														}
														buildDanHistory();
													}
													if (totalCost > 50000L) {
														messageText = "钱数超过100000元";
														returnState = sceneState;
														setState((byte) 1);
														return;
													}
													totalCost = 0L;
													for (int j = 0;j < history.size();j++) {
														// Recomputes the count from the stored entry without
														// the multiplier: combinations(6 - entry[2],
														// entry[3]) * entry[4].
														totalCost += combinations(6 - ((int[])history.elementAt(j))[2], ((int[])history.elementAt(j))[3]) * combinations(1, ((int[])history.elementAt(j))[4]);
													}
													submitBet(2);

												} else {
													messageText = "蓝球过多！";
													returnState = sceneState;
													setState((byte) 1);
													return;
												}
											} else {
												messageText = "缺少蓝球！";
												returnState = sceneState;
												setState((byte) 1);
												return;
											}
										} else {
											messageText = "胆码与拖码和大于25！";
											returnState = sceneState;
											setState((byte) 1);
											return;
										}
									} else {
										messageText = "胆码与拖码和小于7！";
										returnState = sceneState;
										setState((byte) 1);
										return;
									}
								} else {
									messageText = "拖码过多！";
									returnState = sceneState;
									setState((byte) 1);
									return;
								}
							} else {
								messageText = "缺少拖码！";
								returnState = sceneState;
								setState((byte) 1);
								return;
							}
						} else {
							messageText = "胆码过多！";
							returnState = sceneState;
							setState((byte) 1);
							return;
						}
					} else {
						messageText = "缺少胆码！";
						returnState = sceneState;
						setState((byte) 1);
						return;
					}
				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					int k;

					// Select on rows 0 to 9 toggles a number; rows 10 and 11 open the number box
					// further below.
					if (rowCursor != 10) {
						if ((rowCursor > 7) && (rowCursor < 10)) {
							// Blue toggle: lastPick[0] 2 marks a blue, and blues stop growing at
							// 16.
							if (bluePicks == null) {
								bluePicks = new int[1];
								bluePicks[0] = 0;
								for (int j = 0;j < bluePicks.length;j++)
									if (bluePicks[j] == 0) {
										bluePicks[j] = (rowCursor - 8) * 10 + columnCursor + 1;
										lastPick[0] = 2;
										lastPick[1] = j;
										break;
									}
							} else {
								// k records whether the number was found and removed; removing the
								// last blue leaves null.
								k = 0;
								for (int j = 0;j < bluePicks.length;j++)
									if (bluePicks[j] == (rowCursor - 8) * 10 + columnCursor + 1) {
										if (bluePicks.length != 1) {
											bluePicks = removeAt(bluePicks, j);
										} else {
											bluePicks = null;
										}
										k = 1;
										break;
									}
								if (k == 0) {
									if (bluePicks.length < 16) {
										bluePicks = growArray(bluePicks);
									}
									for (int j = 0;j < bluePicks.length;j++) {
										if (bluePicks[j] == 0) {
											bluePicks[j] = (rowCursor - 8) * 10 + columnCursor + 1;
											lastPick[0] = 2;
											lastPick[1] = j;
											break;
										}
									}
								}
							}

						}
						else if ((rowCursor >= 0) && (rowCursor < 4)) {
							// Banker toggle, at most 5: with five set, growArray is skipped and
							// there is no 0 slot, so nothing is added.
							if (redPicks == null) {
								redPicks = new int[1];
								redPicks[0] = 0;
								for (int j = 0;j < redPicks.length;j++)
									if (redPicks[j] == 0) {
										// Adding a banker first removes the same number from the
										// drags, so a number is never both.
										if (dragPicks != null) {
											for (int m = 0;m < dragPicks.length;m++) {
												if (dragPicks[m] == rowCursor * 10 + columnCursor + 1) {
													if (dragPicks.length != 1) {
														dragPicks = removeAt(dragPicks, m);
													} else {
														dragPicks = null;
													}
													break;
												}
											}
										}

										redPicks[j] = (rowCursor * 10 + columnCursor + 1);
										lastPick[0] = 0;
										lastPick[1] = j;
										break;
									}
							} else {
								k = 0;
								for (int j = 0;j < redPicks.length;j++)
									if (redPicks[j] == rowCursor * 10 + columnCursor + 1) {
										if (redPicks.length != 1) {
											redPicks = removeAt(redPicks, j);
										} else {
											redPicks = null;
										}
										k = 1;
										break;
									}
								if (k == 0) {
									// Five bankers is the most this grid accepts.
									if (redPicks.length < 5) {
										redPicks = growArray(redPicks);
									}
									for (int j = 0;j < redPicks.length;j++) {
										if (redPicks[j] == 0) {
											if (dragPicks != null) {
												for (int m = 0;m < dragPicks.length;m++) {
													if (dragPicks[m] == rowCursor * 10 + columnCursor + 1) {

														if (dragPicks.length != 1) {
															dragPicks = removeAt(dragPicks, m);
														} else {
															dragPicks = null;
														}
														break;
													}
												}
											}

											redPicks[j] = (rowCursor * 10 + columnCursor + 1);
											lastPick[0] = 0;
											lastPick[1] = j;
											break;
										}
									}
								}
							}

						}
						else if ((rowCursor >= 4) && (rowCursor < 8)) {
							// Drag toggle, the mirror of the banker toggle: adding removes the
							// same number from the bankers.
							if (dragPicks == null) {
								dragPicks = new int[1];
								dragPicks[0] = 0;
								for (int j = 0;j < dragPicks.length;j++)
									if (dragPicks[j] == 0) {
										if (redPicks != null) {
											for (int m = 0;m < redPicks.length;m++) {
												if (redPicks[m] == (rowCursor - 4) * 10 + columnCursor + 1) {

													if (redPicks.length != 1) {
														redPicks = removeAt(redPicks, m);
													} else {
														redPicks = null;
													}
													break;
												}
											}
										}
										dragPicks[j] = ((rowCursor - 4) * 10 + columnCursor + 1);
										lastPick[0] = 1;
										lastPick[1] = j;
										break;
									}
							} else {
								k = 0;
								for (int j = 0;j < dragPicks.length;j++)
									if (dragPicks[j] == (rowCursor - 4) * 10 + columnCursor + 1) {
										if (dragPicks.length != 1) {
											dragPicks = removeAt(dragPicks, j);
										} else {
											dragPicks = null;
										}
										k = 1;
										break;
									}
								if (k == 0) {
								// Drags stop growing at 28.
								if (dragPicks.length < 28) {
										dragPicks = growArray(dragPicks);
									}
									for (int j = 0;j < dragPicks.length;j++) {
										if (dragPicks[j] == 0) {
											if (redPicks != null) {
												for (int m = 0;m < redPicks.length;m++) {
													if (redPicks[m] == (rowCursor - 4) * 10 + columnCursor + 1) {
														if (redPicks.length != 1) {
															redPicks = removeAt(redPicks, m);
														} else {
															redPicks = null;
														}
														break;
													}
												}
											}
											dragPicks[j] = ((rowCursor - 4) * 10 + columnCursor + 1);
											lastPick[0] = 1;
											lastPick[1] = j;
											break;
										}
									}
								}
							}
						}
					}
					// The cursor returns to banker 1 before the box opens; inputField still names
					// the field chosen on row 10 or 11.
					if ((rowCursor == 10) || (rowCursor == 11)) {
						columnCursor = 0;
						rowCursor = 0;
						inputBox.setString("");
						iApp.display.setCurrent(inputBox);
					}

					if (redPicks != null)
						redCount = redPicks.length;
					else {
						redCount = 0;
					}
					if (dragPicks != null)
						dragCount = dragPicks.length;
					else {
						dragCount = 0;
					}
					if (bluePicks != null) {
						blueCount = bluePicks.length;
					} else {
						blueCount = 0;
					}
					// Recount, and undo the last addition if it passes 50000 bets. Worked: 1
					// banker and 20 drags give combinations(5, 20) = 15504 per blue; a fourth blue
					// makes 62016, so that blue is removed, leaving 46512.
					computeDanCost();
					if (totalCost > 50000L) {
						// lastPick[0] says which array the addition went to: 0 banker, 1 drag, 2
						// blue.
						if (lastPick[0] == 0) {
							if (redPicks.length != 1) {
								redPicks = removeAt(redPicks, lastPick[1]);
							} else {
								redPicks = null;
							}
						} else if (lastPick[0] == 1) {
							if (dragPicks.length != 1) {
								dragPicks = removeAt(dragPicks, lastPick[1]);
							} else {
								dragPicks = null;
							}
						} else if (lastPick[0] == 2) {
							if (bluePicks.length != 1) {
								bluePicks = removeAt(bluePicks, lastPick[1]);
							} else {
								bluePicks = null;
							}
						}
						messageText = "钱数超过100000元";
						returnState = sceneState;
						setState((byte) 1);
					}
					// Counts and cost are refreshed again so they match the arrays after any undo.
					if (redPicks != null)
						redCount = redPicks.length;
					else {
						redCount = 0;
					}
					if (dragPicks != null)
						dragCount = dragPicks.length;
					else {
						dragCount = 0;
					}
					if (bluePicks != null) {
						blueCount = bluePicks.length;
					} else {
						blueCount = 0;
					}
					computeDanCost();
				}
			}
			else {
				// OK closes the popup without a choice.
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					popupOpen = false;

				} else if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					popupCursor++;
					if (this.popupCursor > popupItems.length - 1) {
						popupCursor = 0;
						return;
				   }
				} else if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					popupCursor--;
					if (popupCursor < 0) {
						popupCursor = popupItems.length - 1;
						return;
				   }
				} else if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Popup: 1 clear all picks, 2 rules, 0 menu.
					if (popupCursor == 1) {
						bluePicks = null;
						redPicks = null;
						dragPicks = null;
						dragCount = 0;
						redCount = 0;
						blueCount = 0;
						columnCursor = 0;
						rowCursor = 0;
						subMode = 0;
						backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
					} else if (popupCursor == 2) {
						returnState = sceneState;
						setState((byte) 3);
					} else if (popupCursor == 0) {
						setState((byte) 2);
					}
					popupOpen = false;
				}
			}
		}
	}

	/**
	 * OK leaves the rules page: the point and sure soft keys and the saved title come back, and
	 * sceneState returns to returnState with its saved rowCursor. setState is not called, so the
	 * mode keeps its picks. Up and down step rowCursor between 0 and visibleRows; down only works
	 * when the text is longer than visibleRows lines.
	 */
	private void handleRulesInput() {
		// Restoring returnRow matters because the rules page reused rowCursor for its scroll
		// position.
		if (MainCanvas.okKey) {
			MainCanvas.clearKeyFlags();
			sureImage = LotteryTicketUtil.loadImage("/newres/point.png");
			backImage = LotteryTicketUtil.loadImage("/newres/sure.png");
			titleText = savedTitle;
			sceneState = returnState;
			rowCursor = returnRow;
		}
		// Up stops at 0 rather than wrapping.
		if (MainCanvas.upKey) {
			MainCanvas.clearKeyFlags();
			rowCursor--;
			if (rowCursor < 0)
				rowCursor = 0;
		} else if (MainCanvas.downKey) {
			MainCanvas.clearKeyFlags();
			// Down stops at visibleRows.
			if (this.rulesLines.length > visibleRows) {
				rowCursor++;
				if (rowCursor > visibleRows)
					rowCursor = visibleRows;
			}
		}
	}

	/**
	 * Called from outside after the order screen. A confirmed order clears the flag and resets
	 * this screen to the menu with its soft keys. Either way the canvas screen becomes
	 * BetManager.selectedGame, which submitBet set to 4, and the title saved by submitBet is put
	 * back.
	 */
	public static void resumeFromSubmit() {

		// Only a confirmed order leaves the mode; otherwise the screen comes back to the page it
		// left.
		if (BetManager.confirmed) {

			BetManager.confirmed = false;

			MainCanvas.screenId = BetManager.selectedGame;

			sceneState = 2;

			sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
			backImage = LotteryTicketUtil.loadImage("/newres/back.png");
			menuCursor = 0;
			
		} else {

			MainCanvas.screenId = BetManager.selectedGame;

		}

		// 恢复标题
		titleText = savedTitle;

	}

	/**
	 * Fills BetManager from the current bet and asks the parent for state 8. Type 0 sends
	 * ticketRows, 1 the multiple entry in history and 2 the banker-drag entry. With nothing to
	 * send it only saves the title and sets the header.
	 */
	private void submitBet(int populationType) {
		// The title is saved first so resumeFromSubmit can restore it.
		savedTitle = titleText;
		BetManager.header = "双色球投注";

		if (populationType == 0) {
			// 单式投注处理
			if (ticketRows != null) {
				// The bet count is the sum of the rows' counts at index 7.
				int totalTickets = 0;
				for (int i = 0; i < ticketRows.length; i++) {
					totalTickets += ticketRows[i][7];
				}

				BetManager.betCount = totalTickets + "";
				BetManager.multiplier = Integer.toString(multiplier);
				BetManager.orderData = "";

				BetManager.orderData = buildSingleTicketCode();
				BetManager.chasePeriod = Integer.toString(trailingIssues);
				// Amount is multiplier * issues * bets * 200: 3 rows, multiplier 2 and 4 issues
				// give 4800.
				BetManager.amount = Integer.toString(multiplier * trailingIssues * totalTickets * 200);
				// resumeFromSubmit later hands this value to MainCanvas.screenId.
				BetManager.selectedGame = 4;
				parentCanvas.switchState(8);
				return;
			}
		} else if (populationType == 1) {
			// 复式投注处理
			if (!history.isEmpty()) {
				BetManager.betCount = totalCost + "";
				BetManager.multiplier = Integer.toString(multiplier);
				BetManager.orderData = buildDanTicketCode(0);
				BetManager.chasePeriod = Integer.toString(trailingIssues);
				// The product is cast to int before it is multiplied by 200.
				BetManager.amount = Integer.toString((int)(multiplier * trailingIssues * totalCost) * 200);
				BetManager.selectedGame = 4;
				parentCanvas.switchState(8);
				return;
			}
		} else if (populationType == 2) {
			// 胆拖投注处理
			if (!history.isEmpty()) {
				BetManager.betCount = totalCost + "";
				BetManager.multiplier = Integer.toString(multiplier);
				BetManager.orderData = buildDragTicketCode(0);
				BetManager.chasePeriod = Integer.toString(trailingIssues);
				BetManager.amount = Integer.toString((int)(multiplier * trailingIssues * totalCost) * 200);
				BetManager.selectedGame = 4;
				parentCanvas.switchState(8);
				return;
			}
		}
	}

	/**
	 * Bets for a multiple pick: combinations(6, reds) * blues, or 0 while either array is null.
	 * Worked: 7 reds and 2 blues give 7 * 2 = 14, and five reds give 0.
	 */
	private void computeSingleCost() {
		this.totalCost = 0L;
		if ((redPicks == null) || (bluePicks == null)) {
			return;
		}
		this.totalCost += combinations(6, redPicks.length) * combinations(1, bluePicks.length);
	}

	/**
	 * Bets for banker-drag: the bankers are fixed, so the remaining 6 - bankers reds are chosen
	 * from the drags, times the blues. Worked: 3 bankers and 4 drags give combinations(3, 4) = 4
	 * bets per blue.
	 */
	private void computeDanCost() {
		this.totalCost = 0L;
		if ((redPicks == null) || (bluePicks == null) || (dragPicks == null)) {
			return;
		}
		this.totalCost += combinations(6 - redPicks.length, dragPicks.length) * combinations(1, bluePicks.length);
	}

	/**
	 * Rebuilds redPicks and bluePicks from the entry at columnCursor + rowCursor, reading the
	 * counts from [2] and [3] and the numbers from index 4 onwards. It expects the single layout
	 * of buildSingleHistory, not the banker-drag one.
	 */
	private void loadHistoryEntry() {
		redPicks = null;
		redPicks = new int[((int[])history.elementAt(columnCursor + rowCursor))[2]];

		for (int i = 0;i < redPicks.length;i++) {
			redPicks[i] = ((int[])history.elementAt(columnCursor + rowCursor))[(i + 4)];
		}

		bluePicks = null;
		bluePicks = new int[((int[])history.elementAt(columnCursor + rowCursor))[3]];
		for (int i = 0;i < bluePicks.length;i++)
			bluePicks[i] = ((int[])history.elementAt(columnCursor + rowCursor))[(i + redPicks.length + 4)];
	}

	/**
	 * Builds the single-bet order string: a fixed prefix, 00-, the row count as two digits, then
	 * for each row 00, the row's count times the multiplier as two digits, six two-digit reds, ~
	 * with the two-digit blue, and ^. Worked: row 3, 8, 12, 19, 25, 31, 7 at multiplier 2 adds
	 * 0002030812192531~07^.
	 */
	private String buildSingleTicketCode() {
		String ticketCode = "1512-F47104-";

		ticketCode += "00-";

		// Counts below 10 get a leading zero so the field is always two digits.
		if (ticketRows.length >= 10) {
			ticketCode = ticketCode + ticketRows.length + "-";
		} else
			ticketCode = ticketCode + "0" + ticketRows.length + "-";

		for (int i = 0;i < ticketRows.length;i++) {
			ticketCode += "00";
			// The row's count times the multiplier gets the same two-digit padding.
			if (ticketRows[i][7] * multiplier >= 10) {
				ticketCode += ticketRows[i][7] * multiplier;
			} else {
				ticketCode = ticketCode + "0" + ticketRows[i][7] * multiplier;
			}

			// Index 7 of a row holds the count, so it becomes the ^ terminator instead of a
			// number.
			for (int j = 0;j < ticketRows[i].length;j++) {
				if (j < ticketRows[i].length - 2) {
					if (ticketRows[i][j] >= 10) {
						ticketCode += ticketRows[i][j];
					} else {
						ticketCode = ticketCode + "0" + ticketRows[i][j];
					}
				}
				else if (j == ticketRows[i].length - 2) {
					if (ticketRows[i][j] >= 10) {
						ticketCode = ticketCode + "~" + ticketRows[i][j];
					} else {
						ticketCode = ticketCode + "~0" + ticketRows[i][j];
					}
				}
				else if (j == ticketRows[i].length - 1) {
					ticketCode += "^";
				}
			}
		}
		return ticketCode;
	}

	/**
	 * Multiple-bet order string from history entry 0: the prefix, a fixed segment chosen by
	 * playType, the two-digit multiplier, *, the reds, ~, the blues and ^, every number two
	 * digits. Worked: PLAY_PLAIN at multiplier 1 with reds 1 to 7 and blue 9 ends
	 * 01*01020304050607~09^.
	 */
	private String buildDanTicketCode(int mode) {
		String ticketCode = "1512-F47104-";

		// Element 0 of the entry is the playType stored by buildSingleHistory.
		if (((int[])history.elementAt(0))[0] == 0) {
			ticketCode += "10-01-10";
		} else if (((int[])history.elementAt(0))[0] == PLAY_ONE) {
			ticketCode += "20-01-20";
		} else if (((int[])history.elementAt(0))[0] == PLAY_TWO) {
			ticketCode += "30-01-30";
		}

		// The multiplier is padded to two digits like the numbers.
		if (multiplier >= 10) {
			ticketCode += multiplier;
		} else {
			ticketCode = ticketCode + "0" + multiplier;
		}
		ticketCode += "*";

		for (int i = 0;i < ((int[])history.elementAt(0))[2];i++) {
			if (((int[])history.elementAt(0))[(i + 4)] >= 10) {
				ticketCode += ((int[])history.elementAt(0))[(i + 4)];
			} else {
				ticketCode = ticketCode + "0" + ((int[])history.elementAt(0))[(i + 4)];
			}

		}

		ticketCode += "~";

		for (int j = 0;j < ((int[])history.elementAt(0))[3];j++) {
			if (((int[])history.elementAt(0))[
					  (j + ((int[])history.elementAt(0))[2] + 4)] >= 10) {
				ticketCode += ((int[])history.elementAt(0))[
					(j + ((int[])history.elementAt(0))[2] + 4)];
			} else {
				ticketCode = ticketCode + "0" + ((int[])history.elementAt(0))[
					(j + ((int[])history.elementAt(0))[2] + 4)];
			}

		}

		ticketCode += "^";

		return ticketCode;
	}

	/**
	 * Banker-drag order string: the prefix, a segment for PLAY_THREE or PLAY_FOUR, the two-digit
	 * multiplier, the bankers, *, the drags, ~, the blues and ^. Offsets follow buildDanHistory:
	 * bankers from index 5, drags after them, blues after both.
	 */
	private String buildDragTicketCode(int mode) {
		String ticketCode = "1512-F47104-";

		if (((int[])history.elementAt(0))[0] == PLAY_THREE) {
			ticketCode += "40-01-40";
		} else if (((int[])history.elementAt(0))[0] == PLAY_FOUR) {
			ticketCode += "50-01-50";
		}

		if (multiplier >= 10) {
			ticketCode += multiplier;
		} else {
			ticketCode = ticketCode + "0" + multiplier;
		}

		// Bankers come straight after the multiplier, with no separator.
		for (int i = 0;i < ((int[])history.elementAt(0))[2];i++) {
			if (((int[])history.elementAt(0))[(i + 5)] >= 10) {
				ticketCode += ((int[])history.elementAt(0))[(i + 5)];
			} else {
				ticketCode = ticketCode + "0" + ((int[])history.elementAt(0))[(i + 5)];
			}

		}

		// * separates bankers from drags.
		ticketCode += "*";

		for (int j = 0;j < ((int[])history.elementAt(0))[3];j++) {
			if (((int[])history.elementAt(0))[(j + ((int[])history.elementAt(0))[2] + 5)] >= 10) {
				ticketCode += ((int[])history.elementAt(0))[
					(j + ((int[])history.elementAt(0))[2] + 5)];
			} else {
				ticketCode = ticketCode + "0" + ((int[])history.elementAt(0))[
					(j + ((int[])history.elementAt(0))[2] + 5)];
			}

		}
		ticketCode += "~";

		for (int m = 0;m < ((int[])history.elementAt(0))[4];m++) {
			if (((int[])history.elementAt(0))[((m + ((int[])history.elementAt(0))[2]
										+ ((int[])history.elementAt(0))[3]) + 5)] >= 10) {
				ticketCode += ((int[])history.elementAt(0))[
					(m + ((int[])history.elementAt(0))[2] + ((int[])history.elementAt(0))[3] + 5)];
			} else {
				ticketCode = ticketCode + "0" + ((int[])history.elementAt(0))[
					(m + ((int[])history.elementAt(0))[2] + ((int[])history.elementAt(0))[3] + 5)];
			}

		}

		ticketCode += "^";

		return ticketCode;
	}

	/**
	 * Message box: a tap on the 160 by 22 strip at (40, 150), the message line, counts as select.
	 * Select or OK returns to returnState directly, without setState, so the mode's state is
	 * untouched.
	 */
	private void handleErrorInput() {
		if (parentCanvas.touchPending) {
			// A tap elsewhere is consumed and ignored.
			if (MainCanvas.isInRegion(40, 150, 160, 22)) {
				MainCanvas.selectKey = true;
			}

			parentCanvas.touchPending = false;
		}
		// OK closes the message as well as select.
		if ((MainCanvas.selectKey) || (MainCanvas.okKey)) {
			MainCanvas.clearKeyFlags();
			sceneState = returnState;
		}
	}

	/**
	 * Applies the number box. Back returns to the canvas unchanged. OK first stores a bet bar
	 * value named by inputField, then, on the count pages of modes 2 and 4, a count named by
	 * rowCursor, and returns to the canvas. Values out of range are clamped or reset, and a
	 * message scene is entered.
	 */
	public final void commandAction(Command c, Displayable d) {
		// Back discards the typed value.
		if (c == backCommand) {
			iApp.display.setCurrent(parentCanvas);
		}
		// An empty entry leaves the bet bar fields unchanged.
		if (c == okCommand) {
			int i;
			// Multiplier must be 1 to 50: 0 or less resets it to 1, over 50 sets 50, and a product
			// with totalCost over 50000 resets it to 1. Worked: 1200 bets at 45 give 54000, so the
			// multiplier goes back to 1.
			if (inputField == 0) {
				if ((inputBox.getString() != null) && (!inputBox.getString().equals("")))
					if ((i = LotteryTicketUtil.parseNumber(inputBox.getString())) <= 0) {
						multiplier = 1;
						messageText = "倍数须1-50整数";
						returnState = sceneState;
						setState((byte) 1);
					} else if (i > 50) {
						multiplier = 50;
						messageText = "倍数须1-50整数";
						returnState = sceneState;
						setState((byte) 1);
					} else if (totalCost * i > 50000L) {
						multiplier = 1;
						messageText = "钱数超过100000元";
						returnState = sceneState;
						setState((byte) 1);
					} else {
						multiplier = i;
					}
			}
			else if (inputField == 1) {
				// Trailing issues must be positive; 0 or less resets them to 1 with a message.
				if ((inputBox.getString() != null) && (!inputBox.getString().equals("")))
					if ((i = LotteryTicketUtil.parseNumber(inputBox.getString())) <= 0) {
						trailingIssues = 1;
						messageText = "追号不能为0";
						returnState = sceneState;
						setState((byte) 1);
					} else {
						trailingIssues = i;
					}
			}

			// Mode 2 counts: reds are clamped to 7..20 and blues to 2..16, each allocating a
			// zero-filled array of that length for handleFixedInput to fill. An empty entry gives
			// length 1.
			if ((gameMode == 2) && (subMode == 0)) {
				if (rowCursor == 0) {
					if ((inputBox.getString() != null) && (!inputBox.getString().equals(""))) {
						i = LotteryTicketUtil.parseNumber(inputBox.getString());
						if (i < 7) {
							i = 7;
							messageText = "输入个数不正确";
							returnState = sceneState;
							setState((byte) 1);
						} else if (i > 20) {
							i = 20;
							messageText = "输入个数不正确";
							returnState = sceneState;
							setState((byte) 1);
						}

						// The array is replaced rather than filled; its length is the count the
						// page shows.
						redPicks = null;
						redPicks = new int[i];
					} else {
						redPicks = null;
						redPicks = new int[1];
					}

					redCount = redPicks.length;
				} else if (rowCursor == 1) {
					if ((inputBox.getString() != null) && (!inputBox.getString().equals(""))) {
						i = LotteryTicketUtil.parseNumber(inputBox.getString());
						if (i < 2) {
							i = 2;
							messageText = "输入个数不正确";
							returnState = sceneState;
							setState((byte) 1);
						} else if (i > 16) {
							i = 16;
							messageText = "输入个数不正确";
							returnState = sceneState;
							setState((byte) 1);
						}

						bluePicks = null;
						bluePicks = new int[i];
					} else {
						bluePicks = null;
						bluePicks = new int[1];
					}

					blueCount = bluePicks.length;
				}
			}

			// Mode 4 counts: bankers 1..5, drags 1..20 and blues 1..16 after clamping, allocated
			// the same way.
			if ((gameMode == 4) && (subMode == 0)) {
				if (rowCursor == 0) {
					if ((inputBox.getString() != null) && (!inputBox.getString().equals(""))) {
						i = LotteryTicketUtil.parseNumber(inputBox.getString());
						if (i <= 0) {
							i = 1;
							messageText = "范围必须为1~5";
							returnState = sceneState;
							setState((byte) 1);
						} else if (i > 5) {
							i = 5;
							messageText = "范围必须为1~5";
							returnState = sceneState;
							setState((byte) 1);
						}

						redPicks = null;
						redPicks = new int[i];
					} else {
						redPicks = null;
						redPicks = new int[1];
					}

					redCount = redPicks.length;
				} else if (rowCursor == 1) {
					if ((inputBox.getString() != null) && (!inputBox.getString().equals(""))) {
						i = LotteryTicketUtil.parseNumber(inputBox.getString());
						// The drag lower clamp is 1.
						if (i <= 0) {
							i = 1;
							messageText = "范围必须为2~20";
							returnState = sceneState;
							setState((byte) 1);
						} else if (i > 20) {
							i = 20;
							messageText = "范围必须为2~20";
							returnState = sceneState;
							setState((byte) 1);
						}

						dragPicks = null;
						dragPicks = new int[i];
					} else {
						dragPicks = null;
						dragPicks = new int[1];
					}

					dragCount = dragPicks.length;
				} else if (rowCursor == 2) {
					if ((inputBox.getString() != null) && (!inputBox.getString().equals(""))) {
						i = LotteryTicketUtil.parseNumber(inputBox.getString());
						if (i <= 0) {
							i = 1;
							messageText = "范围必须为1~16";
							returnState = sceneState;
							setState((byte) 1);
						} else if (i > 16) {
							i = 16;
							messageText = "范围必须为1~16";
							returnState = sceneState;
							setState((byte) 1);
						}

						bluePicks = null;

						bluePicks = new int[i];
					} else {
						bluePicks = null;
						bluePicks = new int[1];
					}
					blueCount = bluePicks.length;
				}
			}
			// Returns to the canvas after every OK, including after a message scene was entered.
			iApp.display.setCurrent(parentCanvas);
		}
	}

	/**
	 * Popup in the bottom-left corner, 17 pixels per entry, its top at 320 - 17n - 23: 229 for
	 * four entries, 246 for three. choiceBg marks the cursor row, and that entry is drawn again
	 * highlighted over the rest.
	 */
	private void drawPopupMenu(Graphics g) {
		MainCanvas.bandAlpha = 80;

		// The dimmed band is 73 wide, just covering the 72-pixel touch rows.
		MainCanvas.drawFadeBand(g, 0, 0, 320 - popupItems.length * 17 - 23, 73, 17 * popupItems.length);

		if (choiceBg != null) {
			g.drawImage(choiceBg, 0, 320 - popupItems.length * 17 + popupCursor * 17 - 23, 0);
		}
		for (int i = 0;i < popupItems.length;i++) {
			drawPopupItem(g, false, 15, 320 - popupItems.length * 17 + i * 17 - 23, popupItems[i]);
		}
		// The cursor entry is drawn last so its highlighted band sits on top.
		drawPopupItem(g, true, 15, 320 - popupItems.length * 17 + popupCursor * 17 - 23, popupItems[popupCursor]);
	}

	/**
	 * Shows one 57 by 15 band of ssqImage through a clip at (15, sh). The image is shifted up
	 * index*15 so band index falls inside the clip, and shifted left to x -42 for the highlighted
	 * copy, which shows columns 57 to 113. Worked: index 2 at sh 263 draws the image at y 233.
	 */
	private void drawPopupItem(Graphics g, boolean isCursor, int sw, int sh, int index) {
		g.setClip(15, sh, 57, 15);
		if (isCursor) {
			// 15 - (-42) = 57, the width of one column of bands.
			g.drawImage(ssqImage, -42, sh - index * 15, 0);
		}
		else{
			g.drawImage(ssqImage, 15, sh - index * 15, 0);
		}
		LotteryTicketUtil.resetClip(g);
	}

	/**
	 * Lists up to five single rows at y 55 + 25i, six red balls then the blue, with selectBg under
	 * the cursor row. The bet bar and any popup follow. The scroll bar is drawn only when the list
	 * has exactly five rows.
	 */
	private void drawTicketList(Graphics g) {
		if (this.ticketRows != null) {

			// At most five rows are drawn, whatever the list length.
			int rowCount = this.ticketRows.length > 5 ? 5 : this.ticketRows.length;

			if ((this.rowCursor < rowCount) && (this.selectBg != null)) {
				g.drawImage(this.selectBg, 0, 60 + this.rowCursor * 25 - 10, 0);
			}
			g.setColor(0);
			for (int i = 0;i < rowCount;i++){
				g.drawString("" + (i + 1), 10, 55 + i * 25, 0);
				for (int j = 0;j < 7;j++) {
					if (j <= 5)
						g.drawImage(this.redBall, 30 + j * 22, 54 + i * 25, 0);
					else {
						g.drawImage(this.blueBall, 30 + j * 22, 54 + i * 25, 0);
					}
					LotteryTicketUtil.drawImageNumber(g, this.ticketRows[i][j], this.numberImage, 30 + j * 22 + 5, 56 + i * 25 + 5, 0);
				}
			}
			LotteryTicketUtil.resetClip(g);

			// When the cursor is on a bet bar field the bar shows the last visible row.
			if (this.ticketRows.length == 5) {
				if (this.rowCursor < rowCount)
					LotteryTicketUtil.drawScrollBar(g, 232, 48, 8, 128, this.rowCursor, this.ticketRows.length);
				else {
					LotteryTicketUtil.drawScrollBar(g, 232, 48, 8, 128, rowCount - 1, this.ticketRows.length);
				}
			}
		}
		drawBetBar(g, 0);
		if (popupOpen)
			drawPopupMenu(g);
	}

	/**
	 * Splits the height above the right soft key into visibleRows bands and moves rowCursor to the
	 * tapped band. Worked: a 30-pixel key gives 290 / 5 = 58-pixel bands. When the text fits,
	 * bands are 1 pixel tall.
	 */
	private void handleRulesTouch() {
		int available = 320 - backImage.getHeight();
		int lineHeight = 1;
		// Bands are only sized when there is text to scroll.
		if (rulesLines.length - visibleRows > 0) {
			lineHeight = available / visibleRows;
		}
		for (int i = 0;i < visibleRows;i++) {
			if (MainCanvas.isInRegion(0, 30 + i * lineHeight, 240, lineHeight)) {
				rowCursor = i;
			}
		}
	}

	/**
	 * Maps a tap to a popup entry using the same rows drawPopupMenu uses, 72 pixels wide, and
	 * raises selectKey so the popup acts on it this frame.
	 */
	private void selectPopupItem() {
		for (int i = 0;i < popupItems.length;i++) {
			if (MainCanvas.isInRegion(0, 320 - popupItems.length * 17 - 23 + i * 17, 72, 17)) {
				popupCursor = i;
				MainCanvas.selectKey = true;
			}
		}
	}

	/**
	 * A tap on a list row focuses it and raises selectKey. Rows are 27 pixels apart and 31 tall,
	 * so neighbours overlap and the later row wins. An open popup takes the tap instead.
	 */
	private void handleTicketListTouch() {
		if (popupOpen) {
			selectPopupItem();
			return;
		}
		if (this.ticketRows != null) {
			int rowCount = 5 >= this.ticketRows.length ? this.ticketRows.length : 5;
			for (int i = 0;i < rowCount;i++) {
				// The region starts 5 pixels above the row's text at 55 + 25i for the first row.
				if (MainCanvas.isInRegion(0, 50 + i * 27, 240, 31)) {
					this.rowCursor = i;
					MainCanvas.selectKey = true;
				}
			}
			// The bet bar fields follow the rows, so their cursor rows start at rowCount: with 3
			// rows the multiplier is row 3, which is k + 1 in the key handler.
			handleBottomButtons(rowCount);
		}
	}

	/**
	 * Tap regions for the two bet bar fields at y 240 and 263, 74 by 21. Each sets inputField,
	 * puts rowCursor on the field's cursor row (baseRow or baseRow + 1) and raises selectKey so
	 * the page opens the number box.
	 */
	private void handleBottomButtons(int baseRow) {
		if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 240, 74, 21)) {
			this.inputField = 0;
			this.rowCursor = baseRow;
			MainCanvas.selectKey = true;
		}
		if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 240 + 23, 74, 21)) {
			this.inputField = 1;
			this.rowCursor = (baseRow + 1);
			MainCanvas.selectKey = true;
		}
	}

	/**
	 * Touch for the mode 1 and mode 3 grid page: red cells, blue cells and the bet bar; on page 1
	 * the list handler takes over.
	 */
	private void handleSingleTouch() {
		if (this.subMode == 0) {
			if (popupOpen) {
				selectPopupItem();
				return;
			}
			// Touch cells start where the cursor frame is drawn, 1 pixel above the balls: reds
			// from y 67, blues from y 177.
			for (int i = 0;i < 4;i++) {
				if (i < 3) {
					for (int j = 0;j < 10;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 66 + i * 22, 22, 22)) {
							this.rowCursor = i;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				} else {
					for (int j = 0;j < 3;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 66 + i * 22, 22, 22)) {
							this.rowCursor = i;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				}
			}
			// Blue cells: the first row sets rowCursor 4 and the second row 5, matching the key
			// handler.
			for (int i = 0;i < 2;i++) {
				if (i <= 0) {
					for (int j = 0;j < 10;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 176, 22, 22)) {
							this.rowCursor = 4;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				} else {
					for (int j = 0;j < 6;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 198, 22, 22)) {
							this.rowCursor = 5;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				}
			}
			// Rows 6 and 7 are the bet bar fields in modes 1 and 3.
			handleBottomButtons(6);
		} else if (this.subMode == 1) {
			handleTicketListTouch();
		}
	}

	/**
	 * Mode 2 touch: two count boxes on page 0; on page 1 the popup or the bet bar fields, where
	 * the page reads inputField and ignores rowCursor.
	 */
	private void handleFixedTouch() {
		switch (this.subMode) {

			case 0:
				if (MainCanvas.isInRegion(14, 115, 205, 27)) {
					this.rowCursor = 0;
					MainCanvas.selectKey = true;
				}
				if (MainCanvas.isInRegion(14, 175, 205, 27)) {
					this.rowCursor = 1;
					MainCanvas.selectKey = true;
				}
				return;
		  case 1:
			if (popupOpen) {
				selectPopupItem();
				return;
		  }
		  handleBottomButtons(0);
		}
	}

	/**
	 * Touch for mode 4: three count boxes at y 110, 177 and 244, as drawDanPanel draws them, then
	 * the popup or the bet bar on page 1.
	 */
	private void handleRedBlueTouch() {
		switch (this.subMode) {

			case 0:
				if (MainCanvas.isInRegion(14, 110, 205, 27)) {
					this.rowCursor = 0;
					MainCanvas.selectKey = true;
				}
				if (MainCanvas.isInRegion(14, 177, 205, 27)) {
					this.rowCursor = 1;
					MainCanvas.selectKey = true;
				}
				if (MainCanvas.isInRegion(14, 244, 205, 27)) {
					this.rowCursor = 2;
					MainCanvas.selectKey = true;
				}
				return;
		  case 1:
			if (popupOpen) {
				selectPopupItem();
				return;
		  }
		  handleBottomButtons(0);
		}
	}

	/**
	 * Mode 5 touch: the scroll strip first, then the cells of the grids on the chosen page. The
	 * bet bar fields, rows 10 and 11, can only be tapped on page 1, at y 250 and 273.
	 */
	private void handleDanTuoTouch() {
		if (subMode == 0) {
			if (popupOpen) {
				selectPopupItem();
				return;
		   }
		   // The right-hand strip at x=230 is split into two halves. A tap on one picks the
		   // matching scroll page. The ball cells lie over the balls as drawn: bankers from y 70
		   // on page 0, drags from y 182 on page 0 and from y 72 on page 1.
		   int pageHeight = (320 - backImage.getHeight()) / 2;

		   // The strip is tested first so the cells below follow the page just chosen.
		   for (int i = 0;i < 2;i++){
				if (MainCanvas.isInRegion(230, 30 + i * pageHeight, 10, pageHeight)) {
					this.rulesPage = i;
				}
			}

		   // On page 0 both banker and drag cells can be tapped; each tap sets its grid's cursor
		   // rows.
		   if (this.rulesPage == 0) {
			for (int i = 0;i < 4;i++) {
				if (i < 3) {
					for (int j = 0;j < 10;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 69 + i * 22, 22, 22)) {
							this.rowCursor = i;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
						if (MainCanvas.isInRegion(10 + j * 22, 182 + i * 22, 22, 22)) {
							this.rowCursor = (i + 4);
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				} else {
					for (int j = 0;j < 3;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 69 + i * 22, 22, 22)) {
							this.rowCursor = i;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
						if (MainCanvas.isInRegion(10 + j * 22, 182 + i * 22, 22, 22)) {
							this.rowCursor = (i + 4);
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				}
			}
			return;
		  }
		  // On page 1 the drags are 110 pixels higher and the blue grid comes into view.
		  if (this.rulesPage == 1) {
			for (int i = 0;i < 4;i++) {
				if (i < 3) {
					for (int j = 0;j < 10;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 71 + i * 22, 22, 22)) {
							this.rowCursor = (i + 4);
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				} else {
					for (int j = 0;j < 3;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 71 + i * 22, 22, 22)) {
							this.rowCursor = (i + 4);
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				}
			}
			for (int i = 0;i < 2;i++) {
				if (i <= 0) {
					for (int j = 0;j < 10;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 182, 22, 22)) {
							this.rowCursor = 8;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				} else {
					for (int j = 0;j < 6;j++) {
						if (MainCanvas.isInRegion(10 + j * 22, 204, 22, 22)) {
							this.rowCursor = 9;
							this.columnCursor = j;
							MainCanvas.selectKey = true;
						}
					}
				}
			}
			// The bet bar is drawn at baseY 255 on this page, so the regions start 5 pixels above
			// it.
			if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 250, 74, 21)) {
				this.inputField = 0;
				this.rowCursor = 10;
				MainCanvas.selectKey = true;
		   }
			if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 250 + 23, 74, 21)) {
				this.inputField = 1;
				this.rowCursor = 11;
				MainCanvas.selectKey = true;
		   }
		  }
		}
	}

	/**
	 * Static accessors that take the screen explicitly. Each setter stores the value and returns
	 * it unchanged.
	 */
	static String setQueryResult(DoubleBallScreen screen, String text) {
		screen.queryResult = text;
		return text;
	}

	static String getQueryResult(DoubleBallScreen screen) {
		return screen.queryResult;
	}

	/**
	 * Error code accessors pair with the query result ones above.
	 */
	static String setQueryErrorCode(DoubleBallScreen screen, String code) {
		screen.queryErrorCode = code;
		return code;
	}

	static String getQueryErrorCode(DoubleBallScreen screen) {
		return screen.queryErrorCode;
	}

	/**
	 * setIssueNo and setDeadline feed the header line drawn by the mode pages once both are set.
	 */
	static String setIssueNo(DoubleBallScreen screen, String issue) {
		screen.issueNo = issue;
		return issue;
	}

	static String setDeadline(DoubleBallScreen screen, String deadline) {
		screen.deadline = deadline;
		return deadline;
	}
}
