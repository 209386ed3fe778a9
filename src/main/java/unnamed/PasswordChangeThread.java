package unnamed;

final class PasswordChangeThread extends Thread {

    PasswordChangeThread(LotteryScreen state) {
        this.screen = state;
    }

    public final void run() {
        // The loop runs once per request, because the worker flag is cleared at the end of every
        // pass.
        while (screen.isWorkerRunning()) {
            try {
                screen.setDataText(ApiRequest.changePassword(MainCanvas.phoneNumber, screen.getOldPassword(), screen.getNewPassword(), MainCanvas.userSession));
                if (screen.getDataText() != null) {
                    System.out.println((new StringBuffer()).append("re=").append(screen.getDataText()).toString());
                    try {
                        // The reply may be a single object or an array. If object parsing fails,
                        // the first element of the array supplies error_code.
                        JsonResponse re = new JsonResponse(screen.getDataText());
                        screen.setResponseText(re.getString("error_code"));
                    } catch (Exception e) {
                        screen.setRecords(new JsonArray(screen.getDataText()));
                        JsonResponse re = screen.getRecords().getResponse(0);
                        screen.setResponseText(re.getString("error_code"));
                    }
                    if (screen.getResponseText().equals("0000")) {
                        screen.setMessageText("\u5bc6\u7801\u4FEE\u6539\u6210\u529F\uFF01");
                        // Every outcome moves to state 14 to show the message, and the return
                        // state decides where the screen goes after it.
                        screen.setReturnState((byte) 1);
                        screen.setState((byte) 14);
                    } else if (screen.getResponseText().equals("070002")) {
                        screen.setMessageText("\u8BF7\u767B\u5F55\uFF01");
                        // On a session error, login follows the message and then returns to state
                        // 103, so no return state is set here.
                        MainCanvas.loginReturnState = 103;
                        screen.setState((byte) 14);
                    } else if (screen.getResponseText().equals("0015")) {
                        screen.setMessageText("\u539F\u5BC6\u7801\u9519\u8BEF");
                        screen.setReturnState((byte) 10);
                        screen.setState((byte) 14);
                    } else {
                        screen.setMessageText("\u64CD\u4F5C\u5931\u8D25");
                        screen.setReturnState((byte) 1);
                        screen.setState((byte) 14);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                screen.setMessageText("\u8FDE\u7F51\u5931\u8D25\uFF01");
                screen.setReturnState((byte) 1);
                screen.setState((byte) 14);
            }
            screen.clearWorkerRunning(false);
        }
    }

    private final LotteryScreen screen;
}
