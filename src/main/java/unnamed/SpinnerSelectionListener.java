package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.soltetec.torque.pid.PID;

/**
 * Shared selection listener for spinners inside the indicator widget setup
 * dialog. Two spinners need an <code>onItemSelected()</code> callback, but
 * each performs only its specific update, so the behaviour is selected by
 * a mode flag.
 * <p>
 * <code>0</code> - the threshold comparison spinner (<code>=</code>,
 * <code>≠</code>, <code>&gt;</code>, <code>&lt;</code>). Updates
 * <code>Indicator.compareMode</code> with the value of the chosen entry.
 * any other value - the sensor/PID spinner that identifies which PID
 * the indicator monitors. Stores the newly selected <code>PID</code> and
 * passes it to the <code>WidgetProxy</code>.
 *
 * <code>owner</code> - the owning <code>IndicatorSetup</code> instance
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int            kind;
    public final IndicatorSetup owner;

    public SpinnerSelectionListener(final IndicatorSetup setup, final int mode) {
        this.kind  = mode;
        this.owner = setup;
    }

    @Override
    public final void onItemSelected(final AdapterView adapterView, final View itemView,
                               final int position, final long id) {
        switch (this.kind) {
            case 0: {
                IndicatorSetup setup = this.owner;
                // position indexes thresholdTypes, which also backs the spinner's adapter, so both
                // orders match.
                DialogBuilder selectedType = setup.thresholdTypes[position];
                // Writes to the live indicator, which showDialog assigns from the widget proxy.
                setup.indicator.compareMode = selectedType.themeResId;
                break;
            }
            default: {
                IndicatorSetup setup2 = this.owner;
                PidListAdapter adapter = setup2.pidAdapter;
                // position indexes pidAdapter.items; the cast requires every entry to be a PID.
                PID selectedPid = (PID) adapter.items.get(position);
                setup2.selectedPid = selectedPid;
                // Passing the PID to the proxy lets the preview follow the chosen sensor.
                setup2.widgetProxy.setPID(selectedPid);
                break;
            }
        }
    }

    @Override public final void onNothingSelected(final AdapterView adapterView) {}
}
