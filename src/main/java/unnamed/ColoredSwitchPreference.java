/*
 * A switch preference that paints its row with an optional background color, greys the title and
 * summary text when disabled and allows up to 15 summary lines. The background and the text colors
 * are both applied on bind, but setEnabled reapplies only the text colors.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import org.soltetec.torque.TorqueSettings;

public final class ColoredSwitchPreference
extends SwitchPreference {

  /**
   * Read only during bind, so a new value shows after the row is next bound; null removes any
   * background.
   */
  public Integer backgroundColor;
  public TextView titleView;
  public TextView summaryView;
  public View rootView;

  public ColoredSwitchPreference(TorqueSettings torqueSettings) {
    super(torqueSettings);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      RecycleHelper.disableRecycling(this);
    }
  }

  @Override
  public final void onBindView(View view) {
    super.onBindView(view);
    this.rootView = view;
    if (view != null) {
      Integer n = this.backgroundColor;
      if (n == null) {
        view.setBackground(null);
      } else {
        view.setBackgroundColor(n.intValue());
      }
    }
    try {
      this.titleView = (TextView)view.findViewById(android.R.id.title);
      this.summaryView = (TextView)view.findViewById(android.R.id.summary);
      this.summaryView.setMaxLines(15);
      this.updateTextColors();
      return;
    }
    catch (Throwable throwable) {
      // Lookup failures are logged and not rethrown.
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
    // Does nothing until a bind has cached both text views.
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
