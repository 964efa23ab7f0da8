/*
 * Backs a list with one row per LabelSpec held in items. Each row shows the ID and sub-ID in
 * even-length hex, then the unit, the text, the limits with the current value, and a pass or fail
 * icon with a tinted background. getView reuses recycled rows through a TidViewHolder kept as the
 * view's tag. The ID labels switch from TID/CID to MID/TID when AppState.ecuInfo.usesMid is set.
 * The verdict depends on which of min and max are present, and any failure while filling a row
 * logs the error and blanks the row's lower lines.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Vector;

import org.soltetec.torque.modefive.ModeFiveActivity;
import org.soltetec.torquf.R;

public final class TidListAdapter extends BaseAdapter {
    public final Bitmap notOkIcon;
    public final NumberFormat numberFormat;
    public final LayoutInflater inflater;
    /**
     * Elements must be LabelSpec. getView casts them before its try block, so an element of
     * another type throws out of getView instead of producing a blank row.
     */
    public Vector items = new Vector();
    public final Bitmap okIcon;
    /**
     * An alpha of 155 out of 255 makes these colours a semi-transparent green and red tint rather
     * than solid fills.
     */
    public final int okColor = Color.argb(155, 0, 106, 0);
    public final int failColor = Color.argb(155, 106, 0, 0);

    public TidListAdapter(ModeFiveActivity modeFiveActivity) {
        this.inflater = LayoutInflater.from(modeFiveActivity);
        this.okIcon = BitmapFactory.decodeResource(modeFiveActivity.getResources(), R.drawable.ok);
        this.notOkIcon = BitmapFactory.decodeResource(modeFiveActivity.getResources(), R.drawable.notok);
        this.numberFormat = NumberFormat.getInstance();
        // Values show up to three fraction digits with no forced trailing zeros. For example, 2.0
        // becomes "2", 1.5 stays "1.5" and 0.12345 becomes "0.123".
        this.numberFormat.setMaximumFractionDigits(3);
        this.numberFormat.setMinimumFractionDigits(0);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.items.elementAt(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The row position doubles as the id, so ids are stable only while items is unchanged.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A holder is built only when a new row is inflated, so each row view is looked up once
        // and later reads use the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.tidlayout, (ViewGroup) null);
            TidViewHolder newHolder = new TidViewHolder();
            newHolder.firstLine = (TextView) view.findViewById(R.id.tfirstLine);
            newHolder.secondLine = (TextView) view.findViewById(R.id.tsecondLine);
            newHolder.thirdLine = (TextView) view.findViewById(R.id.tthirdLine);
            newHolder.fourthLine = (TextView) view.findViewById(R.id.tfourthLine);
            newHolder.icon = (ImageView) view.findViewById(R.id.tidicon);
            view.setTag(newHolder);
        }
        TidViewHolder holder = (TidViewHolder) view.getTag();
        LabelSpec labelSpec = (LabelSpec) this.items.get(i);
        String idLabel = "TID";
        String subIdLabel = "CID";
        // ECUs using MIDs label the same two numbers MID and TID instead of TID and CID.
        if (AppState.ecuInfo.usesMid) {
            subIdLabel = "TID";
            idLabel = "MID";
        }
        try {
            StringBuilder builder = new StringBuilder().append(idLabel).append(": $");
            String hexString = Integer.toString(labelSpec.labelId, 16);
            // Pads odd-length hex to whole bytes. For example, labelId 10 gives "a", which becomes
            // "0a", and 0x1A3 gives "1a3", which becomes "01a3".
            if (hexString.length() % 2 == 1) {
                hexString = "0".concat(hexString);
            }
            StringBuilder builder2 = builder.append(hexString).append(" ").append(subIdLabel).append(":$");
            String hexString2 = Integer.toString(labelSpec.labelType, 16);
            if (hexString2.length() % 2 == 1) {
                hexString2 = "0".concat(hexString2);
            }
            // With labelId 10 and labelType 1, the first line reads "TID: $0a CID:$01".
            holder.firstLine.setText(builder2.append(hexString2).toString());
            String suffix = labelSpec.labelFormat;
            if (suffix == null) {
                suffix = "";
            }
            // Missing limits become empty strings, so the combined text in the two-limit case
            // simply omits them.
            String minText = labelSpec.labelMin != null ? "Min: " + this.numberFormat.format(labelSpec.labelMin) : "";
            String maxText = labelSpec.labelMax != null ? "Max: " + this.numberFormat.format(labelSpec.labelMax) : "";
            String incomplete = Translator.translate("Test incomplete or dependant test failed");
            // A null labelStep means no current reading, so the translated "incomplete" message is
            // shown in its place.
            String currentText = labelSpec.labelStep != null ? this.numberFormat.format(labelSpec.labelStep) : incomplete;
            String labelText = labelSpec.labelText;
            String labelUnit = labelSpec.labelUnit;
            if (labelSpec.labelMax != null && labelSpec.labelMax.floatValue() == 0.0f && labelSpec.labelMin != null && labelSpec.labelMin.floatValue() != 0.0f && labelSpec.labelMin.floatValue() == 0.0f) {
                holder.secondLine.setText(labelUnit);
                holder.thirdLine.setText(labelText);
                holder.fourthLine.setText(Translator.translate("Test incomplete or dependant test failed"));
                holder.icon.setImageBitmap(null);
                view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                return view;
            }
            // Only an upper limit
            if (labelSpec.labelMax != null && labelSpec.labelMin == null) {
                StringBuilder fourth = new StringBuilder().append(maxText).append(suffix).append("\n").append(Translator.translate("Current:")).append(" ");
                holder.secondLine.setText(labelUnit);
                holder.thirdLine.setText(labelText);
                holder.fourthLine.setText(fourth.append(currentText).append(suffix).toString());
                // Without a current value there is no verdict. The icon and background are cleared
                // because a recycled row may still carry the previous row's tint.
                if (labelSpec.labelStep == null) {
                    holder.icon.setImageBitmap(null);
                    view.setBackground(null);
                    return view;
                }
                // A value equal to the limit passes. For example, with max 5, a step of 5.0 or 4.2
                // is OK and a step of 5.1 fails.
                if (labelSpec.labelStep.floatValue() <= labelSpec.labelMax.floatValue()) {
                    holder.icon.setImageBitmap(this.okIcon);
                    view.setBackgroundColor(this.okColor);
                    return view;
                }
                holder.icon.setImageBitmap(this.notOkIcon);
                view.setBackgroundColor(this.failColor);
                return view;
            }
            // Only a lower limit
            if (labelSpec.labelMin != null && labelSpec.labelMax == null) {
                StringBuilder fourth = new StringBuilder().append(minText).append(suffix).append("\n").append(Translator.translate("Current:")).append(" ");
                holder.secondLine.setText(labelUnit);
                holder.thirdLine.setText(labelText);
                holder.fourthLine.setText(fourth.append(currentText).append(suffix).toString());
                if (labelSpec.labelStep == null) {
                    holder.icon.setImageBitmap(null);
                    view.setBackground(null);
                    return view;
                }
                // A value at or above the lower limit passes. For example, with min 10, a step of
                // 10 is OK and a step of 9.9 fails.
                if (labelSpec.labelStep.floatValue() >= labelSpec.labelMin.floatValue()) {
                    holder.icon.setImageBitmap(this.okIcon);
                    view.setBackgroundColor(this.okColor);
                    return view;
                }
                holder.icon.setImageBitmap(this.notOkIcon);
                view.setBackgroundColor(this.failColor);
                return view;
            }
            // This branch is reached when both limits are set or both are null. It is entered if
            // any of max, min or step is non-zero.
            if (labelSpec.labelMax != null && labelSpec.labelMax.floatValue() != 0.0f || labelSpec.labelMin != null && labelSpec.labelMin.floatValue() != 0.0f || labelSpec.labelStep != null && labelSpec.labelStep.floatValue() != 0.0f) {
                // Min and max are separated by two spaces on one line, and the current value
                // follows on a new line.
                StringBuilder fourth = new StringBuilder().append(minText).append(suffix).append("  ").append(maxText).append(suffix).append("\n").append(Translator.translate("Current:")).append(" ");
                holder.secondLine.setText(labelUnit);
                holder.thirdLine.setText(labelText);
                holder.fourthLine.setText(fourth.append(currentText).append(suffix).toString());
                // When max is non-null here, min is also non-null, because the upper-limit-only
                // case has already returned. Limits less than 0.001 apart are treated as no range,
                // so no verdict is shown.
                if (labelSpec.labelMax != null && Math.abs(labelSpec.labelMax.floatValue() - labelSpec.labelMin.floatValue()) > 0.001d) {
                    if (labelSpec.labelStep == null) {
                        holder.icon.setImageBitmap(null);
                        view.setBackground(null);
                        return view;
                    }
                    // Float.MIN_VALUE is the smallest positive float, not the most negative one. A
                    // min equal to it skips the lower check. Otherwise, min 1 and max 3 pass a
                    // step of 2 and fail a step of 3.5.
                    if (labelSpec.labelStep.floatValue() <= labelSpec.labelMax.floatValue() && (labelSpec.labelMin.floatValue() == Float.MIN_VALUE || labelSpec.labelStep.floatValue() >= labelSpec.labelMin.floatValue())) {
                        holder.icon.setImageBitmap(this.okIcon);
                        view.setBackgroundColor(this.okColor);
                        return view;
                    }
                    holder.icon.setImageBitmap(this.notOkIcon);
                    view.setBackgroundColor(this.failColor);
                    return view;
                }
                holder.icon.setImageBitmap(null);
                view.setBackground(null);
                return view;
            }
            // Every one of max, min and step is null or zero, so the row is reported as
            // incomplete.
            holder.secondLine.setText(labelUnit);
            holder.thirdLine.setText(labelText);
            holder.fourthLine.setText(Translator.translate("Test incomplete or dependant test failed"));
            holder.icon.setImageBitmap(null);
            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
            return view;
        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
            holder.secondLine.setText("");
            holder.thirdLine.setText("");
            holder.fourthLine.setText("");
            holder.icon.setImageBitmap(null);
            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
            return view;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }
}
