package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A view's tooltip before API 26: a long press, or a hover that rests on the view, shows the
 * text in a small popup below it for a few seconds. sCurrent is the tooltip waiting on a hover,
 * sPending the one shown; there is at most one of each.
 */
public final class TooltipHelper implements View.OnLongClickListener, View.OnHoverListener,
        View.OnAttachStateChangeListener {
    public static final long SHOW_MILLIS = 2500L;
    public static TooltipHelper sCurrent;
    public static TooltipHelper sPending;
    public final View anchor;
    public final CharSequence text;
    public PopupWindow popup;
    public final Runnable showRunnable = this::show;
    public final Runnable hideRunnable = this::hide;

    public TooltipHelper(View anchor, CharSequence text) {
        this.anchor = anchor;
        this.text = text;
        anchor.setOnLongClickListener(this);
        anchor.setOnHoverListener(this);
    }

    /** Makes helper the tooltip waiting on a hover, cancelling the one that waited before. */
    public static void clearCurrent(TooltipHelper helper) {
        if (sCurrent != null) {
            sCurrent.anchor.removeCallbacks(sCurrent.showRunnable);
        }
        sCurrent = helper;
        if (helper != null) {
            helper.anchor.postDelayed(helper.showRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        show();
        return true;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE && popup == null && anchor.isEnabled()) {
            if (sCurrent != this) {
                clearCurrent(this);
            }
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            hide();
        }
        return false;
    }

    public final void show() {
        if (!anchor.isAttachedToWindow()) {
            return;
        }
        clearCurrent(null);
        if (sPending != null) {
            sPending.hide();
        }
        sPending = this;
        TextView view = new TextView(anchor.getContext());
        view.setText(text);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAsDropDown(anchor);
        anchor.addOnAttachStateChangeListener(this);
        anchor.removeCallbacks(hideRunnable);
        anchor.postDelayed(hideRunnable, SHOW_MILLIS);
    }

    public final void hide() {
        if (sPending == this) {
            sPending = null;
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
            anchor.removeOnAttachStateChangeListener(this);
        }
        if (sCurrent == this) {
            clearCurrent(null);
        }
        anchor.removeCallbacks(hideRunnable);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        hide();
    }
}
