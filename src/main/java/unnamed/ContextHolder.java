package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

/**
 * A list adapter over a Vector of items shown one text row each: the fault logs, name and id
 * pairs, menu entries, freeze-frame values or trips that the dialogs and list screens pick from.
 * The context is the screen that shows the list.
 */
public final class ContextHolder extends BaseAdapter {

    public final Context context;
    public Vector items;

    public ContextHolder(Context context) {
        this(context, new Vector());
    }

    public ContextHolder(Context context, Object[] items) {
        this(context, new Vector(java.util.Arrays.asList(items)));
    }

    public ContextHolder(Context context, Vector items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A freeze-frame value (its sensor id with 0xFC0000 added) as the freeze frame report shows
     * it: sensor name = value in the user's unit.
     */
    public static String frameValueText(ScalePair value) {
        int pid = value.index - 0xFC0000;
        String units = AppState.getSensorUnit(pid);
        String symbol = UnitConverter.getDisplayUnit(units);
        return Translator.translate(AppState.getSensorName(pid)) + " = "
                + java.text.NumberFormat.getInstance().format(UnitConverter.convert(units, symbol, value.scale)) + " " + symbol;
    }

    /**
     * The row's text: a name and id pair shows its name, a freeze-frame value its sensor and value,
     * a recorded trip its start time and vehicle, a saved fault log the name it was saved under,
     * anything else its toString.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Object item = items.elementAt(position);
        row.setText(item instanceof NameIdPair ? ((NameIdPair) item).name : item instanceof ScalePair ? frameValueText((ScalePair) item)
                : item instanceof LogFileInfo ? ((LogFileInfo) item).description + " - " + ((LogFileInfo) item).name
                : item instanceof FaultLog ? ((FaultLog) item).file.getName().replaceAll("\\.flg$", "") : String.valueOf(item));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
