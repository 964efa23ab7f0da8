package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.AbstractList;
import java.util.HashSet;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.scripting.management.ScriptManagement;
import org.soltetec.torquf.R;

/**
 * This class implements the list adapter for displaying the scripts to the users.
 */
public final class ScriptListAdapter extends BaseAdapter {


    /**
     * The {@link LayoutInflater} that is used to inflate a list item.
     */
    public final LayoutInflater inflater;

    /**
     * The handler we use to post updates to UI
     */
    public final Handler handler;

    /**
     * The context we are given from Android.
     */
    public final ScriptManagement manager;

    /**
     * Backing list; each element is read as a ScriptDefinition when a row is bound.
     */
    public AbstractList scripts;


    public Timer pulseTimer;

    /**
     * Created on the first getView call and then shared by every row's refresh task.
     */
    public Timer refreshTimer;

    /**
     * Rows with a refresh task on the current refreshTimer; a new timer starts them all again.
     */
    public final HashSet<ScriptViewHolder> scheduledRows = new HashSet<ScriptViewHolder>();


    /**
     * Construct a new adapter with a context.
     */
    public ScriptListAdapter(ScriptManagement context) {
        this.manager = context;
        handler = new Handler();
        inflater = LayoutInflater.from(manager);
        scripts = new Vector();

        if (scripts.size() == 0) {
            final String message = Translator.translate("Press 'Menu' to add extra OBD Scripts");
            try {
                try {
                    // An interrupt only ends the pause early; the toast is still shown.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                // Any failure showing the hint is swallowed so construction always completes.
                Toast.makeText(manager, message, Toast.LENGTH_LONG).show();
            } catch (Throwable t) {
            }
        } else {
            final String message = Translator.translate("Click on an item to edit it or press 'Menu' to add / remove extra OBD Scripts");
            try {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                Toast.makeText(manager, message, Toast.LENGTH_LONG).show();
            } catch (Throwable t) {
            }
        }
    }


    @Override
    public int getCount() {
        return scripts.size();
    }

    @Override
    public Object getItem(int position) {
        return scripts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not stay with an item when the list
        // changes.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScriptViewHolder holder = null;

        // Use recycling view if possible
        if (convertView == null) {
            // Inflated without a parent; the holder is stored as the view's tag so recycled rows
            // can find it.
            convertView = inflater.inflate(R.layout.scriptlayout, null);

            // Initialise our ViewHolder.
            holder = new ScriptViewHolder();
            holder.firstLine = (TextView) convertView.findViewById(R.id.firstLine);
            holder.secondLine = (TextView) convertView.findViewById(R.id.secondLine);
            holder.thirdLine = (TextView) convertView.findViewById(R.id.thirdLine);
            holder.fourthLine = (TextView) convertView.findViewById(R.id.fourthLine);
            holder.fifthLine = (TextView) convertView.findViewById(R.id.fifthLine);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            // Recycled rows always carry the holder that was set when they were inflated.
            holder = (ScriptViewHolder) convertView.getTag();
        }

        try {
            if (refreshTimer == null) {
                refreshTimer = new Timer(ErrorReporter.nextThreadName());
                scheduledRows.clear();
            }
            // Each row schedules one repeating task on the current timer, first after 1500 ms and
            // then every 1500 ms; recycled rows reuse it. Scheduling failures are only logged.
            if (scheduledRows.add(holder)) {
                refreshTimer.schedule(new UpdateTask(this, parent, convertView, holder, 2), 1500,
                        1500);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }

        // Store the position that will get bound to this view
        holder.position = position;

        // Bind the view immediately
        bindView(convertView, holder);

        // Return the inflated view.
        return convertView;
    }


    /**
     * Binds the view so that it show's the correct content for its data point.
     */
    public final void bindView(View convertView, ScriptViewHolder holder) {
        // Every failure while binding is logged and never thrown, so one bad entry cannot break
        // the list.
        try {
            // Skip positions that are no longer in the list
            if (holder.position >= scripts.size()) {
                return;
            }
            // Elements must be ScriptDefinition; any other type is logged and leaves the row
            // unchanged.
            ScriptDefinition scrptObject = (ScriptDefinition) scripts.get(holder.position);
            holder.firstLine.setText((scrptObject.title));
            holder.secondLine.setText(scrptObject.description);
            holder.thirdLine.setText(Translator.translate("Author:") + " " + scrptObject.author);
            // Size is the script text's character count passed to the file-size formatter, not a
            // byte count read from disk.
            holder.fourthLine.setText(Translator.translate("File:") + scrptObject.fileName + "  " + Translator.translate("Size:") + Formatter.formatFileSize(AndroidUtils.appContext, scrptObject.scriptText.length()));

            // Clears any red tint left on a recycled row by an earlier failed script.
            convertView.setBackground(null);
            // A status of -1 marks a script that failed
            if (scrptObject.status == -1) {
                convertView.setBackgroundColor(Color.argb(64, 255, 0, 0));
                holder.fifthLine.setVisibility(View.VISIBLE);
                holder.fifthLine.setText(scrptObject.lastError);
            } else {
                // Hidden for non-failed scripts so a recycled row does not keep showing an old
                // error.
                holder.fifthLine.setVisibility(View.GONE);
            }


        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }


}
