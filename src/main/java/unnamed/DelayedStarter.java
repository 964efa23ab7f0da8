/*
 * Mode 0 runs on HintAnimator's worker thread. It sleeps until 3500 ms after the owner's start
 * time and then, unless the owner is stopped, posts a mode 1 instance to the view, so the fade
 * animator starts on the view's thread.
 */
package unnamed;

public final class DelayedStarter implements Runnable {
	public final unnamed.HintAnimator owner;
	public final int mode;

	public DelayedStarter(unnamed.HintAnimator owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run() {
		int i = this.mode;
		switch (i) {
			case 0:
				// Wait until 3500 ms after the start time, then start the fade on the view's thread
				while (true) {
					HintAnimator local = this.owner;
					// startTime is read again on each loop, so a restart during the sleep extends
					// the wait.
					long remaining = local.startTime + 3500 - System.currentTimeMillis();
					if (remaining <= 0L) {
						if (!local.stopped) {
							local.animator.setStartDelay(0L);
							DelayedStarter delayedStarter = new DelayedStarter(local, 1);
							local.view.post(delayedStarter);
						}
						return;
					}
					try {
						Thread.sleep(remaining, 0);
					} catch (InterruptedException ignored) {
					}
				}
			default:
				this.owner.animator.start();
				return;
		}
	}
}
