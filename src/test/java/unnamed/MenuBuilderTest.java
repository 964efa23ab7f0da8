package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuBuilderTest {

    /** A presenter that opens every submenu offered and records what it is told. */
    public static class Presenter implements MenuPresenter {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void setCallback(MenuPresenterCallback callback) {
        }

        @Override
        public boolean flagActionItems() {
            return false;
        }

        @Override
        public void updateMenuView() {
        }

        @Override
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
            calls.add("open " + subMenu.headerTitle);
            return true;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            calls.add("close " + allMenusAreClosing);
        }
    }

    @Test
    public void clickGoesToTheItemAndClosesTheMenu() {
        MenuBuilder menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        Presenter presenter = new Presenter();
        menu.addMenuPresenter(presenter, menu.context);
        List<MenuItem> clicked = new ArrayList<>();
        MenuItem second = menu.add(0, 2, 2, "Second");
        MenuItem first = menu.add(0, 1, 1, "First");
        first.setOnMenuItemClickListener(item -> clicked.add(item));

        assertSame(first, menu.getItem(0));
        assertTrue(menu.performItemAction(first, null, 0));
        assertEquals(1, clicked.size());
        assertEquals(List.of("close true"), presenter.calls);
        // A disabled item takes no click.
        second.setEnabled(false);
        assertFalse(menu.performIdentifierAction(2, 0));
    }

    @Test
    public void itemWithSubmenuOpensItThroughThePresenter() {
        MenuBuilder menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        Presenter presenter = new Presenter();
        menu.addMenuPresenter(presenter, menu.context);
        SubMenu sub = menu.addSubMenu("More");
        sub.add("Inner");

        assertTrue(menu.performItemAction(sub.getItem(), presenter, MenuBuilder.FLAG_KEEP_OPEN_ON_SUBMENU_OPENED));
        assertEquals(List.of("open More"), presenter.calls);
        assertSame(sub.getItem(), menu.findItem(0));
    }
}
