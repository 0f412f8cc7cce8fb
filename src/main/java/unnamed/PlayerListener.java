package unnamed;

/**
 * Listener type of BasePlayer's listener list; notifyListeners makes no callback yet, so it
 * declares nothing.
 */
public interface PlayerListener {
}
