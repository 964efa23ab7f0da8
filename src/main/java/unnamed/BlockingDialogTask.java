package unnamed;

public class BlockingDialogTask {
}
