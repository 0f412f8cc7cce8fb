package unnamed;

/**
 * Base of OutputConnection; no caller needs a member.
 */
public interface OutputConnectionBase {
}
