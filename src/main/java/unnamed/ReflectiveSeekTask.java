package unnamed;

/**
 * The SeekTask of an AudioPlayer, made with the name of the MediaPlayer method that seeks. No
 * caller issues a seek through it yet, so only the ends are here: completing or cancelling wakes
 * any thread that waits on the task.
 */
public final class ReflectiveSeekTask implements SeekTask {

    public ReflectiveSeekTask(AudioPlayer player, String methodName) {
    }

    @Override
    public synchronized void complete() {
        notifyAll();
    }

    @Override
    public synchronized void cancel() {
        notifyAll();
    }
}
