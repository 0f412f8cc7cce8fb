package unnamed;

/**
 * Anything ScreenManager.showScreen can show: a ScreenView or a Toggleable overlay.
 */
public abstract class Screen {
}
