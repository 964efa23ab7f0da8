/*
 * Backs a list view of PID definitions held in the items vector, building each row's text and icon
 * from the PID's fields. Additions and removals are not applied in the calling method but posted
 * as ListUpdater tasks to a Handler created on the constructing thread, and the constructor
 * likewise posts a ListRefresher. PidSelectionClickListener pairs containsName with removeItem and
 * addItemLater to replace or skip PIDs by name. The five row icons are decoded once in the
 * constructor and reused for every row.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.pid.PIDManagement;
import org.soltetec.torquf.R;
import android.graphics.Color;

public final class CustomPidListAdapter extends BaseAdapter {
    /**
     * Created with the constructing thread's Looper, so every posted ListRefresher and ListUpdater
     * runs on that thread, in the order posted.
     */
    public final Handler handler;
    /**
     * Shared by all rows and only used inside blocks synchronized on itself, since NumberFormat is
     * not thread-safe; with zero minimum fraction digits a scale of 2.0 formats as "2".
     */
    public final NumberFormat numberFormat;
    public final Bitmap canMonitorIcon;
    public final Bitmap normalIcon;
    public final Bitmap overrideIcon;
    public final Bitmap pluginIcon;
    public final Bitmap virtualIcon;
    /**
     * Holds PID objects; list positions index straight into it, and containsName locks on it while
     * iterating.
     */
    public Vector items;
    public final PIDManagement management;
    public final LayoutInflater inflater;

    public CustomPidListAdapter(PIDManagement management) {
        this.management = management;
        this.handler = new Handler();
        this.inflater = LayoutInflater.from(management);
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setMinimumFractionDigits(0);
        this.items = new Vector();
        // The Handler belongs to this thread, so the posted ListRefresher can only run after this
        // constructor has returned.
        this.handler.post(new ListRefresher(this, 0));
        // Each icon is requested at 62 times the display density, e.g. 124 by 124 on a density-2.0
        // screen.
        float f = management.getResources().getDisplayMetrics().density;
        this.canMonitorIcon = BitmapUtils.decodeResource(management.getResources(), R.drawable.canmonitor, BitmapUtils.defaultConfig, 62.0F * f, 62.0F * f, false);
        this.normalIcon = BitmapUtils.decodeResource(management.getResources(), R.drawable.normalpid, BitmapUtils.defaultConfig, 62.0F * f, 62.0F * f, false);
        this.virtualIcon = BitmapUtils.decodeResource(management.getResources(), R.drawable.virtualpid, BitmapUtils.defaultConfig, 62.0F * f, 62.0F * f, false);
        this.pluginIcon = BitmapUtils.decodeResource(management.getResources(), R.drawable.pluginpid, BitmapUtils.defaultConfig, 62.0F * f, 62.0F * f, false);
        this.overrideIcon = BitmapUtils.decodeResource(management.getResources(), R.drawable.overridepid, BitmapUtils.defaultConfig, 62.0F * f, 62.0F * f, false);
        if (this.items.size() == 0) {
            String txt = Translator.translate("Press 'Menu' to add extra OBD PIDs");
            try {
                try {
                    // Blocks the calling thread for 300 ms before showing the hint; an
                    // interruption only cuts the wait short, and any Throwable from the toast is
                    // swallowed.
                    Thread.sleep(300);
                } catch (InterruptedException ie) {

                }
                Toast.makeText(this.management, txt, Toast.LENGTH_LONG).show();
            } catch (Throwable t) {
                // failures while showing the hint are ignored
            }
        } else {
            String txt = Translator.translate("Click on an item to edit it or press 'Menu' to add / remove extra OBD PIDs");
            try {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ie) {

                }
                Toast.makeText(this.management, txt, Toast.LENGTH_LONG).show();
            } catch (Throwable t) {
                // failures while showing the hint are ignored
            }
        }
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.elementAt(position);
    }

    public final long getItemId(int position) {
        // The id is just the position, so an item's id changes when earlier items are removed.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CustomPidViewHolder holder;
        // Rows are recycled: a layout is inflated and its child views cached in a holder only when
        // no old row is passed in; otherwise the cached holder is reused from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listlayout, null);
            holder = new CustomPidViewHolder();
            holder.nameView = ((TextView) convertView.findViewById(R.id.firstLine));
            holder.valueView = ((TextView) convertView.findViewById(R.id.secondLine));
            holder.unitView = ((TextView) convertView.findViewById(R.id.thirdLine));
            holder.iconView = ((ImageView) convertView.findViewById(R.id.icon));
            convertView.setTag(holder);
        } else {
            holder = (CustomPidViewHolder) convertView.getTag();
        }
        PID pid = (PID) this.items.elementAt(position);
        String str1 = pid.name;
        if ((str1 == null) || (str1.length() == 0)) {
            str1 = Translator.translate("[Unnamed]");
        }
        // hex form of the PID, padded to an even number of digits
        String str2 = Integer.toString(pid.pid, 16);
        // Example: pid 0x105 gives "105", padded to "0105"; a negative value such as -5 keeps its
        // sign and is never padded.
        if ((str2.length() % 2 == 1) && (!str2.startsWith("-"))) {
            str2 = "0" + str2;
        }
        // Ids from 0xE00000 to 0xEFFFFF show the translated "None" instead of a hex code.
        if ((pid.pid >= 14680064) && (pid.pid <= 15728639)) {
            str2 = Translator.translate("None");
        }
        // For pid 2147483646 a modifier longer than six characters replaces the hex text, cut to
        // six, e.g. "ABCDEFGH" becomes "ABCDEF..."; a shorter modifier leaves the hex text in
        // place.
        if ((pid.pid == 2147483646) && (pid.modifier.length() > 6)) {
            str2 = pid.modifier.substring(0, 6) + "...";
        }
        holder.nameView.setText(Translator.translate(str1));
        holder.nameView.setTextColor(Color.LTGRAY);
        // Branch order matters: a positive, non-inverted PID takes this branch even if it is a
        // CANPID, so the CAN layout is reached only for zero or negative ids, or inverted ones.
        if ((pid.pid > 0) && (!pid.isInverted())) {
            holder.valueView.setText("PID: " + str2 + "  " + Translator.translate("Unit:") + pid.category + " " + Translator.translate("Max/Min:") + pid.maxValue + "/" + pid.minValue);
            holder.unitView.setText(Translator.translate("Equation: ") + pid.shortName);
        } else if ((pid instanceof CANPID)) {
            CANPID canPid = (CANPID) pid;
            // Holds the shared formatter's lock for the whole CAN row, because scale and offset
            // are formatted with it.
            synchronized (this.numberFormat) {
                CanPidHolder source = canPid.source;
                String name = null;
                if (source != null) {
                    name = source.name;
                }
                if ((name == null) || (name.length() == 0)) {
                    name = Translator.translate("None");
                }
                if (source != null) {
                    String signed = "";
                    String str4 = "";
                    if (source.signed) {
                        signed = Translator.translate("Signed");
                    } else {
                        signed = Translator.translate("Unsigned");
                    }
                    if (source.littleEndian) {
                        str4 = Translator.translate("<font color='#ffff00'>Little Endian</font>");
                    } else {
                        str4 = Translator.translate("Big Endian");
                    }
                    // Arguments fill %1 to %4 in order, so %3 receives the unit name and %4 the
                    // signedness, even though %4 appears first in the pattern.
                    holder.unitView.setText(Translator.translate("Scale:%1, Offset:%2, %4, Units:%3", numberFormat.format(source.scale), numberFormat.format(source.offset), name, signed));
                    // Parsed as HTML so that the little-endian label's font tag renders it in
                    // yellow.
                    holder.valueView.setText(Html.fromHtml(Translator.translate("Start:%1, Length:%2, %3", Integer.toString(source.startBit), Integer.toString(source.bitLength), str4)));
                } else {
                    // A CANPID without a source still gets a row, with a placeholder text and an
                    // empty value line.
                    holder.unitView.setText(Translator.translate("Missing signal data"));
                    holder.valueView.setText("");
                }
            }
        } else {
            holder.valueView.setText(Translator.translate("Added by external plugin"));
            holder.unitView.setText("");
        }
        // Icon precedence: inverted, then CANPID, then nonzero group, then virtual, else normal.
        // The virtual test needs non-blank hex text in str2 and a shortName containing "[" or
        // "VAL".
        if (pid.isInverted()) {
            holder.iconView.setImageBitmap(this.pluginIcon);
        } else if ((pid instanceof CANPID)) {
            holder.iconView.setImageBitmap(this.canMonitorIcon);
        } else if (pid.group != 0) {
            holder.iconView.setImageBitmap(this.overrideIcon);
        } else if ((pid.shortName != null) && (str2.trim().length() > 0) && ((pid.shortName.contains("[")) || (pid.shortName.contains("VAL")))) {
            holder.iconView.setImageBitmap(this.virtualIcon);
        } else {
            holder.iconView.setImageBitmap(this.normalIcon);
        }

        return convertView;
    }

    /**
     * Only posts a ListUpdater in mode 0 to the handler; nothing is changed during this call.
     */
    public final void addItemLater(PID pid) {
        this.handler.post(new ListUpdater(this, pid, 0));
    }

    /**
     * Matches by name only, with TextUtils.equals, so two PIDs whose names are both null count as
     * a match.
     */
    public final boolean containsName(PID pid) {
        synchronized (this.items) {
            Iterator j = this.items.iterator();
            while (j.hasNext()) {
                if (TextUtils.equals(((PID) j.next()).name, pid.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the stored element equal to pid (by equals) to return it, or null if absent; the
     * removal itself is posted with mode 1 whether or not the PID was found.
     */
    public final PID removeItem(PID pid) {
        PID oldPID = null;
        if (this.items.contains(pid)) {
            oldPID = (PID) this.items.get(this.items.indexOf(pid));
        }
        this.handler.post(new ListUpdater(this, pid, 1));
        return oldPID;
    }
}
