/*
 * Reacts to a graph-type choice in the spinner by rebuilding the selected chart and then showing
 * or hiding the three axis buttons. X is shown for any chart that can be built, Y only for scatter
 * charts, and Z only for a TSurfaceChart. Each step runs in its own try block. A Throwable is
 * logged and ends the handler, so buttons after the failing step keep whatever visibility they had
 * before.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import org.soltetec.torque.graphing.GraphActivity;
import org.soltetec.torque.graphing.charts.TSurfaceChart;

public final class AxisSpinnerListener implements Spinner.OnItemSelectedListener {

    public final Button xButton;
    public final Button yButton;
    public final Button zButton;
    public final GraphActivity activity;
    public final Spinner spinner;

    public AxisSpinnerListener(GraphActivity activity, Spinner spinner, Button xButton, Button yButton,
            Button zButton) {
        this.activity = activity;
        this.spinner = spinner;
        this.xButton = xButton;
        this.yButton = yButton;
        this.zButton = zButton;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {

        BaseChart chart = null;
        try {
            // If building the chart throws, the handler returns before touching any button, so all
            // three keep their previous state.
            chart = GraphActivity.createSelectedChart(this.activity, this.spinner);
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
            return;
        }
        try {

            // A null chart means the type cannot be drawn, so even the X button is hidden.
            if (chart != null) {
                this.xButton.setVisibility(Button.VISIBLE);

                this.xButton.setText(Translator.translate("Select X axis sensors"));
            } else {

                this.xButton.setVisibility(Button.GONE);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
            return;
        }
        try {
            // The null check comes first, so a missing chart hides Y without calling isScatter.
            if (chart != null && chart.isScatter()) {
                this.yButton.setVisibility(Button.VISIBLE);

                this.yButton.setText(Translator.translate("Select Y axis sensors"));
            } else {

                this.yButton.setVisibility(Button.GONE);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
            return;
        }
        try {
            // instanceof is already false for null; the extra check only mirrors the Y branch, and
            // any non-surface chart hides Z.
            if (chart != null && chart instanceof TSurfaceChart) {
                this.zButton.setVisibility(Button.VISIBLE);

                this.zButton.setText(Translator.translate("Select Z axis sensors"));
            } else {

                this.zButton.setVisibility(Button.GONE);
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * Clearing the selection leaves all three buttons as they are.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
