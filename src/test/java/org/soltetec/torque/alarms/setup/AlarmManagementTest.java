package org.soltetec.torque.alarms.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.speech.SpeechUtils;

import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * An alarm set in the alarm screens on the engine speed (maximum 1000 rpm) is raised by the
 * running app once the adapter stand-in's engine speed passes it: it is broadcast with the reading,
 * and spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmManagementTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    @Test
    public void anAlarmFiresWhenItsPidCrossesTheThreshold() throws Exception {
        adapter = new ConnectedAdapter();
        UserPath.addAlarm(adapter.page, "Revs high", 0x0C, "1000");

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(ConnectedAdapter.waitFor(() -> sent.stream().anyMatch(i -> i.hasExtra("ALARM_NAME")), 10000));
        Intent alarm = sent.stream().filter(i -> i.hasExtra("ALARM_NAME")).findFirst().get();
        assertEquals("org.soltetec.torque.ALARM_TRIGGERED", alarm.getAction());
        assertEquals("Revs high", alarm.getStringExtra("ALARM_NAME"));
        assertTrue(alarm.getDoubleExtra("CURRENT_VALUE", 0) >= 1000);
        // With speech alarms on (the default), the alarm is spoken too.
        assertTrue(ConnectedAdapter.waitFor(() -> SpeechUtils.tts != null
                && "Warning, Revs high".equals(shadowOf(SpeechUtils.tts).getLastSpokenText()), 5000));
        // Its notification stays until the alarm clears.
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertTrue(ConnectedAdapter.waitFor(() -> shadowOf(notices).getNotification(1) != null, 5000));
        assertEquals(Notification.FLAG_ONGOING_EVENT, shadowOf(notices).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT);
    }
}
