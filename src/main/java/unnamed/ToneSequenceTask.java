package unnamed;

public class ToneSequenceTask implements Runnable {
 public void run(){}
}
