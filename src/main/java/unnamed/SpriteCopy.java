package unnamed;

/**
 * A copy of a sprite that shares its image: Sprite.duplicate makes one.
 */
public final class SpriteCopy extends Sprite {

    public SpriteCopy(Sprite source) {
        source.copyPosition(this);
        source.copyImage(this);
        source.copyRegion(this);
    }
}
