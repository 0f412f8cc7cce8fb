/*
 * A sprite is a rectangle of an image placed at an offset and drawn with a transform whose bits
 * swap or mirror that placement. draw finds the corner through getOffsetX and getOffsetY. loadFrom
 * fills the fields from ten packed shorts. The copy helpers split the state into geometry, region
 * and image, so a copy can share some parts.
 */
package unnamed;

public class Sprite extends SpriteBase
{
    public short x;
    public short y;
    public short width;
    public short height;
    public short startFrame;
    public short frameCount;
    public short frameIndex;
    public short frameDelay;
    public byte mirrored;
    public Image image;
    public short regionX;
    public short regionY;
    
    public void draw(Graphics g, int offsetX, int offsetY, int transform)
    {
        int drawX = offsetX + getOffsetX(transform);
        int drawY = offsetY + getOffsetY(transform);
        int w = width;
        int h = height;
        int ox = regionX;
        
        int oy = regionY;
        
        // Sprites with zero or negative width or height are skipped.
        if (w > 0 && h > 0)
            g.drawRegion(image, ox, oy, w, h, transform, drawX, drawY, 20);
    }
    
    public void onFrame(int delta)
    {
    }
    
    public Sprite duplicate()
    {
        return new SpriteCopy(this);
    }
    
    public boolean isStatic()
    {
        return false;
    }
    
    public static void cloneAll(Sprite[] sprites)
    {
        // Only the first sprite is tested; if it reports isStatic, none are copied. An empty array
        // is left as it is.
        if (sprites.length > 0 && !sprites[0].isStatic())
        {
            for (int i = 0;i < sprites.length;++i)
                sprites[i] = sprites[i].duplicate();
            return;
        }
    }
    
    public final void copyRegion(Sprite copy)
    {
        copy.regionX = regionX;
        copy.regionY = regionY;
    }
    
    public final void copyImage(Sprite copy)
    {
        copy.image = image;
    }
    
    /**
     * One image is created and shared by every sprite in the array.
     */
    public static void setImage(Sprite[] sprites, int imageId, byte[] data)
    {
        Image image = ResourceLoader.createImage(imageId, data);
        for (int i = 0;i < sprites.length;++i)
            sprites[i].image = image;
    }
    
    /**
     * Copies the geometry and animation fields only; region and image are copied through
     * copyRegion and copyImage.
     */
    public final void copyPosition(Sprite copy)
    {
        copy.x = x;
        copy.y = y;
        copy.width = width;
        copy.height = height;
        copy.startFrame = startFrame;
        copy.frameCount = frameCount;
        copy.frameIndex = frameIndex;
        copy.frameDelay = frameDelay;
        copy.mirrored = mirrored;
    }
    
    public static boolean isTransposed(int mirrored)
    {
        return (mirrored & 4) != 0;
    }
    
    /**
     * Bit 4 swaps the axes, so x comes from y and bit 1 mirrors it; otherwise bit 2 mirrors it.
     * Example: x 3, width 10 and transform 2 give -(3 + 10) = -13.
     */
    public final int getOffsetX(int mirrored)
    {
        if ((mirrored & 4) != 0)
        {
            if ((mirrored & 1) == 0)
                return y;
            else
                return -(y + height);
        }
        else
        {
            if ((mirrored & 2) == 0)
                return x;
            else
                return -(x + width);
        }
    }
    
    /**
     * The same rule for y: with bit 4 it comes from x and is mirrored by bit 2; otherwise it is
     * mirrored by bit 1.
     */
    public final int getOffsetY(int mirrored)
    {
        if ((mirrored & 4) != 0)
        {
            if ((mirrored & 2) == 0)
                return x;
            else
                return -(x + width);
        }
        else
        {
            if ((mirrored & 1) == 0)
                return y;
            else
                return -(y + height);
        }
    }
    
    /**
     * Expects at least ten entries. Example: data[8] = (short)0x8005 gives frameIndex 5 and
     * mirrored 1.
     */
    public final void loadFrom(short[] data)
    {
        x = data[0];
        y = data[1];
        regionX = data[2];
        regionY = data[3];
        width = data[4];
        height = data[5];
        startFrame = data[6];
        frameCount = data[7];
        frameIndex = (short)(data[8] & 32767);
        frameDelay = data[9];
        // the top bit of the ninth entry holds the mirror flag
        mirrored = (byte)((data[8] & 0xFFFF) >>> 15);
    }
}
