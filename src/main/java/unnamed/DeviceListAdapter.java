/*
 * Shows a list of BleDeviceInfo devices as rows with a name, an address and a type icon, and puts
 * a check mark on one preselected row. The constructor decodes all icons once and fixes the
 * selected position. getView then binds each row from the shared items list, reusing recycled rows
 * through a ViewHolder stored in the row's tag. The icon is chosen by testing the device name
 * against a fixed sequence of substrings, and the first match wins. Every element of items must be
 * a BleDeviceInfo, because getItem and getView cast to it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class DeviceListAdapter extends BaseAdapter {
        /**
         * Opaque dark gray, 0xFF282828, since 40 is 0x28; every bound row gets this background.
         */
        public final int défaultBackground;
        public final Context context;
        public Handler handler;
        public final ArrayList items;
        public final LayoutInflater inflater;
        public final Bitmap genericIcon,  lxIcon,  kiwiIcon,  scanexIcon,  vlinkIcon,  obdKeyIcon,  mxIcon,  obdBleIcon,hc05Icon;
        /**
         * Compared with each row's position in getView, so a value outside 0 to getCount()-1
         * leaves every row unchecked. It is final, so the check mark cannot move for this
         * adapter's lifetime.
         */
        public final int selectedPosition;

        public DeviceListAdapter(Context context, ArrayList items, int position) {
            super();
            this.défaultBackground = Color.argb(255, 40, 40, 40);
            this.context = context;
            this.selectedPosition = position;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            NumberFormat instance = NumberFormat.getInstance();
            instance.setMaximumFractionDigits(2);

            // Icons are decoded once per adapter, not per row, each 64 × FrontPage.displayDensity on both
            // sides.
            this.genericIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool0, BitmapUtils.defaultConfig, FrontPage.displayDensity *64F,  FrontPage.displayDensity * 64F, false);
            this.lxIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool1, BitmapUtils.defaultConfig,  FrontPage.displayDensity *64F,  FrontPage.displayDensity *64F, false);
            this.kiwiIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool2, BitmapUtils.defaultConfig,  FrontPage.displayDensity *64F,  FrontPage.displayDensity *64F, false);
            this.vlinkIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool3, BitmapUtils.defaultConfig,  FrontPage.displayDensity * 64F,  FrontPage.displayDensity * 64F, false);
            this.obdKeyIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool4, BitmapUtils.defaultConfig,  FrontPage.displayDensity * 64F,  FrontPage.displayDensity * 64F, false);
            this.mxIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool5, BitmapUtils.defaultConfig,  FrontPage.displayDensity * 64F,  FrontPage.displayDensity * 64F, false);
            this.obdBleIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool6, BitmapUtils.defaultConfig, FrontPage.displayDensity * 64F,  FrontPage.displayDensity * 64F, false);
            this.scanexIcon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool7, BitmapUtils.defaultConfig,  FrontPage.displayDensity * 64F,  FrontPage.displayDensity * 64F, false);
            this.hc05Icon = BitmapUtils.decodeResource(context.getResources(), R.drawable.scantool8, BitmapUtils.defaultConfig,  FrontPage.displayDensity * 64F,  FrontPage.displayDensity * 64F, false);

        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            // An element that is not a BleDeviceInfo fails here with ClassCastException.
            return (BleDeviceInfo) this.items.get(position);
        }

        @Override
        public final long getItemId(int i) {
            // Ids are just positions, so an id names a different device once the list is
            // reordered.
            return (long) i;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Created lazily on the first getView call; a Handler built with no arguments binds to
            // the calling thread's Looper.
            if (this.handler == null) {
                this.handler = new Handler();
            }
            if (convertView == null) {
                // Inflated with a null parent, so the layout params of the XML root are not
                // applied to the row.
                convertView = this.inflater.inflate(R.layout.choosebtlayout, null);
                holder = new ViewHolder();
                holder.firstLine = (TextView) convertView.findViewById(R.id.afirstLine);
                holder.secondLine = (TextView) convertView.findViewById(R.id.asecondLine);
                holder.thirdLine = (TextView) convertView.findViewById(R.id.athirdLine);
                holder.icon = (ImageView) convertView.findViewById(R.id.aicon);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recorded on every bind, new or recycled, because the same holder is reused for
            // different positions.
            holder.position = position;
            try {
                BleDeviceInfo item = (BleDeviceInfo) this.items.get(position);
                String name = item.name;
                // The fallback only feeds the icon matching below; the first line shows item.name
                // as it is.
                String nameStr = name != null ? name : "Unknown name";
                String address = item.address;
                // Strips a four-character transport prefix, so "BLE:00:11:22:33:44:55" becomes
                // "00:11:22:33:44:55"; other addresses are shown whole. A null address throws here
                // and ends in the catch.
                if (address.startsWith("BLE:") || address.startsWith("CNT:")) {
                    address = address.substring(4);
                }
                holder.firstLine.setText(item.name);
                holder.thirdLine.setText(address);
                // The second line and the icon are reset before matching, because a recycled row
                // still holds the previous device's values.
                holder.secondLine.setText("");
                holder.icon.setImageBitmap(null);
                int background = this.défaultBackground;
                // Checks run in order and the first match wins, so the specific names come before
                // the catch-all "OBD" test. The exact equals test needs the whole name to match,
                // so the same text with a suffix reaches the "OBD" test instead. The empty branch
                // stops the chain for its names, and they keep the cleared icon.
                if (nameStr.contains("OBDLink LX")) {
                    holder.icon.setImageBitmap(this.lxIcon);
                } else if (nameStr.contains("OBDLink MX")) {
                    holder.icon.setImageBitmap(this.mxIcon);
                } else if (nameStr.contains("OBDKey")) {
                    holder.icon.setImageBitmap(this.obdKeyIcon);
                } else if (nameStr.contains("SCANEX")) {
                    holder.icon.setImageBitmap(this.scanexIcon);
                } else if (nameStr.startsWith("Kiwi ")) {
                    holder.icon.setImageBitmap(this.kiwiIcon);
                } else if (nameStr.toLowerCase().contains("vlink")) {
                    holder.icon.setImageBitmap(this.vlinkIcon);
                } else if (nameStr.toLowerCase().contains("vgate")) {
                } else if (nameStr.equals("OBDBLE")) {
                    holder.icon.setImageBitmap(this.obdBleIcon);
                } else if (nameStr.contains("OBD")) {
                    holder.icon.setImageBitmap(this.genericIcon);
                } else if (nameStr.contains("HC-05") || nameStr.contains("HC-06")) {
                    holder.icon.setImageBitmap(this.hc05Icon);
                }
                // The background is always défaultBackground, since background is never
                // reassigned. Only the row whose position equals selectedPosition is then checked.
                // The second-line view must be a CheckedTextView, or the cast throws into the
                // catch.
                convertView.setBackgroundColor(background);
                ((CheckedTextView) holder.secondLine).setChecked(holder.position == this.selectedPosition);
            } catch (Throwable t) {
                // Any failure while binding is logged and swallowed, and the row is returned bound
                // only up to the failing step.
                ErrorReporter.logThrowable(t);
            }
            return convertView;
        }
    }
