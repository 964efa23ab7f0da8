package unnamed;

public class DbcAttribute {
}
