package unnamed;

/**
 * Base of Sprite; it declares nothing of its own.
 */
public abstract class SpriteBase {
}
