/*
 * Script popups built on the Android UI thread. The constructor saves the calling script's JEXL
 * thread context and posts a DialogBuilderTask with the texts and callbacks. Each popup overload
 * then posts a BackgroundTask and returns at once. blockingPopup instead posts a
 * BlockingDialogTask and polls until that task clears the waiting flag. isVisible reads the
 * volatile dialog field.
 */
package org.soltetec.torque.scripting.functions;

import android.app.AlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.internal.Closure;

import unnamed.ArrayUtils;
import unnamed.BackgroundTask;
import unnamed.BlockingDialogTask;
import unnamed.DialogBuilderTask;

public final class ScriptDialog {

    public final Closure closeCallback;
    public final String topText;
    public final String bottomText;
    public final JexlContext.ThreadLocal context;
    public volatile AlertDialog dialog;

    public ScriptDialog(final String message, final String popupTitle,
                        final String topText, final String bottomText,
                        final Closure topCallback, final Closure bottomCallback,
                        final Closure closeCallback) {
        this.topText = topText;
        this.bottomText = bottomText;
        this.closeCallback = closeCallback;
        // getThreadContext is per thread, so it is read here, on the script's thread, before any
        // work moves to the UI thread.
        context = JexlEngine.getThreadContext();
        ArrayUtils.runOnUiThread(new DialogBuilderTask(this, message, popupTitle, topText, topCallback, bottomText, bottomCallback));

    }

    public static int blockingPopup(final String message, final String popupTitle,
                                    final String topText, final String bottomText) {
        ScriptDialog scriptDialog = new ScriptDialog(message, popupTitle, topText, bottomText, null, null, null);
        AtomicBoolean isWaiting = new AtomicBoolean(true);
        // Starts at 0, which is returned as it is if the task never stores a result.
        AtomicInteger result = new AtomicInteger(0);
        ArrayUtils.runOnUiThread(new BlockingDialogTask(scriptDialog, result, isWaiting, 2));
        // Polls every 200 ms and blocks the calling script thread until the UI task sets isWaiting
        // to false.
        while (isWaiting.get()) {
            try {
                Thread.sleep(200);
            } catch (Throwable t) {
                // Any throwable raised during the sleep, interruption included, becomes a
                // RuntimeException that ends the wait.
                throw new RuntimeException("Interrupted!");
            }
        }
        return result.get();
    }

    public static ScriptDialog popup(final String message, final String popupTitle,
                                     final String topText, final String bottomText,
                                     final Closure topCallback, final Closure bottomCallback,
                                     final Closure closeCallback) {
        ScriptDialog scriptDialog = new ScriptDialog(message, popupTitle, topText, bottomText, topCallback, bottomCallback, closeCallback);
        ArrayUtils.runOnUiThread(new BackgroundTask(12, scriptDialog));
        return scriptDialog;
    }

    public static ScriptDialog popup(final String message, final String popupTitle,
                                     final String topText, final Closure topCallback, final Closure closeCallback) {
        // The single-button form passes null for the bottom text and the bottom callback.
        ScriptDialog scriptDialog = new ScriptDialog(message, popupTitle, topText, null, topCallback, null, closeCallback);
        ArrayUtils.runOnUiThread(new BackgroundTask(12, scriptDialog));
        return scriptDialog;
    }

    public boolean isVisible() {
        // The volatile field is read once into a local, so the null check and isShowing act on the
        // same instance.
        final AlertDialog current = dialog;
        return current != null && current.isShowing();
    }

}
