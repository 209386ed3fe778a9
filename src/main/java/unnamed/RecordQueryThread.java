package unnamed;

/**
 * Loads the betting records once per start; an array reply is kept as the record list for the
 * screen.
 */
final class RecordQueryThread extends Thread {

	private final LotteryScreen account;

	RecordQueryThread(LotteryScreen account) {
		this.account = account;
	}

	public final void run() {
		
		while (LotteryScreen.isWorkerRunning(account)) {
			try {

				LotteryScreen.setDataText(account, ApiRequest.queryRecords(MainCanvas.userSession));
				System.out.println("re=" + LotteryScreen.getDataText(account));
				try {
					final JsonResponse response = new JsonResponse(LotteryScreen.getDataText(account));
					LotteryScreen.setErrorCode(account, response.getString("error_code"));
				} catch (Exception e) {
					// the reply may be an array; take the error code from its first entry
					LotteryScreen.setRecords(account, new JsonArray(LotteryScreen.getDataText(account)));
					JsonResponse response = LotteryScreen.getRecords(account).get(0);
					LotteryScreen.setErrorCode(account, response.getString("error_code"));
				}
				// This service signals success with "000000", unlike the account query's "0000".
				if (LotteryScreen.getErrorCode(account).equals("000000")) {
					LotteryScreen.setState(account, LotteryScreen.getTaskType(account));
				} else if (LotteryScreen.getErrorCode(account).equals("070002")) {
					LotteryScreen.setMessageText(account, "请登录！");
					MainCanvas.loginReturnState = 103;
					LotteryScreen.setState(account, (byte) 14);
				} else if (LotteryScreen.getErrorCode(account).equals("000047")) {
					LotteryScreen.setMessageText(account, "记录为空");
					LotteryScreen.setReturnState(account, (byte) 1);
					LotteryScreen.setState(account, (byte) 14);
				} else if (LotteryScreen.getErrorCode(account).equals("4444")) {
					LotteryScreen.setMessageText(account, "系统结算，请稍侯");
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
			// Ends the loop after one pass even on failure.
			LotteryScreen.clearWorkerRunning(account, false);
		}
	}
}
