package unnamed;

public class ByteEncoder {
}
