package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches in the hit rectangle to the delegate view and keeps the gesture there until it
 * strays beyond the touch slop.
 */
public final class ExpandedTouchDelegate extends TouchDelegate {
    public final Rect bounds;

    public final Rect delegateBounds;
    public final View delegateView;
    public final Rect slopBounds;
    public boolean touchInside;
    public final int touchSlop;

    /**
     * Constructor
     *
     * @param rect  The bounds in parent's coordinate system that the delegate view will
     *              receive the touch event.
     * @param rect2 The bounds of the delegate view, used to translate forwarded touch events.
     * @param view  is the child view that will receive forwarded touch events.
     */
    public ExpandedTouchDelegate(Rect rect, Rect rect2, View view) {
        super(rect, view);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.bounds = new Rect();
        this.slopBounds = new Rect();
        this.delegateBounds = new Rect();
        this.bounds.set(rect);
        this.slopBounds.set(rect);
        // A negative inset grows the rectangle by touchSlop on every side, e.g. slop 8 turns a
        // width of 100 into 116.
        this.slopBounds.inset(-this.touchSlop, -this.touchSlop);
        this.delegateBounds.set(rect2);
        this.delegateView = view;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        boolean sendToDelegate;
        // False once the touch has left the slop area
        boolean hit = true;
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down inside bounds starts a forwarded gesture; touchInside carries it to
                // the later events.
                if (this.bounds.contains(x, y)) {
                    this.touchInside = true;
                    sendToDelegate = true;
                    break;
                }
                this.touchInside = false;
                sendToDelegate = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                sendToDelegate = this.touchInside;
                // Past the slop area the event is still forwarded, but with translated coordinates
                // that put it outside the delegate.
                if (sendToDelegate && !this.slopBounds.contains(x, y)) {
                    hit = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = this.touchInside;
                // Cancel is still forwarded, and then the gesture ends.
                this.touchInside = false;
                break;
            default:
                sendToDelegate = false;
                break;
        }
        if (!sendToDelegate) {
            return false;
        }
        View view = this.delegateView;
        Rect rect = this.delegateBounds;
        if (hit && !rect.contains(x, y)) {
            // Still a hit but outside the delegate: deliver it to the delegate's centre
            float width = (float) (view.getWidth() / 2);
            float height = (float) (view.getHeight() / 2);
            motionEvent.setLocation(width, height);
            return view.dispatchTouchEvent(motionEvent);
        }
        // Converts parent coordinates into the delegate's own, e.g. x 130 with rect.left 100
        // becomes 30.
        float left = (float) (x - rect.left);
        float top = (float) (y - rect.top);
        motionEvent.setLocation(left, top);
        return view.dispatchTouchEvent(motionEvent);
    }
}
