/*
 * Static one-call helpers that open a content URI for reading, list the content providers matching
 * an intent, attach an update listener to a view animator, and get the external files directories.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.ViewPropertyAnimator;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/** Helpers for content, package, animator and file access */
public abstract class ContentResolverCompat {


    public static ParcelFileDescriptor openFileDescriptorReadOnly(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        // Mode "r" opens read-only and the null argument gives no cancellation signal; a URI that
        // cannot be opened raises FileNotFoundException.
        return resolver.openFileDescriptor(uri, "r", null);
    }

    public static List<ResolveInfo> queryContentProviders(PackageManager pm, Intent intent) {
        // Flags are 0, so no extra match filtering is requested.
        return pm.queryIntentContentProviders(intent, 0);
    }

    public static void setUpdateListener(ViewPropertyAnimator animator, android.animation.ValueAnimator.AnimatorUpdateListener listener) {
        animator.setUpdateListener(listener);
    }

    public static File[] getExternalFilesDirs(Context context) {
        // A null type returns the app-specific root directory on each external storage volume.
        return context.getExternalFilesDirs(null);
    }
}
