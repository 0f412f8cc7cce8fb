/*
 * Wraps a URL's HttpURLConnection in an anonymous HttpConnection, and each method delegates to
 * that connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * Factory for {@link Connection} objects: opens an http URL as an {@link HttpConnection}.
 * </p>
 */
public final class NetworkConnector {

    public static Connection openConnection(final String url) throws IOException {
        // The cast fails for non-HTTP URLs, and the request is sent only when the response code or
        // stream is first read.
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return new HttpConnection() {
            public int getResponseCode() throws IOException {
                return connection.getResponseCode();
            }

            public long getLength() {
                // Returns -1 when the length is unknown.
                return connection.getContentLengthLong();
            }

            public InputStream openStream() throws IOException {
                return connection.getInputStream();
            }
        };
    }
}
