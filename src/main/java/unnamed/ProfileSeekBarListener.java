/*
 * Marks the profile as changed whenever the seek bar moves and shows its value as a percentage;
 * for example, progress 40 shows "40%".
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import org.soltetec.torque.profiles.ProfileActivity;
import org.soltetec.torquf.R;

public final class ProfileSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ProfileActivity activity;

    public ProfileSeekBarListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any movement sets the flag, whether it came from the user or from code.
        this.activity.changed = true;
        ((TextView) this.activity.findViewById(R.id.seekvalue)).setText(Integer.toString(progress) + "%");
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
