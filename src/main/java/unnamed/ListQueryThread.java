/*
 * Runs a background pass that picks one of two list requests by the screen's gift choice: 0 calls
 * queryPrimaryList and 1 calls querySecondaryList. It stores the raw reply on the owning
 * LotteryScreen and routes the screen by the reply's error code. Both branches share one flow. A
 * null reply is shown as an empty-record message. Otherwise the error code is read from a JSON
 * object, or from element 0 of a JSON array, and that code picks the next state. Success enters
 * the screen's task type, while every other code and any exception enters state 14 with a message.
 */
package unnamed;

/**
 * Worker that loads the sent or the received gift list, by the screen's gift choice, and routes
 * the screen by the reply code.
 */
final class ListQueryThread extends Thread {
    /**
     * This is the screen whose fields this worker reads and writes through LotteryScreen's static
     * accessors. It is set once in the constructor.
     */
    private final LotteryScreen owner;

    ListQueryThread(LotteryScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // Each pass ends with clearWorkerRunning(owner, false), so the loop repeats only while
        // isWorkerRunning still reports true after that call.
        while (LotteryScreen.isWorkerRunning(this.owner)) {
            try {
                // Only choices 0 and 1 issue a request; any other makes a pass with no request
                // and no state change.
                if (LotteryScreen.getGiftChoice(this.owner) == 0) {
                    LotteryScreen.setDataText(this.owner, ApiRequest.queryPrimaryList(MainCanvas.userSession));
                    // A null reply is handled like the empty-record code 000047: it gets the
                    // message, return state 1 and state 14, and no parsing is attempted.
                    if (LotteryScreen.getDataText(this.owner) == null) {
                        LotteryScreen.setMessageText(this.owner, "记录为空");
                        LotteryScreen.setReturnState(this.owner, (byte) 1);
                        LotteryScreen.setState(this.owner, (byte) 14);
                    } else {
                        System.out.println("re=" + LotteryScreen.getDataText(this.owner));

                        try {
                            JsonResponse response = new JsonResponse(LotteryScreen.getDataText(this.owner));
                            LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                        } catch (Exception e) {
                            // Not a single object: read the error code from the first array element
                            LotteryScreen.setRecords(this.owner, null);
                            // Records were set to null just before this, so if the array parse
                            // throws they stay null rather than keeping the previous list. The
                            // exception then reaches the outer catch and is shown as a network
                            // failure.
                            LotteryScreen.setRecords(this.owner, new JsonArray(LotteryScreen.getDataText(this.owner)));
                            // Only element 0 is read for the error code, and the whole array,
                            // including element 0, stays in the records.
                            JsonResponse response = LotteryScreen.getRecords(this.owner).get(0);
                            LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                        }

                        if (LotteryScreen.getErrorCode(this.owner).equals("000000")) {
                            LotteryScreen.setState(this.owner, LotteryScreen.getTaskType(this.owner));
                        } else if (LotteryScreen.getErrorCode(this.owner).equals("070002")) {
                            LotteryScreen.setMessageText(this.owner, "请登录！");
                            // A login-required reply sets the canvas login return state to 103
                            // and, unlike the other failures here, leaves the screen's return
                            // state untouched.
                            MainCanvas.loginReturnState = 103;
                            LotteryScreen.setState(this.owner, (byte) 14);
                        } else if (LotteryScreen.getErrorCode(this.owner).equals("000047")) {
                            LotteryScreen.setMessageText(this.owner, "记录为空");
                            LotteryScreen.setReturnState(this.owner, (byte) 1);
                            LotteryScreen.setState(this.owner, (byte) 14);
                        } else {
                            // Any code not matched above, such as an unknown code or an empty
                            // string, shows the query-failure message with return state 1.
                            LotteryScreen.setMessageText(this.owner, "查询失败");
                            LotteryScreen.setReturnState(this.owner, (byte) 1);
                            LotteryScreen.setState(this.owner, (byte) 14);
                        }
                    }
                } else if (LotteryScreen.getGiftChoice(this.owner) == 1) {
                    // The second list uses the same null check, parsing fallback and code routing
                    // as choice 0. Only the request method differs.
                    LotteryScreen.setDataText(this.owner, ApiRequest.querySecondaryList(MainCanvas.userSession));
                    if (LotteryScreen.getDataText(this.owner) == null) {

                        LotteryScreen.setMessageText(this.owner, "记录为空");
                        LotteryScreen.setReturnState(this.owner, (byte) 1);
                        LotteryScreen.setState(this.owner, (byte) 14);

                    } else {
                        System.out.println("re=" + LotteryScreen.getDataText(this.owner));

                        try {
                            JsonResponse response = new JsonResponse(LotteryScreen.getDataText(this.owner));
                            LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                        } catch (Exception e) {
                            // Not a single object: read the error code from the first array element
                            LotteryScreen.setRecords(this.owner, null);
                            // As in the first branch, a failed array parse leaves the records null
                            // and falls through to the outer catch.
                            LotteryScreen.setRecords(this.owner, new JsonArray(LotteryScreen.getDataText(this.owner)));
                            JsonResponse response = LotteryScreen.getRecords(this.owner).get(0);
                            LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                        }

                        if (LotteryScreen.getErrorCode(this.owner).equals("000000")) {
                            LotteryScreen.setState(this.owner, LotteryScreen.getTaskType(this.owner));
                        } else if (LotteryScreen.getErrorCode(this.owner).equals("070002")) {
                            LotteryScreen.setMessageText(this.owner, "请登录！");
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
                }
            } catch (Exception e) {
                // Any exception from the request or from both parse attempts lands here and shows
                // the network-failure message with return state 1.
                e.printStackTrace();
                LotteryScreen.setMessageText(this.owner, "连网失败！");
                LotteryScreen.setReturnState(this.owner, (byte) 1);
                LotteryScreen.setState(this.owner, (byte) 14);
            }
            LotteryScreen.clearWorkerRunning(this.owner, false);
        }
    }
}
