/*
 * Wraps an Android MediaPlayer in a state machine that guards each call. Every operation first
 * asks PlayerAction whether it is allowed in the current state, then calls the player, and then
 * moves the state through applyAction. A player comes either from a raw resource id, created
 * already prepared, or from a file path, created empty and fed by start. start rebuilds the player
 * on every call after the first, then sets the source and looping and prepares before starting.
 */
package unnamed;

import android.media.MediaPlayer;

import java.io.FileInputStream;

public final class AudioPlayer {

    private MediaPlayer player;
    private final TempFileMediaPlayer owner;
    private PlayerState state = PlayerState.Idle;
    private final String source;
    private final MediaPlayerListener listener;
    private SeekTask seekTask;
    private final int resourceId;
    private boolean wasStarted;

    {
        // Runs for every instance before the constructor body, passing this player and the method
        // name seekTo.
        this.seekTask = new ReflectiveSeekTask(this, "seekTo");
    }

    public AudioPlayer(TempFileMediaPlayer owner, String type, int resourceId) {
        this(owner, type, null, resourceId);
    }

    public AudioPlayer(TempFileMediaPlayer owner, String type, String path) {
        this(owner, type, path, 0);
    }

    private AudioPlayer(TempFileMediaPlayer owner, String type, String path, int resourceId) {
        this.owner = owner;
        this.source = path;
        this.resourceId = resourceId;
        type.toLowerCase().contains("mid");
        this.listener = new MediaPlayerListener(this, null);
        // createPlayer must run before configurePlayer, which registers the listeners on the new
        // player.
        this.createPlayer();
        this.configurePlayer();
    }

    public static String getErrorMessage(AudioPlayer player, int what) {
        return errorMessageFor(what);
    }

    private synchronized void transition(PlayerState target, PlayerAction action) {
        // The state changes only when it differs from the target, is not Error (unless resetting),
        // is not a completed player being stopped, and is listed among the target's predecessors.
        if (this.state != target) {
            if (this.state != PlayerState.Error || action == PlayerAction.reset) {
                if (this.state != PlayerState.PlaybackCompleted || action != PlayerAction.stop) {
                    if (PlayerState.getPredecessors(target).contains(this.state)) {
                        this.state = target;
                    }
                }
            }
        }
    }

    /**
     * Sets the state without any checks, unlike setStateOf, which goes through transition with no
     * action.
     */
    public static void forceState(AudioPlayer player, PlayerState state) {
        player.state = state;
    }

    private static String errorMessageFor(int what) {
        String s = "Unspecified media player error.";
        switch (what) {
            case 100:
                s = "Media server died.";
        }
        return s;
    }

    public static PlayerState getState(AudioPlayer player) {
        return player.state;
    }

    private void applyAction(PlayerAction action) {
        // Each action maps to one target state, and transition may still refuse it.
        PlayerState target = PlayerAction.targetStateOf(action);
        this.transition(target, action);
    }

    public static void setStateOf(AudioPlayer player, PlayerState state) {
        player.updateState(state);
    }

    private boolean resetPlayer() {
        if (PlayerAction.reset.isAllowedFor(this)) {
            this.player.reset();
            // The stream type and listeners are set again on the reset player before the state
            // returns to Idle.
            this.configurePlayer();
            this.applyAction(PlayerAction.reset);
        }
        // Success is read from the resulting state, so a refused reset returns false unless the
        // player is already Idle.
        return this.state == PlayerState.Idle;
    }

    private void configurePlayer() {
        this.player.setAudioStreamType(3);
        this.player.setOnCompletionListener(this.listener);
        this.player.setOnSeekCompleteListener(this.listener);
        this.player.setOnErrorListener(this.listener);
    }

    private void performSeekTask() {
        // Only cancels the seek task; it starts no seek.
        this.seekTask.cancel();
    }

