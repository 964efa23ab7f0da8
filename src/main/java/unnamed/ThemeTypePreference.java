/*
 * Opens the theme management screen and passes the theme type given at construction as the "type"
 * extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.theme.ThemeManagement;

public final class ThemeTypePreference
extends Preference {

  public final TorqueSettings settings;
  public final String type;

  public ThemeTypePreference(TorqueSettings settings, TorqueSettings context, String string) {
    // The context argument is used only by the superclass; clicks launch through settings.
    super(context);
    this.settings = settings;
    this.type = string;
  }

  @Override
  public final void onClick() {
    Context context = this.settings;
    Intent intent = new Intent(context, ThemeManagement.class);
    intent.putExtra("type", this.type);
    context.startActivity(intent);
  }
}
