package unnamed;

import android.app.Notification;

/** Helpers for building a Notification Action. */
public abstract class NotificationActionCompat {

    /**
     * Clears the semantic action of the Action.
     * @param actionBuilder builder to set semantic on.
     */
    public static void setNoSemanticAction(Notification.Action.Builder actionBuilder) {
        // Overwrites any semantic action set earlier on this builder.
        actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
    }
}
