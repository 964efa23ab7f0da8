/*
 * Converts CIE XYZ colors on a 0–100 scale to opaque packed sRGB, and composites one ARGB color
 * over another using integer math. The two paths are independent. blend computes the combined
 * alpha once and then hands each of red, green and blue to blendChannel with that alpha.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorUtil {
    public static final int ZERO = 0;

    static {
        new ThreadLocal<>();
    }

    /**
     * Applies the XYZ-to-linear-sRGB matrix and divides by 100, so Y=100 maps to 1.0. It then
     * applies the sRGB curve: a linear 12.92 slope at or below 0.0031308, otherwise
     * 1.055·v^(1/2.4)−0.055. The D65 white (95.047, 100, 108.883) gives about 100 on each channel
     * before the division, so it comes out near 1.0 and becomes 255.
     */
    public static int xyzToRgb(double x, double y, double z) {
        double r;
        double r2 = (3.2406d * x) + ((-1.5372d) * y) + ((-0.4986d) * z);
        double g = ((-0.9689d) * x) + (1.8758d * y) + (0.0415d * z);
        double b = (0.0557d * x) + ((-0.204d) * y) + (1.057d * z);
        double r3 = r2 / 100.0d;
        double g2 = g / 100.0d;
        double r4 = b / 100.0d;
        if (r3 > 0.0031308d) {
            r = (Math.pow(r3, 0.41666666666666669d) * 1.055d) - 0.055d;
        } else {
            r = r3 * 12.92d;
        }
        if (g2 > 0.0031308d) {
            g2 = (Math.pow(g2, 0.41666666666666669d) * 1.055d) - 0.055d;
        } else {
            g2 *= 12.92d;
        }
        double b2 = 12.92d * r4;
        if (r4 > 0.0031308d) {
            b2 = (Math.pow(r4, 0.41666666666666669d) * 1.055d) - 0.055d;
        }
        // Out-of-gamut inputs give channel values below 0 or above 1, so each rounded byte is
        // clamped to 0–255 before packing.
        int rI = (int) Math.round(r * 255.0d);
        if (rI < 0) {
            rI = 0;
        } else if (rI > 255) {
            rI = 255;
        }
        int gI = (int) Math.round(g2 * 255.0d);
        if (gI < 0) {
            gI = 0;
        } else if (gI > 255) {
            gI = 255;
        }
        int bI = (int) Math.round(255.0d * b2);
        if (bI < 0) {
            bI = 0;
        } else if (bI > 255) {
            bI = 255;
        }
        return Color.rgb(rI, gI, bI);
    }

    /**
     * Source-over compositing of top onto bottom. The result alpha is 255 − (255−ab)(255−at)/255.
     * For example, an opaque bottom and at=128 give 255 − 0·127/255 = 255.
     */
    public static int blend(int bottom, int top) {
        int topColorAlpha = Color.alpha(top);
        int bottomColorAlpha = Color.alpha(bottom);
        int alphaBoth = 255 - (((255 - bottomColorAlpha) * (255 - topColorAlpha)) / 255);
        int bottomColorRed = Color.red(bottom);
        int topColorRed = Color.red(top);
        int xR = blendChannel(bottomColorRed, bottomColorAlpha, topColorRed, topColorAlpha, alphaBoth);
        int bottomColorGreen = Color.green(bottom);
        int topColorGreen = Color.green(top);
        int xG = blendChannel(bottomColorGreen, bottomColorAlpha, topColorGreen, topColorAlpha, alphaBoth);
        int bottomColorBlue = Color.blue(bottom);
        int topColorBlue = Color.blue(top);
        int xB = blendChannel(bottomColorBlue, bottomColorAlpha, topColorBlue, topColorAlpha, alphaBoth);
        return Color.argb(alphaBoth, xR, xG, xB);
    }

    /**
     * Weights the bottom channel by its alpha and by the top's transparency, adds the top channel
     * weighted by its alpha, and divides by newAlpha·255. With ab=255, at=128, newAlpha=255, a
     * bottom of 255 over a top of 0 gives 127·255·255/(255·255) = 127. Two fully transparent
     * inputs give newAlpha 0, so 0 is returned instead of dividing by zero.
     */
    public static int blendChannel(int bottomCh, int bottomAlpha, int topCh, int topAlpha, int newAlpha) {
        if (newAlpha != 0) {
            return ((255 - topAlpha) * (bottomCh * bottomAlpha) + topCh * 255 * topAlpha) / (newAlpha * 255);
        }
        return 0;
    }
}
