/*
 * A list preference whose click shows a progress dialog that cannot be cancelled and starts
 * TaskRunnable on a new thread. The inherited click handling can still be reached through
 * callSuperOnClick.
 */
package unnamed;

import android.app.Dialog;
import android.app.ProgressDialog;

import org.soltetec.torque.TorqueSettings;

public final class SoundPickerPreference extends ColoredListPreference {
  public final TorqueSettings settings;

  public SoundPickerPreference(TorqueSettings s, TorqueSettings settings) {
    // The second argument goes to the superclass, and the first is kept as the dialog's parent.
    super(settings);
    this.settings = s;
  }

  /**
   * Runs the inherited click handling for the given preference.
   */
  public static void callSuperOnClick(SoundPickerPreference preference) {
    preference.superOnClick();
  }
  
  @Override
  public final void onClick() {
    TorqueSettings parent = this.settings;
    String title = Translator.translate("Please wait");
    String message = Translator.translate("Building list of sounds");
    final Dialog progressDialog = ProgressDialog.show(parent, title, message, true);
    // Neither the back button nor a touch outside closes it, so it stays until something else
    // dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);

    TaskRunnable task = new TaskRunnable(this, progressDialog, 27);
    Thread t = new Thread(task);
    t.start();
  }

  private void superOnClick() {
    super.onClick();
  }

}
