/*
 * Runs a background pass that sends one general query for the current user session, keeps the raw
 * reply on the owning LotteryScreen and routes the screen by the reply's error code. The code
 * comes from a JSON object or, when that parse fails, from element 0 of a JSON array, which is
 * then kept as the screen's records. Success enters the screen's task type, while other codes and
 * exceptions enter state 14 with a message.
 */
package unnamed;

final class QueryThread extends Thread {
    private final LotteryScreen owner;

    QueryThread(LotteryScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        while (LotteryScreen.isWorkerRunning(this.owner)) {
            try {
                LotteryScreen.setDataText(this.owner, ApiRequest.query(MainCanvas.userSession));
                System.out.println("re = " + LotteryScreen.getDataText(this.owner));
                // A null reply skips parsing and routing entirely, so the pass ends with the
                // screen's state, message and error code unchanged.
                if (LotteryScreen.getDataText(this.owner) != null) {
                    try {
                        JsonResponse response = new JsonResponse(LotteryScreen.getDataText(this.owner));
                        LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                    } catch (Exception e) {
                        // Not a single object: read the error code from the first array element
                        LotteryScreen.setRecords(this.owner, new JsonArray(LotteryScreen.getDataText(this.owner)));
                        // If the text is neither an object nor an array with a readable element 0,
                        // the exception reaches the outer catch and is shown as a network failure.
                        JsonResponse response = LotteryScreen.getRecords(this.owner).get(0);
                        LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                    }

                    // A missing error_code field would leave a null error code and throw here,
                    // which falls through to the network failure branch.
                    if (LotteryScreen.getErrorCode(this.owner).equals("000000")) {
                        LotteryScreen.setState(this.owner, LotteryScreen.getTaskType(this.owner));
                    } else if (LotteryScreen.getErrorCode(this.owner).equals("070002")) {
                        LotteryScreen.setMessageText(this.owner, "请登录！");
                        // A login-required reply sets the canvas login return state to 103 without
                        // changing this screen's return state.
                        MainCanvas.loginReturnState = 103;
                        LotteryScreen.setState(this.owner, (byte) 14);
                    } else if (LotteryScreen.getErrorCode(this.owner).equals("000047")) {
                        LotteryScreen.setMessageText(this.owner, "记录为空");
                        LotteryScreen.setReturnState(this.owner, (byte) 1);
                        LotteryScreen.setState(this.owner, (byte) 14);
                    } else {
                        LotteryScreen.setMessageText(this.owner, "查询失败");
                        LotteryScreen.setReturnState(this.owner, (byte) 1);
                        LotteryScreen.setState(this.owner, (byte) 14);
                    }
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
