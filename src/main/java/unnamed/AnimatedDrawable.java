package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A drawable that animates while running; what it draws is up to the subclass. start() is
 * posted (TaskRunnable2 kind 12) so the first frame is drawn on the next pass.
 */
public abstract class AnimatedDrawable extends Drawable implements Animatable {
    public boolean running;

    public final void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        setRunning(true);
        invalidateSelf();
    }

    @Override
    public void stop() {
        setRunning(false);
    }
}
