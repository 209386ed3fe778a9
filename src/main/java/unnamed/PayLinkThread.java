/*
 * Requests a payment link for a RechargeScreen on a background thread. When the reply's error_code
 * is "000000" it switches the screen to state 1 and passes the reply's requrl to the MIDlet's
 * platformRequest. Other codes and exceptions set a message and move the screen to state 2, and
 * busy is cleared after the single pass.
 */
package unnamed;

final class PayLinkThread extends Thread {

    PayLinkThread(RechargeScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        while (screen.busy) {
            try {
                screen.reply = ApiRequest.payRequest("C", MainCanvas.phoneNumber, screen.channelCode, screen.amount, screen.bankId, screen.orderDetail, MainCanvas.userSession);
                System.out.println(" strAccesstype = C");
                System.out.println(" MyGame.login_User = " + MainCanvas.phoneNumber);
                System.out.println(" strCardType = " + screen.channelCode);
                System.out.println(" strAmount = " + screen.amount);
                System.out.println(" strAccesstype = C");
                JsonResponse re = new JsonResponse(screen.reply);
                screen.errorCode = re.getString("error_code");
                if (screen.errorCode.equals("000000")) {
                    // The state changes before platformRequest, so if that call throws, the catch
                    // below then overrides it with state 2.
                    screen.setStateOf((byte) 1);
                    String payUrl = re.getString("requrl");
                    screen.canvas.midlet.platformRequest(payUrl);
                } else if (screen.errorCode.equals("070002")) {
                    screen.message = "\u8bf7\u767b\u5f55\uff01";
                    // loginReturnState 100 is set here in place of the screen's returnState.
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
