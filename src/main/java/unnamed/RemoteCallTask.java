package unnamed;

public final class RemoteCallTask implements Runnable {

    String httpData = null;

    public final void run() {
        try {
            ConnectionClient connection = new ConnectionClient();
            connection.send(connection.prepare(httpData));
            if (connection.location != null && connection.location.length() > 0) {
                // A non-empty location after the first send triggers a second send, to
                // locationUrl.
                connection.send(connection.locationUrl);
            }
        } catch (Exception ex) {
            // exception chưa xử lí
        }
        // Cleared even on failure, so each payload is sent at most once.
        httpData = null;
    }

}
