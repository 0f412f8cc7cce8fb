package unnamed;

/**
 * Pointer events queued by the UI thread and read on the game thread. hasEvent takes the oldest
 * queued event, and the getters read that one. Events are dropped while input is disabled, paused
 * or suspended, or when the queue is full.
 */
public final class InputHandler {
    private static final int SIZE = 32;
    private static final byte[] types = new byte[SIZE];
    private static final byte[] pointers = new byte[SIZE];
    private static final int[] xs = new int[SIZE];
    private static final int[] ys = new int[SIZE];
    private static int head;
    private static int count;
    private static byte type;
    private static byte pointer;
    private static int x;
    private static int y;
    private static boolean enabled = true;
    private static boolean touchEnabled;
    private static boolean paused;
    private static boolean suspended;

    /** type: 1 press, 2 drag, 3 release. The time is not kept. */
    public static synchronized void queuePointerEvent(byte pointerIndex, int px, int py, byte eventType, long time) {
        if (!isEnabled() || paused || suspended || count == SIZE)
            return;
        int tail = (head + count) % SIZE;
        types[tail] = eventType;
        pointers[tail] = pointerIndex;
        xs[tail] = px;
        ys[tail] = py;
        count++;
    }

    public static synchronized boolean hasEvent() {
        if (count == 0)
            return false;
        type = types[head];
        pointer = pointers[head];
        x = xs[head];
        y = ys[head];
        head = (head + 1) % SIZE;
        count--;
        return true;
    }

    public static synchronized int getEventType() {
        return type;
    }

    public static synchronized byte getPointerIndex() {
        return pointer;
    }

    public static synchronized int getX() {
        return x;
    }

    public static synchronized int getY() {
        return y;
    }

    public static synchronized void clear() {
        head = 0;
        count = 0;
    }

    /** A new game starts with input on and the queue empty. */
    public static synchronized void init() {
        enabled = true;
        paused = false;
        suspended = false;
        clear();
    }

    public static void release() {
        clear();
    }

    /** The viewport moved, so queued coordinates are stale. */
    public static void onViewportChanged() {
        clear();
    }

    public static synchronized boolean isEnabled() {
        return enabled && touchEnabled;
    }

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
    }

    /** The game turns touch on once its screens exist. */
    public static synchronized void setTouchEnabled(boolean on) {
        touchEnabled = on;
    }

    public static synchronized void setPaused(boolean on) {
        paused = on;
    }

    public static synchronized void setSuspended(boolean on) {
        suspended = on;
    }
}
