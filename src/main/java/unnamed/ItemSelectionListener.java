package unnamed;

public class ItemSelectionListener {
}
