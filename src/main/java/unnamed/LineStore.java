package unnamed;

public class LineStore {
}
