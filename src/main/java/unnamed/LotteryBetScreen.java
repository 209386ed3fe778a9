/*
 * Runs the betting screens for a lottery whose bets are three digits in hundreds, tens and units
 * positions, drawn on a 240 by 320 area. The screens are a loading animation while a background
 * query runs, a list of eight play types, a number-picking screen for the chosen play, an error
 * overlay and a paged help text. update() handles input and paint() draws, and both switch on the
 * static screenState that setScreen sets and prepares. Input arrives as static key flags on
 * MainCanvas, and the touch code turns taps into the same flags, so one set of key handlers serves
 * both. Every pick rebuilds one BetTicket and its bet count; confirming turns it into an order
 * string, hands it over through BetManager's static fields and switches the canvas to state 8, and
 * returnFromOrder later brings the flow back.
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
 * screenState codes: 0 loading, 1 play list, 2 picking screen, 3 error message over the previous
 * screen, 4 help. preScreenState records the screen that codes 3 and 4 return to.
 */
public final class LotteryBetScreen implements CommandListener {

	/**
	 * Static, and set by the static returnFromOrder as well as by setScreen.
	 */
	private static byte screenState = -1;
	private byte preScreenState = -1;
	/**
	 * Index of the chosen play, 0 to 7 in playNames order; it selects the branch in
	 * updateBetScreen, paintBetScreen, initBetType, createSingleTicket and buildOrderCode.
	 */
	private static int currentType = 0;

	// bet counts for each sum value of the direct, group-3 and group-6 sum plays
	private int[] directSumCounts = { 1, 3, 6, 10, 15, 21, 28, 36, 45, 55, 63, 69, 73, 75,
			75, 73, 69, 63, 55, 45, 36, 28, 21, 15, 10, 6, 3, 1 };
	/**
	 * Group-3 sum counts are read at the sum minus 1, so the 26 entries cover sums 1 to 26.
	 */
	private int[] group3SumCounts = { 1, 2, 1, 3, 3, 3, 4, 5, 4, 5, 5, 4, 5, 5, 4, 5, 5, 4,
			5, 4, 3, 3, 3, 1, 2, 1 };
	/**
	 * Group-6 sum counts are read at the sum itself; of the 27 entries only 3 to 24 can be
	 * reached, because group-6 sum cells store 3 plus the cell index.
	 */
	private int[] group6SumCounts = { 0, 0, 0, 1, 1, 2, 3, 4, 5, 7, 8, 9, 10, 10, 10, 10, 9,
			8, 7, 5, 4, 3, 2, 1, 1, 0, 0 };
	/**
	 * Holds the BatchQueryThread started on entering the loading screen.
	 */
	private Thread thread = null;
	private String queryResult;
	private String queryErrorCode;
	private MainCanvas canvas;
	private SpriteX loadingSprite;
	/**
	 * True from the start of loading until the sprite finishes; while it is true, paint skips the
	 * soft-key images.
	 */
	private boolean loading;
	private Image background = null;
	/**
	 * Both soft-key images are static because the static returnFromOrder reloads them.
	 */
	private static Image image_left;
	private static Image rightButtonImage;
	private Image image_ball3d = null;
	private Image image_redball = null;
	private Image image_yellowball = null;
	private Image image_select = null;
	private Image image_number = null;
	private Image image_choicebackground = null;
	private Image image_cursor = null;
	private Image image_ts = null;
	private Image img_title_sel = null;
	private static String title = "";
	/**
	 * Holds the bet screen title while the help screen or the order flow replaces it;
	 * updateHelpScreen and returnFromOrder copy it back.
	 */
	private static String savedTitle = "";
	private String errorMsg = "";
	private String pos[] = { "百位", "十位", "个位" };
	private String digits[] = { "出现2次的号码", "出现1次的号码" };
	private String dragDigits[] = { "胆码(选择1~2个)", "拖码(选择1~9个号码)" };
	private String[] playNames = { "直选单(复)式", "直选和值", "组3单式", " 组3复式", "组3和值",
			" 组6单(复)式", "组6和值", "胆拖复式" };
	private String[] betLabels = { "每期倍数 ：", "追号期数 ：" };
	/**
	 * Multiple stored on each ticket by the create methods; it is never reassigned, while the
	 * multiple the user types is kept in multiple.
	 */
	private String timesSt = "1";
	private String helpString[];
	/**
	 * Sets the number of help touch bands and caps helpIndex at helpPageCount - 1.
	 */
	private int helpPageCount = 4;
	/**
	 * On the picking screen this is the cursor row: the digit or cell rows first, then one
	 * position for the multiple field and one for the issue-count field. On the play list it is
	 * the play index.
	 */
	private int cursorIndex = 0;
	/**
	 * -1 when no field is focused, 0 for the multiple field, 1 for the issue-count field;
	 * commandAction uses it to decide which value the text box sets.
	 */
	private int selectIndex = -1;
	private boolean menuOpen;
	private int comboCount = 0;
	/**
	 * Each value is a row of the image_cursor strip, which paintMenuItem picks by offsetting 15
	 * pixels per row; menuIndex is a position within this array, not one of its values.
	 */
	private int menuItem[] = { 0, 1, 3 };
	private int menuIndex = 0;
	private int helpIndex = 0;
	/**
	 * Column of the highlighted digit or cell within the current row, 0 to 9.
	 */
	private int selectedNumber = 0;
	/**
	 * Row and column of the last picked sum cell; submission reads cellPicks at currentRow * 10 +
	 * currentColumn.
	 */
	private int currentColumn = 0;
	private int currentRow = 0;
	private String issueNumber = null;
	private String deadlineTime = null;
	/**
	 * Multiple (1 to 50) and issue count entered by the user; paintSummary shows both and
	 * submitOrder writes them to BetManager.
	 */
	private int multiple = 0;
	private int issueCount = 1;
	/**
	 * Bets the current picks make, taken from currentTicket.comboCount; paintSummary shows it and
	 * twice it as the amount.
	 */
	private int betCount = 0;
	/**
	 * Per-cell picks, -1 when unpicked. Group compound plays store the digit at its own index, sum
	 * plays store the sum value at the cell index, and group-3 single uses two slots for the
	 * doubled and the single digit.
	 */
	private int[] cellPicks;
	/**
	 * Per-row digit picks for direct single/compound (3 rows) and dan-drag (2 rows);
	 * rowPicks[r][d] is d when picked and -1 otherwise.
	 */
	private int rowPicks[][];
	private Command backCommand;
	private Command okCommand;
	private TextBox textBox;
	private BetTicket currentTicket = null;
	/**
	 * Static list that each create method empties and refills with exactly one ticket; submitOrder
	 * reads it and returnFromOrder clears it.
	 */
	private static Vector tickets = null;
	/**
	 * Scratch lists of picked digits as strings, one per row, allocated by initBetType for the
	 * plays that use them.
	 */
	private Vector numberGroups[] = null;
	private String merchantPrefix = "1512-";
	private String gamePrefix = "F47103-";
	/**
	 * Play code of the ticket built last; submitOrder puts it into the order header.
	 */
	private String playCode = "";
	private String ticketCode = "0";
	/**
	 * Separator appended after each ticket code and, for direct single/compound, after each
	 * position's digit list.
	 */
	private String sep = "^";
	/**
	 * Ticket codes appended by buildOrderCode; submitOrder empties it before and after each order.
	 */
	private String orderContent = "";
	/**
	 * Two-character play codes written at the head of each ticket code. Group-6 uses the single
	 * code when exactly 3 digits are picked and the compound code otherwise.
	 */
	private String codeGroup3Single = "01";
	private String codeGroup6Single = "02";
	private String codeDirectSum = "10";
	private String codeGroup3Sum = "11";
	private String codeGroup6Sum = "12";
	private String codeDirectSingle = "20";
	private String codeGroup3Multi = "31";
	private String codeGroup6Multi = "32";
	private String codeDanDrag = "54";

	/**
	 * Builds a numeric text box of at most 2 characters for typing the multiple or issue count,
	 * with MIDP BACK and OK commands that commandAction handles, then enters the loading screen.
	 */
	public LotteryBetScreen(final MainCanvas canvas) {
		this.canvas = canvas;
		textBox = new TextBox("请输入数字", "", 2, 2);
		backCommand = new Command("返回", 2, 1);
		okCommand = new Command("确定", 4, 0);
		textBox.addCommand(okCommand);
		textBox.addCommand(backCommand);
		textBox.setCommandListener(this);
		setScreen((byte) 0);
		return;
	}

