/*
 * A Preference whose row is built in code rather than from a layout. The constructor makes one
 * SeekBar and one value TextView, and onCreateView places them under a title and summary each time
 * a row is made. The bar reports to this object, and onProgressChanged copies the progress into
 * value and refreshes the text.
 */
package unnamed;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A settings row with a slider from min to max. value follows the slider and is what the
 * settings screen saves; in temperature mode the value is shown with a degree sign.
 */
public final class SliderPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    public final SeekBar seekBar;
    public final TextView valueText;
    public int value;
    public boolean temperatureMode;

    /**
     * SeekBar.setMin is available only from API level 26.
     */
    public SliderPreference(Context context, int min, int max) {
        super(context);
        seekBar = new SeekBar(context);
        seekBar.setMin(min);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = new TextView(context);
        // value starts at min until the first onProgressChanged.
        value = min;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = getContext();
        // 16 dp in pixels. At density 2.0 this gives 32 px at the sides and 16 px above and below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(context);
        title.setText(getTitle());
        title.setTextSize(18);
        TextView summary = new TextView(context);
        summary.setText(getSummary());
        // The same bar and text are reused for every row made. A view that still has a parent
        // can't be added again, so each one is first taken from its old layout.
        for (View v : new View[] { seekBar, valueText }) {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        layout.addView(title);
        layout.addView(summary);
        layout.addView(seekBar);
        layout.addView(valueText);
        // The text is refreshed on every build, so a change to temperatureMode shows the next time
        // the row is made.
        showValue();
        return layout;
    }

    public void showValue() {
        // A value of 90 reads "90°" in temperature mode and "90" otherwise.
        valueText.setText(temperatureMode ? value + "\u00b0" : Integer.toString(value));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code updates value as well.
        value = progress;
        showValue();
    }

    /**
     * Only progress changes matter here, so the touch callbacks do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
