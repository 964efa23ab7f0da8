/*
 * When clicked, raises an alarm for a hidden entry named Engine Coolant Temperature using fixed
 * values rather than live data.
 */
package unnamed;

import android.preference.Preference;

import org.soltetec.torque.TorqueSettings;

public final class CoolantTempPreference extends Preference {

  public CoolantTempPreference(TorqueSettings settings) {
    super(settings);
  }

  @Override
  public final void onClick() {
    PidEntry valueMap = new PidEntry();
    valueMap.hidden = true;
    valueMap.name = Translator.translate("Engine Coolant Temperature");
    valueMap.pid = 1;
    valueMap.value = 120.0;
    valueMap.scale = 121.0;
    AlarmMonitor.triggerAlarm(valueMap);
  }
}
