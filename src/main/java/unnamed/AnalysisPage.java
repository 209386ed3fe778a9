/*
 * Runs an expert-analysis screen as a small state machine whose steps setState prepares and paint
 * draws. The constructor enters state 0, which fetches a reply through ApiRequest, parses it and
 * keeps its content field, or switches to error state 3 if anything throws. State 1 lists nine
 * labels from the even slots of items, and state 2 wraps the odd slot paired with the selection.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnalysisPage {
	
	byte state=-1;
	MainCanvas canvas ;
	SpriteX sprite;	
	boolean buttonsHidden;          
	Image background;
	Image okButton;
	Image backButton;
	String title="";
	
	private JsonResponse parser;
	String content = "";
	Image tipImage;
	String errorText = "";
    private String rawResponse;	
	int textX = 20;
	/**
	 * Y position of each of the nine list rows, indexed by selectedIndex, so selectedIndex must
	 * stay between 0 and 8.
	 */
	int[] rowY = { 70, 90, 110, 150, 170, 190, 230, 250, 270 };
	int selectedIndex = 0;
	/**
	 * Slots are used in pairs: items[2k] is row k's label and items[2k+1] its detail, so row 3
	 * uses items[6] and items[7].
	 */
	String[] items = new String[20];
	String[] lotteryNames = { "【双色球】", "【福彩3D】", "【七乐彩】"};
	int pageIndex = 0;
	int pendingCount = 0;
	
	
	public AnalysisPage(MainCanvas canvas){
		this.canvas = canvas;
		setState((byte)0);
	}
	public final void paint(Graphics g) {
		
		int i;
		g.setFont(MainCanvas.font);
		
		if (background != null)
			g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		if (title != null)
			LotteryTicketUtil.drawOutlinedText(g, title, 120, 3, 0xb352c5,0xffe779, Graphics.TOP | Graphics.HCENTER);
		switch (state) {
		
		case 0:
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			if (sprite!=null)
				 sprite.paint(g, 120, 160);
			break;
			
			
		case 1:
			
			// The list is drawn only when content is neither empty nor the code 06007.
			if (!content.equals("")&&!content.equals("06007")) {
				
				g.setColor(0x000000);
				for (i = 0; i < lotteryNames.length; i++) {  
		            g.drawString(lotteryNames[i], textX, 50+i*80, Graphics.LEFT | Graphics.TOP);
		        }  
				 LotteryTicketUtil.resetClip(g);	            	
		    g.setColor(0x000000);  
		       for (i = 0; i < 9; i++) {  
		           g.drawString(items[i*2], textX+5, rowY[i], Graphics.LEFT | Graphics.TOP);  
		       }  
		       LotteryTicketUtil.resetClip(g);
		       
		       // Repaints the selected label in red over its black copy; selectedIndex 2 redraws
		       // items[4] at y 110.
		       i=selectedIndex*2;
		       g.setColor(0xff0000);
		       g.drawString(items[i], textX+5, rowY[selectedIndex], Graphics.LEFT | Graphics.TOP);
		       LotteryTicketUtil.resetClip(g);
			}
			break;	
			
		case 2:	
			i=selectedIndex*2+1;		 
		    // Limits drawing to y 30 through 296, so wrapped detail lines cannot run over the
		    // title or the bottom edge.
		    g.setClip(0, 30, 240, 267);  
		    g.setColor(0x000000);  
		    // Lines are wrapped to 180 pixels and each is placed 20 pixels below the previous one,
		    // starting at y 40.
		    String[] lines =LotteryTicketUtil.wrapText(items[i], 180); 
		    
		    for (int j = 0; j < lines.length; j++) {  
		       
		        g.drawString(lines[j], textX+5, 40+j*20, Graphics.LEFT | Graphics.TOP);   
   
		    }  
		    LotteryTicketUtil.resetClip(g);		    
		     break;		     
			 
		}	
		if (state==3){
			switch (state) {
			
				case 0:
				
					g.setColor(0);
					g.fillRect(0, 0, 240, 320);
					if (sprite!=null)
						 sprite.paint(g, 120, 160);
					break;
					
				
			
			}
			
			LotteryTicketUtil.drawMessagePanel(g, tipImage, errorText);
		}
		

		if (!buttonsHidden) {
			if (okButton != null)
				g.drawImage(okButton, 0, 320 - okButton.getHeight(),
						Graphics.LEFT | Graphics.TOP);
			if (backButton != null)
				g.drawImage(backButton, 240 - backButton.getWidth(), 320 - backButton.getHeight(),
						Graphics.LEFT | Graphics.TOP);
		}
	}
	void setState(byte newState) {
		state = newState;
		switch (state) {
		case 0:
			if (sprite == null)
				sprite = new SpriteX("/newres/ry.sprite", "/newres/ry.png");
			buttonsHidden = true;		 
	          // The request runs synchronously inside setState, so the constructor does not return
	          // until it completes or fails.
	          try {	         
	            rawResponse = ApiRequest.fetchAnalysis();	         
	             parser = new JsonResponse(rawResponse);	             
                 content = parser.getString("content");
	             	  				
				System.out.println("str @@@= " + content);	
			
	        }
	        catch (Exception e) {
	            
	            e.printStackTrace();
	            errorText = "连网失败！"; 
	            // Recursion loads the error-state images. The state stays 3 because this case only
	            // breaks afterwards.
	            setState((byte)3);                     
	          }	         
			
			
			break;
		case 1:
			title = "专家分析";
			okButton = LotteryTicketUtil.loadImage("/newres/sure.png");
			backButton = LotteryTicketUtil.loadImage("/newres/back.png"); 
			background = LotteryTicketUtil.loadImage("/newres/background2.png"); 
			break;
		case 2:
			title = "专家分析";
			okButton = null;						
			break;
		case 3:
			title = "专家分析";			
			okButton = null;	
			backButton = LotteryTicketUtil.loadImage("/newres/back.png"); 
			background = LotteryTicketUtil.loadImage("/newres/background2.png"); 
			tipImage = LotteryTicketUtil.loadImage("/newres/ts.png");
			break;
		
		}
	}
	/**
	 * Clears the background and button references; paint skips any image that is null.
	 */
	void releaseImages() {
		
		if (background!=null)
			background = null;
		if (okButton!=null)
			okButton = null;		
		if (backButton!=null)
			backButton = null;
   
	}

}
