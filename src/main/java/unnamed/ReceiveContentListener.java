/*
 * Hands content offered to a view to a receiver, which returns a ReceivedContent.
 */
package unnamed;

public interface ReceiveContentListener {
    ReceivedContent onReceiveContent(android.view.View view, ReceivedContent payload);
}
