package unnamed;

public class PixelCopyListener {
}
