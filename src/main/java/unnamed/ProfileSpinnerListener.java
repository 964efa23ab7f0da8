/*
 * Handles selections in two spinners of the profile screen, chosen by kind. Kind 0 fills the
 * custom init field from a preset list, and any other kind is the protocol spinner, which shows a
 * notice for some protocols. Both kinds mark the profile as changed on every selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import org.soltetec.torque.profiles.ProfileActivity;

public final class ProfileSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final ProfileActivity activity;

    public ProfileSpinnerListener(ProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        Object target = this.activity;
        switch (this.kind) {
            case 0: {
                ProfileActivity profileActivity = (ProfileActivity) target;
                profileActivity.changed = true;
                // Position 0 leaves the field's text as it is; any other position copies that
                // preset's value into the field.
                if (position != 0) {
                    profileActivity.customInitEdit.setText(profileActivity.initPresets[position].value);
                }
                break;
            }
            default: {
                ProfileActivity profileActivity = (ProfileActivity) target;
                profileActivity.changed = true;
                // A position of -1 is treated as the first entry.
                if (position == -1) {
                    position = 0;
                }

                // Positions 14 to 19 each post a titled notice about a beta or unimplemented
                // protocol; any other position only marks the profile as changed.
                if (position == 17) {
                    profileActivity.postStatus(Translator.translate("Fiat/Alfa Protocol"), Translator.translate("This protocol has not yet been implemented"));
                } else if (position == 15) {
                    profileActivity.postStatus(Translator.translate("Harley Davidson Protocol"), Translator.translate("Please note that this protocol is currently in beta and only retrieves information from a few sensors.\nIf you could send debugs, I can use them to add more sensor support!"));
                } else if (position == 18) {
                    profileActivity.postStatus(Translator.translate("Nissan Consult Protocol"), Translator.translate("This protocol is in beta test and requires the ConsultBT adapter from Track Electronics - http://www.trackelectronics.com.au/"));
                } else if (position == 14) {
                    profileActivity.postStatus(Translator.translate("Subaru SSM Protocol"), Translator.translate("(This protocol is in Beta)\n\nThis protocol requires an SSM capable OBD2 adapter - currently this is the OBDKey, which needs to be pre-configured to start in SSM mode.\n\nOBDKey can supply a program to change your adapter to operate in SSM mode.\n\nPeople can help complete this by sending debugs (as I'm not lucky enough to own a subaru)"));
                } else if (position == 16) {
                    profileActivity.postStatus(Translator.translate("VW Protocol"), Translator.translate("Please note that the VW/Audi native protocol requires a special adapter - WBH-BT4 from http://www.obd2-shop.eu/wbhbt4-p-213.html\n\nThe protocol is currently 'beta' and is a work in progress.\n\n This protocol needs definition files for your paticular ECU creating, an example file can be found in the '.torque/vw-identities' folder on the SD card after connecting for the first time"));
                } else if (position != 10 && position == 19) {
                    profileActivity.postStatus(Translator.translate("CANBUS Monitor Mode"), Translator.translate("Canbus montior mode needs a DBC file importing in the PID settnigs"));
                }
            }
        }

    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // There are no cases, so clearing the selection does nothing for any kind.
        switch (this.kind) {

        }

    }
}
