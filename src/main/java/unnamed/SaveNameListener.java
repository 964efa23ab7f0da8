package unnamed;

public class SaveNameListener {
}
