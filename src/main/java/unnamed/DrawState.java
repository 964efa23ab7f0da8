package unnamed;

public class DrawState {
}
