// Stand-in for Google Play services maps' UiSettings (com.google.android.gms.maps), which no
// registry here serves: keeps the gesture and control switches the app sets.
package com.google.android.gms.maps;

/**
 * The map's gesture and control switches.
 */
public final class UiSettings {
    public boolean rotateGesturesEnabled = true;
    public boolean scrollGesturesEnabled = true;
    public boolean compassEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
