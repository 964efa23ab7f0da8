package unnamed;

public class SocketStreams {
}
