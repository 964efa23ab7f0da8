package unnamed;

public class AddPidConfirmListener {
}
