package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapProjectionTest {

    public static CanvasView view(double zoom, GeoPoint center) {
        CanvasView view = new CanvasView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 256, 256);
        view.setZoomLevel(zoom);
        view.setExpectedCenter(center);
        return view;
    }

    @Test
    public void placesPointsByWebMercatorAroundTheCentre() {
        MapProjection projection = view(1, new GeoPoint(0, 0)).getProjection();
        // At zoom 1 the world is 512 px wide: the centre sits mid-view and longitude 90 a quarter
        // of the world (128 px) east of it.
        Point centre = projection.toPixels(new GeoPoint(0, 0), null);
        assertEquals(128, centre.x);
        assertEquals(128, centre.y);
        Point east = projection.toPixels(new GeoPoint(0, 90), null);
        assertEquals(256, east.x);
        // Mercator stretches latitude: 66.51 degrees north lies a quarter of the world up.
        Point north = projection.toPixels(new GeoPoint(66.51326044311186, 0), null);
        assertEquals(0, north.y, 1);
    }

    @Test
    public void screenPointsMapBackToTheirPlaceAndClampAtTheMercatorLimit() {
        MapProjection projection = view(5, new GeoPoint(51.5, -0.12)).getProjection();
        Point pixel = projection.toPixels(new GeoPoint(51.6, -0.2), null);
        GeoPoint back = projection.fromScreenPoint(pixel.x, pixel.y, null, false);
        // One pixel at zoom 5 spans about 0.044 degrees of longitude.
        assertEquals(51.6, back.latitude, 0.05);
        assertEquals(-0.2, back.longitude, 0.05);
        GeoPoint top = view(0, new GeoPoint(0, 0)).getProjection().fromScreenPoint(128, -500, null, true);
        assertEquals(85.05112877980658, top.latitude, 1e-9);
    }

    @Test
    public void zoomingKeepsThePointUnderTheFingerInPlace() {
        CanvasView view = view(10, new GeoPoint(48.0, 11.0));
        GeoPoint before = view.getProjection().fromScreenPoint(200, 60, null, false);
        assertTrue(view.getController().zoomAt(11, 200, 60));
        GeoPoint after = view.getProjection().fromScreenPoint(200, 60, null, false);
        assertEquals(before.latitude, after.latitude, 0.002);
        assertEquals(before.longitude, after.longitude, 0.002);
        // The zoom range ends at 29: a step past it changes nothing.
        view.setZoomLevel(29);
        assertTrue(!view.getController().zoomAt(30, 0, 0));
    }
}
