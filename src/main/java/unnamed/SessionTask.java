/*
 * Sends payload through a new ConnectionClient: a request with true, a 100 ms pause, then the
 * result of a second request with false. It sends cookieUrl once a session cookie exists, ignores
 * errors and clears payload.
 */
package unnamed;

public final class SessionTask implements Runnable {
    String payload = null;

    public final void run() {
        try {
            ConnectionClient connection = new ConnectionClient();
            connection.request(this.payload, true);
            Thread.sleep(100L);
            connection.send(connection.request(this.payload, false));

            // Only sends cookieUrl again once a non-empty session cookie has been set.
            if ((ConnectionClient.sessionCookie != null) && (ConnectionClient.sessionCookie.length() > 0))
                connection.send(ConnectionClient.cookieUrl);
        }
        catch (Exception ignored)
        {
        }

        this.payload = null;
    }
}
