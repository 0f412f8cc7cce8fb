package unnamed;

import android.content.res.Resources;
import com.javaground.android.AndroidBridgeActivity;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads resources by id (pack << 10 | entry) from the packs p<pack>.rp in res/raw. A pack is the
 * %RP% magic and three chunks: RPHe, VFSO (per entry its media type, the entry of a sprite set's
 * image, the offset and the size) and FSLM (the entries' bytes).
 */
public final class ResourceLoader {
    private static IntHashtable tables = new IntHashtable(16);
    private static IntHashtable contents = new IntHashtable(16);
    private static IntHashtable images = new IntHashtable(64);
    private static IntHashtable spriteSets = new IntHashtable(64);

    // Reads the pack of id once; finishLoading drops it again.
    private static MediaTypeChunk table(int id) {
        int pack = id >> 10;
        MediaTypeChunk table = (MediaTypeChunk) tables.get(pack);
        if (table == null) {
            try {
                AndroidBridgeActivity activity = DisplayContext.getActivity();
                Resources res = activity.getResources();
                DataInputStream in = new DataInputStream(res.openRawResource(res.getIdentifier("p" + pack, "raw", activity.getPackageName())));
                if (in.readInt() != RpChunk.magicNumber)
                    throw new IOException("Not a resource pack: p" + pack + ".rp");
                for (int i = 0; i < 3; i++) {
                    RpChunk chunk = RpChunk.readChunk(in);
                    if (chunk.isChunk(RpChunk.chunkIdFso))
                        table = (MediaTypeChunk) chunk;
                    else if (chunk.isChunk(RpChunk.chunkIdFslm))
                        contents.put(pack, chunk.toByteArray());
                }
                in.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            tables.put(pack, table);
        }
        return table;
    }

    public static DataInputStream openResource(int id) {
        MediaTypeChunk table = table(id);
        return new DataInputStream(new ByteArrayInputStream((byte[]) contents.get(id >> 10), table.readValue(id), table.readExtra(id)));
    }

    public static int getSize(int id) {
        return table(id).readExtra(id);
    }

    public static byte[] getBytes(int id) {
        byte[] bytes = new byte[getSize(id)];
        System.arraycopy((byte[]) contents.get(id >> 10), table(id).readValue(id), bytes, 0, bytes.length);
        return bytes;
    }

    // Sounds are played from their bytes, so there is no locator.
    public static String getLocator(int id) {
        return null;
    }

    public static byte getMimeKind(int id) {
        return (byte) table(id).readType(id);
    }

    /**
     * Decodes data, or the entry's own bytes when data is null.
     */
    public static Image createImage(int id, byte[] data) {
        if (data == null)
            data = getBytes(id);
        return Image.createImage(data, 0, data.length);
    }

    public static Image getImage(int id) {
        Image image = (Image) images.get(id);
        if (image == null)
            images.put(id, image = createImage(id, null));
        return image;
    }

    /**
     * A count, then the 10 shorts of each sprite; the sprites share the image whose entry the
     * table names.
     */
    public static Sprite[] loadSprites(int id) {
        Sprite[] sprites = (Sprite[]) spriteSets.get(id);
        if (sprites == null) {
            try {
                DataInputStream in = openResource(id);
                sprites = new Sprite[in.readShort()];
                short[] data = new short[10];
                for (int i = 0; i < sprites.length; i++) {
                    for (int j = 0; j < data.length; j++)
                        data[j] = in.readShort();
                    sprites[i] = new Sprite();
                    sprites[i].loadFrom(data);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            Sprite.setImage(sprites, id & ~1023 | table(id).readIndex(id), null);
            spriteSets.put(id, sprites);
        }
        return sprites;
    }

    // The sprites of id over an image made from imageBytes; the cached set keeps its own image.
    public static Sprite[] loadSpritesWithData(int id, byte[] imageBytes) {
        Sprite[] sprites = loadSprites(id).clone();
        Sprite.cloneAll(sprites);
        Sprite.setImage(sprites, id, imageBytes);
        return sprites;
    }

    public static FontData loadFontData(int id) {
        return FontData.load(id);
    }

    // The packs read so far are dropped; images and sprite sets stay cached.
    public static void finishLoading() {
        tables = new IntHashtable(16);
        contents = new IntHashtable(16);
    }

    public static void releaseAll() {
        finishLoading();
        images = new IntHashtable(64);
        spriteSets = new IntHashtable(64);
    }
}
