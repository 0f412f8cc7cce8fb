/*
 * Loads a binary resource into the packed int tables that AnimatedSprite and draw read, and
 * renders one range of glyph parts. load reads, in order, sequence entries, per-frame index bytes
 * and offsets, range entries, per-part glyph data, letter positions and codes, and the extras
 * table; each table's size comes from counts read before it. Values use variable-length escapes
 * read through one static stream, so load calls must not overlap. Any read failure is swallowed
 * and the partly filled object is returned.
 */
package unnamed;

import java.io.DataInputStream;

public final class FontData {

    public Sprite[] glyphs;
    public int[] positions;
    public char[] letters;
    public char[] kerningChars;
    public char[] extras;
    public int[] charOffsets;
    public byte[] pageIndices;
    public int[] pageOffsets;
    public int[] ranges;
    public int[] frames;
    private static DataInputStream input;

    // a byte value, or a following char when the byte is 255
    private static int readValue() throws Exception {
        int value = input.read();
        if (value == 255) {
            value = input.readChar();
        }
        return value;
    }

    /**
     * Each entry becomes the running start shifted left 16 ORed with its own count; counts 3 and 2
     * give entries 3 and (3 << 16) | 2, and the total 5 sizes the next table.
     */
    private static int readOffsets(int[] entries) throws Exception {
        int total = 0;
        int i = 0;
        while (i < entries.length) {
            int value = readValue();
            entries[i] = total << 16 | value;
            total += value;
            i++;
        }
        return total;
    }

    // a signed byte, or a following short when the byte is -128
    private static int readSignedValue() throws Exception {
        short value = input.readByte();
        if (value == -128) {
            value = input.readShort();
        }
        return value;
    }

    /**
     * Adds three fields over bits already set: an unsigned index in bits 22-31, a signed 10-bit x
     * in bits 12-21 and a signed 10-bit y in bits 2-11, each pass reading one value per entry.
     */
    private static void readHighBits(int[] entries) throws Exception {
        int length = entries.length;
        int i = 0;
        while (i < length) {
            entries[i] = entries[i] | readValue() << 22;
            i++;
        }
        i = 0;
        while (i < length) {
            // Shifting the value to the top and then unsigned-right keeps only its low 10 bits,
            // placed at the target position.
            entries[i] = entries[i] | (readSignedValue() << 22) >>> 10;
            i++;
        }
        i = 0;
        while (i < length) {
            entries[i] = entries[i] | (readSignedValue() << 22) >>> 20;
            i++;
        }
    }

    public static FontData load(int resourceId) {
        FontData data = new FontData();
        try {
            input = ResourceLoader.openResource(resourceId);
            // The first byte is read and ignored.
            input.read();
            int count = input.readChar();
            data.charOffsets = new int[count];
            int total = readOffsets(data.charOffsets);
            int i = 0;
            while (i < data.charOffsets.length) {
                // The low 6 bits of a signed value land in bits 10-15, which AnimatedSprite reads
                // back as the loop count.
                data.charOffsets[i] = data.charOffsets[i] | (readSignedValue() & 63) << 10;
                i++;
            }
            data.pageIndices = new byte[total];
            data.pageOffsets = new int[total];
            i = 0;
            while (i < total) {
                int value = readValue();
                data.pageIndices[i] = (byte) value;
                // The low byte goes to pageIndices, and the rest seeds the low bits of pageOffsets
                // before the packed fields are added.
                data.pageOffsets[i] = value >> 8;
                i++;
            }
            readHighBits(data.pageOffsets);
            count = input.readChar();
            data.kerningChars = new char[count];
            data.ranges = new int[count];
            total = readOffsets(data.ranges);
            data.frames = new int[total];
            int bitsLeft = 0;
            int packed = 0;
            i = 0;
            while (i < total) {
                // four 2-bit values are packed into each read value
                if (bitsLeft == 0) {
                    bitsLeft = 8;
                    packed = readValue();
                }
                // Pairs are taken from the high bits down, so the first part gets bits 6-7 of the
                // read value.
                data.frames[i] = packed >> (bitsLeft -= 2) & 3;
                i++;
            }
            readHighBits(data.frames);
            int letterCount = 0;
            i = 0;
            while (i < data.kerningChars.length) {
                int length = readValue();
                // Bits 8 and up of each ranges entry get a length, and kerningChars records where
                // each range's letters start.
                data.ranges[i] = data.ranges[i] | length << 8;
                data.kerningChars[i] = (char) letterCount;
                letterCount += length;
                i++;
            }
            data.positions = new int[letterCount];
            data.letters = new char[letterCount];
            i = 0;
            while (i < letterCount) {
                // Each position packs a signed 11-bit value in bits 21-31, another signed 11-bit
                // value in bits 10-20, and a plain value in the low bits.
                data.positions[i] = readSignedValue() << 21;
                i++;
            }
            i = 0;
            while (i < letterCount) {
                data.positions[i] = data.positions[i] | (readSignedValue() << 21) >>> 11;
                i++;
            }
            i = 0;
            while (i < letterCount) {
                data.positions[i] = data.positions[i] | readValue();
                i++;
            }
            i = 0;
            while (i < letterCount) {
                // Each letter code is rebuilt as a first value shifted left by 6 and ORed with a
                // second value.
                data.letters[i] = (char) (readValue() << 6);
                i++;
            }
            i = 0;
            while (i < letterCount) {
                data.letters[i] = (char) (data.letters[i] | readValue());
                i++;
            }
            count = input.readChar();
            data.extras = new char[count];
            i = 0;
            while (i < count) {
                data.extras[i] = (char) readValue();
                i++;
            }
        } catch (Exception e) {
        }
        // Cleared on both success and failure, dropping the reference to the stream.
        input = null;
        return data;
    }

    public final void draw(Graphics g, int index, int x, int y, int flags) {
        // The upper 16 bits give the first part, and the low 8 bits give the part count.
        int range = this.ranges[index];
        int part = range >>> 16;
        int end = part + (range & 255);
        while (part < end) {
            int frame = this.frames[part];
            int offsetX = frame << 10 >> 22;
            int offsetY = frame << 20 >> 22;
            Sprite glyph = this.glyphs[frame >>> 22];
            // The shared glyph sprite is shifted by the part's offset only for this draw and then
            // restored, so other users keep its own position.
            glyph.x = (short) (glyph.x + offsetX);
            glyph.y = (short) (glyph.y + offsetY);
            // The part's 2 flag bits are combined with the caller's flags by XOR.
            glyph.draw(g, x, y, frame & 3 ^ flags);
            glyph.x = (short) (glyph.x - offsetX);
            glyph.y = (short) (glyph.y - offsetY);
            part++;
        }
    }
}
