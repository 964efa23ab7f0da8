/*
 * Full-screen dialog that shows a grid of colors from ListAdapter2; ColorGridClickListener records
 * the tapped color and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.GridView;
import android.view.WindowManager;

public final class ColorPickerDialog extends Dialog {
    public final Context context;
    public final ListAdapter2 adapter;
    public int selectedColor;

    public ColorPickerDialog(Context context) {
        super(context);
        // Stays -1 until a color is tapped, so readers can tell that the dialog was closed without
        // a choice.
        this.selectedColor = -1;

        this.context = context;

        float density = context.getResources().getDisplayMetrics().density;

        // Fullscreen window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setTitle(Translator.translate("Select a color"));
        GridView gridView = new GridView(context);
        // Scales 50 and 20 by display density, so on a density 2.0 screen columns are 100 px wide
        // and spacing is 40 px.
        gridView.setColumnWidth((int) (50.0F * density));
        // -1 is GridView.AUTO_FIT, which fits as many columns as the width allows.
        gridView.setNumColumns(-1);
        int spacing = (int) (density * 20.0F);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setPadding(spacing, spacing, spacing, spacing);
        this.adapter = new ListAdapter2(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ColorGridClickListener(this));
        this.setContentView(gridView);
    }
}
