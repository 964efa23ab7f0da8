package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Closes a list dialog when one of its rows is tapped. The dashboard's history dialog uses it
 * (kind 3): its rows only show values, so a tap just closes the dialog.
 */
public final class DialogDismissListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Dialog dialog;

    public DialogDismissListener(int kind, Dialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        DialogUtils.dismissDialog(dialog);
    }
}
