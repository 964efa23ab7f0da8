/*
 * Reacts to a check box according to kind. Kinds 0 to 3 each disable the EditText in holder while
 * the box is checked and enable it while unchecked. Any other kind sets the blinkMode of the
 * IndicatorSetup's indicator to 1 when checked and 0 when not.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.EditText;

import org.soltetec.torque.widgets.Indicator;

public final class EnabledToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final int kind;
   /**
    * An EditText for kinds 0 to 3, an IndicatorSetup otherwise.
    */
   public final Object holder;

   public EnabledToggleListener(int kind, Object holder) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      switch (kind) {
         case 0:
            ((EditText) this.holder).setEnabled(!isChecked);
            break;
         case 1:
            ((EditText) this.holder).setEnabled(!isChecked);
            break;
         case 2:
            ((EditText) this.holder).setEnabled(!isChecked);
            break;
         case 3:
            ((EditText) this.holder).setEnabled(!isChecked);
            break;
         default:
            Indicator indicator = ((IndicatorSetup) this.holder).indicator;
            if (isChecked) {
               indicator.blinkMode = 1;
            } else {
               indicator.blinkMode = 0;
            }
            break;
      }
   }

}
