/*
 * Gives the process one lifecycle owner driven by counts of started and resumed activities.
 * LifecycleCallbacks changes the counts. The first start or resume sends ON_START or ON_RESUME,
 * and the last pause posts a delayed runnable that may send ON_PAUSE and ON_STOP. The needsResume
 * and needsStart flags record whether pause or stop was sent, so each up event follows its
 * matching down event.
 */
package unnamed;

import android.os.Handler;

public final class AppLifecycleOwner implements ComponentOwner {

   public static final AppLifecycleOwner INSTANCE = new AppLifecycleOwner();

   /**
    * Not set in the constructor; it must be assigned before any pause or resume is handled,
    * because both use it.
    */
   public Handler handler;
   public int startedCount;
   public int resumedCount;

   public boolean needsResume;
   public boolean needsStart;

   public final LifecycleRegistry lifecycleRegistry;

   public final ActionRunnable pauseRunnable;

   public final CompatHelper stopRunnable;


   public AppLifecycleOwner() {
      this.startedCount = 0;
      this.resumedCount = 0;
      this.needsResume = true;
      this.needsStart = true;
      this.lifecycleRegistry = new LifecycleRegistry(this);
      this.pauseRunnable = new ActionRunnable(0, this);
      this.stopRunnable = new CompatHelper(18, this);
   }

   /** Only the 0 to 1 step sends ON_START, and only if ON_STOP was sent before. */
   public final void dispatchStart() {
      if (++this.startedCount == 1 && this.needsStart) {
         this.lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_START);
         this.needsStart = false;
      }
   }

   public final void dispatchResume() {
      // On the first resume, ON_RESUME is sent only if ON_PAUSE was sent; otherwise the pending
      // pause runnable is cancelled, so a brief pause and resume send no events.
      int count = ++this.resumedCount;
      if (count == 1) {
         if (this.needsResume) {
            this.lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
            this.needsResume = false;
         } else {
            this.handler.removeCallbacks(this.pauseRunnable);
         }
      }
   }

   @Override
   public final LifecycleRegistry getLifecycle() {
      return this.lifecycleRegistry;
   }
}
