package org.soltetec.torque.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppState;
import unnamed.GpsPoint;
import unnamed.TripRecorder;

/**
 * The track map: a trip recorded by the trip recorder is picked from the list and its track,
 * with the speed range of its points, is handed to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTrackTest {

    @Test
    public void showsTheTrackOfThePickedTrip() throws Exception {
        AppState.initialize(RuntimeEnvironment.getApplication(), null);
        File trip = new File(TripRecorder.tripLogDir, "1765000000000");
        trip.mkdirs();
        try (FileWriter out = new FileWriter(new File(trip, "trackLog.csv"))) {
            out.write("GPS Time, Device Time, Longitude, Latitude,GPS Speed(km/h), Horizontal Dilution of Precision, Altitude(m), Bearing, Gravity X(G), Gravity Y(G), Gravity Z(G),Engine RPM(rpm)\n");
            out.write("t,t,-0.1200,51.5000,20,5,30,0,0,0,0,900\n");
            out.write("t,t,-0.1100,51.5050,60,5,31,0,0,0,0,2100\n");
            out.write("t,t,-0.1000,51.5100,40,5,32,0,0,0,0,1500\n");
        }
        try (FileWriter out = new FileWriter(new File(trip, "profile.properties"))) {
            out.write("profile=Test car\ntime=600\ndistance=3.2\n");
        }

        MapTrack map = Robolectric.buildActivity(MapTrack.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (map.tripList == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        map.tripList.performItemClick(null, 0, 0);
        end = System.currentTimeMillis() + 5000;
        while (map.currentTrip == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Test car", map.tripName);
        assertEquals(60, map.maxSpeed, 1e-9);
        assertEquals(20, map.minSpeed, 1e-9);
        List<GpsPoint> route = (List<GpsPoint>) map.trackTileProvider.route.value;
        assertEquals(3, route.size());
        assertEquals(51.51, route.get(2).position.latitude, 1e-9);
        assertEquals(3, map.trackTileProvider.microRouteQuickRef.length);
        assertTrue(map.distanceText, map.distanceText.contains("3.2"));
        assertEquals(51.505, map.googleMap.cameraTarget.latitude, 1e-6);
    }
}
