package unnamed;

/**
 * A failure of the record storage that PreferenceStore reads and writes.
 */
public class StorageException extends Exception {
}
