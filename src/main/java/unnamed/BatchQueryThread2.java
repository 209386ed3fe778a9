package unnamed;

final class BatchQueryThread2 extends Thread {

	private final DoubleBallScreen batch;

	BatchQueryThread2(DoubleBallScreen batch) {
		this.batch = batch;
	}

	public final void run() {
		try {
			DoubleBallScreen.setTicketText(batch, ApiRequest.queryBatch("F47104"));
			System.out.println("re == " + DoubleBallScreen.getTicketText(batch));
			final JsonResponse entry2 = new JsonResponse(DoubleBallScreen.getTicketText(batch));

			DoubleBallScreen.setTicketCode(batch, entry2.getString("error_code"));
			// This service reports success as "0000", not the six-digit "000000" used elsewhere.
			if (DoubleBallScreen.getTicketCode(batch).equals("0000")) {
				DoubleBallScreen.setIssueNo(batch, entry2.getString("batchCode"));
				String endTime = entry2.getString("end_time");
				// Takes characters 11 to 15 of end_time; for "2024-01-01 20:30:00" that gives
				// "20:30". A shorter value throws, which is only printed.
				DoubleBallScreen.setDeadline(batch, endTime.substring(11, 16));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
