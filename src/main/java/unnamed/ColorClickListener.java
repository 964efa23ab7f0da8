package unnamed;

import android.view.View;

/**
 * Shared click listener for the on/off colour buttons in the indicator widget
 * setup dialog. Both buttons open a <code>ColorPickerDialog</code>; only the
 * dismiss handler differs, which is selected with a mode flag.
 */
public final class ColorClickListener implements View.OnClickListener {

    public final int               mode;
    public final IndicatorSetup    owner;

    public ColorClickListener(final IndicatorSetup setup, final int variant) {
        this.mode  = variant;
        this.owner = setup;
    }

    @Override
    public final void onClick(final View clickedView) {

        // Mode 0 is the on button and opens a picker with dismiss mode 1, which replaces the on
        // colour. Any other mode replaces the off colour.
        switch (mode) {
            case 0: {
                ColorClickListener.showOnColourPicker(owner);
                break;
            }
            default: {
                ColorClickListener.showOffColourPicker(owner);
                break;
            }
        }
    }

    private static void showOnColourPicker(IndicatorSetup setup) {

        // A new picker is built on each click.
        ColorPickerDialog picker = new ColorPickerDialog(setup.context);
        picker.setOnDismissListener(new ColorDialogDismissListener(setup, picker, 1));
        picker.show();
    }

    private static void showOffColourPicker(IndicatorSetup setup) {

        ColorPickerDialog picker = new ColorPickerDialog(setup.context);
        picker.setOnDismissListener(new ColorDialogDismissListener(setup, picker, 0));
        picker.show();
    }
}
