/*
 * Handles cancel of a blocking dialog by dismissing it and reporting through shared atomics:
 * result 0 marks a cancel, unlike the 1 or 2 that DialogButtonListener stores for button presses.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class BlockingDialogCancelListener implements DialogInterface.OnCancelListener {

    public final AtomicInteger result;
    public final AtomicBoolean running;

    public BlockingDialogCancelListener(AtomicInteger atomicInteger, AtomicBoolean atomicBoolean) {
        this.result = atomicInteger;
        this.running = atomicBoolean;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogUtils.dismissDialog(dialogInterface);
        this.result.set(0);
        // running is cleared after result is set, so a thread that sees it false also sees the
        // result.
        this.running.set(false);
    }
}
