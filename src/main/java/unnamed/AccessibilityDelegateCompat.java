/*
 * Wraps a platform View.AccessibilityDelegate and forwards accessibility event setup, node-info
 * setup and action handling to it. To handle an action, it first scans the actions stored in the
 * host's R.id.tag_accessibility_actions tag and then asks the delegate. If the delegate declines
 * and the action is the clickable-span action, a span id from the arguments is looked up in the
 * host's R.id.tag_accessibility_clickable_spans tag. That span is clicked only if it still appears
 * in the host's text. Each instance builds its own bridge from itself when it is constructed.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.soltetec.torquf.R;

/** Delegate for accessibility usage */
public class AccessibilityDelegateCompat {

    /**
     * One platform delegate, shared by every instance made with the no-argument constructor.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE = new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate delegate;
    /**
     * Built in the constructor from this object, after delegate has been assigned.
     */
    public final AccessibilityDelegateBridge bridge;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate delegate) {
        this.delegate = delegate;
        this.bridge = new AccessibilityDelegateBridge(this);
    }

    public void dispatchInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(view, event);
    }

    public void initializeAccessibilityNodeInfo(View view, AccessibilityNodeHolder info) {
        // Passes the holder's info field to the platform, so the delegate fills that node
        // directly.
        delegate.onInitializeAccessibilityNodeInfo(view, info.info);
    }

    public boolean dispatchPerformAccessibilityAction(View host, int action, Bundle args) {
        List<AccessibilityActionCompat> actions =
                (List<AccessibilityActionCompat>)
                        host.getTag(R.id.tag_accessibility_actions);
        if (actions == null) {
            actions = Collections.emptyList();
        }

        // Tagged actions are only looked up here; the delegate performs the action.
        for (int i = 0; i < actions.size(); i++) {
            AccessibilityActionCompat currentAction = actions.get(i);
            int id;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                id = ((AccessibilityNodeInfo.AccessibilityAction) currentAction.action).getId();
            } else {
                id = 0;
            }
            if (id == action) {
                break;
            }
        }
        // The delegate decides first; the clickable-span path below runs only when it returns
        // false.
        boolean handled = delegate.performAccessibilityAction(host, action, args);

        if (!handled && action == R.id.accessibility_action_clickable_span) {
            handled = false;
            // A missing id key yields -1, which finds a span only if one is stored under that key.
            int spanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            SparseArray<WeakReference<ClickableSpan>> spans =
                    (SparseArray<WeakReference<ClickableSpan>>)
                            host.getTag(R.id.tag_accessibility_clickable_spans);
            if (spans != null) {
                WeakReference<ClickableSpan> span = spans.get(spanId);
                if (span != null) {
                    // The weak reference may have been cleared once the span is no longer held
                    // elsewhere, and then nothing is clicked.
                    ClickableSpan clickableSpan = span.get();
                    if (clickableSpan != null) {
                        ClickableSpan matchedSpan = null;
                        // A fresh node info is built so the check sees the host's current text;
                        // text that is not Spanned leaves spansTags null, the loop is skipped and
                        // the action stays unhandled.
                        CharSequence text = host.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] spansTags = null;
                        if (text instanceof Spanned) {
                            spansTags = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                        }

                        // Only click the span if it is still part of the host's current text.
                        for (int j = 0; spansTags != null && j < spansTags.length; j++) {
                            if (clickableSpan.equals(spansTags[j])) {
                                matchedSpan = clickableSpan;
                                break;
                            }
                        }

                        // Example: args hold id 3 and the tag maps 3 to span S; if the host's text
                        // still carries S, S.onClick(host) runs and true is returned, but if the
                        // text was replaced, false is returned.
                        if (matchedSpan != null) {
                            matchedSpan.onClick(host);
                            handled = true;
                        }
                    }
                }
            }
        }

        return handled;
    }
}
