/*
 * Mutable holder for the dialog content that DialogBuilder.build reads: title text in message,
 * icon, custom view, list adapter with its click listener and checked position, and a key
 * listener. The constructor fixes the themed context and its inflater, and checkedItem starts at
 * -1, meaning none.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.content.Context;

public final class DialogParams
{
    public Drawable icon;

    public Object adapter;

    public int checkedItem;

    public DialogParams(ContextThemeWrapper ctwrapper)
    {
        checkedItem = -1;
        context = ctwrapper;
        inflater = (LayoutInflater)ctwrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CharSequence message;

    public boolean singleChoice;

    public DialogInterface.OnClickListener clickListener;

    public KeyListener keyListener;

    public View customView;

    public final LayoutInflater inflater;

    public final ContextThemeWrapper context;
}
