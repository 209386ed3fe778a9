package unnamed;

final class GiftSendThread extends Thread{
	private final RecordPage ac;

	GiftSendThread(RecordPage rx) {
		this.ac = rx;
	}

	public final void run() {
		// The loop repeats the send for as long as isRunning stays true. stopRunning clears it at
		// the end of every pass, so each entry into mode 6 sends once.
		while(RecordPage.isRunning(ac)) {
			try {
				System.out.println(" strBetCode === "+RecordPage.getTicketsText(ac));
				int channelId=MainCanvas.channelId;
				RecordPage.setOrderResult(ac, ApiRequest.send(RecordPage.getTicketList(ac),
						RecordPage.getTicketsText(ac),
						RecordPage.getTotalCost(ac), 
						channelId));

				System.out.println(" 1*** re="+RecordPage.getOrderResult(ac));
				JsonResponse data = new JsonResponse(RecordPage.getOrderResult(ac));
				System.out.println(" 2***** re="+RecordPage.getOrderResult(ac));
				String num=data.get("error_code");
				// Only the part of error_code before the first comma is compared, so "000000,x"
				// counts as success.
				int s=num.indexOf(",");
				System.out.println(" 3*** re="+s);
				if (s == -1) {
					RecordPage.setResultText(ac, num);
				}else{
					RecordPage.setResultText(ac, num.substring(0, s));
				}
				System.out.println(" 4*** re="+RecordPage.getOrderResult(ac));
				System.out.println(" error_code  == "+RecordPage.getResultText(ac));
				// "000000" means the whole request was accepted. successAcount decides whether
				// every recipient gets a text.
				if (RecordPage.getResultText(ac).equals("000000")) {
					//返回成功
					RecordPage.setPendingText(ac, data.get("sell_term_code"));

					int successAcount = Integer.parseInt(data.get("successAcount"));

					// Full success requires successAcount to equal the number of phone numbers. In
					// that case every recipient is sent a text with their own message line.
					if(RecordPage.ticketEntries.length == successAcount){
						for (int i = 0 ; i < RecordPage.ticketEntries.length; i++) {
							String at = "";
							if(RecordPage.isRandomPick(ac)){
								at = "您的好友"+MainCanvas.phoneNumber+"送您"+RecordPage.getLotteryNames(ac)[RecordPage.getLotteryType(ac)]+RecordPage.getPendingText(ac)+"期彩票"+(RecordPage.getMultipleIndex(ac)+1)+
										"注 ："+RecordPage.getFormattedPlans(ac)[i]+
										"留言如下："+
										RecordPage.getWishText(ac);
							}else{
								at = "您的好友"+MainCanvas.phoneNumber+"送您"+RecordPage.getLotteryNames(ac)[RecordPage.getLotteryType(ac)]+RecordPage.getPendingText(ac)+"期彩票"+(RecordPage.getMultipleIndex(ac)+1)+ 
										"注"+
										"留言如下："+
										RecordPage.getWishText(ac);
							}
							MainCanvas.postData(RecordPage.ticketEntries[i], at);
						}
						RecordPage.setAlertMessage(ac, "赠送成功！");
						RecordPage.resetReturnMode(ac, (byte) 1);
						ac.setMode((byte) 7);
					}else{
						// 号码以 11 位为一段，段间隔一个字符
						String s1 = data.get("to_mobile_code");
						int j = 0;
						int k= 11;
						for (int i = 0 ; i < successAcount ; i++) {																		
							MainCanvas.postData(s1.substring(j, j+k), RecordPage.getWishText(ac)+"送您"+RecordPage.getLotteryNames(ac)[RecordPage.getLotteryType(ac)]+RecordPage.getPendingText(ac)+"期彩票");													
							j=j+12;
						}

						RecordPage.setAlertMessage(ac, "部分赠送成功！");
						RecordPage.resetReturnMode(ac, (byte) 1);
						ac.setMode((byte) 7);
					}								
				}else if (RecordPage.getResultText(ac).equals("1007") || RecordPage.getResultText(ac).equals("001007")) {
					RecordPage.setAlertMessage(ac, "该期已结束");
					RecordPage.resetReturnMode(ac, (byte) 1);
					ac.setMode((byte) 7);
				}else if (RecordPage.getResultText(ac).equals("040006")) {
					RecordPage.setAlertMessage(ac, "余额不足");
					RecordPage.resetReturnMode(ac, (byte) 1);
					ac.setMode((byte) 7);
				}
				else if(RecordPage.getResultText(ac).equals("070002"))
				{
					RecordPage.setAlertMessage(ac, "请登录！");
					MainCanvas.loginReturnState = 7;
					MainCanvas.exitFlag = true;
					RecordPage.getCanvas(ac).switchState(7);
					PhoneBookScreen.loginRequired = true;
				}
				else {
					RecordPage.setAlertMessage(ac, "赠送失败");
					RecordPage.resetReturnMode(ac, (byte) 1);
					ac.setMode((byte) 7);
				}

				// stopRunning clears running on every path, including the exception handler. A send
				// failure shows "赠送失败！" with an exclamation mark, which tells it apart from a
				// rejected request.
				RecordPage.stopRunning(ac, false);
			} catch (Exception e2) {
				RecordPage.setAlertMessage(ac, "赠送失败！");
				RecordPage.resetReturnMode(ac, (byte) 1);
				ac.setMode((byte) 7);
				RecordPage.stopRunning(ac, false);
			}
		}
	}
}
