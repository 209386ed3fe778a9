/*
 * Runs the help section of the lottery client as a small state machine. A byte `state` selects
 * which page `update()` reacts to and `paint()` draws, and `changeState()` sets up each page's
 * title, images, wrapped text and selection. The constructor opens the menu (state 1). From there,
 * select opens the rules intro (4), the operations grid (5), the FAQ (7) or the about page (8), or
 * asks the platform to open the service site. The grid opens a detail page (6) chosen through
 * `savedIndex`. `update()` turns pending touches and the static `MainCanvas` key flags into
 * changes of `selectedIndex` and `state`, and `okKey` steps back one level, leaving the screen
 * from the menu through `canvas.switchState(1)`.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoScreen {
	/**
	 * Owning canvas: supplies the pending-touch flag, the midlet used for `platformRequest`, and
	 * `switchState()` for leaving the help screen.
	 */
	private MainCanvas canvas;
	/**
	 * Animation shown in state 0, created only when `changeState(0)` finds none yet.
	 */
	private SpriteX sprite;
	/**
	 * True while the state-0 animation runs; `paint()` hides the soft-key images while it is set,
	 * and `update()` clears it when the sprite reports finished.
	 */
	private boolean spriteReady;
	private Image backgroundImage;
	/**
	 * `changeState` reloads the soft-key and background images on each entry; `sureImage` is null
	 * on the text pages 6 to 8, so only the back image shows there.
	 */
	private Image sureImage;
	private Image backImage;
	/**
	 * Highlight bar loaded only when entering state 1; state 5 draws it too, relying on it still
	 * being held from the menu, since only leaving the screen with `okKey` clears it.
	 */
	private Image selectImage;
	private String title;
	/**
	 * Entries 0 to 3 are the menu rows, 4 and 5 form the selectable fifth row (label plus site),
	 * and 6 to 8 are fixed contact lines that `paint()` draws without selection.
	 */
	private String[] menuItems;
	/**
	 * Eight entries laid out by `paint()` as a two-column grid in state 5: even indices on the
	 * left, odd on the right, with row = index / 2.
	 */
	private String[] subMenuItems;
	/**
	 * Current page text, wrapped to 200 pixels by `LotteryTicketUtil.wrapText` in `changeState`.
	 */
	private String[] contentLines;
	private String introUrl;
	/**
	 * Highlighted entry in states 1 and 5, but the current scroll page in states 6 to 8; every
	 * `changeState` except state 0 resets it to 0.
	 */
	private int selectedIndex;
	/**
	 * Number of scroll pages on the text screens; 0 means up and down do not scroll, touch bands
	 * are skipped and no scroll bar is drawn.
	 */
	private int itemCount;
	/**
	 * Grid entry chosen in state 5; `changeState(6)` builds the detail page from it, and state 6
	 * uses it to decide whether up and down scroll.
	 */
	private int savedIndex;
	private int pendingIndex;
	/**
	 * Current page: 0 animation, 1 menu, 4 rules intro, 5 operations grid, 6 operation detail, 7
	 * FAQ, 8 about.
	 */
	private byte state;

	/**
	 * Presets the fixed texts and counters, then enters state 1 so the menu images are loaded
	 * before the first `paint()`.
	 */
	public InfoScreen(MainCanvas canvas) {
		this.title = "";
		this.menuItems = new String[] { "彩票玩法", "操作助手", "常见问题", "关于授权", "服务网址：", "wap.lottery.example", "www.lottery.example",
				"客服电话：", "400-000-0000" };
		this.subMenuItems = new String[] { "用户注册", "用户登录", "用户投注", "账户充值", "如意传情", "如意套餐", "幸运选号", "余额查询" };
		this.introUrl = "http://wap.lottery.example/w/wap/introduce.jsp";
		this.selectedIndex = 0;
		this.itemCount = 10;
		this.savedIndex = 0;
		this.pendingIndex = 0;
		// Holds -1 only until the `changeState(1)` call below sets the real page.
		this.state = -1;
		this.canvas = canvas;
		this.spriteReady = false;
		this.changeState((byte) 1);
	}

	/**
	 * Advances one frame in three passes: the state-0 animation, then touch mapping, then key
	 * handling. Touch is handled first so a tap that sets `MainCanvas.selectKey` is acted on by
	 * the key pass in the same call.
	 */
	public final void update() {
        switch (this.state) {
            case 0:
                if (this.sprite != null) {
                    this.sprite.update();
                    // When the animation ends, the soft keys are shown again and the menu is
                    // entered.
                    if (this.sprite.finished) {
                        this.spriteReady = false;
                        this.changeState((byte)1);
                    }
                }
                break;
        }
        // map a pending touch onto the entries of the current screen
        if (this.canvas.touchPending) {
            switch (this.state) {
                case 1: {
                    // Rows 0 to 3 are 100x26 boxes from x 70, stepping 30 pixels down from y 55;
                    // row 4 is a full-width strip at y 180 for the site link. A hit also sets
                    // `selectKey`, so a tap selects at once; for example, a tap at (100, 90) falls
                    // in row 1 (y 85 to 111) and opens the grid.
                    for (int i = 0; i <= 4; ++i) {
                        if (i == 4) {
                            if (MainCanvas.isInRegion(0, 180, 240, 26)) {
                                this.selectedIndex = 4;
                                MainCanvas.selectKey = true;
                            }
                        }
                        else if (MainCanvas.isInRegion(70, 55 + i * 30, 100, 26)) {
                            this.selectedIndex = i;
                            MainCanvas.selectKey = true;
                        }
                    }
                    break;
                }
                case 5: {
                    // Four rows 50 pixels apart from y 75; the left box at x 4 maps to the even
                    // index 2i and the right box at x 124 to 2i+1, matching the grid drawn by
                    // `paint()`. For example, a tap at (130, 130) is in row 1 of the right column,
                    // giving index 3.
                    for (int i = 0; i < 4; ++i) {
                        if (MainCanvas.isInRegion(4, 75 + i * 50, 100, 26)) {
                            this.selectedIndex = i << 1;
                            MainCanvas.selectKey = true;
                        }
                        else if (MainCanvas.isInRegion(124, 75 + i * 50, 100, 26)) {
                            this.selectedIndex = (i << 1) + 1;
                            MainCanvas.selectKey = true;
                        }
                    }
                    break;
                }
                case 6:
                case 7:
                case 8: {
                    // Text pages split the area above the back image into `itemCount` equal bands
                    // from y 30, and tapping band i jumps to scroll page i without selecting. If
                    // the back image were 40 pixels tall and `itemCount` 4, the bands would be 70
                    // pixels each; with `itemCount` 0 the loop runs zero times and `rowHeight`
                    // stays 1, avoiding a division by zero.
                    int visibleHeight = 320 - this.backImage.getHeight();
                    int rowHeight = 1;
                    if (this.itemCount > 0) {
                        rowHeight = visibleHeight / this.itemCount;
                    }
                    for (int i = 0; i < this.itemCount; ++i) {
                        if (MainCanvas.isInRegion(0, 30 + i * rowHeight, 240, rowHeight)) {
                            this.selectedIndex = i;
                        }
                    }
                    break;
                }
            }
            // Consumed here so the same tap is not mapped again on the next frame.
            this.canvas.touchPending = false;
        }
        switch (this.state) {
            case 0: {
                // Keys are ignored while the animation plays.
                return;
            }
            case 1: {
                // On the menu, `cancelKey` and `selectKey` both act as select. The fifth row hands
                // the site address to the platform instead of changing state; a
                // `ConnectionNotFoundException` is only printed, and the menu stays as it was.
                if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    switch (this.selectedIndex) {
                        case 0: {
                            this.changeState((byte)4);
                            return;
                        }
                        case 1: {
                            this.changeState((byte)5);
                            return;
                        }
                        case 2: {
                            this.changeState((byte)7);
                            return;
                        }
                        case 3: {
                            this.changeState((byte)8);
                            return;
                        }
                        case 4: {
                            try {
                                this.canvas.midlet.platformRequest("http://wap.lottery.example");
                                return;
                            }
                            catch (ConnectionNotFoundException ex) {
                                ex.printStackTrace();
                                return;
                            }
                        }
                        default: {
                            return;
                        }
                    }
                }
                // Leaving the help screen releases the four image references, lifts the canvas's
                // paint suppression and switches the canvas to its state 1.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    if (this.backgroundImage != null) {
                        this.backgroundImage = null;
                    }
                    if (this.sureImage != null) {
                        this.sureImage = null;
                    }
                    if (this.backImage != null) {
                        this.backImage = null;
                    }
                    if (this.selectImage != null) {
                        this.selectImage = null;
                    }
                    this.canvas.suppressPaint = false;
                    this.canvas.switchState(1);
                    return;
                }
                // Up and down wrap over the five selectable rows 0 to 4; for example, up from 0
                // gives 4 and down from 4 gives 0.
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 4;
                        return;
                    }
                    break;
                }
                if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    ++this.selectedIndex;
                    if (this.selectedIndex > 4) {
                        this.selectedIndex = 0;
                        return;
                    }
                    break;
                }
                break;
            }
            case 4: {
                // In the intro, select opens `introUrl` on the platform, and `okKey` returns to
                // the menu.
                if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    try {
                        this.canvas.midlet.platformRequest(this.introUrl);
                        return;
                    }
                    catch (ConnectionNotFoundException ex2) {
                        ex2.printStackTrace();
                        return;
                    }
                }
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    this.changeState((byte)1);
                    return;
                }
                break;
            }
            case 5: {
                // The grid entry is stored in `savedIndex` before entering state 6, because
                // `changeState(6)` resets `selectedIndex` to 0 and builds the page from
                // `savedIndex`.
                if (MainCanvas.cancelKey || MainCanvas.selectKey) {
                    MainCanvas.clearKeyFlags();
                    this.savedIndex = this.selectedIndex;
                    this.changeState((byte)6);
                    return;
                }
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    this.changeState((byte)1);
                    return;
                }
                // Right toggles within the row pairs {0,1}, {2,3}, {4,5} and {6,7}, wrapping back
                // to the left cell. Each wrap keeps the index inside its own pair, so a later if
                // cannot match it again; for example, 3 becomes 4, wraps to 2, and the 4-or-5 test
                // then fails.
                if (MainCanvas.rightKey) {
                    MainCanvas.clearKeyFlags();
                    if (this.selectedIndex == 0 || this.selectedIndex == 1) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > 1) {
                            this.selectedIndex = 0;
                        }
                    }
                    if (this.selectedIndex == 2 || this.selectedIndex == 3) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > 3) {
                            this.selectedIndex = 2;
                        }
                    }
                    if (this.selectedIndex == 4 || this.selectedIndex == 5) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > 5) {
                            this.selectedIndex = 4;
                        }
                    }
                    if (this.selectedIndex == 6 || this.selectedIndex == 7) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > 7) {
                            this.selectedIndex = 6;
                            return;
                        }
                        break;
                    }
                    else {
                        break;
                    }
                }
                else {
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        // Down moves two places to the same column in the next row, wrapping to
                        // the top: even indices past 6 go to 0 and odd ones past 7 to 1, so 6
                        // becomes 8 then 0, and 5 becomes 7. Adding 2 keeps the parity, so only
                        // one of the two ifs acts.
                        if (this.selectedIndex % 2 == 0) {
                            this.selectedIndex += 2;
                            if (this.selectedIndex > 6) {
                                this.selectedIndex = 0;
                            }
                        }
                        if (this.selectedIndex % 2 == 1) {
                            this.selectedIndex += 2;
                            if (this.selectedIndex > 7) {
                                this.selectedIndex = 1;
                                return;
                            }
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    if (MainCanvas.leftKey) {
                        // Left mirrors right within each row pair, wrapping to the right cell; for
                        // example, 4 becomes 3, which is below its pair, so it wraps to 5.
                        MainCanvas.clearKeyFlags();
                        if (this.selectedIndex == 0 || this.selectedIndex == 1) {
                            --this.selectedIndex;
                            if (this.selectedIndex < 0) {
                                this.selectedIndex = 1;
                            }
                        }
                        if (this.selectedIndex == 2 || this.selectedIndex == 3) {
                            --this.selectedIndex;
                            if (this.selectedIndex < 2) {
                                this.selectedIndex = 3;
                            }
                        }
                        if (this.selectedIndex == 4 || this.selectedIndex == 5) {
                            --this.selectedIndex;
                            if (this.selectedIndex < 4) {
                                this.selectedIndex = 5;
                            }
                        }
                        if (this.selectedIndex == 6 || this.selectedIndex == 7) {
                            --this.selectedIndex;
                            if (this.selectedIndex < 6) {
                                this.selectedIndex = 7;
                                return;
                            }
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    else {
                        if (MainCanvas.upKey) {
                            MainCanvas.clearKeyFlags();
                            // Up moves one row up in the same column, wrapping from the top row to
                            // the bottom: 0 becomes -2 then 6, and 1 becomes -1 then 7.
                            // Subtracting 2 keeps the parity, so only one branch acts.
                            if (this.selectedIndex % 2 == 0) {
                                this.selectedIndex -= 2;
                                if (this.selectedIndex < 0) {
                                    this.selectedIndex = 6;
                                }
                            }
                            if (this.selectedIndex % 2 == 1) {
                                this.selectedIndex -= 2;
                                if (this.selectedIndex <= 0) {
                                    this.selectedIndex = 7;
                                    return;
                                }
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            case 7: {
                // `okKey` returns to the menu; up and down step through the `itemCount` scroll
                // pages, wrapping at either end. With `itemCount` 4, up from page 0 shows page 3.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    this.changeState((byte)1);
                    return;
                }
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.itemCount - 1;
                        return;
                    }
                    break;
                }
                else {
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.itemCount - 1) {
                            this.selectedIndex = 0;
                            return;
                        }
                        break;
                    }
                    break;
                }
            }
            case 6: {
                // `okKey` goes back to the grid; `changeState(5)` resets the highlight to the
                // first entry rather than restoring `savedIndex`.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    this.changeState((byte)5);
                    return;
                }
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    // Only entries 3 and 5, whose pages set `itemCount` to 4 and 2, scroll; the
                    // other detail pages have `itemCount` 0 and ignore up and down.
                    if (this.savedIndex == 3 || this.savedIndex == 5) {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = this.itemCount - 1;
                            return;
                        }
                        return;
                    }
                }
                else if (MainCanvas.downKey) {
                    MainCanvas.clearKeyFlags();
                    if (this.savedIndex == 3 || this.savedIndex == 5) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.itemCount - 1) {
                            this.selectedIndex = 0;
                            return;
                        }
                        return;
                    }
                }
                break;
            }
            case 8: {
                // Same handling as the FAQ page, here with the two scroll pages set by
                // `changeState(8)`.
                if (MainCanvas.okKey) {
                    MainCanvas.clearKeyFlags();
                    this.changeState((byte)1);
                    return;
                }
                if (MainCanvas.upKey) {
                    MainCanvas.clearKeyFlags();
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        // Like state 7, the text page wraps over itemCount positions, 0 to
                        // itemCount-1.
                        this.selectedIndex = this.itemCount - 1;
                        return;
                    }
                    break;
                }
                else {
                    if (MainCanvas.downKey) {
                        MainCanvas.clearKeyFlags();
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.itemCount - 1) {
                            this.selectedIndex = 0;
                            return;
                        }
                        break;
                    }
                    break;
                }
            }
        }

	}

	/**
	 * Draws the background and title, then the current page, then the soft-key images along the
	 * bottom unless the animation runs. The layout assumes a 240x320 screen with x 120 as its
	 * centre, and anchor 17 is `Graphics.HCENTER | Graphics.TOP`.
	 */
	public final void paint(final Graphics graphics) {
		graphics.setFont(MainCanvas.font);
		if (this.backgroundImage != null) {
			graphics.drawImage(this.backgroundImage, 0, 0, 0);
		}
		if (this.title != null) {
			LotteryTicketUtil.drawOutlinedText(graphics, this.title, 120, 3, 11752133, 16770937, 17);
		}
		switch (this.state) {
			case 1: {
				// Rows 0 to 3 get the highlight image behind their text; row 4, the site link, is
				// highlighted instead by drawing it in plain colour without the outline.
				if (this.selectedIndex != 4) {
					graphics.drawImage(this.selectImage, 120, 56 + this.selectedIndex * 30, 17);
				}
				for (int i = 0; i < 4; ++i) {
					LotteryTicketUtil.drawOutlinedText(graphics, this.menuItems[i], 120, 60 + i * 30, 11752133, 16770937, 17);
				}
				if (this.selectedIndex == 4) {
					graphics.setColor(3355647);
					graphics.drawString(this.menuItems[4], 10, 180, 0);
					// The site text starts five character widths to the right, past the
					// five-character label in entry 4; entries 6 and 8 use the same indent so they
					// line up under it.
					graphics.drawString(this.menuItems[5], 10 + MainCanvas.charWidth * 5, 180, 0);
				}
				else {
					LotteryTicketUtil.drawOutlinedText(graphics, this.menuItems[4], 10, 180, 11752133, 16770937, 0);
					LotteryTicketUtil.drawOutlinedText(graphics, this.menuItems[5], 10 + MainCanvas.charWidth * 5, 180, 11752133, 16770937, 0);
				}
				LotteryTicketUtil.drawOutlinedText(graphics, this.menuItems[6], 10 + MainCanvas.charWidth * 5, 210, 11752133, 16770937, 0);
				LotteryTicketUtil.drawOutlinedText(graphics, this.menuItems[7], 10, 240, 11752133, 16770937, 0);
				LotteryTicketUtil.drawOutlinedText(graphics, this.menuItems[8], 10 + MainCanvas.charWidth * 5, 240, 11752133, 16770937, 0);
				break;
			}
			case 0: {
				graphics.setColor(0);
				// Clears the whole 240x320 screen to black and draws the sprite at its centre.
				graphics.fillRect(0, 0, 240, 320);
				if (this.sprite != null) {
					this.sprite.paint(graphics, 120, 160);
					break;
				}
				break;
			}
			case 4: {
				graphics.setColor(0);
				// `selectedIndex` never changes in state 4, so the scroll term is 0. The URL goes
				// below the text at 25 pixels per text line, and is drawn in the same colour as
				// the highlighted menu link; a two-line text puts the URL at y 150.
				for (int i = 0; i < this.contentLines.length; ++i) {
					graphics.drawString(this.contentLines[i], 10, 100 + i * 20 - this.selectedIndex * 20, 0);
				}
				graphics.setColor(3355647);
				final String[] urlLines = LotteryTicketUtil.wrapText(this.introUrl, 200);
				for (int j = 0; j < urlLines.length; ++j) {
					graphics.drawString(urlLines[j], 10, 100 + this.contentLines.length * 25 + j * 20, 0);
				}
				break;
			}
			case 5: {
				// Text cells start at x 30 and 150, and both cells of row r = index / 2 sit at y
				// 80 + 50r, which the odd case reaches through (index - 1) * 25. The highlight
				// sits 26 pixels left of and 4 pixels above its text, plus the canvas offsets,
				// matching the touch boxes in `update()`; index 5 puts it at x 124, y 176 before
				// offsets.
				final int[] columnX = { 30, 150 };
				if (this.selectedIndex % 2 == 0) {
					graphics.drawImage(this.selectImage, -26 + columnX[this.selectedIndex % 2] + MainCanvas.highlightOffsetX, 76 + this.selectedIndex * 25 + MainCanvas.highlightOffsetY, 0);
				}
				else if (this.selectedIndex % 2 == 1) {
					graphics.drawImage(this.selectImage, -26 + columnX[this.selectedIndex % 2] + MainCanvas.highlightOffsetX, 76 + (this.selectedIndex - 1) * 25 + MainCanvas.highlightOffsetY, 0);
				}
				for (int k = 0; k < this.subMenuItems.length; ++k) {
					if (k % 2 == 0) {
						LotteryTicketUtil.drawOutlinedText(graphics, this.subMenuItems[k], columnX[k % 2], 80 + k * 25, 11752133, 16770937, 0);
					}
					else if (k % 2 == 1) {
						LotteryTicketUtil.drawOutlinedText(graphics, this.subMenuItems[k], columnX[k % 2], 80 + 25 * (k - 1), 11752133, 16770937, 0);
					}
				}
				break;
			}
			case 6:
			case 7:
			case 8: {
				final int textBottom = 320 - this.backImage.getHeight();
				graphics.setColor(0);
				graphics.setClip(0, 32, 240, textBottom - 32);
				if (this.contentLines != null) {
					for (int i = 0; i < this.contentLines.length; ++i) {
						graphics.drawString(this.contentLines[i], 10, 40 + i * 20 - this.selectedIndex * 255, 0);
					}
				}
				if (this.itemCount > 0) {
					// The scroll bar runs along the right edge from y 30 down to the back image
					// and shows `selectedIndex` out of `itemCount` pages; pages that do not scroll
					// show none.
					LotteryTicketUtil.drawScrollBar(graphics, 232, 30, 8, textBottom - 30, this.selectedIndex, this.itemCount);
				}
				// The clip is reset before the soft-key images are drawn below the text area.
				LotteryTicketUtil.resetClip(graphics);
				break;
			}
		}
		// Soft keys are hidden while the animation runs; the sure image goes bottom-left and the
		// back image bottom-right, both against the 320-pixel bottom edge.
		if (!this.spriteReady) {
			if (this.sureImage != null) {
				graphics.drawImage(this.sureImage, 0, 320 - this.sureImage.getHeight(), 0);
			}
			if (this.backImage != null) {
				graphics.drawImage(this.backImage, 240 - this.backImage.getWidth(), 320 - this.backImage.getHeight(), 0);
			}
		}
	}

	/**
	 * Switches page and prepares it: sets the title and text, reloads the images that page draws,
	 * and resets `selectedIndex` to 0 (except in state 0). Text pages set `sureImage` to null so
	 * only the back key shows, and `itemCount` is set only where the page scrolls by key.
	 */
	private void changeState(final byte newState) {
		this.state = newState;
		switch (this.state) {
			case 0: {
				if (this.sprite == null) {
					this.sprite = new SpriteX("/newres/ry.sprite", "/newres/ry.png");
				}
				// Marks the animation as running so `paint()` leaves out the soft-key images until
				// `update()` sees the sprite finish.
				this.spriteReady = true;
				return;
			}
			case 1: {
				this.title = "如意助手";
				this.sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				this.backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
				// Only the menu loads the highlight image; the grid in state 5 keeps using this
				// instance.
				this.selectImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
				this.selectedIndex = 0;
				return;
			}
			case 5: {
				this.title = "操作助手";
				this.sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				this.backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
				this.selectedIndex = 0;
				return;
			}
			case 4: {
				this.title = "玩法介绍";
				this.sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				this.backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
				this.contentLines = LotteryTicketUtil.wrapText("可参见每个彩种投注时选项内的玩法介绍或wap网址:", 200);
				this.selectedIndex = 0;
				return;
			}
			case 6: {
				// `savedIndex` picks one of eight texts in `subMenuItems` order; it always comes
				// from the grid, so it is 0 to 7 and one case matches. `itemCount` is the number
				// of 255-pixel scroll pages, and 0 means the page does not scroll.
				switch (this.savedIndex) {
					case 0: {
						this.title = "用户注册";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  进入注册页面\n2  填写真实手机号码，自行选择熟悉的数字或字母作为用户密码\n3  再次输入密码确认\n4  输入身份证号码以保证兑奖的唯一合法性\n5  按注册键，完成注册", 200);
						this.itemCount = 0;
						break;
					}
					case 1: {
						this.title = "用户登录";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  选择“登录”，进入用户登录页面\n2  输入手机号和密码\n3  选择“登录”，进入客户端首页", 200);
						this.itemCount = 0;
						break;
					}
					case 2: {
						this.title = "用户投注";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  点击“购彩大厅“，进入选择彩票种类如“双色球”\n2  选择玩法如“单式机选”\n3  确认，显示机选注码，“共  注，金额 元”\n4  选择“选项”，选择“支付”\n5  系统提示“您选择的是*注双色球单式彩票，共计*元，请确认支付”\n6  选择“确定”，系统显示“投注成功”", 200);
						this.itemCount = 0;
						break;
					}
					case 3: {
						this.title = "账户充值";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  用户登录，选择“账户充值”\n2  选择充值方式：银行卡充值、点卡充值、支付宝充值、银行卡电话充值\n    2.1  选择“银行卡充值”\n        2.1.1  选择银行如“招商银行”\n        2.1.2  输入充值金额数如 100 元\n        2.1.3  点击“确认”跳转到银行网站。（以招商银行为例，其他银行类似）\n        2.1.4  填写好网上银行的付款信息，如卡号，密码等进行充值。\n        2.1.5  按银行短信内容指示完成充值过程。\n    备注：这儿的充值成功是指已向银行提交充值指令，银行完成充值指令的处理需要一定的时间。\n    2.2.  点卡充值\n        2.2.1  选择 点卡充值类型：如联通卡\n        2.2.2  输入卡号，密码\n        2.2.3  输入充值金额\n        2.2.4  输入面额总值\n        2.2.5  选择确定，系统显示“充值成功”\n    2.3  支付宝充值\n        2.3.1  输入充值金额、支付宝账号\n        2.3.2  点击”确定“，连接到支付宝wap网站\n    2.4  银行卡电话充值\n        2.4.1  第一次使用需填写充值信息\n        2.4.2  点击”确定“，等待银联回电", 200);
						// The long top-up text gets four scroll pages.
						this.itemCount = 4;
						break;
					}
					case 4: {
						this.title = "如意传情";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  选择“如意传情”，进入彩票赠送页面\n2  选择确定，进入彩票页面，选择要赠送的彩票种类，如“双色球”\n3  选择赠送方式如机选，选择要投的注数，如“5注”\n4  选择确定，按照系统提示输入手机号码及短信赠言\n5  选择确定，赠送彩票成功", 200);
						this.itemCount = 0;
						break;
					}
					case 5: {
						this.title = "如意套餐";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  如意套餐是方便工作繁忙的用户制定的服务，支持双色球、3D、七乐彩玩法进行投注，方式为单式机选。\n2  选择彩票种类\n3  如意套餐的每期投注金额为2元（1注），4元（2注），8元（4注），10元（5注）\n4  选择套餐种类，如福彩3D，8元\n5  选择确定，系统显示：您选择的是福彩3D每期8元的套餐，请确认订购\n6  选择“确定”，购买套餐成功", 200);
						// This text gets two scroll pages.
						this.itemCount = 2;
						break;
					}
					case 6: {
						this.title = "幸运选号";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  选择彩种，及如意号码类别：星座 生肖 生日 姓名\n2  选择生日，输入具体的出生日期\n3  选择确定，系统自动给出相应的双色球彩票号码\n4  选择支付，系统提示再次确认支付\n5  选择确定，投注成功", 200);
						this.itemCount = 0;
						break;
					}
					case 7: {
						this.title = "余额查询";
						this.contentLines = LotteryTicketUtil.wrapText("\n1  打开客户端首页，进入账户中心\n2  选择余额查询\n3  系统显示“当前余额”和“可提现余额”，完成查询", 200);
						this.itemCount = 0;
						break;
					}
				}
				// Reset after the switch so each detail page opens at its first page.
				this.selectedIndex = 0;
				this.sureImage = null;
				this.backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
				return;
			}
			case 7: {
				this.title = "常见问题";
				this.sureImage = null;
				this.backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
				this.contentLines = LotteryTicketUtil.wrapText("如何领奖\n\n1、小奖领取：\n小奖通常指单注金额小于一万的奖项。用户所投注彩票每期开奖完毕后，用户在如意彩平台即可查询到当期中奖情况，中奖用户的手机也会收到中奖通知。中奖用户所中得奖金将在开奖日次日10点30分前，核对中奖数据后直接返至用户账户内。\n2、大奖领取： \n如用户所中得双色球、七乐彩等彩票的一等奖和二等奖（浮动奖）奖金，或单注中奖金额大于1万元，则需用户携带本人身份证来本公司，由本公司开具有效投注证明，用户拿着身份证和该证明到福利彩票发行中心进行领奖。\n\n充值费率\n1．银行卡充值，免手续费；\n2．如意彩充值卡，免手续费；\n3．支付宝充值免手续费；\n4．移动充值卡，6%手续费；\n5．联通充值卡，8%手续费；\n6．骏网一卡通充值，18%手续费；\n7．征途游戏卡充值，20%手续费；\n8. 盛大游戏卡充值，20%手续费；\n\n找回密码\n您拨打客服电话，客服人员会帮您找回密码，客服电话： 400-0000-000", 200);
				// The FAQ text is scrolled over four pages.
				this.itemCount = 4;
				this.selectedIndex = 0;
				return;
			}
			case 8: {
				this.title = "关于授权";
				this.sureImage = null;
				this.backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				this.backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
				this.contentLines = LotteryTicketUtil.wrapText("    如意彩手机投注软件由样例集团研发运营，是中国福利彩票发行中心授权彩票代销机构。依据中国福利彩票发行管理中心相关政策法规以及管理要求开展彩票投注业务。\n\n    依据中国福利彩票发行管理中心相关政策法规以及管理要求开展彩票投注业务。\n\n    公司拥有独特的行业资源、技术开发能力和电子商务的运营经验。遵循用户的利益放在第一位原则，为用户提供最优质、安全的购彩服务。\n\n公司网址：  www.lottery.example\n \n客服电话：400-000-0000\n", 200);
				// The about text is scrolled over two pages.
				this.itemCount = 2;
				this.selectedIndex = 0;
				break;
			}
		}
	}
}
