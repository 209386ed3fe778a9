/*
 * Registers the stored phone number, password and ID number on a background thread and reports the
 * result through MainCanvas's static dialog fields. Every path ends with switchState(10). The wait
 * flag is cleared after the request returns, or in the catch, so one attempt is made per set flag.
 */
package unnamed;

final class RegisterThread extends Thread {

	private final MainCanvas canvas;

	RegisterThread(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		
		while (MainCanvas.isWaitFlagSet()) {
				try {
					MainCanvas.setReply(canvas, ApiRequest.register(MainCanvas.phoneNumber, MainCanvas.getPassword(canvas), MainCanvas.getIdNumber(canvas)));
					MainCanvas.clearWaitFlag(false);
					final JsonResponse entry = new JsonResponse(MainCanvas.getReply(canvas));
					MainCanvas.setErrorCode(canvas, entry.getString("error_code"));
					if (MainCanvas.getErrorCode(canvas).equals("0000")) {
						MainCanvas.dialogMessage = "用户注册成功！";
						MainCanvas.registerType = 2;
						// Success sets saveState to 12 and clears both the login-return and load
						// states, so no earlier return target outlasts registration.
						MainCanvas.saveState = 12;
						MainCanvas.loginReturnState = 0;
						MainCanvas.loadState = 0;

						canvas.switchState(10);

					} else if (MainCanvas.getErrorCode(canvas).equals("0013")) {
						MainCanvas.dialogMessage = "用户已注册！";
						MainCanvas.saveState = 2;
						// registerType becomes 0 only for an already registered number; the "4444"
						// and "000012" failures set 2, and the generic and exception paths leave
						// it unchanged.
						MainCanvas.registerType = 0;
						canvas.switchState(10);
					} else if (MainCanvas.getErrorCode(canvas).equals("4444")) {
						MainCanvas.dialogMessage = "系统结算，请稍侯";
						MainCanvas.saveState = 2;
						MainCanvas.registerType = 2;
						canvas.switchState(10);
					} else if (MainCanvas.getErrorCode(canvas).equals("000012")) {
						MainCanvas.dialogMessage = "该号被暂停请联系客服";
						MainCanvas.saveState = 2;
						MainCanvas.registerType = 2;
						canvas.switchState(10);
					} else {
						MainCanvas.dialogMessage = "注册失败！";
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
