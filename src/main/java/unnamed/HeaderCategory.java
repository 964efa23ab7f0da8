/*
 * A preference category whose title is restyled on every bind: vertically centered, with a small
 * black drop shadow, and drawn in light blue text.
 */
package unnamed;

import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.TextView;

import org.soltetec.torque.TorqueSettings;
import android.view.Gravity;
import android.util.TypedValue;

public final class HeaderCategory
extends PreferenceCategory {

  public View rootView;

  public HeaderCategory(TorqueSettings torqueSettings) {
    super(torqueSettings);
  }

  @Override
  public final void onBindView(View view) {
    super.onBindView(view);
    // Kept even if the title styling below fails; that failure is only logged.
    this.rootView = view;
    try {
      TextView textView = (TextView)view.findViewById(android.R.id.title);
      textView.setGravity(Gravity.CENTER_VERTICAL);
      // Shadow radius of 2 px, offset 1 px to the right and 1 px down.
      textView.setShadowLayer(2.0f, 1.0f, 1.0f, Color.BLACK);
      // The size is in dp, so it scales with screen density.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
      textView.setTextColor(Color.rgb(119, 187, 255));
      return;
    }
    catch (Throwable throwable) {
      ErrorReporter.logThrowable(throwable);
      return;
    }
  }
}
