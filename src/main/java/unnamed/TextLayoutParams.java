/*
 * Holds the four settings that shape a text layout, taken either as separate values or from a
 * PrecomputedText.Params. The paint is kept by reference, and equals, hashCode and toString read
 * its properties at call time, choosing which ones by the running platform level. Changing the
 * paint after construction therefore changes how an instance compares and hashes.
 */
package unnamed;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Text layout parameters, compared and hashed by value.
 */
public final class TextLayoutParams {
    /**
     * Not copied, so this object shares the caller's paint and sees any later change to it.
     */
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic heuristic, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P) {
            PrecomputedText.Params params = new PrecomputedText.Params.Builder(paint)
                    .setBreakStrategy(breakStrategy)
                    .setHyphenationFrequency(hyphenationFrequency)
                    .setTextDirection(heuristic)
                    .build();
        }
        this.paint = paint;
        this.textDirection = heuristic;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * PrecomputedText.Params exists only from API 28, so callers need that level; this copies the
     * four values out of the given params.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }


    /**
     * Compares only what the running platform level can read. Break strategy and hyphenation count
     * from 23, letter spacing, elegant text height and font features from 21, and text direction from 18. The locale
     * list counts from 24, or a single locale from 17. Size, scale, skew, flags and typeface are
     * always compared, and two null typefaces count as equal.
     */
    @Override
    public final boolean equals(Object other) {
        boolean areEqual;
        if (other == this)
            return true;
        if (!(other instanceof TextLayoutParams))
            return false;
        TextLayoutParams otherParams = (TextLayoutParams) other;
        int SdkLevel = Build.VERSION.SDK_INT;
        // Below 23 the two layout ints are skipped, so objects that differ only in them are equal
        // there.
        if (SdkLevel >= Build.VERSION_CODES.M && ((breakStrategy != otherParams.breakStrategy) || (hyphenationFrequency != otherParams.hyphenationFrequency))) {
            areEqual = false;
        } else {
            // Floats are compared with ==, so a NaN size or spacing never matches, not even
            // itself.
            areEqual = paint.getTextSize() == otherParams.paint.getTextSize() && paint.getTextScaleX() == otherParams.paint.getTextScaleX() && paint.getTextSkewX() == otherParams.paint.getTextSkewX() && (
                    (SdkLevel >= Build.VERSION_CODES.LOLLIPOP) ? ((paint.getLetterSpacing() == otherParams.paint.getLetterSpacing()) && (paint.isElegantTextHeight() == otherParams.paint.isElegantTextHeight()) &&
                            TextUtils.equals(paint.getFontFeatureSettings(), otherParams.paint.getFontFeatureSettings())) : true) && paint
                    .getFlags() == otherParams.paint.getFlags()
                    && ((SdkLevel >= Build.VERSION_CODES.N) ? (paint.getTextLocales().equals(otherParams.paint.getTextLocales())) :
                    ((SdkLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? paint.getTextLocale().equals(otherParams.paint.getTextLocale()) : true))
                    && (paint.getTypeface() == null ? otherParams.paint.getTypeface() == null
                    : paint.getTypeface().equals(otherParams.paint.getTypeface()));
        }
        // Direction heuristics are compared by reference, not with equals.
        if (areEqual)
            return (SdkLevel < Build.VERSION_CODES.JELLY_BEAN_MR2 || textDirection == otherParams.textDirection);
        return false;
    }

    @Override
    public final int hashCode() {
        // Each branch hashes only properties that the running level can read from the paint.
        int SdkLevel = Build.VERSION.SDK_INT;
        if (SdkLevel >= Build.VERSION_CODES.N)
            return java.util.Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint
                    .getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(), paint
                    .getTextLocales(), paint.getTypeface(), paint.isElegantTextHeight(), textDirection, breakStrategy, hyphenationFrequency);
        // For 21 to 23 the single locale is hashed, and the two layout ints count as 0 below 23,
        // where equals ignores them as well.
        if (SdkLevel >= Build.VERSION_CODES.LOLLIPOP)
            return java.util.Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint
                    .getTextSkewX(), paint.getLetterSpacing(), paint.getFlags(), paint
                    .getTextLocale(), paint.getTypeface(), paint.isElegantTextHeight(), textDirection, SdkLevel >= Build.VERSION_CODES.M ? breakStrategy : 0, SdkLevel >= Build.VERSION_CODES.M ? hyphenationFrequency : 0);
        // For 18 to 20, letter spacing and elegant height are left out because the paint methods
        // for them start at 21.
        if (SdkLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return java.util.Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint
                    .getTextSkewX(), paint.getFlags(), paint.getTextLocale(), paint.getTypeface(), textDirection, breakStrategy, hyphenationFrequency);
        // At level 17 the same fields are hashed as for 18 to 20.
        if (SdkLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return java.util.Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint
                    .getTextSkewX(), paint.getFlags(), paint.getTextLocale(), paint.getTypeface(), textDirection, breakStrategy, hyphenationFrequency);
        // Below 17 no locale is read.
        return java.util.Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint
                .getTextSkewX(), paint.getFlags(), paint.getTypeface(), textDirection, breakStrategy, hyphenationFrequency);
    }

    @Override
    public final String toString() {
        // Builds a brace-wrapped list such as {textSize=14.0, textScaleX=1.0, ...}, adding gated
        // properties only where the level can read them; font variation settings appear from 26,
        // though equals and hashCode never use them.
        StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=" + paint.getTextSize());
        sb.append(", textScaleX=" + paint.getTextScaleX());
        sb.append(", textSkewX=" + paint.getTextSkewX());
        int SdkLevel = Build.VERSION.SDK_INT;
        if (SdkLevel >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append(", letterSpacing=" + paint.getLetterSpacing());
            sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        }
        if (SdkLevel >= Build.VERSION_CODES.N) {
            sb.append(", textLocale=" + paint.getTextLocales());
        } else if (SdkLevel >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sb.append(", textLocale=" + paint.getTextLocale());
        }
        sb.append(", typeface=" + paint.getTypeface());
        if (SdkLevel >= Build.VERSION_CODES.O)
            sb.append(", variationSettings=" + paint.getFontVariationSettings());
        sb.append(", textDir=" + textDirection);
        sb.append(", breakStrategy=" + breakStrategy);
        sb.append(", hyphenationFrequency=" + hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
