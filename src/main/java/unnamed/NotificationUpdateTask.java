/*
 * Cancels notification id 1, builds a fresh status notification titled "Torque " plus the given
 * title, and hands it to FrontPage.postToUi wrapped in a TaskRunnable. Type 5 reuses one
 * Notification cached in AppState and may append a logging note to the text. The title and text
 * are saved in AppState without that note, and the cached notification takes its title and text
 * from those saved values when it is first built.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import org.soltetec.torque.landing.FrontPage;

/**
 * Rebuilds and posts the Torque status notification.
 */
public final class NotificationUpdateTask implements Runnable {

    public final int icon, type;
    public final boolean ongoing;
    public final String title, text;

    public NotificationUpdateTask(int icon, int type, String title, String text, boolean ongoing) {
        this.icon = icon;
        this.type = type;
        this.ongoing = ongoing;
        this.title = title;
        this.text = text;
    }

    @Override
    public final void run() {
        try {
            AppState.notificationManager.cancel(1);

            Intent intent = new Intent(AndroidUtils.appContext, FrontPage.class);
            PendingIntent activity = PendingIntent.getActivity(AndroidUtils.appContext, 0, intent, AndroidUtils.getPendingIntentFlags());

            // For types other than 5, this bare notification only carries the icon and flags into
            // the builder call further down.
            Notification notification = new Notification(icon, null, 0);
            if (type == 5) {
                if (AppState.persistentNotification == null) {
                    Intent intent1 = new Intent(AndroidUtils.appContext, FrontPage.class);
                    PendingIntent activity1 = PendingIntent.getActivity(AndroidUtils.appContext, 0, intent1, AndroidUtils.getPendingIntentFlags());
                    // The cached notification is built once, from the previously saved title and
                    // text. Later calls only swap its icon, and the fields set below are then
                    // written onto that shared object.
                    notification = NotificationBuilder.build(FrontPage.context, AppState.notificationTitle, AppState.notificationText, activity1, icon, 2);
                    AppState.persistentNotification = notification;
                } else {
                    notification = AppState.persistentNotification;
                    notification.icon = icon;
                }
            }

            // Of this object's fields, only the icon and the flags chosen from ongoing reach the
            // builder call below.
            notification.defaults = 0;
            if (ongoing) {
                notification.flags = 10;
            } else {
                notification.flags = 8;
            }
            notification.ledARGB = 0;
            notification.ledOnMS = 0;
            notification.ledOffMS = 0;

            String logSuffix = "";
            if (type == 5) {
                // Any failure while reading logger or GPS state, such as a null tracker, is logged
                // and leaves the suffix empty.
                try {
                    boolean tripLogging = AppState.trackLogger.logStream != null;
                    if (tripLogging || AppState.gpsTracker.vboxMode || AppState.trackLogger.logging) {
                        logSuffix = ", " + Translator.translate("logging enabled");
                    }
                } catch (Throwable ignored) {
                    ErrorReporter.logThrowable(ignored);
                }
            }

            // Example: title "Connected" and text "OBD" with logging on are posted as "Torque
            // Connected" with the text "OBD" plus ", " and the translated "logging enabled", while
            // AppState keeps the text "OBD" alone.
            Notification notification1 = NotificationBuilder.build(AndroidUtils.appContext, "Torque " + title, text + logSuffix, activity, notification.icon, notification.flags);
            AppState.notificationTitle = "Torque " + title;
            AppState.notificationText = text;
            org.soltetec.torque.landing.FrontPage.postToUi(new TaskRunnable(this, notification1, 14));
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
