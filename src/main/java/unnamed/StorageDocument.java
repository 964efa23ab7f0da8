package unnamed;

public class StorageDocument {
}
