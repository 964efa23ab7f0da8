package org.soltetec.torque.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.soltetec.torque.Torque;
import org.soltetec.torque.TorqueSettings;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.profiles.ProfileActivity;
import org.soltetec.torquf.R;

import unnamed.AppState;
import unnamed.ConnectedAdapter;
import unnamed.GpsPoint;
import unnamed.TripRecorder;
import unnamed.UserPath;
import unnamed.WebUploaderTest;

/**
 * The track map: the trip recorder's trip, driven while the dashboard is open, is listed in Map
 * View with its duration and fuel cost, and drawn with its points and the notice of an alarm set
 * in Manage Alarms that fired on it; on the current track, new fixes extend the line.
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

    /**
     * Litres the stand-in's engine burns from its start to the given time: its fuel rate (01 5E) is
     * 1 L/h at idle and up to 11 as its engine speeds up.
     */
    static double standInFuel(long standInStart, double until) {
        double litres = 0;
        for (double s = 0; s < (until - standInStart) / 1000; s += 0.1) {
            litres += (1 + 10 * Math.max(0, Math.sin(s / 20))) * 0.1 / 3600;
        }
        return litres;
    }

    @Test
    public void aRecordedTripIsListedAndDrawnAndTheLiveTrackFollowsFixes() throws Exception {
        // Short trips are listed too.
        ConnectedAdapter.settings().edit().putBoolean("tripIgnoreMile", false).commit();
        // Before the trip, from the start page: a car whose fuel costs 150 a gallon, and Settings'
        // "Log trip fuel consumed" on.
        FrontPage first = Robolectric.buildActivity(FrontPage.class).setup().get();
        UserPath.menu(first, FrontPage.MENU_VEHICLE_PROFILE);
        Dialog profiles = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) profiles.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ProfileActivity car = ConnectedAdapter.started(first, ProfileActivity.class);
        car.profileNameEdit.setText("Estate");
        car.fuelCostEdit.setText("150");
        car.saveButton.performClick();
        assertTrue(ConnectedAdapter.waitFor(car::isFinishing, 5000));
        UserPath.menu(first, Torque.MENU_SETTINGS);
        ActivityController<TorqueSettings> settings = Robolectric.buildActivity(TorqueSettings.class,
                shadowOf(first).getNextStartedActivity()).setup();
        settings.get().tripFuelPref.setChecked(true);
        settings.pause();
        long standInStart = System.currentTimeMillis();
        adapter = new ConnectedAdapter();
        adapter.open(Torque.class);
        // The trip's log begins once the recorder finds the adapter connected.
        assertTrue(ConnectedAdapter.waitFor(() -> new File(TripRecorder.getTripDir(), "trackLog.csv").exists(), 10000));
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

        // The trip is chosen from the list as it stands now: Select recorded trip lists it afresh.
        assertTrue(ConnectedAdapter.waitFor(() -> map.tripList != null, 5000));
        ListView opened = map.tripList;
        UserPath.menu(map, MapTrack.selectTripLabel);
        assertTrue(ConnectedAdapter.waitFor(() -> map.tripList != opened, 5000));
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

        // The trip's time runs from its start (its folder's name) to its last save, and its fuel is
        // the stand-in's over that time, at the car's price (kept a litre).
        File saved = new File(map.currentTrip.file, "profile.properties");
        Properties trip = new Properties();
        try (FileInputStream in = new FileInputStream(saved)) {
            trip.load(in);
        }
        long start = Long.parseLong(map.currentTrip.file.getName());
        double time = Double.parseDouble(trip.getProperty("time"));
        assertEquals((saved.lastModified() - start) / 1000.0, time, 1);
        double fuelUsed = Double.parseDouble(trip.getProperty("fuelUsed"));
        double price = AppState.getVehicleProfile().fuelCost;
        assertEquals(standInFuel(standInStart, start + time * 1000), fuelUsed, fuelUsed / 4);
        assertEquals(fuelUsed * price, Double.parseDouble(trip.getProperty("fuelCost")), 1e-9);
        // The trip as listed shows its duration in minutes and its cost.
        assertEquals("Duration: 0 hours, " + (int) map.currentTrip.maxValue / 60 + " minutes", map.durationText);
        double cost = standInFuel(standInStart, start + map.currentTrip.maxValue * 1000) * price;
        assertEquals(cost, Double.parseDouble(map.distanceText.substring(map.distanceText.indexOf("Cost: ") + 6)), cost / 4);
    }
}