	/**
	 * Processes one step of input for the current screen. Touch handlers only translate a tap into
	 * cursor positions and key flags, which the key logic below then consumes, so a tap and a key
	 * press follow the same path.
	 */
	public final void update() {
		switch (screenState) {
		case 0:
			// Loading ends when the sprite animation reports finished, not when the query thread
			// completes.
			if (loadingSprite != null) {
				loadingSprite.update();
				if (loadingSprite.finished) {
					loading = false;
					// Each image is loaded only while still null, so a repeated visit keeps the
					// images already held.
					if (image_ball3d == null) {
						image_ball3d = LotteryTicketUtil.loadImage("/newres/3d1.png");
					}
					if (image_redball == null) {
						image_redball = LotteryTicketUtil.loadImage("/newres/redball.png");
					}
					if (image_yellowball == null) {
						image_yellowball = LotteryTicketUtil.loadImage("/newres/yellowball.png");
					}
					if (image_select == null) {
						image_select = LotteryTicketUtil.loadImage("/newres/select.png");
					}
					if (image_number == null) {
						image_number = LotteryTicketUtil.loadImage("/newres/number.png");
					}
					if (image_choicebackground == null) {
						image_choicebackground = LotteryTicketUtil.loadImage("/newres/choicebackground.png");
					}
					if (image_cursor == null) {
						image_cursor = LotteryTicketUtil.loadImage("/newres/ssqii000.png");
					}
					if (image_ts == null) {
						image_ts = LotteryTicketUtil.loadImage("/newres/ts.png");
					}
					if (img_title_sel == null) {
						img_title_sel = LotteryTicketUtil.loadImage("/newres/title_sel.png");
					}
					// The play list loads its own background and soft-key images in setScreen.
					setScreen((byte) 1);
				}
			}
			break;

		case 1: /* '\001' */
			if (canvas.touchPending) {
				// Play list: 8 entries in 2 columns by 4 rows 50 pixels apart, as paintPlayMenu
				// draws them, with cursorIndex = row*2 + col. A touch also sets cancelKey, which
				// this state treats like select.
				for (int i = 0; i < 4; i++) {
					if (MainCanvas.isInRegion(4, 86 + i * 50, 100, 26)) {
						cursorIndex = i << 1;
						MainCanvas.cancelKey = true;
					} else if (MainCanvas.isInRegion(124, 86 + i * 50, 100, 26)) {
						cursorIndex = (i << 1) + 1;
						MainCanvas.cancelKey = true;
					}
				}
	            canvas.touchPending = false;
			}
			// okKey leaves the bet flow: the screen drops its image references, clears
			// canvas.suppressPaint and hands control to canvas state 3.
			if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				if (background != null)
					background = null;
				if (image_left != null)
					image_left = null;
				if (rightButtonImage != null)
					rightButtonImage = null;
				if (image_ball3d != null)
					image_ball3d = null;
				if (image_redball != null)
					image_redball = null;
				if (image_yellowball != null)
					image_yellowball = null;
				if (image_select != null)
					image_select = null;
				if (image_ts != null)
					image_ts = null;
				if (img_title_sel != null)
					img_title_sel = null;
				canvas.suppressPaint = false;
				canvas.switchState(3);
			} else if (MainCanvas.rightKey) {
				MainCanvas.clearKeyFlags();
				if (cursorIndex == 0 || cursorIndex == 1) {
					cursorIndex++;
					if (cursorIndex > 1)
						cursorIndex = 0;
				}
				if (cursorIndex == 2 || cursorIndex == 3) {
					cursorIndex++;
					if (cursorIndex > 3)
						cursorIndex = 2;
				}
				if (cursorIndex == 4 || cursorIndex == 5) {
					cursorIndex++;
					if (cursorIndex > 5)
						cursorIndex = 4;
				}
				if (cursorIndex == 6 || cursorIndex == 7) {
					cursorIndex++;
					if (cursorIndex > 7)
						cursorIndex = 6;
				}
			} else if (MainCanvas.downKey) {
				// Down moves two places within the column: even indices cycle 0, 2, 4, 6 and odd
				// ones 1, 3, 5, 7. The odd test runs after the even one, but an even result stays
				// even, so only one step happens.
				MainCanvas.clearKeyFlags();
				if (cursorIndex % 2 == 0) {
					cursorIndex += 2;
					if (cursorIndex > 6)
						cursorIndex = 0;
				}
				if (cursorIndex % 2 == 1) {
					cursorIndex += 2;
					if (cursorIndex > 7)
						cursorIndex = 1;
				}
			} else if (MainCanvas.leftKey) {
				// Left mirrors right: 0 wraps to 1, 2 to 3, 4 to 5 and 6 to 7.
				MainCanvas.clearKeyFlags();
				if (cursorIndex == 0 || cursorIndex == 1) {
					cursorIndex--;
					if (cursorIndex < 0)
						cursorIndex = 1;
				}
				if (cursorIndex == 2 || cursorIndex == 3) {
					cursorIndex--;
					if (cursorIndex < 2)
						cursorIndex = 3;
				}
				if (cursorIndex == 4 || cursorIndex == 5) {
					cursorIndex--;
					if (cursorIndex < 4)
						cursorIndex = 5;
				}
				if (cursorIndex == 6 || cursorIndex == 7) {
					cursorIndex--;
					if (cursorIndex < 6)
						cursorIndex = 7;
				}
			} else if (MainCanvas.upKey) {
				// Up walks the column backwards; 0 wraps to 6 and 1 to 7.
				MainCanvas.clearKeyFlags();
				if (cursorIndex % 2 == 0) {
					cursorIndex -= 2;
					if (cursorIndex < 0)
						cursorIndex = 6;
				}
				if (cursorIndex % 2 == 1) {
					cursorIndex -= 2;
					if (cursorIndex <= 0)
						cursorIndex = 7;
				}
			} else if (MainCanvas.cancelKey || MainCanvas.selectKey) {
				MainCanvas.clearKeyFlags();
				// The chosen play index must be in currentType before setScreen(2), because
				// initBetType reads it to size the pick arrays.
				currentType = cursorIndex;
				setScreen((byte) 2);
			}
			break;

		case 2: /* '\002' */
			// Taps inside a number grid set cursorIndex and selectedNumber and raise selectKey,
			// and taps on the two fields go through handlePlayButtons; with the menu open only the
			// menu rows count.
			if (canvas.touchPending) {
				switch (currentType) {
				case 0: /* '\0' */
					if (menuOpen) {
						handleMenuTouch();
					} else {
						// Three rows of 10 digits from x 40, 19 pixels apart, at y 94, 130 and
						// 166.
						for (int i = 0; i < pos.length; i++) {
							for (int j = 0; j < 10; j++)
								if (MainCanvas.isInRegion(40 + j * 19, 94 + i * 36, 21, 21)) {
									cursorIndex = i;
									selectedNumber = j;
									MainCanvas.selectKey = true;
								}

						}

						// 3 is the cursor position of the multiple field, because rows 0 to 2 hold
						// digits.
						handlePlayButtons(3);
					}
					break;

				case 3: /* '\003' */
				case 5: /* '\005' */
					if (menuOpen) {
						handleMenuTouch();
					} else {
						// Single row of digits at y 130 for group-3 and group-6 compound.
						for (int i = 0; i < 10; i++)
							if (MainCanvas.isInRegion(10 + i * 19, 130, 21, 21)) {
								selectedNumber = i;
								cursorIndex = 0;
								MainCanvas.selectKey = true;
							}

						// There is only one digit row here, so the multiple field is position 1.
						handlePlayButtons(1);
					}
					break;

				case 4: /* '\004' */
					if (menuOpen) {
						handleMenuTouch();
					} else {
						// The touch cells are laid out as three rows of 10 at y 74, 108 and 142,
						// one for each of the cellPicks.length cells drawn.
						for (int i = 0; i < cellPicks.length; i++)
							if (i < 10) {
								if (MainCanvas.isInRegion(10 + i * 19, 74, 21, 21)) {
									cursorIndex = 0;
									selectedNumber = i;
									MainCanvas.selectKey = true;
								}
							} else if (i >= 10 && i < 20) {
								if (MainCanvas.isInRegion(10 + 19 * (i - 10), 108, 21, 21)) {
									cursorIndex = 1;
									selectedNumber = i - 10;
									MainCanvas.selectKey = true;
								}
							} else if (i >= 20 && MainCanvas.isInRegion(10 + 19 * (i - 20), 142, 21, 21)) {
								cursorIndex = 2;
								selectedNumber = i - 20;
								MainCanvas.selectKey = true;
							}

						handlePlayButtons(3);
					}
					break;

				case 1: /* '\001' */
				case 6: /* '\006' */
					if (menuOpen) {
						handleMenuTouch();
					} else {
						// Same grid as the group-3 sum: the 28 direct-sum cells leave 8 in the
						// third row, and the 22 group-6 sum cells leave 2.
						for (int i = 0; i < cellPicks.length; i++)
							if (i < 10) {
								if (MainCanvas.isInRegion(10 + i * 19, 74, 21, 21)) {
									cursorIndex = 0;
									selectedNumber = i;
									MainCanvas.selectKey = true;
								}
							} else if (i >= 10 && i < 20) {
								if (MainCanvas.isInRegion(10 + 19 * (i - 10), 108, 21, 21)) {
									cursorIndex = 1;
									selectedNumber = i - 10;
									MainCanvas.selectKey = true;
								}
							} else if (i >= 20 && MainCanvas.isInRegion(10 + 19 * (i - 20), 142, 21, 21)) {
								cursorIndex = 2;
								selectedNumber = i - 20;
								MainCanvas.selectKey = true;
							}

						handlePlayButtons(3);
					}
					break;

				case 2: /* '\002' */
					if (menuOpen) {
						handleMenuTouch();
					} else {
						// Two digit rows at y 112 and 164, for the doubled digit and the single
						// digit.
						for (int i = 0; i < digits.length; i++)
							for (int j = 0; j < 10; j++)
								if (MainCanvas.isInRegion(10 + j * 19, 112 + i * 52, 21, 21)) {
									selectedNumber = j;
									cursorIndex = i;
									MainCanvas.selectKey = true;
								}

						// Two digit rows, so the fields are positions 2 and 3.
						handlePlayButtons(2);
					}
					break;

				case 7: /* '\007' */
					if (menuOpen) {
						handleMenuTouch();
					} else {
						// Dan row at y 112 and drag row at y 164.
						for (int i = 0; i < dragDigits.length; i++)
							for (int j = 0; j < 10; j++)
								if (MainCanvas.isInRegion(10 + j * 19, 112 + i * 52, 21, 21)) {
									selectedNumber = j;
									cursorIndex = i;
									MainCanvas.selectKey = true;
								}

						handlePlayButtons(2);
					}
					break;
				}
	            // The tap is consumed here; any key flag it raised is handled by updateBetScreen
	            // in the same call.
	            canvas.touchPending = false;
			}
			updateBetScreen();
			break;

		case 3: /* '\003' */
			// A tap on the dismiss area raises selectKey, which the test below treats like okKey.
			if (canvas.touchPending) {
				if (MainCanvas.isInRegion(40, 150, 160, 22))
					MainCanvas.selectKey = true;
	            canvas.touchPending = false;
			}
			if (MainCanvas.selectKey || MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				// Returns by assignment rather than through setScreen, so the screen underneath
				// keeps its picks, cursor and images.
				screenState = preScreenState;
			}
			break;

		case 4: /* '\004' */
			if (canvas.touchPending) {
				// The help area height is split evenly among helpPageCount touch bands, one per
				// page. The check guards against division by zero.
				int i = 320 - rightButtonImage.getHeight();
				int j = 1;
				if (helpPageCount > 0) {
					j = i / helpPageCount;
				}
				for (int k = 0; k < helpPageCount; k++)
					if (MainCanvas.isInRegion(0, 30 + k * j, 240, j)) {
						helpIndex = k;
					}

	            canvas.touchPending = false;
			}
			// Key handling for help runs after the touch bands have picked helpIndex.
			updateHelpScreen();
			break;

		default:
			break;
		}
		return;
	}

	/**
	 * Handles keys while the action menu is open. selectKey or cancelKey runs the item at
	 * menuIndex and closes the menu: 0 returns to the play list, 1 clears all picks and resets the
	 * fields, 2 opens help. okKey only closes it, and up and down move with wrap-around.
	 */
	private void onMenuConfirm() {
		if (MainCanvas.cancelKey || MainCanvas.selectKey) {
			MainCanvas.clearKeyFlags();
			switch (menuIndex) {
			case 0: /* '\0' */
				setScreen((byte) 1);
				break;

			case 1: /* '\001' */
				// Dan-drag has no cellPicks, some plays no rowPicks, so only the arrays the current
				// play uses are cleared.
				if (currentType != 7) {
					for (int i = 0; i < cellPicks.length; i++)
						cellPicks[i] = -1;

					if (rowPicks != null) {
						for (int i = 0; i < rowPicks.length; i++)
							for (int j = 0; j < rowPicks[i].length; j++)
								rowPicks[i][j] = -1;

					}
				} else {
					for (int i = 0; i < rowPicks.length; i++)
						for (int j = 0; j < rowPicks[i].length; j++)
							rowPicks[i][j] = -1;

				}
				// The reset puts the cursor on the first digit and restores multiple and issue
				// count to 1; the right soft-key image goes back from cancel to sure.
				cursorIndex = 0;
				selectedNumber = 0;
				multiple = 1;
				issueCount = 1;
				betCount = 0;
				rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				break;

			case 2: /* '\002' */
				// Help returns to the picking screen through preScreenState.
				preScreenState = screenState;
				setScreen((byte) 4);
				break;

			default:
				break;
			}
			// Runs after every item, so the menu does not stay open over the screen the item leads
			// to.
			menuOpen = false;
		}
		else if (MainCanvas.okKey) {
			MainCanvas.clearKeyFlags();
			menuOpen = false;
			rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
		}
		else if (MainCanvas.upKey) {
			MainCanvas.clearKeyFlags();
			// Up from the first item wraps to the last, position 2.
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = menuItem.length - 1;
				return;
			}
		}
		else if (MainCanvas.downKey) {
			MainCanvas.clearKeyFlags();
			menuIndex++;
			if (menuIndex > menuItem.length - 1)
				menuIndex = 0;
		}
	}

	/**
	 * The ok key restores the bet screen's soft-key images and the title saved in savedTitle.
	 */
	private void updateHelpScreen() {
		if (MainCanvas.okKey) {
			MainCanvas.clearKeyFlags();
			image_left = LotteryTicketUtil.loadImage("/newres/point.png");
			rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
			title = savedTitle;
			screenState = preScreenState;
		}
		// Up stops at page 0 instead of wrapping.
		if (MainCanvas.upKey) {
			MainCanvas.clearKeyFlags();
			helpIndex--;
			if (helpIndex < 0) {
				helpIndex = 0;
				return;
			}
		} else if (MainCanvas.downKey) {
			MainCanvas.clearKeyFlags();
			if (helpString.length > helpPageCount) {
				helpIndex++;
				if (helpIndex > helpPageCount - 1)
					helpIndex = helpPageCount - 1;
			}
		}
	}

	/**
	 * Key logic for the picking screen, one branch per play. Each branch opens the menu on
	 * cancelKey, validates and submits on okKey, toggles a pick and refreshes betCount on
	 * selectKey (or opens the text box when a field is focused), and moves the cursor with the
	 * arrow keys. With the menu open, keys go to onMenuConfirm instead.
	 */
	private void updateBetScreen() {
		switch (currentType) {
		case 0: /* '\0' */
			if (!menuOpen) {
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					menuOpen = true;
					menuIndex = 0;
					// The right soft-key image shows cancel while the menu is open.
					rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					return;
				}
				// Direct single/compound needs at least one digit in each of the three rows.
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					boolean flag = false;
					boolean flag1 = false;
					boolean flag2 = false;
					for (int i = 0; i < rowPicks[0].length; i++)
						if (rowPicks[0][i] >= 0)
							flag = true;

					for (int i = 0; i < rowPicks[1].length; i++)
						if (rowPicks[1][i] >= 0)
							flag1 = true;

					for (int i = 0; i < rowPicks[2].length; i++)
						if (rowPicks[2][i] >= 0)
							flag2 = true;

					if (flag && flag1 && flag2) {
						createMultiTicket(rowPicks, timesSt);
						submitOrder();
					} else {
						errorMsg = "投注格式不正确";
						preScreenState = screenState;
						setScreen((byte) 3);
					}
					return;
				}
				if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < 3) {
						// A second select on the same digit unpicks it.
						if (rowPicks[cursorIndex][selectedNumber] != selectedNumber)
							rowPicks[cursorIndex][selectedNumber] = selectedNumber;
						else if (rowPicks[cursorIndex][selectedNumber] == selectedNumber) {
							rowPicks[cursorIndex][selectedNumber] = -1;
							betCount = 0;
						}
						boolean flag = false;
						boolean flag1 = false;
						boolean flag2 = false;
						for (int i = 0; i < rowPicks[0].length; i++)
							if (rowPicks[0][i] >= 0)
								flag = true;

						for (int i = 0; i < rowPicks[1].length; i++)
							if (rowPicks[1][i] >= 0)
								flag1 = true;

						for (int i = 0; i < rowPicks[2].length; i++)
							if (rowPicks[2][i] >= 0)
								flag2 = true;

						// The bet count is the product of the three row sizes. When it passes 600,
						// the pick just made is undone and the ticket rebuilt; for example, 10 ×
						// 10 × 7 = 700 reverts that seventh digit.
						if (flag && flag1 && flag2) {
							createMultiTicket(rowPicks, timesSt);
							betCount = currentTicket.comboCount;
							if (betCount > 600) {
								rowPicks[cursorIndex][selectedNumber] = -1;
								createMultiTicket(rowPicks, timesSt);
								betCount = currentTicket.comboCount;
								errorMsg = "不允许大于600注投注";
								preScreenState = screenState;
								setScreen((byte) 3);
							}
						}
						return;
					} else {
						// Positions 3 and 4 are the fields; selecting one opens the text box, and
						// commandAction stores the number according to selectIndex.
						textBox.setString("");
						iApp.display.setCurrent(textBox);
						return;
					}
				}
				// Up and down cycle through rows 0 to 2 and the two field positions, pos.length
				// and pos.length + 1, and set selectIndex to match.
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex--;
					if (cursorIndex < 0)
						cursorIndex = pos.length + 1;
					if (cursorIndex == pos.length) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == pos.length + 1) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex++;
					if (cursorIndex > pos.length + 1)
						cursorIndex = 0;
					if (cursorIndex == pos.length) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == pos.length + 1) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				// Left and right move across the 10 digits of a row and wrap; they do nothing on a
				// field.
				if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < pos.length) {
						selectedNumber--;
						if (selectedNumber < 0) {
							selectedNumber = 9;
							return;
						}
					}
				} else if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < pos.length) {
						selectedNumber++;
						if (selectedNumber > 9)
							selectedNumber = 0;
						return;
					}
				}
			} else {
				onMenuConfirm();
			}
			break;

		case 1: /* '\001' */
		case 6: /* '\006' */
			if (!menuOpen) {
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					menuOpen = true;
					menuIndex = 0;
					rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					return;
				}
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					boolean flag3 = false;
					// Direct sum accepts any picked cell; group-6 sum accepts values 3 to 24,
					// which covers every value its cells store.
					if (currentType == 1) {
						for (int j = 0; j < cellPicks.length; j++)
							if (cellPicks[j] >= 0)
								flag3 = true;

						if (flag3) {
							// Submits the last picked cell. That cell is the only one set, because
							// every selection clears cellPicks first.
							createSingleTicket(cellPicks[currentRow * 10 + currentColumn], timesSt);
							submitOrder();
						} else {
							errorMsg = "投注格式不正确";
							preScreenState = screenState;
							setScreen((byte) 3);
						}
					} else if (currentType == 6) {
						for (int j = 0; j < cellPicks.length; j++)
							if (cellPicks[j] >= 3 && cellPicks[j] <= 24)
								flag3 = true;

						if (flag3) {
							createSingleTicket(cellPicks[currentRow * 10 + currentColumn], timesSt);
							submitOrder();
						} else {
							errorMsg = "投注格式不正确";
							preScreenState = screenState;
							setScreen((byte) 3);
						}
					}
					return;
				}
				if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// A sum play keeps one cell at a time: all cells are cleared before the new
					// one is set, so selecting the same cell twice keeps it picked.
					if (cursorIndex < 3) {
						boolean flag3 = false;
						for (int j = 0; j < cellPicks.length; j++)
							cellPicks[j] = -1;

						// Direct sum stores row*10+col, which is the sum; group-6 sum stores 3
						// plus that index because its cells start at sum 3. For example, row 1,
						// column 2 stores 12 for direct sum and 15 for group-6 sum.
						if (currentType == 1) {
							currentColumn = selectedNumber;
							currentRow = cursorIndex;
							cellPicks[cursorIndex * 10 + selectedNumber] = cursorIndex * 10 + selectedNumber;
						} else if (currentType == 6) {
							currentColumn = selectedNumber;
							currentRow = cursorIndex;
							cellPicks[cursorIndex * 10 + selectedNumber] = 3
									+ (cursorIndex * 10 + selectedNumber);
						}
						if (currentType == 1) {
							for (int j = 0; j < cellPicks.length; j++)
								if (cellPicks[j] >= 0) {
									flag3 = true;
								}

							if (flag3) {
								int j = cursorIndex * 10 + selectedNumber;
								createSingleTicket(cellPicks[j], timesSt);
								betCount = currentTicket.comboCount;
							}
							return;
						} else if (currentType == 6) {
							for (int j = 0; j < cellPicks.length; j++)
								if (cellPicks[j] >= 3 && cellPicks[j] <= 24) {
									flag3 = true;
								}

							if (flag3) {
								int j = cursorIndex * 10 + selectedNumber;
								createSingleTicket(cellPicks[j], timesSt);
								betCount = currentTicket.comboCount;
							}
							return;
						} else {
							return;
						}
					} else {
						textBox.setString("");
						iApp.display.setCurrent(textBox);
						return;
					}
				}
				// Up and down reset the column to 0 because the third row is shorter than 10
				// cells; rows 0 to 2 are cells, and 3 and 4 are the fields.
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex--;
					selectedNumber = 0;
					if (cursorIndex < 0)
						cursorIndex = 4;
					if (cursorIndex == 3) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == 4) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex++;
					selectedNumber = 0;
					if (cursorIndex > 4)
						cursorIndex = 0;
					if (cursorIndex == 3) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == 4) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				// When left is not pressed, only right is handled here; the code after this block
				// handles left.
				if (!MainCanvas.leftKey) {
					if (MainCanvas.rightKey) {
						MainCanvas.clearKeyFlags();
						if (cursorIndex < 3) {
							selectedNumber++;
							// On the last row, right wraps after the final cell, column 7 for
							// direct sum (cells 20-27) and column 1 for group-6 sum (cells 20-21),
							// and continues at row 0, column 0.
							if (cursorIndex == 2) {
								if (currentType == 1) {
									if (selectedNumber > 7) {
										cursorIndex++;
										selectedNumber = 0;
										if (cursorIndex > 2) {
											selectedNumber = 0;
											cursorIndex = 0;
											return;
										}
									}
								} else if (currentType == 6 && selectedNumber > 1) {
									cursorIndex++;
									selectedNumber = 0;
									if (cursorIndex > 2) {
										selectedNumber = 0;
										cursorIndex = 0;
										return;
									}
								}
							} else if (selectedNumber > 9) {
								// Full rows advance to the next row after column 9.
								cursorIndex++;
								selectedNumber = 0;
								if (cursorIndex > 2) {
									selectedNumber = 0;
									cursorIndex = 0;
									return;
								}
							}
						}
					}
					return;
				}
				// Left steps back one cell; from column 0 it goes to column 9 of the row above,
				// and from the first cell it wraps to the last cell of the third row.
				MainCanvas.clearKeyFlags();
				if (cursorIndex < 3) {
					selectedNumber--;
					if (selectedNumber < 0) {
						cursorIndex--;
						selectedNumber = 9;
						if (cursorIndex < 0) {
							if (currentType == 1) {
								selectedNumber = 7;
								cursorIndex = 2;
								return;
							}
							if (currentType == 6) {
								selectedNumber = 1;
								cursorIndex = 2;
								return;
							}
						}
					}
				}
			} else {
				onMenuConfirm();
			}
			break;

		case 2: /* '\002' */
			if (!menuOpen) {
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					menuOpen = true;
					menuIndex = 0;
					rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					return;
				}
				// Group-3 single needs both the doubled digit and the single digit.
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					boolean flag4 = true;
					for (int k = 0; k < cellPicks.length; k++)
						if (cellPicks[k] < 0)
							flag4 = false;

					if (flag4) {
						createGroupTicket(cellPicks, timesSt);
						submitOrder();
					} else {
						errorMsg = "投注格式不正确";
						preScreenState = screenState;
						setScreen((byte) 3);
					}
					return;
				}
				if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Row 0 picks the doubled digit and row 1 the single one. Picking a digit in
					// one row clears the same digit from the other, so two picked digits always
					// differ.
					if (cursorIndex < 2) {
						if (cursorIndex == 0) {
							if (cellPicks[0] != selectedNumber) {
								cellPicks[0] = selectedNumber;
								if (cellPicks[1] == selectedNumber)
									cellPicks[1] = -1;
							} else {
								cellPicks[0] = -1;
								if (cellPicks[1] == selectedNumber)
									cellPicks[1] = -1;
							}
						} else if (cursorIndex == 1) {
							if (cellPicks[1] != selectedNumber) {
								cellPicks[1] = selectedNumber;
								if (cellPicks[0] == selectedNumber)
									cellPicks[0] = -1;
							} else {
								cellPicks[1] = -1;
								if (cellPicks[0] == selectedNumber)
									cellPicks[0] = -1;
							}
						}
					} else {
						textBox.setString("");
						iApp.display.setCurrent(textBox);
					}
					// A valid pair always makes one bet; otherwise the count shows 0.
					boolean flag4 = true;
					for (int k = 0; k < cellPicks.length; k++)
						if (cellPicks[k] < 0)
							flag4 = false;

					if (flag4) {
						createGroupTicket(cellPicks, timesSt);
						betCount = currentTicket.comboCount;
					} else {
						betCount = 0;
					}
					return;
				}
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex--;
					if (cursorIndex < 0)
						cursorIndex = digits.length + 1;
					if (cursorIndex == digits.length) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == digits.length + 1) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex++;
					if (cursorIndex > digits.length + 1)
						cursorIndex = 0;
					if (cursorIndex == digits.length) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == digits.length + 1) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < digits.length) {
						selectedNumber--;
						if (selectedNumber < 0) {
							selectedNumber = 9;
							return;
						}
					}
				} else if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < digits.length) {
						selectedNumber++;
						if (selectedNumber > 9)
							selectedNumber = 0;
						return;
					}
				}
			} else {
				onMenuConfirm();
			}
			break;

		case 3: /* '\003' */
		case 5: /* '\005' */
			if (!menuOpen) {
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					menuOpen = true;
					menuIndex = 0;
					rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					return;
				}
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					// i ends as the number of picked digits: 10 minus the unpicked cells.
					int i = 10;
					for (int l = 0; l < cellPicks.length; l++)
						if (cellPicks[l] < 0)
							i--;

					if (currentType == 3) {
						// Group-3 compound needs at least 2 digits, and group-6 compound needs 3
						// to 9.
						if (i >= 2) {
							createDirectTicket(cellPicks, timesSt);
							submitOrder();
						} else {
							errorMsg = "投注格式不正确";
							preScreenState = screenState;
							setScreen((byte) 3);
						}
					} else if (currentType == 5) {
						if (i >= 3 && i < 10) {
							createDirectTicket(cellPicks, timesSt);
							submitOrder();
						} else {
							errorMsg = "投注格式不正确";
							preScreenState = screenState;
							setScreen((byte) 3);
						}
					}
					return;
				}
				if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// Position 0 is the digit row; positions 1 and 2 are the fields.
					if (cursorIndex == 0) {
						if (cellPicks[selectedNumber] != selectedNumber)
							cellPicks[selectedNumber] = selectedNumber;
						else
							cellPicks[selectedNumber] = -1;
					} else {
						textBox.setString("");
						iApp.display.setCurrent(textBox);
					}
					int i = 10;
					for (int i1 = 0; i1 < cellPicks.length; i1++)
						if (cellPicks[i1] < 0)
							i--;

					if (currentType == 3) {
						if (i >= 2) {
							createDirectTicket(cellPicks, timesSt);
							betCount = currentTicket.comboCount;
						} else {
							betCount = 0;
						}
					} else if (currentType == 5) {
						// Picking the tenth group-6 digit is undone at once and reported.
						if (i >= 3 && i < 10) {
							createDirectTicket(cellPicks, timesSt);
							betCount = currentTicket.comboCount;
						} else if (i == 10) {
							betCount = 0;
							cellPicks[selectedNumber] = -1;
							errorMsg = "投注格式不正确";
							preScreenState = screenState;
							setScreen((byte) 3);
						} else {
							betCount = 0;
						}
					}
					return;
				}
				// There are only three positions here: the digit row, then the multiple and
				// issue-count fields.
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex--;
					if (cursorIndex < 0)
						cursorIndex = 2;
					if (cursorIndex == 1) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == 2) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex++;
					if (cursorIndex > 2)
						cursorIndex = 0;
					if (cursorIndex == 1) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == 2) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex == 0) {
						selectedNumber--;
						if (selectedNumber < 0) {
							selectedNumber = 9;
							return;
						}
					}
				} else if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex == 0) {
						selectedNumber++;
						if (selectedNumber > 9)
							selectedNumber = 0;
						return;
					}
				}
			} else {
				onMenuConfirm();
			}
			break;

		case 4: /* '\004' */
			if (!menuOpen) {
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					menuOpen = true;
					menuIndex = 0;
					rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					return;
				}
				// Group-3 sum submits the picked cell, whose stored value is the sum.
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					boolean flag5 = false;
					for (int l = 0; l < cellPicks.length; l++)
						if (cellPicks[l] >= 0)
							flag5 = true;

					if (flag5) {
						createSingleTicket(cellPicks[currentRow * 10 + currentColumn], timesSt);
						submitOrder();
					} else {
						errorMsg = "投注格式不正确";
						preScreenState = screenState;
						setScreen((byte) 3);
					}
					return;
				}
				if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < 3) {
						for (int i = 0; i < cellPicks.length; i++)
							cellPicks[i] = -1;

						// Cells store their index plus 1, which is the sum they show; for example,
						// row 1, column 2 stores 13. As in the other sum plays, only one cell
						// stays picked.
						currentRow = cursorIndex;
						currentColumn = selectedNumber;
						cellPicks[cursorIndex * 10 + selectedNumber] = 1
								+ (cursorIndex * 10 + selectedNumber);
						boolean flag5 = false;
						for (int l = 0; l < cellPicks.length; l++)
							if (cellPicks[l] >= 0) {
								flag5 = true;
							}

						if (flag5) {
							int i = cursorIndex * 10 + selectedNumber;
							createSingleTicket(cellPicks[i], timesSt);
							betCount = currentTicket.comboCount;
						}
						return;
					} else {
						textBox.setString("");
						iApp.display.setCurrent(textBox);
						return;
					}
				}
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex--;
					selectedNumber = 0;
					if (cursorIndex < 0)
						cursorIndex = 4;
					if (cursorIndex == 3) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == 4) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex++;
					selectedNumber = 0;
					if (cursorIndex > 4)
						cursorIndex = 0;
					if (cursorIndex == 3) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == 4) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				// Left from the first cell wraps to cell 25, at row 2, column 5, the last of the
				// 26.
				if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < 3) {
						selectedNumber--;
						if (selectedNumber < 0) {
							cursorIndex--;
							selectedNumber = 9;
							if (cursorIndex < 0) {
								selectedNumber = 5;
								cursorIndex = 2;
								return;
							}
						}
					}
				} else if (MainCanvas.rightKey) {
					// On the third row, right wraps after column 5 back to row 0, column 0.
					MainCanvas.clearKeyFlags();
					if (cursorIndex < 3) {
						selectedNumber++;
						if (cursorIndex == 2) {
							if (selectedNumber > 5) {
								cursorIndex++;
								selectedNumber = 0;
								if (cursorIndex > 2) {
									selectedNumber = 0;
									cursorIndex = 0;
								}
							}
						} else if (selectedNumber > 9) {
							cursorIndex++;
							selectedNumber = 0;
							if (cursorIndex > 2) {
								selectedNumber = 0;
								cursorIndex = 0;
								return;
							}
						}
					}
				}
			} else {
				onMenuConfirm();
			}
			break;

		case 7: /* '\007' */
			if (!menuOpen) {
				if (MainCanvas.cancelKey) {
					MainCanvas.clearKeyFlags();
					menuOpen = true;
					menuIndex = 0;
					rightButtonImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
					return;
				}
				// Dan-drag needs at least 3 digits in total, with at least one of them a dan
				// digit.
				if (MainCanvas.okKey) {
					MainCanvas.clearKeyFlags();
					int j = 0;
					for (int i1 = 0; i1 < rowPicks.length; i1++)
						for (int i2 = 0; i2 < rowPicks[i1].length; i2++)
							if (rowPicks[i1][i2] >= 0)
								j++;

					boolean flag7 = false;
					if (j >= 3) {
						int j1 = 0;
						for (int j2 = 0; j2 < rowPicks[0].length; j2++)
							if (rowPicks[0][j2] >= 0)
								j1++;

						if (j1 > 0)
							flag7 = true;
					}
					if (flag7) {
						createDanDragTicket(rowPicks, timesSt);
						submitOrder();
					} else {
						errorMsg = "投注格式不正确";
						preScreenState = screenState;
						setScreen((byte) 3);
					}
					return;
				}
				if (MainCanvas.selectKey) {
					MainCanvas.clearKeyFlags();
					// j counts the dan digits already picked; a new dan pick is refused with a
					// message once there are 2.
					if (cursorIndex < 2) {
						int j = 0;
						for (int k1 = 0; k1 < rowPicks[0].length; k1++)
							if (rowPicks[0][k1] >= 0)
								j++;

						if (cursorIndex == 0) {
							if (rowPicks[0][selectedNumber] != selectedNumber) {
								if (j < 2) {
									if (rowPicks[0][selectedNumber] != selectedNumber)
										rowPicks[0][selectedNumber] = selectedNumber;
									else
										rowPicks[0][selectedNumber] = -1;
									// A digit cannot be both dan and drag: picking it in one row
									// clears it from the other.
									if (rowPicks[1][selectedNumber] == selectedNumber)
										rowPicks[1][selectedNumber] = -1;
								} else {
									errorMsg = "不能超过2个";
									preScreenState = screenState;
									setScreen((byte) 3);
								}
							} else {
								rowPicks[0][selectedNumber] = -1;
							}
						} else if (cursorIndex == 1) {
							if (rowPicks[1][selectedNumber] != selectedNumber)
								rowPicks[1][selectedNumber] = selectedNumber;
							else
								rowPicks[1][selectedNumber] = -1;
							if (rowPicks[0][selectedNumber] == selectedNumber)
								rowPicks[0][selectedNumber] = -1;
						}
					} else {
						textBox.setString("");
						iApp.display.setCurrent(textBox);
					}
					// The bet count refreshes after every select, whether or not the picks are
					// valid.
					int j = 0;
					for (int l1 = 0; l1 < rowPicks.length; l1++)
						for (int k2 = 0; k2 < rowPicks[l1].length; k2++)
							if (rowPicks[l1][k2] >= 0)
								j++;

					boolean flag7 = false;
					if (j >= 3) {
						int l2 = 0;
						for (int i3 = 0; i3 < rowPicks[0].length; i3++)
							if (rowPicks[0][i3] >= 0)
								l2++;

						if (l2 > 0)
							flag7 = true;
					}
					if (flag7) {
						createDanDragTicket(rowPicks, timesSt);
						betCount = currentTicket.comboCount;
					} else {
						betCount = 0;
					}
					return;
				}
				if (MainCanvas.upKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex--;
					if (cursorIndex < 0)
						cursorIndex = digits.length + 1;
					if (cursorIndex == digits.length) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == digits.length + 1) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.downKey) {
					MainCanvas.clearKeyFlags();
					cursorIndex++;
					if (cursorIndex > digits.length + 1)
						cursorIndex = 0;
					if (cursorIndex == digits.length) {
						selectIndex = 0;
						return;
					}
					if (cursorIndex == digits.length + 1) {
						selectIndex = 1;
						return;
					} else {
						selectIndex = -1;
						return;
					}
				}
				if (MainCanvas.leftKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < digits.length) {
						selectedNumber--;
						if (selectedNumber < 0) {
							selectedNumber = 9;
							return;
						}
					}
				} else if (MainCanvas.rightKey) {
					MainCanvas.clearKeyFlags();
					if (cursorIndex < digits.length) {
						selectedNumber++;
						if (selectedNumber > 9)
							selectedNumber = 0;
						return;
					}
				}
			} else {
				onMenuConfirm();
			}
			break;

		default:
			return;
		}
	}

	/**
	 * Draws the background, then the screen for screenState, then the soft-key images unless
	 * loading is still true.
	 */
	public final void paint(final Graphics g) {
		g.setFont(MainCanvas.font);
		if (background != null)
			g.drawImage(background, 0, 0, 0);
		switch (screenState) {
		case 0: /* '\0' */
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			if (loadingSprite != null)
				loadingSprite.paint(g, 120, 160);
			break;

		case 1: /* '\001' */
			paintPlayMenu(g);
			break;

		case 2: /* '\002' */
			paintBetScreen(g);
			break;

		case 4: /* '\004' */
			paintHelpScreen(g);
			break;

		// Error overlay: redraws the previous screen underneath, then the message panel with
		// errorMsg.
		case 3: /* '\003' */
			switch (preScreenState) {
			case 0: /* '\0' */
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				if (loadingSprite != null)
					loadingSprite.paint(g, 120, 160);
				break;

			case 1: /* '\001' */
				paintPlayMenu(g);
				break;

			case 2: /* '\002' */
				paintBetScreen(g);
				break;

			case 4: /* '\004' */
				paintHelpScreen(g);
				break;

			case 3: /* '\003' */
			default:
				break;
			}
			LotteryTicketUtil.drawMessagePanel(g, image_ts, errorMsg);
			break;
		}
		// The soft-key images sit in the bottom-left and bottom-right corners of the 240 by 320
		// area.
		if (!loading) {
			if (image_left != null)
				g.drawImage(image_left, 0, 320 - image_left.getHeight(), 0);
			if (rightButtonImage != null)
				g.drawImage(rightButtonImage, 240 - rightButtonImage.getWidth(), 320
						- rightButtonImage.getHeight(), 0);
		}
		return;
	}

	/**
	 * Draws the title centred at the top and the grid for the current play, then the summary and,
	 * when open, the action menu on top.
	 */
	private void paintBetScreen(final Graphics g) {
		if (title != null) {
			g.setColor(0);
			g.drawString(title, 120, 3, 17);
		}
		switch (currentType) {
		case 4: // '\004'
			paintSumScreen(g);
			return;

		case 3: // '\003'
		case 5: // '\005'
			paintGroupScreen(g);
			return;

		case 2: // '\002'
			// Layout for group-3 single: two text lines give po1 = 60, so rows sit at 86, 112, 138
			// and 164; the labels use 86 and 138, and the ball rows use 112 and 164.
			String unit[] = { "请选择号码：", "每行选择1个号码" };
			int po1 = 40;
			po1 += (unit.length - 1) * 20;
			int[] yPosition = { po1 + 26, po1 + 52, po1 + 78,
					po1 + 104, po1 + 130 };
			for (int i = 0; i < unit.length; i++) {
				g.setColor(0);
				g.drawString(unit[i], 10, 50 + i * 20, 0);
			}

			MainCanvas.bandAlpha = 88;
			// The fade band marks the focused ball row, at y 108 for row 0 and y 160 for row 1.
			if (cursorIndex == 0) {
				MainCanvas.drawFadeBand(g, 0, 0, po1 + 26 - 4 + 26,
						240, 30);
				g.drawImage(image_select, 10 + selectedNumber * 19 - 2,
						yPosition[1] - 2, 0);
			} else if (cursorIndex == 1) {
				MainCanvas.drawFadeBand(g, 0, 0, po1 + 26 - 4 + 78,
						240, 30);
				g.drawImage(image_select, 10 + selectedNumber * 19 - 2,
						yPosition[3] - 2, 0);
			}

			LotteryTicketUtil.drawOutlinedText(g, digits[0], 10, yPosition[0], 0xc55000, 0xede7b5, 0);
			for (int i = 0; i < 10; i++) {
				g.drawImage(image_redball, 10 + i * 19, yPosition[1] + 1, 0);
			}
			LotteryTicketUtil.drawOutlinedText(g, digits[1], 10, yPosition[2], 0xc55000, 0xede7b5, 0);
			for (int i = 0; i < 10; i++) {
				g.drawImage(image_redball, 10 + i * 19, yPosition[3] + 1, 0);
			}
			// A picked digit d draws a yellow ball at x 10 + 19d over the red one.
			if (cellPicks[0] >= 0) {
				g.drawImage(image_yellowball, 10 + 19 * cellPicks[0] - 1, yPosition[1], 0);
			}
			if (cellPicks[1] >= 0) {
				g.drawImage(image_yellowball, 10 + 19 * cellPicks[1] - 1, yPosition[3], 0);
			}

			for (int i = 0; i < 10; i++) {
				LotteryTicketUtil.drawImageText(g, Integer.toString(i), image_number, 10 + i * 19 + 7, yPosition[1] + 1 + 5, 0);
			}
			
			for (int i = 0; i < 10; i++) {
				LotteryTicketUtil.drawImageText(g, Integer.toString(i), image_number, 10 + i * 19 + 7, yPosition[3] + 1 + 5, 0);
			}
			
			LotteryTicketUtil.resetClip(g);
			paintSummary(g, 0);
			if (menuOpen)
				paintActionMenu(g);
			break;

		case 1: // '\001'
		case 6: // '\006'
		{
			// Direct sum and group-6 sum lay out their cells 10 per row in three rows; po3 grows
			// by 20 pixels for each extra heading line.
			int po2 = 0;
			String choiceNumStr = "请选择号码：";
			String[] numStr = LotteryTicketUtil.wrapText(choiceNumStr, 200);
			int po3 = 40;
			po3 += (numStr.length - 1) * 20;
			for (int i = 0; i < numStr.length; i++) {
				g.setColor(0);
				g.drawString(numStr[i], 10, 50 + i * 20, 0);
			}
			int yPos[] = { po3 + 36, po3 + 72, po3 + 108,
					po3 + 144, po3 + 180 };
			for (int i = 0; i < cellPicks.length; i++) {
				if (i < 10) {
					g.drawImage(image_redball, 10 + i * 19, yPos[0] + 1, 0);
				} else if (i >= 10 && i < 20) {
					g.drawImage(image_redball, 10 + 19 * (i - 10), yPos[1] + 1, 0);
				} else if (i >= 20) {
					g.drawImage(image_redball, 10 + 19 * (i - 20), yPos[2] + 1, 0);
				}
			}
			// po2 turns the stored value back into the cell index, the value itself for direct sum
			// and the value minus 3 for group-6 sum; subtracting 10 or 20 then gives the column.
			for (int i = 0; i < cellPicks.length; i++) {
				if (currentType == 1) {
					po2 = cellPicks[i];
				} else if (currentType == 6) {
					po2 = cellPicks[i] - 3;
				}
				if (cellPicks[i] >= 0) {
					if (i < 10) {
						g.drawImage(image_yellowball, 10 + po2 * 19 - 1, yPos[0], 0);
					} else if (i >= 10 && i < 20) {
						g.drawImage(image_yellowball, 10 + 19 * (po2 - 10) - 1, yPos[1], 0);
					} else if (i >= 20) {
						g.drawImage(image_yellowball, 10 + 19 * (po2 - 20) - 1, yPos[2], 0);
					}
				}
			}
			// The labels are the sums themselves: the index for direct sum and the index plus 3
			// for group-6 sum. Rows 1 and 2 are drawn 3 pixels further left.
			for (int i = 0; i < cellPicks.length; i++) {
				if (currentType == 1) {
					po2 = i;
				} else if (currentType == 6) {
					po2 = i + 3;
				}
				if (i < 10) {
					LotteryTicketUtil.drawImageText(g, Integer.toString(po2), image_number, 10 + i * 19 + 7, yPos[0] + 1 + 5, 0);
				} else if (i >= 10 && i < 20) {
					LotteryTicketUtil.drawImageText(g, Integer.toString(po2), image_number, 10 + (i - 10) * 19 + 4, yPos[1] + 1 + 5, 0);
				} else if (i >= 20) {
					LotteryTicketUtil.drawImageText(g, Integer.toString(po2), image_number, 10 + (i - 20) * 19 + 4, yPos[2] + 1 + 5, 0);
				}
			}
			// The selector is drawn only on a cell row, not on the fields.
			if (cursorIndex < 3) {
				g.drawImage(image_select, 10 + selectedNumber * 19 - 2,
						yPos[cursorIndex] - 2, 0);
			}
			LotteryTicketUtil.resetClip(g);
			paintSummary(g, 0);
			if (menuOpen)
				paintActionMenu(g);
			break;
		}

		case 0: // '\0'
		{
			// Direct single/compound: rows start at yPos 96 and are 36 pixels apart, with the
			// position name at x 1 and the balls from x 40.
			int po = 0;
			String singlesText[] = { "请选择号码：", "每行至少选择一个号码" };
			po = 40;
			po += (singlesText.length - 1) * 20;
			for (int i = 0; i < singlesText.length; i++) {
				g.setColor(0);
				g.drawString(singlesText[i], 10, 50 + i * 20, 0);
			}
			int yPos[] = { po + 36, po + 72, po + 108,
					po + 144, po + 180 };
			MainCanvas.bandAlpha = 88;
			if (cursorIndex < 3) {
				// The fade band for the focused row sits at y 92 + 36 × row.
				MainCanvas.drawFadeBand(g, 0, 0,  po + 36 - 4 + cursorIndex * 36,  240, 30);
				g.drawImage(image_select, 40 + selectedNumber * 19 - 2,
						yPos[cursorIndex] - 2, 0);
			}
			for (int i = 0; i < pos.length; i++) {
				LotteryTicketUtil.drawOutlinedText(g, pos[i], 1, yPos[i], 0xc55000, 0xede7b5, 0);
				for (int j = 0; j < 10; j++) {
					g.drawImage(image_redball, 40 + j * 19, yPos[i] + 1, 0);
				}
			}
			for (int i = 0; i < pos.length; i++) {
				for (int j = 0; j < rowPicks[i].length; j++) {
					if (rowPicks[i][j] >= 0) {
						g.drawImage(image_yellowball, 40 + 19 * rowPicks[i][j] - 1, yPos[i], 0);
					}
				}
			}
			for (int i = 0; i < pos.length; i++) {
				for (int j = 0; j < 10; j++) {
					LotteryTicketUtil.drawImageText(g, Integer.toString(j), image_number, 40 + j * 19 + 7, yPos[i] + 1 + 5, 0);
				}
			}

			LotteryTicketUtil.resetClip(g);
			paintSummary(g, 0);
			if (menuOpen)
				paintActionMenu(g);
			break;
		}
		case 7: // '\007'
			paintDanDragScreen(g);
			break;
		}
		return;
	}

	/**
	 * Dan-drag uses the group-3 single layout, with dan balls at y 112 and drag balls at y 164;
	 * each picked digit is overdrawn with a yellow ball.
	 */
	private void paintDanDragScreen(Graphics g) {
		String danDragText[] = { "请选择号码：", "胆码加拖码总数至少3个以上号码" };
		int po1 = 40;
		po1 += (danDragText.length - 1) * 20;
		int[] yPosition = { po1 + 26, po1 + 52, po1 + 78,
				po1 + 104, po1 + 130 };
		for (int i = 0; i < danDragText.length; i++) {
			g.setColor(0);
			g.drawString(danDragText[i], 10, 50 + i * 20, 0);
		}
		MainCanvas.bandAlpha = 88;
		if (cursorIndex == 0) {
			MainCanvas.drawFadeBand(g, 0, 0, po1 + 26 - 4 + 26, 240, 30);
			g.drawImage(image_select, 10 + selectedNumber * 19 - 2, yPosition[1] - 2, 0);
		} else if (cursorIndex == 1) {
			MainCanvas.drawFadeBand(g, 0, 0, po1 + 26 - 4 + 78, 240, 30);
			g.drawImage(image_select, 10 + selectedNumber * 19 - 2, yPosition[3] - 2, 0);
		}
		LotteryTicketUtil.drawOutlinedText(g, dragDigits[0], 10, yPosition[0], 0xc55000, 0xede7b5, 0);
		for (int i = 0; i < 10; i++) {
			g.drawImage(image_redball, 10 + i * 19, yPosition[1] + 1, 0);
		}
		LotteryTicketUtil.drawOutlinedText(g, dragDigits[1], 10, yPosition[2], 0xc55000, 0xede7b5, 0);
		for (int i = 0; i < 10; i++) {
			g.drawImage(image_redball, 10 + i * 19, yPosition[3] + 1, 0);
		}

		for (int i = 0; i < rowPicks[0].length; i++) {
			if (rowPicks[0][i] >= 0)
				g.drawImage(image_yellowball, 10 + 19 * rowPicks[0][i] - 1, yPosition[1], 0);
		}
		for (int i = 0; i < rowPicks[1].length; i++) {
			if (rowPicks[1][i] >= 0)
				g.drawImage(image_yellowball, 10 + 19 * rowPicks[1][i] - 1, yPosition[3], 0);
		}
		for (int i = 0; i < 10; i++) {
			LotteryTicketUtil.drawImageText(g, Integer.toString(i), image_number, 10 + i * 19 + 7, yPosition[1] + 1 + 5, 0);
		}
		for (int i = 0; i < 10; i++) {
			LotteryTicketUtil.drawImageText(g, Integer.toString(i), image_number, 10 + i * 19 + 7, yPosition[3] + 1 + 5, 0);
		}
		LotteryTicketUtil.resetClip(g);
		paintSummary(g, 0);
		if (menuOpen) {
			paintActionMenu(g);
		}
	}

	/**
	 * Group-3 sum grid: 26 cells for sums 1 to 26, 10 per row. Stored values are the index plus 1,
	 * so the yellow ball goes at column value - 1 - 10 × row; for example, value 13 is row 1,
	 * column 2.
	 */
	private void paintSumScreen(final Graphics g) {
		String digitSelText = "请选择号码：";
		String[] batch = LotteryTicketUtil.wrapText(digitSelText, 200);
		int po = 40;
		po += (batch.length - 1) * 20;
		int[] yPosition = { po + 36, po + 72,
				po + 108, po + 144, po + 180 };
		for (int i = 0; i < batch.length; i++) {
			g.setColor(0);
			g.drawString(batch[i], 10, 50 + i * 20, 0);
		}
		for (int i = 0; i < 26; i++) {
			if (i < 10) {
				g.drawImage(image_redball, 10 + i * 19, yPosition[0] + 1, 0);
			} else if (i >= 10 && i < 20) {
				g.drawImage(image_redball, 10 + 19 * (i - 10), yPosition[1] + 1, 0);
			} else if (i >= 20) {
				g.drawImage(image_redball, 10 + 19 * (i - 20), yPosition[2] + 1, 0);
			}
		}
		for (int i = 0; i < cellPicks.length; i++) {
			if (cellPicks[i] >= 0) {
				if (i < 10) {
					g.drawImage(image_yellowball, 10 + 19 * (cellPicks[i] - 1) - 1, yPosition[0], 0);
				} else if (i >= 10 && i < 20) {
					g.drawImage(image_yellowball, 10 + 19 * (cellPicks[i] - 1 - 10) - 1, yPosition[1], 0);
				} else if (i >= 20) {
					g.drawImage(image_yellowball, 10 + 19 * (cellPicks[i] - 1 - 20) - 1, yPosition[2], 0);
				}
			}
		}
		for (int i = 0; i < 26; i++) {
			if (i < 10) {
				LotteryTicketUtil.drawImageText(g, Integer.toString(i + 1), image_number, 10 + i * 19 + 7, yPosition[0] + 1 + 5, 0);
			} else if (i >= 10 && i < 20) {
				LotteryTicketUtil.drawImageText(g, Integer.toString(i + 1), image_number, 10 + (i - 10) * 19 + 4, yPosition[1] + 1 + 5, 0);
			} else if (i >= 20) {
				LotteryTicketUtil.drawImageText(g, Integer.toString(i + 1), image_number, 10 + (i - 20) * 19 + 4, yPosition[2] + 1 + 5, 0);
			}
		}
		// selectedNumber % 10 keeps the selector within a row's 10 columns.
		if (cursorIndex < 3) {
			g.drawImage(image_select, 10 + selectedNumber % 10 * 19 - 2,
					yPosition[cursorIndex] - 2, 0);
		}
		LotteryTicketUtil.resetClip(g);
		paintSummary(g, 0);
		if (menuOpen)
			paintActionMenu(g);
		return;
	}

	/**
	 * One row of 10 digit balls for group-3 and group-6 compound, with the play's rule as the
	 * second heading line.
	 */
	private void paintGroupScreen(final Graphics g) {
		String[] batch = null;
		if (currentType == 3) {
			String digitSelText = "请选择号码：";
			String description = "选两个以上号码";
			batch = new String[] { digitSelText, description };
		} else if (currentType == 5) {
			String digitSelText = "请选择号码：";
			String description = "请选择3 ~ 9个号码";
			batch = new String[] { digitSelText, description };
		}
		int po = 40;
		po += (batch.length - 1) * 20;
		int[] yPosition = { po + 36, po + 72,
				po + 108, po + 144, po + 180 };
		for (int i = 0; i < batch.length; i++) {
			g.setColor(0);
			g.drawString(batch[i], 10, 50 + i * 20, 0);
		}
		for (int i = 0; i < 10; i++) {
			g.drawImage(image_redball, 10 + i * 19, yPosition[1] + 1, 0);
		}
		for (int i = 0; i < cellPicks.length; i++) {
			if (cellPicks[i] >= 0) {
				g.drawImage(image_yellowball, 10 + 19 * cellPicks[i] - 1, yPosition[1], 0);
			}
		}
		for (int i = 0; i < 10; i++) {
			LotteryTicketUtil.drawImageText(g, Integer.toString(i), image_number, 10 + i * 19 + 7, yPosition[1] + 1 + 5, 0);
		}
		if (cursorIndex == 0) {
			g.drawImage(image_select, 10 + selectedNumber * 19 - 2,
					yPosition[1] - 2, 0);
		}
		LotteryTicketUtil.resetClip(g);
		paintSummary(g, 0);
		if (menuOpen)
			paintActionMenu(g);
		return;
	}

	/**
	 * Play list: eight names in two columns at x 30 and 160, in rows 50 pixels apart from y 90. A
	 * highlight image sits behind the entry at cursorIndex, shifted by the canvas highlight
	 * offsets.
	 */
	private void paintPlayMenu(final Graphics g) {
		int po4[] = { 30, 160 };
		if (image_ball3d != null)
			g.drawImage(image_ball3d, 0, 0, 0);
		MainCanvas.bandAlpha = 88;
		// Both columns share a row, so odd indices use cursorIndex - 1 for y; for example, entries
		// 4 and 5 both highlight at y 186.
		if (cursorIndex % 2 == 0) {
			g.drawImage(
					img_title_sel,
					-26 + po4[cursorIndex % 2]
							+ MainCanvas.highlightOffsetX,
					86 + cursorIndex * 25 + MainCanvas.highlightOffsetY, 0);
		} else if (cursorIndex % 2 == 1) {
			g.drawImage(
					img_title_sel,
					-26 + po4[cursorIndex % 2]
							+ MainCanvas.highlightOffsetX,
					86 + (cursorIndex - 1) * 25 + MainCanvas.highlightOffsetY, 0);
		}

		// Entries 0 and 5 are drawn 12 pixels further left than the others in their column.
		for (int i = 0; i < playNames.length; i++) {
			if (i == 0) {
				LotteryTicketUtil.drawOutlinedText(g, playNames[i],
						-12 + po4[i % 2], 90 + i * 25, 0xb352c5,
						0xffe779, 0);
			} else if (i == 5) {
				LotteryTicketUtil.drawOutlinedText(g, playNames[i],
						-12 + po4[i % 2], 90 + 25 * (i - 1), 0xb352c5,
						0xffe779, 0);
			} else if (i % 2 == 0) {
				LotteryTicketUtil.drawOutlinedText(g, playNames[i], po4[i % 2],
						90 + i * 25, 0xb352c5, 0xffe779, 0);
			} else if (i % 2 == 1) {
				LotteryTicketUtil.drawOutlinedText(g, playNames[i], po4[i % 2],
						90 + 25 * (i - 1), 0xb352c5, 0xffe779, 0);
			}
		}
	}

	/**
	 * Menu band of three 17-pixel rows at the bottom left, starting at y 320 - 3 × 17 - 23 = 246;
	 * the background image marks the focused row, and that row is drawn a second time in its
	 * highlighted form.
	 */
	private void paintActionMenu(final Graphics g) {
		MainCanvas.bandAlpha = 80;
		MainCanvas.drawFadeBand(g, 0, 0, 320 - menuItem.length * 17 - 23, 73, 17
				* menuItem.length);
		if (image_choicebackground != null)
			g.drawImage(image_choicebackground, 0, 320 - menuItem.length * 17
					+ menuIndex * 17 - 23, 0);
		for (int i = 0; i < menuItem.length; i++)
			paintMenuItem(g, false, 15, 320 - menuItem.length * 17 + i * 17 - 23,
					menuItem[i]);

		paintMenuItem(g, true, 15, 320 - menuItem.length * 17 + menuIndex * 17 - 23,
				menuItem[menuIndex]);
	}

	/**
	 * Clips to one 57 by 15 label and draws the image_cursor strip so that row k lands in it (y
	 * offset -15k). With flag set, the strip is drawn 57 pixels further left, which shows its
	 * columns 57 to 113 instead of 0 to 56.
	 */
	private void paintMenuItem(final Graphics g, final boolean flag, final int i, final int j, final int k) {
		g.setClip(15, j, 57, 15);
		if (flag)
			g.drawImage(image_cursor, -42, j - k * 15, 0);
		else
			g.drawImage(image_cursor, 15, j - k * 15, 0);
		LotteryTicketUtil.resetClip(g);
		return;
	}

	/**
	 * Draws the issue and deadline line once the query thread has set both, then the bet count
	 * with an amount of twice the count, then the multiple and issue-count fields, refilling the
	 * focused one in another colour.
	 */
	private void paintSummary(final Graphics g, final int i) {
		g.setColor(0);
		if (issueNumber != null && deadlineTime != null) {
			g.drawString("第" + issueNumber + "期截止时间为：" + deadlineTime, 10, 30, 0);
		}
		g.drawString("共" + betCount + "注，金额" + (betCount << 1) + "元", 120, 217, 17);
		g.setColor(0);
		g.drawString(betLabels[0], 10, 240, 0);
		g.drawString(betLabels[1], 10, 263, 0);
		g.setColor(9949686);
		g.fillRoundRect(10 + 4 * MainCanvas.charWidth, 240, 74, 21, 4, 4);
		g.fillRoundRect(10 + 4 * MainCanvas.charWidth, 263, 74, 21, 4, 4);
		g.setColor(10592673);
		g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 241, 74, 19, 4, 4);
		g.fillRoundRect(10 + 4 * MainCanvas.charWidth, 264, 74, 19, 4, 4);
		if (selectIndex == 0) {
			g.setColor(7170410);
			g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 241, 74, 19, 4, 4);
		} else if (selectIndex == 1) {
			g.setColor(7170410);
			g.fillRoundRect(10 + 4 * MainCanvas.charWidth + 1, 264, 74, 19, 4, 4);
		}
		g.setColor(0xffff00);
		g.drawString(String.valueOf(multiple), 10 + 4 * MainCanvas.charWidth
				+ 1 + 37, 241, 17);
		g.drawString(String.valueOf(issueCount), 10 + 4 * MainCanvas.charWidth
				+ 1 + 37, 264, 17);
		g.setColor(0);
		g.drawString("(最多50倍)", 10 + 4 * MainCanvas.charWidth + 74, 240, 0);
		return;
	}

	/**
	 * Help lines are 22 pixels apart inside a 255-pixel clip, and each page scrolls the text up by
	 * the full 255 pixels. A scroll bar appears only when the text has more lines than
	 * helpPageCount.
	 */
	private void paintHelpScreen(final Graphics g) {
		if (title != null) {
			g.setColor(0);
			g.drawString(title, 120, 3, 17);
		}
		g.setClip(4, 35, 232, 255);
		g.setColor(0);
		for (int i = 0; i < helpString.length; i++)
			g.drawString(helpString[i], 15, 40 + i * 22 - helpIndex * 255,
					0);

		if (helpString.length > helpPageCount)
			LotteryTicketUtil.drawScrollBar(g, 232, 42, 8, 255, helpIndex,
					helpPageCount);
		LotteryTicketUtil.resetClip(g);
		return;
	}

	/**
	 * Switches screens and prepares each one: 0 starts the sprite and the query thread, 1 loads
	 * the play-list images, 2 resets the picks and allocates them for currentType, and 4 loads the
	 * help text and swaps the title. State 3 needs only the assignment.
	 */
	private void setScreen(final byte byte0) {
		screenState = byte0;
		switch (screenState) {
		case 0: // '\0'
			// The sprite is created once and reused on later visits to state 0.
			if (loadingSprite == null) {
				loadingSprite = new SpriteX("/newres/3d.sprite", "/newres/3d.png");
			}
			loading = true;
			try {
				// The query thread fills queryResult, queryErrorCode, the issue number and the
				// deadline through the static setters below.
				thread = new BatchQueryThread(this);
				thread.start();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			break;

		case 1: // '\001'
			title = "";
			image_left = LotteryTicketUtil.loadImage("/newres/sure.png");
			rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
			background = LotteryTicketUtil.loadImage("/newres/background2.png");
			cursorIndex = 0;
			break;

		case 2: // '\002'
			cursorIndex = 0;
			selectedNumber = 0;
			image_left = LotteryTicketUtil.loadImage("/newres/point.png");
			rightButtonImage = LotteryTicketUtil.loadImage("/newres/sure.png");
			background = LotteryTicketUtil.loadImage("/newres/background2.png");
			// Each visit gets a fresh ticket list and cleared cellPicks; initBetType then
			// allocates cellPicks for the new play and leaves it null for dan-drag.
			tickets = new Vector();
			cellPicks = null;
			initBetType();
			break;

		case 4: // '\004'
			// wrapText breaks the help text into the lines that paintHelpScreen draws.
			helpString = LotteryTicketUtil.wrapText("1.\u76f4\u9009\u6295\u6ce8\uff1a\n\u81ea\u9009\u53f7\u7801\u6295\u6ce8\u5373\u5c06\u6295\u6ce8\u8005\u9009\u5b9a\u7684\u53f7\u7801\u8f93\u5165\u6295\u6ce8\u673a\u8fdb\u884c\u6295\u6ce8\uff1b\n\u76f4\u9009\u76f4\u63a5\u9009\u53f7\u662f\u5c063\u4f4d\u6570\u62163\u4f4d\u6570\u4ee5\u4e0a\u4ee5\u60df\u4e00\u7684\u6392\u5217\u65b9\u5f0f\u8fdb\u884c\u6295\u6ce8\u3002\n2.\u76f4\u9009\u548c\u503c\u6295\u6ce8\uff1a\n\u76f4\u9009\u548c\u503c\u662f\u901a\u8fc7\u4e2a\u3001\u5341\u3001\u767e\u4f4d\u7684\u6570\u5b57\u548c\u503c\u8fdb\u884c\u6295\u6ce8\u3002\n3.\u7ec43\u6295\u6ce8\uff1a\n\u7ec43\u662f\u4e00\u6ce8\u7ec4\u9009\u53f7\u7801\u76843\u4e2a\u6570\u5b57\u6709\u4e24\u4e2a\u6570\u5b57\u76f8\u540c\uff0c\u5219\u67093\u79cd\u4e0d\u540c\u7684\u6392\u5217\u65b9\u5f0f\uff0c\u56e0\u800c\u5c31\u67093\u4e2a\u4e2d\u5956\u673a\u4f1a\uff0c\u8fd9\u79cd\u7ec4\u9009\u6295\u6ce8\u65b9\u5f0f\u7b80\u79f0\u201d\u7ec4\u90093\u201c\u3002\n4.\u7ec43\u548c\u503c\u6295\u6ce8\uff1a\n\u7ec43\u548c\u503c\u662f\u901a\u8fc7\u4e2a\u3001\u5341\u3001\u767e\u4f4d\u7684\u6570\u5b57\u548c\u503c\u8fdb\u884c\u6295\u6ce8\u3002\n5.\u7ec46\u6295\u6ce8\uff1a\n\u7ec46\u662f\u4e00\u6ce8\u7ec4\u9009\u53f7\u7801\u76843\u4e2a\u6570\u5b57\u5404\u4e0d\u76f8\u540c\uff0c\u5219\u67096\u79cd\u4e0d\u540c\u7684\u6392\u5217\u65b9\u5f0f\uff0c\u56e0\u800c\u5c31\u67096\u4e2a\u4e2d\u5956\u673a\u4f1a\uff0c\u8fd9\u79cd\u7ec4\u9009\u6295\u6ce8\u65b9\u5f0f\u7b80\u79f0\u201d\u7ec4\u90096\u201c\uff1b\n6.  \u7ec46\u548c\u503c\u6295\u6ce8\uff1a\n\u7ec46\u548c\u503c\u662f\u901a\u8fc7\u4e2a\u3001\u5341\u3001\u767e\u4f4d\u7684\u6570\u5b57\u548c\u503c\u8fdb\u884c\u6295\u6ce8\u3002\n7.\u80c6\u62d6\u6295\u6ce8\uff1a\n\u4ece0~33\u4e2a\u53f7\u7801\u4e2d\u9009\u62e91-2\u4e2a\u53f7\u7801\u4f5c\u4e3a\u80c6\u7801\uff0c\u518d\u9009\u53d6\u9664\u80c6\u4e4b\u5916\u7684\u53f7\u7801\u4f5c\u4e3a\u62d6\u7801\u3002\n\n\u4e2d\u5956\n\n\u201d\u5355\u9009\u201c\u5956\uff1a\u6295\u6ce8\u53f7\u7801\u4e0e\u5f53\u671f\u516c\u5e03\u7684\u4e2d\u5956\u53f7\u7801\u76843\u4f4d\u6570\u6309\u4f4d\u6570\u5168\u90e8\u76f8\u540c\uff0c\u5373\u4e2d\u5f97\u5355\u9009\u5956\u3002 \u3000\u3000\n\n\u201d\u7ec4\u90093\u201c\u5956\uff1a\u5f53\u671f\u6447\u51fa\u7684\u4e2d\u5956\u53f7\u78013\u4f4d\u6570\u4e2d\u6709\u4efb\u610f\u4e24\u4f4d\u6570\u5b57\u76f8\u540c\uff0c\u4e14\u6295\u6ce8\u53f7\u7801\u4e0e\u4e2d\u5956\u53f7\u7801\u7684\u6570\u5b57\u76f8\u540c\uff0c\u987a\u5e8f\u4e0d\u9650\uff0c\u5373\u4e2d\u5f97\u201d\u7ec4\u90093\u201c\u5956\u3002 \u3000\n\n\u201d\u7ec4\u90096\u201c\u5956\uff1a\u5f53\u671f\u6447\u51fa\u7684\u4e2d\u5956\u53f7\u7801\u4e2d3\u4f4d\u6570\u5404\u4e0d\u76f8\u540c\uff0c\u4e14\u6295\u6ce8\u53f7\u7801\u7684\u4e09\u4e2a\u6570\u5b57\u4e0e\u5f53\u671f\u4e2d\u5956\u53f7\u7801\u76f8\u540c\uff0c\u987a\u5e8f\u4e0d\u9650\uff0c\u5373\u4e2d\u5f97\u201d\u7ec4\u90096\u201c\u5956\u3002", 200);
			image_left = null;
			rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
			// The bet title is saved before help replaces it, so updateHelpScreen can restore it.
			savedTitle = title;
			title = "福彩3D玩法说明";
			break;
		}
		return;
	}

	/**
	 * Resets the counters to their starting values and allocates the pick arrays for currentType,
	 * filling them with -1. cellPicks is allocated for every play except dan-drag, which matters
	 * because onMenuConfirm clears it for all other plays; rowPicks is allocated only for direct
	 * single/compound and dan-drag.
	 */
	private void initBetType() {
		issueCount = 1;
		multiple = 1;
		betCount = 0;
		comboCount = 0;
		switch (currentType) {
		case 0: // '\0'
			title = "直选单复式";
			cellPicks = new int[3];
			for (int i = 0; i < cellPicks.length; i++)
				cellPicks[i] = -1;

			rowPicks = new int[3][10];
			for (int i = 0; i < rowPicks.length; i++) {
				for (int j = 0; j < rowPicks[i].length; j++)
					rowPicks[i][j] = -1;

			}
			numberGroups = new Vector[3];
			for (int i = 0; i < numberGroups.length; i++)
				numberGroups[i] = new Vector();

			break;

		case 2: // '\002'
			title = "组3单式 ";
			cellPicks = new int[2];
			for (int i = 0; i < cellPicks.length; i++)
				cellPicks[i] = -1;

			numberGroups = new Vector[1];
			for (int i = 0; i < numberGroups.length; i++)
				numberGroups[i] = new Vector();

			break;

		case 1: // '\001'
			title = "直选和值";
			// 28 cells for direct sums 0 to 27.
			cellPicks = new int[28];
			for (int i = 0; i < cellPicks.length; i++)
				cellPicks[i] = -1;

			break;

		case 6: // '\006'
			title = "组6和值";
			// 22 cells for group-6 sums 3 to 24.
			cellPicks = new int[22];
			for (int i = 0; i < cellPicks.length; i++)
				cellPicks[i] = -1;

			break;

		case 4: // '\004'
			title = "组3和值";
			// 26 cells for group-3 sums 1 to 26.
			cellPicks = new int[26];
			for (int i = 0; i < cellPicks.length; i++)
				cellPicks[i] = -1;

			break;

		case 5: // '\005'
			title = "组6单复式";
			cellPicks = new int[10];
			for (int i = 0; i < cellPicks.length; i++)
				cellPicks[i] = -1;

			numberGroups = new Vector[1];
			for (int i = 0; i < numberGroups.length; i++)
				numberGroups[i] = new Vector();

			break;

		case 3: // '\003'
			title = "组3复式";
			cellPicks = new int[10];
			for (int i = 0; i < cellPicks.length; i++)
				cellPicks[i] = -1;

			numberGroups = new Vector[1];
			for (int i = 0; i < numberGroups.length; i++)
				numberGroups[i] = new Vector();

			break;
		case 7: // '\007'
			title = "胆拖复式";
			rowPicks = new int[2][10];
			for (int i = 0; i < rowPicks.length; i++) {
				for (int j = 0; j < rowPicks[i].length; j++)
					rowPicks[i][j] = -1;

			}
			numberGroups = new Vector[2];
			for (int i = 0; i < numberGroups.length; i++)
				numberGroups[i] = new Vector();

			break;
		}
		return;
	}

	/**
	 * Handles the text box commands. Back returns to the canvas unchanged; ok parses a non-empty
	 * entry into the multiple or issue count chosen by selectIndex and returns to the canvas,
	 * first switching to the error screen when the value is out of range.
	 */
	public final void commandAction(final Command command,
			final Displayable displayable) {
		if (command == backCommand)
			iApp.display.setCurrent(canvas);
		if (command == okCommand) {
			if (textBox.getString() != null && !textBox.getString().equals("")) {
				// The text box is numeric with at most 2 characters, so the value fits an int. A
				// lone minus sign, which it lets through, is refused like 0. An out-of-range
				// multiple is clamped to 1 or 50 and reported.
				int i = LotteryTicketUtil.parseNumber(textBox.getString());
				if (selectIndex == 0) {
					if (i <= 0) {
						multiple = 1;
						errorMsg = "倍数须1-50整数";
						preScreenState = screenState;
						setScreen((byte) 3);
					} else if (i > 50) {
						multiple = 50;
						errorMsg = "倍数须1-50整数";
						preScreenState = screenState;
						setScreen((byte) 3);
					} else {
						multiple = i;
					}
				} else if (selectIndex == 1) {
					// The issue count is checked only against zero or less.
					if (i <= 0) {
						issueCount = 1;
						errorMsg = "追号不能为0";
						preScreenState = screenState;
						setScreen((byte) 3);
					} else {
						issueCount = i;
					}
				}
			}
			iApp.display.setCurrent(canvas);
		}
	}

	/**
	 * Builds a direct single/compound ticket from three rows of picks. Each row becomes an
	 * ascending list of digits, the lists are copied into group0..group2 and joined into numbers,
	 * and the bet count is the product of the row sizes; for example, rows of 2, 3 and 1 digits
	 * give 6 bets. Exceptions are printed, not thrown.
	 */
	private void createMultiTicket(final int[][] is, final String s) {
		tickets.removeAllElements();
		try {
			for (int i = 0; i < is.length; i++) {
				numberGroups[i].removeAllElements();
				for (int j = 0; j < is[i].length; j++) {
					if (is[i][j] >= 0) {
						numberGroups[i].addElement(Integer.toString(is[i][j]));
					}
				}
			}

			// The row sizes go to BetTicket, and group0..group2 are then filled index by index.
			currentTicket = new BetTicket(numberGroups[0].size(), numberGroups[1].size(), numberGroups[2].size(),
					Integer.parseInt(s));
			for (int i = 0; i < numberGroups[0].size(); i++)
				currentTicket.group0[i] = Integer.parseInt((String) numberGroups[0].elementAt(i));

			for (int i = 0; i < numberGroups[1].size(); i++) {
				currentTicket.group1[i] = Integer.parseInt((String) numberGroups[1].elementAt(i));
			}

			for (int i = 0; i < numberGroups[2].size(); i++) {
				currentTicket.group2[i] = Integer.parseInt((String) numberGroups[2].elementAt(i));
			}

			currentTicket.numbers = new int[currentTicket.group0.length + currentTicket.group1.length
					+ currentTicket.group2.length];
			int k = 0;

			for (int l = 0; l < currentTicket.group0.length; l++)
				currentTicket.numbers[k++] = currentTicket.group0[l];

			for (int l = 0; l < currentTicket.group1.length; l++)
				currentTicket.numbers[k++] = currentTicket.group1[l];

			for (int l = 0; l < currentTicket.group2.length; l++)
				currentTicket.numbers[k++] = currentTicket.group2[l];

			// combinations(1, n) is n, so this is the plain product of the row sizes.
			currentTicket.comboCount = combinations(1, numberGroups[0].size())
					* combinations(1, numberGroups[1].size())
					* combinations(1, numberGroups[2].size());
			System.out.println("cp.zs == " + currentTicket.comboCount);
			tickets.addElement(currentTicket);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Sum plays: a ticket with one number, the stored cell value, and a bet count looked up in the
	 * table for the play.
	 */
	private void createSingleTicket(final int i, final String s) {
		tickets.removeAllElements();
		try {
			currentTicket = new BetTicket(1, Integer.parseInt(s));
			currentTicket.numbers[0] = i;
			if (currentType == 1) {
				// Direct sum: cellPicks stores row*10+col, so the stored value is the sum itself
				// (0..27). It indexes directSumCounts directly; for example, sum 13 gives 75 bets.
				currentTicket.comboCount = directSumCounts[currentTicket.numbers[0]];
			} else if (currentType == 4) {
				// Group-3 sum reads the table at the sum minus 1; for example, value 13 reads
				// index 12 and gives 5 bets.
				currentTicket.comboCount = group3SumCounts[currentTicket.numbers[0] - 1];
			} else if (currentType == 6) {
				// Group-6 sum reads the table at the sum; for example, 12 gives 10 bets.
				currentTicket.comboCount = group6SumCounts[currentTicket.numbers[0]];
			}
			tickets.addElement(currentTicket);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Group-3 single: cellPicks[0] holds the doubled digit, [1] the single one. For example, picks 7
	 * and 2 give the numbers {2,7,7} after sorting. This form is always exactly one bet.
	 */
	private void createGroupTicket(final int[] is, final String s) {
		tickets.removeAllElements();
		currentTicket = new BetTicket(3, Integer.parseInt(s));
		currentTicket.numbers[0] = is[0];
		currentTicket.numbers[1] = is[0];
		currentTicket.numbers[2] = is[1];
		final int[] js = LotteryTicketUtil.sortInts(currentTicket.numbers);
		for (int i = 0; i < currentTicket.numbers.length; i++)
			currentTicket.numbers[i] = js[i];

		currentTicket.comboCount = 1;
		tickets.addElement(currentTicket);
		return;
	}

	/**
	 * Collects the picked digits in ascending order; cellPicks[d] == d marks digit d as picked.
	 */
	private void createDirectTicket(final int is[], final String s) {
		tickets.removeAllElements();
		numberGroups[0].removeAllElements();
		for (int i = 0; i < is.length; i++) {
			if (is[i] >= 0) {
				numberGroups[0].addElement(Integer.toString(is[i]));
			}
		}

		currentTicket = new BetTicket(numberGroups[0].size(), Integer.parseInt(s));
		for (int i = 0; i < numberGroups[0].size(); i++) {
			currentTicket.numbers[i] = Integer.parseInt((String) numberGroups[0].elementAt(i));
		}

		int[] js = LotteryTicketUtil.sortInts(currentTicket.numbers);
		for (int i = 0; i < currentTicket.numbers.length; i++) {
			currentTicket.numbers[i] = js[i];
		}
		// Group-3 compound counts C(n,2) × 2, so 3 digits give 3 × 2 = 6 bets; group-6 compound
		// counts C(n,3), so 4 digits give 4 bets.
		if (currentType == 3) {
			currentTicket.comboCount = combinations(2, numberGroups[0].size()) << 1;
		} else if (currentType == 5) {
			currentTicket.comboCount = combinations(3, numberGroups[0].size());
		}

		tickets.addElement(currentTicket);
		return;
	}

	/**
	 * Dan-drag ticket: the dan and drag digits are sorted ascending into danNumbers and
	 * dragNumbers. The bet count is C(drag, 3 - dan) × 6; for example, 1 dan and 3 drag digits
	 * give C(3,2) × 6 = 18, and 2 dan and 1 drag digit give 6.
	 */
	private void createDanDragTicket(int[][] selected, String multiplier) {
		tickets.removeAllElements();
		try {
			for (int i = 0; i < selected.length; i++) {
				numberGroups[i].removeAllElements();
				for (int j = 0; j < selected[i].length; j++) {
					if (selected[i][j] >= 0) {
						numberGroups[i].addElement(Integer.toString(selected[i][j]));
					}
				}
			}
			currentTicket = new BetTicket(numberGroups[0].size(), numberGroups[1].size(), Integer.parseInt(multiplier));
			for (int i = 0; i < numberGroups[0].size(); i++)
				currentTicket.danNumbers[i] = Integer.parseInt((String) numberGroups[0].elementAt(i));

			for (int i = 0; i < numberGroups[1].size(); i++) {
				currentTicket.dragNumbers[i] = Integer.parseInt((String) numberGroups[1].elementAt(i));
			}
			int[] js = LotteryTicketUtil.sortInts(currentTicket.danNumbers);
			for (int i = 0; i < currentTicket.danNumbers.length; i++)
				currentTicket.danNumbers[i] = js[i];

			js = LotteryTicketUtil.sortInts(currentTicket.dragNumbers);
			for (int i = 0; i < currentTicket.dragNumbers.length; i++)
				currentTicket.dragNumbers[i] = js[i];

			currentTicket.comboCount = combinations(3 - numberGroups[0].size(), numberGroups[1].size()) * 6;
			tickets.addElement(currentTicket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Returns C(j, i), j choose i, from factorials. Here j is a count of picked digits, at most
	 * 10, so 10! = 3,628,800 stays within an int.
	 */
	private int combinations(final int i, final int j) {
		return factorial(j) / (factorial(j - i) * factorial(i));
	}

	/**
	 * Product 1 × 2 × ... × i, which is 1 for i of 0 or less.
	 */
	private static int factorial(final int i) {
		int j = 1;
		for (int k = 1; k <= i; k++)
			j *= k;

		return j;
	}

	/**
	 * Appends the code for ticket j under play i to orderContent and sets playCode and ticketCode.
	 * Each code is the play code, the multiple padded to two digits, then the digits, each padded
	 * to two characters.
	 */
	private void buildOrderCode(final int i, final int j) {
		playCode = "";
		final BetTicket cpticket = (BetTicket) tickets.elementAt(j);
		String orderCode = "";
		switch (i) {
		case 0: // '\0'
			String multi = "";
			if (multiple < 10)
				multi = "0" + multiple;
			else
				multi = String.valueOf(multiple);
			// Direct single/compound writes, for each position, a two-digit count, its digits and
			// sep. For example, rows {1,2}, {3} and {4,5} at multiple 1 give
			// 2001020102^0103^020405^.
			final int numCount = cpticket.group0.length;
			if (numCount < 10)
				orderCode = orderCode + "0" + numCount;
			else
				orderCode = orderCode + numCount;
			for (int k = 0; k < numCount; k++)
				if (cpticket.group0[k] < 10)
					orderCode = orderCode + "0" + cpticket.group0[k];
				else
					orderCode = orderCode + cpticket.group0[k];
			orderCode = orderCode + sep;
			final int numCount2 = cpticket.group1.length;
			if (numCount2 < 10)
				orderCode = orderCode + "0" + numCount2;
			else
				orderCode = orderCode + numCount2;
			for (int l = 0; l < numCount2; l++)
				if (cpticket.group1[l] < 10)
					orderCode = orderCode + "0" + cpticket.group1[l];
				else
					orderCode = orderCode + cpticket.group1[l];
			orderCode = orderCode + sep;
			final int numCount3 = cpticket.group2.length;
			if (numCount3 < 10)
				orderCode = orderCode + "0" + numCount3;
			else
				orderCode = orderCode + numCount3;
			for (int i1 = 0; i1 < numCount3; i1++)
				if (cpticket.group2[i1] < 10)
					orderCode = orderCode + "0" + cpticket.group2[i1];
				else
					orderCode = orderCode + cpticket.group2[i1];
			orderCode = orderCode + sep;
			playCode = codeDirectSingle;
			// No extra sep is added here because the position lists already end with one.
			ticketCode = playCode + multi + orderCode;
			orderContent = orderContent + ticketCode;
			break;

		// Direct sum writes the code, the multiple and then the sum; for example, sum 13 at
		// multiple 1 gives 100113^.
		case 1: // '\001'
			playCode = codeDirectSum;
			String sumMulti = "";
			if (multiple < 10)
				sumMulti = "0" + multiple;
			else
				sumMulti = String.valueOf(multiple);
			for (int j1 = 0; j1 < cpticket.numbers.length; j1++) {
				String sumStr = "";
				if (cpticket.numbers[j1] < 10)
					sumStr = "0" + cpticket.numbers[j1];
				else
					sumStr = String.valueOf(cpticket.numbers[j1]);
				orderCode = orderCode + sumStr;
			}

			ticketCode = playCode + sumMulti + orderCode;
			orderContent = orderContent + ticketCode + sep;
			break;

		// Group-3 single writes all three sorted digits; for example, a doubled 7 and a single 2
		// at multiple 1 give 0101020707^.
		case 2: // '\002'
			playCode = codeGroup3Single;
			String g3SingleMulti = "";
			if (multiple < 10)
				g3SingleMulti = "0" + multiple;
			else
				g3SingleMulti = String.valueOf(multiple);
			for (int k1 = 0; k1 < cpticket.numbers.length; k1++) {
				String g3SingleStr = "";
				if (cpticket.numbers[k1] < 10)
					g3SingleStr = "0" + cpticket.numbers[k1];
				else
					g3SingleStr = String.valueOf(cpticket.numbers[k1]);
				orderCode = orderCode + g3SingleStr;
			}

			ticketCode = playCode + g3SingleMulti + orderCode;
			orderContent = orderContent + ticketCode + sep;
			break;

		// Group-3 compound inserts a two-digit count before the digits; for example, 2, 5 and 7 at
		// multiple 1 give 310103020507^.
		case 3: // '\003'
			playCode = codeGroup3Multi;
			String g3SumMulti = "";
			if (multiple < 10)
				g3SumMulti = "0" + multiple;
			else
				g3SumMulti = String.valueOf(multiple);
			for (int l1 = 0; l1 < cpticket.numbers.length; l1++) {
				String g3SumStr = "";
				if (cpticket.numbers[l1] < 10)
					g3SumStr = "0" + cpticket.numbers[l1];
				else
					g3SumStr = String.valueOf(cpticket.numbers[l1]);
				orderCode = orderCode + g3SumStr;
			}

			String g3SumLen = String.valueOf(cpticket.numbers.length);
			int g3i = Integer.parseInt(g3SumLen);
			if (g3i < 10)
				g3SumLen = "0" + g3SumLen;
			ticketCode = playCode + g3SumMulti + g3SumLen + orderCode;
			orderContent = orderContent + ticketCode + sep;
			break;

		// Group-3 sum writes the code, the multiple and the sum.
		case 4: // '\004'
			playCode = codeGroup3Sum;
			String g3SumMul2 = "";
			if (multiple < 10)
				g3SumMul2 = "0" + multiple;
			else
				g3SumMul2 = String.valueOf(multiple);
			for (int i2 = 0; i2 < cpticket.numbers.length; i2++) {
				String g3SumStr2 = "";
				if (cpticket.numbers[i2] < 10)
					g3SumStr2 = "0" + cpticket.numbers[i2];
				else
					g3SumStr2 = String.valueOf(cpticket.numbers[i2]);
				orderCode = orderCode + g3SumStr2;
			}

			ticketCode = playCode + g3SumMul2 + orderCode;
			orderContent = orderContent + ticketCode + sep;
			break;

		// Exactly 3 group-6 digits go out under the single code without a count; more digits use
		// the compound code with a count.
		case 5: // '\005'
			int numlen = cpticket.numbers.length;
			if (numlen == 3) {
				playCode = codeGroup6Single;
				String g6SingleMul = "";
				if (multiple < 10) {
					g6SingleMul = "0" + multiple;
				} else {
					g6SingleMul = String.valueOf(multiple);
				}
				for (int i3 = 0; i3 < cpticket.numbers.length; i3++) {
					String g6SingleStr = "";
					if (cpticket.numbers[i3] < 10) {
						g6SingleStr = "0" + cpticket.numbers[i3];
					} else {
						g6SingleStr = String.valueOf(cpticket.numbers[i3]);
					}
					orderCode = orderCode + g6SingleStr;
				}

				ticketCode = playCode + g6SingleMul + orderCode;
				orderContent = orderContent + ticketCode + sep;
			} else {
				playCode = codeGroup6Multi;
				String g6MulMul = "";
				if (multiple < 10) {
					g6MulMul = "0" + multiple;
				} else {
					g6MulMul = String.valueOf(multiple);
				}
				for (int j2 = 0; j2 < cpticket.numbers.length; j2++) {
					String g6MulStr = "";
					if (cpticket.numbers[j2] < 10) {
						g6MulStr = "0" + cpticket.numbers[j2];
					} else {
						g6MulStr = String.valueOf(cpticket.numbers[j2]);
					}
					orderCode = orderCode + g6MulStr;
				}

				String g6MulLen = String.valueOf(cpticket.numbers.length);
				int kk = Integer.parseInt(g6MulLen);
				if (kk < 10) {
					g6MulLen = "0" + g6MulLen;
				}
				ticketCode = playCode + g6MulMul + g6MulLen + orderCode;
				orderContent = orderContent + ticketCode + sep;
			}
			break;

		// Group-6 sum writes the code, the multiple and the sum.
		case 6: // '\006'
			playCode = codeGroup6Sum;
			String g6SumMul = "";
			if (multiple < 10)
				g6SumMul = "0" + multiple;
			else
				g6SumMul = String.valueOf(multiple);
			for (int l2 = 0; l2 < cpticket.numbers.length; l2++) {
				String g6SumStr = "";
				if (cpticket.numbers[l2] < 10)
					g6SumStr = "0" + cpticket.numbers[l2];
				else
					g6SumStr = String.valueOf(cpticket.numbers[l2]);
				orderCode = orderCode + g6SumStr;
			}

			ticketCode = playCode + g6SumMul + orderCode;
			orderContent = orderContent + ticketCode + sep;
			break;
		// Dan-drag writes the dan digits, '*', then the drag digits; for example, dan 3 with drag
		// 1, 5 and 8 at multiple 1 gives 540103*010508^.
		case 7: // '\007'
			playCode = codeDanDrag;
			String ddMul = "";
			if (multiple < 10) {
				ddMul = "0" + multiple;
			} else {
				ddMul = String.valueOf(multiple);
			}
			for (int l2 = 0; l2 < cpticket.danNumbers.length; l2++) {
				String ddString = "";
				if (cpticket.danNumbers[l2] < 10) {
					ddString = "0" + cpticket.danNumbers[l2];
				} else {
					ddString = String.valueOf(cpticket.danNumbers[l2]);
				}
				orderCode = orderCode + ddString;
			}
			orderCode = orderCode + "*";
			for (int l2 = 0; l2 < cpticket.dragNumbers.length; l2++) {
				String ddString2 = "";
				if (cpticket.dragNumbers[l2] < 10) {
					ddString2 = "0" + cpticket.dragNumbers[l2];
				} else {
					ddString2 = String.valueOf(cpticket.dragNumbers[l2]);
				}
				orderCode = orderCode + ddString2;
			}

			ticketCode = playCode + ddMul + orderCode;
			orderContent = orderContent + ticketCode + sep;
			break;
		default:
			return;
		}
	}

	/**
	 * Submits the current ticket: it stores the header, issue count, multiple, bet total, order
	 * string and amount in BetManager's static fields and switches the canvas to state 8. The
	 * title is saved and cleared first, and nothing is handed over when tickets is empty.
	 */
	private void submitOrder() {
		savedTitle = title;
		title = "";
		BetManager.header = "福彩3D投注";
		int i = 0;
		orderContent = "";
		playCode = "";
		BetManager.chasePeriod = Integer.toString(issueCount);
		if (tickets.size() > 0) {
			for (int j = 0; j < tickets.size(); j++) {
				final BetTicket cpticket = (BetTicket) tickets
						.elementAt(j);
				buildOrderCode(currentType, j);
				// The bet total sums comboCount times the ticket's own multiple, parsed from
				// timesSt.
				i += cpticket.comboCount * cpticket.multiple;
			}

			// The total is padded to at least two digits for the header; for example, 6 becomes
			// 06.
			String s1 = "";
			if (i < 10)
				s1 = "0" + i;
			else
				s1 = String.valueOf(i);
			BetManager.multiplier = String.valueOf(multiple);
			BetManager.chasePeriod = String.valueOf(issueCount);
			BetManager.betCount = String.valueOf(i);
			BetManager.selectedGame = 5;
			// Final order string: merchantPrefix, gamePrefix, the play code of the last ticket
			// built, "-", the zero-padded bet total, "-", then the concatenated ticket codes.
			BetManager.orderData = merchantPrefix + gamePrefix + playCode + "-" + s1 + "-" + orderContent;
			// The amount is bets × issues × multiple × 200; for example, 6 bets, 2 issues and
			// multiple 3 give 7200.
			BetManager.amount = Integer.toString(i * issueCount * multiple
					* 200);
			BetManager.numbers = orderContent;
			orderContent = "";
			canvas.switchState(8);
		}
		return;
	}

	/**
	 * Called after the order flow. On a confirmed order the ticket list is cleared and the bet
	 * flow restarts at the play list with its soft-key images; in either case the canvas screen id
	 * is set to this game and the saved title comes back.
	 */
	public static void returnFromOrder() {
		if (BetManager.confirmed) {
			tickets.removeAllElements();
			BetManager.confirmed = false;
			MainCanvas.screenId = BetManager.selectedGame;
			// Direct assignment, so the play list keeps its current cursor and background instead
			// of going through setScreen.
			screenState = 1;
			image_left = LotteryTicketUtil.loadImage("/newres/sure.png");
			rightButtonImage = LotteryTicketUtil.loadImage("/newres/back.png");
		} else {
			MainCanvas.screenId = BetManager.selectedGame;
		}

		title = savedTitle;
		return;
	}

	/**
	 * A tap on the multiple or issue-count field moves the cursor to that field (playButtonRow or
	 * playButtonRow + 1), sets selectIndex and raises selectKey, so the select handler opens the
	 * text box.
	 */
	private void handlePlayButtons(int playButtonRow) {
		if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 240, 74, 21)) {
			selectIndex = 0;
			cursorIndex = playButtonRow;
			MainCanvas.selectKey = true;
		}
		if (MainCanvas.isInRegion(15 + 4 * MainCanvas.charWidth, 263, 74, 21)) {
			selectIndex = 1;
			cursorIndex = playButtonRow + 1;
			MainCanvas.selectKey = true;
		}
	}

	/**
	 * A tap on a menu row focuses it and raises selectKey, so onMenuConfirm runs that item in the
	 * same update.
	 */
	private void handleMenuTouch() {
		for (int k = 0; k < menuItem.length; k++) {
			if (MainCanvas.isInRegion(0, 320 - menuItem.length * 17 - 23 + k * 17, 72, 17)) {
				menuIndex = k;
				MainCanvas.selectKey = true;
			}
		}
	}

	/**
	 * Accessors over the query fields; each setter returns the value it stored.
	 */
	static String setQueryResult(LotteryBetScreen screen, String queryResult) {
		screen.queryResult = queryResult;
		return queryResult;
	}

	static String getQueryResult(LotteryBetScreen screen) {
		return screen.queryResult;
	}

	static String setQueryErrorCode(LotteryBetScreen screen, String queryErrorCode) {
		screen.queryErrorCode = queryErrorCode;
		return queryErrorCode;
	}

	static String getQueryErrorCode(LotteryBetScreen screen) {
		return screen.queryErrorCode;
	}

	static String setIssueNumber(LotteryBetScreen screen, String issueNumber) {
		screen.issueNumber = issueNumber;
		return issueNumber;
	}

	static String setDeadlineTime(LotteryBetScreen screen, String deadlineTime) {
		screen.deadlineTime = deadlineTime;
		return deadlineTime;
	}
}
