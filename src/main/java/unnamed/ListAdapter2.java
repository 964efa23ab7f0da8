/*
 * One list adapter that serves four different lists, chosen by which constructor runs: a color
 * palette, a plugin list, a theme list and a vehicle-type list. The untyped fields items and
 * second hold different objects in each mode. getCount, getItem, getItemId and getView therefore
 * switch on type and cast, so a field holding the wrong kind of object fails with a
 * ClassCastException. Each row layout is inflated only for a fresh view, and its child views are
 * cached in a holder stored with setTag. Recycled views reuse that holder and only rebind data.
 * Themes are not inserted directly: addTheme posts them to the Handler kept in second.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.pluginlist.PluginView;
import org.soltetec.torque.profiles.ProfileActivity;
import org.soltetec.torque.theme.ThemeManagement;
import org.soltetec.torquf.R;

public final class ListAdapter2 extends BaseAdapter {
    /**
     * 0 is the color palette, 1 plugins, 2 themes, and any other value the vehicle types (the
     * vehicle constructor uses 3). It is fixed once the constructor runs.
     */
    public final int type;
    /**
     * Holds the Context in palette mode, a Vector of PageEntry for plugins, a Vector of MeterTheme
     * for themes and an ArrayList of VehicleEntry for vehicles.
     */
    public Object items;
    public final LayoutInflater inflater;
    /**
     * Holds the int[] palette for colors, the "Get more plugins..." sentinel entry for plugins,
     * and a Handler for themes. For vehicles it is null until the first getView.
     */
    public Object second;

    public ListAdapter2(Context context) {
        this.type = 0;
        this.items = context;
        this.inflater = LayoutInflater.from(context);
        // There are 30 entries. The negative literals are packed ARGB ints whose alpha byte is
        // set. The one argb(0,0,0,0) entry is fully transparent, so its cell shows only the
        // chequered background.
        this.second = new int[]{Color.rgb(128, 64, 64), Color.rgb(96, 96, 64), Color.rgb(64, 128, 64), Color.rgb(64, 96, 96), Color.rgb(64, 64, 128), Color.rgb(192, 64, 64), Color.rgb(192, 192, 64), Color.rgb(64, 192, 64), Color.rgb(64, 192, 192), Color.rgb(64, 64, 192), -65536, -256, -16711936, -16711681, -16776961, Color.rgb(128, 0, 0), Color.rgb(64, 64, 0), Color.rgb(0, 128, 0), Color.rgb(0, 64, 64), Color.rgb(0, 0, 128), Color.rgb(32, 0, 0), Color.rgb(32, 32, 0), Color.rgb(0, 32, 0), Color.rgb(0, 32, 32), Color.argb(0, 0, 0, 0), -16777216, -12303292, -7829368, -3355444, -1};
    }

    /**
     * Column 1 of each VEHICLE_TYPES row becomes the label via toString. Column 2 is a drawable
     * resource id, decoded to a Bitmap here so that binding a row never decodes.
     */
    public ListAdapter2(ProfileActivity context) {
        this.type = 3;
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(context);
        for (Object[] vehicleProfile : VehicleProfile.VEHICLE_TYPES) {
            ((ArrayList) this.items).add(new VehicleEntry(vehicleProfile[1].toString(), BitmapFactory.decodeResource(context.getResources(), ((Integer) vehicleProfile[2]).intValue())));
        }
    }

    public ListAdapter2(ThemeManagement context) {
        this.type = 2;
        this.items = new Vector();
        this.inflater = LayoutInflater.from(context);
        // The no-argument Handler binds to the Looper of the thread running this constructor, and
        // addTheme posts work to it.
        this.second = new Handler();
    }

    public ListAdapter2(PluginView context) {
        this.type = 1;
        this.items = new Vector();
        this.inflater = LayoutInflater.from(context);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.currentfault);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.pendingfault);
        BitmapFactory.decodeResource(context.getResources(), R.drawable.historicfault);
        // getView recognises this entry only by reference, so the extra row appears only when this
        // exact instance sits in items.
        this.second = new PageEntry(new String[]{Translator.translate("Get more plugins...")}, null, null);
    }

    @Override
    public final int getCount() {
        // Palette mode counts the color array; every other mode counts the items collection.
        switch (this.type) {
            case 0:
                return ((int[]) this.second).length;
            case 1:
                return ((Vector) this.items).size();
            case 2:
                return ((Vector) this.items).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    @Override
    public final Object getItem(int i) {
        switch (this.type) {
            case 0:
                // Returns the color as a boxed Integer, not a row object.
                return ((int[]) this.second)[i];
            case 1:
                return ((Vector) this.items).elementAt(i);
            case 2:
                return ((Vector) this.items).elementAt(i);
            default:
                return ((ArrayList) this.items).get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        // Every mode returns the position itself, so ids are not stable when the list changes.
        switch (this.type) {
            case 0:
                return i;
            case 1:
                return i;
            case 2:
                return i;
            default:
                return i;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.type) {
            case 0:
                ColorHolder colorHolder;
                if (view == null) {
                    view = this.inflater.inflate(R.layout.colourlayout, null);
                    colorHolder = new ColorHolder();
                    colorHolder.swatch = (ImageView) view.findViewById(R.id.colorbutton);
                    // The chequered background stays under the swatch drawable, so translucent
                    // palette colors show the pattern through.
                    colorHolder.swatch.setBackgroundResource(R.drawable.chequered);
                    view.setTag(colorHolder);
                } else {
                    colorHolder = (ColorHolder) view.getTag();
                }
                colorHolder.swatch.setImageDrawable(new ColorDrawable(((int[]) this.second)[i]));
                return view;
            case 1:
                PluginItemHolder pluginViewHolder;
                // The entry is fetched before the try block, so an out-of-range position throws
                // out of getView instead of reaching the catch below.
                PageEntry pageEntry = (PageEntry) ((Vector) this.items).elementAt(i);
                if (view == null) {
                    view = this.inflater.inflate(R.layout.pluginlayout, null);
                    pluginViewHolder = new PluginItemHolder();
                    pluginViewHolder.text = (TextView) view.findViewById(R.id.firstLine);
                    pluginViewHolder.icon = (ImageView) view.findViewById(R.id.icon);
                    view.setTag(pluginViewHolder);
                } else {
                    pluginViewHolder = (PluginItemHolder) view.getTag();
                }
                try {
                    if (pluginViewHolder.icon != null) {
                        // Clearing first means a recycled row never keeps the previous plugin's
                        // icon if a later step throws.
                        pluginViewHolder.icon.setImageBitmap(null);
                    }
                    if (pageEntry != ((PageEntry) this.second)) {
                        Translator.translate("[Unnamed]");
                        String str = "";
                        // Each line gets a leading space, so {"A","B"} becomes " A B" and an empty
                        // array leaves the text empty.
                        for (String str2 : pageEntry.lines) {
                            str = str + " " + str2;
                        }
                        pluginViewHolder.text.setText(str);
                        pluginViewHolder.icon.setVisibility(View.VISIBLE);
                        pluginViewHolder.icon.setImageBitmap(pageEntry.icon);
                    } else {
                        pluginViewHolder.text.setText(Translator.translate("Get more plugins..."));
                        pluginViewHolder.icon.setVisibility(View.GONE);
                    }
                } catch (Throwable th) {
                    // The failure is logged and shown in the row's own text, so one bad entry does
                    // not break the whole list.
                    ErrorReporter.logThrowable(th);
                    if (!(pluginViewHolder == null || pluginViewHolder.text == null)) {
                        pluginViewHolder.text.setText("Problem with plugin data: " + th.getMessage());
                    }
                }
                return view;
            case 2:
                ThemeViewHolder themeViewHolder;
                if (view == null) {
                    view = this.inflater.inflate(R.layout.themelayout, null);
                    themeViewHolder = new ThemeViewHolder();
                    themeViewHolder.titleView = (TextView) view.findViewById(R.id.tfirstLine);
                    themeViewHolder.subtitleView = (TextView) view.findViewById(R.id.tsecondLine);
                    themeViewHolder.detailView = (TextView) view.findViewById(R.id.tthirdLine);
                    themeViewHolder.iconView = (ImageView) view.findViewById(R.id.ticon);
                    view.setTag(themeViewHolder);
                } else {
                    themeViewHolder = (ThemeViewHolder) view.getTag();
                }
                MeterTheme meterTheme = (MeterTheme) ((Vector) this.items).elementAt(i);
                String themeName = meterTheme.themeName;
                String themeDetail = meterTheme.themeDescription;
                // A null or empty theme name is shown as the translated "[Unnamed]" placeholder.
                String title = themeName == null || themeName.length() == 0 ? Translator.translate("[Unnamed]") : themeName;
                themeViewHolder.titleView.setText(title);
                // The author and description are set even when null, which overwrites whatever a
                // recycled view showed before.
                themeViewHolder.subtitleView.setText(meterTheme.themeAuthor);
                themeViewHolder.detailView.setText(themeDetail);
                themeViewHolder.iconView.setImageBitmap(meterTheme.background);
                return view;
            default:
                ListItemHolder vehicleViewHolder;
                // The vehicle constructor leaves second null, so the first bind creates the
                // Handler on the thread calling getView.
                if (this.second == null) {
                    this.second = new Handler();
                }
                if (view == null) {
                    view = this.inflater.inflate(R.layout.vehicletypes, null);
                    ListItemHolder viewHolderVar = new ListItemHolder();
                    viewHolderVar.title = (TextView) view.findViewById(R.id.vfirstLine);
                    viewHolderVar.icon = (ImageView) view.findViewById(R.id.picture);
                    // Below API level 11 the title text is tinted with a fixed light blue.
                    if (org.soltetec.torque.landing.FrontPage.getApiLevel() < 11) {
                        viewHolderVar.title.setTextColor(Color.rgb(90, 172, 255));
                    }
                    view.setTag(viewHolderVar);
                    vehicleViewHolder = viewHolderVar;
                } else {
                    vehicleViewHolder = (ListItemHolder) view.getTag();
                }
                try {
                    VehicleEntry vehicleEntry = (VehicleEntry) ((ArrayList) this.items).get(i);
                    vehicleViewHolder.title.setText(vehicleEntry.name);
                    vehicleViewHolder.icon.setImageBitmap(vehicleEntry.picture);
                } catch (Throwable th2) {
                    // A failed bind is only logged, so the row may keep the text and picture from
                    // its previous use.
                    ErrorReporter.logThrowable(th2);
                }
                return view;
        }
    }

    /**
     * A theme whose id text contains "user" is skipped when the "showOtherUserThemes" preference
     * (default true) is off. A theme already in items (by Vector.contains, which uses equals) is
     * also skipped. Otherwise a BackgroundTask2 carrying this adapter, the theme and 10 is posted.
     * second must hold a Handler, which the theme constructor guarantees.
     */
    public void addTheme(MeterTheme meterTheme) {
        if (FrontPage.getBooleanPref("showOtherUserThemes", true) || !String.valueOf(meterTheme.themeId).contains("user")) {
            if (!((Vector) this.items).contains(meterTheme)) {
                ((Handler) this.second).post(new BackgroundTask2(this, meterTheme, 10));
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Both branches only delegate to the superclass finalizer.
        switch (this.type) {
            case 1:
                super.finalize();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
