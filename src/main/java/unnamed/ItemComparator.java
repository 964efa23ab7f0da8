package unnamed;

public class ItemComparator {
}
