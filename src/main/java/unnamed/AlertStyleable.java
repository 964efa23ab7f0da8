package unnamed;

import org.soltetec.torquf.R;

/**
 * Attribute sets read from a style or theme (the alert dialog's style, the view theme check);
 * each attribute's index in a set is its position there.
 */
public final class AlertStyleable {
    /**
     * The alert dialog style: 0 layout, 1 button icon size, 2 button panel side layout, 3 list
     * item layout, 4 list layout, 5 multi-choice item layout, 6 show title, 7 single-choice item
     * layout.
     */
    public static final int[] AlertDialog = {
            android.R.attr.layout,
            R.attr.buttonIconDimen,
            R.attr.buttonPanelSideLayout,
            R.attr.listItemLayout,
            R.attr.listLayout,
            R.attr.multiChoiceItemLayout,
            R.attr.showTitle,
            R.attr.singleChoiceItemLayout
    };

    /**
     * The theme attributes ThemeColors checks a view's theme for. Only index 117 is read: whether
     * the theme says if windows have an action bar (android:windowActionBar). The other places
     * hold no attribute.
     */
    public static final int[] attrs = new int[118];

    static {
        attrs[117] = android.R.attr.windowActionBar;
    }
}
