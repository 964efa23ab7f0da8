package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Menus: hiding a toolbar's overflow cancels its pending open (ActionRunnable kind 11), and a
 * floating window's drop-down entry, once picked, runs (ViewClickListener kind 3).
 */
@RunWith(RobolectricTestRunner.class)
public class OverflowMenuTest {

    @Test
    public void hidingTheToolbarOverflowCancelsItsPendingOpen() {
        Context context = RuntimeEnvironment.getApplication();
        Toolbar toolbar = new Toolbar(context);
        toolbar.mMenuView = new ActionMenuView(context);
        ActionMenuPresenter presenter = new ActionMenuPresenter();
        presenter.view = toolbar.mMenuView;
        presenter.pendingTask = new TaskRunnable(presenter, null, 0);
        toolbar.mMenuView.presenter = presenter;
        toolbar.mMenuView.post(presenter.pendingTask);

        new ActionRunnable(11, toolbar).run();

        assertNull(presenter.pendingTask);
    }

    @Test
    public void pickedDropDownEntryRuns() {
        final boolean[] ran = new boolean[1];
        PopupWindow popup = new PopupWindow(RuntimeEnvironment.getApplication());
        MenuEntry entry = new MenuEntry(0, "Run", new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });

        new ViewClickListener(popup, entry, 3).onClick(null);

        assertTrue(ran[0]);
    }
}
