/*
 * Keeps one row's views, graph bitmap, smoother and last shown strings for PidListAdapter, and
 * opens the row's help page when its icon is tapped.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to a single row in the PID list.
 */
public final class PidRowHolder implements View.OnClickListener {
    public ExponentialFilter smoother;
    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;
    public ImageView icon;
    public boolean redrawNeeded;
    public Bitmap bitmap;
    public BitmapDrawable drawable;
    public int position;
    public String helpUrl;
    public ViewGroup parent;
    /**
     * The item count seen at the last full-width zero line, compared by drawGauge to decide
     * redraws.
     */
    public int lastListSize;
    public String lastFirstLine;
    public String lastThirdLine;
    public final PidListAdapter adapter;

    public PidRowHolder(PidListAdapter adapter) {
        this.adapter = adapter;
        // Starts true so the first draw includes the full-width zero line.
        this.redrawNeeded = true;
        // -100 matches no list position, so the first getView call always binds the row.
        this.position = -100;
    }

    @Override
    public final void onClick(View v) {
        // Tapping does nothing while no help page is set for the row.
        if (helpUrl != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
                // The page opens in a viewer activity that keeps no history entry. Launch failures
                // are logged.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
                adapter.context.startActivity(intent);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        }
    }
}
