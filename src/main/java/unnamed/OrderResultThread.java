package unnamed;

/**
 * Fetches the order result for the screen's game code and moves the screen to state 3 on success
 * or state 5 with a hint otherwise.
 */
final class OrderResultThread extends Thread {

	private final LotteryDrawScreen screen;

	OrderResultThread(LotteryDrawScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		
		while (screen.loading) {
			try {
				screen.reply = ApiRequest.queryOrder(screen.gameCode);
				System.out.println("re == " + screen.reply);
				try {
					JsonResponse order = new JsonResponse(screen.reply);
					screen.errorCode = order.getString("error_code");
				} catch (Exception e) {
					// the reply may be an array; take the error code from its first entry
					screen.resultArray = new JsonArray(screen.reply);
					JsonResponse obj = screen.resultArray.get(0);
					screen.errorCode = obj.getString("error_code");
				}
				if (screen.errorCode.equals("000000")) {
					screen.setState(LotteryDrawScreen.HISTORY_DISP);
					
				} else if (screen.errorCode.equals("070002")) {
					screen.hint = "请登录！";
					// Keeps the current state in returnState so the screen can return there after
					// login; the other failures use 1.
					screen.returnState = screen.state;
					MainCanvas.loginReturnState = 104;
					screen.setState(LotteryDrawScreen.MESSAGE_DISP);
				
				} else {
					screen.hint = "链接失败";
					screen.returnState = LotteryDrawScreen.MENU_DISP;
					screen.setState(LotteryDrawScreen.MESSAGE_DISP);
				}
			} catch (Exception e) {
				e.printStackTrace();
				screen.hint = "连网失败！";
				screen.returnState = LotteryDrawScreen.MENU_DISP;
				screen.setState(LotteryDrawScreen.MESSAGE_DISP);

			}
			// Clearing loading ends the loop after one pass, whatever the outcome.
			screen.loading = false;
        }
	}
}
