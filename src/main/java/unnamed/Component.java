package unnamed;

/**
 * A screen that is not a ScreenView; Toggleable adds show and hide.
 */
public abstract class Component extends Screen {
}
