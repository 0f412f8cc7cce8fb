/*
 * Holds a kind and variant byte, an x/y offset pair and an int value.
 */
package unnamed;

public final class PackedHeader {

    public byte kind;
    public byte variant;
    public short offsetX;
    public short offsetY;
    public int value;

    private PackedHeader() {
    }

    public PackedHeader(PackedHeader other) {
        this();
    }
}
