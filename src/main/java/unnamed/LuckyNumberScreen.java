/*
 * Runs a lucky-number lottery screen as a state machine whose state is a byte; the canvas calls
 * update each tick and paint each frame. update plays sprite animations, turns a pending touch
 * into MainCanvas key flags and cursor fields, then calls handleInput, which moves a row and
 * column cursor and changes state through setState. On entry to each state, setState resets that
 * state's fields and loads its images. The user picks a game and one of four ways to choose
 * numbers (states 2 to 5), gets generated numbers in state 6, sees the total in state 7 and starts
 * a BetThread in state 8. State 9 shows a message over the state saved in returnState.
 * commandAction writes TextBox input back into the fields.
 */
package unnamed;

import com.iApp;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class LuckyNumberScreen implements CommandListener {

	/**
	 * The current state, from 0 to 9, as set up in setState. update, handleInput and paint all
	 * switch on it. Some transitions assign it directly, which skips setState's resets and image
	 * loading.
	 */
	private byte state = -1;

	/**
	 * The state to restore when the message state 9 is closed, and the state painted under the
	 * message. It is set before each setState(9), and also on the way into states 6 and 8.
	 */
	byte returnState = -1;

	/**
	 * The BetThread started on entry to state 8. It receives this screen as its constructor
	 * argument.
	 */
	private Thread worker = null;

	String replyText;

	String errorCode;

	/**
	 * Set to true in setState(8) just before the worker thread is started.
	 */
	boolean workerRunning;

	private MainCanvas canvas;

	/**
	 * Animation player. It holds the intro made in setState(0), or the number-draw animation that
	 * is created anew on every entry to state 6. update polls its finished flag.
	 */
	private SpriteX sprite;

	/**
	 * While true, paint hides the two bottom button images and drawTicketGrid shows the animation
	 * in place of the numbers.
	 */
	private boolean showSprite;

	private Image background;

	/**
	 * Normal game tab, drawn three times side by side. Its width is the tab spacing.
	 */
	private Image handselButton1;

	/**
	 * Drawn over the tab at gameIndex to mark the current game.
	 */
	private Image handselButton2;

	/**
	 * A vertical strip of four frames. drawFrame cuts one frame out of it for each of the four
	 * options in state 1.
	 */
	private Image luckWord;

	private Image titleSel;

	/**
	 * Strip of the five bet-count buttons, each one fifth of the image width. numberImage2 is the
	 * matching strip drawn over the cursor and the chosen count.
	 */
	private Image numberImage1;

	private Image numberImage2;

	private Image sureButton;

	private Image backButton;

	/**
	 * Background of the message panel. It is loaded in setState(9).
	 */
	private Image tipImage;

	private Image redBall;

	private Image blueBall;

	private Image yellowBall;

	private Image numberImage;

	/**
	 * Three strips, each cut into four cells, forming the 3 by 4 picture grid of states 2 and 3.
	 * The images are loaded again on every entry to those states.
	 */
	private Image[] zodiacImages;

	/**
	 * Drawn centred at the top by paint in every state. State 8 sets it empty.
	 */
	private String title = "";

	// 玩法名称
	private String[] gameNames = { "双色球", "福彩3D", "七乐彩" };

	// 生日标签
	private String[] birthLabels = { "年:", "月:", "日:" };

	// 生日值
	private String[] birthValues = { "1900", "01", "01" };

	// 用户名
	private String userName = "";

	/**
	 * The text shown by the message state 9. It is set before each setState(9).
	 */
	String message = "";

	// 倍数/期号标签
	private String[] multipleLabels = { "每期倍数：", "追号期数：" };

	/**
	 * Sized to betCount on entry to state 6 and blanked on every tick of state 7.
	 */
	private String[] entries;

	private int gameIndex = 0;

	/**
	 * -1 when no option is highlighted. Values 0 to 3 lead to states 2 to 5, and state 6's ok key
	 * uses this value to go back to the state that made the numbers.
	 */
	int selectedOption = -1;

	/**
	 * Cursor column. Its meaning depends on state: a grid column in states 1 to 3, or a position
	 * on the five-button bet strip.
	 */
	private int column = 0;

	/**
	 * Cursor row. State 1: row 0 is the game tabs and rows 1 and 2 the option grid. States 2 and
	 * 3: rows 0 to 2 the picture grid and row 3 the bet strip. State 4: rows 0 to 2 the birth
	 * fields and row 3 the bet strip. State 5: the name field and the bet strip. State 6:
	 * multiplier and issue count.
	 */
	private int row = 0;

	/**
	 * The picture cell committed with selectKey in states 2 and 3. It stays -1 until then, and
	 * cancel refuses to go on while it or pickedRow is -1.
	 */
	private int pickedColumn = -1;

	private int pickedRow = -1;

	/**
	 * Number of bets, 1 to 5, or -1 when not yet chosen. It sizes entries and the generated
	 * numbers and multiplies the total price.
	 */
	private int betCount = -1;

	/**
	 * One row per bet, generated in setState(6). drawTicketGrid reads seven values per row for
	 * games 0 and 2 (index 6 is the blue ball of game 0) and three for game 1.
	 */
	private int[][] pickedNumbers;

	/**
	 * Kept between 1 and 50 by commandAction, and reset to 1 on entry to states 2 to 5.
	 */
	private int multiplier = 1;

	/**
	 * Kept at 1 or more by commandAction, and reset to 1 on entry to states 2 to 5.
	 */
	int issueCount = 1;

	/**
	 * Built by buildTicketCode on entry to states 7 and 8. drawResult shows it from index 18 on,
	 * so it must be at least 18 characters long.
	 */
	String ticketCode = "";

	/**
	 * The price total times 100 as a decimal string, set in state 8 before the worker starts.
	 */
	String amount = "";

	private int scrollOffset = 0;

	/**
	 * The TextBox on screen. createTextBox builds a new one on each call, and commandAction reads
	 * it back.
	 */
	private TextBox inputBox;

	private Command backCommand;

	private Command okCommand;

	private TimeZone timeZone;

	private Calendar calendar;

	/**
	 * Two-digit hour and minute set on entry to state 7 and shown by drawResult.
	 */
	private String hourText = null;

	private String minuteText = null;

	/**
	 * returnState still holds its initial -1 here, so construction enters state 1, which loads the
	 * images.
	 */
	public LuckyNumberScreen(MainCanvas canvas) {
		this.canvas = canvas;
		this.showSprite = false;

		if (this.returnState == -1)
			setState((byte) 1);
		else
			setState(this.returnState);
	}

	/**
	 * Called once per tick. It steps the animation of states 0 and 6, turns a pending touch into
	 * cursor fields and MainCanvas flags, then runs handleInput so those flags are acted on in the
	 * same tick.
	 */
	public final void update() {
		switch (this.state) {
		case 0:
			if (this.sprite != null) {
				this.sprite.update();
				// When the intro ends the images are loaded, then state 1 starts. setState(1)
				// calls loadImages again, which loads only the fields still null.
				if (this.sprite.finished) {
					loadImages();
					this.showSprite = false;
					setState((byte) 1);
				}
			}
			break;
		case 6:
			if (this.sprite != null) {
				this.sprite.update();
				// Only the sprite is hidden. The state stays 6, so the numbers and fields appear
				// in its place.
				if (this.sprite.finished) {
					this.showSprite = false;
				}
			}
			break;
		case 7:
			// This runs on every tick spent in state 7.
			for (int i = 0; i < this.entries.length; i++) {
				this.entries[i] = "";
			}
			break;
		}

		int count;
		// Each loop below tests all of its regions, so where regions overlap the last match wins.
		if (this.canvas.touchPending) {

			switch (this.state) {
			case 1:
				for (count = 0; count < 3; count++) {
					// Three tabs 80 pixels wide at x 0, 80 and 160, with y 40.
					if (MainCanvas.isInRegion(0 + count * 80, 40, 80, 32)) {
						this.gameIndex = count;
					}
				}

				for (count = 0; count < 4; count++) {
					// Four boxes of 100 by 26 in two columns and two rows. Option 3 has x = 13 +
					// 100 = 113 and y = 137 + 41 = 178.
					if (MainCanvas.isInRegion(13 + count % 2 * 100,
							137 + count / 2 * 41, 100, 26)) {
						this.selectedOption = count;
						MainCanvas.selectKey = true;
					}
				}
				break;
			case 2:
			case 3:
				for (count = 0; count < 12; count++) {
					// Twelve 40-pixel cells, four per row, 60 pixels apart across and 40 down.
					// Cell 6 is row 1, column 2, at (130, 90).
					if (MainCanvas.isInRegion(10 + count % 4 * 60, 50 + count
							/ 4 * 40, 40, 40)) {
						this.row = count / 4;
						this.column = count % 4;
						MainCanvas.selectKey = true;
					}
				}

				for (count = 0; count < 5; count++) {
					// Five bet buttons 35 pixels apart at y 230; index 2 sets betCount to 3.
					// selectKey is raised here too, so on rows 0 to 2 handleInput also commits the
					// cursor cell as the pick.
					if (MainCanvas.isInRegion(20 + count * 35, 230, 24, 24)) {
						this.betCount = count + 1;
						MainCanvas.selectKey = true;
					}
				}
				break;
			case 4:
				for (count = 0; count < 3; count++) {
					// Birth fields at y 79, 119 and 159. Only row is set, so the selectKey raised
					// here opens the TextBox for that field.
					if (MainCanvas.isInRegion(95, 79 + count * 40, 72, 27)) {
						this.row = count;
						MainCanvas.selectKey = true;
					}
				}

				for (count = 0; count < 5; count++) {
					// No selectKey here and no cursor move; only the bet count changes.
					if (MainCanvas.isInRegion(20 + count * 35, 260, 24, 24)) {
						this.betCount = count + 1;
					}
				}
				break;
			case 5:

				// The single name field; the selectKey raised here opens the name TextBox.
				if (MainCanvas.isInRegion(59, 104, 122, 32)) {
					this.row = 0;
					MainCanvas.selectKey = true;
				}
				for (count = 0; count < 5; count++) {
					if (MainCanvas.isInRegion(20 + count * 35, 260, 24, 24)) {
						this.betCount = count + 1;
					}
				}
				break;
			case 6:
				for (count = 0; count < 2; count++) {
					// The multiplier and issue count fields at y 220 and 243. row picks which
					// TextBox selectKey opens.
					if (MainCanvas.isInRegion(87, 220 + count * 23, 75, 21)) {
						this.row = count;
						MainCanvas.selectKey = true;
					}
				}
				break;
			case 9:

				// The message panel's button region maps to okKey, which closes the message in
				// handleInput.
				if (MainCanvas.isInRegion(40, 150, 160, 23)) {
					MainCanvas.okKey = true;
				}
				break;
			}
			// Cleared after the mapping so each touch is handled once.
			this.canvas.touchPending = false;
		}

		handleInput();
	}

	/**
	 * Acts on the MainCanvas key flags for the current state. Each else-if chain handles one flag,
	 * in a fixed order, and each branch calls clearKeyFlags before changing any fields.
	 */
	private void handleInput() {
		switch (this.state) {
		case 1:
			// In state 1, cancelKey and selectKey both go forward with the highlighted option,
			// while okKey leaves this screen.
			if (MainCanvas.cancelKey || MainCanvas.selectKey) {
				MainCanvas.clearKeyFlags();
				if (this.selectedOption == -1) {
					this.message = "请选择幸运玩法！";
					this.returnState = this.state;
					setState((byte) 9);
				} else if (this.selectedOption == 0) {
					setState((byte) 2);
				} else if (this.selectedOption == 1) {
					setState((byte) 3);
				} else if (this.selectedOption == 2) {
					setState((byte) 4);
				} else if (this.selectedOption == 3) {
					setState((byte) 5);
				}
			} else if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();

				// The images are dropped before control goes to the canvas's state 1.
				releaseImages();
				this.canvas.suppressPaint = false;
				this.canvas.switchState(1);

			} else if (MainCanvas.leftKey) {
				MainCanvas.clearKeyFlags();
				// Row 0 is the tab row, where left and right wrap gameIndex through 0 to 2.
				if (this.row == 0) {
					this.gameIndex--;
					if (this.gameIndex < 0)
						this.gameIndex = 2;
				} else if (this.row > 0) {
					this.column--;
					// Left walks the 2 by 2 grid backwards and wraps: from row 1, column 0, it
					// moves to row 0, which is then replaced by row 2, column 1, which is option
					// 3.
					if (this.column < 0) {
						this.row--;
						this.column = 1;
						if (this.row <= 0) {
							this.row = 2;
							this.column = 1;
						}
					}

					// Option = (row - 1) * 2 + column for rows 1 and 2. Any other cell gives -1.
					if (this.column == 0 && this.row == 1) {
						this.selectedOption = 0;
					} else if (this.column == 1 && this.row == 1) {
						this.selectedOption = 1;
					} else if (this.column == 0 && this.row == 2) {
						this.selectedOption = 2;
					} else if (this.column == 1 && this.row == 2) {
						this.selectedOption = 3;
					} else {
						this.selectedOption = -1;
					}
				}
			} else if (MainCanvas.rightKey) {
				MainCanvas.clearKeyFlags();
				if (this.row == 0) {
					this.gameIndex++;
					if (this.gameIndex > 2)
						this.gameIndex = 0;
				} else if (this.row > 0) {
					this.column++;
					// Right wraps forwards: from row 2, column 1, column becomes 2, then row 3,
					// column 0, then row 1, column 0, which is option 0.
					if (this.column > 1) {
						this.row++;
						this.column = 0;
						if (this.row > 2) {
							this.row = 1;
							this.column = 0;
						}
					}

					if (this.column == 0 && this.row == 1) {
						this.selectedOption = 0;
					} else if (this.column == 1 && this.row == 1) {
						this.selectedOption = 1;
					} else if (this.column == 0 && this.row == 2) {
						this.selectedOption = 2;
					} else if (this.column == 1 && this.row == 2) {
						this.selectedOption = 3;
					} else {
						this.selectedOption = -1;
					}
				}
			} else if (MainCanvas.upKey) {
				MainCanvas.clearKeyFlags();
				// Up and down wrap row through 0 to 2 and keep column. Moving to row 0 clears
				// selectedOption, and coming back picks the option in the same column.
				this.row--;
				if (this.row < 0)
					this.row = 2;
				if (this.column == 0 && this.row == 1) {
					this.selectedOption = 0;
				} else if (this.column == 1 && this.row == 1) {
					this.selectedOption = 1;
				} else if (this.column == 0 && this.row == 2) {
					this.selectedOption = 2;
				} else if (this.column == 1 && this.row == 2) {
					this.selectedOption = 3;
				} else {
					this.selectedOption = -1;
				}
			} else if (MainCanvas.downKey) {
				MainCanvas.clearKeyFlags();
				this.row++;
				if (this.row > 2)
					this.row = 0;
				if (this.column == 0 && this.row == 1) {
					this.selectedOption = 0;
				} else if (this.column == 1 && this.row == 1) {
					this.selectedOption = 1;
				} else if (this.column == 0 && this.row == 2) {
					this.selectedOption = 2;
				} else if (this.column == 1 && this.row == 2) {
					this.selectedOption = 3;
				} else {
					this.selectedOption = -1;
				}
			}
			break;
		case 2:
		case 3:
			if (MainCanvas.cancelKey) {
				MainCanvas.clearKeyFlags();
				// A picture cell must be committed before the bet count is checked.
				if (this.pickedColumn == -1 || this.pickedRow == -1) {
					if (this.state == 2)
						this.message = "星座未选择";
					else if (this.state == 3)
						this.message = "生肖未选择";
					this.returnState = this.state;
					setState((byte) 9);
				} else if (this.betCount == -1) {
					this.message = "注数未选择";
					this.returnState = this.state;
					setState((byte) 9);
				} else {
					// returnState records 2 or 3 before the numbers are generated in state 6.
					this.returnState = this.state;
					setState((byte) 6);
				}
			} else if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				setState((byte) 1);
			} else if (MainCanvas.selectKey) {
				MainCanvas.clearKeyFlags();
				// Row 3 is the bet strip, where select does nothing; on rows 0 to 2 the cursor
				// cell becomes the pick.
				if (this.row < 3) {

					this.pickedColumn = this.column;
					this.pickedRow = this.row;
				}
			} else if (MainCanvas.leftKey) {
				MainCanvas.clearKeyFlags();
				this.column--;
				// Left walks the 12 cells backwards in reading order and wraps from the first cell
				// to the last. On row 3 it wraps the five bet buttons and sets the count directly:
				// from column 0 it goes to column 4, so betCount is 5.
				if (this.row < 3) {
					if (this.column < 0) {
						this.row--;
						this.column = 3;
						if (this.row < 0) {
							this.row = 2;
							this.column = 3;
						}
					}
				} else if (this.row == 3) {
					if (this.column < 0) {
						this.column = 4;
					}
					this.betCount = this.column + 1;
				}
			} else if (MainCanvas.rightKey) {
				MainCanvas.clearKeyFlags();
				this.column++;
				// Right walks the cells forwards, so cell (2, 3) wraps to (0, 0). On row 3, column
				// 4 wraps to 0 and betCount becomes 1.
				if (this.row < 3) {
					if (this.column > 3) {
						this.row++;
						this.column = 0;
						if (this.row > 2) {
							this.row = 0;
							this.column = 0;
						}
					}
				} else if (this.row == 3) {
					if (this.column > 4) {
						this.column = 0;
					}
					this.betCount = this.column + 1;
				}
			} else if (MainCanvas.upKey) {
				MainCanvas.clearKeyFlags();
				// Entering the bet row always sets column to 0 and betCount to 1. Leaving it keeps
				// the column.
				this.row--;
				if (this.row < 0)
					this.row = 3;
				if (this.row == 3)
					this.column = 0;
				if (this.row == 3)
					this.betCount = this.column + 1;
				if (this.row == 3)
					this.scrollOffset = 1;
				else
					this.scrollOffset = 0;
			} else if (MainCanvas.downKey) {
				MainCanvas.clearKeyFlags();
				this.row++;
				if (this.row > 3)
					this.row = 0;
				if (this.row == 3)
					this.column = 0;
				if (this.row == 3)
					this.betCount = this.column + 1;
				if (this.row == 3)
					this.scrollOffset = 1;
				else
					this.scrollOffset = 0;
			}
			break;
		case 4:
			if (MainCanvas.cancelKey) {
				MainCanvas.clearKeyFlags();

				// Only a bet count is required here, since year, month and day start as 1900, 01
				// and 01.
				if (this.betCount == -1) {
					this.message = "注数未选择";
					this.returnState = this.state;
					setState((byte) 9);
				} else {
					this.returnState = this.state;
					setState((byte) 6);
				}
			} else if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				setState((byte) 1);
			} else if (MainCanvas.selectKey) {
				MainCanvas.clearKeyFlags();
				// Rows 0 to 2 open boxes 1 to 3 (year, month, day). The box starts empty rather
				// than showing the stored value.
				if (this.row != 3) {
					createTextBox(this.row + 1);
					this.inputBox.setString("");
					iApp.display.setCurrent(this.inputBox);
				}
			} else if (MainCanvas.upKey) {
				MainCanvas.clearKeyFlags();
				// Column is reset on each vertical move, so entering row 3 selects one bet.
				this.row--;
				this.column = 0;
				if (this.row < 0)
					this.row = 3;

				if (this.row == 3)
					this.betCount = this.column + 1;
				if (this.row == 3)
					this.scrollOffset = 1;
				else
					this.scrollOffset = 0;
			} else if (MainCanvas.downKey) {
				MainCanvas.clearKeyFlags();
				this.row++;
				this.column = 0;
				if (this.row > 3)
					this.row = 0;
				if (this.row == 3)
					this.betCount = this.column + 1;
				if (this.row == 3)
					this.scrollOffset = 1;
				else
					this.scrollOffset = 0;
			} else if (MainCanvas.leftKey) {
				MainCanvas.clearKeyFlags();
				if (this.row == 3) {
					this.column--;
					if (this.column < 0)
						this.column = 4;
					this.betCount = this.column + 1;
				}
			} else if (MainCanvas.rightKey) {
				MainCanvas.clearKeyFlags();
				if (this.row == 3) {
					this.column++;
					if (this.column > 4)
						this.column = 0;
					this.betCount = this.column + 1;
				}
			}
			break;

		case 5:
			if (MainCanvas.cancelKey) {
				MainCanvas.clearKeyFlags();

				if (this.betCount == -1) {
					this.message = "注数未选择";
					this.returnState = this.state;
					setState((byte) 9);
				} else {
					// After the bet count, a non-empty name is also required before the numbers
					// are generated.
					if (this.userName.equals("")) {
						this.message = "姓名不能为空";
						this.returnState = this.state;
						setState((byte) 9);
					} else {
						this.returnState = this.state;
						setState((byte) 6);
					}
				}
			} else if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				setState((byte) 1);
			} else if (MainCanvas.selectKey) {
				MainCanvas.clearKeyFlags();
				// A new name box is built even on row 1, but it is only shown on row 0.
				createTextBox(0);
				if (this.row == 0) {
					this.inputBox.setString("");
					iApp.display.setCurrent(this.inputBox);
				}
			} else if (MainCanvas.upKey) {
				MainCanvas.clearKeyFlags();
				this.row--;
				// Only rows 0 and 1 exist here: the name field and the bet strip.
				this.column = 0;
				if (this.row < 0)
					this.row = 1;

				if (this.row == 1)
					this.betCount = this.column + 1;

			} else if (MainCanvas.downKey) {
				MainCanvas.clearKeyFlags();
				this.row++;
				this.column = 0;
				if (this.row > 1)
					this.row = 0;
				if (this.row == 1)
					this.betCount = this.column + 1;
			} else if (MainCanvas.leftKey) {
				MainCanvas.clearKeyFlags();
				if (this.row == 1) {
					this.column--;
					if (this.column < 0)
						this.column = 4;
					this.betCount = this.column + 1;
				}
			} else if (MainCanvas.rightKey) {
				MainCanvas.clearKeyFlags();
				if (this.row == 1) {
					this.column++;
					if (this.column > 4)
						this.column = 0;
					this.betCount = this.column + 1;
				}
			}
			break;
		case 6:
			if (MainCanvas.cancelKey) {
				MainCanvas.clearKeyFlags();
				// Cancel goes on to the result and payment screen; ok goes back to the state that
				// produced these numbers, picking option 0 to 3 opened states 2 to 5. returnState
				// may since hold 6 or 7, from a message on this grid or a payment.
				setState((byte) 7);
			} else if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				setState((byte) (this.selectedOption + 2));
			} else if (MainCanvas.selectKey) {
				MainCanvas.clearKeyFlags();
				// Row 0 opens the multiplier box (4) and row 1 the issue count box (5).
				if (this.row == 0)
					createTextBox(4);
				else if (this.row == 1)
					createTextBox(5);

				this.inputBox.setString("");
				iApp.display.setCurrent(this.inputBox);
			} else if (MainCanvas.upKey) {
				MainCanvas.clearKeyFlags();
				// Up and down toggle between the two fields.
				this.row--;
				if (this.row < 0)
					this.row = 1;
				this.scrollOffset = this.row;
			} else if (MainCanvas.downKey) {
				MainCanvas.clearKeyFlags();
				this.row++;
				if (this.row > 1)
					this.row = 0;
				this.scrollOffset = this.row;
			}
			break;

		case 7:
			if (MainCanvas.cancelKey) {
				MainCanvas.clearKeyFlags();
				// returnState 7 makes the message state return to the result screen.
				this.returnState = this.state;
				setState((byte) 8);
			} else if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				// Assigning the state directly keeps the generated numbers, multiplier and issue
				// count, which setState(6) would generate or reset again. Only the left button
				// image goes back to sure.png.
				this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
				this.state = 6;
			} else if (MainCanvas.upKey) {
				MainCanvas.clearKeyFlags();
				this.scrollOffset--;
				if (this.scrollOffset < 0) {
					this.scrollOffset = 1;
				}
			} else if (MainCanvas.downKey) {
				MainCanvas.clearKeyFlags();
				this.scrollOffset++;
				if (this.scrollOffset > 1) {
					this.scrollOffset = 0;
				}
			}
			break;

		case 8:
			if (MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				// Returns to the result without rebuilding the time or the ticket code. The pay
				// and back images are loaded again because setState(8) cleared the left one.
				this.sureButton = LotteryTicketUtil.loadImage("/newres/pay.png");
				this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
				this.state = 7;
			}
			break;
		case 9:
			if (MainCanvas.selectKey || MainCanvas.okKey) {
				MainCanvas.clearKeyFlags();
				// Direct assignment restores the earlier state with its fields intact, where
				// setState would reset them. Then, if loginReturnState is not 0, the canvas is
				// switched to its state 2.
				this.state = this.returnState;
				if (MainCanvas.loginReturnState == 0)
					return;
				this.canvas.suppressPaint = false;
				this.canvas.switchState(2);
			}
			break;
		}
	}

	/**
	 * Draws back to front: the background, the title, the current state's content, then in state 9
	 * the saved state with the message panel over it, and last the two button images in the bottom
	 * corners unless the sprite is showing. Coordinates assume a 240 by 320 screen.
	 */
	public final void paint(Graphics g) {
		g.setFont(MainCanvas.font);

		if (this.background != null)
			g.drawImage(this.background, 0, 0, Graphics.LEFT | Graphics.TOP);
		if (this.title != null)
			LotteryTicketUtil.drawOutlinedText(g, this.title, 240 / 2, 3, 0xb352c5, 0xffe779,
					Graphics.TOP | Graphics.HCENTER);

		switch (this.state) {
		case 0:
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			if (this.sprite != null) {
				this.sprite.paint(g, 240 / 2, 320 / 2);
			}
			break;
		case 1:
			drawGameSelect(g);
			break;
		case 2:
		case 3:
			drawZodiacSelect(g);
			break;
		case 4:
			drawBirthInput(g);
			break;
		case 5:
			drawNameInput(g);
			break;
		case 6:
			drawTicketGrid(g);
			break;
		case 7:
			drawResult(g);
			break;
		case 8:
			LotteryTicketUtil.drawConnectingStatus(g, this.background);
			break;
		}

		// State 9 has no content of its own, so the state in returnState is drawn under the panel.
		if (this.state == 9) {
			switch (this.returnState) {
			case 0:
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				if (this.sprite != null) {
					this.sprite.paint(g, 240 / 2, 320 / 2);
				}
				break;
			case 1:
				drawGameSelect(g);
				break;
			case 2:
			case 3:
				drawZodiacSelect(g);
				break;
			case 4:
				drawBirthInput(g);
				break;
			case 5:
				drawNameInput(g);
				break;
			case 6:
				drawTicketGrid(g);
				break;
			case 7:
				drawResult(g);
				break;
			case 8:
				LotteryTicketUtil.drawConnectingStatus(g, this.background);
				break;
			default:
				break;
			}

			LotteryTicketUtil.drawMessagePanel(g, this.tipImage, this.message);

		}
		if (!this.showSprite) {

			// The left button sits flush in the bottom left corner and the right one flush in the
			// bottom right.
			if (this.sureButton != null) {
				g.drawImage(this.sureButton, 0, 320 - this.sureButton.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}
			if (this.backButton != null) {
				g.drawImage(this.backButton,
						240 - this.backButton.getWidth(), 320 - this.backButton.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Shows the time, the ticket code lines, bets, multiplier, issues and the total at 2 yuan per
	 * bet per multiple per issue. For example, 3 bets at multiplier 2 over 5 issues give 3 * 2 * 5
	 * * 2 = 60 元.
	 */
	private void drawResult(Graphics g) {
		g.setColor(0);
		g.drawString(
				"您今天"
						+ this.hourText + ":" + this.minuteText
						+ " 分的幸运号码是：",
				5, 50 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
		g.drawString("注码：", 5, 70 + 0 * this.scrollOffset,
				Graphics.TOP | Graphics.LEFT);

		String lotteryCode = "";
		// One code string per game index 0 to 2. Any other index leaves it empty.
		if (this.gameIndex == 0)
			lotteryCode = "F47104";
		else if (this.gameIndex == 1)
			lotteryCode = "F47103";
		else if (this.gameIndex == 2)
			lotteryCode = "F47102";
		// number of extra text lines drawn for the ticket code
		int ticketLines = LotteryTicketUtil.drawTicketLines(g, lotteryCode, this.ticketCode.substring(18), 5, 90 + 0 * this.scrollOffset,
				0);
		// Each line reported by drawTicketLines pushes the later rows down 20 pixels. With 2
		// lines, 注数 is drawn at y 90 + 40 = 130.
		g.setColor(0);
		g.drawString("注数：", 5, 90 + 0 * this.scrollOffset + ticketLines * 20, Graphics.TOP
				| Graphics.LEFT);
		g.drawString(Integer.toString(this.betCount) + "注", 5 + MainCanvas.charWidth * 3, 90
				+ 0 * this.scrollOffset + ticketLines * 20, Graphics.TOP | Graphics.LEFT);
		g.drawString("倍数：", 5, 110 + 0 * this.scrollOffset + ticketLines * 20, Graphics.TOP
				| Graphics.LEFT);
		g.drawString(Integer.toString(this.multiplier) + "倍", 5 + MainCanvas.charWidth * 3, 110
				+ 0 * this.scrollOffset + ticketLines * 20, Graphics.TOP | Graphics.LEFT);
		g.drawString("追号：", 5, 130 + 0 * this.scrollOffset + ticketLines * 20, Graphics.TOP
				| Graphics.LEFT);
		g.drawString(Integer.toString(this.issueCount) + "期", 5 + MainCanvas.charWidth * 3, 130
				+ 0 * this.scrollOffset + ticketLines * 20, Graphics.TOP | Graphics.LEFT);
		g.drawString("总金额：", 5, 150 + 0 * this.scrollOffset + ticketLines * 20, Graphics.TOP
				| Graphics.LEFT);
		// A multiplier of 0 is counted as 1 in the total.
		if (this.multiplier == 0) {
			g.drawString(
					Integer.toString(this.betCount * this.issueCount * 2) + "元",
					5 + MainCanvas.charWidth * 4, 150 + 0 * this.scrollOffset + ticketLines * 20,
					Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(
					Integer.toString(this.betCount * this.multiplier
							* this.issueCount * 2)
							+ "元", 5 + MainCanvas.charWidth * 4, 150 + 0 * this.scrollOffset + ticketLines * 20,
					Graphics.TOP | Graphics.LEFT);
		}
		g.drawString("确认支付吗？", 5, 170 + 0 * this.scrollOffset + ticketLines * 20,
				Graphics.TOP | Graphics.LEFT);
		// Restores the full clip, which the helpers may have narrowed.
		LotteryTicketUtil.resetClip(g);
	}

	/**
	 * While showSprite is true, fills the screen and plays the draw animation. After that it lists
	 * one row per bet, 25 pixels apart from y 54, with balls 22 pixels apart, then the multiplier
	 * and issue count fields, the focused one filled darker.
	 */
	private void drawTicketGrid(Graphics g) {
		if (this.showSprite) {
			g.setColor(0x860409);
			g.fillRect(0, 0, 240, 320);
			if (this.sprite != null) {
				this.sprite.paint(g, 240 / 2, 320 / 2);
			}
		} else {
			switch (this.gameIndex) {
			case 0:
				// Game 0: six red balls at x 40 to 150, then the seventh value on a blue ball at x
				// 172.
				for (int i = 0; i < this.pickedNumbers.length; i++) {
					g.setColor(0);
					g
							.drawString(
									String.valueOf(i + 1),
									20,
									54 + i * 25 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
					for (int j = 0; j < 6; j++) {
						g.drawImage(this.redBall, 40 + j * 22, 54 + i * 25
								+ 0 * this.scrollOffset, Graphics.TOP
								| Graphics.LEFT);
						LotteryTicketUtil.drawImageNumber(g, this.pickedNumbers[i][j],
								this.numberImage, 40 + j * 22 + 5, 54
										+ i * 25 + 7 + 0 * this.scrollOffset,
								0);
					}
					g.drawImage(this.blueBall, 172, 54 + i * 25 + 0
							* this.scrollOffset, Graphics.TOP | Graphics.LEFT);
					LotteryTicketUtil.drawImageNumber(g, this.pickedNumbers[i][6],
							this.numberImage, 172 + 5, 54 + i * 25 + 7 + 0
									* this.scrollOffset, 0);
				}
				break;
			case 1:
				// Game 1: three red balls from x 85, each number drawn from its decimal string
				// with drawImageText.
				for (int i = 0; i < this.pickedNumbers.length; i++) {
					g.setColor(0);
					g
							.drawString(
									String.valueOf(i + 1),
									42,
									54 + i * 25 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
					for (int j = 0; j < 3; j++) {
						g.drawImage(this.redBall, 85 + j * 22, 54 + i
								* 25 + 0 * this.scrollOffset, Graphics.TOP
								| Graphics.LEFT);
						LotteryTicketUtil.drawImageText(g, Integer
								.toString(this.pickedNumbers[i][j]),
								this.numberImage, 85 + j * 22 + 7,
								54 + i * 25 + 5 + 0 * this.scrollOffset,
								0);
					}
				}
				break;
			case 2:
				// Game 2: seven red balls from x 40.
				for (int i = 0; i < this.pickedNumbers.length; i++) {
					g.setColor(0);
					g
							.drawString(
									String.valueOf(i + 1),
									20,
									54 + i * 25 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
					for (int j = 0; j < 7; j++) {
						g.drawImage(this.redBall, 40 + j * 22, 54 + i
								* 25 + 0 * this.scrollOffset, Graphics.TOP
								| Graphics.LEFT);
						LotteryTicketUtil.drawImageNumber(g, this.pickedNumbers[i][j],
								this.numberImage, 40 + j * 22 + 5, 54
										+ i * 25 + 7 + 0 * this.scrollOffset,
								0);
					}
				}
				break;
			}

			g.setColor(0);
			g.drawString(this.multipleLabels[0], 10 + 5, 210 + 10
					+ 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
			g.drawString(this.multipleLabels[1], 10 + 5, 210 + 10 + 23
					+ 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);

			// Each field is drawn as a blue rounded box, then a grey fill inset by one pixel, then
			// a darker fill on the row that has focus.
			g.setColor(0x97d1f6);
			g.fillRoundRect(15 + 4 * MainCanvas.charWidth, 210 + 10
					+ 0 * this.scrollOffset, 74, 21, 4, 4);
			g.fillRoundRect(15 + 4 * MainCanvas.charWidth, 210 + 10 + 23
					+ 0 * this.scrollOffset, 74, 21, 4, 4);

			g.setColor(0xa1a1a1);
			g.fillRoundRect(15 + 4 * MainCanvas.charWidth + 1, 210 + 10 + 1
					+ 0 * this.scrollOffset, 74, 19, 4, 4);
			g.fillRoundRect(15 + 4 * MainCanvas.charWidth, 210 + 10 + 23 + 1
					+ 0 * this.scrollOffset, 74, 19, 4, 4);
			if (this.row == 0) {
				g.setColor(0x6d696a);
				g.fillRoundRect(15 + 4 * MainCanvas.charWidth + 1, 210 + 10 + 1
						+ 0 * this.scrollOffset, 74, 19, 4, 4);
			} else if (this.row == 1) {
				g.setColor(0x6d696a);
				g.fillRoundRect(15 + 4 * MainCanvas.charWidth + 1, 210 + 10 + 23 + 1
						+ 0 * this.scrollOffset, 74, 19, 4, 4);
			}

			// Values are centred in the 74-pixel field at x = 15 + 4 * charWidth + (74 - text
			// width) / 2, and vertically in its 21-pixel height.
			g.setColor(0xffff00);
			g.drawString(
					""
							+ this.multiplier,
					15
							+ 4
							* MainCanvas.charWidth
							+ (74 - MainCanvas.font.stringWidth(Integer
									.toString(this.multiplier))) / 2,
					(210 + 10)
							+ (21 - MainCanvas.font.getHeight()) / 2
							+ 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
			g
					.drawString("" + this.issueCount, 15 + 4 * MainCanvas.charWidth
							+ (74 - MainCanvas.font.stringWidth(Integer
									.toString(this.issueCount))) / 2,
							(233 + 10)
									+ (21 - MainCanvas.font.getHeight())
									/ 2 + 0 * this.scrollOffset, Graphics.TOP
									| Graphics.LEFT);
			g.setColor(0);
			// This range hint matches the 1 to 50 clamp applied in commandAction.
			g.drawString("（1~50）", 15 + 4 * MainCanvas.charWidth + 74, 210 + 10
					+ 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
		}
		LotteryTicketUtil.resetClip(g);
	}

	/**
	 * Draws the name prompt, the name field with the name centred in red, and the bet strip at y
	 * 260, where the touch regions in update also look.
	 */
	private void drawNameInput(Graphics g) {
		LotteryTicketUtil.drawOutlinedText(g, "请输入您的姓名:", 20 + 10, 80, 0xb352c5, 0xffe779,
				0);
		g.setColor(0);
		// Multiplying by 320 moves the outline below the 320-pixel screen on row 1, so it frames
		// the field only while the field has focus.
		g.drawRect(20 + 10, 75 + 30 + 320 * this.row, 160, 30);
		g.setColor(0x6d696a);
		g.fillRect(20 + 10 + 2, 75 + 30 + 2, 160 - 3, 30 - 3);
		g.setColor(0xff0000);
		g.drawString(this.userName, 20 + 10 + (160 - MainCanvas.font.stringWidth(this.userName))
				/ 2, 75 + 30 + 8, Graphics.TOP | Graphics.LEFT);

		// Five bet images at x 20 + i * 35, matching the touch regions.
		for (int i = 0; i < 5; i++) {
			g.drawRegion(this.numberImage1, 0 + this.numberImage1.getWidth() / 5 * i, 0,
					this.numberImage1.getWidth() / 5, this.numberImage1
							.getHeight(), 0,
					10 + i * 35 + 10, 225 + 35 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
		}
		LotteryTicketUtil
				.drawOutlinedText(
						g,
						"请选择彩票注数 :",
						this.numberImage1.getWidth() / 5 - 8,
						225,
						0x00ffff,
						0x113dee, 0);
		if (this.row == 3) {
			g.drawRegion(this.numberImage2, 0 + this.numberImage2.getWidth() / 5
					* this.column, 0, this.numberImage2.getWidth() / 5, this.numberImage2.getHeight(),
					0, 10 + this.column * 35 + 10, 225 + 30 + 0 * this.scrollOffset,
					Graphics.TOP | Graphics.LEFT);
		}

		// The chosen count is drawn from the highlight strip. betCount 3 takes the third fifth of
		// numberImage2 at x 90.
		if (this.betCount - 1 >= 0)
			g.drawRegion(this.numberImage2, 0 + this.numberImage2.getWidth()
					/ 5 * (this.betCount - 1), 0, this.numberImage2.getWidth() / 5, this.numberImage2.getHeight(), 0,
					10 + (this.betCount - 1) * 35 + 10,
					225 + 30 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws three labelled fields 40 pixels apart from y 85, filled dark grey on the focused row
	 * and light grey otherwise, with the stored year, month and day in red, then the bet strip at
	 * y 260.
	 */
	private void drawBirthInput(Graphics g) {

		LotteryTicketUtil.drawOutlinedText(g, "请输入您的生辰:", 20 + 10, 30 + 10 + 0
				* this.scrollOffset, 0xb352c5, 0xffe779, 0);
		for (int i = 0; i < this.birthLabels.length; i++) {
			g.setColor(0);
			g.drawString(this.birthLabels[i], 30 + 30 + 0 * 10, 85 + i
					* 40 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
			g.drawRect(30 + 30 + (MainCanvas.charWidth << 1), 85 + i * 40 - 5  - 0
					* this.scrollOffset, 70, 25);
			g.setColor(0xd5d5d5);
			if (this.row == i)
				g.setColor(0x6d696a);
			g.fillRect(30 + 30 + (MainCanvas.charWidth << 1) + 2, 85 + i * 40 + 2
					- 5 - 0 * this.scrollOffset, 70 - 3, 25 - 3);
			g.setColor(0xff0000);
			g.drawString(this.birthValues[i], 30 + 30 + (MainCanvas.charWidth << 1)
					+ 10, 85 + i * 40 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
		}

		for (int i = 0; i < 5; i++) {
			g.drawRegion(this.numberImage1, 0 + this.numberImage1.getWidth() / 5 * i, 0,
					this.numberImage1.getWidth() / 5, this.numberImage1
							.getHeight(), 0,
					10 + i * 35 + 10, 225 + 35 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
		}
		LotteryTicketUtil
				.drawOutlinedText(
						g,
						"请选择彩票注数 :",
						this.numberImage1.getWidth() / 5 - 8,
						225 + 0 * this.scrollOffset,
						0x00ffff,
						0x113dee, 0);
		if (this.row == 3) {
			g.drawRegion(this.numberImage2, 0 + this.numberImage2.getWidth() / 5
					* this.column, 0, this.numberImage2.getWidth() / 5, this.numberImage2.getHeight(),
					0, 10 + this.column * 35 + 10, 225 + 30 + 0 * this.scrollOffset,
					Graphics.TOP | Graphics.LEFT);
		}

		if (this.betCount - 1 >= 0)
			g.drawRegion(this.numberImage2, 0 + this.numberImage2.getWidth()
					/ 5 * (this.betCount - 1), 0, this.numberImage2.getWidth() / 5, this.numberImage2.getHeight(), 0,
					10 + (this.betCount - 1) * 35 + 10,
					225 + 30 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
		LotteryTicketUtil.resetClip(g);
	}

	/**
	 * Draws the 3 by 4 picture grid and the bet strip at y 230. On rows 0 to 2 it frames the
	 * cursor cell in black; on row 3 it draws the highlight button at y 225. It then frames the
	 * picked cell in blue and highlights the chosen bet count.
	 */
	private void drawZodiacSelect(Graphics g) {

		LotteryTicketUtil
				.drawOutlinedText(
						g,
						"请选择彩票注数 :",
						this.numberImage1.getWidth() / 5 - 8,
						225 - 30 + 0 * this.scrollOffset,
						0x00ffff,
						0x113dee, 0);

		for (int i = 0; i < this.zodiacImages.length; i++)
			for (int j = 0; j < 4; j++) {
				// Cell j of strip i comes from source x = width / 4 * j and is drawn at (10 + 60j,
				// 50 + 40i), the same places as the touch cells in update.
				g.drawRegion(this.zodiacImages[i], 0 + this.zodiacImages[i].getWidth() / 4
						* j, 0, this.zodiacImages[i].getWidth() / 4, this.zodiacImages[i].getHeight(),
						0, 10 + j * 60,
						70 + i * 40 - 20 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
			}

		for (int i = 0; i < 5; i++) {
			g.drawRegion(this.numberImage1, 0 + this.numberImage1.getWidth() / 5 * i, 0,
					this.numberImage1.getWidth() / 5, this.numberImage1.getHeight(),
					0, 10 + i * 35 + 10, 225 + 5 + 0 * this.scrollOffset,
					Graphics.TOP | Graphics.LEFT);
		}

		if (this.row < 3) {
			g.setColor(0);
			g.drawRect(10 + this.column * 60, 70 + this.row * 40 - 20,
					40 + 0 * this.scrollOffset, 40);
		} else if (this.row == 3) {
			g.drawRegion(this.numberImage2, 0 + this.numberImage2.getWidth() / 5
					* this.column, 0, this.numberImage2.getWidth() / 5, this.numberImage2.getHeight(),
					0, 10 + this.column * 35 + 10, 225 + 0 * this.scrollOffset,
					Graphics.TOP | Graphics.LEFT);
		}

		if (this.pickedColumn >= 0 && this.pickedRow >= 0) {
			g.setColor(0xff2069b8);

			g.drawRect(10 + this.pickedColumn * 60, 70 + this.pickedRow * 40
					- 20, 40 + 0 * this.scrollOffset, 40);
		}

		if (this.betCount - 1 >= 0)
			g.drawRegion(this.numberImage2, 0 + this.numberImage2.getWidth()
					/ 5 * (this.betCount - 1), 0, this.numberImage2.getWidth() / 5, this.numberImage2.getHeight(), 0,
					10 + (this.betCount - 1) * 35 + 10,
					225 + 0 * this.scrollOffset, Graphics.TOP | Graphics.LEFT);
		LotteryTicketUtil.resetClip(g);
	}

	/**
	 * Draws the three game tabs with the current one overlaid, a highlight behind the selected
	 * option, and the four option labels in a 2 by 2 layout.
	 */
	private void drawGameSelect(Graphics g) {

		for (int i = 0; i < 3; i++) {
			if (this.handselButton1 != null) {
				g.drawImage(this.handselButton1,
						i * this.handselButton1.getWidth(), 40,
						Graphics.LEFT | Graphics.TOP);
				LotteryTicketUtil.drawOutlinedText(g, this.gameNames[i], 20
						+ i * this.handselButton1.getWidth(), 45, 0xb352c5,
						0xffe779, 0);
			}
		}
		if (this.handselButton2 != null) {
			g.drawImage(this.handselButton2, this.gameIndex * this.handselButton2.getWidth(), 40,
					Graphics.LEFT | Graphics.TOP);
			LotteryTicketUtil.drawOutlinedText(g, this.gameNames[this.gameIndex], 20
					+ this.gameIndex * this.handselButton2.getWidth(), 45, 0,
					0xffa3cc35, 0);
		}

		int[] itemCenterXs = { 50, 150 };
		int[] itemCenterYs = { 140, 180 };

		// The highlight sits left of the label, at x = centre x - width / 4 - 12 and 5 pixels
		// above it.
		if (this.selectedOption == 0) {
			g.drawImage(this.titleSel, itemCenterXs[0] - this.titleSel.getWidth() / 4 - 12,
					itemCenterYs[0] - 5, Graphics.LEFT | Graphics.TOP);
		} else if (this.selectedOption == 1) {
			g.drawImage(this.titleSel, itemCenterXs[1] - this.titleSel.getWidth() / 4 - 12,
					itemCenterYs[0] - 5, Graphics.LEFT | Graphics.TOP);
		} else if (this.selectedOption == 2) {
			g.drawImage(this.titleSel, itemCenterXs[0] - this.titleSel.getWidth() / 4 - 12,
					itemCenterYs[1] - 5, Graphics.LEFT | Graphics.TOP);
		} else if (this.selectedOption == 3) {
			g.drawImage(this.titleSel, itemCenterXs[1] - this.titleSel.getWidth() / 4 - 12,
					itemCenterYs[1] - 5, Graphics.LEFT | Graphics.TOP);
		}
		// Frames 0 to 3 of the label strip go to (50, 140), (150, 140), (50, 180) and (150, 180),
		// matching selectedOption 0 to 3.
		drawFrame(g, this.luckWord, itemCenterXs[0], itemCenterYs[0], 0);
		drawFrame(g, this.luckWord, itemCenterXs[1], itemCenterYs[0], 1);
		drawFrame(g, this.luckWord, itemCenterXs[0], itemCenterYs[1], 2);
		drawFrame(g, this.luckWord, itemCenterXs[1], itemCenterYs[1], 3);
	}

	/**
	 * Draws one frame of a vertical strip of four. The clip is one frame high, and the image is
	 * shifted up by frameIndex frames. With a 120-pixel strip, frames are 30 high, so frame 2 is
	 * drawn at y - 60 and only its rows 60 to 89 fall inside the clip.
	 */
	private static void drawFrame(Graphics g, Image sprite, int x, int y,
			int frameIndex) {
		if (sprite != null) {
			int width = sprite.getWidth();

			int height = sprite.getHeight() / 4;

			g.setClip(x, y, width, height);

			g.drawImage(sprite, x, y - frameIndex * height, 0);

			LotteryTicketUtil.resetClip(g);
		}
	}

	/**
	 * Stores s, then resets that state's cursor and fields and loads its images. The loads run on
	 * every call, so entering a state again fetches its images again.
	 */
	private void setState(byte s) {
		this.state = s;
		switch (this.state) {
		case 0:
			if (this.sprite == null) {
				this.sprite = new SpriteX("/newres/ry.sprite", 
				"/newres/ry.png");
			}
			this.showSprite = true;
			break;
		case 1:
			// Clears the cursor and option but keeps gameIndex, so the last game stays selected.
			this.column = this.row = 0;
			this.selectedOption = -1;
			loadImages();
			this.title = "幸运选号";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			break;
		case 2:
			// The chained assignment sets column, pickedColumn and pickedRow all to -1.
			this.column = this.pickedColumn = this.pickedRow = -1;
			this.betCount = -1;
			this.row = 0;
			this.scrollOffset = 0;
			this.multiplier = this.issueCount = 1;
			this.title = this.gameNames[this.gameIndex] + "星座选号";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			this.zodiacImages = new Image[3];
			for (int i = 0; i < this.zodiacImages.length; i++) {
				this.zodiacImages[i] = LotteryTicketUtil
						.loadImage("/newres/xingzuo" + i + ".png");
			}
			break;
		case 3:
			this.column = this.pickedColumn = this.pickedRow = -1;
			this.betCount = -1;
			this.row = 0;
			this.multiplier = this.issueCount = 1;
			this.title = this.gameNames[this.gameIndex] + "生肖选号";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			this.zodiacImages = new Image[3];
			for (int i = 0; i < this.zodiacImages.length; i++) {
				this.zodiacImages[i] = LotteryTicketUtil.loadImage("/newres/shengxiao"
						+ i + ".png");
			}
			break;
		case 4:
			this.scrollOffset = 0;
			this.column = this.row = 0;
			this.betCount = -1;
			this.multiplier = this.issueCount = 1;
			this.title = this.gameNames[this.gameIndex] + "生日选号";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			break;
		case 5:
			createTextBox(0);
			this.column = this.row = 0;
			this.betCount = -1;
			this.multiplier = this.issueCount = 1;
			this.userName = "";
			this.title = this.gameNames[this.gameIndex] + "姓名选号";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			break;
		case 6:
			this.scrollOffset = 0;
			this.row = 0;
			// entries and the number rows are sized from betCount, so it must be 1 to 5 here.
			// handleInput checks it before every setState(6).
			this.entries = new String[this.betCount];
			this.pickedNumbers = LotteryTicketUtil.generateTickets(this.gameIndex,
					this.betCount);
			// A new animation object each time, so the draw plays again on every entry.
			this.sprite = null;
			this.sprite = new SpriteX("/newres/jx.sprite", 
					"/newres/jx.png");
			this.sprite.loopCount = 0;
			this.showSprite = true;
			this.title = "幸运注码";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			break;
		case 7:
			this.scrollOffset = 0;
			// The current time is read once, on entry.
			this.timeZone = TimeZone.getDefault();
			this.calendar = Calendar.getInstance(this.timeZone);
			// Calendar.HOUR is the 12-hour clock; values below 10 are padded, so 7 becomes "07".
			if (this.calendar.get(Calendar.HOUR) < 10)
				this.hourText = "0"
						+ String.valueOf(this.calendar
								.get(Calendar.HOUR));
			else
				this.hourText = String.valueOf(this.calendar.get(Calendar.HOUR));
			if (this.calendar.get(Calendar.MINUTE) < 10)
				this.minuteText = "0"
						+ String.valueOf(this.calendar
								.get(Calendar.MINUTE));
			else
				this.minuteText = String.valueOf(this.calendar
						.get(Calendar.MINUTE));
			// The same call is made again in state 8. issueCount is not among its arguments; it
			// only enters the amount.
			this.ticketCode = LotteryTicketUtil.buildTicketCode(this.gameIndex,
					this.betCount, "00", this.multiplier, this.pickedNumbers);
			this.title = "幸运注码";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/pay.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			break;
		case 8:
			this.title = "";
			this.sureButton = null;
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background1.png");
			this.ticketCode = LotteryTicketUtil.buildTicketCode(this.gameIndex,
					this.betCount, "00", this.multiplier, this.pickedNumbers);
			// With 3 bets, multiplier 2 and 5 issues this is 3 * 2 * 5 * 2 * 100 = 6000, the 60
			// yuan total times 100.
			this.amount = Integer
					.toString(this.multiplier * this.betCount
							* this.issueCount * 2 * 100);
			// Set before start, so the flag is already true when the thread begins.
			this.workerRunning = true;
			try {
				this.worker = new BetThread(this);
				this.worker.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 9:
			// Besides the usual images, the message state loads tipImage for the panel.
			this.title = "幸运选号";
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
			this.tipImage = LotteryTicketUtil.loadImage("/newres/ts.png");
			break;
		}
	}

	/**
	 * Loads only the image fields that are null and leaves loaded ones alone. It runs on entry to
	 * state 1 and when the intro ends, and after releaseImages it loads everything again.
	 */
	public final void loadImages() {
		if (this.background == null) 
			this.background = LotteryTicketUtil.loadImage("/newres/background2.png");
		if (this.sureButton == null) 
			this.sureButton = LotteryTicketUtil.loadImage("/newres/sure.png");
		if (this.backButton == null) 
			this.backButton = LotteryTicketUtil.loadImage("/newres/back.png");
		if (this.handselButton1 == null) 
			this.handselButton1 = LotteryTicketUtil.loadImage("/newres/handselButton1.png");
		if (this.handselButton2 == null) 
			this.handselButton2 = LotteryTicketUtil.loadImage("/newres/handselButton2.png");
		if (this.luckWord == null) 
			this.luckWord = LotteryTicketUtil.loadImage("/newres/luckword.png");
		if (this.titleSel == null) 
			this.titleSel = LotteryTicketUtil.loadImage("/newres/title_sel.png");
		if (this.numberImage1 == null) 
			this.numberImage1 = LotteryTicketUtil.loadImage("/newres/number1.png");
		if (this.numberImage2 == null) 
			this.numberImage2 = LotteryTicketUtil.loadImage("/newres/number2.png");
		if (this.redBall == null) 
			this.redBall = LotteryTicketUtil.loadImage("/newres/redball.png");
		if (this.blueBall == null) 
			this.blueBall = LotteryTicketUtil.loadImage("/newres/blueball.png");
		if (this.yellowBall == null) 
			this.yellowBall = LotteryTicketUtil.loadImage("/newres/yellowball.png");
		if (this.numberImage == null) 
			this.numberImage = LotteryTicketUtil.loadImage("/newres/number.png");
	}

	/**
	 * Drops the references to the sprite and its image and to every single image field before
	 * leaving the screen. zodiacImages is left as it is.
	 */
	private void releaseImages() {
		if (this.sprite != null) {
			this.sprite.image = null;
			this.sprite = null;
		}
		if (this.background != null) {
    		this.background = null;
		}
		if (this.handselButton1 != null) {
			this.handselButton1 = null;
		}
		if (this.handselButton2 != null) {
    		this.handselButton2 = null;
		}
		if (this.luckWord != null) {
			this.luckWord = null;
		}
		if (this.titleSel != null) {
			this.titleSel = null;
		}
		if (this.numberImage1 != null) {
			this.numberImage1 = null;
		}
		if (this.numberImage2 != null) {
			this.numberImage2 = null;
		}
		if (this.sureButton != null) {
    		this.sureButton = null;
		}
		if (this.backButton != null) {
			this.backButton = null;
		}
		if (this.tipImage != null) {
			this.tipImage = null;
		}
		if (this.redBall != null) {
			this.redBall = null;
		}
		if (this.blueBall != null) {
			this.blueBall = null;
		}
		if (this.yellowBall != null) {
			this.yellowBall = null;
		}
		if (this.numberImage != null) {
			this.numberImage = null;
		}
	}

	/**
	 * Builds the TextBox for the given prompt: name up to 10 characters, year 4 digits, month, day
	 * and multiplier 2 digits, issue count 8 digits. Any other index keeps the previous box.
	 */
	private void createTextBox(int optionIndex) {
		switch (optionIndex) {
		case 0:
			// The name takes any text; the other prompts are NUMERIC, so parseInt only receives
			// digits.
			this.inputBox = new TextBox("请输入姓名", "", 10, TextField.ANY);
			break;
		case 1:
			this.inputBox = new TextBox("请输入出生年份", "", 4, TextField.NUMERIC);
			break;
		case 2:
			this.inputBox = new TextBox("请输入出生月份", "", 2, TextField.NUMERIC);
			break;
		case 3:
			this.inputBox = new TextBox("请输入出生日期", "", 2, TextField.NUMERIC);
			break;
		case 4:
			this.inputBox = new TextBox("请输入倍数：", "", 2, TextField.NUMERIC);
			break;
		case 5:
			this.inputBox = new TextBox("请输入期号：", "", 8, TextField.NUMERIC);
			break;
		}

		// New commands are made for each box, and commandAction tells them apart by identity.
		this.backCommand = new Command("返回", Command.BACK, 1);
		this.okCommand = new Command("确定", Command.OK, 0);
		this.inputBox.addCommand(this.okCommand);
		this.inputBox.addCommand(this.backCommand);
		this.inputBox.setCommandListener(this);
	}

	/**
	 * Handles the TextBox commands. ok checks and stores the input by state and row; back stores
	 * nothing. Both then show the canvas again, and a message raised here puts the screen in state
	 * 9 before that.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (this.backCommand == c) {
			// back only returns to the canvas
		} else if (this.okCommand == c) {
			switch (this.state) {
			case 4:
				// The year is kept only from 1901 to 2049. For example, 1990 is stored as typed.
				if (this.row == 0) {
					if (this.inputBox == null
							|| this.inputBox.getString().equals("")
							|| Integer.parseInt(this.inputBox.getString()) <= 1900
							|| Integer.parseInt(this.inputBox.getString()) >= 2050) {
						this.message = "输入年份不合法";
						this.returnState = this.state;
						setState((byte) 9);
					} else {
						this.birthValues[0] = this.inputBox.getString();
					}
				} else if (this.row == 1) {
					if (this.inputBox == null
							|| this.inputBox.getString().equals("")
							|| Integer.parseInt(this.inputBox.getString()) <= 0
							|| Integer.parseInt(this.inputBox.getString()) > 12) {
						this.message = "输入月份不合法";
						this.returnState = this.state;
						setState((byte) 9);
					} else {
						// Months below 10 are padded, so "3" and "03" are stored as "03".
						if (Integer.parseInt(this.inputBox.getString()) < 10) {
							this.birthValues[1] = "0" + Integer.parseInt(this.inputBox.getString());
						} else {
							this.birthValues[1] = this.inputBox.getString();
						}
					}
				} else if (this.row == 2) {
					// An empty day entry leaves the stored day unchanged.
					if (this.inputBox == null
							|| this.inputBox.getString().equals("")) {
					} else {
						// The day limit depends on the month stored when the day is typed;
						// changing the month later does not check the day again.
						int month = Integer.parseInt(this.birthValues[1]);
						if (month == 2) {
							int year = Integer.parseInt(this.birthValues[0]);
							// 2000 and 2024 pass the leap test and allow day 29. The default 1900
							// does not, so February then stops at 28.
							if ((year % 4 == 0 && (year % 100 != 0 || year % 400 == 0))
									|| year % 400 == 0) {
								if (Integer.parseInt(this.inputBox.getString()) < 10) {
									this.birthValues[2] = "0" + Integer.parseInt(this.inputBox.getString());
								} else if (Integer.parseInt(this.inputBox
										.getString()) < 30) {
									this.birthValues[2] = this.inputBox.getString();
								} else {
									// A rejected day is reset to 01 before the message is shown.
									this.birthValues[2] = "01";
									this.message = "输入日期不合法";
									this.returnState = this.state;
									setState((byte) 9);
								}
							} else {
								if (Integer.parseInt(this.inputBox.getString()) < 10) {
									this.birthValues[2] = "0" + Integer.parseInt(this.inputBox.getString());
								} else if (Integer.parseInt(this.inputBox
										.getString()) < 29) {
									this.birthValues[2] = this.inputBox.getString();
								} else {
									this.birthValues[2] = "01";
									this.message = "输入日期不合法";
									this.returnState = this.state;
									setState((byte) 9);
								}
							}
						} else if (month == 1 || month == 3 || month == 5
								|| month == 7 || month == 8 || month == 10
								|| month == 12) {
							if (Integer.parseInt(this.inputBox.getString()) < 10) {
								this.birthValues[2] = "0" + Integer.parseInt(this.inputBox.getString());
							} else if (Integer.parseInt(this.inputBox
									.getString()) < 32) {
								this.birthValues[2] = this.inputBox.getString();
							} else {
								this.birthValues[2] = "01";
								this.message = "输入日期不合法";
								this.returnState = this.state;
								setState((byte) 9);
							}
						} else {
							if (Integer.parseInt(this.inputBox.getString()) < 10) {
								this.birthValues[2] = "0" + Integer.parseInt(this.inputBox.getString());
							} else if (Integer.parseInt(this.inputBox
									.getString()) < 31) {
								this.birthValues[2] = this.inputBox.getString();
							} else {
								this.birthValues[2] = "01";
								this.message = "输入日期不合法";
								this.returnState = this.state;
								setState((byte) 9);
							}
						}
					}
				}
				break;
			case 5:
				// An empty entry keeps the earlier name.
				if (this.inputBox != null) {
					if (!this.inputBox.getString().equals(""))
						this.userName = this.inputBox.getString();
				}
				break;
			case 6:
				if (this.row == 0) {
					// An empty entry leaves the multiplier unchanged.
					if (this.inputBox.getString() == null
							|| this.inputBox.getString().equals(""))
						break;
					int n = Integer.parseInt(this.inputBox.getString());
					// Values are clamped at both ends with a message, so a typed value from 1 to
					// 50 is kept as it is and more than 50 becomes 50.
					if (n <= 0) {
						this.multiplier = 1;
						// Clearing showSprite lets the numbers be drawn under the message rather
						// than the animation.
						this.showSprite = false;
						this.message = "倍数须1-50整数";
						this.returnState = this.state;
						setState((byte) 9);
					} else if (n > 50) {
						this.multiplier = 50;
						this.showSprite = false;
						this.message = "倍数须1-50整数";
						this.returnState = this.state;
						setState((byte) 9);
					} else {
						this.multiplier = n;
					}
				} else if (this.row == 1) {
					if (this.inputBox.getString() == null
							|| this.inputBox.getString().equals(""))
						break;
					int i = Integer.parseInt(this.inputBox.getString());
					// The issue count has only a lower bound; up to 8 digits are accepted.
					if (i <= 0) {
						this.issueCount = 1;
						this.showSprite = false;
						this.message = "追号不能为0";
						this.returnState = this.state;
						setState((byte) 9);
					} else {
						this.issueCount = i;
					}
				}
				break;
			}
		} else {
			// Any other command leaves the TextBox on screen.
			return;
		}
		iApp.display.setCurrent(this.canvas);
	}

	// Switches the given screen to the message state; the byte argument is ignored.
	static void enterErrorState(LuckyNumberScreen screen, byte state) {
		screen.setState((byte) 9);
	}
}
