package unnamed;

/**
 * Declares nothing of its own, and all members come from aq.
 */
public interface GameCallback extends aq {
}
