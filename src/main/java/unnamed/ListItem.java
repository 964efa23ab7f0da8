package unnamed;

import android.view.View;

/**
 * One pending entry of a list of view changes: the holder whose view it concerns and the action to
 * apply to that view. DialogTask kind 1 takes the entry off its list and applies the action then,
 * once only.
 */
public final class ListItem {
    public Holder holder;
    public ViewAction viewAction;

    /** The view an entry acts on. */
    public static final class Holder {
        public View view;
    }

    /** A change made to a view. */
    public interface ViewAction {
        void apply(View view);
    }
}
