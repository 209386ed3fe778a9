package unnamed;

final class UpdateThread extends Thread {	
	private final LotteryBetScreen2 game;	
	UpdateThread(LotteryBetScreen2 game) {
		this.game = game;		
	}
	public final void run() {
		try {            	 	
			 game.setOrderCode(ApiRequest.fetchIssueInfo("F47102")); 
			 System.out.println("re == "+game.getOrderCode());					
			 JsonResponse lb = new JsonResponse(game.getOrderCode());						
			 game.setSerialCode(lb.getString("error_code"));
			 // The success code here is "0000", four characters.
			 if (game.getSerialCode().equals("0000")) {					          				 					
					game.setIssueNumber(lb.getString("batchCode"));
					String endTime = lb.getString("end_time");
					// end_time must hold at least 16 characters. For "yyyy-MM-dd HH:mm:ss" this
					// keeps "HH:mm".
					game.setDeadline(endTime.substring(11,16));
				}
	           
	        }
	        catch (Exception e) {
	            e.printStackTrace();            
	        }				
	}
}
