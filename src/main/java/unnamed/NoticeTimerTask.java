package unnamed;

public class NoticeTimerTask extends java.util.TimerTask {
 public void run(){}
}