    private boolean prepareMedia() throws Exception {
        boolean prepared = false;
        if (PlayerAction.prepare.isAllowedFor(this)) {
            // The state moves to the prepare target before the blocking prepare call, and success
            // is read from the state afterwards.
            this.applyAction(PlayerAction.prepare);
            this.player.prepare();
            prepared = this.state == PlayerState.Prepared;
        }
        return prepared;
    }

    private void createPlayer() {
        // Releases any previous player first, so calling this again replaces the instance.
        this.close();
        if (this.source == null) {
            // MediaPlayer.create returns an already prepared player, so the state is set straight
            // to Prepared, bypassing transition.
            this.player = MediaPlayer.create(DisplayContext.getActivity(), this.resourceId);
            this.state = PlayerState.Prepared;
        } else {
            this.player = new MediaPlayer();
            this.applyAction(PlayerAction.newInstance);
        }
    }

    private void updateState(PlayerState state) {
        this.transition(state, null);
    }

    public static boolean reset(AudioPlayer player) {
        return player.resetPlayer();
    }

    public static MediaPlayer getPlayer(AudioPlayer player) {
        return player.player;
    }

    public static TempFileMediaPlayer getOwner(AudioPlayer player) {
        return player.owner;
    }

    public static void performSeek(AudioPlayer player) {
        player.performSeekTask();
    }

    public static SeekTask getSeekTask(AudioPlayer player) {
        return player.seekTask;
    }

    private boolean isPlaying() {
        if (PlayerAction.isPlaying.isAllowedFor(this)) {
            return this.player.isPlaying();
        } else {
            return false;
        }
    }

    private boolean setDataSourcePath(String path) throws Exception {
        if (PlayerAction.setDataSource.isAllowedFor(this)) {
            // The stream is closed in finally whether or not setDataSource succeeds.
            FileInputStream stream = new FileInputStream(path);
            try {
                this.player.setDataSource(stream.getFD());
            } finally {
                stream.close();
            }
            this.applyAction(PlayerAction.setDataSource);
        }
        // Returns true only when the state has reached Initialized.
        return this.state == PlayerState.Initialized;
    }

    private void setLooping(boolean looping) {
        if (PlayerAction.setLooping.isAllowedFor(this)) {
            this.player.setLooping(looping);
        }
    }

    public final boolean seekTo(long time) {
        if (PlayerAction.seekTo.isAllowedFor(this)) {
            // The long position is narrowed to int milliseconds for MediaPlayer.
            this.player.seekTo((int) time);
            return true;
        }
        return false;
    }

    public final int getStateValue() {
        return this.state.durationMs;
    }

    public final boolean stop() {
        boolean stopped = false;
        if (PlayerAction.stop.isAllowedFor(this)) {
            this.player.stop();
            // Busy-waits, yielding the thread, until the player no longer reports playing, and
            // only then records the stop.
            while (this.isPlaying()) {
                Thread.yield();
            }
            this.applyAction(PlayerAction.stop);
            stopped = true;
        }
        return stopped;
    }

    public final void close() {
        // The player is released at most once, because it is set to null afterwards.
        if (this.player != null && PlayerAction.release.isAllowedFor(this)) {
            this.player.release();
            this.player = null;
            this.applyAction(PlayerAction.release);
        }
    }

    public final boolean start(boolean looping) throws Exception {
        boolean started = false;
        // A player that has already started once is rebuilt before starting again.
        if (this.wasStarted) {
            this.createPlayer();
        }
        // The results of these steps are not checked; the start guard alone decides whether
        // playback begins.
        this.setDataSourcePath(this.source);
        this.setLooping(looping);
        this.prepareMedia();
        if (PlayerAction.start.isAllowedFor(this)) {
            this.player.start();
            this.applyAction(PlayerAction.start);
            started = this.state == PlayerState.Started;
        }
        // Set even when start was refused, so the next call always rebuilds the player.
        this.wasStarted = true;
        return started;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("state: ").append(this.state)
                .append(", toString:").append(this.player).toString();
    }
}
