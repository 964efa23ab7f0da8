/*
 * Android list adapter that shows PIDs as rows with a name, a latest-value line and a scrolling
 * bar graph drawn into a per-PID bitmap. The constructor picks the PID list (a default list when
 * none is given) and filters it through filterPids into items. It also prepares icons and paints.
 * getView inflates each row once, keeps a PidRowHolder as its tag and schedules a repeating
 * UpdateTask for that row view on the shared timer. When a view is reused for another position,
 * getView calls bindRow. bindRow reads the value from AppState, chooses colours, then uses
 * formatValue for the text and prepareBitmap plus drawGauge for the graph. Rows share AppState's
 * connection and value cache, bitmapCache and numberFormat.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import org.soltetec.torque.comms.utils.accessorypid.AccessoryPID;
import org.soltetec.torque.comms.utils.arduino.ArduinoPID;
import org.soltetec.torque.comms.utils.canmonitor.CANPID;
import org.soltetec.torque.comms.utils.j1939.SPN;
import org.soltetec.torque.comms.utils.plx.PLXPID;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pid.PID;
import org.soltetec.torque.scripting.engine.ScriptPID;
import org.soltetec.torque.widgets.Widget;
import org.soltetec.torquf.R;

public final class PidListAdapter extends BaseAdapter {

    /**
     * Added to each alpha below, which keeps every colour fully opaque at 255.
     */
    public static final int ZERO = 0;
    /**
     * Background of a row that has a current value and no special colouring; normalBar is its
     * graph bar colour.
     */
    public final int normalBackground = Color.argb(ZERO + 255, 0, 74, 0);
    /**
     * Background of a waiting row whose id lies strictly between 0xFE0000 and 0xFF0000.
     */
    public final int mutedBackground = Color.argb(ZERO + 255, 10, 20, 50);
    public final int normalBar = Color.argb(ZERO + 255, 0, 132, 0);

    /**
     * Background and bar of an enabled, non-accessory PID that has a value. It is also the default
     * background of a waiting row and barPaint's starting colour.
     */
    public final int accentBackground = Color.argb(ZERO + 255, 103, 35, 0);
    public final int accentBar = Color.argb(ZERO + 255, 146, 70, 0);

    /**
     * Background of a waiting row whose PID is disabled or is an AccessoryPID.
     */
    public final int noDataBackground = Color.argb(ZERO + 255, 0, 50, 0);

    /**
     * Background and bar for rows with a value whose id lies between 0xFE0000 and 0xFF0000. The
     * bar's blue channel is 70 + 68 = 138.
     */
    public final int selectedBackground = Color.argb(ZERO + 255, 30, 30, 80);
    public final int selectedBar = Color.argb(ZERO + 255, 70, 70, 70 + 68);


    /**
     * Shared by every row. formatValue sets its maximum fraction digits on each call, so one row's
     * setting does not carry over to the next.
     */
    public final NumberFormat numberFormat = NumberFormat.getInstance();

    public final ListView listView;

    /**
     * Labels are translated once, when the adapter is built.
     */
    public final String latestValueLabel = Translator.translate("Latest value: ");

    public final String unnamedLabel = Translator.translate("[Unnamed]");

    public final String waitingLabel = Translator.translate("Waiting for data");

    public final String noneLabel = Translator.translate("None");

    public final String noDataLabel = Translator.translate("No data received");

    public final LayoutInflater inflater;

    public final Bitmap j1939Icon;

    public final Bitmap plxIcon;

    public final Paint barPaint;

    public final Paint outlinePaint;

    public final Paint gridPaint;

    public final Paint dividerPaint;

    /**
     * Maps each PID object to its graph bitmap, so a PID keeps its history while its row is
     * scrolled away. With LruCache's default sizing, maxSize is a count of entries. getView
     * replaces the whole cache when it is too small, which drops every stored graph.
     */
    public LruCache bitmapCache;

    /**
     * Scales stroke widths, text shadows, the graph step and the 64-unit row bitmap height.
     */
    public float density = 1;

    public final Context context;

    /**
     * Unfiltered source list; rows come from items, which filterPids builds from it.
     */
    public final List pids;

    /**
     * One timer runs the update tasks of all inflated rows.
     */
    public Timer timer;

    public ArrayList items;

    public boolean multiSelect = false;

    /**
     * Created on the first getView call, so it binds to that thread's looper.
     */
    public Handler handler;

    public boolean ready = false;

    /**
     * True when the list was built from all PIDs rather than a given set; such a list is rebuilt
     * as the connection learns which PIDs it supports (TaskRunnable2 kind 1).
     */
    public final boolean dynamicList;

    /**
     * A null pids argument selects the default PID list and marks the adapter as dynamic.
     */
    public PidListAdapter(Context context, Vector pids, boolean multiSelect, ListView listView) {
        this.timer = new Timer();
        this.context = context;
        this.multiSelect = multiSelect;
        this.listView = listView;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.density = metrics.density;
        this.inflater = LayoutInflater.from(context);
        this.dynamicList = pids == null;
        if (pids == null) {
            this.pids = DialogUtils.getDefaultPids();
        } else {
            this.pids = pids;
        }

        // Filtering reads AppState.connection, so a list built while disconnected starts empty.
        this.items = filterPids(this.pids);

        // Default precision; formatValue overrides it for each value.
        this.numberFormat.setMaximumFractionDigits(4);

        BitmapFactory.decodeResource(context.getResources(), R.drawable.current);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.custompid);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.freezeframe);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.test);

        // Both icons are decoded at 64 pixels scaled by FrontPage.displayDensity, not by this
        // adapter's density field.
        this.j1939Icon = BitmapUtils.decodeResource(context.getResources(), R.drawable.j1939icon, BitmapUtils.defaultConfig, 64 * FrontPage.displayDensity, 64 * FrontPage.displayDensity, false);
        this.plxIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.plxicon, BitmapUtils.defaultConfig, 64 * FrontPage.displayDensity, 64 * FrontPage.displayDensity, false);

        // Draws the newest graph bar; drawGauge sets its colour on every draw.
        this.barPaint = new Paint();
        this.barPaint.setColor(accentBackground);
        this.barPaint.setStrokeWidth(3 * density);

        // Paints a full-height column in the row background before each bar, erasing what was
        // there.
        this.outlinePaint = new Paint();
        this.outlinePaint.setStrokeWidth(3 * density);
        this.outlinePaint.setColor(Color.BLACK);

        // Semi-transparent white for the short zero-line segment at the graph's right edge.
        this.gridPaint = new Paint();
        this.gridPaint.setStrokeWidth(1 * density);
        this.gridPaint.setColor(Color.argb(150, 255, 255, 255));

        // Fainter white for the zero line drawn across the full row width.
        this.dividerPaint = new Paint();
        this.dividerPaint.setStrokeWidth(1 * density);
        this.dividerPaint.setColor(Color.argb(70, 255, 255, 255));

    }

    /**
     * Returns the PIDs to list, keeping their order. With no connection the result is empty. In
     * connection state 19, CAN, script and Arduino PIDs, mode 0x1000 PIDs, enabled PIDs and any
     * PID that has had a value are kept. Any other PID with id 0 or below is dropped. The rest are
     * kept only when requestPid returns true or the value cache already holds the id. In any other
     * state every PID is kept.
     */
    public static ArrayList filterPids(List pids) {
        ArrayList filtered = new ArrayList();
        Iterator it = pids.iterator();
        while (it.hasNext()) {
            PID pid = (PID) it.next();

            // Without an active connection nothing is listed.
            if (AppState.connection == null) {
                continue;
            }

            // In state 19 requestPid is called for each candidate not kept by the first test, so
            // filtering touches the connection once per such PID.
            if (AppState.connection.state == 19) {
                if (
                        pid instanceof CANPID
                                || pid instanceof ScriptPID
                                || pid.mode == 0x1000
                                || pid.valueTime > 0
                                || pid instanceof ArduinoPID
                                || pid.enabled
                ) {
                    filtered.add(pid);
                    continue;
                }

                if (pid.pid <= 0 || (
                        !AppState.connection.requestPid(pid.pid, 0)
                                && !AppState.pidValues.containsKey(AndroidUtils.cacheInteger(pid.pid))
                                && !(pid.enabled && pid.isValueFresh())
                )) {
                    continue;
                }
                filtered.add(pid);
            } else {
                filtered.add(pid);
            }
        }
        return filtered;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are positions, so they do not stay with a PID if items changes order.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Created lazily so it attaches to the thread that draws the list.
        if (handler == null) {
            handler = new Handler();
        }
        PidRowHolder holder;

        // A view is only null on first use, so everything down to the timer setup runs once per
        // inflated row, never on reuse.
        if (convertView == null) {
            if (multiSelect) {
                convertView = inflater.inflate(R.layout.addmultiplepidlayout, null);
            } else {
                convertView = inflater.inflate(R.layout.addpidlayout, null);
            }
            holder = new PidRowHolder(this);
            holder.firstLine = (TextView) convertView.findViewById(R.id.afirstLine);
            holder.firstLine.setShadowLayer(2 * density, 1 * density, 1 * density, Color.BLACK);
            // In single-select layout the second line stays hidden until bindRow shows SPN units.
            // In multi-select it is a CheckedTextView with no text, used for its check mark.
            if (!multiSelect) {
                holder.secondLine = (TextView) convertView.findViewById(R.id.asecondLine);
                holder.secondLine.setShadowLayer(1 * density, 1 * density, 1 * density, Color.BLACK);
                holder.secondLine.setVisibility(View.GONE);

            } else {
                holder.secondLine = (CheckedTextView) convertView.findViewById(R.id.asecondLine);
                holder.secondLine.setText("");
            }
            holder.thirdLine = (TextView) convertView.findViewById(R.id.athirdLine);
            holder.thirdLine.setShadowLayer(1 * density, 1 * density, 1 * density, Color.BLACK);

            // These are stored in the holder so we can access it in the thread
            holder.parent = parent;
            holder.icon = (ImageView) convertView.findViewById(R.id.aicon);
            holder.icon.setOnClickListener(holder);
            convertView.setTag(holder);
            holder.smoother = new ExponentialFilter(0.6f);
            // Cache size is the number of visible rows plus four, or 5 without a list view. Rows 3
            // to 10 visible gives 7 + 4 = 11 entries.
            int cacheSize = 5;
            if (listView != null) {
                cacheSize = Math.abs(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) + 4;
            }
            // The cache only grows and is never shrunk. A new one starts empty, so existing graphs
            // restart.
            if (bitmapCache == null || bitmapCache.maxSize() < cacheSize) {
                bitmapCache = new LruCache(cacheSize);
            }

            // Refresh faster on newer devices with more cores
            long refreshRate = 400;
            if (org.soltetec.torque.landing.FrontPage.getApiLevel() > 20 && Runtime.getRuntime().availableProcessors() > 3) {
                refreshRate = 50;
            } else if (org.soltetec.torque.landing.FrontPage.getApiLevel() > 20 && Runtime.getRuntime().availableProcessors() > 1) {
                refreshRate = 100;
            }
            // Each new row view gets its own repeating task starting at once. If scheduling fails
            // the error is logged and the row is still returned, just without the periodic task.
            try {
                if (timer == null) {
                    timer = new Timer(ErrorReporter.nextThreadName());
                }
                timer.schedule(new UpdateTask(this, parent, convertView, holder, ZERO), 0, refreshRate);
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
        } else {
            holder = (PidRowHolder) convertView.getTag();
        }

        // holder.position starts at -100, so a new row always takes this path. A new position gets
        // a fresh smoother so the previous PID's history does not bleed in. Its second line is
        // hidden again, and redrawNeeded makes drawGauge redraw the full-width zero line.
        if (holder.position != position) {
            holder.smoother = new ExponentialFilter(0.6f);
            if (!this.multiSelect) {
                holder.secondLine.setVisibility(View.GONE);
            }
            holder.redrawNeeded = true;
        }
        // Repeated getView calls for the same position return the view without rebinding.
        if (holder.position != position) {    // If we've scrolled, bind a new view.
            holder.position = position;
            bindRow(convertView, holder);
        }
        return convertView;
    }

    /**
     * Each PID gets a bitmap the width of the list and 64 density units high (128 px at density
     * 2), filled with the background colour. It is created only if missing and the parent has been
     * laid out. Otherwise holder.bitmap becomes null and drawGauge draws nothing. A cached bitmap
     * keeps the width it was created with.
     */
    public void prepareBitmap(PID pid, PidRowHolder holder, int background) {
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(pid);
        if (bitmap == null && holder.parent.getWidth() > 0) {
            bitmap = Bitmap.createBitmap(holder.parent.getWidth(), (int) (64f * this.density), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.drawColor(background);
            this.bitmapCache.put(pid, bitmap);
        }
        holder.bitmap = bitmap;
        holder.drawable = new BitmapDrawable(context.getResources(), holder.bitmap);
    }

    /**
     * Builds the latest-value text. The PID's category is treated as its unit and the value is
     * converted to the display unit. value is cast to Number before anything else, so it must be
     * numeric. A non-null textToShow replaces the number entirely.
     */
    public String formatValue(PID pid, Object value, String textToShow) {
        PID item = pid;
        String units = item.category;
        double v = ((Number) value).doubleValue();
        if (units != null) {
            String newUnit = UnitConverter.getDisplayUnit(units);
            v = UnitConverter.convert(units, newUnit, ((Number) value).doubleValue());
            units = newUnit;
        }

        String secondLine;
        if (textToShow != null) {
            secondLine = Helpers.appendBoth(new StringBuilder(), this.latestValueLabel, textToShow);
        } else {

            // -1 means no decimal-place setting exists for this PID, so four digits are allowed.
            // With 2 decimals, 3.14159 is shown as 3.14.
            int decimals = Widget.getDecimalPlaces(item.getNormalizedId());
            if (decimals != -1) {
                numberFormat.setMaximumFractionDigits(decimals);
            } else {
                numberFormat.setMaximumFractionDigits(4);
            }

            secondLine = Helpers.appendBoth(new StringBuilder().append(this.latestValueLabel).append(this.numberFormat.format(v)), " ", units);
        }
        return secondLine;
    }

    /**
     * Sets each list position's checked state from checkedList, for positions 0 to items.size() -
     * 1. Returns the checked PIDs that are not among items. The result is empty when there is no
     * list view. The work holds the list view's lock so checked states are read and written as one
     * step.
     */
    public ArrayList syncCheckedItems(List checkedList) {
        ArrayList missingPids = new ArrayList();
        if (this.listView != null) {
            synchronized (this.listView) {
                for (int c = 0, n = this.items.size(); c < n; c++) {
                    PID pid = (PID) this.listView.getItemAtPosition(c);
                    this.listView.setItemChecked(c, checkedList.contains(pid));
                }
                Iterator it = checkedList.iterator();
                while (it.hasNext()) {
                    PID pid = (PID) it.next();
                    if (!this.items.contains(pid)) {
                        missingPids.add(pid);
                    }
                }
            }
        }

        return missingPids;
    }

    /**
     * Fills a row for holder.position. It sets the name, the help or source icon, and the
     * background by whether data exists. Then it either shows the waiting or no-data text, or
     * formats the value and advances the graph. Any exception is logged and the row is left as far
     * as it got.
     */
    public void bindRow(View convertView, PidRowHolder holder) {
        try {

            int position = holder.position;
            PID pid = (PID) this.items.get(position);
            Object value = AppState.getPidValue(pid.pid);
            String secondLine = null;
            // Enabled PIDs take their own value, and their description is passed to formatValue in
            // place of the number.
            if (pid.enabled) {
                value = pid.getValue(true);
                secondLine = pid.description;
            }

            String firstLine = Translator.translate(pid.getSanitizedName());

            // Null or empty translated names fall back to the "[Unnamed]" label.
            if (firstLine == null || firstLine.length() == 0) {
                firstLine = this.unnamedLabel;
            }

            String thirdLine = null;
            // Recycled views may have been dimmed by the no-data case, so full opacity is restored
            // first.
            holder.firstLine.setAlpha(1f);
            holder.thirdLine.setAlpha(1f);

            if (pid.pid == -1) {
                firstLine = this.noneLabel;
            }
            // Asks the connection for the PID unless the cache already holds it or it is enabled
            // with a fresh value.
            if (!AppState.pidValues.containsKey(AndroidUtils.cacheInteger(pid.pid)) && (!pid.enabled || !pid.isValueFresh())) {
                AppState.connection.requestPid(pid.pid, 0);
            }

            // Only the listed ids get a help page; every other id leaves helpUrl null.
            String helpUrl = null;
            switch (pid.pid) {
                case 16716380:
                    helpUrl = "http://help.example/wiki/Trip_Fuel_Cost";
                    break;
                case 16716394:
                    helpUrl = "http://help.example/wiki/Distance_to_Empty";
                    break;
                case 16716395:
                    helpUrl = "http://help.example/wiki/Fuel_Remaining";
                    break;
                case 16716290:
                    helpUrl = "http://help.example/wiki/Boost";
                    break;
                case 16716295:
                case 16716291:
                case 16716289:
                    helpUrl = "http://help.example/wiki/MPG";
                    break;
                case 16716375:
                    helpUrl = "http://help.example/wiki/CO2";
                    break;
                case 17:
                    helpUrl = "http://help.example/wiki/Throttle_Position";
                    break;
                case 16716403:
                case 16716326:
                case 16716325:
                    helpUrl = "http://help.example/wiki/Horsepower";
                    break;
                case 16716361:
                    helpUrl = "http://help.example/wiki/Air_Fuel_Ratio(Measured)";
                    break;
                case 16716393:
                    helpUrl = "http://help.example/wiki/Volumetric_Efficiency";
                    break;
            }

            holder.helpUrl = helpUrl;

            // The help button is shown only when a page exists; otherwise the icon is cleared.
            if (helpUrl != null) {
                holder.icon.setImageResource(R.drawable.helpbutton);
            } else {
                holder.icon.setImageBitmap(null);
                holder.helpUrl = null;
            }

            // PLX and J1939 icons replace the help button but leave helpUrl set, so tapping still
            // opens help. An SPN that is not an ArduinoPID also shows its units2 text on the
            // second line.
            if (pid instanceof PLXPID) {
                holder.icon.setImageBitmap(this.plxIcon);
            } else if (!(pid instanceof ArduinoPID) && pid instanceof SPN) {
                holder.icon.setImageBitmap(this.j1939Icon);
                holder.secondLine.setText(((SPN) pid).units2);
                holder.secondLine.setVisibility(View.VISIBLE);
            }

            int background = this.accentBackground;

            // A value counts as valid when the shared value cache holds this PID's id.
            boolean validValue = AppState.pidValues.containsKey(AndroidUtils.cacheInteger(pid.pid));

            // Values of enabled PIDs count as stale after 20 seconds
            if ((!validValue && (!pid.enabled || pid.valueTime + 20000 <= System.currentTimeMillis())) || value == null) {
                // When requestPid returns false and the PID has never had a value, the row is
                // dimmed to half opacity, shows "No data received" and gets a black background.
                // Otherwise it shows "Waiting for data".
                if (!AppState.connection.requestPid(pid.pid, 0) && pid.valueTime <= 0) {
                    holder.firstLine.setAlpha(.5f);
                    holder.thirdLine.setAlpha(.5f);
                    thirdLine = this.noDataLabel;
                    convertView.setBackgroundColor(Color.BLACK);
                } else {
                    // The id range check wins over the enabled test. An enabled, non-accessory PID
                    // keeps the accent background.
                    if (pid.pid > 0xFE0000 && pid.pid < 0xFF0000) {
                        background = this.mutedBackground;
                    } else if (!pid.enabled || pid instanceof AccessoryPID) {
                        background = this.noDataBackground;
                    }
                    thirdLine = this.waitingLabel;
                    convertView.setBackgroundColor(background);
                }
            } else {

                int foreground = this.normalBar;
                background = this.normalBackground;

                // Same id range as the waiting case, but with the value colours; enabled
                // non-accessory PIDs use the accent pair.
                if (pid.pid > 0xFE0000 && pid.pid < 0xFF0000) {
                    background = this.selectedBackground;
                    foreground = this.selectedBar;
                } else if (pid.enabled && !(pid instanceof AccessoryPID)) {
                    background = this.accentBackground;
                    foreground = this.accentBar;
                }

                // Must run before drawGauge, which draws into holder.bitmap.
                prepareBitmap(pid, holder, background);

                thirdLine = formatValue(pid, value, secondLine);

                // Non-numeric values are graphed as 0.
                double v = 0;
                if (value instanceof Number) {
                    v = ((Number) value).doubleValue();
                }

                // The graph bitmap becomes the row background, and invalidate makes the row show
                // the new bar.
                convertView.setBackground(holder.drawable);
                drawGauge(pid, holder, v, foreground, background);
                convertView.invalidate();
            }

            // Cleared after one bind so the full-width zero line is drawn once per new position.
            holder.redrawNeeded = false;

            // Don't redraw a value unless it has changed.
            if (!firstLine.equals(holder.lastFirstLine)) {
                holder.firstLine.setText(AppState.localize(firstLine));
                holder.lastFirstLine = firstLine;
            }

            // Don't redraw a value unless it has changed.
            if (!thirdLine.equals(holder.lastThirdLine)) {
                holder.thirdLine.setText(thirdLine);
                holder.lastThirdLine = thirdLine;
            }

            // In multi-select mode the check mark mirrors the list view's checked state for this
            // row.
            if (this.multiSelect && this.listView != null) {
                CheckedTextView check = (CheckedTextView) holder.secondLine;
                check.setChecked(this.listView.isItemChecked(holder.position));
            }
        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

    /**
     * Shifts the row's graph one step to the left and draws the newest value as a bar at its right edge.
     */
    public void drawGauge(PID pid, PidRowHolder holder, double value, int foreground, int background) {

        // Nothing is drawn while the list had no width when prepareBitmap ran.
        if (holder.bitmap == null) {
            return;
        }

        // Infinite and NaN values are skipped before they reach the smoother or the bar height.
        if (Double.isInfinite(value)) {
            return;
        }

        if (Double.isNaN(value)) {
            return;
        }

        try {

            // The outline paint takes the background colour so the rightmost column is cleared
            // before the new bar.
            Canvas canvas = new Canvas(holder.bitmap);
            this.outlinePaint.setColor(background);

            this.barPaint.setColor(foreground);

            // Shift the graph one step to the left
            canvas.drawBitmap(holder.bitmap, -1f * density, 0f, (Paint) null);

            float height = (float) holder.bitmap.getHeight();
            // The bar shows the smoothed value, not the raw one.
            double v2 = holder.smoother.apply(value);

            // The bar height is the value offset by |min|, scaled to the row. With min -20, max
            // 100, height 128 and a smoothed 40, distance = 128 / 120 × 60 = 64.
            double v = v2 + Math.abs(pid.minValue);
            double max = Math.abs(pid.maxValue) + Math.abs(pid.minValue);
            int distance = (int) ((height / max) * v);

            // The cleared column runs the full height at the last pixel; the bar then rises from
            // the bottom by distance pixels.
            canvas.drawLine(canvas.getWidth() - 1, canvas.getHeight(), canvas.getWidth() - 1, 0, this.outlinePaint);

            canvas.drawLine(canvas.getWidth() - 1, canvas.getHeight(), canvas.getWidth() - 1, canvas.getHeight() - distance, this.barPaint);

            // PIDs with a minimum of 0 have no zero line.
            if (pid.minValue == 0) {
                return;
            }
            // Pixels per unit of the full range.
            double ratio = height / (Math.abs(pid.maxValue) + Math.abs(pid.minValue));
            // With min -20, range 120 and height 128: zero = 128 - 128 / 120 * 20 = 106.
            int zero = (int) (height - ratio * Math.abs(pid.minValue));

            // Draw the zero line across the whole row when needed
            if (holder.redrawNeeded || holder.lastListSize != this.items.size()) {
                if (pid.minValue != 0) {
                    // Recording the list size means the full-width line is drawn again only after
                    // the item count changes or the row is rebound.
                    holder.lastListSize = this.items.size();
                    canvas.drawLine(0, zero, canvas.getWidth() - 1f * density, zero, this.dividerPaint);
                }
            }

            // Draw the zero line
            canvas.drawLine(canvas.getWidth() - 1f * density, zero, canvas.getWidth() + 1, zero, this.gridPaint);

        } catch (Throwable e) {
            ErrorReporter.logThrowable(e);
        }
    }

}
