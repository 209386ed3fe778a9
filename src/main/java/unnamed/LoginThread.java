/*
 * Logs in with the stored phone number and password on a background thread and reports the result
 * through MainCanvas's static dialog fields. Every path ends with switchState(10). The wait flag
 * is cleared after the request returns, or in the catch, so one login is made per set flag.
 */
package unnamed;

final class LoginThread extends Thread {

	private final MainCanvas canvas;

	LoginThread(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		
		while (MainCanvas.isWaitFlagSet()) {
				try {
					MainCanvas.setReply(canvas, ApiRequest.login(MainCanvas.phoneNumber, MainCanvas.getPassword(canvas)));
					MainCanvas.clearWaitFlag(false);
					final JsonResponse entry = new JsonResponse(MainCanvas.getReply(canvas));
					MainCanvas.setErrorCode(canvas, entry.getString("error_code"));
					if (MainCanvas.getErrorCode(canvas).equals("0000")) {

				        MainCanvas.userSession = entry.getString("sessionid");
						MainCanvas.dialogMessage = "用户登录成功！";
						MainCanvas.saveState = 1;
						// On success, the saved return state becomes the state to load next and is
						// then reset to 0, so a later login does not reuse it; saveState is 1 here
						// and 2 on every failure.
						MainCanvas.loadState = MainCanvas.loginReturnState;
						MainCanvas.loginReturnState = 0;
						canvas.leftButtonImage = null;

						canvas.switchState(10);

					} else if (MainCanvas.getErrorCode(canvas).equals("070002")) {
						MainCanvas.dialogMessage = "密码错误！";
						MainCanvas.saveState = 2;
						canvas.switchState(10);
					} else if (MainCanvas.getErrorCode(canvas).equals("4444")) {
						MainCanvas.dialogMessage = "系统结算，请稍侯";
						MainCanvas.saveState = 2;
						canvas.switchState(10);
					} else {
						MainCanvas.dialogMessage = "登录失败！";
						MainCanvas.saveState = 2;
						canvas.switchState(10);
					}

				} catch (Exception e) {
					MainCanvas.clearWaitFlag(false);
					MainCanvas.dialogMessage = "连网失败！";
					MainCanvas.saveState = 2;
					canvas.switchState(10);
				}
		}
	}

}
