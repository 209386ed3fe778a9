/*
 * Fetches the user's records for a LotteryScreen on a background thread. The worker flag is
 * cleared at the end of each pass, so each set of the flag produces one request. Success moves the
 * screen to its task-type state; every other outcome stores a message and moves to state 14.
 */
package unnamed;

final class RecordQueryThread extends Thread {

	private final LotteryScreen screen;

	RecordQueryThread(LotteryScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		
		while (LotteryScreen.isWorkerRunning(screen)) {
			try {

				LotteryScreen.setDataText(screen, ApiRequest.queryRecords(MainCanvas.userSession));
				System.out.println("re=" + LotteryScreen.getDataText(screen));
				// When the object parse fails, the array parsed in the catch is what the screen
				// keeps as its records; a reply that is neither an object nor an array throws
				// there and reaches the outer handler.
				try {
					final JsonResponse response = new JsonResponse(LotteryScreen.getDataText(screen));
					LotteryScreen.setErrorCode(screen, response.getString("error_code"));
				} catch (Exception e) {
					// the reply may be an array; take the error code from its first entry
					LotteryScreen.setRecords(screen, new JsonArray(LotteryScreen.getDataText(screen)));
					JsonResponse response = LotteryScreen.getRecords(screen).get(0);
					LotteryScreen.setErrorCode(screen, response.getString("error_code"));
				}
				// Success here is "000000", unlike the account query's "0000".
				if (LotteryScreen.getErrorCode(screen).equals("000000")) {
					LotteryScreen.setState(screen, LotteryScreen.getTaskType(screen));
				} else if (LotteryScreen.getErrorCode(screen).equals("070002")) {
					LotteryScreen.setMessageText(screen, "请登录！");
					// A login error records 103 as the state to return to after logging in, and
					// leaves the screen's return state unset.
					MainCanvas.loginReturnState = 103;
					LotteryScreen.setState(screen, (byte) 14);
				} else if (LotteryScreen.getErrorCode(screen).equals("000047")) {
					// The "000047" code gets its own empty-records message but, like the other
					// failures, returns to state 1.
					LotteryScreen.setMessageText(screen, "记录为空");
					LotteryScreen.setReturnState(screen, (byte) 1);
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
