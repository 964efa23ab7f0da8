/*
 * Serves four list screens from one BaseAdapter: plugins with icons, alarm entries, log files with
 * a delete button, and history values. Each constructor sets adapterType and fills the untyped
 * items, source, auxiliary and extra fields with that screen's data. getCount, getItem and getView
 * then switch on adapterType to cast those fields back. Rows use the view-holder pattern: a layout
 * is inflated once and its child views are kept in the view's tag for reuse. addItem appends to
 * the backing Vector and notifies the list so it redraws.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.soltetec.torque.alarms.setup.AlarmManagement;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class TorqueListAdapter extends BaseAdapter {
    // Selects the backed list: 0 plugins, 1 alarms, 2 log files, 3 history values.
    public final int adapterType;
    public final LayoutInflater inflater;
    /**
     * By type: the Context (0 and 3), the Vector of alarm entries (1), or the Vector of log files
     * (2).
     */
    public Object items;
    /**
     * By type: the plugin name array (0), the AlarmManagement activity (1), the Activity (2), or
     * the Vector of history entries (3).
     */
    public final Object source;
    /**
     * By type: the decoded plugin icons (0), the disabled-alarm bitmap (1), or a Handler that
     * getView creates on first use (2 and 3).
     */
    public Object auxiliary;
    /**
     * By type: the icon resource ids, whose length sets the row count (0); the enabled-alarm
     * bitmap (1); a NumberFormat (2); or a SimpleDateFormat (3).
     */
    public final Object extra;

    /**
     * Builds the log-file list (type 2). getView casts each Vector element to File, so the Vector
     * must hold File objects.
     */
    public TorqueListAdapter(Activity activity, Vector vector) {
        this.adapterType = 2;
        this.extra = NumberFormat.getInstance();
        this.source = activity;
        this.items = vector;
         this.inflater = LayoutInflater.from(activity);
        ((NumberFormat) this.extra).setMaximumFractionDigits(2);
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.current);
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_menu_car);
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.freezeframe);
        BitmapFactory.decodeResource(activity.getResources(), R.drawable.test);
    }

    /**
     * Appends to the Vector held in items, which is a Vector only for types 1 and 2, then notifies
     * observers so the list redraws.
     */
    public void addItem(PidEntry pidEntry) {
        ((Vector) this.items).add(pidEntry);
        notifyDataSetChanged();
    }

    /**
     * Builds the history list (type 3). getView casts each Vector element to ItemInfo.
     */
    public TorqueListAdapter(Context context, Vector vector) {
        this.adapterType = 3;
        NumberFormat numberFormat = NumberFormat.getInstance();
        this.items = context;
         this.inflater = LayoutInflater.from(context);
        this.source = vector;
        notifyDataSetChanged();
        numberFormat.setMaximumFractionDigits(2);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.current);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_car);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.freezeframe);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.test);
        // This pattern formats each history entry's time, with two spaces between the date and the
        // time.
        this.extra = new SimpleDateFormat("dd MMM yyyy  HH:mm:ss");
    }

    /**
     * Builds the plugin list (type 0). Names and icon ids are parallel arrays, and the id array's
     * length sets the row count, so the names array must be at least that long.
     */
    public TorqueListAdapter(Context context, String[] strArr, int[] iArr) {
        this.adapterType = 0;
        this.items = context;
        this.source = strArr;
        this.extra = iArr;
         this.inflater = LayoutInflater.from(context);
        // There is one bitmap slot per icon id, and a slot stays null unless its decode succeeds.
        this.auxiliary = new Bitmap[iArr.length];
        for (int i = 0; i < iArr.length; i++) {
            // A failed decode is logged and leaves only that slot null, so the remaining icons
            // still load.
            try {
                // An id of 0 is skipped. Other ids are decoded with 64 times
                // FrontPage.displayDensity for both size arguments, e.g. 128 at density 2.0.
                if (iArr[i] != 0) {
                    ((Bitmap[]) this.auxiliary)[i]= BitmapUtils.decodeResource(context.getResources(), iArr[i], BitmapUtils.defaultConfig, FrontPage.displayDensity * 64.0f, FrontPage.displayDensity * 64.0f, false);
                }
            } catch (Throwable th) {
                ErrorReporter.logThrowable(th);
            }
        }
    }

    /**
     * Builds the alarm list (type 1) and shows a hint toast once.
     */
    public TorqueListAdapter(AlarmManagement alarmManagement) {
        this.adapterType = 1;
        this.source = alarmManagement;
         this.inflater = LayoutInflater.from(alarmManagement);
        // Takes a shallow copy of PidRegistry.listeners, so later changes to the registry do not
        // add or remove rows in this adapter.
        this.items = (Vector) PidRegistry.listeners.clone();
        float f = alarmManagement.getResources().getDisplayMetrics().density;
        // The enabled and disabled alarm icons are decoded with 62 times the screen density for
        // both size arguments, e.g. 93 at density 1.5.
        this.extra = BitmapUtils.decodeResource(alarmManagement.getResources(), R.drawable.priorityalarm, BitmapUtils.defaultConfig, f * 62.0f, f * 62.0f, false);
        this.auxiliary = BitmapUtils.decodeResource(alarmManagement.getResources(), R.drawable.alarmnormal, BitmapUtils.defaultConfig, f * 62.0f, f * 62.0f, false);
        // An empty list gets a hint to add alarms; otherwise the hint explains editing. Either way
        // the calling thread sleeps 300 ms before the toast, and any failure to show it is
        // swallowed.
        if (((Vector) this.items).size() == 0) {
            String translate = Translator.translate("Press 'Menu' to add alarms");
            try {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                Toast.makeText((AlarmManagement) this.source, translate, Toast.LENGTH_LONG).show();
                return;
            } catch (Throwable unused) {
                return;
            }
        }
        String translate2 = Translator.translate("Click on an item to edit it or press 'Menu' to add / remove alarms");
        try {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e2) {
            }
            Toast.makeText((AlarmManagement) this.source, translate2, Toast.LENGTH_LONG).show();
        } catch (Throwable unused2) {
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // Type 0 counts icon ids rather than names. Types 1 and 2 count the items Vector, and type
        // 3 counts the source Vector.
        switch (this.adapterType) {
            case 0:
                return ((int[]) this.extra).length;
            case 1:
                return ((Vector) this.items).size();
            case 2:
                return ((Vector) this.items).size();
            default:
                return ((Vector) this.source).size();
        }
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        // Returns the plugin name string for type 0 and the raw Vector element otherwise, using
        // the same store that getCount counts.
        switch (this.adapterType) {
            case 0:
                return ((String[]) this.source)[i];
            case 1:
                return ((Vector) this.items).elementAt(i);
            case 2:
                return ((Vector) this.items).elementAt(i);
            default:
                return ((Vector) this.source).elementAt(i);
        }
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // All four cases return the position itself as the id.
        switch (this.adapterType) {
            case 0:
                return i;
            case 1:
                return i;
            case 2:
                return i;
            default:
                return i;
        }
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Each case inflates its layout only when no recycled view is passed, and stores a holder
        // in the view's tag. A recycled view's tag is cast back to that case's holder class.
        switch (this.adapterType) {
            case 0:
                PluginItemHolder pluginItemHolder;
                if (view == null) {
                    view = this.inflater.inflate(R.layout.pluginlayout, (ViewGroup) null);
                    PluginItemHolder pluginItemHolder2 = new PluginItemHolder();
                    pluginItemHolder2.text = (TextView) view.findViewById(R.id.firstLine);
                    pluginItemHolder2.icon = (ImageView) view.findViewById(R.id.icon);
                    view.setTag(pluginItemHolder2);
                    pluginItemHolder = pluginItemHolder2;
                } else {
                    pluginItemHolder = (PluginItemHolder) view.getTag();
                }
                pluginItemHolder.text.setText(((String[]) this.source)[i]);
                // This slot is null when the icon id was 0 or its decode failed, and a null clears
                // the image.
                pluginItemHolder.icon.setImageBitmap(((Bitmap[]) this.auxiliary)[i]);
                return view;
            case 1:
                AlarmRowViews alarmRowViews;
                if (view == null) {
                    view = this.inflater.inflate(R.layout.listlayout, (ViewGroup) null);
                    alarmRowViews = new AlarmRowViews();
                    alarmRowViews.titleView = (TextView) view.findViewById(R.id.firstLine);
                    alarmRowViews.nameView = (TextView) view.findViewById(R.id.secondLine);
                    alarmRowViews.valueView = (TextView) view.findViewById(R.id.thirdLine);
                    alarmRowViews.iconView = (ImageView) view.findViewById(R.id.icon);
                    view.setTag(alarmRowViews);
                } else {
                    alarmRowViews = (AlarmRowViews) view.getTag();
                }
                PidEntry pidEntry = (PidEntry) ((Vector) this.items).elementAt(i);
                String str = pidEntry.name;
                // A null or empty name shows a translated placeholder.
                if (str == null || str.length() == 0) {
                    str = Translator.translate("[Unnamed]");
                }
                alarmRowViews.titleView.setText(str);
                alarmRowViews.nameView.setText(Translator.translate("Threshold:") + pidEntry.value);
                String translate = Translator.translate("Triggered when maximum threshold reached");
                // The pid selects the trigger text: 2 means minimum, 3 equal and 4 not equal. Any
                // other value keeps the maximum-threshold text.
                if (pidEntry.pid == 2) {
                    translate = Translator.translate("Triggered when minimum threshold reached");
                }
                if (pidEntry.pid == 3) {
                    translate = Translator.translate("Triggered equal to threshold");
                }
                if (pidEntry.pid == 4) {
                    translate = Translator.translate("Triggered when not equal to threshold");
                }
                alarmRowViews.valueView.setText(translate);
                // Enabled alarms show the bitmap held in extra, and disabled ones the bitmap held
                // in auxiliary.
                if (pidEntry.enabled) {
                    alarmRowViews.iconView.setImageBitmap((Bitmap) this.extra);
                    return view;
                } else {
                    alarmRowViews.iconView.setImageBitmap((Bitmap) this.auxiliary);
                    return view;
                }
            case 2:
                ListRowHolder listRowHolder;
                // The Handler is created lazily on the first getView, bound to the looper of the
                // thread calling it.
                if (((Handler) this.auxiliary) == null) {
                    this.auxiliary = new Handler();
                }
                if (view == null) {
                    view = this.inflater.inflate(R.layout.logfilelayout, (ViewGroup) null);
                    ListRowHolder listRowHolder2 = new ListRowHolder();
                    listRowHolder2.firstLine = (TextView) view.findViewById(R.id.lfirstLine);
                    listRowHolder2.secondLine = (TextView) view.findViewById(R.id.lsecondLine);
                    listRowHolder2.thirdLine = (TextView) view.findViewById(R.id.lthirdLine);
                    listRowHolder2.button = (Button) view.findViewById(R.id.ldelbutton);
                    view.setTag(listRowHolder2);
                    listRowHolder = listRowHolder2;
                } else {
                    listRowHolder = (ListRowHolder) view.getTag();
                }
                listRowHolder.getClass();
                // Any failure while filling the row is logged, and the view is returned as far as
                // it was filled.
                try {
                    File file = (File) ((Vector) this.items).elementAt(i);
                    String name = file.getName();
                    if (name == null || name.length() == 0) {
                        name = "[Unnamed]";
                    }
                    listRowHolder.button.setText("Delete");
                    // The listener gets this adapter, the row's file and action code 2. It is
                    // replaced on every bind, so a recycled row's button refers to its current
                    // file.
                    listRowHolder.button.setOnClickListener(new ViewClickListener(this, file, 2));
                    // Integer division truncates the size to whole kilobytes before formatting:
                    // 2,047 bytes shows 1K, and a file under 1,024 bytes shows 0K.
                    String format = ((NumberFormat) this.extra).format(file.length() / 1024) + "K";
                    listRowHolder.firstLine.setText(name);
                    listRowHolder.secondLine.setText("");
                    listRowHolder.thirdLine.setText(format);
                    return view;
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                    return view;
                }
            default:
                ListRowHolder historyRowHolder;
                if (((Handler) this.auxiliary) == null) {
                    this.auxiliary = new Handler();
                }
                if (view == null) {
                    view = this.inflater.inflate(R.layout.historyvaluelayout, (ViewGroup) null);
                    ListRowHolder historyRowHolder2 = new ListRowHolder();
                    historyRowHolder2.firstLine = (TextView) view.findViewById(R.id.hvfirstLine);
                    historyRowHolder2.secondLine = (TextView) view.findViewById(R.id.hvsecondLine);
                    historyRowHolder2.thirdLine = (TextView) view.findViewById(R.id.hvthirdLine);
                    view.setTag(historyRowHolder2);
                    historyRowHolder = historyRowHolder2;
                } else {
                    historyRowHolder = (ListRowHolder) view.getTag();
                }
                historyRowHolder.getClass();
                try {
                    ItemInfo itemInfo = (ItemInfo) ((Vector) this.source).elementAt(i);
                    String str2 = itemInfo.name;
                    if (str2 == null || str2.length() == 0) {
                        str2 = "[Unnamed]";
                    }
                    historyRowHolder.firstLine.setText(Translator.translate("Profile:") + " " + str2);
                    // The sizeBytes value is handed to the date format, so it is treated as epoch
                    // milliseconds.
                    historyRowHolder.secondLine.setText(((SimpleDateFormat) this.extra).format(Long.valueOf(itemInfo.sizeBytes)));
                    String joined = "";
                    for (String str3 : itemInfo.values) {
                        joined = joined + str3 + "\n";
                    }
                    // The values were joined with a newline after each one, and the trailing
                    // newline is dropped here: [a, b] becomes "a\nb", and no values stay an empty
                    // string.
                    String substring = joined.length() == 0 ? joined : joined.substring(0, joined.length() - 1);
                    historyRowHolder.thirdLine.setText(substring);
                    return view;
                } catch (Throwable th2) {
                    ErrorReporter.logThrowable(th2);
                    return view;
                }
        }
    }
}
