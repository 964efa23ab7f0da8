package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Point;

import java.util.Collections;
import java.util.List;

/**
 * Serves several jobs chosen by kind: 13 projects map positions onto the 256 unit square world
 * that the route tiles draw in; 1 (ProviderLookup) finds content providers for downloadable
 * fonts; 17 is the shared instance kept for the accessibility tags.
 */
public class ConnectionManager {
    /** Shared instance that AccessibilityViewProperty creates on first use. */
    public static ConnectionManager instance;
    public final int kind;

    public ConnectionManager(int kind) {
        this.kind = kind;
    }

    /**
     * Spherical Mercator: longitude -180..180 maps to x 0..256, and latitude to y with north at
     * 0. For example (0, 0) gives (128, 128).
     */
    public final Point project(LatLng latLng) {
        double x = latLng.longitude / 360.0d + 0.5d;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5d * Math.log((1.0d + siny) / (1.0d - siny)) / (-2.0d * Math.PI) + 0.5d;
        return new Point(x * 256.0d, y * 256.0d);
    }

    /**
     * Ends a licence check that was not refused. It grants nothing: the licence status is the
     * ServerLink's alone, and no licence is given by this build.
     */
    public static void release() {
    }

    /** Without the platform's provider query (ProviderLookup has it), no provider is found. */
    public List queryProviders(PackageManager manager, Intent intent) {
        return Collections.emptyList();
    }

    public ProviderInfo getProviderInfo(ResolveInfo info) {
        throw new IllegalStateException("Unable to get provider info prior to API 19");
    }

    /** The signatures of an installed package, which a font provider's certificates must match. */
    public Signature[] getSignatures(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }
}
