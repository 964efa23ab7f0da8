package unnamed;

import android.view.View;

/**
 * Hears a view animation start, end and get cancelled.
 */
public interface AnimationListener {

    void onAnimationStart(View view);

    void onAnimationEnd();

    void onAnimationCancel();
}
