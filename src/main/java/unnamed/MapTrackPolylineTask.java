package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzab;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import org.soltetec.torque.map.MapTrack;

/**
 * Posted task. Mode 0 empties polylineOptions.Г and adds a polyline. Mode 1 adds a polyline with
 * the current options. Any other mode removes the existing polyline.
 */
public final class MapTrackPolylineTask implements Runnable {
    public final MapTrack track;
    public final int mode;

    public MapTrackPolylineTask(MapTrack mapTrack, int mode) {
        this.mode = mode;
        this.track = mapTrack;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MapTrack mapTrack = this.track;
                String str = MapTrack.shareScreenshotLabel;
                try {
                    mapTrack.polylineOptions.Г.clear();
                    mapTrack.polyline = mapTrack.googleMap.addPolyline(mapTrack.polylineOptions);
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                return;
            case 1:
                MapTrack mapTrack2 = this.track;
                String str2 = MapTrack.shareScreenshotLabel;
                try {
                    mapTrack2.polyline = mapTrack2.googleMap.addPolyline(mapTrack2.polylineOptions);
                } catch (Throwable th2) {
                    ErrorReporter.logThrowable(th2);
                }
                return;
            default:
                MapTrack mapTrack3 = this.track;
                Polyline polyline = mapTrack3.polyline;
                // Runs only if a polyline exists. The field is then nulled, so a second run does
                // nothing. A RemoteException escapes run as RuntimeRemoteException and leaves the
                // field set.
                if (polyline != null) {
                    try {
                        zza delegate = (zzab) polyline.В;
                        delegate.И(delegate.Е(), 1);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    mapTrack3.polyline = null;
                }
                return;
        }
    }
}
