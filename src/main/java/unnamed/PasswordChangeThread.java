/*
 * Changes the user's password on a background thread for a LotteryScreen, sending the phone number
 * and session from MainCanvas with the old and new passwords held by the screen. The reply's
 * error_code selects a message and return state, each outcome moves the screen to state 14, and
 * the worker flag is cleared afterwards.
 */
package unnamed;

final class PasswordChangeThread extends Thread {

    PasswordChangeThread(LotteryScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // The flag is cleared at the end of the loop body, so a single pass runs unless it is set
        // again meanwhile.
        while (LotteryScreen.isWorkerRunning(screen)) {
            try {
                LotteryScreen.setDataText(screen, ApiRequest.changePassword(MainCanvas.phoneNumber, LotteryScreen.getOldPassword(screen), LotteryScreen.getNewPassword(screen), MainCanvas.userSession));
                // A null reply changes neither message nor state; only the worker flag is cleared.
                if (LotteryScreen.getDataText(screen) != null) {
                    System.out.println("re=" + LotteryScreen.getDataText(screen));
                    try {
                        JsonResponse response = new JsonResponse(LotteryScreen.getDataText(screen));
                        LotteryScreen.setErrorCode(screen, response.getString("error_code"));
                    } catch (Exception e) {
                        LotteryScreen.setRecords(screen, new JsonArray(LotteryScreen.getDataText(screen)));
                        JsonResponse response = LotteryScreen.getRecords(screen).get(0);
                        LotteryScreen.setErrorCode(screen, response.getString("error_code"));
                    }
                    if (LotteryScreen.getErrorCode(screen).equals("0000")) {
                        LotteryScreen.setMessageText(screen, "\u5bc6\u7801\u4FEE\u6539\u6210\u529F\uFF01");
                        LotteryScreen.setReturnState(screen, (byte) 1);
                        screen.setState((byte) 14);
                    } else if (LotteryScreen.getErrorCode(screen).equals("070002")) {
                        LotteryScreen.setMessageText(screen, "\u8BF7\u767B\u5F55\uFF01");
                        MainCanvas.loginReturnState = 103;
                        screen.setState((byte) 14);
                    } else if (LotteryScreen.getErrorCode(screen).equals("0015")) {
                        LotteryScreen.setMessageText(screen, "\u539F\u5BC6\u7801\u9519\u8BEF");
                        LotteryScreen.setReturnState(screen, (byte) 10);
                        screen.setState((byte) 14);
                    } else {
                        LotteryScreen.setMessageText(screen, "\u64CD\u4F5C\u5931\u8D25");
                        LotteryScreen.setReturnState(screen, (byte) 1);
                        screen.setState((byte) 14);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LotteryScreen.setMessageText(screen, "\u8FDE\u7F51\u5931\u8D25\uFF01");
                LotteryScreen.setReturnState(screen, (byte) 1);
                screen.setState((byte) 14);
            }
            LotteryScreen.clearWorkerRunning(screen, false);
        }
    }

    private final LotteryScreen screen;
}
