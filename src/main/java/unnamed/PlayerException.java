package unnamed;

/**
 * Thrown by the players when a playback call fails.
 */
public class PlayerException extends Exception {

    public PlayerException(String message) {
        super(message);
    }
}
