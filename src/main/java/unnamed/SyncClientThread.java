package unnamed;

public class SyncClientThread extends Thread {
}
