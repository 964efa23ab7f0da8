// Stand-in for StandOut's StandOutWindow (wei.mark.standout), which no registry here serves: a
// service that shows floating windows over other apps through the window manager.
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.FloatingWindow;
import unnamed.MenuEntry;
import unnamed.WindowEntry;
import unnamed.WindowParams;

/**
 * A service whose windows float over every app. Each window has an id; show, close and sendData
 * reach the window through an intent to the service that owns it. A subclass fills each window's
 * body in createAndAttachView and gives its size and place in getParams. The service runs in the
 * foreground, with the persistent notification, while it has windows open.
 */
public abstract class StandOutWindow extends Service {

    /** Every window created, by the service class that owns it, then by id. */
    public static final class WindowCache {
        public final HashMap<Class, SparseArray<WindowEntry>> windows = new HashMap<>();
    }

    public static final String ACTION_SHOW = "SHOW";
    public static final String ACTION_CLOSE = "CLOSE";
    public static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
    public static final String ACTION_SEND_DATA = "SEND_DATA";
    public static final String CHANNEL_ID = "floating_windows";

    public static final WindowCache cache = new WindowCache();

    /** The service class of each window id shown, so that data can be sent by id alone. */
    public static final HashMap<Integer, Class> windowClasses = new HashMap<>();

