/*
 * Dialog OK handler that applies the text field to the Widget in target.host. Kind 0 sets the
 * title verbatim, so empty text is allowed. Every other kind parses a float and passes it to
 * setFixedMin when it is zero or more. A negative value shows a translated "Value must be
 * positive". Unparseable text is logged and shows "Invalid value entered". Both messages go
 * through FrontPage.showMessage with the torque of the DashboardScreen in target.value.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.widgets.Widget;

public final class ValueInputListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final SettingsItemClickListener target;
   public final EditText textField;

   public ValueInputListener(SettingsItemClickListener target, EditText textField, int kind) {
      this.kind = kind;
      this.target = target;
      this.textField = textField;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      switch (kind) {
         case 0: {
            String txt = this.textField.getText().toString();
            ((Widget) this.target.host).setTitle(txt);
            break;
         }
         default: {
            String txt = this.textField.getText().toString();
            try {
               float minimum = Float.parseFloat(txt);
               // 0 and -0.0 pass this test and -1.5 fails it. "NaN" parses but fails the
               // comparison, so it gets the positive-value message.
               if (minimum >= 0.0f) {
                  ((Widget) this.target.host).setFixedMin(minimum, true);
               } else {
                  String errMsg = Translator.translate("Value must be positive");
                  Torque torque = ((DashboardScreen) this.target.value).torque;
                  FrontPage.showMessage(1, 3, torque, errMsg);
               }
            } catch (Throwable t) {
               // A failed cast of target.host or target.value also lands here.
               ErrorReporter.logThrowable(t);
               String errMsg = Translator.translate("Invalid value entered");
               Torque torque = ((DashboardScreen) this.target.value).torque;
               FrontPage.showMessage(1, 3, torque, errMsg);
            }
            break;
         }
      }
   }
}
