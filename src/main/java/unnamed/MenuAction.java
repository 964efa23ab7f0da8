package unnamed;

import android.content.Intent;
import android.net.Uri;

import org.soltetec.torque.views.FloatingDash;

/**
 * Action of an entry of the floating dashboard setup menu: index 0 starts adding a floating
 * display (the type picker), index 1 opens the help pages in the browser.
 */
public final class MenuAction implements Runnable {
    public final FloatingDash dash;
    public final int index;

    public MenuAction(FloatingDash dash, int index) {
        this.dash = dash;
        this.index = index;
    }

    @Override
    public final void run() {
        if (index == 0) {
            FloatingDisplayManager.showTypeDialog(new FloatingDisplayManager(), dash, 1);
        } else {
            dash.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/wiki"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
