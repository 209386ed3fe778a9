/*
 * Runs a background pass that fetches bet details for the current user session, stores the raw
 * reply on the owning LotteryScreen, extracts an error code, and moves the screen to a state
 * chosen by that code. The reply is first read as a single JSON object. If that fails, it is read
 * as a JSON array whose element 0 carries the code, and the array is kept as the screen's records.
 * Every outcome other than 000000, including any exception, goes to state 14 with a message.
 */
package unnamed;

final class BetDetailThread extends Thread {
    private final LotteryScreen owner;

    BetDetailThread(LotteryScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // Each pass ends by calling clearWorkerRunning with false, so another pass runs only if
        // isWorkerRunning reports true again after that call.
        while (LotteryScreen.isWorkerRunning(this.owner)) {
            try {
                LotteryScreen.setDataText(this.owner, ApiRequest.queryBetDetails(MainCanvas.userSession));
                System.out.println("re投注明细=" + LotteryScreen.getDataText(this.owner));

                try {
                    JsonResponse response = new JsonResponse(LotteryScreen.getDataText(this.owner));
                    LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                } catch (Exception e) {
                    // Not a single object: read the error code from the first array element
                    LotteryScreen.setRecords(this.owner, new JsonArray(LotteryScreen.getDataText(this.owner)));
                    // If the array parse or the read of element 0 also throws, the exception
                    // reaches the outer catch and is shown as a network failure.
                    JsonResponse response = LotteryScreen.getRecords(this.owner).get(0);
                    LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                }

                if (LotteryScreen.getErrorCode(this.owner).equals("000000")) {
                    LotteryScreen.setState(this.owner, LotteryScreen.getTaskType(this.owner));
                } else if (LotteryScreen.getErrorCode(this.owner).equals("070002")) {
                    LotteryScreen.setMessageText(this.owner, "请登录！");
                    // A login-required reply sets the canvas login return state to 103 and, unlike
                    // the other failure branches, leaves this screen's return state as it was.
                    MainCanvas.loginReturnState = 103;
                    LotteryScreen.setState(this.owner, (byte) 14);
                } else if (LotteryScreen.getErrorCode(this.owner).equals("4444")) {
                    LotteryScreen.setMessageText(this.owner, "系统结算，请稍侯");
                    LotteryScreen.setReturnState(this.owner, (byte) 1);
                    LotteryScreen.setState(this.owner, (byte) 14);
                } else if (LotteryScreen.getErrorCode(this.owner).equals("000047")) {
                    LotteryScreen.setMessageText(this.owner, "记录为空");
                    LotteryScreen.setReturnState(this.owner, (byte) 1);
                    LotteryScreen.setState(this.owner, (byte) 14);
                } else {
                    LotteryScreen.setMessageText(this.owner, "操作失败");
                    LotteryScreen.setReturnState(this.owner, (byte) 1);
                    LotteryScreen.setState(this.owner, (byte) 14);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LotteryScreen.setMessageText(this.owner, "连网失败！");
                LotteryScreen.setReturnState(this.owner, (byte) 1);
                LotteryScreen.setState(this.owner, (byte) 14);
            }
            LotteryScreen.clearWorkerRunning(this.owner, false);
        }
    }
}
