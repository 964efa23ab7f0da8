package unnamed;

/**
 * Content handed to a view that receives content (pasted or dropped clips): wraps the content
 * details that receivers read.
 */
public final class ReceivedContent {
    public final ContentDetails compat;

    public ReceivedContent(ContentDetails compat) {
        this.compat = compat;
    }
}
