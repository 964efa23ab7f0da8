package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog that DialogBuilder builds: a window without a frame title, showing its
 * AlertController's title and icon above its custom view or list.
 */
public final class AppDialog extends Dialog {
    public final AlertController controller;

    public AppDialog(Context context, int themeResId) {
        super(context, resolveIcon(context, themeResId));
        this.controller = new AlertController(getContext(), this, getWindow());
    }

    /**
     * A full resource id (package byte set) is used as it is; anything else is replaced by the
     * theme's alert dialog theme.
     */
    public static int resolveIcon(Context context, int resid) {
        if (((resid >>> 24) & 0xff) >= 1) {
            return resid;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertController c = controller;
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (c.showTitle && c.title != null) {
            c.titleView = new TextView(context);
            c.titleView.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
            c.titleView.setText(c.title);
            if (c.icon != null) {
                c.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(c.icon, null, null, null);
            }
            root.addView(c.titleView);
        }
        View content = c.customView;
        if (content == null && c.listView != null) {
            c.listView.setAdapter(c.adapter);
            if (c.checkedItem > -1) {
                c.listView.setItemChecked(c.checkedItem, true);
                c.listView.setSelection(c.checkedItem);
            }
            content = c.listView;
        }
        if (content != null) {
            root.addView(content);
        }
        setContentView(root);
    }
}
