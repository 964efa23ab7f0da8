package unnamed;

public class DbcSource {
}
