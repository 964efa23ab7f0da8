/*
 * Service that plugins bind to. onBind hands every client the same TorqueServiceBinder. registry,
 * recentLog and registeredNames are static, so they are shared by all instances and threads; reads
 * and writes of recentLog and registeredNames shown here synchronize on the collection itself.
 * onCreate and onStartCommand make sure the FrontPage instance exists through getFrontPage, and
 * onCreate moves the service into the foreground on Android O and later.
 */
package org.soltetec.torque.remote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.soltetec.torque.landing.FrontPage;

import unnamed.AndroidUtils;
import unnamed.ActionRunnable;
import unnamed.DialogUtils;
import unnamed.ErrorReporter;
import unnamed.RecycleHelper;
import unnamed.TorqueServiceBinder;

public class TorqueService extends Service {


    public Context context;

    public Timer timer;
    public NumberFormat numberFormat;

    public static final ConcurrentHashMap registry = new ConcurrentHashMap();
    public static final LinkedList<String> recentLog = new LinkedList<String>();
    public static final HashSet<String> registeredNames = new HashSet<String>();

    /**
     * Copies the set under its lock, so callers get a snapshot array rather than the live set; an
     * empty set gives a zero-length array.
     */
    public static final String[] getRegisteredNames() {
        String[] result = null;
        synchronized (registeredNames) {
            result = registeredNames.toArray(new String[registeredNames.size()]);
        }
        return result;
    }

    /**
     * Returns a shallow copy taken under the lock, newest entry first, so callers can iterate it
     * while new entries are added.
     */
    public static final LinkedList<String> getRecentLog() {
        synchronized (recentLog) {
            return (LinkedList<String>) (recentLog.clone());
        }
    }

    public static final String[] NO_STRINGS = new String[0];

    /**
     * Per-instance flag that makes getFrontPage call Looper.prepare at most once; onDestroy clears
     * it.
     */
    public boolean looperPrepared = false;

    public final TorqueServiceBinder binder = new TorqueServiceBinder(this);

    public IBinder onBind(Intent intent) {
        return binder;
    }


    public void onCreate() {
        super.onCreate();
        context = this.getApplicationContext();
        AndroidUtils.appContext = context;
        try {
            // The English locale fixes the decimal separator to '.', regardless of the device
            // locale; without grouping, 1234.5 formats as "1234.5".
            numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
            numberFormat.setGroupingUsed(false);
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }

        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName("org.soltetec.torque", "org.soltetec.torque.remote.TorqueService");
            // On O and later, the explicit intent goes to RecycleHelper.startForeground; on
            // earlier versions, startService is called directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RecycleHelper.startForeground(this, serviceIntent);
            } else {
                startService(serviceIntent);
            }

            // Make sure everything is running
            getFrontPage();
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= Build.VERSION_CODES.O) {
            try {
                // Notification id 5 must be non-zero for startForeground to accept it.
                startForeground(5, FrontPage.buildNotification());
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }


        }
    }

    public void onDestroy() {
        super.onDestroy();
        looperPrepared = false;
    }

    public void onStart(final Intent intent, final int startId) {
        ActionRunnable action = new ActionRunnable(13, this);
        Thread t = new Thread(action);
        t.start();


    }

    /**
     * AndroidUtils.appContext is refreshed here as well as in onCreate. START_STICKY asks the
     * system to recreate the service after it is killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        AndroidUtils.appContext = getApplicationContext();
        try {
            getFrontPage();
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
        return Service.START_STICKY;
    }

    /**
     * Each entry is prefixed with the calling app's package name, looked up from
     * Binder.getCallingUid; if the name lookup returns null, the prefix reads "null". The newest
     * entry is added first, and past 50 entries the oldest is dropped, so the list never exceeds
     * 50.
     */
    public void addLogEntry(String log) {
        synchronized (recentLog) {
            try {
                int uid = Binder.getCallingUid();
                String packageName = getPackageManager().getNameForUid(uid);
                recentLog.addFirst(packageName + ": " + log);
                if (recentLog.size() > 50) {
                    recentLog.removeLast();
                }

            } catch (Throwable t) {
                ErrorReporter.logThrowable(t);
            }

        }
    }


    /**
     * Double-checked creation under FrontPage.instanceLock. Returns null if the constructor throws; if
     * only initialize throws, the new instance is still returned.
     */
    public FrontPage getFrontPage() {
        // This first read takes no lock, so the common case where the instance already exists
        // costs no synchronization.
        FrontPage fp = FrontPage.instance;
        if (fp == null) {
            synchronized (FrontPage.instanceLock) {
                // Reading again under the lock keeps two threads from both constructing a
                // FrontPage.
                fp = FrontPage.instance;
                if (fp == null) {

                    // Message handlers need a looper on this thread before a
                    // front page can be instantiated, so prepare one once.
                    if (looperPrepared == false) {
                        try {
                            Looper.prepare();
                        } catch (Throwable t) {
                        }
                        // The flag is set even when prepare threw, for example because this thread
                        // already had a looper, so prepare is not attempted again.
                        looperPrepared = true;
                    }

                    try {
                        fp = new FrontPage(0);
                        FrontPage.start(context);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }
            }
        }
        return fp;
    }


}
