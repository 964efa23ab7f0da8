/*
 * Dialog button handler that hands the text field's contents to a Widget. The text is read at
 * click time, not when the listener is built, so edits made while the dialog is open are what get
 * applied. The button index is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import org.soltetec.torque.widgets.Widget;

/**
 * Both kinds do the same thing: the field's current text is passed to setCommandText on the target.
 */
public final class TextInputConfirmListener implements DialogInterface.OnClickListener {
   /**
    * Only chooses between two identical branches.
    */
   public final int kind;
   public final Widget target;
   public final EditText textField;

   public TextInputConfirmListener(Widget target, EditText textField, int kind) {
      this.kind = kind;
      this.target = target;
      this.textField = textField;
   }

   @Override
   public void onClick(DialogInterface di, int which) {
      switch (kind) {
         case 0: {
            String val = this.textField.getText().toString();
            this.target.setCommandText(val);
            break;
         }
         default: {
            String val = this.textField.getText().toString();
            this.target.setCommandText(val);
            break;
         }
      }
   }
}
