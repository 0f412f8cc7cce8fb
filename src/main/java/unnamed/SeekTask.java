package unnamed;

/**
 * A seek in flight: the player's listener completes it on seek complete and cancels it on error.
 */
public interface SeekTask {

    void complete();

    void cancel();
}
