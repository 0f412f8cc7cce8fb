package unnamed;

/**
 * What NetworkConnector.openConnection returns; no caller needs a member.
 */
public interface Connection {
}
