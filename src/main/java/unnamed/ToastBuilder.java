package unnamed;

public class ToastBuilder {
}
