package unnamed;

public class ToneTask implements Runnable {
 public void run(){}
}
