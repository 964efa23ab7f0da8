/*
 * An edit-text preference that caches its title and summary views on each bind and greys them when
 * the preference is disabled. setEnabled reapplies the colors immediately.
 */
package unnamed;

import android.graphics.Color;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.TextView;

import org.soltetec.torque.TorqueSettings;

public final class ColoredEditTextPreference
extends EditTextPreference {

  public TextView summaryView;
  public TextView titleView;

  public ColoredEditTextPreference(TorqueSettings torqueSettings) {
    super(torqueSettings);
  }

  @Override
  public final void onBindView(View view) {
    super.onBindView(view);
    try {
      this.titleView = (TextView)view.findViewById(android.R.id.title);
      this.summaryView = (TextView)view.findViewById(android.R.id.summary);
      // A failed lookup or cast here is logged rather than thrown, and the colors are then not
      // updated for this bind.
      this.summaryView.setMaxLines(5);
      this.updateTextColors();
      return;
    }
    catch (Throwable throwable) {
      ErrorReporter.logThrowable(throwable);
      return;
    }
  }

  @Override
  public final void onSetInitialValue(boolean persistRestore, Object persistDefault) {
  }

  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    this.updateTextColors();
  }

  public final void updateTextColors() {
    // Does nothing until a bind has cached both views, so calls made before the first bind have no
    // visible effect.
    if (this.titleView != null && this.summaryView != null) {
      if (this.isEnabled()) {
        this.summaryView.setTextColor(Color.rgb(153, 153, 153));
        this.titleView.setTextColor(Color.rgb(255, 255, 255));
        return;
      }
      this.summaryView.setTextColor(Color.rgb(90, 90, 90));
      this.titleView.setTextColor(Color.rgb(130, 130, 130));
      return;
    }
  }
}
