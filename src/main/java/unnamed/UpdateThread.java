/*
 * Fetches issue data for code F47102 and stores the raw reply and its error_code on the given
 * LotteryBetScreen2. Only on 0000 does it also store batchCode and a deadline. Exceptions are
 * printed and leave earlier values unchanged.
 */
package unnamed;

final class UpdateThread extends Thread {	
	private final LotteryBetScreen2 game;	
	UpdateThread(LotteryBetScreen2 game) {
		this.game = game;		
	}
	public final void run() {
		try {            	 	
			 LotteryBetScreen2.setQueryResult(game, ApiRequest.fetchIssueInfo("F47102")); 
			 System.out.println("re == "+LotteryBetScreen2.getQueryResult(game));					
			 JsonResponse reply = new JsonResponse(LotteryBetScreen2.getQueryResult(game));						
			 LotteryBetScreen2.setQueryErrorCode(game, reply.getString("error_code"));
			 if (LotteryBetScreen2.getQueryErrorCode(game).equals("0000")) {					          				 					
					LotteryBetScreen2.setIssueNumber(game, reply.getString("batchCode"));
					String endTime = reply.getString("end_time");
					// Keeps characters 11 to 15, so a value shaped like yyyy-MM-dd HH:mm:ss yields
					// HH:mm.
					LotteryBetScreen2.setDeadline(game, endTime.substring(11,16));
				}
	           
	        }
	        catch (Exception e) {
	            e.printStackTrace();            
	        }				
	}
}
