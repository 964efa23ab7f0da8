package unnamed;

import android.content.DialogInterface;

/**
 * Dismiss listener for the colour picker used in the indicator widget
 * setup dialog. When the operator closes the enclosed <code>ColorPickerDialog</code>,
 * the selected colour is forwarded to <code>IndicatorSetup.applyColors()</code>.
 * The mode dictates which colour is replaced: 0 the off colour, any other value the on colour.
 * <code>owner</code> - the owning <code>IndicatorSetup</code> instance
 * <code>dialog</code> - the picker dialog whose selection is extracted on dismiss
 */
public final class ColorDialogDismissListener implements DialogInterface.OnDismissListener {

    public final IndicatorSetup    owner;
    public final int               mode;
    public final ColorPickerDialog dialog;

    public ColorDialogDismissListener(final IndicatorSetup setup,
                                      final ColorPickerDialog enclosedDialog,
                                      final int variant) {
        this.mode   = variant;
        this.owner  = setup;
        this.dialog = enclosedDialog;
        // The picker starts at the colour it replaces, so a close without a tap keeps that colour.
        enclosedDialog.selectedColor = variant == 0 ? setup.offColor : setup.onColor;
    }

    @Override
    public final void onDismiss(final DialogInterface unused) {

        // onDismiss runs whenever the picker closes; without a tap selectedColor still holds the
        // colour being replaced.
        switch (this.mode) {
            case 0: {
                ColorDialogDismissListener.applyOffColour(this.owner, this.dialog);
                break;
            }
            default: {
                ColorDialogDismissListener.applyOnColour(this.owner, this.dialog);
                break;
            }
        }
    }

    private static void applyOffColour(IndicatorSetup setup, ColorPickerDialog picker) {

        // Keeps the current on colour and replaces only the off colour. applyColors also repaints
        // both buttons and reloads the indicator image.
        setup.applyColors(setup.onColor, picker.selectedColor);
    }

    private static void applyOnColour(IndicatorSetup setup, ColorPickerDialog picker) {

        setup.applyColors(picker.selectedColor, setup.offColor);
    }
}
