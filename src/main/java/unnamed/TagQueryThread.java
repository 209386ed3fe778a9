/*
 * Runs a background pass that requests tagged detail records and then routes the owning
 * LotteryScreen by the reply's error code. The request sends the phone number, the screen's start
 * and end dates, the session and the current tab index. Parsing uses the same object-then-array
 * fallback as the other query workers. This reply, however, is matched against the four-digit
 * codes 0000 for success and 0047 for empty. Success also sets return state 6, which decides how a
 * later empty reply is handled.
 */
package unnamed;

final class TagQueryThread extends Thread {
    private final LotteryScreen owner;

    TagQueryThread(LotteryScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        while (LotteryScreen.isWorkerRunning(this.owner)) {
            try {
                System.out.println("标签 ： " + LotteryScreen.getTabIndex(this.owner));
                // The tab index is sent as its decimal string, so tab 2 is sent as "2".
                LotteryScreen.setDataText(this.owner, ApiRequest.queryTaggedDetails(MainCanvas.phoneNumber, LotteryScreen.getStartDate(this.owner), LotteryScreen.getEndDate(this.owner), MainCanvas.userSession, Integer.toString(LotteryScreen.getTabIndex(this.owner))));
                System.out.println("re明细 == " + LotteryScreen.getDataText(this.owner));

                try {
                    JsonResponse response = new JsonResponse(LotteryScreen.getDataText(this.owner));
                    LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                } catch (Exception e) {
                    // Not a single object: read the error code from the first array element
                    LotteryScreen.setRecords(this.owner, new JsonArray(LotteryScreen.getDataText(this.owner)));
                    JsonResponse response = LotteryScreen.getRecords(this.owner).get(0);
                    LotteryScreen.setErrorCode(this.owner, response.getString("error_code"));
                }

                if (LotteryScreen.getErrorCode(this.owner).equals("0000")) {
                    LotteryScreen.setReturnState(this.owner, (byte) 6);
                    LotteryScreen.setState(this.owner, LotteryScreen.getTaskType(this.owner));
                } else if (LotteryScreen.getErrorCode(this.owner).equals("070002")) {
                    LotteryScreen.setMessageText(this.owner, "请登录！");
                    MainCanvas.loginReturnState = 103;
                    LotteryScreen.setState(this.owner, (byte) 14);
                } else if (LotteryScreen.getErrorCode(this.owner).equals("0047")) {
                    // Return state 6 is what a success in this worker leaves behind. In that case,
                    // an empty reply marks the tab empty and re-applies state through
                    // setStateValue and then setState, instead of showing the empty-record
                    // message.
                    if (LotteryScreen.getReturnState(this.owner) == 6) {
                        LotteryScreen.markTabEmpty(this.owner, true);
                        LotteryScreen.setStateValue(this.owner, LotteryScreen.getReturnState(this.owner));
                        LotteryScreen.setState(this.owner, LotteryScreen.getState(this.owner));
                    } else {
                        LotteryScreen.setMessageText(this.owner, "记录为空");
                        // Empty and unmatched replies set return state 5, unlike the
                        // network-failure branch, which sets return state 1.
                        LotteryScreen.setReturnState(this.owner, (byte) 5);
                        LotteryScreen.setState(this.owner, (byte) 14);
                    }
                } else {
                    LotteryScreen.setMessageText(this.owner, "链接失败");
                    LotteryScreen.setReturnState(this.owner, (byte) 5);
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
