/*
 * Lists media player states, each with a durationMs value and the states it may be entered from.
 * getPredecessors returns that list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerState
{
    Idle(200),
    Initialized(200),
    Preparing(200),
    Prepared(300),
    Started(400),
    Stopped(300),
    Paused(300),
    PlaybackCompleted(300),
    End(0),
    Error(200);
    
    public final int durationMs;
    private List predecessors;
    
    static
    {
        // Idle, End and Error can be reached from every state, themselves included. The rest list
        // their sources one by one; for example, Started can be entered only from Prepared, Paused
        // or PlaybackCompleted.
        Idle.predecessors = Arrays.asList(valuesCopy());
        Initialized.predecessors = Arrays.asList(new PlayerState[] { Idle });
        Preparing.predecessors = Arrays.asList(new PlayerState[] { Initialized, Stopped });
        Prepared.predecessors = Arrays.asList(new PlayerState[] { Initialized, Preparing, Stopped });
        Started.predecessors = Arrays.asList(new PlayerState[] { Prepared, Paused, PlaybackCompleted });
        Stopped.predecessors = Arrays.asList(new PlayerState[] { Prepared, Started, Paused, PlaybackCompleted });
        Paused.predecessors = Arrays.asList(new PlayerState[] { Started });
        PlaybackCompleted.predecessors = Arrays.asList(new PlayerState[] { Started });
        End.predecessors = Arrays.asList(valuesCopy());
        Error.predecessors = Arrays.asList(valuesCopy());
    }
    
    private PlayerState(int durationMs)
    {
        this.durationMs = durationMs;
    }
    
    public static List getPredecessors(PlayerState state)
    {
        return state.predecessors;
    }
    
    /**
     * Returns a fresh array of all constants in declaration order, so callers may change it
     * freely.
     */
    public static PlayerState[] valuesCopy()
    {
        return (PlayerState[])values().clone();
    }
}
