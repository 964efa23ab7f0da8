/*
 * Opens a fullscreen dialog holding a five-column grid of the icon names in
 * IndicatorSetup.iconNames. Tapping a cell is handled by IconItemClickListener, which stores the
 * icon, updates the live indicator, dismisses this dialog and invalidates the anchor view. Owner
 * and anchor are fixed at construction.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Click listener attached to the "Change icon" button in the indicator
 * widget setup dialog. Shows a grid of the indicator icons; picking one
 * applies it to the indicator.
 */
public final class IndicatorIconClickListener implements View.OnClickListener {

    public final View              anchorView;
    public final IndicatorSetup    owner;

    public IndicatorIconClickListener(final IndicatorSetup setup,
                                      final View parentView) {
        this.owner      = setup;
        this.anchorView = parentView;
    }

    @Override
    public final void onClick(final View v) {

        View anchor     = this.anchorView;
        IndicatorSetup setup = this.owner;

        Context    context = setup.context;

        try {
            Dialog iconDialog = new Dialog(context);
            iconDialog.setTitle(Translator.translate("Select type of indicator"));

            // The adapter is built over setup.iconNames, so grid position i shows iconNames[i];
            // IconItemClickListener relies on that by indexing the same array with the clicked
            // position.
            ContextHolder iconAdapter = new ContextHolder(context, setup.iconNames);
            GridView grid = new GridView(context);
            // Icons fill rows of five, so for example 12 icons give three rows holding 5, 5 and 2.
            grid.setNumColumns(5);
            // At most one icon is checked.
            grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            grid.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            grid.setAdapter(iconAdapter);
            grid.setOnItemClickListener(new IconItemClickListener(setup, iconDialog, anchor));

            // The fullscreen flag is set on the dialog window before content is attached and the
            // dialog is shown.
            iconDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(grid);
            iconDialog.setContentView(container);
            iconDialog.show();
        } catch (Throwable error) {
            // Any failure while building the dialog is only logged, and no icon dialog appears.
            ErrorReporter.logThrowable(error);

        }
    }
}
