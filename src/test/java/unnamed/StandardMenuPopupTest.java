package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StandardMenuPopupTest {

    @Test
    public void showsTheItemsAndHandsAClickOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        root.addView(anchor);
        activity.setContentView(root);
        MenuBuilder menu = new MenuBuilder(activity);
        List<MenuItem> clicked = new ArrayList<>();
        MenuItem share = menu.add("Share");
        share.setOnMenuItemClickListener(clicked::add);
        menu.add("Delete");
        StandardMenuPopup popup = new StandardMenuPopup(android.R.attr.popupMenuStyle, menu, activity, anchor, false);

        popup.show();
        ShadowLooper.idleMainLooper();

        assertTrue(popup.isShowing());
        MenuListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(List.of(share), clicked);
        assertFalse(popup.isShowing());
    }
}
