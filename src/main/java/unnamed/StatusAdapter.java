/*
 * List adapter that shows StatusEntry rows from a Vector, each with three text lines, an icon and
 * a background color chosen by the entry's status. The four icons are decoded once in the
 * constructor and shared by all rows. Rows are recycled through StatusRowHolder tags, so each row
 * needs only one set of findViewById lookups.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import org.soltetec.torque.adapter.AdapterStatusActivity;
import org.soltetec.torquf.R;

public final class StatusAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    /**
     * Error and warning tints use alpha 150, while the ok tint is a lighter black with alpha 100.
     */
    public final int errorColor = Color.argb(150, 90, 0, 0);
    public final Bitmap notOkIcon;
    public final Bitmap okIcon;
    public final int okColor = Color.argb(100, 0, 0, 0);
    public final Bitmap settingsIcon;
    /**
     * The adapter reads this Vector directly; after it changes, the list has to be notified to
     * refresh.
     */
    public Vector items = new Vector();
    public final Bitmap warningIcon;
    public final int warningColor;

    public StatusAdapter(AdapterStatusActivity activity) {
        this.warningColor = Color.argb(150, 100, 91, 0);
        this.inflater = LayoutInflater.from(activity);
        this.notOkIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.notok);
        this.warningIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.warning);
        this.okIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ok);
        this.settingsIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_menu_settings);
    }

    public final void finalize() throws Throwable {
        super.finalize();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.elementAt(position);
    }

    /**
     * The position doubles as the row id, so ids are not stable when items move.
     */
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * A row is inflated and tagged with a StatusRowHolder only when convertView is null. Otherwise the
     * recycled row's holder is reused.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        StatusRowHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapterlayout, null);
            holder = new StatusRowHolder();
            holder.firstLine = (TextView) convertView.findViewById(R.id.afirstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.asecondLine);
            holder.thirdLine = (TextView) convertView.findViewById(R.id.athirdLine);
            holder.icon = (ImageView) convertView.findViewById(R.id.aicon);
            convertView.setTag(holder);
        } else {
            holder = (StatusRowHolder) convertView.getTag();
        }

        StatusEntry entry = (StatusEntry) this.items.elementAt(position);
        Bitmap icon = null;
        int status = entry.status;
        int color;
        // Status 3 gives the error color and not-ok icon, and 2 the warning ones. All other
        // statuses get the ok color, with the ok icon for 1, the settings icon for 4, and no icon
        // otherwise, for example 0.
        if (status == 3) {
            color = this.errorColor;
            icon = this.notOkIcon;
        } else if (status == 2) {
            color = this.warningColor;
            icon = this.warningIcon;
        } else {
            color = this.okColor;
            if (status == 1) {
                icon = this.okIcon;
            } else if (status == 4) {
                icon = this.settingsIcon;
            }
        }

        convertView.setBackgroundColor(color);
        holder.firstLine.setText(entry.title);
        holder.secondLine.setText(entry.subtitle);
        holder.thirdLine.setText(entry.detail);
        // A null icon clears the image, so a recycled row does not keep an earlier row's icon.
        holder.icon.setImageBitmap(icon);
        return convertView;
    }
}
