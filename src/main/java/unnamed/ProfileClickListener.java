/*
 * Handles clicks on several controls of the vehicle profile screen with one listener, choosing the
 * action by the kind code. The actions open help pages, start a background task, confirm a profile
 * deletion, toggle the advanced settings section, or open an image picker. Any kind other than 0
 * to 4 opens the image picker.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.soltetec.torque.profiles.ProfileActivity;

public final class ProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.activity;
        switch (this.kind) {
            case 0: {
                ProfileActivity profileActivity = (ProfileActivity) target;
                profileActivity.openHelpPage("Boost_Adjustment");
                break;
            }
            case 1: {
                ProfileActivity profileActivity = (ProfileActivity) target;
                profileActivity.openHelpPage("Custom_Init");
                break;
            }
            case 2:
                (new BackgroundTask3(1, this)).start();
                break;
            case 3: {
                ProfileActivity profileActivity = (ProfileActivity) target;
                // With no profile loaded there is nothing to delete, so no dialog appears.
                if (profileActivity.profile != null) {
                    AlertDialog dialog = (new AlertDialog.Builder(profileActivity)).create();
                    dialog.setTitle(Translator.translate("Delete vehicle profile"));
                    dialog.setMessage(Translator.translate("Are you sure you want delete this profile?"));
                    // Yes goes to a listener of kind 7 that holds this click listener; No goes to
                    // a handler of kind 10 that gets only the dialog.
                    dialog.setButton(Translator.translate("Yes"), new DialogClickListener(this, dialog, 7));
                    dialog.setButton2(Translator.translate("No"), new DialogClickHandler(dialog, 10));
                    dialog.show();
                }
                break;
            }
            case 4: {
                ProfileActivity profileActivity = (ProfileActivity) target;
                // The initialised flag is used as the toggle state: the first click hides the
                // section, labels the button "Show" and sets the flag to true, and the next click
                // shows it again and clears the flag.
                if (!profileActivity.initialised) {
                    profileActivity.setAdvancedVisibility(View.GONE);
                    profileActivity.showAdvancedButton.setText(Translator.translate("Show advanced settings"));
                } else {
                    profileActivity.setAdvancedVisibility(View.VISIBLE);
                    profileActivity.showAdvancedButton.setText(Translator.translate("Hide advanced settings"));
                }

                profileActivity.initialised = !profileActivity.initialised;
                break;
            }

            default: {

                Activity pickerActivity = (Activity) target;

                try {
                    Intent intent = new Intent("android.intent.action.PICK");
                    intent.setType("image/*");
                    // The chooser lists every app that can pick an image, and the result comes
                    // back to the activity with this request code.
                    pickerActivity.startActivityForResult(Intent.createChooser(intent, Translator.translate("Choose image from")), 553337);
                } catch (Throwable e) {
                    // If no app can be started, a long toast is shown in place of the picker.
                    Toast.makeText(pickerActivity, Translator.translate("Unable to start image gallery app - is there one installed?"), Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
