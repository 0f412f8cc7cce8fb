package unnamed;

/**
 * Base of Placeholder; it declares nothing of its own.
 */
public abstract class BaseItem {
}
