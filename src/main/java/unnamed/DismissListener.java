package unnamed;

public class DismissListener {
}
