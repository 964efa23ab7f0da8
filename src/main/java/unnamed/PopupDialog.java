package unnamed;

public class PopupDialog {
}
