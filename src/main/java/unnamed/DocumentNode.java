package unnamed;

/**
 * What a licence answer is tied to: the install's key data, the app's package name and the
 * device id ("and" plus the Android id). PermissionCallback kind 2 builds it for the ServerLink.
 */
public final class DocumentNode {
    public final byte[] keyData;
    public final String packageName;
    public final String deviceId;

    public DocumentNode(byte[] keyData, String packageName, String deviceId) {
        this.keyData = keyData;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
