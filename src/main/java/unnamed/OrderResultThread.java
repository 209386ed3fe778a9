package unnamed;

/**
 * Fetches the order result for the screen's game code and moves the screen to state 3 on success
 * or state 5 with a hint otherwise.
 */
final class OrderResultThread extends Thread {

	private final LotteryDrawScreen task;

	OrderResultThread(LotteryDrawScreen task) {
		this.task = task;
	}

	public final void run() {
		
		while (task.loading) {
			try {
				task.reply = ApiRequest.queryOrder(task.gameCode);
				System.out.println("re == " + task.reply);
				try {
					JsonResponse order = new JsonResponse(task.reply);
					task.errorCode = order.getString("error_code");
				} catch (Exception e) {
					// the reply may be an array; take the error code from its first entry
					task.resultArray = new JsonArray(task.reply);
					JsonResponse obj = task.resultArray.get(0);
					task.errorCode = obj.getString("error_code");
				}
				if (task.errorCode.equals("000000")) {
					task.setState((byte) 3);
					
				} else if (task.errorCode.equals("070002")) {
					task.hint = "请登录！";
					// Keeps the current state in returnState so the screen can return there after
					// login; the other failures use 1.
					task.returnState = task.state;
					MainCanvas.loginReturnState = 104;
					task.setState((byte) 5);
				
				} else {
					task.hint = "链接失败";
					task.returnState = 1;
					task.setState((byte) 5);
				}
			} catch (Exception e) {
				e.printStackTrace();
				task.hint = "连网失败！";
				task.returnState = 1;
				task.setState((byte) 5);

			}
			// Clearing loading ends the loop after one pass, whatever the outcome.
			task.loading = false;
        }
	}
}
