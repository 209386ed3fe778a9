/*
 * Shows lottery draw announcements for three games. A menu picks the game, the loading state
 * starts an OrderResultThread on this screen, and the history state turns resultArray into
 * per-term arrays that drawHistory and drawResult paint. setState drives every transition: each
 * state loads its own images, and LOADING_DISP maps selectedIndex to a game code before the thread
 * starts. termCodes, drawTimes, winCodes, sellAmounts and winMoneys are parallel arrays indexed by
 * term, and both draw methods read them at selectedIndex. formatCode turns raw winning digits into
 * spaced or comma-separated pairs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LotteryDrawScreen {
	/**
	 * Holds one of the *_DISP constants; it is -1 only until the constructor calls
	 * setState(MENU_DISP).
	 */
	byte state = -1;
	byte returnState = -1;
	MainCanvas canvas;
	private Thread drawThread;
	boolean loading = false;
	
	String errorCode = null;
	String reply = null;
	 /**
	  * Read only when entering HISTORY_DISP, one JSON object per term. drawHistory treats element
	  * 0 as the current term and elements 1 to 4 as the recent list.
	  */
	 JsonArray resultArray = null;
	String gameCode;
	SpriteX sprite;
	boolean ready;

	Image background;
	Image sureImage;
	Image backImage;
	private Image titleImage;
	Image tsImage;
	
	String noticeTitle = "";
	
	public static final byte ANIMATION_DISP =0;
	public static final byte MENU_DISP = 1;
	public static final byte LOADING_DISP = 2;
	public static final byte HISTORY_DISP = 3;
	public static final byte RESULT_DISP = 4;
	public static final byte MESSAGE_DISP=5;

	String hint = "";
	String[] gameNames = new String[]{"双色球","福彩3D","七乐彩"};
	private String[] prizeNames = new String[]{"一等奖奖金","二等奖奖金","三等奖奖金","四等奖奖金","五等奖奖金","六等奖奖金","七等奖奖金","八等奖奖金","九等奖奖金"};

	/**
	 * In MENU_DISP this is the game row, 0 to 2, which LOADING_DISP turns into gameCode. In the
	 * history and result views it is a term index. MENU_DISP and HISTORY_DISP reset it to 0.
	 */
	int selectedIndex;
	int scrollOffset = 0;
	private String[] termCodes;
	private String[] drawTimes;
	private String[] winCodes;
	private String[] winSpecialCodes;
	private String[] sellAmounts;
	private String[][] winMoneys;
	/**
	 * Number of prize rows for the current game, set in HISTORY_DISP to 2, 0 or 3. It also sizes
	 * the second dimension of winMoneys, so the prize loops never index past a row.
	 */
	private int prizeCount = 0;
	public LotteryDrawScreen(MainCanvas canvas) {
		this.canvas = canvas;
		ready = false;
		setState(MENU_DISP);
	}
	/**
	 * 画出历史开奖
	 * @param g
	 */
	void drawResult(Graphics g) {
		// An unrecognised gameCode leaves the name empty, and the term line then starts with "第".
		String gameName = "";
		if (gameCode.equals("F47104")) {
			gameName="双色球";
		}else if (gameCode.equals("F47103")) {
			gameName="福彩3D";
		}else if (gameCode.equals("F47102")) {
			gameName="七乐彩";
		}
		
		//在状态栏：
		//某玩法的第几期
		//开奖时间： XXX年XX月XX日X XX:XX
		//中奖号码： XXXXXX{特殊红球}
		//销售金额： XXXXXXX
		g.setClip(0, 60, 240, 240-backImage.getHeight());
		g.setColor(0x000000);
		if (termCodes != null) {
			g.drawString(gameName+"第"+termCodes[selectedIndex]+"期", 10, 60, 0);
		}
		g.drawString("开奖时间：", 10, 85, 0);
		if (drawTimes!= null && drawTimes[selectedIndex]!= null) {
			g.drawString(drawTimes[selectedIndex], 10+MainCanvas.charWidth*5, 85, 0);
		}
		g.drawString("中奖号码：", 10, 110, 0);
		if (winCodes != null && winCodes[selectedIndex] != null) {
			g.drawString(winCodes[selectedIndex], 10+MainCanvas.charWidth*5, 110, 0);
		}
		g.drawString("销售金额：", 10, 135, 0);
		if (sellAmounts!= null && sellAmounts[selectedIndex]!= null) {
			g.drawString(sellAmounts[selectedIndex]+"元", 10+MainCanvas.charWidth*5, 135, 0);
		}
		//显示奖项
		//一等奖？元
		if (winMoneys!= null) {
			// Prize rows start at y 160 and step by 25: with prizeCount 3, the last row sits at y
			// 210.
			for (int i = 0; i < prizeCount; i++) {
				g.drawString(prizeNames[i], 10, 60+i*25 + 100, 0);
				if (winMoneys!= null && winMoneys[selectedIndex][i]!= null) {
					g.drawString(winMoneys[selectedIndex][i]+"元", 10+MainCanvas.charWidth*6, 60+i*25+ 100, 0);
				}
			}
		}
		LotteryTicketUtil.resetClip(g);
	}
	/**
	 * 画出历史信息
	 * @param g
	 */
	void drawHistory(Graphics g) {
		String heading = "";
		String gameName="";
		if (gameCode.equals("F47104")) {
			heading="双色球开奖";
			gameName="双色球";
		}else if (gameCode.equals("F47103")) {
			heading="福彩3D开奖";
			gameName="福彩3D";
		}else if (gameCode.equals("F47102")) {
			heading="七乐彩开奖";
			gameName="七乐彩";
		}
		//近期查询：  一页5条
		
		//近期开奖查询
		//某玩法名称开奖
		//某玩法缩写 第 ？ 期
		int offset = selectedIndex*25;

		g.setClip(0, 31, 240, 320- backImage.getHeight()-31);

		int baseY = 40-offset;

		LotteryTicketUtil.drawScrollBar(g, 232, 31, 8, 320 - backImage.getHeight() - 31, scrollOffset, 5);
		

		//展示当期开奖信息+在状态栏：
		g.setColor(0x000000);
		
		// Element 0 is always shown as the current term at the top, whatever is selected.
		if (termCodes != null) {
			g.drawString(gameName+"第"+termCodes[0]+"期", 10, baseY, 0);
		}
		g.drawString("开奖时间：", 10, baseY+25, 0);
		if (drawTimes != null && drawTimes[0] != null) {
			g.drawString(drawTimes[0], 10+MainCanvas.charWidth*5, baseY+25, 0);
		}
		g.drawString("中奖号码：", 10, baseY+ 50, 0);
		if (winCodes != null && winCodes[0] != null) {
			g.drawString(winCodes[0], 10+MainCanvas.charWidth*5, baseY+50, 0);
		}
		g.drawString("销售金额：", 10, baseY+75, 0);
		if (sellAmounts != null && sellAmounts[0] != null) {
			g.drawString(sellAmounts[0]+"元", 10+MainCanvas.charWidth*5, baseY+75, 0);
		}
		//一等奖？元
		if (winMoneys != null && prizeCount > 0) {
			for (int i = 0; i < prizeCount; i++) {
				g.drawString(prizeNames[i], 10, baseY+25*i+100, 0);
				if (winMoneys[0][i] != null) {
					g.drawString(winMoneys[0][i]+"元", 10+MainCanvas.charWidth*6, baseY+25*i+100, 0);
				}
			}
		}
		
		
		//近期开奖信息
		//展示近4期开奖信息
		//某玩法名称开奖
		g.setColor(0x000000);
		// The recent-list header follows the prize rows. For 双色球, with prizeCount 2, it sits at
		// baseY+150 and the four term rows sit at baseY+175 to baseY+250.
		g.drawString("【近期开奖查询】", 10, baseY+25*prizeCount +100, 0);
		// The fixed bound of 5 needs termCodes, when non-null, to hold at least five entries.
		for (int i = 1; i < 5; i++) {
			g.drawString(heading, 10, baseY + 25*prizeCount + 100 + i*25 , 0);
			if (termCodes != null && termCodes[i]!= null) {
				g.drawString(termCodes[i]+"期", 10+MainCanvas.charWidth*6,  baseY+25*prizeCount + 100 + i*25, 0);
			}
		}
		
		// The selected row is redrawn over itself in blue. At selectedIndex 0 the current term is
		// already at the top, so row 1 is highlighted instead. Both branches index termCodes
		// without a null check, so it must be filled by this point.
		if (selectedIndex != 0) {
			g.setColor(0x3333ff);
			g.drawString(heading, 10, baseY+25*prizeCount +100+selectedIndex*25, 0);
			if (termCodes[selectedIndex] != null) {
				g.drawString(termCodes[selectedIndex]+"期", 10+MainCanvas.charWidth*6, baseY + 25*prizeCount +100+selectedIndex*25, 0);
			}
		}else {
			g.setColor(0x3333ff);
			g.drawString(heading, 10, baseY+25*prizeCount +100+25, 0);
			if (termCodes[1] != null) {
				g.drawString(termCodes[1]+"期", 10+MainCanvas.charWidth*6, baseY + 25*prizeCount +100+25, 0);
			}
		}
		LotteryTicketUtil.resetClip(g);
	}


	/**
	 * 画出游戏列表选项
	 * @param g
	 */
	void drawMenu(Graphics g) {
		if(titleImage != null){
			// The highlight image sits 3 px above the selected row. Rows are 40 px apart from y
			// 110, so selectedIndex 2 puts it at y 187.
			g.drawImage(titleImage, 120 - titleImage.getWidth()/2, 110+selectedIndex*40-3, 0);
		}
		LotteryTicketUtil.drawOutlinedText(g, gameNames[0], 120, 110, 0xB352C5, 0xFFE779, 0x11);
		LotteryTicketUtil.drawOutlinedText(g, gameNames[1], 120, 150, 0xB352C5, 0xFFE779, 0x11);
		LotteryTicketUtil.drawOutlinedText(g, gameNames[2], 120, 190, 0xB352C5, 0xFFE779, 0x11);
	}

	//更改状态方法

	 void setState(final byte newState) {
	        state = newState;
	        switch (state) {
	        case ANIMATION_DISP:
				// The sprite is built once and reused on later entries into the animation state.
				if(null == sprite){
					sprite = new SpriteX("/newres/ry.sprite", "/newres/ry.png");
				}
				
				ready = true;
				
				break;
			case MENU_DISP:
				noticeTitle = "开奖公告";
				sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				background = LotteryTicketUtil.loadImage("/newres/background2.png");
				this.titleImage = LotteryTicketUtil.loadImage("/newres/title_sel.png");
				selectedIndex = 0;
				break;
			case LOADING_DISP:
				 noticeTitle = "";
				 sureImage = null;
				 backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				 background = LotteryTicketUtil.loadImage("/newres/background1.png");
				 // An index outside 0 to 2 leaves gameCode at its previous value. HISTORY_DISP and
				 // both draw methods then compare that value with equals.
				 if (selectedIndex == 0) {
					 gameCode = "F47104";//双色球
				}else if (selectedIndex == 1) {
					gameCode = "F47103";//福彩3D
				}else if (selectedIndex == 2) {
					gameCode = "F47102";//七乐彩
				}
				// loading is raised before the thread starts, and the thread is given this screen.
				loading = true;
				try {
					drawThread = new OrderResultThread(this);
					drawThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			case HISTORY_DISP:
				noticeTitle = "开奖公告";
				sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				background = LotteryTicketUtil.loadImage("/newres/background2.png");
				selectedIndex = 0;
				scrollOffset = 0;
				
				// F47103 gets prizeCount 0, so its winMoneys rows have length zero and no prize
				// lines are drawn.
				if (gameCode.equals("F47104")) {
					prizeCount = 2;//双色球
				}else if (gameCode.equals("F47103")) {
					prizeCount = 0;//F47103没有奖项
				}else if (gameCode.equals("F47102")) {
					prizeCount = 3;//七乐彩
				}
				
				if (resultArray != null) {
					int len = resultArray.items.size();
					
					this.termCodes = new String[len];
					this.drawTimes = new String[len];
					this.winCodes = new String[len];
					this.winSpecialCodes = new String[len];
					this.sellAmounts = new String[len];
					this.winMoneys = new String[len][prizeCount];
					try {
						for (int i = 0; i < len; i++) {
							JsonResponse object=resultArray.get(i); 
							termCodes[i] = object.get("term_code");
							drawTimes[i] = object.get("Begin_time");
							winCodes[i] = object.get("win_base_code");
							winSpecialCodes[i] = object.get("win_special_code");
							if (gameCode.equals("F47104")) {
								// For 双色球 the base and special codes are joined before formatting,
								// so formatCode puts the special ball last, after " | ".
								winCodes[i] = formatCode(gameCode, winCodes[i]+winSpecialCodes[i]);
							}else {
								winCodes[i] = formatCode(gameCode, winCodes[i]);
							}
							sellAmounts[i] = MainCanvas.formatAmount(object.get("act_sell_amount"));
							
							if (gameCode.equals("F47104")) {
								winMoneys[i][0] = object.get("win_money1");
								winMoneys[i][0] = MainCanvas.formatAmount(winMoneys[i][0]);
								winMoneys[i][1] = object.get("win_money2");
								winMoneys[i][1] = MainCanvas.formatAmount(winMoneys[i][1]);
							}else if (gameCode.equals("F47102")) {
								winMoneys[i][0] = object.get("win_money1");
								winMoneys[i][0] = MainCanvas.formatAmount(winMoneys[i][0]);
								winMoneys[i][1] = object.get("win_money2");
								winMoneys[i][1] = MainCanvas.formatAmount(winMoneys[i][1]);
								winMoneys[i][2] = object.get("win_money3");
								winMoneys[i][2] = MainCanvas.formatAmount(winMoneys[i][2]);
							}
						}
					} catch (Exception e) {
						// 数据异常时停止解析
						return;
					} 
					
				}
				break;
			case RESULT_DISP:
				noticeTitle = "开奖公告";
				sureImage = null;
				backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				background = LotteryTicketUtil.loadImage("/newres/background2.png");
				break;
			case MESSAGE_DISP:
				noticeTitle = "开奖公告";
				sureImage = LotteryTicketUtil.loadImage("/newres/sure.png");
				backImage = LotteryTicketUtil.loadImage("/newres/back.png");
				background = LotteryTicketUtil.loadImage("/newres/background2.png");
				tsImage = LotteryTicketUtil.loadImage("/newres/ts.png");
				break;
			default:
				break;
			}
	    }
	 /**
	  * Splits numbers into two-character pairs. F47104 separates pairs with spaces and puts the
	  * last one after " | ". If a pair would start at '~', it moves one character forward:
	  * "010203~04" becomes "01 02 03  | 04". F47102 and F47103 join pairs with commas, so "010203"
	  * becomes "01,02,03". Any other game code returns an empty string.
	  */
	 private static String formatCode(String gameCode, String numbers) {
	        String formatted = "";
	        if (gameCode.equals("F47104")) {
	        	for (int i = 0; i < numbers.length(); i+=2) {
	        		if (numbers.charAt(i) == '~') {
						i++;
					}
	                if (i < numbers.length() - 2) {
	                    formatted += numbers.substring(i, i + 2) + " ";
	                }else if(i == numbers.length() - 2){
	                	formatted += " | "+numbers.substring(i, i + 2);
	                }
	            }
	        }else if (gameCode.equals("F47102")) {
	            for (int i = 0; i < numbers.length(); i+=2) {
	                if (i < numbers.length() - 2) {
	                	formatted += numbers.substring(i, i + 2) + ",";
	                }else if(i == numbers.length() - 2){
	                	formatted += numbers.substring(i, i + 2);
	                }
	            }
	        }else if (gameCode.equals("F47103")) {
	            for (int i = 0; i < numbers.length(); i+=2) {
	                if (i < numbers.length() - 2) {
	                	formatted += numbers.substring(i, i + 2)+",";
	                }else if(i == numbers.length() - 2){
	                	formatted += numbers.substring(i, i + 2);
	                }
	            }
	        }
	        return formatted;
	    }
}
