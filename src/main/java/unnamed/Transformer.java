/*
 * Single-method interface that maps a ReceivedContent to a ReceivedContent result.
 */
package unnamed;

public interface Transformer {
    ReceivedContent transform(ReceivedContent content);
}
