package unnamed;

/**
 * Told when a job it waits for has finished well; DelayedAction mode 1 calls every listener of its
 * list when the job's token is 1, and none otherwise.
 */
public interface ResultListener {
    void onResult();
}
