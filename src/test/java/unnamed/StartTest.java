package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    /** The MIDlet starts, passes the version check and reaches the home grid with the server's ticker text. */
    @Test
    public void startsOnTheHomeGridWithTheServersNews() throws Exception {
        App.start();
        assertEquals(1, MainCanvas.screenId);
        assertEquals(new JsonResponse(ApiRequest.fetchNews()).getString("news"), MainCanvas.tickerText);
        App.paint();
    }
}
