package unnamed;

/**
 * Base of GameCallback; no caller needs a member.
 */
public interface aq {
}
