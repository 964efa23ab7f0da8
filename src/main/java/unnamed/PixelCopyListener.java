package unnamed;

import android.view.PixelCopy;

/**
 * Runs the screenshot's save task once PixelCopy has filled the bitmap; a failed copy saves
 * nothing.
 */
public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {

    public final Runnable saveTask;

    public PixelCopyListener(Runnable saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void onPixelCopyFinished(int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            saveTask.run();
        }
    }
}
