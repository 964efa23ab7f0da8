// Stand-in for Google Play services maps' GoogleMap (com.google.android.gms.maps), which no
// registry here serves. It draws no map: it keeps what the app hands it (camera, markers, lines,
// tile overlays, style, type, padding and UI settings) so the result can be read back, and its
// snapshot is the plain map area drawn into a bitmap.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;

/**
 * The map behind a SupportMapFragment.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public final View view;
    public final UiSettings uiSettings = new UiSettings();
    public final ArrayList<MarkerOptions> markers = new ArrayList<>();
    public final ArrayList<Polyline> polylines = new ArrayList<>();
    public final ArrayList<TileOverlay> tileOverlays = new ArrayList<>();
    public LatLng cameraTarget = new LatLng(0, 0);
    public float cameraZoom = 2;
    public int mapType = MAP_TYPE_NORMAL;
    public MapStyleOptions mapStyle;
    public boolean trafficEnabled;
    public boolean indoorEnabled = true;
    public final int[] padding = new int[4];

    /**
     * Told with the map area drawn into a bitmap.
     */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setMapStyle(MapStyleOptions style) {
        mapStyle = style;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fitBounds(update);
            return;
        }
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /**
     * Moves at once: the stand-in shows no animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Centres the bounds and takes the largest zoom (256 px world at zoom 0) at which they fit the
     * map area less padding; a map area not laid out yet counts as 256 px.
     */
    public void fitBounds(CameraUpdate update) {
        LatLng sw = update.bounds.southwest;
        LatLng ne = update.bounds.northeast;
        double east = ne.longitude < sw.longitude ? ne.longitude + 360 : ne.longitude;
        double north = mercatorY(ne.latitude);
        double south = mercatorY(sw.latitude);
        cameraTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + east) / 2);
        double width = Math.max(1, (view.getWidth() > 0 ? view.getWidth() : 256) - 2 * update.padding);
        double height = Math.max(1, (view.getHeight() > 0 ? view.getHeight() : 256) - 2 * update.padding);
        double spanX = (east - sw.longitude) / 360;
        double spanY = south - north;
        double zoom = 21;
        if (spanX > 0) {
            zoom = Math.min(zoom, Math.log(width / (256 * spanX)) / Math.log(2));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, Math.log(height / (256 * spanY)) / Math.log(2));
        }
        cameraZoom = (float) Math.max(0, zoom);
    }

    /**
     * Web Mercator y of a latitude, 0 at the north edge of the world and 1 at the south.
     */
    public static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
