package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.SubMenu;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CascadingMenuPopupTest {

    @Test
    public void submenuOpensBesideItsParentAndClosingTheRootClosesAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        root.addView(anchor);
        activity.setContentView(root);
        MenuBuilder menu = new MenuBuilder(activity);
        SubMenu more = menu.addSubMenu("More");
        more.add("Inner");
        CascadingMenuPopup popup = new CascadingMenuPopup(activity, anchor, android.R.attr.popupMenuStyle, false);
        popup.setOnDismissListener((PopupDismissListener) () -> { });
        popup.addMenu(menu);

        popup.show();
        ShadowLooper.idleMainLooper();
        MenuListView list = popup.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(2, popup.showingEntries.size());
        menu.closeMenu(true);
        assertEquals(0, popup.showingEntries.size());
        assertFalse(popup.isShowing());
    }
}
