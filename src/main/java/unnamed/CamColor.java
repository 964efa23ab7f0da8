/*
 * Converts between ARGB ints and color appearance coordinates. Reading a color always uses
 * WhitePoint.DEFAULT, while toArgb uses the WhitePoint it is given. fromArgb linearizes the sRGB
 * channels and maps them through the XYZ and CAT02 matrices. It then scales them by the white
 * point, compresses each response and derives hue, lightness J and chroma from opponent signals.
 * fromJch builds the same object from a given J, C and h, computing only the adjusted lightness
 * and a, b. toArgb runs the chain backwards from hue, chroma and lightness alone, and the input's
 * alpha channel is never read.
 */
package unnamed;

import android.graphics.Color;

public final class CamColor {
  /**
   * a and b are M' times the cosine and sine of the hue, where M' is the log-compressed chroma;
   * toArgb never reads them.
   */
  public final float a;

  public final float b;

  public final float chroma;

  public final float hue;

  public final float lightness;

  /**
   * J' = 1.7J / (1 + 0.007J), set by both factories and not read by toArgb.
   */
  public final float adjustedLightness;

  public CamColor(float hue, float chroma, float lightness, float adjustedLightness, float a, float b) {
    this.hue = hue;
    this.chroma = chroma;
    this.lightness = lightness;
    this.adjustedLightness = adjustedLightness;
    this.a = a;
    this.b = b;
  }

