/*
 * Places one bet for a LuckyNumberScreen on a worker thread. It reads the ticket code, issue count
 * and amount from the screen and writes the reply, error code and a user message back to it. The
 * error code picks the message. Most outcomes set returnState to 1 and clear selectedOption, while
 * the login-required code instead sets MainCanvas.loginReturnState to 101. Each outcome, including
 * a thrown exception, calls enterErrorState with 9, and nothing runs unless workerRunning is true
 * at start.
 */
package unnamed;

final class BetThread extends Thread {
    BetThread(LuckyNumberScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Every path below clears workerRunning, so the loop body runs once per start; the loop only
        // repeats if another thread sets workerRunning again mid-request.
        while (this.screen.workerRunning) {
        try
        {
            System.out.println(" bettingCode = " + this.screen.ticketCode);
            // The raw reply is kept in replyText and the parsed error code in errorCode, so both stay on
            // the screen after the thread ends.
            this.screen.replyText = ApiRequest.placeBet(this.screen.ticketCode, Integer.toString(this.screen.issueCount), this.screen.amount, "Y", MainCanvas.userSession);

            JsonResponse responseParser = new JsonResponse(this.screen.replyText);
            this.screen.errorCode = responseParser.get("error_code");

            System.out.println("re=" + this.screen.replyText);
            // Codes are compared as exact strings, so the ended-issue case lists both 1007 and its
            // zero-padded form 001007.
            if (this.screen.errorCode.equals("000000"))
            {
                this.screen.message = "投注成功";
                this.screen.returnState = 1;
                this.screen.selectedOption = -1;
                LuckyNumberScreen.enterErrorState(this.screen, (byte) 9);
            }
            else if (this.screen.errorCode.equals("070002"))
            {
                this.screen.message = "请登录！";
                // A login-required reply leaves returnState and selectedOption as they were and
                // records 101 as the state to resume after login.
                MainCanvas.loginReturnState = 101;
                LuckyNumberScreen.enterErrorState(this.screen, (byte) 9);
            }
            else if ((this.screen.errorCode.equals("1007")) || (this.screen.errorCode.equals("001007")))
            {
                this.screen.message = "该期已结束";
                this.screen.returnState = 1;
                this.screen.selectedOption = -1;
                LuckyNumberScreen.enterErrorState(this.screen, (byte) 9);
            }
            else if (this.screen.errorCode.equals("040006"))
            {
                this.screen.message = "余额不足";
                this.screen.returnState = 1;
                this.screen.selectedOption = -1;
                LuckyNumberScreen.enterErrorState(this.screen, (byte) 9);
            }
            else if (this.screen.errorCode.equals("4444"))
            {
                this.screen.message = "系统结算，请稍侯";
                this.screen.returnState = 1;
                this.screen.selectedOption = -1;
                LuckyNumberScreen.enterErrorState(this.screen, (byte) 9);
            }
            else
            {
                this.screen.message = "链接失败";
                this.screen.returnState = 1;
                this.screen.selectedOption = -1;
                LuckyNumberScreen.enterErrorState(this.screen, (byte) 9);
            }
            this.screen.workerRunning = false;
        } catch (Exception e) {
            // Unlike the error-code branches, this path does not reset selectedOption.
            e.printStackTrace();
            this.screen.message = "连网失败！";
            this.screen.returnState = 1;
            LuckyNumberScreen.enterErrorState(this.screen, (byte) 9);
          }

          this.screen.workerRunning = false;
        }
    }

    private final LuckyNumberScreen screen;
}
