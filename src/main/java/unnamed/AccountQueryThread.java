package unnamed;

/**
 * Loads the account balances once per start and then switches the screen to its task type, or to
 * state 14 with a message.
 */
final class AccountQueryThread extends Thread {

	private final LotteryScreen account;

	AccountQueryThread(LotteryScreen account) {
		this.account = account;
	}

	public final void run() {
		
		while (LotteryScreen.isWorkerRunning(account)) {
			try {
				LotteryScreen.setDataText(account, ApiRequest.queryAccount(MainCanvas.phoneNumber, MainCanvas.userSession));
				final JsonResponse response = new JsonResponse(LotteryScreen.getDataText(account));
				
				LotteryScreen.setErrorCode(account, response.getString("error_code"));
				
				System.out.println("re=" + LotteryScreen.getDataText(account));
				if (LotteryScreen.getErrorCode(account).equals("0000")) {
					LotteryScreen.setAvailableAmount(account, MainCanvas.formatAmount(response.getString("deposit_amount")));
					LotteryScreen.setWithdrawableAmount(account, MainCanvas.formatAmount(response.getString("Valid_amount")));
					LotteryScreen.setFrozenAmount(account, MainCanvas.formatAmount(response.getString("freeze_amout")));
					// Total is deposit plus frozen, added as raw integers before formatting, e.g.
					// "1500" + "200" gives "1700". A non-numeric value throws and is reported as a
					// network failure.
					int total = Integer.parseInt(response.getString("deposit_amount")) + Integer.parseInt(response.getString("freeze_amout"));
					LotteryScreen.setTotalAmount(account, MainCanvas.formatAmount(Integer.toString(total)));

					LotteryScreen.setState(account, LotteryScreen.getTaskType(account));
				} else if (LotteryScreen.getErrorCode(account).equals("070002")) {
					LotteryScreen.setMessageText(account, "请登录！");
					// 103 tells the login flow where to come back to after signing in.
					MainCanvas.loginReturnState = 103;
					LotteryScreen.setState(account, (byte) 14);
				} else if (LotteryScreen.getErrorCode(account).equals("4444")) {
					LotteryScreen.setMessageText(account, "系统结算，请稍侯");
					// Return state 1 is where the message screen leads once dismissed.
					LotteryScreen.setReturnState(account, (byte) 1);
					LotteryScreen.setState(account, (byte) 14);
				} else {
					LotteryScreen.setMessageText(account, "链接失败");
					LotteryScreen.setReturnState(account, (byte) 1);
					LotteryScreen.setState(account, (byte) 14);

				}
			} catch (Exception e) {
				e.printStackTrace();
				LotteryScreen.setMessageText(account, "连网失败！");
				LotteryScreen.setReturnState(account, (byte) 1);
				LotteryScreen.setState(account, (byte) 14);
			}
			// Clears the running flag so the loop runs a single time.
			LotteryScreen.clearWorkerRunning(account, false);
		}
	}
}
