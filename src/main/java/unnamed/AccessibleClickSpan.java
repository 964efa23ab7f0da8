/*
 * A clickable text span that turns a tap into an accessibility action: it puts its span id into a
 * Bundle under a fixed key and has the holder's info object perform the stored action id with it.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleClickSpan
extends ClickableSpan {
    public final int spanId;
    public final AccessibilityNodeHolder holder;
    public final int actionId;

    public AccessibleClickSpan(int spanId, AccessibilityNodeHolder holder, int actionId) {
        this.spanId = spanId;
        this.holder = holder;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View widget) {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.holder.info.performAction(this.actionId, arguments);
    }
}
