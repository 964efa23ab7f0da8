package org.soltetec.torque.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.landing.FrontPage;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.VehicleProfile;

/**
 * Vehicle profiles from the start page's picker: two are made with New, the second is selected
 * and the app reconnects with its start commands, and Edit opens the first one again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /** Opens the profile picker from the start page's menu; its list, then its New button. */
    static ViewGroup picker(FrontPage page) {
        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        page.onMenuItemSelected(0, menu.findMenuItem(FrontPage.MENU_VEHICLE_PROFILE));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Presses Save, which saves on a thread of its own and then closes the editor. */
    static void save(ProfileActivity editor) throws InterruptedException {
        editor.saveButton.performClick();
        assertTrue(ConnectedAdapter.waitFor(editor::isFinishing, 5000));
    }

    @Test
    public void twoProfilesAreMadeAndTheSelectedOneIsUsed() throws Exception {
        ConnectedAdapter adapter = new ConnectedAdapter();
        for (String[] car : new String[][] { { "Estate", "" }, { "Van", "ATSH7E0" } }) {
            picker(adapter.page).getChildAt(1).performClick();
            ProfileActivity editor = ConnectedAdapter.started(adapter.page, ProfileActivity.class);
            editor.profileNameEdit.setText(car[0]);
            editor.customInitEdit.setText(car[1]);
            save(editor);
        }
        assertEquals("Estate", AppState.getVehicleProfile().name);

        ListView list = (ListView) picker(adapter.page).getChildAt(0);
        int van = "Van".equals(((VehicleProfile) list.getItemAtPosition(0)).name) ? 0 : 1;
        int mark = AppState.connection.logger.log.length();
        list.performItemClick(null, van, van);
        assertTrue(ConnectedAdapter.waitFor(() -> AppState.connection.logger.log.substring(mark).contains("-> ATSH7E0"), 10000));
        assertEquals("Van", AppState.getVehicleProfile().name);

        // Edit on the other row opens that profile in the editor.
        ((ViewGroup) list.getAdapter().getView(1 - van, null, list)).getChildAt(1).performClick();
        assertEquals("Estate", ConnectedAdapter.started(adapter.page, ProfileActivity.class).profileNameEdit.getText().toString());
        adapter.close();
    }
}
