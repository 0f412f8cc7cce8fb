/*
 * Maps each MediaPlayer call to the state it moves the player to, null when the state stays as it
 * is, and to the states the call may be made from. isAllowedFor looks up AudioPlayer's current
 * state in that list, and targetStateOf reads the target.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The MediaPlayer calls AudioPlayer makes, each with the state it leads to (null: no change) and
 * the states it is allowed from, as android.media.MediaPlayer documents them.
 */
public enum PlayerAction
{
    newInstance(PlayerState.Idle, PlayerState.valuesCopy()),
    setDataSource(PlayerState.Initialized, PlayerState.Idle),
    /**
     * prepare is allowed from Stopped, and start's list does not include Stopped, so a stopped
     * player must be prepared again before it can start.
     */
    prepare(PlayerState.Prepared, PlayerState.Initialized, PlayerState.Stopped),
    start(PlayerState.Started, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted),
    stop(PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Stopped, PlayerState.Paused, PlayerState.PlaybackCompleted),
    reset(PlayerState.Idle, PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted, PlayerState.Error),
    release(PlayerState.End, PlayerState.valuesCopy()),
    isPlaying(null, PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted),
    setLooping(null, PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted),
    seekTo(null, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted);
    
    private final PlayerState target;
    private final List allowedFrom;
    
    private PlayerAction(PlayerState target, PlayerState... allowedFrom)
    {
        this.target = target;
        this.allowedFrom = Arrays.asList(allowedFrom);
    }
    
    public static PlayerState targetStateOf(PlayerAction action)
    {
        return action.target;
    }
    
    public final boolean isAllowedFor(AudioPlayer player)
    {
        // contains compares with equals, so a state left out of the list, such as End for reset,
        // gives false.
        return this.allowedFrom.contains(AudioPlayer.getState(player));
    }
}
