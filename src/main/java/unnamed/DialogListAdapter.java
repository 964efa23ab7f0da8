package unnamed;

import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

public final class DialogListAdapter extends ArrayAdapter
{

    @Override
    public final long getItemId(int i)
    {
        // The item id is the position itself.
        return (long)i;
    }

    @Override
    public final boolean hasStableIds()
    {
        return true;
    }

    public DialogListAdapter(ContextThemeWrapper ctw, int i)
    {
        // Starts with an empty backing list. Each row's text is bound to android.R.id.text1 inside
        // layout i.
        super(ctw, i, android.R.id.text1, new java.util.ArrayList());
    }
}
