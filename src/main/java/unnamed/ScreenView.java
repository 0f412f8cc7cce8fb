/*
 * Base screen whose lifecycle, key and touch hooks do nothing until a subclass overrides them. Its
 * static methods query or close the view and activity that DisplayContext provides.
 */
package unnamed;

import android.util.AndroidRuntimeException;
import android.view.View;

public abstract class ScreenView extends Screen
{
    public void onStop()
    {
    }
    
    public void onPause()
    {
    }
    
    public void onResume()
    {
    }
    
    public void onKeyDown(int keyCode)
    {
    }
    
    public void onKeyUp(int keyCode)
    {
    }
    
    public void onTouchDown(int x, int y)
    {
    }
    
    public void onTouchMove(int x, int y)
    {
    }
    
    public void onTouchUp(int x, int y)
    {
    }
    
    /**
     * Also false when width or height is 0, even if the view reports itself shown.
     */
    public static boolean isShown()
    {
        View view = DisplayContext.getView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }
    
    public static int getHeight()
    {
        return DisplayContext.getView().getHeight();
    }
    
    public static int getWidth()
    {
        return DisplayContext.getView().getWidth();
    }
    
    /**
     * Calls the activity's Z only when force is true, and ignores any AndroidRuntimeException it
     * raises.
     */
    public static void closeActivity(boolean force)
    {
        if(force)
            try
            {
                DisplayContext.getActivity().Z();
            }
            catch (AndroidRuntimeException e)
            {
                // errors raised by the activity are ignored
                return;
            }
        return;
    }
}
