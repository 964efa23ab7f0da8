package unnamed;

public class DisplaySurface {
}
