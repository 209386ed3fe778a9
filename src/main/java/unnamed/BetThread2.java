/*
 * Sends the pending bet held in BetManager's static fields and turns the server's error code into
 * a dialog message. The loop is guarded by BetManager.isActive(), and every outcome, including a
 * network exception, ends with setMode(2).
 */
package unnamed;

final class BetThread2 extends Thread {


	public final void run() {

		while (BetManager.isActive()) {

			try {

				BetManager.setData(ApiRequest.placeBet(
						BetManager.orderData, BetManager.chasePeriod, BetManager.amount, "Y", MainCanvas.userSession));
						
				// A reply that cannot be parsed throws into the catch, which reports a network
				// failure rather than a bet failure.
				final JsonResponse bet = new JsonResponse(BetManager.getData());

				BetManager.errorCode = bet.getString("error_code");
				
				System.out.println("re投注码=" + BetManager.getData()); 
				System.out.println("bets_Code投注码=" + BetManager.orderData );

				// Only "000000" marks the bet as successful and finished; every other code leaves
				// busy and confirmed untouched.
				if (BetManager.errorCode.equals("000000")) {
					BetManager.busy = true;
					MainCanvas.dialogMessage = "投注成功";
					BetManager.confirm(true);
					BetManager.setMode(2);

				} else if (BetManager.errorCode.equals("040006")) {
					MainCanvas.dialogMessage = "余额不足";
					BetManager.setMode(2);

				} else if (BetManager.errorCode.equals("1002")
						|| BetManager.errorCode.equals("1007")
						|| BetManager.errorCode.equals("001007")
						|| BetManager.errorCode.equals("001002")) {
					// Four codes, the short and zero-padded forms of 1002 and 1007, all lead to
					// this period-ended message.
					MainCanvas.dialogMessage = "该期已结束";
					BetManager.setMode(2);

				} else if (BetManager.errorCode.equals("040007")) {
					MainCanvas.dialogMessage = "无空闲逻辑机";
					BetManager.setMode(2);

				} else if (BetManager.errorCode.equals("070002")) {
					MainCanvas.dialogMessage = "请登录！";
					// A login error records 8 as the state to return to after logging in.
					MainCanvas.loginReturnState = 8;
					BetManager.setMode(2);

				} else if (BetManager.errorCode.equals("4444")) {
					MainCanvas.dialogMessage = "系统结算，请稍侯";
					BetManager.setMode(2);

				} else {
					MainCanvas.dialogMessage = "投注失败";
					BetManager.setMode(2);
				}

				// active is cleared on every path, including the catch below, so the bet is sent once.
				BetManager.cancel(false);

			} catch (Exception e) {
				BetManager.cancel(false);
				MainCanvas.dialogMessage = "连网失败！";
				BetManager.setMode(2);
			}
		}

	}
}
