package unnamed;

public class ImportTask {
}
