/*
 * Creates a Notification from the title, text, icon, tap intent and flag bits the caller supplies,
 * on a low-importance channel on Android O and later.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Builds the app's notifications on its one quiet channel: title, text, icon, the page the
 * notification opens, and the Notification flags (ongoing, alert once) the caller gives.
 */
public final class NotificationBuilder {

    public static final String CHANNEL_ID = "torque";

    private NotificationBuilder() {
    }

    public static Notification build(Context context, String title, String text, PendingIntent intent, int icon, int flags) {
        Notification.Builder builder;
        // From API 26 a notification needs a channel. The channel is created only while
        // getNotificationChannel still returns null for its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Torque", NotificationManager.IMPORTANCE_LOW));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setContentTitle(title).setContentText(text).setSmallIcon(icon)
                .setContentIntent(intent).build();
        // Caller flags are ORed in after build, so bits the builder already set are kept; passing
        // FLAG_ONGOING_EVENT adds that bit to them.
        notification.flags |= flags;
        return notification;
    }
}
