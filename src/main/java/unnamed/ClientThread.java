package unnamed;

public class ClientThread extends Thread {
}
