package unnamed;

/**
 * Receives the result registered for, as the contract turned it out.
 */
public interface ActivityResultCallback {

    void onResult(Object result);
}
