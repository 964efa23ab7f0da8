/*
 * Decodes the background drawable scaled to width × height, draws it onto the FrontPage's
 * backgroundCanvas and keeps the result in scaledBackground. Failures are logged.
 */
package unnamed;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

public final class LayoutTask implements Runnable {

    final public TaskRunnable holder;
    final public float width, height;

    public LayoutTask(final TaskRunnable holder, final float width, final float height) {
        this.holder = holder;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The cast sits outside the try, so a non-FrontPage target throws out of run.
        FrontPage p = (FrontPage) holder.target;

        try {
            p.scaledBackground = BitmapUtils.decodeResource(p.getResources(), R.drawable.background, BitmapUtils.defaultConfig, width, height, false);
            // If drawOn throws, the field keeps the decoded bitmap that was never drawn; if
            // decoding throws, it keeps its earlier value.
            p.scaledBackground = BitmapUtils.drawOn(p.scaledBackground, p.backgroundCanvas);

        } catch (Throwable th) {
            ErrorReporter.logThrowable(th);
        }
    }
}
