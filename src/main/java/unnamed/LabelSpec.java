/*
 * Immutable holder for one label's id, type, text, unit, format string and its numeric bounds and
 * step; the constructor sets each final field once, and the boxed Float fields allow a bound or
 * step to be null.
 */
package unnamed;

public final class LabelSpec {
    public final int labelId;
    public final int labelType;
    public final String labelText;
    public final String labelUnit;
    public final Float labelMin;
    public final Float labelMax;
    public final Float labelStep;
    public final String labelFormat;

    public LabelSpec(int labelId, int labelType, String labelText, String labelUnit, Float labelMin, Float labelMax, Float labelStep, String labelFormat) {
        this.labelId = labelId;
        this.labelType = labelType;
        this.labelText = labelText;
        this.labelUnit = labelUnit;
        this.labelMin = labelMin;
        this.labelMax = labelMax;
        this.labelStep = labelStep;
        this.labelFormat = labelFormat;
    }
}
