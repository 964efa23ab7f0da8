package unnamed;

import android.view.View;

/**
 * Click listener of an alert dialog's buttons (kind 1, target the AlertController): a click on
 * any of them closes the dialog, through the controller's handler.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ButtonClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        AlertController controller = (AlertController) target;
        controller.controller.obtainMessage(DialogHolder.MSG_DISMISS_DIALOG, controller.builder).sendToTarget();
    }
}
