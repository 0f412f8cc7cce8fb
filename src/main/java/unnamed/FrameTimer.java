package unnamed;

/**
 * Frame timer: update sets delta to the milliseconds since the previous update or reset.
 */
public final class FrameTimer {
    public int delta;
    private long last = System.currentTimeMillis();

    public final void update() {
        long now = System.currentTimeMillis();
        delta = (int) (now - last);
        last = now;
    }

    public final void reset() {
        last = System.currentTimeMillis();
        delta = 0;
    }
}
