package unnamed;

public class DialogOptionClickListener {
}
