package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

/**
 * Shows the add and remove buttons at full strength. 3500 ms after the last startAnimation call, a
 * 500 ms linear fade lowers fraction from 1 to 0, and draw turns fraction into alpha.
 */
public final class HintAnimator {
    public final Object lock = new Object();
    public final CanvasView view;
    public final ButtonOverlay buttons;
    public final ValueAnimator animator;
    public final DelayedStarter startRunnable;
    public MapZoomListener callback;
    public float fraction;
    public boolean primaryActive; // highlight state of the add button
    public boolean secondaryActive; // highlight state of the remove button
    public boolean stopped;
    public long startTime;
    public Thread worker;
    public boolean wasZero; // toggled on each restart, set only when the overlay had fully faded out
    public int state;

    public HintAnimator(CanvasView view) {
        this.state = 2; // Initial state
        this.view = view;
        this.buttons = new ButtonOverlay(view);

        // Initialize the ValueAnimator
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setDuration(500); // 500ms duration for fade animation
        this.animator.addUpdateListener(new ProgressUpdater(this));

        // Mode 0 waits before starting the fade
        this.startRunnable = new DelayedStarter(this, 0);
    }

    public final void startAnimation() {
        if (stopped) {
            return;
        }
        // Only react in state 3
        if (state != 3) {
            return;
        }

        // Set the flag when the overlay was fully faded out, clear it otherwise
        if (wasZero == false) {
            if (fraction == 0.0f) {
                wasZero = true;
            }
        } else {
            wasZero = false;
        }

        // Stop the current animator and reset to full visibility
        animator.cancel();
        // The cancel before this stops update callbacks from the running fade, so they cannot
        // overwrite the reset to full visibility.
        fraction = 1.0f;

        // Set the start time to delay the fade-out
        startTime = System.currentTimeMillis();

        // The worker reads startTime on each pass, so repeated calls extend the wait without
        // starting another thread.
        if (!stopped) {
            view.postInvalidate();
        }

        // If the worker thread is not running, start it
        if (worker == null || worker.getState() == Thread.State.TERMINATED) {
            // The check is repeated under the lock so two callers cannot both start a worker, and
            // a live worker is reused.
            synchronized (lock) {
                if (worker == null || worker.getState() == Thread.State.TERMINATED) {
                    worker = new Thread(startRunnable);
                    worker.setName(HintAnimator.class.getName() + "#active");
                    worker.start();
                }
            }
        }
    }

    public final void draw(Canvas canvas) {
        // Each field is read once, so both buttons in one frame use the same values even if the
        // fields change meanwhile.
        float currentFraction = fraction;
        boolean addActive = primaryActive;
        boolean removeActive = secondaryActive;

        ButtonOverlay currentButtons = buttons;

        if (currentFraction == 0.0f) {
             currentButtons.getClass();
             // fraction == 0 means fade-out is complete, don't draw
        } else {
            // A null paint draws the bitmaps fully opaque, which happens only when fraction is
            // exactly 1.
            Paint paint = null;
            // If not 1.0f, apply alpha for fading effect
            if (currentFraction != 1.0f) {
                if (currentButtons.fadePaint == null) { // Lazy initialization
                    currentButtons.fadePaint = new android.graphics.Paint();
                }
                // Example: fraction 0.5 gives 127.5, which truncates to alpha 127.
                currentButtons.fadePaint.setAlpha((int) (255.0f * currentFraction));
                paint = currentButtons.fadePaint;
            }
            // Draw the add button (+)
            canvas.drawBitmap(currentButtons.getBitmap(true, addActive),
                    currentButtons.getCoordinate(true, true),
                    currentButtons.getCoordinate(true, false),
                    paint);
            // Draw the remove button (-)
            canvas.drawBitmap(currentButtons.getBitmap(false, removeActive),
                    currentButtons.getCoordinate(false, true),
                    currentButtons.getCoordinate(false, false),
                    paint);
        }
    }
}
