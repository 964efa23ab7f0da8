package unnamed;

/**
 * Receives the result of a job run elsewhere: DialogTask kind 9 runs a Callable and hands its
 * result (null when it threw) to accept on the caller's handler, through TaskRunnable kind 20.
 */
public interface ResultConsumer {
    void accept(Object result);
}
