package unnamed;

/**
 * Fetches the news ticker text once.
 */
final class NewsThread extends Thread {

	private final MainCanvas state;

	NewsThread(MainCanvas state) {
		this.state = state;
	}

	public final void run() {
		try {
            MainCanvas.setReply(state, ApiRequest.fetchNews());
            System.out.println("re == " + MainCanvas.getReply(state));
            final JsonResponse news = new JsonResponse(MainCanvas.getReply(state));
            MainCanvas.tickerText = news.getString("news");
            // The wait flag is cleared only on success; after an error it stays set.
            MainCanvas.clearWaitFlag(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
