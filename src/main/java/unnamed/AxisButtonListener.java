/*
 * Opens the activity's sensor picker for one graph axis, chosen by mode: 0 picks X, 1 picks Y and
 * any other value picks Z. Each click rebuilds the chart selected in the spinner and passes one of
 * that chart's flags to the picker. When no chart can be built, only the X case tells the user; Y
 * and Z do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.Spinner;

import org.soltetec.torque.graphing.GraphActivity;
import org.soltetec.torque.landing.FrontPage;

public final class AxisButtonListener implements View.OnClickListener {

    public final Spinner spinner;
    // Refers to the activity which we're part of
    public final GraphActivity activity;
    public final int mode;

    public AxisButtonListener(GraphActivity activity, Spinner spinner, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        // Each branch builds the chart again instead of caching one, so the flag always matches
        // the spinner's current selection; each axis reads a different flag (isCubicLine,
        // isCubicSmooth, isCubicCurve).
        switch (this.mode) {
            case 0:
                BaseChart chart = GraphActivity.createSelectedChart(this.activity, this.spinner);
                if (chart != null) {
                    this.activity.showSensorPicker(this.activity.xPids, chart.isCubicLine());
                } else {

                    FrontPage.showMessage(1, 2, this.activity, Translator.translate("Graph type not supported on this device"));
                }
                break;
            case 1:
                chart = GraphActivity.createSelectedChart(this.activity, this.spinner);
                if (chart != null) {

                    this.activity.showSensorPicker(this.activity.yPids, chart.isCubicSmooth());
                }
                break;
            default:
                chart = GraphActivity.createSelectedChart(this.activity, this.spinner);
                if (chart != null) {
                    this.activity.showSensorPicker(this.activity.zPids, chart.isCubicCurve());
                }
                break;
        }
    }
}
