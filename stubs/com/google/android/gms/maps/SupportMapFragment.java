// Stand-in for Google Play services maps' SupportMapFragment (com.google.android.gms.maps), which
// no registry here serves. It is a framework fragment (declared in the layout with the id
// R.id.map) whose view is a plain map area; its GoogleMap keeps what the app hands it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts the map area and hands out its GoogleMap.
 */
public class SupportMapFragment extends Fragment {
    public View mapArea;
    public GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapArea = new View(inflater.getContext());
        mapArea.setBackgroundColor(Color.rgb(170, 211, 223));
        googleMap = new GoogleMap(mapArea);
        return mapArea;
    }

    /**
     * Calls back on the main thread, as soon as it is free, with the fragment's map.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (googleMap == null) {
                googleMap = new GoogleMap(mapArea != null ? mapArea : new View(getActivity()));
            }
            callback.onMapReady(googleMap);
        });
    }
}
