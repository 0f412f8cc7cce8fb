package unnamed;

import java.io.IOException;

/**
 * Thrown by placeholders such as NetworkConnector.
 */
public class NotImplementedException extends IOException {

    public NotImplementedException(String message) {
        super(message);
    }
}
