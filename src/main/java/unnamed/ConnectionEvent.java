package unnamed;

/**
 * One answer of a licence check as the licence service sent it: the signed answer and its
 * signature. The ServerLink records it; only a grant verified by the service could change the
 * licence status, and none is made here.
 */
public final class ConnectionEvent {
    public final String signedData;
    public final String signature;

    public ConnectionEvent(String signedData, String signature) {
        this.signedData = signedData;
        this.signature = signature;
    }
}
