package unnamed;

/**
 * Marks the public MediaPlayerListener constructor; callers pass null.
 */
public final class ConstructorTag {

    private ConstructorTag() {
    }
}
