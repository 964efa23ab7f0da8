package unnamed;

public class DbcComment {
}
