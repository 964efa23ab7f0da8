package unnamed;

public class MessageDialogTask {
}
