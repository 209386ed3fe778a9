/*
 * Sends a recharge request in the background for a RechargeScreen, reading its channel, amount,
 * card, bank and order fields. It writes back the reply, error code, message and return state,
 * then moves the screen to state 2. busy is cleared after one attempt, whether it succeeds or
 * throws.
 */
package unnamed;

final class SubmitThread extends Thread {	
	private final RechargeScreen screen;	
	SubmitThread(RechargeScreen screen) {
		this.screen = screen;		
	}
	public final void run() {					
		while (screen.busy) {
			try {
				System.out.println("strCardType  = "+screen.channelCode);
				System.out.println("strAmount@@@@@@@@="+screen.amount);
				screen.reply=ApiRequest.requestRecharge("C", MainCanvas.phoneNumber, screen.channelCode, screen.amount, screen.amount, screen.cardNumber, screen.cardPassword,screen.bankId,screen.orderDetail,MainCanvas.userSession);							
				JsonResponse jsonResponse=new JsonResponse(screen.reply);
				screen.errorCode=jsonResponse.getString("error_code");
				System.out.println("re="+screen.reply);				
				// 000000 is success, 070002 asks for login and sets loginReturnState to 100, and
				// any other code is reported as a link failure.
				if (screen.errorCode.equals("000000")) {
					
					screen.message = "请求已提交！";   
					screen.returnState = 1;					
					screen.setStateOf((byte) 2);	   
					
				} else if (screen.errorCode.equals("070002")) {	                    
					screen.message = "请登录！";
					MainCanvas.loginReturnState = 100;	                	
					screen.setStateOf((byte) 2);	
	          
				} else  {                    
					screen.message="链接失败";
					screen.returnState = 1;					
					screen.setStateOf((byte) 2);	
	          
				}
				screen.busy = false;	         			
			}
			catch (Exception ex) {
				screen.message = "连网失败！";
				screen.returnState = 1;	
				screen.setStateOf((byte) 2);
			}            
			screen.busy = false;
		}
			
	}
}
