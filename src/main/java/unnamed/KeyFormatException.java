package unnamed;

public class KeyFormatException extends Exception {
}
