/*
 * Reacts to a button press on a FrontPage dialog, ignoring which button was pressed. In mode 0 it
 * checks the removeAdapterPref preference: if set, it queues the adapter-removal reminder with
 * StartupTask mode 8 as its follow-up, and otherwise it shuts the page down. Every mode then
 * dismisses the held dialog if it is still showing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.soltetec.torque.landing.FrontPage;

/**
 * DialogInterface.OnClickListener for FrontPage dialogs.
 *
 * Mode 0 shows the "Adapter removal reminder" dialog when "removeAdapterPref" is set,
 * otherwise calls finishStartup. Every mode dismisses the dialog if it is showing.
 */
public final class FrontPageDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final FrontPage page;
    public final AlertDialog dialog;

    public FrontPageDialogClickListener(FrontPage page, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (mode) {
            case 0:
                AlertDialog dlg = dialog;
                if (FrontPage.getBooleanPref("removeAdapterPref", false)) {
                    FrontPage.showDialog("Adapter removal reminder", "Please remove your adapter from the OBD2 socket in the vehicle", new StartupTask(page, 8));
                } else {
                    // When removeAdapterPref is unset (it defaults to false), FrontPage.shutdown
                    // runs directly from this click and no reminder is shown.
                    FrontPage.shutdown(page);
                }
                // The dismiss comes after the reminder is requested. Any exception from isShowing
                // or the dismiss is dropped, so this step never throws out of onClick.
                try {
                    if (dlg.isShowing()) {
                        DialogUtils.dismissDialog(dlg);
                    }
                } catch (Throwable ignored) {
                }
                break;
            default:
                try {
                    if (dialog.isShowing()) {
                        DialogUtils.dismissDialog(dialog);
                    }
                } catch (Throwable ignored) {
                }
                break;
        }
    }
}
