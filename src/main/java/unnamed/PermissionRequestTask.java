package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.soltetec.torque.landing.FrontPage;

/**
 * Shows, on the UI thread, why the app asks for its permissions (TaskRunnable kind 12 translates
 * the text). OK runs the permission callback, which then asks Android for them (PermissionCallback
 * kind 7 does not wait, so it runs on the UI thread); a page that is closing shows nothing.
 */
public final class PermissionRequestTask implements Runnable {
    public final FrontPage page;
    public final PermissionCallback callback;
    public final String message;
    public final String title;

    public PermissionRequestTask(FrontPage page, PermissionCallback callback, String message, String title) {
        this.page = page;
        this.callback = callback;
        this.message = message;
        this.title = title;
    }

    @Override
    public final void run() {
        if (page.isFinishing()) {
            return;
        }
        try {
            AlertDialog dialog = new AlertDialog.Builder(page).create();
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, Translator.translate("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    DialogUtils.dismissDialog(d);
                    callback.run();
                }
            });
            dialog.show();
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
