/*
 * Decodes a chunk payload into a table of fixed-size entries, each kept as four consecutive ints:
 * type, index, value and extra. Callers pass an entry handle whose low ten bits select the entry.
 * extensionOf maps an entry's type to a file extension through a static table that is built on
 * first use, and falls back to rp.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class MediaTypeChunk extends RpChunk {
    public MediaTypeChunk(final DataInputStream stream) throws IOException {
        super(RpChunk.chunkIdFso, stream);
        // The superclass has already copied the payload into its buffer, so it is reparsed from a
        // byte array copy.
        final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(toByteArray()));
        dis.readInt();
        entryCount = dis.readInt();
        // Four ints per entry; a negative count throws here.
        entries = new int[entryCount << 2];
        for (int i = 0, j = 0; i < entryCount; i++) {
            // Each record is 12 bytes: a signed type byte, one skipped byte, an unsigned 16-bit
            // index and two ints.
            final byte entryType = dis.readByte();
            dis.readByte();
            final char entryIndex = dis.readChar();
            final int entryValue = dis.readInt();
            final int entryExtra = dis.readInt();
            entries[j++] = entryType;
            entries[j++] = entryIndex;
            entries[j++] = entryValue;
            entries[j++] = entryExtra;
        }
    }

    /**
     * Keeps the low ten bits, so a handle may carry other bits and at most 1024 entries are
     * addressable; for example 0x405 selects entry 5 at offset 20. The only check against
     * entryCount is the array bound.
     */
    private static int indexOf(final int entry) {
        return (entry & 0x3ff) << 2;
    }

    public final int readType(final int entry) {
        int i = indexOf(entry);
        return entries[i];
    }

    public final int readValue(final int entry) {
        int i = indexOf(entry);
        return entries[i + 2];
    }

    public final int readIndex(final int entry) {
        int i = indexOf(entry);
        return entries[i + 1];
    }

    public final int readExtra(final int entry) {
        int i = indexOf(entry);
        return entries[i + 3];
    }

    private static IntHashtable getExtensionTable() {
        if (extensionNames == null) {
            extensionNames = new IntHashtable(128);
            extensionNames.put(0, "mid");
            extensionNames.put(1, "wav");
            extensionNames.put(2, "mp3");
            extensionNames.put(3, "amr");
            extensionNames.put(4, "aac");
            extensionNames.put(5, "au");
            extensionNames.put(6, "qcp");
            extensionNames.put(7, "ott");
            extensionNames.put(8, "jts");
            extensionNames.put(9, "imy");
            extensionNames.put(10, "mmf");
            extensionNames.put(11, "cmx");
            extensionNames.put(12, "adp");
            extensionNames.put(14, "3gp");
            extensionNames.put(15, "3g2");
            extensionNames.put(16, "263");
            extensionNames.put(17, "264");
            extensionNames.put(18, "mpg");
            extensionNames.put(19, "mp4");
            extensionNames.put(20, "rv");
            extensionNames.put(21, "wmv");
            extensionNames.put(22, "mov");
            extensionNames.put(23, "wbxml");
            extensionNames.put(24, "gif");
            extensionNames.put(25, "caf");
            extensionNames.put(26, "ogg");
            extensionNames.put(27, "wma");
            extensionNames.put(28, "m4a");
            // Types are read as signed bytes, so negative keys such as -1 can be reached.
            extensionNames.put(-1, "rp");
            extensionNames.put(-3, "png");
            extensionNames.put(-4, "jpg");
            extensionNames.put(-6, "utf");
            extensionNames.put(-7, "txt");
            extensionNames.put(-12, "rp");
        }
        return extensionNames;
    }

    public final String extensionOf(int entryIndex) {
        final int entryType = readType(entryIndex);
        final String result = (String) getExtensionTable().get(entryType);
        // Unmapped types, 13 among them, fall back to rp.
        return result == null ? "rp" : result;
    }

    private final int[] entries;
    private final int entryCount;
    private static IntHashtable extensionNames;
}
