/*
 * Turns parsed SVG path commands into an android.graphics.Path. toPath walks the segments and
 * passes a six-float cursor array that addCommand reads and rewrites, so each command continues
 * from the previous one's end point, control point and subpath start. Arcs go through drawArc,
 * which finds the ellipse centre and sweep. arcToBezier then approximates the arc with cubic
 * curves. Besides the Path, the only state shared between calls is the cursor array and the
 * previous command letter.
 */
package unnamed;

import android.graphics.Path;

/**
 * One command of SVG path data: its letter (upper case absolute, lower case relative) and its
 * numbers, possibly several repeats of the command's arguments. toPath draws a list of them.
 */
public final class PathSegment {
    public char type;
    public float[] params;

    public PathSegment(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    public PathSegment(PathSegment other) {
        this.type = other.type;
        // params is cloned, so changing one copy's numbers leaves the other unchanged.
        this.params = other.params.clone();
    }

    /** Draws the segments in order into path. */
    public static void toPath(PathSegment[] segments, Path path) {
        // x, y, last control x, last control y, subpath start x, subpath start y
        float[] current = new float[6];
        // Starting as 'm' means a leading s or t finds no previous curve and gets no reflected
        // control point.
        char previous = 'm';
        for (PathSegment segment : segments) {
            addCommand(path, current, previous, segment.type, segment.params);
            previous = segment.type;
        }
    }

    public static void addCommand(Path path, float[] current, char previous, char cmd, float[] val) {
        float x = current[0];
        float y = current[1];
        float ctrlX = current[2];
        float ctrlY = current[3];
        float startX = current[4];
        float startY = current[5];
        // Number of values that each repeat of the command consumes. Values left over short of a
        // full step are ignored; for example, L with 5 numbers draws two lines and drops the
        // fifth.
        int step;
        switch (cmd) {
            // Close returns the cursor and control point to the subpath start, and the moveTo
            // makes the next command begin there.
            case 'z':
            case 'Z':
                path.close();
                x = startX;
                y = startY;
                ctrlX = startX;
                ctrlY = startY;
                path.moveTo(x, y);
                step = 2;
                break;
            case 'm': case 'M': case 'l': case 'L': case 't': case 'T':
                step = 2;
                break;
            case 'h': case 'H': case 'v': case 'V':
                step = 1;
                break;
            case 'c': case 'C':
                step = 6;
                break;
            case 's': case 'S': case 'q': case 'Q':
                step = 4;
                break;
            case 'a': case 'A':
                step = 7;
                break;
            default:
                throw new IllegalArgumentException("Unknown path command " + cmd);
        }
        // z and Z take no numbers, so the loop does not run for them.
        for (int k = 0; k + step <= val.length; k += step) {
            switch (cmd) {
                // Only the first pair of an m moves and sets the subpath start; later pairs are
                // relative lines. From (0,0), m 10 10 5 0 moves to (10,10) and then draws a line
                // to (15,10).
                case 'm':
                    x += val[k];
                    y += val[k + 1];
                    if (k > 0) {
                        path.rLineTo(val[k], val[k + 1]);
                    } else {
                        path.rMoveTo(val[k], val[k + 1]);
                        startX = x;
                        startY = y;
                    }
                    break;
                // Like m but absolute: pairs after the first become lineTo calls.
                case 'M':
                    x = val[k];
                    y = val[k + 1];
                    if (k > 0) {
                        path.lineTo(x, y);
                    } else {
                        path.moveTo(x, y);
                        startX = x;
                        startY = y;
                    }
                    break;
                case 'l':
                    path.rLineTo(val[k], val[k + 1]);
                    x += val[k];
                    y += val[k + 1];
                    break;
                case 'L':
                    x = val[k];
                    y = val[k + 1];
                    path.lineTo(x, y);
                    break;
                case 'h':
                    path.rLineTo(val[k], 0);
                    x += val[k];
                    break;
                case 'H':
                    x = val[k];
                    path.lineTo(x, y);
                    break;
                case 'v':
                    path.rLineTo(0, val[k]);
                    y += val[k];
                    break;
                case 'V':
                    y = val[k];
                    path.lineTo(x, y);
                    break;
                case 'c':
                    // The second control point is kept in absolute terms so that a following s can
                    // mirror it.
                    path.rCubicTo(val[k], val[k + 1], val[k + 2], val[k + 3], val[k + 4], val[k + 5]);
                    ctrlX = x + val[k + 2];
                    ctrlY = y + val[k + 3];
                    x += val[k + 4];
                    y += val[k + 5];
                    break;
                case 'C':
                    path.cubicTo(val[k], val[k + 1], val[k + 2], val[k + 3], val[k + 4], val[k + 5]);
                    ctrlX = val[k + 2];
                    ctrlY = val[k + 3];
                    x = val[k + 4];
                    y = val[k + 5];
                    break;
                case 's':
                case 'S': {
                    // The first control point mirrors the previous curve's second one.
                    float reflX = 0;
                    float reflY = 0;
                    // The reflection applies only after a cubic command; otherwise the offset
                    // stays zero and the first control point is the current point. With the
                    // current point at (10,0) and the last control point at (8,0), the offset is
                    // (2,0), so the first control point is (12,0).
                    if ("cCsS".indexOf(previous) >= 0) {
                        reflX = x - ctrlX;
                        reflY = y - ctrlY;
                    }
                    // For s the mirrored offset is already relative, so rCubicTo takes it as is;
                    // for S it is added to x and y.
                    if (cmd == 's') {
                        path.rCubicTo(reflX, reflY, val[k], val[k + 1], val[k + 2], val[k + 3]);
                        ctrlX = x + val[k];
                        ctrlY = y + val[k + 1];
                        x += val[k + 2];
                        y += val[k + 3];
                    } else {
                        path.cubicTo(x + reflX, y + reflY, val[k], val[k + 1], val[k + 2], val[k + 3]);
                        ctrlX = val[k];
                        ctrlY = val[k + 1];
                        x = val[k + 2];
                        y = val[k + 3];
                    }
                    break;
                }
                case 'q':
                    path.rQuadTo(val[k], val[k + 1], val[k + 2], val[k + 3]);
                    ctrlX = x + val[k];
                    ctrlY = y + val[k + 1];
                    x += val[k + 2];
                    y += val[k + 3];
                    break;
                case 'Q':
                    path.quadTo(val[k], val[k + 1], val[k + 2], val[k + 3]);
                    ctrlX = val[k];
                    ctrlY = val[k + 1];
                    x = val[k + 2];
                    y = val[k + 3];
                    break;
                case 't':
                case 'T': {
                    float reflX = 0;
                    float reflY = 0;
                    // Mirrors the last quadratic control point. The mirrored point is stored as
                    // the new control point, so a chain of t commands keeps reflecting.
                    if ("qQtT".indexOf(previous) >= 0) {
                        reflX = x - ctrlX;
                        reflY = y - ctrlY;
                    }
                    ctrlX = x + reflX;
                    ctrlY = y + reflY;
                    if (cmd == 't') {
                        path.rQuadTo(reflX, reflY, val[k], val[k + 1]);
                        x += val[k];
                        y += val[k + 1];
                    } else {
                        path.quadTo(ctrlX, ctrlY, val[k], val[k + 1]);
                        x = val[k];
                        y = val[k + 1];
                    }
                    break;
                }
                case 'a':
                case 'A': {
                    // Arc values are rx, ry, rotation, large-arc flag, sweep flag, then the end
                    // point. A relative arc adds the end point to the cursor.
                    float endX = cmd == 'a' ? x + val[k + 5] : val[k + 5];
                    float endY = cmd == 'a' ? y + val[k + 6] : val[k + 6];
                    drawArc(path, x, y, endX, endY, val[k], val[k + 1], val[k + 2], val[k + 3] != 0, val[k + 4] != 0);
                    x = endX;
                    y = endY;
                    ctrlX = x;
                    ctrlY = y;
                    break;
                }
            }
            // Inside the loop this lets a repeated s or t argument group reflect the curve the
            // same command just drew.
            previous = cmd;
        }
        // Writing the cursor back lets the next addCommand call continue from here.
        current[0] = x;
        current[1] = y;
        current[2] = ctrlX;
        current[3] = ctrlY;
        current[4] = startX;
        current[5] = startY;
    }

    /**
     * An elliptical arc from (x0, y0) to (x1, y1), as cubic curves. Radii too small to reach the
     * end point are scaled up, as SVG says.
     */
    public static void drawArc(Path p, float x0, float y0, float x1, float y1, float a, float b, float theta,
            boolean isMoreThanHalf, boolean isPositiveArc) {
        double thetaD = Math.toRadians(theta);
        double cosTheta = Math.cos(thetaD);
        double sinTheta = Math.sin(thetaD);
        // The end points in the ellipse's own axes, scaled to a unit circle.
        double x0p = (x0 * cosTheta + y0 * sinTheta) / a;
        double y0p = (-x0 * sinTheta + y0 * cosTheta) / b;
        double x1p = (x1 * cosTheta + y1 * sinTheta) / a;
        double y1p = (-x1 * sinTheta + y1 * cosTheta) / b;
        double dx = x0p - x1p;
        double dy = y0p - y1p;
        double xm = (x0p + x1p) / 2;
        double ym = (y0p + y1p) / 2;
        // dsq is the squared chord length on the unit circle. When the two end points coincide,
        // nothing is drawn.
        double dsq = dx * dx + dy * dy;
        if (dsq == 0.0) {
            return;
        }
        // disc is 1/d² − 1/4, the squared distance from the chord midpoint to the centre divided
        // by d²; a negative value means the chord is longer than the diameter 2. With dsq = 5,
        // disc = 0.2 − 0.25 < 0, so both radii are multiplied by √5/1.99999 ≈ 1.118 and the arc is
        // retried with a chord just under the diameter.
        double disc = 1.0 / dsq - 1.0 / 4.0;
        if (disc < 0.0) {
            float adjust = (float) (Math.sqrt(dsq) / 1.99999);
            drawArc(p, x0, y0, x1, y1, a * adjust, b * adjust, theta, isMoreThanHalf, isPositiveArc);
            return;
        }
        double s = Math.sqrt(disc);
        double sdx = s * dx;
        double sdy = s * dy;
        double cx;
        double cy;
        // When the large-arc and sweep flags agree, the centre is offset to one side of the chord
        // midpoint; otherwise it is offset to the other side.
        if (isMoreThanHalf == isPositiveArc) {
            cx = xm - sdy;
            cy = ym + sdx;
        } else {
            cx = xm + sdy;
            cy = ym - sdx;
        }
        double eta0 = Math.atan2(y0p - cy, x0p - cx);
        double eta1 = Math.atan2(y1p - cy, x1p - cx);
        double sweep = eta1 - eta0;
        // Makes the sign of the sweep match the sweep flag by adding or removing a full turn; for
        // example, −90° with a positive-arc flag becomes 270°.
        if (isPositiveArc != (sweep >= 0)) {
            sweep += sweep > 0 ? -2 * Math.PI : 2 * Math.PI;
        }
        // The centre is scaled back by the radii and rotated by theta into path coordinates; tcx
        // keeps the old x during the rotation.
        cx *= a;
        cy *= b;
        double tcx = cx;
        cx = cx * cosTheta - cy * sinTheta;
        cy = tcx * sinTheta + cy * cosTheta;
        arcToBezier(p, cx, cy, a, b, x0, y0, thetaD, eta0, sweep);
    }

    /** Splits the arc into parts of at most 90 degrees, each drawn as one cubic curve. */
    public static void arcToBezier(Path p, double cx, double cy, double a, double b, double e1x, double e1y,
            double theta, double start, double sweep) {
        // The sweep is cut into ceil(|sweep|·4/π) equal parts, each at most 45°; a 270° sweep
        // gives 6 parts of 45°.
        int segments = (int) Math.ceil(Math.abs(sweep * 4 / Math.PI));
        double eta1 = start;
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        double cosEta1 = Math.cos(eta1);
        double sinEta1 = Math.sin(eta1);
        // The ellipse's derivative at the start angle, which places the first control point of
        // each part.
        double ep1x = (-a * cosTheta * sinEta1) - (b * sinTheta * cosEta1);
        double ep1y = (-a * sinTheta * sinEta1) + (b * cosTheta * cosEta1);
        double anglePerSegment = sweep / segments;
        for (int i = 0; i < segments; i++) {
            double eta2 = eta1 + anglePerSegment;
            double sinEta2 = Math.sin(eta2);
            double cosEta2 = Math.cos(eta2);
            double e2x = cx + (a * cosTheta * cosEta2) - (b * sinTheta * sinEta2);
            double e2y = cy + (a * sinTheta * cosEta2) + (b * cosTheta * sinEta2);
            double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
            double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;
            double tanDiff2 = Math.tan((eta2 - eta1) / 2);
            // The control points sit at alpha times the end tangents from each end of the part.
            double alpha = Math.sin(eta2 - eta1) * (Math.sqrt(4 + (3 * tanDiff2 * tanDiff2)) - 1) / 3;
            p.rLineTo(0, 0);
            p.cubicTo((float) (e1x + alpha * ep1x), (float) (e1y + alpha * ep1y),
                    (float) (e2x - alpha * ep2x), (float) (e2y - alpha * ep2y), (float) e2x, (float) e2y);
            // This part's end point and tangent become the start of the next part.
            eta1 = eta2;
            e1x = e2x;
            e1y = e2y;
            ep1x = ep2x;
            ep1y = ep2y;
        }
    }
}
