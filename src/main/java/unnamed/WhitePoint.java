package unnamed;

/**
 * The viewing conditions that CamColor converts colours under: a D65 white, an adapting
 * luminance of (200 / pi) times the luminance of mid grey, an L* 50 background and an average
 * surround. The fields are the values derived from those, as the colour model needs them.
 */
public final class WhitePoint {
    /** D65 white in XYZ. */
    public static final float[] D65_XYZ = {95.047f, 100.0f, 108.883f};
    public static final WhitePoint DEFAULT = make(D65_XYZ,
            (float) ((200.0f / Math.PI) * TorqueUtils.midGrayLuminance() / 100.0f), 50.0f, 2.0f);

    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float c;
    public final float nc;
    /** Per channel gains that adapt the cone responses to the white. */
    public final float[] rgbWhite;
    /** The luminance-level adaptation factor (FL). */
    public final float whiteLuminance;
    /** The fourth root of whiteLuminance, which scales chroma to colourfulness. */
    public final float fl;
    public final float z;

    public WhitePoint(float n, float aw, float nbb, float ncb, float c, float nc, float[] rgbWhite,
            float whiteLuminance, float fl, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbWhite = rgbWhite;
        this.whiteLuminance = whiteLuminance;
        this.fl = fl;
        this.z = z;
    }

    /**
     * Derives the conditions from a white point (XYZ), the adapting luminance in cd/m^2, the
     * background's L* and the surround (0 dark, 1 dim, 2 average).
     */
    public static WhitePoint make(float[] whitePoint, float adaptingLuminance, float backgroundLstar, float surround) {
        float[][] m = TorqueUtils.CAT02_MATRIX;
        float rW = whitePoint[0] * m[0][0] + whitePoint[1] * m[0][1] + whitePoint[2] * m[0][2];
        float gW = whitePoint[0] * m[1][0] + whitePoint[1] * m[1][1] + whitePoint[2] * m[1][2];
        float bW = whitePoint[0] * m[2][0] + whitePoint[1] * m[2][1] + whitePoint[2] * m[2][2];
        float f = 0.8f + surround / 10.0f;
        float c = f >= 0.9f ? lerp(0.59f, 0.69f, (f - 0.9f) * 10.0f) : lerp(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        float d = f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        d = d > 1.0f ? 1.0f : Math.max(d, 0.0f);
        float[] rgbD = {d * (100.0f / rW) + 1.0f - d, d * (100.0f / gW) + 1.0f - d, d * (100.0f / bW) + 1.0f - d};
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        float n = yFromLstar(backgroundLstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float[] factors = {
                (float) Math.pow(fl * rgbD[0] * rW / 100.0, 0.42),
                (float) Math.pow(fl * rgbD[1] * gW / 100.0, 0.42),
                (float) Math.pow(fl * rgbD[2] * bW / 100.0, 0.42)};
        float[] rgbA = {
                400.0f * factors[0] / (factors[0] + 27.13f),
                400.0f * factors[1] / (factors[1] + 27.13f),
                400.0f * factors[2] / (factors[2] + 27.13f)};
        float aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;
        return new WhitePoint(n, aw, nbb, nbb, c, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    /** The relative luminance Y (0 to 100) of a CIE L*. */
    public static float yFromLstar(float lstar) {
        return lstar > 8.0f ? (float) Math.pow((lstar + 16.0) / 116.0, 3.0) * 100.0f : lstar / 903.2963f * 100.0f;
    }
}
