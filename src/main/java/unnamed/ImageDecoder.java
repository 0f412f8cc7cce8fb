/*
 * Turns a byte range holding a PNG file into an ARGB Image without checking chunk CRCs.
 * isDecodable checks the signature and IHDR fields, and decode relies on a header that passes it.
 * decode walks the chunks to collect the IDAT data, the palette and the transparency, inflates the
 * image stream, then restores each row in place with unfilter and expands every pixel to
 * 0xAARRGGBB.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Fallback PNG decoder for data BitmapFactory refuses (phone-era files often carry wrong CRCs,
 * which this one does not check). Non-interlaced only: 8-bit grey, RGB, grey-alpha and RGBA, and
 * 1/2/4/8-bit grey and palette images.
 */
public final class ImageDecoder {
    /**
     * Samples per pixel, indexed by PNG colour type: grey 1, RGB 3, palette 1, grey-alpha 2, RGBA
     * 4; 0 marks types 1 and 5, which PNG leaves undefined.
     */
    private static final int[] CHANNELS = {1, 0, 3, 1, 2, 0, 4};
    private final byte[] data;
    private final int offset;
    private final int length;

    public ImageDecoder(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /** True for a PNG whose header this decoder supports. */
    public static boolean isDecodable(byte[] data, int offset, int length) {
        // 33 is the 8-byte signature plus the whole IHDR chunk (4 length, 4 type, 13 data, 4 CRC);
        // byte 12 is the first letter of the first chunk type, and byte 28, the interlace method,
        // must be 0.
        if (length < 33 || (data[offset] & 255) != 0x89 || data[offset + 1] != 'P'
                || data[offset + 2] != 'N' || data[offset + 3] != 'G' || data[offset + 12] != 'I')
            return false;
        int depth = data[offset + 24];
        int colorType = data[offset + 25];
        if (colorType < 0 || colorType > 6 || CHANNELS[colorType] == 0 || data[offset + 28] != 0)
            return false;
        return depth == 8 || ((colorType == 0 || colorType == 3) && (depth == 1 || depth == 2 || depth == 4));
    }

    private int readInt(int pos) {
        return (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | (data[pos + 3] & 255);
    }

    public final Image decode() {
        int width = readInt(offset + 16);
        int height = readInt(offset + 20);
        int depth = data[offset + 24];
        int colorType = data[offset + 25];
        int bits = depth * CHANNELS[colorType];
        int[] palette = new int[256];
        int transparent = -1;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // Each chunk is a 4-byte length, a 4-byte type, the data, then a 4-byte CRC that pos skips
        // without reading.
        int pos = offset + 8;
        int end = offset + length;
        while (pos + 8 <= end) {
            int len = readInt(pos);
            String type = new String(data, pos + 4, 4);
            int d = pos + 8;
            if (type.equals("IDAT")) {
                packed.write(data, d, len);
            } else if (type.equals("PLTE")) {
                for (int i = 0; i < len / 3 && i < 256; i++)
                    palette[i] = 0xFF000000 | (data[d + 3 * i] & 255) << 16 | (data[d + 3 * i + 1] & 255) << 8 | (data[d + 3 * i + 2] & 255);
            } else if (type.equals("tRNS")) {
                if (colorType == 3) {
                    for (int i = 0; i < len && i < 256; i++)
                        palette[i] = (palette[i] & 0xFFFFFF) | (data[d + i] & 255) << 24;
                } else if (colorType == 0) {
                    // tRNS samples are 2 bytes wide; only the low byte of each is kept, which
                    // holds the whole value at depth 8 or less.
                    transparent = data[d + 1] & 255;
                } else {
                    transparent = (data[d + 1] & 255) << 16 | (data[d + 3] & 255) << 8 | (data[d + 5] & 255);
                }
            } else if (type.equals("IEND")) {
                break;
            }
            pos = d + len + 4;
        }
        // Bytes per row, rounded up: 10 pixels of 4-bit palette give (40 + 7) >> 3 = 5, and 10 RGB
        // pixels at depth 8 give 30; bpp, the filter distance, is 1 below depth 8 and 3 for RGB;
        // every row in raw is preceded by its filter byte.
        int stride = (width * bits + 7) >> 3;
        int bpp = Math.max(1, bits >> 3);
        byte[] raw = new byte[height * (stride + 1)];
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(packed.toByteArray());
            int n = 0;
            // Stops once the buffer is full or the inflater can go no further, so short data
            // leaves the rest of raw as zeros.
            while (n < raw.length && !inflater.finished() && !inflater.needsInput() && !inflater.needsDictionary())
                n += inflater.inflate(raw, n, raw.length - n);
        } catch (DataFormatException e) {
            throw new IllegalArgumentException("Failed to decode image!");
        } finally {
            inflater.end();
        }
        int[] argb = new int[width * height];
        int max = (1 << depth) - 1;
        for (int row = 0; row < height; row++) {
            int r0 = row * (stride + 1) + 1;
            // Rows are restored top to bottom because each filter reads the row above after that
            // row has been restored; raw[r0 - 1] is this row's filter byte.
            unfilter(raw, r0, row == 0 ? -1 : r0 - stride - 1, stride, bpp, raw[r0 - 1]);
            for (int x = 0; x < width; x++) {
                int c;
                if (depth < 8) {
                    int bit = x * depth;
                    // Samples are packed from the high bit: at depth 2, x = 5 gives bit 10, which
                    // is byte 1 of the row, with a shift of 8 - 2 - 2 = 4.
                    int v = (raw[r0 + (bit >> 3)] & 255) >> (8 - depth - (bit & 7)) & max;
                    // Grey is scaled to 0..255: at depth 2, v = 2 gives 2 * 255 / 3 = 170,
                    // repeated into red, green and blue.
                    c = colorType == 3 ? palette[v] : v == transparent ? 0 : 0xFF000000 | (v * 255 / max) * 0x010101;
                } else {
                    int p = r0 + x * bpp;
                    int v = raw[p] & 255;
                    switch (colorType) {
                        case 0: c = v == transparent ? 0 : 0xFF000000 | v * 0x010101; break;
                        case 3: c = palette[v]; break;
                        case 4: c = (raw[p + 1] & 255) << 24 | v * 0x010101; break;
                        default:
                            int rgb = v << 16 | (raw[p + 1] & 255) << 8 | (raw[p + 2] & 255);
                            int a = colorType == 6 ? raw[p + 3] & 255 : rgb == transparent ? 0 : 255;
                            c = a << 24 | rgb;
                    }
                }
                argb[row * width + x] = c;
            }
        }
        return Image.createRGBImage(argb, width, height, true);
    }

    /** Undoes the row's PNG filter in place; prev is -1 for the first row. */
    private static void unfilter(byte[] raw, int cur, int prev, int stride, int bpp, int filter) {
        for (int i = 0; i < stride; i++) {
            int a = i >= bpp ? raw[cur + i - bpp] & 255 : 0;
            int b = prev >= 0 ? raw[prev + i] & 255 : 0;
            int c = prev >= 0 && i >= bpp ? raw[prev + i - bpp] & 255 : 0;
            int add;
            switch (filter) {
                case 1: add = a; break;
                case 2: add = b; break;
                case 3: add = (a + b) >> 1; break;
                case 4:
                    int p = a + b - c;
                    int pa = Math.abs(p - a);
                    int pb = Math.abs(p - b);
                    int pc = Math.abs(p - c);
                    // Paeth: a = 10, b = 20, c = 15 give p = 15 and distances 5, 5, 0, so c is
                    // chosen; on a tie a wins, then b.
                    add = pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                    break;
                default: add = 0;
            }
            // The byte cast wraps the sum modulo 256, as PNG filtering needs.
            raw[cur + i] = (byte) (raw[cur + i] + add);
        }
    }
}
