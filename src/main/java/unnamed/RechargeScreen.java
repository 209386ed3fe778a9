package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen 100 (账户充值). SKELETON: to be written.
 */
final class RechargeScreen {
    MainCanvas canvas;
    boolean busy = false;
    boolean bankMode = false;
    byte returnState = 1;
    String pendingText;
    String statusText;
    String message;
    String channelCode = "";
    String amount = "";
    String cardNumber = "";
    String cardPassword = "";
    String productCode = "";
    String orderDetail = "";

    RechargeScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    void loadImages() {
    }

    void update() {
    }

    void paint(Graphics g) {
    }

    void setStateOf(byte state) {
    }
}
