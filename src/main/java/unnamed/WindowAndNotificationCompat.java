/*
 * Static one-call wrappers for popup clipping and touch modality, notification action and builder
 * flags, WindowInsets.Builder insets, and the input method mode of a search field's suggestion
 * popup. No state is kept between calls.
 */
package unnamed;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.SearchView;

/** Compatibility helpers for window and notification operations */
public abstract class WindowAndNotificationCompat {


    public static void setClippedToScreen(android.widget.PopupWindow popupWindow) {
        // True keeps the popup inside the screen bounds instead of letting it extend past them.
        popupWindow.setIsClippedToScreen(true);
    }

    public static void disableActionContextual(Notification.Action.Builder actionBuilder) {
        actionBuilder.setContextual(false);
    }

    public static void clearBubbleMetadata(Notification.Builder mbuilder) {
        // Passing null removes any bubble metadata set earlier on this builder.
        mbuilder.setBubbleMetadata(null);
    }

    public static void setSystemContextualActionsAllowed(Notification.Builder builder, boolean allow) {
        // Controls whether the system may add its own generated contextual actions to the
        // notification.
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets suggestedSystemWindowInsets) {
        builder.setSystemWindowInsets(suggestedSystemWindowInsets);
    }

    public static void disableTouchModal(android.widget.PopupWindow popupWindow) {
        // When a popup is not touch modal, touches outside it go to the windows behind it.
        popupWindow.setTouchModal(false);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets suggestedStableInsets) {
        builder.setStableInsets(suggestedStableInsets);
    }

    public static void setInputMethodNeeded(SearchView.SearchAutoComplete queryEdit) {
        // INPUT_METHOD_NEEDED keeps the input method usable while the suggestion popup is shown.
        queryEdit.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
    }
}
