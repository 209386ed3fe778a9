package unnamed;

final class SubmitThread extends Thread {	
	private final RechargeScreen order;	
	SubmitThread(RechargeScreen order) {
		this.order = order;		
	}
	public final void run() {					
		// busy is cleared at the end of every pass, so the body runs once unless busy is set again
		// while it runs.
		while (order.busy) {
			try {
				System.out.println("strCardType  = "+order.channelCode);
				System.out.println("strAmount@@@@@@@@="+order.amount);
				order.pendingText=ApiRequest.requestRecharge("C", MainCanvas.phoneNumber, order.channelCode, order.amount, order.amount, order.cardNumber, order.cardPassword,order.productCode,order.orderDetail,MainCanvas.userSession);							
				JsonResponse jsonResponse=new JsonResponse(order.pendingText);
				order.statusText=jsonResponse.getString("error_code");
				System.out.println("re="+order.pendingText);				
				// "000000" is success. "070002" asks for login: it sets loginReturnState to 100
				// and leaves returnState as it was. Any other code shows a link failure.
				if (order.statusText.equals("000000")) {
					
					order.message = "请求已提交！";   
					order.returnState = 1;					
					order.setStateOf((byte) 2);	   
					
				} else if (order.statusText.equals("070002")) {	                    
					order.message = "请登录！";
					MainCanvas.loginReturnState = 100;	                	
					order.setStateOf((byte) 2);	
	          
				} else  {                    
					order.message="链接失败";
					order.returnState = 1;					
					order.setStateOf((byte) 2);	
	          
				}
				order.busy = false;	         			
			}
			catch (Exception ex) {
				order.message = "连网失败！";
				order.returnState = 1;	
				order.setStateOf((byte) 2);
			}            
			order.busy = false;
		}
			
	}
}
