/*
 * Mutable engine settings with defaults. copyFrom copies all seven fields, so a new field is not
 * copied unless it is added there too.
 */
package unnamed;

public final class Options
{
    public long frameInterval = 10;
    public boolean muted = false;
    public boolean soundEnabled = true;
    public boolean musicEnabled = true;
    public boolean vibrate = false;
    public boolean fullScreen = true;
    /**
     * Sizes Engine's touch-area array on the first add; at 0 no area fits.
     */
    public int maxTouchAreas = 0;
    
    public final void copyFrom(Options other)
    {
        this.frameInterval = other.frameInterval;
        this.muted = other.muted;
        this.soundEnabled = other.soundEnabled;
        this.musicEnabled = other.musicEnabled;
        this.vibrate = other.vibrate;
        this.fullScreen = other.fullScreen;
        this.maxTouchAreas = other.maxTouchAreas;
    }
}
