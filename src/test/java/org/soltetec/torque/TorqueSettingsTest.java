package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.speech.SpeechUtils;

import standin.Elm327StandIn;
import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.SettingsPreference;
import unnamed.SoundPickerPreference;
import unnamed.UserPath;

/**
 * Settings, opened from the start page's menu: the adapter set there is where the app connects
 * when the screen is left, "Test Speech" speaks through Android's text to speech, and the alarm
 * sound picked from the Alarm Sound list is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class TorqueSettingsTest {

    /** Opens Settings from the start page's menu. */
    static ActivityController<TorqueSettings> openSettings(FrontPage page) {
        // Fills a Robolectric menu with the page's real options, so the Settings item can be found
        // by its title and selected as a tap would select it.
        RoboMenu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        page.onMenuItemSelected(0, menu.findMenuItem(Torque.MENU_SETTINGS));
        // Selecting Settings only records a start intent; the settings activity is built from that
        // intent and set up here.
        return Robolectric.buildActivity(TorqueSettings.class, shadowOf(page).getNextStartedActivity()).setup();
    }

    @Test
    public void theAdapterSetInSettingsIsConnected() throws Exception {
        // Port 0 lets the system choose a free port, which the test then reads back with
        // getLocalPort.
        ServerSocket adapter = Elm327StandIn.start(0, Collections.<String>emptyList());
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        ActivityController<TorqueSettings> screen = openSettings(page);
        TorqueSettings settings = screen.get();
        settings.connectionTypePref.setValue("WiFi");
        settings.ipAddressPref.setText("127.0.0.1");
        settings.portPref.setText(Integer.toString(adapter.getLocalPort()));
        // The port is read back from the stored settings under the key portb only after this
        // pause.
        screen.pause();

        assertEquals(Integer.toString(adapter.getLocalPort()), ConnectedAdapter.settings().getString("portb", null));
        assertTrue(ConnectedAdapter.waitFor(() -> AppState.connection.isActive(), 20000));
        assertEquals("127.0.0.1:" + adapter.getLocalPort(), AppState.connection.device);
        AppState.connection.close();
        adapter.close();
    }

    @Test
    public void testSpeechSpeaks() throws Exception {
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        TorqueSettings settings = openSettings(page).get();
        // The text-to-speech engine appears some time after Settings opens; the click waits for it
        // so the spoken text can be read from its shadow.
        assertTrue(ConnectedAdapter.waitFor(() -> SpeechUtils.tts != null, 5000));
        ((SettingsPreference) find(settings.getPreferenceScreen(), "Test Speech")).onClick();
        assertEquals("Engine operating temperature has been reached", shadowOf(SpeechUtils.tts).getLastSpokenText());
    }

    @Test
    public void theAlarmSoundChosenFromItsListIsStored() throws Exception {
        FrontPage page = Robolectric.buildActivity(FrontPage.class).setup().get();
        ActivityController<TorqueSettings> screen = openSettings(page);
        SoundPickerPreference sound = (SoundPickerPreference) find(screen.get().getPreferenceScreen(), "Alarm Sound");
        sound.onClick();
        // The sound list opens as a dialog; the tap below needs it showing, so the test waits up
        // to 5 s.
        assertTrue(ConnectedAdapter.waitFor(() -> sound.getDialog() != null && sound.getDialog().isShowing(), 5000));
        UserPath.tapInDialog("Default Alarm (Quieter)");
        screen.pause();
        // The stored value is the sound's file name, not the title that was tapped.
        assertEquals("alarmquiet.wav", ConnectedAdapter.settings().getString("alarmSoundSelect", null));
    }

    /**
     * Depth-first search: each child's title is compared as text, so a null title reads as "null".
     * A group that does not match is searched itself, and the first match is returned, or null
     * when nothing matches.
     */
    static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            Preference found = title.equals(String.valueOf(p.getTitle())) ? p : p instanceof PreferenceGroup ? find((PreferenceGroup) p, title) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
