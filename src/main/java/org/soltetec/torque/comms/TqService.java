/*
 * Keeps the app running as a sticky foreground service with an ongoing notification, and makes
 * sure the shared FrontPage exists. onCreate looks up startForeground and stopForeground by
 * reflection once. onStartCommand uses them, or the older setForeground call when the lookup
 * failed, to post notification id 5, and stopService undoes that through the same pair. Every
 * start callback ends in startFrontPage, which creates the page and begins connecting only while
 * FrontPage.instance is null. AndroidUtils.appContext is filled from each entry point, so it is
 * set whichever callback runs first.
 */
package org.soltetec.torque.comms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

import unnamed.AndroidUtils;
import unnamed.AppState;
import unnamed.DelayedStartTask;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import unnamed.NotificationBuilder;

public class TqService extends Service {

    /**
     * Parameter types matching startForeground(int, Notification), used by the reflective lookup
     * in onCreate.
     */
    public static final Class[] startForegroundParamTypes = new Class[] {
        int.class,
        Notification.class };
    /**
     * Matches stopForeground(boolean) for the same reflective lookup.
     */
    public static final Class[] stopForegroundParamTypes = new Class[] { boolean.class };

    /**
     * Argument arrays created once and filled just before each reflective invoke rather than
     * allocated per call.
     */
    public final Object[] startForegroundArgs;
    public final Object[] stopForegroundArgs;
    public NotificationManager notificationManager;
    public Method startForegroundMethod;
    public Method stopForegroundMethod;
    public Context appContext;
    /**
     * Set once startFrontPage has attempted Looper.prepare on this service object, so the prepare
     * is tried at most once per instance.
     */
    public boolean looperPrepared;

    public TqService() {
        super();
        startForegroundArgs = new Object[2];
        stopForegroundArgs = new Object[1];
        looperPrepared = false;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }

    @Override
    public final void onCreate() {
        try {
            appContext = getApplicationContext();
            if (AndroidUtils.appContext == null) {
                AndroidUtils.appContext = getApplicationContext();
            }
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                // If either lookup throws, both methods are nulled together. onStartCommand then
                // takes the setForeground fallback and stopService takes the cancelAll fallback.
                startForegroundMethod = getClass().getMethod("startForeground", startForegroundParamTypes);
                stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundParamTypes);
            } catch (NoSuchMethodException e) {
                stopForegroundMethod = null;
                startForegroundMethod = null;
                ErrorReporter.logThrowable(e);
            }
            startFrontPage();
        } catch (Throwable e) {
            // Failures during creation are logged rather than thrown, so the service still comes
            // up even without the reflective methods.
            ErrorReporter.logThrowable(e);
        }
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        // Older start callback. startFrontPage is guarded by FrontPage.instance, so calling it
        // here as well as in onStartCommand does not build a second page.
        super.onStart(intent, startId);
        try {
            if (AndroidUtils.appContext == null) {
                AndroidUtils.appContext = getApplicationContext();
            }
            startFrontPage();
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    @Override
    @SuppressWarnings("all")
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification;
        PendingIntent pendingIntent;
        String title;
        String text;
        int icon;
        int flags1;
        AndroidUtils.appContext = getApplicationContext();
        FrontPage.preload();
        Object[] args = startForegroundArgs;
        try {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), FrontPage.class), AndroidUtils.getPendingIntentFlags());
            // The notification object is kept in AppState and reused across starts, so flags set
            // earlier stay set. ORing FLAG_ONGOING_EVENT again changes nothing if it is already
            // present.
            notification = AppState.persistentNotification;
            if (notification == null) {
                notification = new Notification();
                AppState.persistentNotification = notification;
            }
            notification.icon = R.drawable.notificationicon;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            Context appCon = getApplicationContext();
            title = AppState.notificationTitle;
            text = AppState.notificationText;
            icon = notification.icon;
            flags1 = notification.flags;
            ConcurrentHashMap concurrentHashMap = DialogUtils.cache;
            // Built from the stored title and text plus the icon and flags just set. Tapping it
            // opens FrontPage through pendingIntent.
            Notification notification1 = NotificationBuilder.build(appCon, title, text, pendingIntent, icon, flags1);
            if (startForegroundMethod != null) {
                // Id 5 is also the id the setForeground fallback passes to notify, so either path
                // shows the same single notification.
                args[0] = 5;
                args[1] = notification1;
                try {
                    startForegroundMethod.invoke(this, args);
                } catch (InvocationTargetException e) {
                    ErrorReporter.logThrowable(e);
                } catch (IllegalAccessException e) {
                    ErrorReporter.logThrowable(e);
                }
            } else {
                // Fallback when startForeground was not found: setForeground is also looked up by
                // reflection, then the notification is posted by hand. If setForeground is missing
                // too, getMethod throws and the outer catch logs it.
                Method setForegroundMethod = getClass().getMethod("setForeground", new Class[] { boolean.class });
                setForegroundMethod.invoke(this, new Object[] { true });
                notificationManager.notify(5, notification1);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        // Sits outside the try, so the page is started even when the notification step fails.
        startFrontPage();
        // START_STICKY asks the system to recreate the service after killing it.
        return Service.START_STICKY;
    }

    @Override
    public final boolean stopService(Intent intent) {
        if (stopForegroundMethod != null) {
            try {
                // true also removes the foreground notification along with leaving the foreground
                // state.
                stopForegroundArgs[0] = Boolean.TRUE;
                try {
                    stopForegroundMethod.invoke(this, stopForegroundArgs);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    // failures to leave the foreground are ignored
                }
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        } else {
            try {
                // Fallback when stopForeground was not found. It clears every notification this
                // app posted, including id 5.
                notificationManager.cancelAll();
            } catch (Throwable e) {
                // ignored
            }
        }
        return super.stopService(intent);
    }

    public final void startFrontPage() {
        try {
            // Double-checked test: the unlocked read skips the lock in the usual case. The second
            // read under FrontPage.instanceLock stops two threads from both creating the page.
            if (FrontPage.instance == null) {
                synchronized (FrontPage.instanceLock) {
                    if (FrontPage.instance == null) {
                        if (!looperPrepared) {
                            try {
                                // Looper.prepare throws if the calling thread already has a
                                // looper, so the exception is swallowed. The flag is set either
                                // way, so the prepare is not retried.
                                Looper.prepare();
                            } catch (Throwable e) {
                                // a looper may already be prepared on this thread
                            }
                            looperPrepared = true;
                        }
                        try {
                            new FrontPage(0);
                            FrontPage.start(appContext);
                            // Without the page (started on boot), the service connects.
                            new Thread(new DelayedStartTask(true)).start();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }
}
