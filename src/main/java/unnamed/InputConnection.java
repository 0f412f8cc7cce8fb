/*
 * A Connection that can open an InputStream to read its data.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends Connection {

    InputStream openStream() throws IOException;
}
