/*
 * Handles a tap in the color picker grid by storing the tapped adapter item as the dialog's
 * selected color, then dismissing the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class ColorGridClickListener implements AdapterView.OnItemClickListener {
    public final ColorPickerDialog outer;

    public ColorGridClickListener(ColorPickerDialog dialog) { outer = dialog; }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        outer.selectedColor = (Integer) outer.adapter.getItem(position);

        DialogUtils.dismissDialog(outer);
    }
}
