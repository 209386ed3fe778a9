/*
 * Fetches the news text once in the background and stores it as the ticker text; the wait flag is
 * cleared only on success, because an exception is just printed.
 */
package unnamed;

final class NewsThread extends Thread {

	private final MainCanvas canvas;

	NewsThread(MainCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		try {
            MainCanvas.setReply(canvas, ApiRequest.fetchNews());
            System.out.println("re == " + MainCanvas.getReply(canvas));
            final JsonResponse news = new JsonResponse(MainCanvas.getReply(canvas));
            MainCanvas.tickerText = news.getString("news");
            MainCanvas.clearWaitFlag(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
