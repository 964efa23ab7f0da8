package org.soltetec.torque.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;

/**
 * A push button made for the "Running time Reset" action is labelled for it and, pressed,
 * restarts the running time.
 */
@RunWith(RobolectricTestRunner.class)
public class PushButtonTest {

    @Test
    public void theRunTimeButtonResetsTheRunningTime() {
        PushButton button = new PushButton();
        button.setPidId(-114);
        assertEquals("Reset", button.getLabel());
        assertEquals("Run Time", button.subtitleText);

        AppState.runTimeResetAt = 0L;
        long before = System.currentTimeMillis();
        button.performAction();
        assertTrue(AppState.runTimeResetAt >= before);
    }
}
