package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import org.soltetec.torque.widgets.Indicator;

/**
 * Click listener for items in the icon selection grid shown by
 * <code>IndicatorIconClickListener</code>. Stores the chosen icon name
 * and updates both the live <code>Indicator</code> and the live <code>IndicatorSetup</code>
 * <code>owner</code> - the owning <code>IndicatorSetup</code> instance
 * <code>dialog</code> - the icon-grid dialog to dismiss after a selection
 * <code>referenceView</code> - the view on which to call postInvalidate after update
 */
public final class IconItemClickListener implements AdapterView.OnItemClickListener {

    public final IndicatorSetup owner;
    public final Dialog         dialog;
    public final View           referenceView;

    public IconItemClickListener(final IndicatorSetup setup,
                                 final Dialog iconDialog,
                                 final View referenceView) {
        this.owner          = setup;
        this.dialog         = iconDialog;
        this.referenceView  = referenceView;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View itemView,
                            final int position, final long id) {
        IndicatorSetup setup = this.owner;

        // position indexes iconNames, the array backing the grid adapter. Storing iconName means
        // later applyColors calls keep this icon.
        String selectedIcon = setup.iconName = setup.iconNames[position];
        Indicator indicatorWidget = setup.indicator;
        int onColor  = setup.onColor;
        int offColor = setup.offColor;

        // Fields are set directly rather than through applyColors, so the colour buttons are not
        // repainted; the colours themselves are unchanged.
        indicatorWidget.imageName      = selectedIcon;
        indicatorWidget.primaryColor   = onColor;
        indicatorWidget.secondaryColor = offColor;
        indicatorWidget.loadImage();

        // Closes the grid first, then asks the anchor view to redraw on a later UI pass.
        DialogUtils.dismissDialog(this.dialog);
        this.referenceView.postInvalidate();
    }
}
