/*
 * Runs one gift order off the UI thread for a RecordPage. It sends the recipients, ticket text,
 * cost and channel id through ApiRequest.send, parses the JSON reply, and maps its error code to
 * an alert message. On success it texts each accepted recipient through MainCanvas.postData. Every
 * outcome except a login prompt then resets the page's return mode to 1 and switches it to mode 7.
 * All state is read and written through RecordPage's static accessors on the shared page.
 */
package unnamed;

final class GiftSendThread extends Thread{
	private final RecordPage page;

	GiftSendThread(RecordPage page) {
		this.page = page;
	}

	public final void run() {
		// The loop repeats the send for as long as isRunning stays true. stopRunning clears it at
		// the end of every pass, so each entry into mode 6 sends once.
		while(RecordPage.isRunning(page)) {
			try {
				System.out.println(" strBetCode === "+RecordPage.getTicketsText(page));
				// The raw reply is stored on the page, so the parsing and debug prints below read
				// it back through getOrderResult rather than from a local.
				RecordPage.setOrderResult(page, ApiRequest.send(RecordPage.getRecipientList(page),
						RecordPage.getTicketsText(page),
						RecordPage.getTotalCost(page), 
						MainCanvas.channelId));

				System.out.println(" 1*** re="+RecordPage.getOrderResult(page));
				JsonResponse data = new JsonResponse(RecordPage.getOrderResult(page));
				System.out.println(" 2***** re="+RecordPage.getOrderResult(page));
				// Only the part of error_code before the first comma is kept: "000000,ok" becomes
				// "000000", while a value with no comma is used whole. A null error_code throws at
				// indexOf and lands in the catch below.
				String errorCode=data.get("error_code");
				int commaIndex=errorCode.indexOf(",");
				System.out.println(" 3*** re="+commaIndex);
				if (commaIndex == -1) {
					RecordPage.setResultText(page, errorCode);
				}else{
					RecordPage.setResultText(page, errorCode.substring(0, commaIndex));
				}
				System.out.println(" 4*** re="+RecordPage.getOrderResult(page));
				System.out.println(" error_code  == "+RecordPage.getResultText(page));
				if (RecordPage.getResultText(page).equals("000000")) {
					//返回成功
					RecordPage.setSellTermCode(page, data.get("sell_term_code"));

					// successAcount decides between full and partial success; a non-numeric value
					// throws and ends in the "赠送失败！" handler.
					int successAcount = Integer.parseInt(data.get("successAcount"));

					if(RecordPage.recipientNumbers.length == successAcount){
						for (int i = 0 ; i < RecordPage.recipientNumbers.length; i++) {
							String text = "";
							// Random-pick gifts also quote each recipient's own plan, so
							// getFormattedPlans needs at least as many entries as
							// recipientNumbers. The ticket count shown is getMultipleIndex()+1.
							if(RecordPage.isRandomPick(page)){
								text = "您的好友"+MainCanvas.phoneNumber+"送您"+RecordPage.getLotteryNames(page)[RecordPage.getLotteryType(page)]+RecordPage.getSellTermCode(page)+"期彩票"+(RecordPage.getMultipleIndex(page)+1)+
										"注 ："+RecordPage.getFormattedPlans(page)[i]+
										"留言如下："+
										RecordPage.getWishText(page);
							}else{
								text = "您的好友"+MainCanvas.phoneNumber+"送您"+RecordPage.getLotteryNames(page)[RecordPage.getLotteryType(page)]+RecordPage.getSellTermCode(page)+"期彩票"+(RecordPage.getMultipleIndex(page)+1)+ 
										"注"+
										"留言如下："+
										RecordPage.getWishText(page);
							}
							MainCanvas.postData(RecordPage.recipientNumbers[i], text);
						}
						RecordPage.setAlertMessage(page, "赠送成功！");
						RecordPage.resetReturnMode(page, (byte) 1);
						page.setMode((byte) 7);
					}else{
						// 号码以 11 位为一段，段间隔一个字符
						String acceptedNumbers = data.get("to_mobile_code");
						int j = 0;
						int k= 11;
						// Numbers are cut at offsets 0, 12, 24 and so on, each 11 characters long;
						// the third accepted number is substring(24, 35). A string shorter than
						// successAcount numbers throws into the catch.
						for (int i = 0 ; i < successAcount ; i++) {																		
							MainCanvas.postData(acceptedNumbers.substring(j, j+k), RecordPage.getWishText(page)+"送您"+RecordPage.getLotteryNames(page)[RecordPage.getLotteryType(page)]+RecordPage.getSellTermCode(page)+"期彩票");													
							j=j+12;
						}

						RecordPage.setAlertMessage(page, "部分赠送成功！");
						RecordPage.resetReturnMode(page, (byte) 1);
						page.setMode((byte) 7);
					}								
				}else if (RecordPage.getResultText(page).equals("1007") || RecordPage.getResultText(page).equals("001007")) {
					RecordPage.setAlertMessage(page, "该期已结束");
					RecordPage.resetReturnMode(page, (byte) 1);
					page.setMode((byte) 7);
				}else if (RecordPage.getResultText(page).equals("040006")) {
					RecordPage.setAlertMessage(page, "余额不足");
					RecordPage.resetReturnMode(page, (byte) 1);
					page.setMode((byte) 7);
				}
				else if(RecordPage.getResultText(page).equals("070002"))
				{
					RecordPage.setAlertMessage(page, "请登录！");
					MainCanvas.loginReturnState = 7;
					MainCanvas.canSend = true;
					RecordPage.getCanvas(page).switchState(7);
					PhoneBookScreen.loginRequired = true;
				}
				else {
					RecordPage.setAlertMessage(page, "赠送失败");
					RecordPage.resetReturnMode(page, (byte) 1);
					page.setMode((byte) 7);
				}

				// stopRunning clears running on every path, including the exception handler. A send
				// failure shows "赠送失败！" with an exclamation mark, which tells it apart from a
				// rejected request.
				RecordPage.stopRunning(page, false);
			} catch (Exception e2) {
				RecordPage.setAlertMessage(page, "赠送失败！");
				RecordPage.resetReturnMode(page, (byte) 1);
				page.setMode((byte) 7);
				RecordPage.stopRunning(page, false);
			}
		}
	}
}
