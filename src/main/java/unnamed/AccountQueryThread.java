/*
 * Fetches the account balances for a LotteryScreen on a background thread and writes them back
 * through the screen's static accessors. The loop runs while the screen's worker flag is set and
 * clears that flag at the end of each pass, so each set of the flag produces one request. On
 * "0000" the formatted amounts are stored and the screen moves to its task-type state. Every other
 * outcome, including an exception, stores a message and moves to state 14.
 */
package unnamed;

final class AccountQueryThread extends Thread {

	private final LotteryScreen screen;

	AccountQueryThread(LotteryScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		
		while (LotteryScreen.isWorkerRunning(screen)) {
			try {
				LotteryScreen.setDataText(screen, ApiRequest.queryAccount(MainCanvas.phoneNumber, MainCanvas.userSession));
				final JsonResponse response = new JsonResponse(LotteryScreen.getDataText(screen));
				
				LotteryScreen.setErrorCode(screen, response.getString("error_code"));
				
				System.out.println("re=" + LotteryScreen.getDataText(screen));
				if (LotteryScreen.getErrorCode(screen).equals("0000")) {
					LotteryScreen.setAvailableAmount(screen, MainCanvas.formatAmount(response.getString("deposit_amount")));
					LotteryScreen.setWithdrawableAmount(screen, MainCanvas.formatAmount(response.getString("Valid_amount")));
					LotteryScreen.setFrozenAmount(screen, MainCanvas.formatAmount(response.getString("freeze_amout")));
					// The total is deposit plus frozen, summed as ints before formatting, so "500"
					// and "200" give 700; a non-numeric field throws here and lands in the catch.
					int total = Integer.parseInt(response.getString("deposit_amount")) + Integer.parseInt(response.getString("freeze_amout"));
					LotteryScreen.setTotalAmount(screen, MainCanvas.formatAmount(Integer.toString(total)));

					LotteryScreen.setState(screen, LotteryScreen.getTaskType(screen));
				} else if (LotteryScreen.getErrorCode(screen).equals("070002")) {
					LotteryScreen.setMessageText(screen, "请登录！");
					// A login error records 103 as the state to return to after logging in, and
					// leaves the screen's return state unset.
					MainCanvas.loginReturnState = 103;
					LotteryScreen.setState(screen, (byte) 14);
				} else if (LotteryScreen.getErrorCode(screen).equals("4444")) {
					LotteryScreen.setMessageText(screen, "系统结算，请稍侯");
					LotteryScreen.setReturnState(screen, (byte) 1);
					LotteryScreen.setState(screen, (byte) 14);
				} else {
					LotteryScreen.setMessageText(screen, "链接失败");
					LotteryScreen.setReturnState(screen, (byte) 1);
					LotteryScreen.setState(screen, (byte) 14);

				}
			} catch (Exception e) {
				e.printStackTrace();
				LotteryScreen.setMessageText(screen, "连网失败！");
				LotteryScreen.setReturnState(screen, (byte) 1);
				LotteryScreen.setState(screen, (byte) 14);
			}
			LotteryScreen.clearWorkerRunning(screen, false);
		}
	}
}
