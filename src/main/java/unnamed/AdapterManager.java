package unnamed;

public class AdapterManager {
}
