/*
 * Drives a bet-confirmation flow entirely through static state shared with other screens.
 * loadImages takes a game code from orderData, paint draws the order summary and buttons, and
 * update reacts to MainCanvas key flags. screenMode 0 asks for confirmation, mode 1 starts a
 * BetThread2 and shows a connecting status, and mode 2 lays a result panel over the summary.
 * orderData, numbers, betCount and the other fields must be set, and loadImages called, before
 * painting, because paintConfirm dereferences gameType and orderData.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BetManager extends Thread {  
	private static Image backImage = null;  
	private static Image sureImage = null;  
	private static Image backgroundImage;  
	private static int screenWidth = 240;  
	private static int screenHeight = 320;  
	public static String header;
	public static String orderData = null;  
	public static String chasePeriod = "1";  
	public static String amount = "1";  
	public static String multiplier = "1";  
	public static String betCount = "";  
	public static String numbers = "";  	
	private static String gameType = null;
	private static boolean active = true;  
	private static String lastReply = null;  
	public static String errorCode = null;  
	private static int screenMode = 0;  
	public static int selectedGame = 0;  
	static boolean confirmed = false;  
	static boolean busy=false;
	// 预取默认小号字体
	static {
		Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL);
	}
	/**
	 * Replaced by a new BetThread2 each time mode 1 is entered.
	 */
	private static Thread betThread = new Thread();  
	/**
	 * Private instance used only to call switchState when mode 2 finds loginReturnState non-zero.
	 */
	private static MainCanvas mainCanvas = new MainCanvas(); 
	
	
    public static void loadImages() {  
        if (backImage==null){
			backImage =LotteryTicketUtil.loadImage("/newres/back.png");
			}
         
        if (sureImage==null){
			sureImage =LotteryTicketUtil.loadImage("/newres/sure.png");
			}
        
        if (backgroundImage==null){
			backgroundImage =LotteryTicketUtil.loadImage("/newres/background2.png");
			}
        
        // orderData must hold at least 11 characters. The characters at indices 5 to 10 become
        // gameType, which paintConfirm compares against.
        gameType=orderData.substring(5,11);
        orderData.substring(12,14);   
    }

	/**
	 * Drops the three cached images; setMode and loadImages load them again.
	 */
	private static void releaseImages() {
		if (backImage != null) {
			backImage = null;
		}
		if (sureImage != null) {
			sureImage = null;
		}
		if (backgroundImage != null) {
			backgroundImage = null;
		}
	}
	//界面绘制
	public static void paint(Graphics g) {	
		if(backgroundImage!=null)
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		
		switch (screenMode) {  
		
		case 0: //确认界面            
			paintConfirm(g);  
            break;  
            
        case 1: //连接界面
        	LotteryTicketUtil.drawConnectingStatus(g, backgroundImage);
            break;  
            
        case 2:
            paintConfirm(g);  
            MainCanvas.drawResultPanel(g);  
            break;  
            
		}	
		// Buttons are drawn last so they stay above every panel. In mode 1 backImage is null and
		// sureImage holds the back picture in the right-hand slot.
		if (backImage!=null)
			g.drawImage(backImage, 0,
				screenHeight - backImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		if (sureImage!=null)
			g.drawImage(sureImage, screenWidth - sureImage.getWidth(),
				screenHeight - sureImage.getHeight(), Graphics.LEFT | Graphics.TOP);
	} 

	/**
	 * The layout depends on gameType. In each branch that draws numbers, the count, multiple,
	 * chase periods, total and prompt sit below the number rows and move down 20 pixels per row.
	 */
	private static void paintConfirm(Graphics g) {			
		g.setColor(0);  
		g.drawString(header, 120, 6, Graphics.TOP | Graphics.HCENTER);   
		g.drawString("您选择的是：", 30, 40, Graphics.LEFT | Graphics.TOP);  
		g.drawString("注码：", 30, 60, Graphics.LEFT | Graphics.TOP); 
		g.setColor(0xff0000);  
		int j = 0;
		// The default number text is everything from index 18 of orderData, so orderData needs at
		// least 18 characters.
		String substring = orderData.substring(18);
		// For these two codes, numbers is read two characters at a time, and the layout is chosen
		// by LotteryBetScreen2.playTypeCode.
		if (gameType.equals("QL730")||gameType.equals("F47102")) {                            
            g.setColor(0);  
            g.drawString("您选择的是：", 30, 40, Graphics.LEFT | Graphics.TOP);  
            g.drawString("注码：", 30, 60, Graphics.LEFT | Graphics.TOP);    
            g.setColor(0xff0000);  

            String number = "";  
            if (LotteryBetScreen2.playTypeCode == "00")   
            {  
                // Draws seven pairs per row: j2 % 14 resets x every 14 characters, and j is
                // recomputed after each draw. With 16 characters, j2 0 to 12 fill row 0 and j2 14
                // starts row 1 at x 70.
                for (int j2 = 0; j2 < numbers.length(); j2+=2)  
                {  
                    // With an odd length the last single character fails this test, so the
                    // previous pair is drawn again instead of throwing.
                    if (j2 <= numbers.length() - 2)  
                    {  
                        number = numbers.substring(j2, j2+2);  
                    }  
                    g.drawString(number + ",", 70 + (j2 % 14)*10, 40 + j * 20 + 20, Graphics.LEFT | Graphics.TOP);  
                    j = (j2 + 2) / 14;  
                }  
                // A partial last row adds one more line; 16 characters give j 1 from the loop plus
                // 1, so the totals start at y 100.
                if (numbers.length()%14!=0){  
                	j++;  
                }  
                g.setColor(0);  
                g.drawString("注数：" + Integer.parseInt(betCount) + "  注", 30, 40 + j * 20 + 20, Graphics.LEFT | Graphics.TOP);  
                g.drawString("倍数：" + multiplier + "  倍", 30, 40 + j * 20 + 40, Graphics.LEFT | Graphics.TOP);  
                g.drawString("追号：" + chasePeriod + "  期", 30, 40 + j * 20 + 60, Graphics.LEFT | Graphics.TOP);  
                g.drawString("总金额：" + MainCanvas.formatAmount(amount) + "  元", 30, 40 + j * 20 + 80, Graphics.LEFT | Graphics.TOP);  
                g.drawString("确认支付吗？", 30, 40 + j * 20 + 100, Graphics.LEFT | Graphics.TOP);  
            }  
            else if (LotteryBetScreen2.playTypeCode == "10")   
            {  
                // Same layout with eight pairs (16 characters) per row.
                for (int j3 = 0; j3 < numbers.length(); j3+=2)  
                {  
                    if (j3 <= numbers.length() - 2)  
                    {  
                        number = numbers.substring(j3, j3+2);  
                    }  
                    g.drawString(number + ",", 70 + (j3 % 16)*10, 40 + j * 20 + 20, Graphics.LEFT | Graphics.TOP);  
                    j = (j3 + 2) / 16;  
                }  
                if (numbers.length()%16!=0)  
                {  
                	j++;  
                }  
                g.setColor(0);  
                g.drawString("注数：" + Integer.parseInt(betCount) + "  注", 30, 40 + j * 20 + 20, Graphics.LEFT | Graphics.TOP);  
                g.drawString("倍数：" + multiplier + "  倍", 30, 40 + j * 20 + 40, Graphics.LEFT | Graphics.TOP);  
                g.drawString("追号：" + chasePeriod + "  期", 30, 40 + j * 20 + 60, Graphics.LEFT | Graphics.TOP);  
                g.drawString("总金额：" + MainCanvas.formatAmount(amount) + "  元", 30, 40 + j * 20 + 80, Graphics.LEFT | Graphics.TOP);  
                g.drawString("确认支付吗？", 30, 40 + j * 20 + 100, Graphics.LEFT | Graphics.TOP);  
            }  
            else if (LotteryBetScreen2.playTypeCode == "20"){  
            //胆拖投注  
             String dan=numbers.substring(0, LotteryBetScreen2.danCount<<1);  

             // The first danCount pairs of numbers are the banker part; danCount 3 takes
             // characters 0 to 5.
             g.drawString("胆码：", 30, 80, Graphics.LEFT | Graphics.TOP);  
             String danNumber;  
             for (int j4 = 0; j4 < dan.length(); j4+=2)//为胆码一个字节 2个打印出来  
             {  
             // Reads numbers directly, which matches dan because j4 stays below dan's length.
             danNumber = numbers.substring(j4, j4+2);  
             g.drawString(danNumber + ",", 70 + (j4 % 14)*10, 40 + j * 20 + 40, Graphics.LEFT | Graphics.TOP);  
             j = (j4 + 2) / 14;  
             }  
             dan.length();  
             // The drag part starts one character after the banker pairs; with danCount 3 it
             // starts at index 7.
             String tuo=numbers.substring((LotteryBetScreen2.danCount<<1)+1,numbers.length());  

             g.drawString("拖码：", 30, 100, Graphics.LEFT | Graphics.TOP);  
             String  dragNumber;  
             j = 0;  
             for (int j6 = 0; j6 < tuo.length(); j6+=2)  
             {  
                 dragNumber = tuo.substring(j6, j6+2);  
                 g.drawString(dragNumber + ",", 70 + (j6 % 16)*10, 40 + j * 20 + 60, Graphics.LEFT | Graphics.TOP);  
                 j = (j6 + 2) / 16;  
             }  
             // Adds one line after a full last row and two after a partial one. The totals then
             // use a base of 40 rather than 20 to clear the banker row.
             if(tuo.length()%16==0){  
              j++;  
             }else if (tuo.length()%16!=0)  
             {  
             j += 2;  
             }
             
             g.setColor(0);  
             g.drawString("注数：" + Integer.parseInt(betCount) + "  注", 30, 40 + j * 20 + 40, Graphics.LEFT | Graphics.TOP);  
             g.drawString("倍数：" + multiplier + "  倍", 30, 40 + j * 20 + 60, Graphics.LEFT | Graphics.TOP);  
             g.drawString("追号：" + chasePeriod + "  期", 30, 40 + j * 20 + 80, Graphics.LEFT | Graphics.TOP);  
             g.drawString("总金额：" + MainCanvas.formatAmount(amount)+ "  元", 30, 40 + j * 20 + 100, Graphics.LEFT | Graphics.TOP);  
             g.drawString("确认支付吗？", 30, 40 + j * 20 + 120, Graphics.LEFT | Graphics.TOP);  
            }  
            
		}
		else{
			// For these codes the line drawer receives numbers instead of the tail of orderData.
			if (gameType.equals("D3")||gameType.equals("F47103")) {        		
				substring=numbers;	
	        }
			// The returned m pushes the totals down 20 pixels per unit.
			int m=LotteryTicketUtil.drawTicketLines(g, gameType, substring, 30, 80,
					0);				
   			g.setColor(0);     					
			g.drawString("注数：" + Integer.parseInt(betCount) + "  注", 30, 40 + m * 20+ 40, Graphics.LEFT | Graphics.TOP);
			g.drawString("倍数：" + multiplier + "  倍", 30, 40 + m * 20+ 60, Graphics.LEFT | Graphics.TOP);
			g.drawString("追号：" + chasePeriod + "  期", 30, 40 + m * 20+ 80, Graphics.LEFT | Graphics.TOP);
			g.drawString("总金额：" + MainCanvas.formatAmount(amount)+ "  元", 30, 40 + m * 20+ 100, Graphics.LEFT | Graphics.TOP);
			g.drawString("确认支付吗？", 30, 40 + m * 20+ 120, Graphics.LEFT | Graphics.TOP);			
		}
	}  
	
	// 按键处理
	public static void update() {
		
		switch (screenMode) {

		case 0:
			      
			// Every branch clears the key flags first, so a single press is handled only once.
			if (MainCanvas.okKey) {
				
				MainCanvas.clearKeyFlags(); 
				setMode(1);
				
				
			} else if (MainCanvas.cancelKey) {
				MainCanvas.clearKeyFlags(); 
				// Cancel frees the images and returns to the screen that built the order: 4, 5 and
				// 6 resume their own screens, and any other value becomes MainCanvas.screenId.
				releaseImages();  
                gameType = null;  
				if (selectedGame == 4) 
				{  
					DoubleBallScreen.resumeFromSubmit();
				} 
				else if (selectedGame == 5)  
				{  
					LotteryBetScreen.returnFromOrder();
				}  
				else if (selectedGame == 6) 
				{  
					LotteryBetScreen2.onResume();
					
				} else 
				{  
					MainCanvas.screenId=selectedGame;
					
				}  
				
				
			} else if (MainCanvas.downKey) {
				
				MainCanvas.clearKeyFlags();  
			    
			} else if (MainCanvas.upKey){
				MainCanvas.clearKeyFlags();  
									
			}
			break;
			
		case 1: 
			// Cancel here only consumes the key. OK sets active to false, which isActive then
			// reports, and shows the failure result.
			MainCanvas.scrollTicker();  
            if (MainCanvas.cancelKey) {
            	MainCanvas.clearKeyFlags(); 
				
				return;
			}
			if (MainCanvas.okKey) {
				
				MainCanvas.clearKeyFlags(); 
				 active = false;  
		         MainCanvas.dialogMessage = "链接失败！！";  
		         setMode(2);
			}
			
			break;
			
		case 2:  
			// A touch inside the box from x 40 to 199 and y 150 to 171 counts as a select press.
			if (MainCanvas.isInRegion(screenWidth / 2 - 80, screenHeight / 2 - 10, 160, 22))  
			{  
			MainCanvas.selectKey = true;  
			}  
			if (MainCanvas.selectKey)   
            {  
				MainCanvas.clearKeyFlags();	  
				// The buttons are reloaded because mode 1 set backImage to null and put the back
				// picture in sureImage.
				backImage =LotteryTicketUtil.loadImage("/newres/back.png");
				sureImage =LotteryTicketUtil.loadImage("/newres/sure.png");
				screenMode = 0;  
				MainCanvas.screenId=selectedGame;  
				// A non-zero loginReturnState sends the shared canvas to its state 2, clears
				// confirmed and skips the return path.
				if (MainCanvas.loginReturnState != 0)  
                {  
					confirmed = false;  
                    mainCanvas.switchState((byte)2);  
                    break;
                }  
				// The flow leaves for the originating screen only after confirm has been called,
				// and confirmed is reset for the next order.
				if (confirmed) {                     
                        gameType = null;  
                        releaseImages();  
                        if (selectedGame == 4)    
                        {  
                        	DoubleBallScreen.resumeFromSubmit();
                        } 
                        else if (selectedGame == 5)   
                        {  
                        	LotteryBetScreen.returnFromOrder();
                        }  
                        else if (selectedGame == 6) {  
                        	LotteryBetScreen2.onResume();
                       }  
                        else	                      
                        {  
                            MainCanvas.screenId=selectedGame;  
                           
                        }  
                        confirmed = false;  
				}  
													                    
            }   
			break;
			
		}
	}
	
	
	
	//设置场景
	public static void setMode(int mode) {
		screenMode = mode;  
        switch (screenMode)   
        {  
            case 0:{  
            	backImage =LotteryTicketUtil.loadImage("/newres/back.png");
    			sureImage =LotteryTicketUtil.loadImage("/newres/sure.png");
    			backgroundImage =LotteryTicketUtil.loadImage("/newres/background2.png");
            	
            } break;            
            case 1:{            
	        	// Mode 1 resets active, busy and loginReturnState before starting a fresh
	        	// BetThread2, so a previous run's flags do not leak in.
	        	backImage=null;
	        	sureImage =LotteryTicketUtil.loadImage("/newres/back.png");  
	            backgroundImage =LotteryTicketUtil.loadImage("/newres/background1.png");  
	            active = true;  
	            busy = false;  
	            MainCanvas.loginReturnState =0;                 
                try{  
                    betThread = new BetThread2();
                    betThread.start();  
                }  
                catch (Exception e) {
                    e.printStackTrace();  
                }
            } break;            
            case 2:{  
            	backgroundImage =LotteryTicketUtil.loadImage("/newres/background2.png");
            	MainCanvas.loadTsImages();
            } break;  
            
        }  	
	}
	// 获取状态
	static boolean isActive() {
		return active;
	}
	// 存投注回复
	static String setData(String data) {
		lastReply = data;
		return lastReply;
	}
	// 取投注回复
	static String getData() {
		return lastReply;
	}
	// 确认
	static boolean confirm(boolean value) {
		// The argument is ignored; this always sets confirmed, which update checks in mode 2.
		confirmed = true;
		return true;
	}
	//取消
	static boolean cancel(boolean value) {
		// The argument is ignored; this clears active and returns false.
		active = false;
		return false;
	}
}
