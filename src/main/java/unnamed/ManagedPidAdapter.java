package unnamed;

public class ManagedPidAdapter {
}
