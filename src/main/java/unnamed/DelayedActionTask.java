/*
 * Runs one of two delayed actions on the timer's thread, chosen by mode: mode 0 polls a
 * PairActivity and closes it, and any other mode plays a sound from a SoundPool.
 */
package unnamed;

import android.media.SoundPool;

import java.util.TimerTask;

import org.soltetec.torque.connectivity.PairActivity;

public final class DelayedActionTask extends TimerTask
{
    public final Object target;
    public final int arg;
    public final int mode;

    public DelayedActionTask(Object o, int i, int mode)
    {
        this.mode = mode;
        target = o;
        arg = i;
    }

    public final void run()
    {
        switch(mode) {
            case 0:
                PairActivity pairactivity = (PairActivity)target;
                try
                {
                    // Any state other than ClientThread.STATE_NONE finishes the activity and stops
                    // further runs; a failure here still cancels the task.
                    if(arg != ClientThread.STATE_NONE)
                    {
                        pairactivity.finish();
                        cancel();
                    }
                }
                catch(Throwable throwable1)
                {
                    try
                    {
                        cancel();
                    }
                    catch(Throwable throwable2) { }
                }
                // Post-decrement: the test sees the old value, so with secondsLeft at 0 the task
                // cancels and leaves it at -1.
                if(pairactivity.secondsLeft-- < 1)
                    cancel();
                break;
            default:
                try
                {
                    SoundPool soundpool = (SoundPool) target;
                    // arg is the sound id, played at half volume on both channels, priority 2, no
                    // loop, normal rate; failures are logged.
                    soundpool.play(arg, 0.5F, 0.5F, 2, 0, 1.0F);
                }
                catch(Throwable throwable)
                {
                    ErrorReporter.logThrowable(throwable);
                }
        }
    }
}
