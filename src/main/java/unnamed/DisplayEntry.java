package unnamed;

import org.soltetec.torque.widgets.Widget;

/**
 * One floating display: its window, the widget it shows and the window id.
 */
public final class DisplayEntry {

    public final FloatingWindow window;
    public final Widget widget;
    public final int id;

    public DisplayEntry(FloatingWindow window, Widget widget, int id) {
        this.window = window;
        this.widget = widget;
        this.id = id;
    }
}
