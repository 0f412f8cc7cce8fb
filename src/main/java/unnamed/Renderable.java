package unnamed;

/**
 * Combines DataSource and GameCallback; it declares nothing of its own.
 */
public interface Renderable extends DataSource, GameCallback
{
}
