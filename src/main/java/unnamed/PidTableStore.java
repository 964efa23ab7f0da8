package unnamed;

public class PidTableStore {
}
