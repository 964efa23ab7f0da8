package unnamed;

public class WidgetDialogHost {
}
