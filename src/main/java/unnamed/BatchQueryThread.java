/*
 * Fetches the current batch once on its own thread. It sends request "F47103", parses the reply as
 * JSON and stores error_code on the screen, and only when that code is "0000" does it also store
 * batchCode and the deadline.
 */
package unnamed;

final class BatchQueryThread extends Thread {

    BatchQueryThread(LotteryBetScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            // The raw reply stays in the screen's queryResult so that it can be logged and parsed.
            LotteryBetScreen.setQueryResult(screen, ApiRequest.request("F47103"));
            System.out.println("re == " + LotteryBetScreen.getQueryResult(screen));
            JsonResponse reply = new JsonResponse(LotteryBetScreen.getQueryResult(screen));
            LotteryBetScreen.setQueryErrorCode(screen, reply.getString("error_code"));
            if (LotteryBetScreen.getQueryErrorCode(screen).equals("0000")) {
                LotteryBetScreen.setIssueNumber(screen, reply.getString("batchCode"));
                String time = reply.getString("end_time");
                // Keeps characters 11 to 15 of end_time, five in all; a shorter value throws,
                // which the catch below only prints, leaving the deadline as it was.
                LotteryBetScreen.setDeadlineTime(screen, time.substring(11, 16));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private final LotteryBetScreen screen;
}
