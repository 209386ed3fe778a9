/*
 * Fetches the current issue number and deadline for a DoubleBallScreen in one request and stores
 * them only when the error code is "0000"; an exception is just printed, so the screen keeps its
 * earlier values.
 */
package unnamed;

final class BatchQueryThread2 extends Thread {

	private final DoubleBallScreen screen;

	BatchQueryThread2(DoubleBallScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		try {
			DoubleBallScreen.setQueryResult(screen, ApiRequest.queryBatch("F47104"));
			System.out.println("re == " + DoubleBallScreen.getQueryResult(screen));
			final JsonResponse reply = new JsonResponse(DoubleBallScreen.getQueryResult(screen));

			DoubleBallScreen.setQueryErrorCode(screen, reply.getString("error_code"));
			if (DoubleBallScreen.getQueryErrorCode(screen).equals("0000")) {
				DoubleBallScreen.setIssueNo(screen, reply.getString("batchCode"));
				String endTime = reply.getString("end_time");
				// For an end time shaped like yyyy-MM-dd HH:mm:ss this keeps the HH:mm part; a
				// shorter string throws and is caught below.
				DoubleBallScreen.setDeadline(screen, endTime.substring(11, 16));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
