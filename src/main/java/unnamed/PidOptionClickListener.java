package unnamed;

public class PidOptionClickListener {
}
