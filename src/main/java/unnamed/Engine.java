package unnamed;

public abstract class Engine
{
    public boolean visible = true;
    /**
     * Static fields are shared by all engines. The constructor resets them, so creating an engine
     * drops the previous engine's touch areas.
     */
    public static TouchArea[] touchAreas;
    public static ItemSelector listener;
    public static Object userData;
    public static int touchAreaCount;
    public int mode = 0;
    public Options settings = new Options();
    
    public static TouchArea getTouchArea(int index)
    {
        // Indexes at or past touchAreaCount give null; the index must not be negative.
        return index < touchAreaCount ? touchAreas[index] : null;
    }
    
    public static Object getUserData()
    {
        return userData;
    }
    
    public static void clearTouchAreas()
    {
        if (touchAreas != null)
        {
            for (int i = 0;i < touchAreas.length;++i)
            {
                if (touchAreas[i] != null)
                {
                    touchAreas[i].bounds = null;
                    touchAreas[i] = null;
                }
            }
            touchAreas = null;
        }
        touchAreaCount = 0;
    }
    
    public static int getTouchAreaCount()
    {
        return touchAreaCount;
    }
    
    public static void forwardFlag(int value, boolean force)
    {
        if (listener != null)
            listener.requestPending(value, force);
    }
    
    public void onPress(int code, int index)
    {
    }
    
    public void onFocusChanged(boolean focused)
    {
    }
    
    public void onRelease(int code, int index)
    {
    }
    
    public void onRender(Graphics g)
    {
    }
    
    /**
     * The array is created once at settings.maxTouchAreas and never grows. maxTouchAreas must be
     * set before the first add, and adding past it throws ArrayIndexOutOfBoundsException.
     */
    public final void addTouchArea(int x, int y, int width, int height, int code)
    {
        if (touchAreas == null)
        {
            touchAreaCount = 0;
            touchAreas = new TouchArea[settings.maxTouchAreas];
        }
        touchAreas[touchAreaCount] = new TouchArea(x, y, width, height, code);
        ++touchAreaCount;
    }
    
    /**
     * touchAreaCount is not changed. If no array existed yet, the entry goes to slot 0 whatever
     * index was given.
     */
    public final void setTouchArea(int index, int x, int y, int width, int height, int code)
    {
        if (touchAreas == null)
        {
            index = 0;
            touchAreas = new TouchArea[settings.maxTouchAreas];
        }
        touchAreas[index] = new TouchArea(x, y, width, height, code);
    }
    
    public Engine()
    {
        touchAreas = null;
        touchAreaCount = 0;
    }
}
