package unnamed;

public class DialogHolder2 {
}
