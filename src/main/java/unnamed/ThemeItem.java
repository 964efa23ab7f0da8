package unnamed;

public class ThemeItem {
}
