/*
 * Sends a card payment request for a RechargeScreen on a background thread, reading the phone
 * number and session from MainCanvas and the channel, amount, card, bank and detail from the
 * screen. The reply's error_code picks a message and return state, then every path moves the
 * screen to state 2 and clears busy.
 */
package unnamed;

final class CardBindThread extends Thread {

    CardBindThread(RechargeScreen rechargeScreen) {
        this.screen = rechargeScreen;
    }

    public final void run() {
        // busy is cleared at the end of each pass, so the body runs once per start unless busy is
        // set true again before that line.
        while (screen.busy) {
            try {
                // The amount fills two argument slots and an empty string fills another; the raw
                // reply is kept in screen.reply for parsing and logging.
                screen.reply = ApiRequest.payRequest("C", MainCanvas.phoneNumber, screen.channelCode, screen.amount, screen.amount, screen.cardNumber, "", screen.bankId, screen.orderDetail, MainCanvas.userSession);
                System.out.println("strCardType DNA= " + screen.channelCode);
                System.out.println("strCardType DNA= " + screen.channelCode);
                System.out.println("strAmount DNA= " + screen.amount);
                System.out.println("strAccount DNA= " + screen.cardNumber);
                System.out.println("strBankId DNA= " + screen.bankId);
                System.out.println("strExpand DNA= " + screen.orderDetail);
                System.out.println("strExpand === " + screen.orderDetail);
                JsonResponse re = new JsonResponse(screen.reply);
                screen.errorCode = re.getString("error_code");
                System.out.println("re=" + screen.reply);
                if (screen.errorCode.equals("00A3")) {
                    screen.message = "\u8BF7\u6C42\u5DF2\u63D0\u4EA4\uFF01";
                    screen.returnState = 7;
                    screen.setStateOf((byte) 2);
                } else if (screen.errorCode.equals("T437") || screen.errorCode.equals("T438")) {
                    screen.message = "\u8BF7\u63D0\u4EA4\u8BE6\u7EC6\u4FE1\u606F";
                    screen.returnState = 7;
                    screen.bankMode = true;
                    screen.setStateOf((byte) 2);
                } else if (screen.errorCode.equals("T404")) {
                    screen.message = "\u6682\u4E0D\u652F\u6301\u7684\u5361\u53F7";
                    screen.returnState = 7;
                    screen.setStateOf((byte) 2);
                } else if (screen.errorCode.equals("000019")) {
                    screen.message = "\u94F6\u884C\u5361\u7ED1\u5B9A\u4E0D\u4E00\u81F4";
                    screen.returnState = 7;
                    screen.setStateOf((byte) 2);
                } else if (screen.errorCode.equals("070002")) {
                    screen.message = "\u8BF7\u767B\u5F55\uFF01";
                    MainCanvas.loginReturnState = 100;
                    screen.setStateOf((byte) 2);
                } else {
                    screen.message = "\u94fe\u63a5\u5931\u8d25";
                    screen.returnState = 1;
                    screen.setStateOf((byte) 2);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                screen.message = "\u8FDE\u7F51\u5931\u8D25\uFF01";
                screen.returnState = 1;
                screen.setStateOf((byte) 2);
            }
            screen.busy = false;
        }
    }

    private final RechargeScreen screen;
}
