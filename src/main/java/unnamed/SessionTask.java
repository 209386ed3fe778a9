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
            Thread.sleep(100L);
            con.send(con.request(this.payload, false));

            // Only sends cookieUrl again once a non-empty session cookie has been set.
            if ((ConnectionClient.sessionCookie != null) && (ConnectionClient.sessionCookie.length() > 0))
                con.send(ConnectionClient.cookieUrl);
        }
        catch (Exception ignored)
        {
        }

        this.payload = null;
    }
}
