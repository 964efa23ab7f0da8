/*
 * Decodes the background drawable scaled to width × height and draws it onto the canvas given to
 * the constructor. The result goes into the FrontPage's background field, and failures are logged.
 */
package unnamed;

import android.graphics.Canvas;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class PageRenderTask implements Runnable {
    final public TaskRunnable holder;
    final public float width, height;
    final public Canvas canvas;

    public PageRenderTask(final TaskRunnable holder, final float width, final float height, final Canvas canvas) {
        this.holder = holder;
        this.width = width;
        this.height = height;
        this.canvas = canvas;
    }

    @Override
    public void run() {
        // The cast sits outside the try, so a target of the wrong type throws out of run.
        FrontPage p = (FrontPage) holder.target;

        try {
            // A decode failure leaves background unchanged. A draw failure leaves it holding the
            // decoded bitmap that was never drawn.
            p.background = BitmapUtils.decodeResource(p.getResources(), R.drawable.background, BitmapUtils.defaultConfig, width, height, false);
            p.background = BitmapUtils.drawOn(p.background, canvas);

        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
    }
}
