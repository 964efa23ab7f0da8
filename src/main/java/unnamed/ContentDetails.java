package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * The details of content offered to a view (a paste, a drop, a keyboard insert), read from the
 * platform's ContentInfo.
 */
public final class ContentDetails {
    public final ContentInfo info;

    public ContentDetails(ContentInfo info) {
        this.info = info;
    }

    public final ClipData getClip() {
        return info.getClip();
    }

    /** ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT (1) asks for the text without styling. */
    public final int getFlags() {
        return info.getFlags();
    }

    /** Where the content came from: 0 app, 1 clipboard, 2 input method, 3 drag and drop... */
    public final int getSource() {
        return info.getSource();
    }
}
