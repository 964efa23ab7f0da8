/*
 * Validates one numeric field of the profile screen after each edit, then either shows a
 * translated error on that field or clears it. The mode picks the field and its range rules:
 * displacement, mpg trim, boost adjustment, fuel cost, drag, max rpm, speed trim, or weight for
 * any other mode. Only afterTextChanged does work; the before and on hooks dispatch to empty
 * per-mode methods. Each check reads the field's own current text rather than the Editable passed
 * in, trims it and parses it with Double.parseDouble.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import org.soltetec.torque.profiles.ProfileActivity;

public final class FieldValidationWatcher implements TextWatcher {
    /**
     * Selects the field that is checked. Values 0 to 6 each map to one field, and any other value
     * falls through to the weight check.
     */
    public final int mode;
    public final ProfileActivity activity;

    public FieldValidationWatcher(ProfileActivity profileActivity, int i) {
        this.mode = i;
        this.activity = profileActivity;
    }

    private final void beforeTextChangedMode0(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, final int i, final int i2, final int i3) {
        // Dispatch only. Every onTextChanged handler is empty, so nothing happens until
        // afterTextChanged runs.
        switch (this.mode) {
            case 0:
                onTextChangedMode0(i, i2, i3, charSequence);
                return;
            case 1:
                onTextChangedMode1(i, i2, i3, charSequence);
                return;
            case 2:
                onTextChangedMode2(i, i2, i3, charSequence);
                return;
            case 3:
                onTextChangedMode3(i, i2, i3, charSequence);
                return;
            case 4:
                onTextChangedMode4(i, i2, i3, charSequence);
                return;
            case 5:
                onTextChangedMode5(i, i2, i3, charSequence);
                return;
            case 6:
                onTextChangedMode6(i, i2, i3, charSequence);
                return;
            default:
                onTextChangedMode7(i, i2, i3, charSequence);
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, final int i, final int i2, final int i3) {
        // Mirrors the onTextChanged dispatch. The mode 0 handler is declared above and the others
        // below, and all of them are empty.
        switch (this.mode) {
            case 0:
                beforeTextChangedMode0(i, i2, i3, charSequence);
                return;
            case 1:
                beforeTextChangedMode1(i, i2, i3, charSequence);
                return;
            case 2:
                beforeTextChangedMode2(i, i2, i3, charSequence);
                return;
            case 3:
                beforeTextChangedMode3(i, i2, i3, charSequence);
                return;
            case 4:
                beforeTextChangedMode4(i, i2, i3, charSequence);
                return;
            case 5:
                beforeTextChangedMode5(i, i2, i3, charSequence);
                return;
            case 6:
                beforeTextChangedMode6(i, i2, i3, charSequence);
                return;
            default:
                beforeTextChangedMode7(i, i2, i3, charSequence);
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Holds the error to show, or null when the value passes. Each case sets it on every path
        // before the shared setError step.
        String str;
        switch (this.mode) {
            case 0:
                ProfileActivity profileActivity = this.activity;
                // Whitespace-only input trims to an empty string and gets the "needs to be set"
                // message.
                String trim = profileActivity.displacementEdit.getText().toString().trim();
                if (trim.length() == 0) {
                    str = Translator.translate("Engine displacement needs to be set");
                } else {
                    // Any text Double.parseDouble rejects, such as "5,5" or "1.2.3", is caught and
                    // reported as non-numeric. Text it accepts, such as "1e1", is compared as a
                    // number.
                    try {
                        double parseDouble = Double.parseDouble(trim);
                        // Displacement is treated as litres. For example, "1600" gets the
                        // litres-not-cc hint, "0" gets the electric-only hint and "1.6" clears the
                        // error.
                        if (parseDouble > 55.0d) {
                            str = Translator.translate("Value should be entered in litres, not cc  - eg: '5.5'");
                        } else if (parseDouble == 0.0d) {
                            str = Translator.translate("Engine size should be greater than 0, unless electric only");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                // setError(null) removes a message left by an earlier bad value, so correcting the
                // text clears the warning.
                if (str != null) {
                    profileActivity.displacementEdit.setError(str);
                } else {
                    profileActivity.displacementEdit.setError(null);
                }
                return;
            case 1:
                ProfileActivity profileActivity2 = this.activity;
                String trim2 = profileActivity2.mpgTrimEdit.getText().toString().trim();
                // For mpg trim, empty and zero share the same default-to-1 message. Only values
                // above 20 are rejected, so "20" passes and "20.5" fails.
                if (trim2.length() == 0) {
                    str = Translator.translate("Trim should be default to '1' if not used");
                } else {
                    try {
                        double parseDouble2 = Double.parseDouble(trim2);
                        if (parseDouble2 == 0.0d) {
                            str = Translator.translate("Trim should be default to '1' if not used");
                        } else if (parseDouble2 > 20.0d) {
                            str = Translator.translate("Trim should be less than 20 as it is a multiplier for mpg (ie: adjustedMPG = mpg * trim)");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th2) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                if (str != null) {
                    profileActivity2.mpgTrimEdit.setError(str);
                } else {
                    profileActivity2.mpgTrimEdit.setError(null);
                }
                return;
            case 2:
                ProfileActivity profileActivity3 = this.activity;
                String trim3 = profileActivity3.boostAdjustEdit.getText().toString().trim();
                // Boost adjustment has only an upper bound: "0" and "100" pass and "100.1" fails.
                if (trim3.length() == 0) {
                    str = Translator.translate("Adjustment should always be set to '0' if not used (most cases unless a non-standard engine design is used)");
                } else {
                    try {
                        if (Double.parseDouble(trim3) > 100.0d) {
                            str = Translator.translate("Adjustment should be less than 100");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th3) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                if (str != null) {
                    profileActivity3.boostAdjustEdit.setError(str);
                } else {
                    profileActivity3.boostAdjustEdit.setError(null);
                }
                return;
            case 3:
                ProfileActivity profileActivity4 = this.activity;
                String trim4 = profileActivity4.fuelCostEdit.getText().toString().trim();
                // Fuel cost rejects only empty text or exactly zero. Any other number, however
                // large, passes.
                if (trim4.length() == 0) {
                    str = Translator.translate("Fuel cost should be set to 1 if not used");
                } else {
                    try {
                        if (Double.parseDouble(trim4) == 0.0d) {
                            str = Translator.translate("Fuel cost should be set to 1 if not used");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th4) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                if (str != null) {
                    profileActivity4.fuelCostEdit.setError(str);
                } else {
                    profileActivity4.fuelCostEdit.setError(null);
                }
                return;
            case 4:
                ProfileActivity profileActivity5 = this.activity;
                String trim5 = profileActivity5.dragEdit.getText().toString().trim();
                // Drag accepts 0 inclusive up to 4 exclusive. For example, "0" and "3.99" pass,
                // while "4" and "-0.1" fail.
                if (trim5.length() == 0) {
                    str = Translator.translate("Value should be set - eg: '0.35'");
                } else {
                    try {
                        double parseDouble3 = Double.parseDouble(trim5);
                        if (parseDouble3 < 0.0d) {
                            str = Translator.translate("Value should not be negative");
                        } else if (parseDouble3 >= 4.0d) {
                            str = Translator.translate("Value should be less than 4, ideally between 0.2 and 1.3");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th5) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                if (str != null) {
                    profileActivity5.dragEdit.setError(str);
                } else {
                    profileActivity5.dragEdit.setError(null);
                }
                return;
            case 5:
                ProfileActivity profileActivity6 = this.activity;
                String trim6 = profileActivity6.maxRpmEdit.getText().toString().trim();
                // Max rpm accepts 500 to 50000 inclusive. For example, "499" is too small, "7000"
                // passes and "50001" is too large.
                if (trim6.length() == 0) {
                    str = Translator.translate("Value should be set - eg: '7000'");
                } else {
                    try {
                        double parseDouble4 = Double.parseDouble(trim6);
                        if (parseDouble4 < 500.0d) {
                            str = Translator.translate("Value should be at least 500 rpm");
                        } else if (parseDouble4 > 50000.0d) {
                            str = Translator.translate("Too large! Should be ideally set to your engine redline - eg: '7000'");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th6) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                if (str != null) {
                    profileActivity6.maxRpmEdit.setError(str);
                } else {
                    profileActivity6.maxRpmEdit.setError(null);
                }
                return;
            case 6:
                ProfileActivity profileActivity7 = this.activity;
                String trim7 = profileActivity7.obdTrimEdit.getText().toString().trim();
                // Speed trim uses the same rules as the mode 1 mpg trim, with a speed-specific
                // message for values over 20.
                if (trim7.length() == 0) {
                    str = Translator.translate("Trim should be default to '1' if not used");
                } else {
                    try {
                        double parseDouble5 = Double.parseDouble(trim7);
                        if (parseDouble5 == 0.0d) {
                            str = Translator.translate("Trim should be default to '1' if not used");
                        } else if (parseDouble5 > 20.0d) {
                            str = Translator.translate("Trim should be less than 20 as it is a multiplier for speed (ie: adjustedSpeed = speed * trim)");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th7) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                if (str != null) {
                    profileActivity7.obdTrimEdit.setError(str);
                } else {
                    profileActivity7.obdTrimEdit.setError(null);
                }
                return;
            default:
                ProfileActivity profileActivity9 = this.activity;
                String trim9 = profileActivity9.weightEdit.getText().toString().trim();
                // Weight in kg accepts 10 up to but not including 80000. For example, "9.5" and
                // "80000" fail, while "1850" passes.
                if (trim9.length() == 0) {
                    str = Translator.translate("Value should be set - eg: '1850'");
                } else {
                    try {
                        double parseDouble7 = Double.parseDouble(trim9);
                        if (parseDouble7 < 10.0d) {
                            str = Translator.translate("Value should be at least 10kg");
                        } else if (parseDouble7 >= 80000.0d) {
                            str = Translator.translate("Adjustment should be less than '80000' (80 tonnes)");
                        } else {
                            str = null;
                        }
                    } catch (Throwable th9) {
                        str = Translator.translate("This needs to be numeric values only");
                    }
                }
                if (str != null) {
                    profileActivity9.weightEdit.setError(str);
                } else {
                    profileActivity9.weightEdit.setError(null);
                }
                return;
        }
    }

    private final void beforeTextChangedMode1(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTextChangedMode2(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTextChangedMode3(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTextChangedMode4(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTextChangedMode5(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTextChangedMode6(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeTextChangedMode7(int i, int i2, int i3, CharSequence charSequence) {
    }

    /**
     * All eight onTextChanged handlers are empty, as are the beforeTextChanged ones, so validation
     * happens only once the edit has been applied.
     */
    private final void onTextChangedMode0(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextChangedMode1(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextChangedMode2(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextChangedMode3(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextChangedMode4(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextChangedMode5(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextChangedMode6(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onTextChangedMode7(int i, int i2, int i3, CharSequence charSequence) {
    }
}
