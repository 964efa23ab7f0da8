package unnamed;

import java.util.LinkedHashSet;

/**
 * Counts of the tiles met in one draw pass, by load state, and the tasks run when a pass ends.
 */
public final class TileStats {
    public int total;
    public int missing;
    public int loading;
    public int expired;
    public int loaded;
    public boolean completed;
    public final LinkedHashSet<Runnable> completionTasks = new LinkedHashSet<>();
}
