package unnamed;

public class ThemeDownloadTask {
}
