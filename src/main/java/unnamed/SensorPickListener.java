/*
 * Handles the click that completes a new display. The clicked item is the size label, while the
 * display type, PID and host arrive through the constructor. It creates the widget class named by
 * the type through reflection, fills in range, scale, labels and size from the PID, adds the
 * widget to the host, and shows a hint for some PID codes. The dialog is dismissed after every
 * click.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.soltetec.torque.Torque;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.widgets.BarMeter;
import org.soltetec.torque.widgets.Graph;
import org.soltetec.torque.widgets.HalfDial;
import org.soltetec.torque.widgets.HalfMeter;
import org.soltetec.torque.widgets.Histogram;
import org.soltetec.torque.widgets.Indicator;
import org.soltetec.torque.widgets.Meter;
import org.soltetec.torque.widgets.MeterB;
import org.soltetec.torque.widgets.OnOff;
import org.soltetec.torque.widgets.Readout;
import org.soltetec.torque.widgets.ReadoutGraph;
import org.soltetec.torque.widgets.Widget;

public final class SensorPickListener implements AdapterView.OnItemClickListener {
   public final ArrayAdapter adapter;
   public final String displayType;
   public final Context context;
   public final PID pid;
   public final DisplayHost host;
   public final Dialog dialog;

   public SensorPickListener(ArrayAdapter adapter, String displayType, Context context, PID pid, DisplayHost host, Dialog dialog) {
      this.adapter = adapter;
      this.displayType = displayType;
      this.context = context;
      this.pid = pid;
      this.host = host;
      this.dialog = dialog;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      DisplayHost host = this.host;
      PID pid = this.pid;
      // A null item skips building the widget but still reaches the dismiss below.
      String sizeLabel = (String)this.adapter.getItem(position);
      if(sizeLabel != null) {
         String displayType = this.displayType;
         Context context = this.context;
         String className;
         // Only these eleven types map to a class. Any other type leaves className null;
         // Class.forName then throws, and the catch below only logs it.
         if(Torque.DIAL_NEEDLE_LABEL.equals(displayType)) {
            className = Meter.class.getCanonicalName();
         } else if(Torque.DIAL_METER_LABEL.equals(displayType)) {
            className = MeterB.class.getCanonicalName();
         } else if(Torque.BAR_DISPLAY_LABEL.equals(displayType)) {
            className = BarMeter.class.getCanonicalName();
         } else if(Torque.HISTOGRAM_LABEL.equals(displayType)) {
            className = Histogram.class.getCanonicalName();
         } else if(Torque.HALF_DIAL_METER_LABEL.equals(displayType)) {
            className = HalfMeter.class.getCanonicalName();
         } else if(Torque.HALF_DIAL_NEEDLE_LABEL.equals(displayType)) {
            className = HalfDial.class.getCanonicalName();
         } else if(Torque.GRAPH_LABEL.equals(displayType)) {
            className = Graph.class.getCanonicalName();
         } else if(Torque.DIGITAL_DISPLAY_LABEL.equals(displayType)) {
            className = Readout.class.getCanonicalName();
         } else if(Torque.DIGITAL_DISPLAY_GRAPH_LABEL.equals(displayType)) {
            className = ReadoutGraph.class.getCanonicalName();
         } else if(Torque.ON_OFF_DISPLAY_LABEL.equals(displayType)) {
            className = OnOff.class.getCanonicalName();
            FrontPage.showMessage(1, 1, context, Translator.translate("This display shows as 'on' if the value is greater than 0"));
         } else if(Torque.INDICATOR_DISPLAY_LABEL.equals(displayType)) {
            className = Indicator.class.getCanonicalName();
         } else {
            className = null;
         }

         try {
            // Each widget class needs a no-argument constructor; false delays static
            // initialization until the class is first used.
            Widget widget = (Widget)Class.forName(className, false, SensorPickListener.class.getClassLoader()).getDeclaredConstructor().newInstance();
            // The stored range is divided by the scale; for example, a PID maxValue of 200 with
            // scale 2 gives 100.
            float scale = FloatingDisplayManager.overrideValue(pid.pid, pid.getScale());
            double maxValue = (double)pid.maxValue / (double)scale;
            double minValue = (double)pid.minValue / (double)scale;
            // For pid 12 when the PID is not enabled, the maximum comes from the vehicle profile's
            // maxRpm instead, also divided by the scale.
            if(pid.pid == 12 && !pid.enabled) {
               maxValue = AppState.getVehicleProfile().maxRpm / scale;
            }

            widget.setPidId(pid.pid);
            widget.setScale(scale);
            widget.setLabel(pid.category);
            widget.setSizeCode(Widget.typeForPid(pid.pid));
            widget.setTitle(pid.units);
            widget.minValue = minValue;
            widget.defaultMin = minValue;
            widget.maxValue = maxValue;
            widget.defaultMax = maxValue;
            // Overwrites the size code set from typeForPid above with the one for the size picked
            // here.
            widget.setSizeCode(FloatingDisplayManager.typeToIndicatorCode(sizeLabel));
            widget.highFlash = pid.lowestSeen;
            widget.lowFlash = pid.highestSeen;
            // Same values as applyDisplayScale, but with no reset to 1.0 first, so small, medium
            // and large keep the widget's own default scale.
            if(sizeLabel.equals(Torque.SIZE_TINY_LABEL)) {
               widget.displayScale = 0.5F;
            }

            if(sizeLabel.equals(Torque.SIZE_LARGER_LABEL)) {
               widget.displayScale = 1.5F;
            }

            if(sizeLabel.equals(Torque.SIZE_EXTRA_LARGE_LABEL)) {
               widget.displayScale = 2.0F;
            }

            widget.setRotation(host.getDisplayCount());
            widget.pidName = pid.name;
            // Only enabled PIDs are attached to the widget and give it their key.
            if(pid.enabled) {
               widget.attachPid(pid);
               widget.userPidKey = pid.getKey();
            }

            host.addDisplay(context, widget, true);
            // For a Torque host, its dashboard is also told about the new widget.
            if(host instanceof Torque) {
               ((Torque)host).dashboard.onDisplayChanged(widget);
            }

            int code = widget.pidCode;
            // pidCode is read after addDisplay. Three codes get the weight hint and one gets the
            // warm-engine hint. The long list, plus 16716290 through the inner check, gets the
            // vehicle-profile hint with second argument 2. Any other code gets no message.
            if(code != 16716326 && code != 16716403 && code != 16716325) {
               if(code == 16716361) {
                  FrontPage.showMessage(1, 1, context, Translator.translate("AFR needs the engine to be warm (running closed loop) before it will show a reading on some vehicles"));
               } else if(code != 16716380 && code != 16716293 && code != 16716294 && code != 16716296 && code != 16716289 && code != 16732673 && code != 16716295 && code != 16732675 && code != 16716395 && code != 16716394 && code != 16716291 && code != 16732674) {
                  if(code == 16716293 || code == 16716289 || code == 16716394 || code == 16716395 || code == 16716291 || code == 16716295 || code == 16732673 || code == 16732674 || code == 16732675 || code == 16716290) {
                     FrontPage.showMessage(1, 2, context, Translator.translate("Make sure you have setup the vehicle profile with correct information"));
                  }
               } else {
                  FrontPage.showMessage(1, 2, context, Translator.translate("Make sure you have setup the vehicle profile with correct information"));
               }
            } else {
               FrontPage.showMessage(1, 1, context, Translator.translate("HP and Torque readings require the correct vehicle weight + drivers weight to be entered in the vehicle profile for accurate readings"));
            }
         } catch (Throwable e) {
            // A failure at any step is only logged; anything done before it, such as adding the
            // display, stays in place.
            ErrorReporter.logThrowable(e);
         }
      }

      // Runs on every click, whether or not a widget was built.
      DialogUtils.dismissDialog(this.dialog);
   }
}
