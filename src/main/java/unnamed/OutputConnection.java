package unnamed;

/**
 * Declares nothing of its own, and all members come from OutputConnectionBase.
 */
public interface OutputConnection extends OutputConnectionBase {
}
