/*
 * Wraps a drawable that cannot be tinted on its own and passes drawing, bounds, alpha, state,
 * visibility, size and padding through to it, while keeping a tint list and tint mode of its own.
 * Every change of tint, mode or state goes through updateTint, which turns the tint's colour for
 * the current state into a PorterDuff colour filter on the wrapped drawable. The last colour and
 * mode applied are cached, so a state change that leaves the colour the same sets no new filter.
 * The wrapped drawable's callbacks come back to this wrapper, which hands them up to its own
 * callback.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable that cannot be tinted on its own: everything is passed to it, and the tint
 * is laid over it as a colour filter for the current state.
 */
public class LegacyWrappedDrawable extends Drawable implements Tintable, Drawable.Callback {
    public final Drawable drawable;
    public ColorStateList tint;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public int currentColor;
    public PorterDuff.Mode currentMode;
    public boolean colorFilterSet;

    public LegacyWrappedDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Registering as the callback routes the wrapped drawable's invalidate and schedule
        // requests through this wrapper, which passes them on in the three callback methods at the
        // end.
        drawable.setCallback(this);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public boolean isStateful() {
        // Stateful when either the tint or the drawable varies by state, so the view keeps sending
        // the states that updateTint needs.
        return (tint != null && tint.isStateful()) || drawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean changed = drawable.setState(stateSet);
        // updateTint is called first, so it runs even when the drawable already changed; a true
        // from either side tells the caller to redraw.
        return updateTint(stateSet) || changed;
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || drawable.setVisible(visible, restart);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    @Override
    public void setTint(int tintColor) {
        setTintList(ColorStateList.valueOf(tintColor));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        // The new tint is applied at once for the wrapped drawable's current state.
        updateTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        updateTint(getState());
    }

    /** Sets the filter for the tint's colour in this state; true when it changed. */
    public final boolean updateTint(int[] state) {
        if (tint == null || tintMode == null) {
            // The cached flag is reset, so a tint set later is always applied, even if its colour
            // and mode match the old cache.
            colorFilterSet = false;
            drawable.clearColorFilter();
            return false;
        }
        // For example, a list giving red when pressed and grey by default yields red for a state
        // holding pressed, and grey for any other state.
        int color = tint.getColorForState(state, tint.getDefaultColor());
        // Skips building a new filter when the same colour and mode are already applied.
        if (colorFilterSet && color == currentColor && tintMode == currentMode) {
            return false;
        }
        drawable.setColorFilter(new PorterDuffColorFilter(color, tintMode));
        currentColor = color;
        currentMode = tintMode;
        colorFilterSet = true;
        return true;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
