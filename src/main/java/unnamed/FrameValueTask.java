package unnamed;

public class FrameValueTask {
}
