/*
 * Null-safe dispatch: each method forwards one lifecycle, key or touch event to the matching hook
 * of the given screen, and does nothing when the screen is null. Callers therefore need not check
 * whether a screen exists.
 */
package unnamed;

public final class ScreenViewHelper
{
    public static void notifyPause(ScreenView screen)
    {
        if (screen != null)
        {
            screen.onPause();
            return;
        }
    }
    
    public static void notifyKeyDown(ScreenView screen, int keyCode)
    {
        if (screen != null)
        {
            screen.onKeyDown(keyCode);
            return;
        }
    }
    
    /**
     * width and height are accepted but not passed on, since onResume takes no arguments.
     */
    public static void notifyResume(ScreenView screen, int width, int height)
    {
        if (screen != null)
        {
            screen.onResume();
            return;
        }
    }
    
    public static void notifyStop(ScreenView screen)
    {
        if (screen != null)
        {
            screen.onStop();
            return;
        }
    }
    
    public static void notifyKeyUp(ScreenView screen, int keyCode)
    {
        if (screen != null)
        {
            screen.onKeyUp(keyCode);
            return;
        }
    }
    
    public static void notifyTouchMove(ScreenView screen, int x, int y)
    {
        if (screen != null)
        {
            screen.onTouchMove(x, y);
            return;
        }
    }
    
    public static void notifyTouchDown(ScreenView screen, int x, int y)
    {
        if (screen != null)
        {
            screen.onTouchDown(x, y);
            return;
        }
    }
    
    /**
     * x and y reach onTouchUp exactly as given; no translation or clamping happens here.
     */
    public static void notifyTouchUp(ScreenView screen, int x, int y)
    {
        if (screen != null)
        {
            screen.onTouchUp(x, y);
            return;
        }
    }
}
