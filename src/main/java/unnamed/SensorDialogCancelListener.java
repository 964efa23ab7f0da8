package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

/**
 * Back on a floating display's sensor list: the list's scroll position is kept for the next time
 * it opens (AppState.sensorListState), the list closes and the type list opens again.
 */
public final class SensorDialogCancelListener implements DialogInterface.OnCancelListener {
    public final ListView list;
    public final Dialog dialog;
    public final DisplayHost host;
    public final Context context;
    public final int index;

    public SensorDialogCancelListener(ListView list, Dialog dialog, DisplayHost host, Context context, int index) {
        this.list = list;
        this.dialog = dialog;
        this.host = host;
        this.context = context;
        this.index = index;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AppState.sensorListState = list.onSaveInstanceState();
        DialogUtils.dismissDialog(dialog);
        FloatingDisplayManager.showTypeDialog(host, context, index);
    }
}
