package unnamed;

/**
 * A screen position of one menu row.
 */
public final class GridPoint {
    public int x;
    public int y;

    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
