/*
 * Full-screen frame layout that stacks an optional content view under a LoadingOverlayView and
 * forwards taps on the loading view to a stored Runnable. The message, bitmap and rotation setters
 * pass straight to the loading view when it exists. setView and show/hide requests are posted to
 * the handler as TaskRunnable and ViewTask jobs. After construction, the hidden flag changes only
 * in those ViewTask jobs.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.view.ViewGroup;

public final class LoadingOverlay extends FrameLayout implements View.OnClickListener {
    public final Handler handler;
    public Runnable tapListener;
    public View contentView;
    public LoadingOverlayView loadingView;
    public boolean hidden;
    public boolean rotating;

    public LoadingOverlay(Activity context) {
        super(context);
        this.hidden = false;
        this.rotating = false;
        this.loadingView = new LoadingOverlayView(context);
        // The no-argument Handler binds to the Looper of the thread that builds this overlay, so
        // posted jobs run on that thread.
        this.handler = new Handler();
        rebuildLayout();
    }

    public boolean getShowing() {
        return !this.hidden;
    }

    @Override
    public final void onClick(View v) {
        Runnable runnable = this.tapListener;
        if (runnable != null) {
            runnable.run();
        }
    }

    public void setMessage(String message) {
        LoadingOverlayView overlayView = this.loadingView;
        if (overlayView != null) {
            overlayView.setMessage(message);
        }
    }

    public void setOnTapped(Runnable runnable) {
        this.tapListener = runnable;
    }

    public void setRotate(boolean rotate) {
        if (this.rotating == rotate) {
            return;
        }
        this.rotating = rotate;
        LoadingOverlayView overlayView = this.loadingView;
        if (overlayView != null) {
            overlayView.setRotate(rotate);
        }
    }

    public void setView(View view) {
        this.handler.post(new TaskRunnable(this, view, 10));
    }

    public final void rebuildLayout() {
        removeAllViews();
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content view goes in at index 0 and the loading view at 1 after it, so the loading
        // view is drawn on top.
        int i = 0;
        if (this.contentView != null) {
            addView(this.contentView, 0);
            i = 1;
        }
        if (this.loadingView != null) {
            addView(this.loadingView, i);
            this.loadingView.setOnClickListener(this);
        }
        postInvalidate();
    }

    /**
     * True hides the loading view and cancels its timer, and false shows it and calls
     * updateRotationTimer. Both happen later, through ViewTask kind 0.
     */
    public final void setVisibilityAsync(boolean gone) {
        this.handler.post(new ViewTask(this, gone, 0));
    }

    public final void setMessageAndBitmap(String message, int resId) {
        if (this.loadingView != null) {
            this.loadingView.setMessage(message);
            this.loadingView.setBitmap(resId);
        }
    }
}
