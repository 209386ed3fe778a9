package unnamed;

/**
 * Worker that keeps submitting the current bet while BetManager reports running; each reply is
 * turned into a dialog message and every path sets state 2.
 */
final class BetThread2 extends Thread {


	public final void run() {

		while (BetManager.isRunning()) {

			try {

				BetManager.sendRequest(ApiRequest.placeBet(
						BetManager.betsCode, BetManager.issueNo, BetManager.lotteryType, "Y", MainCanvas.userSession));
						
				final JsonResponse bet = new JsonResponse(BetManager.getResponse());

				BetManager.errorCode = bet.getString("error_code");
				
				System.out.println("re投注码=" + BetManager.getResponse()); 
				System.out.println("bets_Code投注码=" + BetManager.betsCode );

				// Only "000000" marks the bet as successful and finished; every other code leaves
				// betSuccess and the finished flag untouched.
				if (BetManager.errorCode.equals("000000")) {
					BetManager.betSuccess = true;
					MainCanvas.dialogMessage = "投注成功";
					BetManager.setBetFinished(true);
					BetManager.setState(2);

				} else if (BetManager.errorCode.equals("040006")) {
					MainCanvas.dialogMessage = "余额不足";
					BetManager.setState(2);

				} else if (BetManager.errorCode.equals("1002")
						|| BetManager.errorCode.equals("1007")
						|| BetManager.errorCode.equals("001007")
						|| BetManager.errorCode.equals("001002")) {
					MainCanvas.dialogMessage = "该期已结束";
					BetManager.setState(2);

				} else if (BetManager.errorCode.equals("040007")) {
					MainCanvas.dialogMessage = "无空闲逻辑机";
					BetManager.setState(2);

				} else if (BetManager.errorCode.equals("070002")) {
					MainCanvas.dialogMessage = "请登录！";
					MainCanvas.loginReturnState = 8;
					BetManager.setState(2);

				} else if (BetManager.errorCode.equals("4444")) {
					MainCanvas.dialogMessage = "系统结算，请稍侯";
					BetManager.setState(2);

				} else {
					MainCanvas.dialogMessage = "投注失败";
					BetManager.setState(2);
				}

				// Busy is cleared on every path, including the catch below, so the next request is
				// not blocked.
				BetManager.setBusy(false);

			} catch (Exception e) {
				BetManager.setBusy(false);
				MainCanvas.dialogMessage = "连网失败！";
				BetManager.setState(2);
			}
		}

	}
}
