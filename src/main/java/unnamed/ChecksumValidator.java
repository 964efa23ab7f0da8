package unnamed;

public class ChecksumValidator {
}
