package unnamed;

public abstract class Engine
{
    public boolean visible = true;
    /**
     * Static fields are shared by all engines. The constructor resets them, so creating an engine
     * drops the previous engine's sprites.
     */
    public static PuzzleSession[] sprites;
    public static ItemSelector listener;
    public static Object userData;
    public static int spriteCount;
    public int mode = 0;
    public Options settings = new Options();
    
    public static PuzzleSession getSprite(int index)
    {
        // Indexes at or past spriteCount give null; the index must not be negative.
        return index < spriteCount ? sprites[index] : null;
    }
    
    public static Object getUserData()
    {
        return userData;
    }
    
    public static void clearSprites()
    {
        if (sprites != null)
        {
            for (int i = 0;i < sprites.length;++i)
            {
                if (sprites[i] != null)
                {
                    sprites[i].grid = null;
                    sprites[i] = null;
                }
            }
            sprites = null;
        }
        spriteCount = 0;
    }
    
    public static int getSpriteCount()
    {
        return spriteCount;
    }
    
    public static void forwardFlag(int value, boolean force)
    {
        if (listener != null)
            listener.requestPending(value, force);
    }
    
    public void onLayout(int width, int height)
    {
    }
    
    public void onFocusChanged(boolean focused)
    {
    }
    
    public void onTouch(int touchX, int touchY)
    {
    }
    
    public void onRender(Graphics g)
    {
    }
    
    /**
     * The array is created once at settings.maxSprites and never grows. maxSprites must be set
     * before the first add, and adding past it throws ArrayIndexOutOfBoundsException.
     */
    public final void addSprite(int id, int x, int y, int width, int height)
    {
        if (sprites == null)
        {
            spriteCount = 0;
            sprites = new PuzzleSession[settings.maxSprites];
        }
        sprites[spriteCount] = new PuzzleSession(id, x, y, width, height);
        ++spriteCount;
    }
    
    /**
     * spriteCount is not changed. If no array existed yet, the entry goes to slot 0 whatever index
     * was given. The id is passed last here, unlike addSprite.
     */
    public final void replaceSprite(int index, int x, int y, int width, int height, int id)
    {
        if (sprites == null)
        {
            index = 0;
            sprites = new PuzzleSession[settings.maxSprites];
        }
        sprites[index] = new PuzzleSession(x, y, width, height, id);
    }
    
    public Engine()
    {
        sprites = null;
        spriteCount = 0;
    }
}
