/*
 * Feeds activity lifecycle callbacks into the shared AppLifecycleOwner counters. Start and resume
 * are counted through per-activity callbacks added before each activity is created. Pause and stop
 * are counted here: the last pause posts a delayed check, and the last stop sends ON_STOP if pause
 * was already sent.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class LifecycleCallbacks extends ActivityLifecycleAdapter {

   final AppLifecycleOwner owner;

   /** The token of the activity being recreated, set by TaskRunnable kind 1. */
   public Object target;

   public LifecycleCallbacks(AppLifecycleOwner appLifecycleOwner) {
      super();
      this.owner = appLifecycleOwner;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // Below API level Q the report fragment found by this tag gets the owner's stop runnable as
      // its listener.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
         int flag = LifecycleReportFragment.flag;
         LifecycleReportFragment reportFragment =
               (LifecycleReportFragment) activity.getFragmentManager()
                     .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag");
         reportFragment.listener = this.owner.stopRunnable;
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {
      AppLifecycleOwner owner = this.owner;
      // Pause is not sent right away; the owner's runnable checks the count again after 700 ms.
      if (--owner.resumedCount == 0) {
         owner.handler.postDelayed(owner.pauseRunnable, 700L);
      }
   }

   @Override
   public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
      // Registered on each activity before it is created, so the post-resume and post-start
      // callbacks count that activity.
      activity.registerActivityLifecycleCallbacks(
            new ActivityLifecycleAdapter() {
               @Override
               public void onActivityPostResumed(Activity resumedActivity) {
                  owner.dispatchResume();
               }

               @Override
               public void onActivityPostStarted(Activity startedActivity) {
                  AppLifecycleOwner owner = LifecycleCallbacks.this.owner;
                  // Matches AppLifecycleOwner.dispatchStart: only the step from 0 to 1 can send
                  // ON_START.
                  owner.startedCount++;
                  if (owner.startedCount == 1 && owner.needsStart) {
                     owner.lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_START);
                     owner.needsStart = false;
                  }
               }
            }
      );
   }

   @Override
   public void onActivityStopped(Activity activity) {
      AppLifecycleOwner owner = this.owner;
      owner.startedCount--;
      // ON_STOP needs both no started activities and a pause already sent; needsStart then lets
      // the next first start send ON_START.
      if (owner.startedCount == 0 && owner.needsResume) {
         owner.lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
         owner.needsStart = true;
      }
   }

}
