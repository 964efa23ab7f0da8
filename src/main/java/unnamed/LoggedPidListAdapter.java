/*
 * Backs the list of extra logged PIDs on the log management screen. The constructor copies the
 * secondary PID registry, decodes four 62dp icon bitmaps, and shows a hint toast that depends on
 * whether the copy is empty. getView fills a recycled three-line row with the PID's name, hex
 * code, limits, equation and unit, then picks an icon by PID kind. addPid appends to the adapter's
 * own copy, can skip duplicates, and refreshes the list.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.Vector;

import org.soltetec.torque.log.LogManagement;
import org.soltetec.torque.pid.PID;
import org.soltetec.torquf.R;

public final class LoggedPidListAdapter extends BaseAdapter{
    public final LayoutInflater inflater;
    /**
     * This is a shallow clone of PidRegistry.secondaryPids, so adding or removing here does not
     * change the registry's vector, although the PID objects are shared.
     */
    public Vector<PID> pids;
    public final Bitmap virtualBitmap;
    public final Bitmap normalBitmap;
    public final Bitmap pluginBitmap;
    public final Bitmap overrideBitmap;

    public final LogManagement logManagement;
    public LoggedPidListAdapter(LogManagement logManagement) {
        this.logManagement = logManagement;
        inflater = LayoutInflater.from(logManagement);
        pids = (Vector) PidRegistry.secondaryPids.clone();
        // 62 multiplied by the screen density gives the icon size in pixels, e.g. 124 at density
        // 2.0.
        final float densityX = logManagement.getResources().getDisplayMetrics().density;
        virtualBitmap = BitmapUtils.decodeResource(logManagement.getResources(), R.drawable.virtualpid, BitmapUtils.defaultConfig, 62 * densityX, 62 * densityX, false);
        normalBitmap = BitmapUtils.decodeResource(logManagement.getResources(), R.drawable.normalpid, BitmapUtils.defaultConfig, 62 * densityX, 62 * densityX, false);
        pluginBitmap = BitmapUtils.decodeResource(logManagement.getResources(), R.drawable.pluginpid, BitmapUtils.defaultConfig, 62 * densityX, 62 * densityX, false);
        overrideBitmap = BitmapUtils.decodeResource(logManagement.getResources(), R.drawable.overridepid, BitmapUtils.defaultConfig, 62 * densityX, 62 * densityX, false);

        // Display a toast telling users how to add or edit the logged PIDs
        if (pids.size() == 0) {
            final String str = Translator.translate("Press 'Menu' to add extra OBD PIDs to log");
            try {
                try { // try to wait for the inflater to stop
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                }
                Toast.makeText(logManagement, str, Toast.LENGTH_LONG).show();
            } catch (Throwable t) {
            }
        } else {
            final String str2 = Translator.translate("Click on an item to edit it or press 'Menu' to add / remove extra logging OBD PIDs");
            try {
                try { // try to wait for the inflater to stop
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                }
                Toast.makeText(logManagement, str2, Toast.LENGTH_LONG).show();
            } catch (Throwable t) {
            }
        }
    }

    public final int getCount() {
        return pids.size();
    }

    public final Object getItem(int i) {
        return pids.elementAt(i);
    }

    /**
     * The position is used as the id, so an item's id changes when the list above it changes.
     */
    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        PidViewHolder holder;
        // A row is inflated only when the list has no recycled view to hand over; the holder is
        // saved as the view's tag so the lookups happen once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listlayout, null);
            holder = new PidViewHolder();
            holder.firstLine = convertView.findViewById(R.id.firstLine);
            holder.secondLine = convertView.findViewById(R.id.secondLine);
            holder.thirdLine = convertView.findViewById(R.id.thirdLine);
            holder.icon = convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (PidViewHolder) convertView.getTag();
        }

        PID pid =  (PID)pids.elementAt(position);
        // Put the name
        String name = pid.name;
        if (name == null || name.length() == 0) {
            name = Translator.translate("[Unnamed]");
        }
        // Formats the PID number in lowercase hex padded to an even number of digits, e.g. 12
        // gives "c" and becomes "0c", and 0x10C gives "10c" and becomes "010c".
        String pidAsString = Integer.toString(pid.pid, 16);
        if (pidAsString.length() % 2 == 1) {
            pidAsString = "0" + pidAsString;
        }

        // Mode and PID, used to pick the icon
        String fullPid;
        // Mode 0 leaves out the mode prefix; mode 1 with PID 0x0C gives "01 0c".
        if (pid.mode != 0) {
            String modeAsString = Integer.toString(pid.mode, 16);
            if (modeAsString.length() % 2 == 1) {
                modeAsString = "0" + modeAsString;
            }
            fullPid = modeAsString + " " + pidAsString;
        } else {
            fullPid = pidAsString;
        }

        // Strip the PID codes if they are too long
        if (pid.pid == 2147483646 || pid.modifier.length() > 6) {
            // Only the displayed text changes: the modifier, cut to its first six characters
            // followed by "..." when longer.
            pidAsString = pid.modifier.length() > 6 ? pid.modifier.substring(0, 6) + "..." : pid.modifier;
        }

        // The "Equation: " text appears only when shortName is set; otherwise the third line
        // starts with the two spaces before "Unit:".
        String descB = "";
        if (pid.shortName != null) {
            descB = "Equation: "+pid.shortName;
        }

        holder.firstLine.setText(name);
        // Only PIDs with a positive number show the code, limits, equation and unit; zero or
        // negative ones get the plugin label and an empty third line.
        if (pid.pid>0) {
            holder.secondLine.setText("PID: " + pidAsString+"   Min/Max:"+pid.minValue+"/"+pid.maxValue);
            holder.thirdLine.setText(descB + "  Unit:" + pid.category);
        } else {
            holder.secondLine.setText(Translator.translate("Added by external plugin"));
            holder.thirdLine.setText("");
        }
        // Set the icon
        if (pid.isInverted()) {
            // Added by a plugin
            holder.icon.setImageBitmap(pluginBitmap);
        } else if (fullPid.trim().startsWith("=")) {
            // Override
            holder.icon.setImageBitmap(overrideBitmap);
        } else if (pid.shortName != null && fullPid.trim().length() > 0 && (pid.shortName.contains("[") || pid.shortName.contains("VAL"))) {
            // Virtual
            holder.icon.setImageBitmap(virtualBitmap);
        } else {
            // Normal
            holder.icon.setImageBitmap(normalBitmap);
        }

        return convertView;
    }

    /**
     * With compare true, the PID is added only if the vector holds no equal element by PID.equals;
     * with false it is always appended, so duplicates can occur. notifyDataSetChanged runs only
     * when something was added.
     */
    public final void addPid(PID pid, boolean compare) {
        if (compare) {
            if (!pids.contains(pid)) {
                pids.add(pid);
                notifyDataSetChanged();
            }
        }
        if (!compare) {
            pids.add(pid);
            notifyDataSetChanged();

        }
    }


    }
