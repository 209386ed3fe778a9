package unnamed;

/**
 * Sends payload over a ConnectionClient; failures are swallowed and payload is always cleared
 * afterwards.
 */
public final class SessionTask implements Runnable {
    String payload = null;

    public final void run() {
        try {
            ConnectionClient con = new ConnectionClient();
            con.request(this.payload, true);
            Thread.currentThread().sleep(100L);
            con.send(con.request(this.payload, false));

            // Only sends the session header once a non-empty pending cookie has been set.
            if ((ConnectionClient.pendingCookie != null) && (ConnectionClient.pendingCookie.length() > 0))
                con.send(ConnectionClient.sessionHeader);
        }
        catch (Exception ignored)
        {
        }

        this.payload = null;
    }
}
