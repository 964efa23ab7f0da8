// Stand-in for androidx's ListMenuItemView (androidx.appcompat.view.menu), which no registry here
// serves: one row of a popup menu, built on a platform LinearLayout.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.MenuItemRef;
import unnamed.MenuItemView;

/**
 * A popup menu row: the item's icon (shown when it has one, or always with forceShowIcon, keeping
 * rows aligned), its title and, for a checkable item, a check box. With the group divider enabled
 * a line is drawn above the row.
 */
public class ListMenuItemView extends LinearLayout implements MenuItemView {
    public final ImageView iconView;
    public final TextView titleView;
    public final CheckBox checkBox;
    public final Paint dividerPaint = new Paint();
    public boolean groupDividerEnabled;
    public boolean forceShowIcon;

    public ListMenuItemView(Context context) {
        this(context, null);
    }

    public ListMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        dividerPaint.setColor(Color.GRAY);
    }

    public void setGroupDividerEnabled(boolean enabled) {
        groupDividerEnabled = enabled;
        invalidate();
    }

    public void setForceShowIcon(boolean force) {
        forceShowIcon = force;
    }

    @Override
    public void setItemData(MenuItemRef item) {
        titleView.setText(item.getTitle());
        iconView.setImageDrawable(item.getIcon());
        iconView.setVisibility(item.getIcon() != null ? View.VISIBLE : forceShowIcon ? View.INVISIBLE : View.GONE);
        checkBox.setVisibility(item.isCheckable() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        setEnabled(item.isEnabled());
        titleView.setEnabled(item.isEnabled());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (groupDividerEnabled) {
            canvas.drawLine(0, 0, getWidth(), 0, dividerPaint);
        }
    }
}
