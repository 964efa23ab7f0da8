package unnamed;

public interface Flag {
}