  public static CamColor fromArgb(int color) {
    WhitePoint viewingConditions = WhitePoint.DEFAULT;
    float linearRed = TorqueUtils.srgbChannelToLinearPercent(Color.red(color));
    float linearGreen = TorqueUtils.srgbChannelToLinearPercent(Color.green(color));
    float linearBlue = TorqueUtils.srgbChannelToLinearPercent(Color.blue(color));
    float x = (TorqueUtils.SRGB_TO_XYZ_MATRIX[0][0] * linearRed) + (TorqueUtils.SRGB_TO_XYZ_MATRIX[0][1] * linearGreen) + (TorqueUtils.SRGB_TO_XYZ_MATRIX[0][2] * linearBlue);
    float y = (TorqueUtils.SRGB_TO_XYZ_MATRIX[1][0] * linearRed) + (TorqueUtils.SRGB_TO_XYZ_MATRIX[1][1] * linearGreen) + (TorqueUtils.SRGB_TO_XYZ_MATRIX[1][2] * linearBlue);
    float z = (linearRed * TorqueUtils.SRGB_TO_XYZ_MATRIX[2][0]) + (linearGreen * TorqueUtils.SRGB_TO_XYZ_MATRIX[2][1]) + (linearBlue * TorqueUtils.SRGB_TO_XYZ_MATRIX[2][2]);
    float vecDotMat = (TorqueUtils.CAT02_MATRIX[0][0] * x) + (TorqueUtils.CAT02_MATRIX[0][1] * y) + (z * TorqueUtils.CAT02_MATRIX[0][2]);
    float vecDotMat2 = (TorqueUtils.CAT02_MATRIX[1][0] * x) + (TorqueUtils.CAT02_MATRIX[1][1] * y) + (z * TorqueUtils.CAT02_MATRIX[1][2]);
    float vecDotMat3 = (TorqueUtils.CAT02_MATRIX[2][0] * x) + (TorqueUtils.CAT02_MATRIX[2][1] * y) + (TorqueUtils.CAT02_MATRIX[2][2] * z);
    float rTransformed = viewingConditions.rgbWhite[0] * vecDotMat;
    float gTransformed = viewingConditions.rgbWhite[1] * vecDotMat2;
    float bTransformed = viewingConditions.rgbWhite[2] * vecDotMat3;
    // Each response is raised to 0.42 on its absolute value, then squashed by 400x / (x + 27.13)
    // with the sign restored by signum; x = 27.13 gives 200 and 0 gives 0.
    float rPostAdaptation = (float) Math.pow ((viewingConditions.whiteLuminance * Math.abs(rTransformed)) / 100., .42);
    float gPostAdaptation = (float) Math.pow ((viewingConditions.whiteLuminance * Math.abs(gTransformed)) / 100., .42);
    float bPostAdaptation = (float) Math.pow ((viewingConditions.whiteLuminance * Math.abs(bTransformed)) / 100., .42);
    float rCurrentAdaptation = (Math.signum(rTransformed) * 400.f * rPostAdaptation) / (rPostAdaptation + 27.13f);
    float gCurrentAdaptation = (Math.signum(gTransformed) * 400.f * gPostAdaptation) / (gPostAdaptation + 27.13f);
    float bCurrentAdaptation = (Math.signum(bTransformed) * 400.f * bPostAdaptation) / (bPostAdaptation + 27.13f);
    float redness = (float) ((gCurrentAdaptation * -12.0D) + (rCurrentAdaptation * 11.0D) + bCurrentAdaptation) / 11.0f;
    float yellowness = (float) ((rCurrentAdaptation + gCurrentAdaptation) - (bCurrentAdaptation * 2.0D)) / 9.0f;
    float u = (((gCurrentAdaptation * 20.f) + (rCurrentAdaptation * 20.f)) + (bCurrentAdaptation * 21.f)) / 20.0f;
    float p2 = (((gCurrentAdaptation * 20.f) + (rCurrentAdaptation * 40.f)) + bCurrentAdaptation) / 20.0f;
    float atan2 = (float) Math.atan2(yellowness, redness);
    float atanDegrees = (atan2 * 180.f) / 3.1415927f;
    // atan2 yields -180 to 180 degrees, so negatives are wrapped into 0 to 360; for example, -90
    // becomes 270.
    if (atanDegrees < 0) {
      atanDegrees += 360.f;
    } else if (atanDegrees >= 360) {
      atanDegrees -= 360.f;
    }
    float hueRadians = (atanDegrees * 3.1415927f) / 180.f;
    float ac = (p2 * viewingConditions.nbb) / viewingConditions.aw;
    float j = (float) Math.pow(ac, viewingConditions.c * viewingConditions.z) * 100.f;
    // Hues below 20.14 degrees get 360 added before the eccentricity term, so 10 is evaluated as
    // 370.
    double d = atanDegrees < 20.14 ? 360.f + atanDegrees : atanDegrees;
    // With 2 radians added to the hue, (cos + 3.8) / 4 keeps the eccentricity factor between 0.7
    // and 1.2.
    float eHue = (float) (Math.cos((d * 3.141592653589793d) / 180.d + 2.d) + 3.8d) * 0.25f;
    float p1 = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;
    float t = p1 * (float) Math.sqrt((yellowness * yellowness) + (redness * redness)) / (u + 0.305f);
    float alpha = (float) Math.pow(1.64d - Math.pow(0.29d, viewingConditions.n), 0.73d) * (float) Math.pow(t, 0.9d);
    float chroma = alpha * (float) Math.sqrt(j / 100.0D);
    // J = 100 gives J' = 170 / 1.7 = 100, and J = 50 gives about 62.96.
    float jPrime = (1.7f * j) / ((j * 0.007f) + 1.f);
    // 43.85965 is 1 / 0.0228, so this is ln(1 + 0.0228 * fl * C) / 0.0228.
    float mPrime = (float) Math.log((viewingConditions.fl * chroma * 0.0228f) + 1.f) * 43.85965f;
    return new CamColor(atanDegrees, chroma, j, jPrime, mPrime * (float) Math.cos(hueRadians), mPrime * (float) Math.sin(hueRadians));
  }

  public static CamColor fromJch(float j, float c, float h) {
    WhitePoint viewingConditions = WhitePoint.DEFAULT;
    float jPrime = (1.7f * j) / (1 + (0.007f * j));
    float mPrime = (float) Math.log((viewingConditions.fl * c) * 0.0228d + 1.d) * 43.85965f;
    double hueRadians = (h * 3.1415927f) / 180.f;
    return new CamColor(h, c, j, jPrime, mPrime * (float) Math.cos(hueRadians), mPrime * (float) Math.sin(hueRadians));
  }

