/*
 * A list preference for choosing a paired Bluetooth device. At API level 18 or higher, as reported
 * by FrontPage.getApiLevel, a click first refreshes the adapters in the background while a
 * non-cancelable progress dialog is shown. The click schedules two AdapterScanTask runs and a
 * ScheduledActionTask on three of the settings' timers. The list dialog itself is built in
 * onPrepareDialogBuilder from the entries and values, with the current value preselected. The row
 * turns the warning color when no device is chosen, the connection preference is Bluetooth and the
 * preference is enabled.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;

public final class BluetoothDevicePreference
extends ColoredListPreference {

  /**
   * Context passed to the superclass and used for the progress dialog; settings supplies the
   * timers, the preferences and the UI handler.
   */
  public final TorqueSettings context;
  public Integer backgroundColor;
  public final TorqueSettings settings;

  public BluetoothDevicePreference(TorqueSettings settings, TorqueSettings context) {
    super(context);
    this.settings = settings;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      RecycleHelper.disableRecycling(this);
    }
    this.context = context;
  }

  /**
   * Returns the result of callChangeListener, which is true when there is no listener or the
   * listener accepts the value.
   */
  public static boolean dispatchChange(BluetoothDevicePreference preference, String value) {
    return preference.callChangeListener(value);
  }

  @Override
  public final void onBindView(View view) {
    super.onBindView(view);
    // Recomputed on each bind so the color follows the current value and connection setting; null
    // clears any earlier background.
    this.updateBackground();
    Integer n = this.backgroundColor;
    if (n == null) {
      view.setBackground(null);
      return;
    }
    view.setBackgroundColor(n);
  }

  @Override
  public final void onClick() {
    TorqueSettings actionListener = this.settings;
    try {
      if (org.soltetec.torque.landing.FrontPage.getApiLevel() >= 18) {
        ProgressDialog progressDialog = new ProgressDialog(this.context);
        progressDialog.setTitle(Translator.translate("Please wait"));
        progressDialog.setMessage(Translator.translate("Building adapter list..."));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Each schedule has its own try, so a failure on one timer still lets the other tasks be
        // scheduled.
        try {
          actionListener.retryTimer.schedule(new AdapterScanTask(this, 0), 0L);
        }
        catch (Throwable throwable) {
          ErrorReporter.logThrowable(throwable);
        }
        try {
          actionListener.logTimer.schedule(new AdapterScanTask(this, 1), 0L);
        }
        catch (Throwable throwable) {
          ErrorReporter.logThrowable(throwable);
        }
        try {
          // Runs 10 ms later and receives the dialog; because the dialog is not cancelable, the
          // user cannot close it.
          actionListener.sensorTimer.schedule(new ScheduledActionTask(this, progressDialog, 12), 10L);
          return;
        }
        catch (Throwable throwable) {
          ErrorReporter.logThrowable(throwable);
          return;
        }
      }
      // Below level 18 the standard list dialog opens directly, with no adapter refresh.
      super.onClick();
      return;
    }
    catch (Throwable throwable) {
      FrontPage.showMessage(1, 3, actionListener, new StringBuilder().append("onClick: ").append(throwable.getClass()).append(": ").append(throwable.getMessage()).toString());
      return;
    }
  }

  @Override
  public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    super.onPrepareDialogBuilder(builder);
    ArrayList<BleDeviceInfo> arrayList = new ArrayList<BleDeviceInfo>();
    CharSequence[] arrcharSequence = this.getEntries();
    CharSequence[] arrcharSequence2 = this.getEntryValues();
    int n = -1;
    int n2 = 0;
    // Pairs each label with its value and keeps the index of the last value equal to the current
    // one, or -1 if none matches. For values [None, AA] with current value AA, the index is 1. The
    // values array must be at least as long as the entries array.
    while (n2 < arrcharSequence.length) {
      BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(arrcharSequence2[n2].toString(), arrcharSequence[n2].toString());
      arrayList.add(bleDeviceInfo);
      int n3 = n;
      if (arrcharSequence2[n2].toString().equals(this.getValue())) {
        n3 = n2;
      }
      ++n2;
      n = n3;
    }
    DeviceListAdapter deviceListAdapter = new DeviceListAdapter(this.settings, arrayList, n);
    builder.setAdapter(deviceListAdapter, new DialogClickListener(this, deviceListAdapter, 10)).setNeutralButton(Translator.translate("BLE Scan"), new ConfirmActionListener(5, this)).setTitle(Translator.translate("Select Paired Device"));
  }

  /**
   * Left empty, so no persisted or default value is applied when the preference is attached.
   */
  @Override
  public final void onSetInitialValue(boolean persistRestore, Object persistDefault) {
  }

  /**
   * Opens the standard list dialog without the adapter refresh that onClick performs.
   */
  public final void invokeSuperClick() {
    super.onClick();
  }

  public final void updateBackground() {
    if ("None".equals(this.getValue())) {
      if ("Bluetooth".equals(this.settings.getStringPref("connection", "Bluetooth")) && this.isEnabled()) {
        this.backgroundColor = TorqueSettings.warnColor;
        return;
      }
    }
    this.backgroundColor = null;
  }
}
