package unnamed;

public class Average {
}
