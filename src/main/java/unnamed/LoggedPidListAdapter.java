package unnamed;

public class LoggedPidListAdapter {
}
