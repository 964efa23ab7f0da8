/*
 * Holds the state of one themed alert dialog: layout resource ids read from the theme, the owning
 * AppDialog and its Window, and the content that DialogBuilder.build fills in (title, icon, custom
 * view, list adapter and list). One static helper shows or hides the up and down scroll indicators
 * from a view's scroll position. The other picks which of two containers to use, inflating a
 * ViewStub when needed.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController.RecycleListView;
import androidx.core.widget.NestedScrollView;

import org.soltetec.torquf.R;

public final class AlertController
{
    public TextView titleView;
    public final Window window;
    public final AppDialog builder;
    public int checkedItem = -1;

    /**
     * Each indicator is made VISIBLE (0) while view can still scroll that way, and INVISIBLE (4)
     * otherwise, so it keeps its space in the layout. A null indicator is skipped, but view itself
     * must not be null.
     */
    public static void updateScrollArrows(View view, View view1, View view2)
    {
        if (view1 != null)
        {
            view1.setVisibility(view.canScrollVertically(-1) ? 0 : 4);
        }
        if (view2 != null)
        {
            view2.setVisibility(view.canScrollVertically(1) ? 0 : 4);
        }
    }

    /**
     * Returns view when it is present, after detaching view1 from its parent so that only one
     * container stays in the hierarchy; otherwise it falls back to view1. A ViewStub is inflated
     * first, and the result must be a ViewGroup or the cast fails. If both are null, it returns
     * null.
     */
    public static ViewGroup resolveContainer(View view, View view1)
    {
        if (view == null)
        {
            if (view1 instanceof ViewStub)
            {
                view1 = ((ViewStub)view1).inflate();
            }
            return (ViewGroup)view1;
        }
        if (view1 != null)
        {
            ViewParent viewparent = view1.getParent();
            if (viewparent instanceof ViewGroup)
            {
                ((ViewGroup)viewparent).removeView(view1);
            }
        }
        if (view instanceof ViewStub)
        {
            view = ((ViewStub)view).inflate();
        }
        return (ViewGroup)view;
    }

    public final int alertDialogLayout;
    public final int singleChoiceLayout;
    public final int listItemLayout;
    public final DialogHolder controller;
    public final Context context;
    public Drawable icon;
    public final int listLayout;

    public CharSequence title;

    public ImageView iconView;

    public TextView messageView;

    public final boolean showTitle;

    public Button positiveButton;

    public Button neutralButton;

    public Button negativeButton;

    public NestedScrollView scrollView;

    public View customView;

    public final ButtonClickHandler buttonHandler = new ButtonClickHandler(1, this);

    public ListAdapter adapter;

    public RecycleListView listView;

    public AlertController(Context c, AppDialog appdialog, Window w)
    {
        context = c;
        builder = appdialog;
        window = w;
        controller = new DialogHolder(appdialog);
        // A missing theme attribute gives layout id 0 and showTitle true. The array is recycled
        // only after the last read, as the TypedArray contract requires.
        TypedArray typedarray = c.obtainStyledAttributes(null, AlertStyleable.AlertDialog, R.attr.alertDialogStyle, 0);
        alertDialogLayout = typedarray.getResourceId(0, 0);
        typedarray.getResourceId(2, 0);
        listLayout = typedarray.getResourceId(4, 0);
        typedarray.getResourceId(5, 0);
        singleChoiceLayout = typedarray.getResourceId(7, 0);
        listItemLayout = typedarray.getResourceId(3, 0);
        showTitle = typedarray.getBoolean(6, true);
        typedarray.getDimensionPixelSize(1, 0);
        typedarray.recycle();
        // The window's own title bar is switched off. Android accepts window feature requests only
        // before content is set, so this call has to come before the dialog builds its view.
        appdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