    public WindowManager windowManager;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static Intent getShowIntent(Context context, Class cls, int id) {
        return new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id)
                .setData(Uri.parse("standout://" + cls.getName() + "/" + id));
    }

    public static void show(Context context, Class cls, int id) {
        synchronized (windowClasses) {
            windowClasses.put(id, cls);
        }
        context.startService(getShowIntent(context, cls, id));
    }

    public static void close(Context context, Class cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE).putExtra("id", id));
    }

    /**
     * Hands data to the window with this id, after any show sent before it.
     */
    public static void sendData(Context context, int id, Bundle data) {
        Class cls;
        synchronized (windowClasses) {
            cls = windowClasses.get(id);
        }
        if (cls != null) {
            context.startService(new Intent(context, cls).setAction(ACTION_SEND_DATA).putExtra("id", id)
                    .putExtra("data", data).putExtra("requestCode", 0));
        }
    }

    /** Fills the body of a new window. */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract int getAppIcon();

    public abstract String getAppName();

    /** Size and place of a new window. */
    public abstract WindowParams getParams(int id);

    /** Title shown in a window's title bar. */
    public String getTitle() {
        return getAppName();
    }

    /** Entries of the menu in a window's title bar (MenuEntry), or null for no menu. */
    public List getDropDownItems() {
        return null;
    }

    /**
     * The drop-down menu of window id, one row per getDropDownItems entry: picking a row closes
     * the menu and runs the entry's action. The caller shows it.
     */
    public PopupWindow buildPopup(int id) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.DKGRAY);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List items = getDropDownItems();
        if (items != null) {
            for (Object item : items) {
                final MenuEntry entry = (MenuEntry) item;
                TextView row = new TextView(this);
                row.setText(entry.text);
                row.setTextColor(Color.WHITE);
                row.setCompoundDrawablesWithIntrinsicBounds(entry.icon, 0, 0, 0);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        entry.action.run();
                    }
                });
                list.addView(row);
            }
        }
        return popup;
    }

    /** The window flags (ThemeHelper.FLAG_*, and 1 for a title bar). */
    public int getFlags() {
        return 0;
    }

    public int getHiddenIcon() {
        return getAppIcon();
    }

    /** Intent the notification of a hidden window sends, to show it again. */
    public Intent getHiddenNotificationIntent(int id) {
        return null;
    }

    public String getHiddenNotificationTitle() {
        return getAppName();
    }

    public String getHiddenNotificationMessage() {
        return "";
    }

    /** Intent the notification sends while windows are open. */
    public Intent getPersistentNotificationIntent() {
        return null;
    }

    public String getPersistentNotificationTitle() {
        return getAppName();
    }

    public String getPersistentNotificationMessage() {
        return "";
    }

    public Animation getShowAnimation(int id) {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    public Animation getCloseAnimation() {
        return AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    }

    /** Called as a window closes. */
    public void onClose(int id) {
    }

    /** Data sent to a window with sendData. */
    public void onReceiveData(int id, Bundle data, int requestCode) {
    }

    /** Every touch on a window's body. */
    public void onTouchBody(MotionEvent event, int id) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            int id = intent.getIntExtra("id", 0);
            switch (intent.getAction()) {
                case ACTION_SHOW:
                    showWindow(id);
                    break;
                case ACTION_CLOSE:
                    closeWindow(id);
                    break;
                case ACTION_CLOSE_ALL:
                    closeAll();
                    break;
                case ACTION_SEND_DATA:
                    if (getWindow(id) != null) {
                        onReceiveData(id, intent.getBundleExtra("data"), intent.getIntExtra("requestCode", 0));
                    }
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    /** This service's windows by id. */
    public SparseArray<WindowEntry> windows() {
        synchronized (cache) {
            SparseArray<WindowEntry> windows = cache.windows.get(getClass());
            if (windows == null) {
                windows = new SparseArray<>();
                cache.windows.put(getClass(), windows);
            }
            return windows;
        }
    }

    public Set<Integer> getExistingIds() {
        Set<Integer> ids = new LinkedHashSet<>();
        SparseArray<WindowEntry> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            ids.add(windows.keyAt(i));
        }
        return ids;
    }

    public FloatingWindow getWindow(int id) {
        WindowEntry entry = windows().get(id);
        return entry == null ? null : entry.window;
    }

    /**
     * Creates the window on its first showing, or shows a hidden one again.
     */
    public void showWindow(int id) {
        // Asked before the window is cached, so it can tell a new window from a hidden one
        Animation animation = getShowAnimation(id);
        WindowEntry entry = windows().get(id);
        if (entry == null) {
            FloatingWindow window = new FloatingWindow(this, id);
            createAndAttachView(id, window.body);
            entry = new WindowEntry(id, window);
            windows().put(id, entry);
        }
        if (entry.shown) {
            return;
        }
        windowManager.addView(entry.window, entry.window.getLayoutParams());
        entry.shown = true;
        if (animation != null) {
            entry.window.body.startAnimation(animation);
        }
        getSystemService(NotificationManager.class).cancel(getClass().hashCode() + id);
        startForeground(getClass().hashCode(), buildNotification(getAppIcon(), getPersistentNotificationTitle(),
                getPersistentNotificationMessage(), getPersistentNotificationIntent()));
    }

    /**
     * Takes the window off the screen and leaves a notification that shows it again.
     */
    public void hideWindow(int id) {
        WindowEntry entry = windows().get(id);
        if (entry == null || !entry.shown) {
            return;
        }
        windowManager.removeViewImmediate(entry.window);
        entry.shown = false;
        getSystemService(NotificationManager.class).notify(getClass().hashCode() + id, buildNotification(getHiddenIcon(),
                getHiddenNotificationTitle(), getHiddenNotificationMessage(), getHiddenNotificationIntent(id)));
    }

    /**
     * Plays the close animation, then removes the window; the service stops with its last window.
     */
    public void closeWindow(final int id) {
        WindowEntry entry = windows().get(id);
        if (entry == null) {
            return;
        }
        final FloatingWindow window = entry.window;
        Animation animation = entry.shown ? getCloseAnimation() : null;
        if (animation == null) {
            finishClose(id, window);
            return;
        }
        window.body.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishClose(id, window);
            }
        }, animation.getDuration());
    }

    public void finishClose(int id, FloatingWindow window) {
        WindowEntry entry = windows().get(id);
        if (entry == null || entry.window != window) {
            return;
        }
        onClose(id);
        if (entry.shown) {
            windowManager.removeViewImmediate(window);
        }
        windows().remove(id);
        synchronized (windowClasses) {
            windowClasses.remove(id);
        }
        getSystemService(NotificationManager.class).cancel(getClass().hashCode() + id);
        if (windows().size() == 0) {
            stopForeground(true);
            stopSelf();
        }
    }

    public void closeAll() {
        for (int id : getExistingIds()) {
            closeWindow(id);
        }
    }

    /** Moves or resizes a window. */
    public void updateViewLayout(int id, WindowParams params) {
        WindowEntry entry = windows().get(id);
        if (entry == null) {
            return;
        }
        entry.window.setLayoutParams(params);
        if (entry.shown) {
            windowManager.updateViewLayout(entry.window, params);
        }
    }

    /** Puts the window above the other floating windows. */
    public void bringToFront(int id) {
        WindowEntry entry = windows().get(id);
        if (entry != null && entry.shown) {
            windowManager.removeViewImmediate(entry.window);
            windowManager.addView(entry.window, entry.window.getLayoutParams());
        }
    }

    public Notification buildNotification(int icon, String title, String message, Intent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getAppName(), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(message);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getService(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
