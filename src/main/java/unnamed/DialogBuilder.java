/*
 * Builds an AppDialog from the values collected in a DialogParams. The Context constructor wraps
 * that context in a theme and creates the params. build then copies the custom view, or the title
 * and icon, plus an optional choice list into the dialog's AlertController, and sets the cancel
 * and key behavior. The other constructor stores an arbitrary Serializable instead, which toString
 * returns when flags is 2. build works only on a builder made from a Context.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController.RecycleListView;

import java.io.Serializable;
import android.widget.AbsListView;

public final class DialogBuilder
{

    public DialogBuilder(int resid, Serializable serializable, int kind)
    {
        flags = kind;
        themeResId = resid;
        obj = serializable;
    }

    /**
     * The first resolveIcon result becomes themeResId and is also passed to the second call, whose
     * result themes the wrapper context given to the params.
     */
    public DialogBuilder(Context context)
    {
        flags = 0;
        int i = AppDialog.resolveIcon(context, 0);
        int j = AppDialog.resolveIcon(context, i);
        obj = new DialogParams(new ContextThemeWrapper(context, j));
        themeResId = i;
    }

    @Override
    public String toString()
    {
        // flags 2 requires obj to be a String, or the cast fails. flags 0, which the Context
        // constructor sets, and every other value fall back to Object.toString.
        switch (flags)
        {
        case 2: // '\002'
            return (String)obj;

        case 1: // '\001'
        default:
            return super.toString();
        }
    }

    public AppDialog build()
    {
        DialogParams r = (DialogParams)obj;
        AppDialog dialog = new AppDialog(r.context, themeResId);

        View view = r.customView;
        AlertController alertcontroller = dialog.controller;
        // A custom view takes precedence: when it is set, the message and icon are not copied at
        // all. DialogParams.message becomes the controller's title, and a title or icon view that
        // is already bound is updated at once.
        if (view != null)
        {
            alertcontroller.customView = view;
        } else
        {
            CharSequence charsequence = r.message;
            if (charsequence != null)
            {
                alertcontroller.title = charsequence;
                if (alertcontroller.titleView != null)
                {
                    alertcontroller.titleView.setText(charsequence);
                }
            }
            Drawable drawable = r.icon;
            if (drawable != null)
            {
                alertcontroller.icon = drawable;
                if (alertcontroller.iconView != null)
                {
                    alertcontroller.iconView.setVisibility(View.VISIBLE);
                    alertcontroller.iconView.setImageDrawable(drawable);
                }
            }
        }
        if (r.adapter != null)
        {
            // The list is inflated from the theme's list layout with no parent. It is only stored
            // in listView here, not attached.
            RecycleListView recyclelistview = (RecycleListView)r.inflater.inflate(alertcontroller.listLayout, null);
            int i;
            if (r.singleChoice)
            {
                i = alertcontroller.singleChoiceLayout;
            } else
            {
                i = alertcontroller.listItemLayout;
            }
            alertcontroller.adapter = r.adapter != null ? (ListAdapter)r.adapter : new DialogListAdapter(r.context, i);
            alertcontroller.checkedItem = r.checkedItem;
            if (r.clickListener != null)
            {
                recyclelistview.setOnItemClickListener(new ItemClickListener(r, alertcontroller, 0));
            }
            // Single-choice lists keep one checked row, and ItemClickListener kind 0 leaves their
            // dialog open after a tap.
            if (r.singleChoice)
            {
                recyclelistview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            }
            alertcontroller.listView = recyclelistview;
        }
        // Every built dialog can be cancelled, including by a touch outside, and has no cancel or
        // dismiss listener. Only a key listener from the params is added.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        KeyListener keylistener = r.keyListener;
        if (keylistener != null)
        {
            dialog.setOnKeyListener(keylistener);
        }
        return dialog;
    }

    public final int themeResId;
    public final int flags;
    public final Object obj;
}
