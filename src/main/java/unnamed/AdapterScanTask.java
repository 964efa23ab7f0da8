/*
 * Runs on a timer thread to start one of two serial adapters, chosen by kind, and then posts a
 * follow-up to the settings' uiHandler. Kind 0 takes the adapter registered as "ble" and any other
 * kind takes the one registered as "cnt". Both paths work the same way: mark the adapter as
 * connecting, bind its serial service, start a background task for its port if one exists, publish
 * the adapter's data source on the shared settings, wait 3.2 seconds and post the follow-up. Any
 * failure along the way is logged, and the task then ends without posting.
 */
package unnamed;

import java.util.TimerTask;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.comms.bluetooth.blecentral.CentralBLESerialPort;
import org.soltetec.torque.comms.bluetooth.bleserial.BLESerialPort;

public final class AdapterScanTask
extends TimerTask {

  /**
   * Selects the adapter path in run: 0 takes one path and every other value takes the other.
   */
  public final int kind;
  public final BluetoothDevicePreference owner;

  public AdapterScanTask(BluetoothDevicePreference bluetoothDevicePreference, int n) {
    super();
    this.kind = n;
    this.owner = bluetoothDevicePreference;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        BluetoothDevicePreference bluetoothDevicePreference = this.owner;
        try {
          // The cast throws a ClassCastException if a different type is registered under this key,
          // and the outer catch logs it.
          BluetoothSerialTransport bluetoothSerialTransport = (BluetoothSerialTransport)AdapterManager.getAdapter("ble");
          TorqueSettings settings = bluetoothDevicePreference.settings;
          bluetoothSerialTransport.connecting = true;
          bluetoothSerialTransport.bindSerialService();
          BLESerialPort bLESerialPort = bluetoothSerialTransport.port;
          if (bLESerialPort != null) {
            DialogUtils.runInBackground(new BackgroundTask(2, bLESerialPort));
          }
          settings.bleDeviceSource = bluetoothSerialTransport.link;
          try {
            // Blocks this timer thread for 3.2 s before the post; an interrupt only shortens the
            // wait, and the post still follows.
            Thread.sleep(3200L);
          }
          catch (InterruptedException interruptedException) {}
          bluetoothDevicePreference.settings.uiHandler.post(new TaskRunnable(this, bluetoothSerialTransport, 28));
        }
        catch (Throwable throwable) {
          ErrorReporter.logThrowable(throwable);
        }
        return;
      }
      default: {
        BluetoothDevicePreference bluetoothDevicePreference = this.owner;
        try {
          BluetoothConnector bluetoothConnector = (BluetoothConnector)AdapterManager.getAdapter("cnt");
          TorqueSettings settings = bluetoothDevicePreference.settings;
          bluetoothConnector.connecting = true;
          bluetoothConnector.bindSerialService();
          CentralBLESerialPort centralBLESerialPort = bluetoothConnector.serialPort;
          if (centralBLESerialPort != null) {
            DialogUtils.runInBackground(new BackgroundTask(4, centralBLESerialPort));
          }
          settings.cntDeviceSource = bluetoothConnector.streams;
          try {
            Thread.sleep(3200L);
          }
          catch (InterruptedException interruptedException) {}
          bluetoothDevicePreference.settings.uiHandler.post(new TaskRunnable(this, bluetoothConnector, 29));
        }
        catch (Throwable throwable) {
          ErrorReporter.logThrowable(throwable);
        }
        return;
      }
    }
  }
}
