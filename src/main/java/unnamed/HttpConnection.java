/*
 * A content connection that can also report the HTTP response status code.
 */
package unnamed;

import java.io.IOException;

public interface HttpConnection extends ContentConnection {
    public abstract int getResponseCode() throws IOException;
}
