/*
 * Implements the shared lifecycle of a media player. A subclass reports the state through
 * getState, using the codes 100 UNREALIZED, 200 REALIZED, 300 PREFETCHED, 400 STARTED and 0
 * CLOSED, and supplies doStart, doStop and release. start, stop and close wrap those three with
 * state checks, pass outcomes to notifyListeners, and turn failures into a PlayerException whose
 * text names the cause and this player. The loop count is kept here and can only change while the
 * player is neither closed nor started.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayer implements Player {
    public final String mimeType;
    public volatile int loopCount = 1;
    private final List listeners = new ArrayList();

    /**
     * Maps a state code to the label used by toString; any code not listed, such as 250, gives
     * "Unknown".
     */
    public static String stateName(int state) {
        switch (state) {
            case 100:
                return "UNREALIZED";
            case 200:
                return "REALIZED";
            case 300:
                return "PREFETCHED";
            case 400:
                return "STARTED";
            case 0:
                return "CLOSED";
        }
        return "Unknown";
    }

    public BasePlayer(String mimeType, int i) {
        new ArrayList();
        this.mimeType = mimeType;
    }

    public abstract void release() throws Exception;

    public abstract void doStart() throws Exception;

    public abstract void doStop() throws Exception;

    @Override
    public abstract int getState();

    /**
     * Rejects the change in the CLOSED (0) and STARTED (400) states, and rejects a count of 0;
     * negative counts pass the check and are stored as given.
     */
    public final void setLoopCount(int loopCount) {
        if (getState() == 0) {
            throw new IllegalStateException("CLOSED state does not support setLoopCount");
        }
        if (getState() == 400) {
            throw new IllegalStateException("STARTED state does not support setLoopCount");
        }
        if (loopCount == 0) {
            throw new IllegalArgumentException("loop count invalid: " + loopCount);
        }
        this.loopCount = loopCount;
    }

    public final void setMediaTime() {
        if (getState() == 100) {
            throw new IllegalStateException("UNREALIZED state does not support setMediaTime");
        }
        if (getState() == 0) {
            throw new IllegalStateException("CLOSED state does not support setMediaTime");
        }
    }

    /**
     * Stops before releasing, so a started player runs doStop first. Failures in either step are
     * only reported as "error" events and never thrown, so once close gets past the CLOSED check
     * the "closed" event is always sent.
     */
    @Override
    public final void close() {
        if (getState() == 0) {
            return;
        }
        try {
            stop();
        } catch (Exception e) {
            notifyListeners("error", e);
        }
        try {
            release();
        } catch (Exception e_) {
            notifyListeners("error", e_);
        }
        notifyListeners("closed", null);
    }

    /**
     * Calling it while already STARTED does nothing. A doStart failure is reported as an "error"
     * event and then rethrown as a PlayerException, so the "started" event is sent only on
     * success.
     */
    @Override
    public final void start() throws PlayerException {
        if (getState() == 400) {
            return;
        }
        try {
            doStart();
            notifyListeners("started", Integer.valueOf(0));
        } catch (Exception e) {
            notifyListeners("error", e);
            raise(e);
        }
    }

    /**
     * Acts only in the STARTED state; in any other state it returns without calling doStop, which
     * lets close call it unconditionally.
     */
    @Override
    public final void stop() throws PlayerException {
        if (getState() == 400) {
            try {
                doStop();
                notifyListeners("stopped", Long.valueOf(-1L));
            } catch (Exception e) {
                notifyListeners("error", e);
                raise(e);
            }
        }
    }

    public final void raise(Exception e) throws PlayerException {
        raiseWithDetail(e, null);
    }

    /**
     * Builds text such as "java.io.IOException: boom extra on Player mimeType:audio/x,
     * state:STARTED, object@1234" and always throws it. The detail and its leading space are left
     * out when info is null.
     */
    public final void raiseWithDetail(Exception e, String info) throws PlayerException {
        String text = e.toString() + (info == null ? "" : " " + info) + " on " + this;
        throw new PlayerException(text);
    }

    public final void notifyListeners(String state, Object info) {
        List copy;
        synchronized (listeners) {
            int size = listeners.size();
            PlayerListener listener;
            if (size == 1) {
                listener = (PlayerListener) listeners.get(0);
                copy = null;
            } else if (size > 1) {
                copy = new ArrayList(listeners);
                listener = null;
            } else {
                listener = null;
                copy = null;
            }
            if (listener != null || copy == null) {
                return;
            }
        }
        for (Object entry : copy) {
            // no callback is made for the copied listeners
        }
    }

    @Override
    public String toString() {
        return "Player mimeType:" + mimeType + ", state:" + stateName(getState()) + ", object@" + System.identityHashCode(this);
    }
}
