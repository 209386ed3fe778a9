package unnamed;

final class GiftSendThread extends Thread{
	private final AppController ac;

	GiftSendThread(AppController rx) {
		this.ac = rx;
	}

	public final void run() {
		// The loop repeats the send for as long as isRunning stays true. Nothing in this method
		// stops it.
		while(AppController.isRunning(ac)) {
			try {
				System.out.println(" strBetCode === "+AppController.getBetCode(ac));
				int channelId=GameCanvas.channelId;
				AppController.setResponse(ac, ApiRequest.send(AppController.getUserId(ac),
						AppController.getBetCode(ac),
						AppController.getSessionKey(ac), 
						channelId));

				System.out.println(" 1*** re="+AppController.getResponse(ac));
				JsonResponse data = new JsonResponse(AppController.getResponse(ac));
				System.out.println(" 2***** re="+AppController.getResponse(ac));
				String num=data.get("error_code");
				// Only the part of error_code before the first comma is compared, so "000000,x"
				// counts as success.
				int s=num.indexOf(",");
				System.out.println(" 3*** re="+s);
				if (s == -1) {
					AppController.setErrorCode(ac, num);
				}else{
					AppController.setErrorCode(ac, num.substring(0, s));
				}
				System.out.println(" 4*** re="+AppController.getResponse(ac));
				System.out.println(" error_code  == "+AppController.getErrorCode(ac));
				// "000000" means the whole request was accepted. successAcount decides whether
				// every recipient gets a text.
				if (AppController.getErrorCode(ac).equals("000000")) {
					//返回成功
					AppController.setSellTermCode(ac, data.get("sell_term_code"));

					int successAcount = Integer.parseInt(data.get("successAcount"));

					// Full success requires successAcount to equal the number of phone numbers. In
					// that case every recipient is sent a text with their own message line.
					if(AppController.phoneNumbers.length == successAcount){
						for (int i = 0 ; i < AppController.phoneNumbers.length; i++) {
							String at = "";
							if(AppController.isFriendGift(ac)){
								at = "您的好友"+GameCanvas.phoneNumber+"送您"+AppController.getFriendNames(ac)[AppController.getFriendIndex(ac)]+AppController.getTerm(ac)+"期彩票"+(AppController.getTicketIndex(ac)+1)+
										"注 ："+AppController.getMessages(ac)[i]+
										"留言如下："+
										AppController.getNote(ac);
							}else{
								at = "您的好友"+GameCanvas.phoneNumber+"送您"+AppController.getFriendNames(ac)[AppController.getFriendIndex(ac)]+AppController.getTerm(ac)+"期彩票"+(AppController.getTicketIndex(ac)+1)+ 
										"注"+
										"留言如下："+
										AppController.getNote(ac);
							}
							GameCanvas.postData(AppController.phoneNumbers[i], at);
						}
						AppController.setMessage(ac, "赠送成功！");
						AppController.setStateOf(ac, (byte) 1);
						ac.setState((byte) 7);
					}else{
						// 号码以 11 位为一段，段间隔一个字符
						String s1 = data.get("to_mobile_code");
						int j = 0;
						int k= 11;
						for (int i = 0 ; i < successAcount ; i++) {																		
							GameCanvas.postData(s1.substring(j, j+k), AppController.getNote(ac)+"送您"+AppController.getFriendNames(ac)[AppController.getFriendIndex(ac)]+AppController.getTerm(ac)+"期彩票");													
							j=j+12;
						}

						AppController.setMessage(ac, "部分赠送成功！");
						AppController.setStateOf(ac, (byte) 1);
						ac.setState((byte) 7);
					}								
				}else if (AppController.getErrorCode(ac).equals("1007") || AppController.getErrorCode(ac).equals("001007")) {
					AppController.setMessage(ac, "该期已结束");
					AppController.setStateOf(ac, (byte) 1);
					ac.setState((byte) 7);
				}else if (AppController.getErrorCode(ac).equals("040006")) {
					AppController.setMessage(ac, "余额不足");
					AppController.setStateOf(ac, (byte) 1);
					ac.setState((byte) 7);
				}
				else if(AppController.getErrorCode(ac).equals("070002"))
				{
					AppController.setMessage(ac, "请登录！");
					GameCanvas.loginReturnState = 7;
					GameCanvas.exitFlag = true;
					AppController.getCanvas(ac).switchState(7);
					PhoneBookScreen.loginRequired = true;
				}
				else {
					AppController.setMessage(ac, "赠送失败");
					AppController.setStateOf(ac, (byte) 1);
					ac.setState((byte) 7);
				}

				// The busy flag is cleared on every path, including the exception handler. A send
				// failure shows "赠送失败！" with an exclamation mark, which tells it apart from a
				// rejected request.
				AppController.setBusy(ac, false);
			} catch (Exception e2) {
				AppController.setMessage(ac, "赠送失败！");
				AppController.setStateOf(ac, (byte) 1);
				ac.setState((byte) 7);
				AppController.setBusy(ac, false);
			}
		}
	}
}
