package unnamed;

public final class RemoteCallTask implements Runnable {

    String httpData = null;

    public final void run() {
        try {
            ConnectionClient connection = new ConnectionClient();
            connection.send(connection.prepare(httpData));
            if (connection.pendingUrl != null && connection.pendingUrl.length() > 0) {
                // A non-empty pendingUrl after the first send triggers a second send, to
                // fallbackUrl.
                connection.send(connection.fallbackUrl);
            }
        } catch (Exception ex) {
            // exception chưa xử lí
        }
        // Cleared even on failure, so each payload is sent at most once.
        httpData = null;
    }

}
