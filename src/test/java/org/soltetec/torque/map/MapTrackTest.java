package org.soltetec.torque.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.Torque;
import org.soltetec.torquf.R;

import unnamed.ConnectedAdapter;
import unnamed.GpsPoint;
import unnamed.UserPath;
import unnamed.WebUploaderTest;

/**
 * The track map: the trip recorder's trip, driven while the dashboard is open, is listed in Map
 * View and drawn with its points and the notice of an alarm set in Manage Alarms that fired on it;
 * on the current track, new fixes extend the line.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTrackTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /** A fix a second after the last, so the recorder and the map each see it. */
    static void drive(double latitude, double longitude) throws InterruptedException {
        WebUploaderTest.fix(latitude, longitude);
        ConnectedAdapter.waitFor(() -> false, 1500);
    }

    @Test
    public void aRecordedTripIsListedAndDrawnAndTheLiveTrackFollowsFixes() throws Exception {
        // Short trips are listed too.
        ConnectedAdapter.settings().edit().putBoolean("tripIgnoreMile", false).commit();
        adapter = new ConnectedAdapter();
        adapter.open(Torque.class);
        drive(51.50, -0.12);
        drive(51.51, -0.11);

        MapTrack map = adapter.open(MapTrack.class);
        drive(51.52, -0.10);
        drive(51.53, -0.09);
        drive(51.54, -0.08);
        // The first point starts the line afresh; the next fixes follow it.
        assertTrue(ConnectedAdapter.waitFor(() -> !map.polyline.points.isEmpty()
                && map.polyline.points.get(map.polyline.points.size() - 1).latitude == 51.54, 3000));
        List<LatLng> line = map.polyline.points;
        assertTrue(line.size() <= 2);
        assertEquals(-0.08, line.get(line.size() - 1).longitude, 1e-9);

        // An alarm set now fires at once on the stand-in's 101 kPa, and is noted on the trip at the position.
        UserPath.addAlarm(adapter.page, "Pressure high", 0x33, "100");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(ConnectedAdapter.waitFor(() -> sent.stream().anyMatch(i -> i.hasExtra("ALARM_NAME")), 10000));

        assertTrue(ConnectedAdapter.waitFor(() -> map.tripList != null, 5000));
        map.tripList.performItemClick(null, 0, 0);
        // The trip is loaded on a thread of its own, which hands its points to the tiles last.
        assertTrue(ConnectedAdapter.waitFor(() -> map.currentTrip != null
                && map.trackTileProvider.microRouteQuickRef != null
                && map.trackTileProvider.microRouteQuickRef.length == 5, 5000));
        List<GpsPoint> route = (List<GpsPoint>) map.trackTileProvider.route.value;
        assertEquals(51.50, route.get(0).position.latitude, 1e-9);
        assertEquals(-0.11, route.get(1).position.longitude, 1e-9);
        ConnectedAdapter.waitFor(() -> !map.googleMap.markers.isEmpty(), 2000);
        MarkerOptions notice = map.googleMap.markers.get(0);
        assertEquals("Alarm 'Pressure high' reads: 101.0 kPa", notice.title);
        assertEquals(R.drawable.red_alarm, notice.icon.resourceId);
        assertEquals(51.54, notice.position.latitude, 1e-6);
        // A recorded trip is looked over by hand: the map no longer follows the position.
        assertTrue(map.googleMap.getUiSettings().scrollGesturesEnabled);
    }
}
