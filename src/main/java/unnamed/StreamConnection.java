package unnamed;

/**
 * Combines InputConnection and OutputConnection; it declares nothing of its own.
 */
public interface StreamConnection extends InputConnection, OutputConnection
{
}
