/*
 * Reacts to a view's attach and detach events, with kind choosing the behaviour. Kind 1 acts once:
 * on attach it unregisters from the target view and requests insets, and it ignores detach. Other
 * kinds do nothing on attach. On detach they remove the popup's layout listener from its tree
 * observer, then unregister from the detached view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * kind 1 applies insets when the target view attaches. On detach, kind 0 expects a CascadingMenuPopup
 * and any other kind except 1 expects a StandardMenuPopup.
 */
public final class AttachListener implements View.OnAttachStateChangeListener {
  /**
   * Set at construction and never changed, it fixes both how target is cast and which callback
   * does any work.
   */
  public final int kind;

  public final Object target;

  public AttachListener(int which, Object target) {
    this.kind = which;
    this.target = target;
  }

  private void ignoreFirst(View ignored) {
  }

  private void ignoreSecond(View ignored) {
  }

  private void ignoreThird(View ignored) {
  }

  @Override
  public final void onViewAttachedToWindow(View ignored) {
    switch (kind) {
    case 1: {
      View target = (View) this.target;
      target.removeOnAttachStateChangeListener(this);
      ViewCompat.requestApplyInsets(target);
      return;
    }
    case 0: {
      return;
    }
    default:
    }
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {
    switch (kind) {
    case 1: {
      return;
    }

    case 0: {
      CascadingMenuPopup target = (CascadingMenuPopup) this.target;
      ViewTreeObserver viewTreeObserver = target.observer;
      if (viewTreeObserver != null) {
        // A dead ViewTreeObserver can no longer be used, so the view's current observer replaces
        // it before the listener is removed.
        if (!viewTreeObserver.isAlive()) {
          target.observer = v.getViewTreeObserver();
        }
        target.observer.removeGlobalOnLayoutListener(target.layoutListener);
      }

      v.removeOnAttachStateChangeListener(this);
      return;
    }
    default:
      StandardMenuPopup target = (StandardMenuPopup) this.target;
      ViewTreeObserver viewTreeObserver = target.treeObserver;
      if (viewTreeObserver != null) {
        if (!viewTreeObserver.isAlive()) {
          target.treeObserver = v.getViewTreeObserver();
        }
        target.treeObserver.removeGlobalOnLayoutListener(target.globalLayoutListener);
      }
      v.removeOnAttachStateChangeListener(this);
    }
  }
}
