/*
 * Inflates a color state list from a selector XML element. It reads each direct item child's
 * color, alpha and optional L*, along with its state attributes. When alpha is not 1 or a valid L*
 * is given, the color is re-derived. L* is matched through a CAM-based search that keeps hue and
 * the most chroma it can. Nested color-list resources are resolved recursively to their default
 * color. Items are gathered in growing arrays and trimmed into the final ColorStateList.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;

import org.soltetec.torquf.R;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListInflater {

    /**
     * One TypedValue per thread, reused by getColor to avoid allocating on every lookup.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal();

    public static ColorStateList createFromXml(
        Resources resources,
        XmlResourceParser parser,
        Resources.Theme theme
    )  throws IOException, XmlPullParserException {

        AttributeSet attrs = Xml.asAttributeSet(parser);

        // Skips events until a start tag (2) or the end of the document (1). A document without a
        // start tag throws.
        int type;
        do {
            type = parser.next();
        } while (type != 2 && type != 1);

        if (type != 2) {
            throw new XmlPullParserException("No start tag found");
        }

        return createFromXmlElement(resources, parser, attrs, theme);
    }



    /**
     * Resolves attribute index 0 to a color. A plain color value is read directly. A resource that
     * is not a color int is inflated as a nested list and its default color taken. Any failure in
     * that path falls back to typedArray.getColor.
     */
    private static int getColor(
        Resources resources,
        TypedArray typedArray,
        Resources.Theme theme
    ) {
        int colorRes = typedArray.getResourceId(0, -1);
        // -1 from getResourceId means the attribute holds no resource reference.
        // Color.MAGENTA is the fallback colour when no colour is set.
        int color = -1;

        if (colorRes != -1) {
            ThreadLocal threadLocal = typedValueCache;
            TypedValue value  = (TypedValue) threadLocal.get();

            if (value == null) {
                value = new TypedValue();
                threadLocal.set(value);
            }

            // Resolves references (third argument true), so value.type is the final type of the
            // resource.
            resources.getValue(colorRes, value, true);

            // Types 28 to 31 are the TypedValue color-int types, so the value can be read
            // directly.
            if (value.type >= 28 && value.type <= 31) {
                color = typedArray.getColor(0, Color.MAGENTA);
            } else {
                XmlResourceParser nestedParser = null;
                try {
                    nestedParser = resources.getXml(colorRes);
                    color = createFromXml(
                        resources,
                        nestedParser,
                        theme
                    ).getDefaultColor();
                } catch (Exception e) {
                    color = typedArray.getColor(0, Color.MAGENTA);
                } finally {
                    if (nestedParser != null) {
                        nestedParser.close();
                    }
                }
            }
        } else {
            color = typedArray.getColor(0, Color.MAGENTA);
        }

        return color;
    }

    /**
     * Reads index 2 when modern alpha is supported and the value is present, otherwise index 4.
     * The default -1 lies outside the 0–100 range, so it means no L*.
     */
    private static float getLStar(TypedArray typedArray) {
        float lStar = -1.0F;
        if (ArrayUtils.isModernAlphaSupported() && typedArray.hasValue(2)) {
            lStar = typedArray.getFloat(2, lStar);
        } else {
            lStar = typedArray.getFloat(4, lStar);
        }

        return lStar;
    }
    /**
     * Prefers index 1, then index 3, and defaults to 1.0, which leaves alpha unchanged.
     */
    private static float getAlpha( TypedArray typedArray) {
        if (typedArray.hasValue(1)) {
            return typedArray.getFloat(1, 1.0F);
        } else
            return typedArray.hasValue(3) ? typedArray.getFloat(3, 1.0F) : 1.0F;
    }

    /**
     * Builds a state spec from every attribute except color, alpha and L*. A true boolean adds the
     * attribute id, and false adds its negative, so an attribute set to false matches only when
     * that state is absent. trimStateSet then keeps the first pruned entries.
     */
    private static int[] pruneStateSpec(AttributeSet attributeSet) {
        int numAttrs = attributeSet.getAttributeCount();
        int[] stateSpec = new int[numAttrs];
        int pruned = 0;

        for (int i = 0; i < numAttrs; i++) {
            int attr = attributeSet.getAttributeNameResource(i);

            // Colour, alpha and L* attributes are not state flags
            if (attr != android.R.attr.color && attr != android.R.attr.alpha
                    && attr != R.attr.alpha && attr != R.attr.lStar) {
                int enabledState = attributeSet.getAttributeBooleanValue(i, false) ? attr : -attr;
                stateSpec[pruned++] = enabledState;
            }
        }
       return StateSet.trimStateSet(stateSpec, pruned);
    }

    public static ColorStateList createFromXmlElement(
        Resources resources,
        XmlResourceParser xmlResourceParser,
        AttributeSet attributeSet,
        Resources.Theme theme
    ) throws IOException, XmlPullParserException {
        // Start with room for 20 items; the arrays grow as needed further down.
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[20];


        String elementName = xmlResourceParser.getName();
        if (!elementName.equals("selector")) {
            throw new XmlPullParserException(xmlResourceParser.getPositionDescription() + ": invalid color state list tag " + elementName);
        } else {
            int eventType;
            // Items are expected one level below the selector.
            int depth = xmlResourceParser.getDepth() + 1;
            int idx = 0;

            // Stops at the end of the document, or at an end tag (3) shallower than the item
            // depth, which is the selector's own end tag.
            while((eventType = xmlResourceParser.next()) != 1 && (xmlResourceParser.getDepth() >= depth || eventType != 3)) {

                // Only start tags at item depth count, so content nested inside an item is
                // skipped.
                if (eventType == 2 && xmlResourceParser.getDepth() <= depth) {

                    String tag = xmlResourceParser.getName();
                    if (tag.equals("item")) {
                        TypedArray typedArray = null;
                        int currentColor = Color.MAGENTA;
                        float alpha = 1.0F;
                        float lStar = -1.0F;
                        // Without a theme, attributes are read with no theme resolution.
                        if (theme == null) {
                            typedArray = resources.obtainAttributes(attributeSet, ThemeAttrs.textAttrs);
                        } else {
                            typedArray = theme.obtainStyledAttributes(attributeSet, ThemeAttrs.textAttrs, 0, 0);
                        }

                        currentColor = getColor(resources, typedArray, theme);
                        alpha = getAlpha (typedArray);
                        lStar = getLStar(typedArray);

                        // Recycled only after color, alpha and L* have all been read.
                        typedArray.recycle();
                        int[] pruned = pruneStateSpec(attributeSet);

                        boolean isValidLStarRange;
                        // Only 0 to 100 inclusive counts as a requested L*; the default -1 fails
                        // this test.
                        if (!(lStar >= 0.0F && lStar <= 100.0F)) {
                            isValidLStarRange = false;
                        } else {

                            isValidLStarRange = true;
                        }

                        int actualColor = currentColor;

                        // Re-derives the color only when alpha scales it or L* is requested;
                        // otherwise the color is stored unchanged.
                        if (alpha != 1.0F || isValidLStarRange) {
                            // Scales the color's own alpha and rounds, then clamps to 0–255. For
                            // example, 0.5 × 255 + 0.5 = 128.
                            int alphaValue = (int)(alpha * (float)Color.alpha(currentColor) + 0.5F);
                            int alphaInt = alphaValue;

                            if (alphaValue >= 0 ) {
                                alphaInt = alphaValue;

                                if (alphaValue > 255) {
                                   alphaInt = 255;
                                }
                            } else {
                                alphaInt = 0;
                            }


                            if (isValidLStarRange) {
                                // Move the colour to the requested L*, keeping its hue and as much chroma as possible
                                CamColor inputCam = CamColor.fromArgb(currentColor);
                                WhitePoint inputWhitePoint = WhitePoint.DEFAULT;

                                // Colors with chroma below 1, or a target that rounds to 0 or 100,
                                // go straight to the gray for that L*.
                                if (inputCam.chroma >= 1.0 && Math.round(lStar) > 0.0 && Math.round(lStar) < 100.0) {
                                    boolean doBinarySearch = true;
                                    CamColor result = null;
                                    float low = 0.0F;
                                    float high = inputCam.chroma;
                                    float hue = inputCam.hue;
                                    float testHue = hue < 0.0F ? 0.0F : Math.min(360.0F, hue);
                                    float testChroma = high;

                                    // The first pass tries the full input chroma. If it finds no
                                    // match, the loop bisects chroma between 0 and that value
                                    // until the interval is under 0.4.
                                    while(Math.abs(low - high) >= 0.4F) {
                                        float bestDelta = 1000.0F;
                                        float bestDistance = 1000.0F;
                                        CamColor bestColorAtChroma = null;

                                        float lowLStar = 0.0F;
                                        float highLStar = 100.0F;

                                        // Bisects CAM lightness J over 0–100 until the interval is
                                        // at most 0.01. Each candidate is converted to sRGB and
                                        // its CIE L* measured against the target.
                                        while (Math.abs(lowLStar - highLStar) > 0.01F) {
                                            float midLStar = (highLStar - lowLStar) / 2.0F + lowLStar;

                                            int colorArgb =
                                                CamColor.fromJch(
                                                    midLStar,
                                                    testChroma,
                                                    testHue)
                                                    .toArgb(WhitePoint.DEFAULT);

                                            float redLinearMont = TorqueUtils.srgbChannelToLinearPercent(Color.red(colorArgb));
                                            float greenLinearMont = TorqueUtils.srgbChannelToLinearPercent(Color.green(colorArgb));
                                            float blueLinearMont = TorqueUtils.srgbChannelToLinearPercent(Color.blue(colorArgb));

                                            // Row 1 of the matrix gives the Y (luminance)
                                            // component from linear RGB.
                                            float[] linearRgbToXyzMatrix = TorqueUtils.SRGB_TO_XYZ_MATRIX[1];
                                            float intermediate = redLinearMont * linearRgbToXyzMatrix[0];
                                            float xValue = intermediate + greenLinearMont * linearRgbToXyzMatrix[1];
                                            float yValue = xValue + blueLinearMont * linearRgbToXyzMatrix[2];

                                            float normalizedY = yValue / 100.0F;

                                            float lStarFromColor;
                                            // CIE L* from Y: a linear segment below the 0.008856
                                            // threshold, the cube-root curve above it.
                                            if (normalizedY <= 0.008856452F) {
                                                lStarFromColor = normalizedY * 903.2963F;
                                            } else {
                                                lStarFromColor = (float)Math.cbrt((double)normalizedY) * 116.0F - 16.0F;
                                            }

                                            // A candidate is kept when its L* is within 0.2 of the
                                            // target and its round trip at the test hue stays
                                            // within 1.0 of itself. That distance is the CAM16-UCS
                                            // form 1.41·d^0.63.
                                            float delta = Math.abs(lStar - lStarFromColor);
                                            if (delta < 0.2F) {
                                                CamColor camFromColor = CamColor.fromArgb(colorArgb);
                                                CamColor localResult = CamColor.fromJch(camFromColor.lightness, camFromColor.chroma, testHue);
                                                float deltaLightness = camFromColor.adjustedLightness - localResult.adjustedLightness;
                                                float deltaA = camFromColor.a - localResult.a;
                                                float deltaB = camFromColor.b - localResult.b;

                                                float combinedDelta = (float)(1.41 * Math.pow(Math.sqrt(deltaLightness * deltaLightness + deltaA * deltaA + deltaB * deltaB), 0.63));
                                                if (combinedDelta <= 1.0F) {
                                                    bestDelta = delta;
                                                    bestDistance = combinedDelta;
                                                    bestColorAtChroma = camFromColor;
                                                }
                                            }

                                            // Ends the lightness search early only on an exact
                                            // match of both measures.
                                            if (bestDelta == 0.0F && bestDistance == 0.0F) {
                                                break;
                                            }

                                            // Candidates darker than the target move the lower
                                            // bound up; all others move the upper bound down.
                                            if (lStarFromColor < lStar) {
                                                lowLStar = midLStar;
                                            } else {
                                                highLStar = midLStar;
                                            }
                                        }

                                        // Finding a match at the full chroma ends the search.
                                        // Otherwise bisection starts from the midpoint.
                                        if (doBinarySearch) {
                                            if (bestColorAtChroma != null) {
                                                result = bestColorAtChroma;
                                                break;
                                            }

                                            doBinarySearch = false;
                                            testChroma = low + (high - low) / 2.0F;
                                        } else {
                                            // No match lowers the upper bound. A match is recorded
                                            // and raises the lower bound, so the highest matching
                                            // chroma found is kept.
                                            if (bestColorAtChroma == null) {
                                                high = testChroma;
                                            } else {
                                                result = bestColorAtChroma;
                                                low = testChroma;
                                            }

                                            testChroma = low + (high - low) / 2.0F;
                                        }
                                    }

                                    // If no chroma matched, the gray with the requested L* is
                                    // used.
                                    if (result == null) {
                                        actualColor = TorqueUtils.lightnessToArgb(lStar);
                                    } else {
                                        actualColor = result.toArgb(inputWhitePoint);
                                    }
                                } else {
                                    actualColor = TorqueUtils.lightnessToArgb(lStar);
                                }
                            }

                            // Puts the clamped alpha into the top byte over the RGB bits; alpha
                            // 128 gives 0x80 followed by the color's RGB.
                            actualColor = alphaInt << 24 | actualColor & 16777215;
                        }

                        // Grow the backing arrays when they are full
                        if (idx + 1 > colors.length) {
                            int[] grownColors = new int[idx <= 4 ? 8 : idx * 2];
                            System.arraycopy(colors, 0, grownColors, 0, idx);
                            colors = grownColors;
                        }
                        colors[idx] = actualColor;
                        if (idx + 1 > stateSpecs.length) {
                            int[][] grownStateSpecs = new int[idx <= 4 ? 8 : idx * 2][];
                            System.arraycopy(stateSpecs, 0, grownStateSpecs, 0, idx);
                            stateSpecs = grownStateSpecs;
                        }
                        stateSpecs[idx] = pruned;
                        ++idx;
                    }
                }
            }

            // Trims to the number of items; a selector with no items gives an empty list.
            int[] finalColors = new int[idx];
            int[][] finalStateSpecs = new int[idx][];
            System.arraycopy(colors, 0, finalColors, 0, idx);
            System.arraycopy(stateSpecs, 0, finalStateSpecs, 0, idx);
            return new ColorStateList(finalStateSpecs, finalColors);
        }
    }


}
