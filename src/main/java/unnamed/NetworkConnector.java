package unnamed;

import java.io.IOException;

/**
 * <p>
 * Placeholder factory for {@link Connection} objects; not implemented and always throws.
 * </p>
 */
public final class NetworkConnector {

    /**
     * Never returns normally. Every caller must handle the thrown exception.
     */
    public static Connection openConnection() throws IOException {
        throw new NotImplementedException("Connector not yet implemented. Use JgCanvasNetwork API instead");
    }
}
