package unnamed;

/**
 * Receives the checksum of the app's package. No expected value is known here, so the check
 * never passes: it only records what it was given.
 */
public final class ChecksumValidator {
    public static String lastChecksum;
    public static boolean verified;

    public static boolean check(String checksum) {
        lastChecksum = checksum;
        verified = false;
        return verified;
    }
}
