/*
 * Holds three text views and a button that belong to one row.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

public final class RowViews {

  public TextView titleView;
  public TextView subtitleView;
  public TextView valueView;
  public Button actionButton;
}
