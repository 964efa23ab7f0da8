package unnamed;

import org.soltetec.torquf.R;

/**
 * Attribute sets that the alert dialog reads from its style; each attribute's index in a set is
 * its position there.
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
}
