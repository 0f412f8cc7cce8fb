/*
 * Forwards android.media.MediaPlayer callbacks to an AudioPlayer, acting only when the calling
 * MediaPlayer is the one AudioPlayer.getPlayer returns. Completion forces PlaybackCompleted and
 * notifies "endOfMedia". An error sets Error, runs performSeek and notifies "error" with a message
 * built from the what code. A finished seek completes the seek task.
 */
package unnamed;

import android.media.MediaPlayer;

public final class MediaPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    public final AudioPlayer player;

    private MediaPlayerListener(AudioPlayer owner) {
        this.player = owner;
    }

    public MediaPlayerListener(AudioPlayer owner, ConstructorTag tag) {
        this(owner);
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer == AudioPlayer.getPlayer(this.player)) {
            AudioPlayer.forceState(this.player, PlayerState.PlaybackCompleted);
            AudioPlayer.getOwner(this.player).notifyListeners("endOfMedia", Long.valueOf(-1L));
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        boolean result;
        if (mediaPlayer == AudioPlayer.getPlayer(this.player)) {
            AudioPlayer.setStateOf(this.player, PlayerState.Error);
            AudioPlayer.performSeek(this.player);
            String errorStr = AudioPlayer.getErrorMessage(this.player, what);
            AudioPlayer.getOwner(this.player).notifyListeners("error", errorStr);
            // Returning true marks the error handled, so MediaPlayer does not go on to call its
            // completion listener.
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        if (mediaPlayer == AudioPlayer.getPlayer(this.player)) {
            AudioPlayer.getSeekTask(this.player).complete();
        }
    }
}
