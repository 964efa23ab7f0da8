package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.soltetec.torque.map.MapTrack;
import org.soltetec.torque.map.notices.AlarmNotice;
import org.soltetec.torquf.R;

/**
 * The track map's posted tasks, read back from the map stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTrackMapTest {

    public static MapTrack track() {
        MapTrack track = new MapTrack();
        track.googleMap = new GoogleMap(new View(RuntimeEnvironment.getApplication()));
        return track;
    }

    @Test
    public void noticesBecomeMarkersAtTheirPositionWithTitleAndIcon() {
        MapTrack track = track();
        MarkerData[] notices = {new AlarmNotice("Overheat", new GeoPoint2(51500000, -120000))};
        new BackgroundTask2(track, notices, 2).run();
        MarkerOptions marker = track.googleMap.markers.get(0);
        assertEquals(51.5, marker.position.latitude, 1e-9);
        assertEquals(-0.12, marker.position.longitude, 1e-9);
        assertEquals("Overheat", marker.title);
        assertEquals(R.drawable.red_alarm, marker.icon.resourceId);
    }

    @Test
    public void boundsAcrossTheAntimeridianCentreTheCameraBetweenThem() {
        MapTrack track = track();
        LatLngBounds bounds = new LatLngBounds(new LatLng(10, 170), new LatLng(20, -170));
        new BackgroundTask2(track, bounds, 3).run();
        assertEquals(15, track.googleMap.cameraTarget.latitude, 1e-9);
        assertEquals(180, track.googleMap.cameraTarget.longitude, 1e-9);
    }

    @Test
    public void trackPointsReachThePolylineAndRemovingItClearsTheField() {
        MapTrack track = track();
        track.polylineOptions = new PolylineOptions();
        new MapTrackPolylineTask(track, 1).run();
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(new LatLng(1, 2));
        points.add(new LatLng(3, 4));
        new BackgroundTask2(new TrackPollTask(track, 1), points, 4).run();
        assertEquals(2, track.polyline.points.size());
        assertSame(track.polyline, track.googleMap.polylines.get(0));
        new MapTrackPolylineTask(track, 2).run();
        assertEquals(null, track.polyline);
        assertEquals(0, track.googleMap.polylines.size());
    }

    @Test
    public void autoScrollTurnsOffScrollGestures() {
        MapTrack track = track();
        track.autoScroll = true;
        new MapTrackUiTask(track, 0).run();
        assertFalse(track.googleMap.getUiSettings().scrollGesturesEnabled);
    }
}
