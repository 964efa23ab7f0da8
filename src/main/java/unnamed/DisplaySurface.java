package unnamed;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface a floating display draws its widget on.
 */
public final class DisplaySurface extends SurfaceView {

    public DisplaySurface(Context context) {
        super(context);
    }
}