  public final int toArgb(WhitePoint viewingConditions) {
    float t;
    // With zero chroma or zero lightness, t stays 0, so alpha, gamma, a and b all come out 0 and
    // the color is neutral, with no division by sqrt(0).
    if (chroma != 0.d && this.lightness != 0.d) {
      t = chroma / (float) Math.sqrt(this.lightness / 100.d);
    } else {
      t = 0.0f;
    }
    // Here t holds chroma / sqrt(J / 100). Dividing out the same 1.64 - 0.29^n factor and raising
    // to 1.1111 = 1 / 0.9 recovers fromArgb's t.
    float alpha = (float) Math.pow(t / Math.pow(1.64d - Math.pow(0.29d, viewingConditions.n), 0.73d), 1.1111111111111112d);
    double radians = (hue * 3.1415927f) / 180.f;
    float eHue = (float) (Math.cos(2.0 + radians) + 3.8) * 0.25f;
    // Inverts J = 100 * (A / aw)^(c z) to recover the achromatic response.
    float ac = viewingConditions.aw * ((float) Math.pow(this.lightness / 100.d, 1.0 / viewingConditions.c / viewingConditions.z));
    float p1 = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;
    float p2 = ac / viewingConditions.nbb;
    float hueSin = (float) Math.sin(radians);
    float hueCos = (float) Math.cos(radians);
    float gamma = (0.305f + p2) * 23.0f * alpha / ((alpha * 108.0f * hueSin) + ((11.0f * alpha * hueCos) + (p1 * 23.0f)));
    float a = hueCos * gamma;
    float b = gamma * hueSin;
    // Recombines the achromatic value p2 with a and b into the three compressed responses, each of
    // which is then divided by 1403.
    float dotRy = (460.0f * p2) + (451.0f * a) + (288.0f * b);
    float dotGy = (460.0f * p2) - (891.0f * a) - (261.0f * b);
    float dotBy = ((460.0f * p2) - (220.0f * a)) - (6300.0f * b);
    float transformedInverseR = dotRy / 1403.0f;
    float transformedInverseG = dotGy / 1403.0f;
    float transformedInverseB = dotBy / 1403.0f;
    float luminanceScale = 100.f / viewingConditions.whiteLuminance;
    double abs = Math.abs(transformedInverseR);
    // Reverses the compression, and 2.38095 is 1 / 0.42. For |R| = 200 the ratio is 27.13 * 200 /
    // 200 = 27.13, matching the forward example. A magnitude above 400 makes the ratio negative,
    // and the max clamps it to 0. luminanceScale undoes the whiteLuminance / 100 factor.
    float d7 = Math.signum(transformedInverseR) * luminanceScale * (float) Math.pow(
        (float) Math.max(0.d, (abs * 27.13d) / (400.0d - abs)),
        2.380952380952381d);
    double abs2 = Math.abs(transformedInverseG);
    float d10 = Math.signum(transformedInverseG) * luminanceScale * (float) Math.pow(
        (float) Math.max(0.d, (abs2 * 27.13d) / (400.0d - abs2)),
        2.380952380952381d);
    double abs3 = Math.abs(transformedInverseB);
    float d11 = Math.signum(transformedInverseB) * luminanceScale * (float) Math.pow(
        (float) Math.max(0.d, (abs3 * 27.13d) / (400.0d - abs3)),
        2.380952380952381d);
    float c2 = d7 / viewingConditions.rgbWhite[0];
    float c3 = d10 / viewingConditions.rgbWhite[1];
    float c4 = d11 / viewingConditions.rgbWhite[2];
    float r2 = (TorqueUtils.CAT02_INVERSE_MATRIX[0][0] * c2) + (TorqueUtils.CAT02_INVERSE_MATRIX[0][1] * c3) + (TorqueUtils.CAT02_INVERSE_MATRIX[0][2] * c4);
    float g2 = (TorqueUtils.CAT02_INVERSE_MATRIX[1][0] * c2) + (TorqueUtils.CAT02_INVERSE_MATRIX[1][1] * c3) + (TorqueUtils.CAT02_INVERSE_MATRIX[1][2] * c4);
    float b2 = (c2 * TorqueUtils.CAT02_INVERSE_MATRIX[2][0]) + (c3 * TorqueUtils.CAT02_INVERSE_MATRIX[2][1]) + (c4 * TorqueUtils.CAT02_INVERSE_MATRIX[2][2]);
    // Once the white-point scaling and the CAT02 matrix are undone, the three values go to
    // ColorUtil.xyzToRgb for the final int.
    return ColorUtil.xyzToRgb(r2, g2, b2);
  }
}
