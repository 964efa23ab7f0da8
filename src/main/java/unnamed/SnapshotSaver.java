/*
 * Gets the map bitmap once Google Maps has it ready. The bitmap is written to the given file as a
 * JPEG at quality 90. If the write fails, the error is logged and nothing is shared. Otherwise a
 * share chooser is started from the track activity, pointing at the file through a content URI.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;

import org.soltetec.torque.map.MapTrack;

/**
 * Takes the map's snapshot: saves it as a JPEG file and offers it to share. Failures are logged.
 */
public final class SnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    public final MapTrack track;
    public final File file;
    public final int kind;

    public SnapshotSaver(MapTrack track, File file, int kind) {
        this.track = track;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public final void onSnapshotReady(Bitmap snapshot) {
        // try-with-resources closes the stream even when compress throws. The return then stops a
        // partly written file from being shared.
        try (FileOutputStream out = new FileOutputStream(file)) {
            snapshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
            return;
        }
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(track, file));
            // Without this grant, the app picked in the chooser could not read the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            track.startActivity(Intent.createChooser(share, Translator.translate("Share screenshot...")));
        } catch (Throwable t) {
            ErrorReporter.logThrowable(t);
        }
    }
}
