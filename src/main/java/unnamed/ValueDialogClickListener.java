/*
 * Dialog OK handler for four widget settings. target.host must be the Widget being edited and
 * target.value the DashboardScreen whose Torque is used for error messages. Kinds 1 and 2 pass the
 * parsed number through UnitConverter.convert with the widget's subtitle and unit before storing
 * it. When text can't be parsed, the throwable is logged, "Invalid value entered" is shown, and
 * the setting is left as it was.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.widgets.Widget;

/*
 * Combined dialog listener that applies an entered number to a widget
 * (upper limit, maximum, minimum or precision), or its default when the
 * check box is ticked.
 */
public final class ValueDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final SettingsItemClickListener target;
   public final CheckBox checkBox;
   public final EditText textField;

   public ValueDialogClickListener(SettingsItemClickListener target, CheckBox checkBox, EditText textField, int kind) {
      this.kind = kind;
      this.target = target;
      this.checkBox = checkBox;
      this.textField = textField;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      switch (kind) {
         case 0: {
            // Ticking the box also restores minValue to defaultMin, then passes Float.MAX_VALUE to
            // setFixedMax.
            if (this.checkBox.isChecked()) {
               Widget w = (Widget) this.target.host;
               w.minValue = w.defaultMin;
               ((Widget) this.target.host).setFixedMax(Float.MAX_VALUE, true);
            } else {
               String txt = this.textField.getText().toString();
               try {
                  // parseFloat throws on empty or non-numeric text, which is caught below. It
                  // accepts forms like "1e3" and "NaN".
                  float value = Float.parseFloat(txt);
                  ((Widget) this.target.host).setFixedMax(value, true);
               } catch (Throwable t) {
                  ErrorReporter.logThrowable(t);
                  String msg = "Invalid value entered";
                  Torque torque = ((DashboardScreen) this.target.value).torque;
                  FrontPage.showMessage(1, 3, torque, msg);
               }
            }
            break;
         }
         case 1: {
            if (this.checkBox.isChecked()) {
               ((Widget) this.target.host).maxValue = Float.MAX_VALUE;
            } else {
               String txt = this.textField.getText().toString();
               try {
                  // Parsed as float and then widened, so "0.1" is stored as 0.10000000149011612
                  // before conversion.
                  double value = Float.parseFloat(txt);
                  Widget w = (Widget) this.target.host;
                  ((Widget) this.target.host).maxValue = UnitConverter.convert(w.getSubtitle(),
                        ((Widget) this.target.host).getUnit(), value);
               } catch (Throwable t) {
                  ErrorReporter.logThrowable(t);
                  String msg = "Invalid value entered";
                  Torque torque = ((DashboardScreen) this.target.value).torque;
                  FrontPage.showMessage(1, 3, torque, msg);
               }
            }
            break;
         }
         case 2: {
            if (this.checkBox.isChecked()) {
               ((Widget) this.target.host).minValue = Float.MIN_VALUE;
            } else {
               String txt = this.textField.getText().toString();
               try {
                  double value = Float.parseFloat(txt);
                  Widget w = (Widget) this.target.host;
                  ((Widget) this.target.host).minValue = UnitConverter.convert(w.getSubtitle(),
                        ((Widget) this.target.host).getUnit(), value);
               } catch (Throwable t) {
                  ErrorReporter.logThrowable(t);
                  String msg = "Invalid value entered";
                  Torque torque = ((DashboardScreen) this.target.value).torque;
                  FrontPage.showMessage(1, 3, torque, msg);
               }
            }
            break;
         }
         default: {
            if (this.checkBox.isChecked()) {
               ((Widget) this.target.host).setDecimals(-1);
            } else {
               String txt = this.textField.getText().toString();
               try {
                  // parseInt takes whole numbers only; "2.0" or " 2" throw and bring up the error
                  // message.
                  int value = Integer.parseInt(txt);
                  ((Widget) this.target.host).setDecimals(value);
               } catch (Throwable t) {
                  ErrorReporter.logThrowable(t);
                  String msg = "Invalid value entered";
                  Torque torque = ((DashboardScreen) this.target.value).torque;
                  FrontPage.showMessage(1, 3, torque, msg);
               }
            }
            break;
         }
      }
   }
}
