package unnamed;

public class MessageWriter {
}
