/*
 * A phone-number picker screen driven by its parent canvas: update() runs once per frame and
 * advances a three-state machine (load contacts, pick from the contact list, manage the recorded
 * numbers), and paint() draws whichever state is current. Loading scans every PIM contact list
 * once into the static names/numbers vectors, keeping only mobile numbers. In the list, select
 * toggles entries into selectedItems and cancel copies them into records. In the manager, a
 * four-entry menu sends the numbers to RecordPage, opens a form to type one, deletes the
 * highlighted one or reopens the contact list. Input arrives as MainCanvas static key flags that
 * each handled branch clears; the touch handlers run first and only raise those same flags.
 */
package unnamed;

import com.iApp;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public final class PhoneBookScreen implements CommandListener {
	
	/**
	 * Starts at BOOK_LOADING; the first update() always moves it to BOOK_MANAGER, and afterwards
	 * it moves between BOOK_DISP and BOOK_MANAGER.
	 */
	private byte state = BOOK_LOADING;
	
	private final static byte
	BOOK_LOADING = 0,
	BOOK_DISP = 1,
	BOOK_MANAGER = 2;
	
	private MainCanvas parentCanvas; 
	private RecordPage recordPage;
	private Image background;
	private Image flagImage;
	private Image lineImage;
	private Image pointImage;
	private Image backImage;
	private Image choiceBackground;
	private Image txlImage;
	private Image tsImage;
	/**
	 * Scratch pair {number, name} built before being appended to records.
	 */
	private String[] entryBuffer;
	/**
	 * Scratch triple {absolute index as a decimal string, number, name} built before being
	 * appended to selectedItems.
	 */
	private String[] pendingEntry;
	private String phoneNumber = "";
	/**
	 * Holds String[3] entries shaped like pendingEntry; isSelected matches a row by parsing
	 * element [0]. It is not created here, so the owner must assign it before a contact is ticked
	 * in the list.
	 */
	public Vector selectedItems;
	
	/**
	 * Holds String[2] entries {number, name}; typed numbers get an empty name. It is not created
	 * here, and commandAction and handleTouchMenu use it without a null check, so the owner must
	 * assign it first.
	 */
	public Vector records;
	    
	private final static byte
		MENU_SEND = 0,
		MENU_TYPE_IN = 1;
	private int menuIndex = 0;
	private int selectedRow = 0; // n % 6
	private int scrollOffset = 0;
	
	private boolean menuOpen = false;
	private boolean showError = false;
	
	/**
	 * While set, the manager draws a login prompt, and cancel or select sends the canvas to state
	 * 2.
	 */
	public static boolean loginRequired = false;
	
    private Command backCommand;
    private Command okCommand;
    private TextField phoneField;
    private Form inputForm;
	
	/**
	 * Parallel vectors: index i of names belongs to index i of numbers. Being static, they outlive
	 * this screen, so contacts are read only while names is still empty.
	 */
	private static Vector names = new Vector();
	private static Vector numbers = new Vector();
	
	/**
	 * Builds the input form and loads images before anything can paint, because paint() reads
	 * backImage unconditionally.
	 */
	PhoneBookScreen(MainCanvas parentCanvas, RecordPage recordPage)
	{
		createInputForm();	
		loadImages();
		state = BOOK_LOADING;	
		this.parentCanvas = parentCanvas;
		this.recordPage = recordPage;
	}
	/**
	 * Loads only the images that are still null, so calling it again after releaseImages()
	 * restores everything; it also returns the cursor to the first row.
	 */
	public final void loadImages() {
		if(flagImage == null) {
			flagImage = LotteryTicketUtil.loadImage("/newres/flag.png");
		}
		if(lineImage == null) {
			lineImage = LotteryTicketUtil.loadImage("/newres/line.png");
		}
		if(backImage == null) {
			backImage = LotteryTicketUtil.loadImage("/newres/back.png");
		}if(pointImage == null) {
			pointImage = LotteryTicketUtil.loadImage("/newres/point.png");
		}if(choiceBackground == null) {
			choiceBackground = LotteryTicketUtil.loadImage("/newres/choicebackground.png");
		}if(txlImage == null) {
			txlImage = LotteryTicketUtil.loadImage("/newres/txl.png");
		}if(background == null) {
			background = LotteryTicketUtil.loadImage("/newres/background2.png");
		}if(tsImage == null) {
			tsImage = LotteryTicketUtil.loadImage("/newres/ts.png");
		}
		selectedRow = 0;
		scrollOffset = 0;

	}
	
	/**
	 * Drops the image references before the screen is left; loadImages() must run before the next
	 * paint(), which dereferences backImage without a check.
	 */
	private void releaseImages() {
		if(flagImage != null) {
			flagImage = null;
		}
		if(lineImage != null) {
			lineImage = null;
		}
		if(backImage != null) {
			backImage = null;
		}if(pointImage != null) {
			pointImage = null;
		}
		if(choiceBackground != null) {
			choiceBackground = null;
		}if(txlImage != null) {
			txlImage = null;
		}if(background != null) {
			background = null;
		}if(tsImage != null) {
			tsImage = null;
		}
	}
	
	public final void update() {
		switch(state) {
			case BOOK_LOADING :
				showError = false;
					// A non-empty names vector means an earlier scan already found mobile numbers,
					// so the slow PIM read is skipped.
					if (names.isEmpty()){
					try { 
						// The property is present only when the optional PIM API exists; without
						// it no contacts are read and the screen goes straight to the manager.
						if (System.getProperty("microedition.pim.version") != null) { 
							PIM pm = PIM.getInstance();

							String lists[] = pm.listPIMLists(PIM.CONTACT_LIST); 

							for (int i = 0; i < lists.length; i++) { 
								ContactList cl = null;
								try { 
									cl = (ContactList)pm.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, lists[i]); 
									Enumeration en = cl.items(); 
				
									while (en.hasMoreElements()) {
										Contact c = (Contact)en.nextElement(); 
										String name = ""; 
						
										// A contact with no value in the name field keeps the empty name.
										if (cl.isSupportedField(Contact.FORMATTED_NAME) && c.countValues(Contact.FORMATTED_NAME) > 0) { 
										   // Obtain the name of the contact from the formatted name field 
										   name = c.getString(Contact.FORMATTED_NAME, 0);
										} else if (cl.isSupportedField(Contact.NAME) && c.countValues(Contact.NAME) > 0) {
											// Obtain the name of the contact from the name field 
											cl.stringArraySize(Contact.NAME);
											// NAME is a string array; the loop joins the
											// supported, non-null parts among the first five with
											// no separator.
											String[] nameParts = c.getStringArray(Contact.NAME, 0);// 取姓名
											for(int k = 0; k < 5; k++){
												if(cl.isSupportedArrayElement(Contact.NAME, k) && nameParts[k] != null){	        
													name = name + nameParts[k]; 
												}
											}
										} 
		
										String fieldPhone;
										if (cl.isSupportedField(Contact.TEL)) { 
											// Obtain the telephone number of the contact 
											for (int fieldNum = 0; fieldNum < c.countValues(Contact.TEL); fieldNum++) {
												try {
													fieldPhone = c.getString(Contact.TEL, fieldNum); 

													// Only strings longer than 10 characters are
													// considered; the prefix is the first three of the
													// last eleven characters. Example: "+8613912345678"
													// gives last eleven "13912345678" and prefix 139, so
													// it is kept. A non-digit prefix throws and only
													// that number is skipped. A contact with two mobiles
													// is added twice, once per number.
													if (fieldPhone.length() > 10){
														// keep only mobile numbers (13x, 15x, 181-189 prefixes)
														int prefix = Integer.parseInt(fieldPhone.substring(fieldPhone.length()-11,fieldPhone.length()-8));
														if ((prefix >=130 && prefix < 140)||(prefix >=150 && prefix < 160)|| (prefix > 180 && prefix <190)){
     														String mobileNumber = fieldPhone.substring(fieldPhone.length() - 11, fieldPhone.length());
															names.addElement(name);
															numbers.addElement(mobileNumber);
														}
													}
												} catch(Exception ex){
												}
											}
										}
									} // get data
					
									cl.close(); 

								} catch (Exception exp){
									// a list that an error left open is closed too
									try { if (cl != null) cl.close(); } catch (Exception e) { }
								}
							}			
						}
					} catch (SecurityException sExcp) {

					} catch (Exception exp) {
						state = BOOK_MANAGER;
					}
					}
					// Set even after an exception, so the loading screen shows for exactly one
					// update.
					state = BOOK_MANAGER;
				break;
			case BOOK_DISP : 
				if (!showError){//检查错误提示
					// Touches are turned into key flags first so handleKeys() acts on them in the
					// same frame.
					if (parentCanvas.touchPending) {
					handleTouchList();
					parentCanvas.touchPending = false;
					}
					handleKeys();
				}
				break;
			case BOOK_MANAGER :
				if (parentCanvas.touchPending) {
					handleTouchMenu();
					parentCanvas.touchPending = false;
				}
					if (!menuOpen) {
						// Ok leaves the screen: images are released, the canvas switches to state
						// 99 and RecordPage gets mode 4 and a fresh background.
						if(MainCanvas.okKey)
						{
							MainCanvas.clearKeyFlags();
							if (!showError){
								releaseImages();
								phoneNumber = "";
								parentCanvas.switchState(99);// 返回
								RecordPage.mode = 4;
								RecordPage.backgroundImage = LotteryTicketUtil.loadImage("/newres/background2.png");
							}
						}else if (MainCanvas.cancelKey) { // point
							MainCanvas.clearKeyFlags();
							if (!showError)//检查错误提示
							{
								menuOpen = true;
								backImage = LotteryTicketUtil.loadImage("/newres/cancel.png");
							}
						}else if(MainCanvas.downKey)
						{
							MainCanvas.clearKeyFlags();	
							if (records != null && !records.isEmpty()){
								selectedRow++;
								// Example with 8 records: row 5, offset 2 (record 7) plus down
								// gives row 6 > 5, so row 5 and offset 3; 5 + 3 > 7, so offset
								// becomes 8 − 6 = 2 and the cursor stays on the last record.
								int amount = records.size() > 6 ? 6 : records.size() ;
								// Clamps once the cursor passes the last visible row, then
								// scrolls instead; scrollOffset is capped at size - amount so the
								// window never runs past the last record.
								if ( selectedRow > amount -1 )
								{
									selectedRow = amount - 1;
									scrollOffset++;
									if (selectedRow + scrollOffset > records.size() - 1){ 
										scrollOffset = records.size() - amount;
									}
								}
							}
						}else if (MainCanvas.upKey) {
							MainCanvas.clearKeyFlags();
							// The window scrolls back to the top before the cursor row itself
							// moves up.
							if (scrollOffset > 0 )
							{
								scrollOffset--;
							}else{
								selectedRow--;
								if (selectedRow < 0)
								{
									selectedRow = 0;
								}
							}
						}else if (MainCanvas.leftKey) {
							MainCanvas.clearKeyFlags();
						}else if (MainCanvas.rightKey) {
							MainCanvas.clearKeyFlags();
						}
					} else {
						if(MainCanvas.okKey)
						{
							MainCanvas.clearKeyFlags();
							menuOpen = false;
							backImage = LotteryTicketUtil.loadImage("/newres/back.png");
						}else if(MainCanvas.downKey) {
							MainCanvas.clearKeyFlags();
							// The menu has four entries, 0 to 3, and wraps at both ends.
							menuIndex++;
							if(menuIndex > 3) {
								menuIndex = 0;
							}
						} else if(MainCanvas.upKey) {
							MainCanvas.clearKeyFlags();
							menuIndex--;
							if(menuIndex < 0) {
								menuIndex = 3;
							}
						} else if(MainCanvas.selectKey) {
							MainCanvas.clearKeyFlags();
							if(menuIndex == MENU_SEND) {
								// pass the recorded numbers on to the sending screen
								if (records != null && !records.isEmpty()) {	
									
									// The numbers are copied even if canSend then keeps the screen
									// from switching.
									exportPhoneNumbers();
									if (MainCanvas.canSend) {
										releaseImages();
										phoneNumber = "";
										MainCanvas.screenId = 99;
										recordPage.setMode((byte) 6);
									}
								}
							}else if(menuIndex == MENU_TYPE_IN) {
								// enter a number by hand
								createInputForm();
						        
								phoneField.setString("");
								iApp.display.setCurrent(inputForm);
							}else if(menuIndex == 2) {	
								// delete the highlighted record
								if (records != null && !records.isEmpty()) {
									// Example: row 0, offset 2 removes record 2; offset > 0 and 0
									// % 6 == 0, so offset becomes 1 and the row is clamped to 0.
									// Since the row stays within 0..5, the modulo test is true
									// only at row 0.
									if (selectedRow + scrollOffset < records.size()){									
										records.removeElementAt(selectedRow + scrollOffset);		
										if (scrollOffset > 0 && selectedRow % 6 == 0){
											scrollOffset--;
											selectedRow = selectedRow - 6;
											if (selectedRow < 0 ){
												selectedRow = 0;
											}
										}else {
											selectedRow--;
											if (selectedRow < 0 ){
												selectedRow = 0;
											}
										}							
									}else{
										selectedRow = 0;
										scrollOffset = 0;
									}
								}
							}else if(menuIndex == 3) {
								// pick numbers from the phone book
								MainCanvas.clearKeyFlags();
								// Without the PIM API this entry only closes the menu.
								if (System.getProperty("microedition.pim.version") != null) {
									state = BOOK_DISP;
									selectedRow = 0;
							        scrollOffset = 0;
							        // The left soft key shows a confirm image while the contact
							        // list is open.
							        pointImage = LotteryTicketUtil.loadImage("/newres/sure.png");
								}
							}
							// Runs after any menu choice: the menu closes and returns to its first
							// entry.
							menuIndex = 0;
							menuOpen = false;
							backImage = LotteryTicketUtil.loadImage("/newres/back.png");
						}
					}
				
					// This runs after the key handling above in the same frame, so only flags not
					// already cleared there can dismiss the overlay.
					if (showError || loginRequired){//检查错误提示
						if (MainCanvas.cancelKey || MainCanvas.selectKey){
							MainCanvas.clearKeyFlags();
							showError = false;
							if (loginRequired){
								parentCanvas.suppressPaint = false;
								parentCanvas.switchState(2);
								loginRequired = false;
							}
						}
					}
				break;
		}
	}
	
	public final void paint(Graphics graphics) {
		graphics.setFont(MainCanvas.font);
		// Space between the header area and the bottom soft-key image on a 320-pixel-high screen;
		// a 30-pixel back image gives 320 − 30 − 70 = 220.
		int scrollBarHeight = 320 - backImage.getHeight() - 70;
		if(background != null) {
			graphics.drawImage(background, 0, 0, 0);
		}
		
		
		if(state == BOOK_LOADING){
			graphics.setColor(0);
					// Alternates three and four trailing dots on even and odd frames as a busy
					// indicator.
					if( MainCanvas.frameCounter % 2 == 0) {
				graphics.drawString("加载中，请稍等...",120,149,Graphics.TOP | Graphics.HCENTER);
			}
			if( MainCanvas.frameCounter % 2 == 1) {
				graphics.drawString("加载中，请稍等....",120,149,Graphics.TOP | Graphics.HCENTER);
			}					
		}
		else if(state == BOOK_DISP)
		{
    		LotteryTicketUtil.drawOutlinedText(graphics,"电话簿",120,5,0,0xffe779,Graphics.TOP | Graphics.HCENTER);		
			graphics.drawImage(lineImage,4,70,0);
			MainCanvas.bandAlpha = 88;
			// The band's y of 93 + selectedRow × 30 lines up with rows drawn at 100 + i × 30 and
			// with the touch rows at 95 + i × 30.
			MainCanvas.drawFadeBand(graphics,0 ,0, 93 + selectedRow * 30 ,240, 30);
			
			// Draws at most six rows, taken from names and numbers starting at scrollOffset.
			int rowCount = numbers.size() > 6 ? 6 : numbers.size() ;

			for (int i = 0; i < rowCount; i++) {
				
				final byte CHECKBOX_WIDTH = 10;
				graphics.setColor(0xccdd00);
		        graphics.drawRect(10, 100 + i * 30, CHECKBOX_WIDTH, CHECKBOX_WIDTH);
		        LotteryTicketUtil.drawOutlinedText(graphics,"电话簿",120,5,0,0xffe779,Graphics.TOP | Graphics.HCENTER);
		        // The checkbox is filled red when the absolute index appears in selectedItems.
		        if (isSelected(i + scrollOffset)) { 
		            graphics.setColor(0xff0000); 
		            graphics.fillRect(10, 100 + i * 30, CHECKBOX_WIDTH, CHECKBOX_WIDTH);
		        }  
		        
			graphics.setColor(0);
				graphics.drawString(names.elementAt(scrollOffset + i) + ":" + numbers.elementAt(scrollOffset + i),CHECKBOX_WIDTH + 17,100 + i * 30,0);
				LotteryTicketUtil.resetClip(graphics);
			}
			
			// Each flag is clipped to a 9 × 7 cell; the lower one is drawn 7 pixels above its
			// clip, so it shows the image's second 7-pixel band.
			graphics.setClip(116,75,9,7);
			graphics.drawImage(flagImage,116,75,0);
			LotteryTicketUtil.resetClip(graphics);
			
			graphics.setClip(116,276,9,7);
			graphics.drawImage(flagImage,116,269,0);
			LotteryTicketUtil.resetClip(graphics);
			
			// The scroll bar appears only with 6 or more numbers and is given numbers.size() / 6
			// as its page count.
			if (numbers.size() / 6 > 0) {
	    		LotteryTicketUtil.drawScrollBar(graphics,232,70,8,scrollBarHeight,scrollOffset,numbers.size() / 6);
	 		}
			
    	}
		else if(state == BOOK_MANAGER) {
			graphics.drawImage(background, 0, 0, 0);
    		LotteryTicketUtil.drawOutlinedText(graphics,"号码记录",120,5,0,0xffe779,Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0);
    		graphics.drawString("手机号：",4 ,35,0);
			graphics.drawImage(lineImage,4,71,0);
			MainCanvas.bandAlpha = 88;
			LotteryTicketUtil.resetClip(graphics);

			graphics.setClip(116,75,9,7);
			graphics.drawImage(flagImage,116,75,0);
			LotteryTicketUtil.resetClip(graphics);

			graphics.setClip(116,236,9,7);
			graphics.drawImage(flagImage,116,229,0);
			LotteryTicketUtil.resetClip(graphics);
			
			if (records != null && !records.isEmpty() ){	
				graphics.setColor(0x949494);
				// Manager rows are 22 pixels high, against 30 in the contact list.
				graphics.fillRect(7,88 + selectedRow % 6 * 22,226,22);    		
				LotteryTicketUtil.resetClip(graphics);
	    		int amount = records.size() > 6 ? 6 : records.size() ;
				for (int i = 0; i < amount ; i++) {
					if (i + scrollOffset < records.size())
					{
						graphics.setColor(0);
						// Prints name then number with no separator; a typed entry has an empty
						// name, so only its number shows.
						graphics.drawString(((String [])records.elementAt(i + scrollOffset))[1] + ((String [])records.elementAt(i + scrollOffset))[0],10,83 + i * 22 + 5,0);
					}
				}
			}
				
			graphics.setColor(0);	
				if (showError){
					MainCanvas.bandAlpha = 88;
					MainCanvas.drawFadeBand(graphics,0 ,36, 100, 168 , 120);
					if(tsImage != null)
					{	
						graphics.drawImage(tsImage, 120, 150, Graphics.TOP | Graphics.HCENTER);
					}
					graphics.setColor(0);
					graphics.drawString("手机号格式错误", 120, 151, Graphics.TOP | Graphics.HCENTER);
				}
				if (loginRequired) {
					MainCanvas.bandAlpha = 88;
					MainCanvas.drawFadeBand(graphics,0 , 36, 100, 168 , 120);	
					if(tsImage != null)
					{	
						graphics.drawImage(tsImage, 120, 150, Graphics.TOP | Graphics.HCENTER);
					}
					graphics.setColor(0);
					graphics.drawString("请登录", 120, 151, Graphics.TOP | Graphics.HCENTER);
				}
				
			if (menuOpen) {
				MainCanvas.bandAlpha = 88;
		        MainCanvas.drawFadeBand(graphics,0,0,229,choiceBackground.getWidth(),68);
				// All four entries come from txlImage in 13-pixel strips at n × 13; the
				// highlighted one also gets choiceBackground behind it and is drawn with 49 in
				// place of 0.
				for (int n = 0; n < 4; n++) {
					if(n == menuIndex) {
						MainCanvas.bandAlpha = 88;
						graphics.drawImage(choiceBackground,0,229 + 17 * menuIndex,0);
						LotteryTicketUtil.drawImageAt(graphics,txlImage,36,229 + n * 17,49,n * 13,49,13,17);
					} else {
						LotteryTicketUtil.drawImageAt(graphics,txlImage,36,229+ n * 17,0,n * 13,49,13,17);
					}	
				}		
			}
    	}
		// The soft-key images sit in the bottom-left and bottom-right corners in every state but
		// loading.
		if(state != BOOK_LOADING)
		{
			if(pointImage != null) {
				graphics.drawImage(pointImage, 0,  320 - pointImage.getHeight(), 0);
			}
			if(backImage != null)
			{
				graphics.drawImage(backImage, 240 - backImage.getWidth(), 320 - backImage.getHeight(), 0);
			}
	
		}	
	}
	/**
	 * Builds the form once and registers this screen as its listener; the field takes up to 13
	 * characters under the PHONENUMBER constraint and starts with the last accepted number.
	 */
	private void createInputForm() {
		
        if (inputForm == null) {
            inputForm = new Form("");     
            
            phoneField = new TextField("请输入号码", phoneNumber, 13,TextField.PHONENUMBER);
            
            backCommand = new Command("返回", Command.BACK, 1);   
            okCommand = new Command("确定", Command.OK, 0);
            inputForm.append(phoneField);
            inputForm.addCommand(okCommand);
            
            
            inputForm.addCommand(backCommand);
           

            inputForm.setCommandListener(this);
        } 
    }
	/**
	 * Ok accepts exactly 11 characters whose first three digits pass the same prefix rule as the
	 * contact scan; "15812345678" gives 158 and is appended as {number, ""}. Any other length,
	 * prefix or exception raises the format error overlay. Both commands return the display to the
	 * canvas.
	 */
	public final void commandAction(Command c, Displayable d) {
		if(c == backCommand) {
			iApp.display.setCurrent(parentCanvas);
		} else if(c == okCommand) {
			try{
				if (phoneField.getString() != null ){
					if (phoneField.getString().length() == 11) {
						int prefix = Integer.parseInt(phoneField.getString().substring(0, 3));
						if ((prefix >=130 && prefix < 140)||(prefix >=150 && prefix < 160)|| (prefix > 180 && prefix <190)) {
							entryBuffer = new String [2];
							entryBuffer[0] =phoneField.getString();
							entryBuffer[1] = "";
							records.addElement(entryBuffer);
							phoneNumber = phoneField.getString();
						}else {
							showError = true;
						}
					} else {
						showError = true;
					}
				}
			} catch(Exception e) {
				showError = true;
			}
			
    		iApp.display.setCurrent(parentCanvas);
		}
	}
	/**
	 * Replaces RecordPage.recipientNumbers with a new array holding element [0] of each record, in
	 * record order.
	 */
	private void exportPhoneNumbers() {  
		 try {   
			 RecordPage.recipientNumbers = new String[records.size()];
		     for (int i = 0; i < records.size();i++){
		    	 RecordPage.recipientNumbers[i] = ((String [])records.elementAt(i))[0];
		     }
		  } catch (Exception e) {    
			  e.printStackTrace();
		  }
	}
	/**
	 * Example with 10 numbers: up at row 0, offset 0 wraps to row 5, offset 4 (number 9). Down
	 * from there gives row 6 > 5, so row 5 and offset 5; 5 + 5 > 9 resets to row 0, offset 0. When
	 * all numbers fit on one page, down simply wraps the row to 0.
	 */
	private void handleKeys() {
    	int amount;
        if(MainCanvas.upKey) {
        	MainCanvas.clearKeyFlags();
        	if (scrollOffset > 0 )
        	{
        		scrollOffset--;
        	}else{
				selectedRow--;
				if (selectedRow < 0)
				{
					amount = numbers.size() > 6 ? 6 : numbers.size() ;
					selectedRow = amount - 1;
					scrollOffset = numbers.size() - amount;
				}
        	}					
        } else if(MainCanvas.downKey) {
        	MainCanvas.clearKeyFlags();
    		selectedRow++;
    		amount = numbers.size() > 6 ? 6 : numbers.size() ;
    		if (amount == numbers.size()){
	    		if ( selectedRow > amount - 1 )
	    		{
					selectedRow = 0;
	        	}
    		}else{
	    		if ( selectedRow > amount -1 )
	    		{
					selectedRow = amount - 1;
					scrollOffset++;
					if (selectedRow + scrollOffset > numbers.size() - 1){ 
						selectedRow = 0;
						scrollOffset = 0;
					}
	    		}
    		}
        } else if(MainCanvas.selectKey) {
        	MainCanvas.clearKeyFlags();
        	// No contact number passed the filter: there is no row to tick.
        	if (numbers.isEmpty()) {
        		return;
        	}
        	// Both branches add the same triple; the split only skips the scan when nothing is
        	// ticked yet.
        	if (selectedItems.isEmpty())
        	{
    			pendingEntry = new String[3];
    			pendingEntry[0] = selectedRow + scrollOffset + "";
    			pendingEntry[1] = (String)numbers.elementAt(selectedRow + scrollOffset);
    			pendingEntry[2] = (String)names.elementAt(selectedRow + scrollOffset);
        	    selectedItems.addElement(pendingEntry);
        	    pendingEntry = null;
        	}else {
        		if(!isSelected(selectedRow + scrollOffset)) {
	      			pendingEntry = new String[3];
	       			pendingEntry[0] = selectedRow + scrollOffset + "";
	       			pendingEntry[1] = (String)numbers.elementAt(selectedRow + scrollOffset);
	       			pendingEntry[2] = (String)names.elementAt(selectedRow + scrollOffset);
	           	    selectedItems.addElement(pendingEntry);
	           	    pendingEntry = null;
	           	}else {
	           		// isSelected() has just confirmed a match, so the loop always finds the entry
	           		// and the default 0 is never used.
	           		int index = 0; 
	           		for (int k = 0 ;k <  selectedItems.size(); k++){
	           			if (Integer.parseInt(((String [])selectedItems.elementAt(k))[0]) ==  selectedRow + scrollOffset ){
	           				index = k;
	           				break;
	           			}
	           		}
	           		selectedItems.removeElementAt(index);
        		}
			}
        	
        	
        } else if(MainCanvas.okKey) {	
        	// Ok returns to the manager without copying the ticks, and selectedItems is left as it
        	// is, so the same rows show ticked next time.
        	MainCanvas.clearKeyFlags();
        	selectedRow = 0;
	        scrollOffset = 0;
	        pointImage = LotteryTicketUtil.loadImage("/newres/point.png");
        	state = BOOK_MANAGER;//当前状态
        	
    		phoneField.setString("");
    		phoneNumber = "";
		} else if(MainCanvas.cancelKey) {
			MainCanvas.clearKeyFlags();	
			// Cancel copies the ticked numbers into records before returning to the manager.
			commitSelected();	 
        	selectedRow = 0;
	        scrollOffset = 0;
	        pointImage = LotteryTicketUtil.loadImage("/newres/point.png");
        	state = BOOK_MANAGER;
		}
		
	}
	
	/**
	 * Appends {number, name} for each ticked entry in tick order, then empties the selection; a
	 * number already in records is appended again.
	 */
	private void commitSelected() {  
		
		if (selectedItems != null && !selectedItems.isEmpty()){
			for (int i = 0; i < selectedItems.size(); i++){
				entryBuffer = new String [2];
				entryBuffer[0] = ((String[])(selectedItems.elementAt(i)))[1];
				entryBuffer[1] = ((String[])(selectedItems.elementAt(i)))[2];
				records.addElement(entryBuffer);
				entryBuffer = null;		
			}
			selectedItems.removeAllElements();
		}
	} 
   
    /**
     * A linear scan that parses each stored index; a null or empty selection means no row is
     * ticked.
     */
    private boolean isSelected(int index) {
    	if(selectedItems != null) {
			if(!selectedItems.isEmpty()) {
	        	for (int j = 0 ;j <  selectedItems.size(); j++){
	        		if (Integer.parseInt(((String [])selectedItems.elementAt(j))[0]) ==  index ){
	        			return true;
	        		}
	        	}
	        	return false;
			}else{
				return false;
			}
    	} else {
    		return false;
    	}
    }
	/**
	 * Taps only raise key flags; a tap on a row also moves the cursor there, so handleKeys()
	 * toggles that row in the same frame.
	 */
	private void handleTouchList() {
    	int amount;
		if (MainCanvas.isInRegion(95, 270, 45,  35)) {
        	MainCanvas.downKey = true;
        }
        if (MainCanvas.isInRegion(95, 50, 45,  35)) {
        	MainCanvas.upKey = true;
        }   
        amount = numbers.size() > 6 ? 6 : numbers.size() ;
		for (int i = 0; i < amount; i++) {
			if (MainCanvas.isInRegion(0,95 + i * 30, 240, 30)) {
	        	selectedRow = i;
		        MainCanvas.selectKey = true;
			}
		}
    }
	
	/**
	 * With the menu open, a tap on an entry chooses it; otherwise the arrow areas scroll, and
	 * while the format error shows, a tap on the message raises select to dismiss it.
	 */
	private void handleTouchMenu() {
		if (menuOpen) {
			if (!showError){
				for (int i = 0; i < 4; i++) {
					if (MainCanvas.isInRegion(0,230 + i * 17, 72, 13)) {
						menuIndex = i;
						MainCanvas.selectKey = true;
					}
				}		
			}
		} else {
			int amount;
			if (records.size() > 6) {
				amount = 6;
			} else {
				amount = records.size();
			}
			if (MainCanvas.isInRegion(95, 230, 45,  35)) {
	        	MainCanvas.downKey = true;
	        }
	        if (MainCanvas.isInRegion(95, 50, 45,  35)) {
	        	MainCanvas.upKey = true;
	        }   
	     	
			if(showError){
				if (MainCanvas.isInRegion(40, 150, 160, 22)) {
					MainCanvas.selectKey = true;
				}
			} 
		}
	}
}
