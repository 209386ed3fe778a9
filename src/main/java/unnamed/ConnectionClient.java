package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.iApp;

/**
 * The HTTP link to the lottery server, whose address the JAD names in Lottery-Server. A request
 * is the server address with the data as its query; the reply text is returned as it came.
 */
public final class ConnectionClient {
    /** The cookie the server set on the last reply; it goes back with every later request. */
    static String sessionCookie = null;
    /** The request that carried the last cookie, to be sent again with it. */
    static String cookieUrl = null;
    /** The Location the last reply pointed on to, as the server wrote it. */
    String location = null;
    /** location as a full address. */
    String locationUrl = null;

    /** The address that carries data (already encoded) to the server. */
    String prepare(String data) {
        return iApp.instance.getAppProperty("Lottery-Server") + "?" + data;
    }

    /** As prepare; first is not used. */
    String request(String data, boolean first) {
        return prepare(data);
    }

    /** Sends one request and returns the reply text. */
    String send(String url) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            // The cookie is static, so every ConnectionClient sends the one the last reply set.
            // Nothing is sent before the first Set-Cookie.
            if (sessionCookie != null) {
                connection.setRequestProperty("Cookie", sessionCookie);
            }
            // Asking for the response code sends the request. The headers below can only be read
            // after it has gone.
            connection.getResponseCode();
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) {
                sessionCookie = cookie;
                cookieUrl = url;
            }
            location = connection.getHeaderField("Location");
            if (location != null) {
                locationUrl = location.startsWith("/") ? url.substring(0, url.indexOf('/', 8)) + location : location;
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            // Reading stops when read returns -1 at the end of the stream, or when it returns 0.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The reply is always decoded as UTF-8, whatever charset the headers name.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            connection.close();
        }
    }
}
