package unnamed;

public class ReplyHandler {
}
