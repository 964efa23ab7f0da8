/*
 * Inserts clipboard-style content into the Editable text of a TextView: the first item that yields
 * text replaces the current selection, and each later one is inserted at the cursor after a
 * newline. Payloads whose source is 2 are handed back untouched; otherwise all content is consumed
 * and null is returned. The view must be a TextView holding an Editable, because both casts are
 * unchecked.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/** Implements the default behavior for receiving content to an {@link TextView}. */
public final class TextViewReceiveContentListener implements ReceiveContentListener {
    @Override
    public ReceivedContent onReceiveContent(View view, ReceivedContent payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG) && payload != null) {
            payload.toString();
        }
        if (payload.compat.getSource() == 2) {
            return payload;
        }
        ContentDetails contentInfo =  payload.compat;
        ClipData clip =  contentInfo.getClip();
        int flags =  contentInfo.getFlags();
        TextView target = (TextView) view;
        Editable editable = (Editable) target.getText();
        Context context = target.getContext();
        boolean didFirst = false;
        // Items whose coerced text is null are skipped, so didFirst stays false until some item
        // actually yields text.
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemText;
            if ((flags & 1) != 0) {
                // Plain text requested, drop any styling
                itemText = item.coerceToText(context);
                if (itemText instanceof Spanned) {
                    itemText = itemText.toString();
                }
            } else {
                itemText = item.coerceToStyledText(context);
            }
            if (itemText != null) {
                if (!didFirst) {
                    // First item, replace selection
                    int selStart;
                    int selEnd;
                    { // Get selection range
                        int a = Selection.getSelectionStart(editable);
                        int b = Selection.getSelectionEnd(editable);
                        // Selection ends may come reversed or as -1 when there is no selection;
                        // with a=7 and b=3 the range becomes 3..7, and with -1 and -1 it becomes
                        // 0..0.
                        selStart = Math.max(0, Math.min(a, b));
                        selEnd = Math.max(0, Math.max(a, b));
                    }

                    { // Place cursor after the pasted text
                        Selection.setSelection(editable, selEnd);
                    }
                    editable.replace(selStart, selEnd, itemText);
                    didFirst = true;
                } else {
                    // Later items go at the current cursor behind a newline, so items a and b end
                    // up as a, newline, b in place of the old selection.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        return null;
    }
}
