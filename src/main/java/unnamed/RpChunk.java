/*
 * Reads one chunk of a container stream. readChunk takes a four-character id and picks the chunk
 * type. The constructor then reads a size, skips one int and copies exactly that many payload
 * bytes into an in-memory buffer. Ids are four ASCII characters packed big-endian into an int.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RpChunk {
    private final ByteArrayOutputStream buffer;
    private final DataOutputStream dataOut;
    private final int chunkId;
    public final boolean isChunk(final int id) {
        return chunkId == id;
    }
    public final byte[] toByteArray() throws IOException {
        return buffer.toByteArray();
    }
    public RpChunk(final int id, final DataInputStream stream) throws IOException {
        buffer = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(buffer);
        chunkId = id;
        final int fileSize = stream.readInt();
        stream.readInt();
        // A negative size throws NegativeArraySizeException, and readFully throws EOFException
        // when the stream ends early.
        final byte[] readBuf = new byte[fileSize];
        stream.readFully(readBuf);
        dataOut.write(readBuf);
    }
    public static String idToString(final int id) {
        final byte[] b = new byte[4];
        // Unpacks the high byte first, mirroring fourCc.
        for (int i = 0; i < 4; i++)
            b[i] = (byte) (id >> (3 - i) * 8 & 0xff);
        return new String(b);
    }
    public static int fourCc(final char a, final char b, final char c, final char d) {
        // Each char takes one byte, so only characters below 256 pack without overlap.
        return a << 24 | b << 16 | c << 8 | d;
    }
    /**
     * An unknown id throws IOException with the id spelled out, leaving the stream just past the
     * id int.
     */
    public static RpChunk readChunk(final DataInputStream stream) throws IOException {
        final int i = stream.readInt();
        if (chunkIdFso == i)
            return new MediaTypeChunk(stream);
        else if (chunkIdRph == i)
            return new RpChunk(chunkIdRph, stream);
        else if (chunkIdFslm == i)
            return new RpChunk(chunkIdFslm, stream);
        else
            throw new IOException("Unknown RP chunk id '" + idToString(i) + "'");
    }
    public static final int magicNumber = fourCc('%', 'R', 'P', '%');
    public static final int chunkIdFso = fourCc('V', 'F', 'S', 'O');
    public static final int chunkIdFslm = fourCc('F', 'S', 'L', 'M');
    public static final int chunkIdRph = fourCc('R', 'P', 'H', 'e');
}
