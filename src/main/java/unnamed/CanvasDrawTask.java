/*
 * Loads one drawable picked by step and draws it onto the shared canvas through
 * BitmapUtils.drawOn. Most steps first scale the drawable to a square of a base size times
 * FrontPage.displayDensity. Most steps also store the bitmap that drawOn returns in a field of the
 * FrontPage held by holder.target. Each instance does a single step, so each icon needs its own
 * task. Only step 1 catches errors; every other step lets a decode or draw failure leave run.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

/**
 * One image-loading step for the FrontPage; the switch in run is the only place the step value is
 * read.
 */
public final class CanvasDrawTask implements Runnable {

    /**
     * Every case casts target to FrontPage, so any other target type throws ClassCastException
     * when run executes.
     */
    final public TaskRunnable holder;
    /**
     * Every case draws onto this canvas, so tasks built with the same canvas all paint onto the
     * same surface.
     */
    final public Canvas canvas;
    /**
     * Values 0 to 26 pick a listed case; any other value, such as 27 or -1, falls to the default
     * case.
     */
    final public int step;

    /**
     * Stores the arguments without checks, so a null holder or canvas only fails once run
     * executes.
     */
    public CanvasDrawTask(final TaskRunnable holder,
                          final Canvas canvas,
                          final int step) {

        this.step = step;
        this.holder = holder;
        this.canvas = canvas;
    }

    @Override
    public void run() {
        // One local reused by each case that needs the page more than once.
        FrontPage p;

        // Sizes are the base value times FrontPage.displayDensity: 62 for menu icons, 48 for the gear and
        // 24 for status icons. At density 2.0, a 62 icon becomes 124 × 124.
        switch (step) {
            // The result of drawOn is dropped here, so this image is drawn but no FrontPage field
            // keeps it. Case 7 works the same way.
            case 0:
                BitmapUtils.drawOn(BitmapUtils.decodeResource(((FrontPage)holder.target).getResources(), R.drawable.folder, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 1:
                p = (FrontPage) holder.target;
                // The try covers only the title steps; a failure is logged and any field not yet
                // assigned keeps its earlier value.
                try {
                    Resources resources = p.getResources();
                    Bitmap.Config config = BitmapUtils.defaultConfig;
                    // titleBitmap must be assigned first, because the small copy takes its size
                    // from it. Example: a 301 × 151 title gives (int) 200.67 and (int) 100.67, so
                    // the small copy is 200 × 100, since the cast truncates.
                    p.titleBitmap = BitmapUtils.drawOn(BitmapUtils.decodeResource(resources, R.drawable.maintitle, config), canvas);
                    // smaller copy of the title, two thirds of its size
                    p.smallTitleBitmap = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.maintitle, config,
                            (int) (p.titleBitmap.getWidth() / 1.5F), (int) (p.titleBitmap.getHeight() / 1.5F), false), canvas);
                } catch (Throwable th) {
                    // The error is reported and not rethrown, so run still returns normally.
                    ErrorReporter.logThrowable(th);
                }
                break;
            case 2:
                p = (FrontPage) holder.target;
                // The gear uses base 48; at density 1.5 that is 72 × 72.
                p.gearIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.menu_gear_bars, BitmapUtils.defaultConfig, FrontPage.displayDensity * 48F, FrontPage.displayDensity * 48F, false), canvas);
                break;
            case 3:
                p = (FrontPage) holder.target;
                p.pluginIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_plug, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 4:
                p = (FrontPage) holder.target;
                p.adapterIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_obd, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 5:
                p = (FrontPage) holder.target;
                // This uses the overload with no target size, so no density-scaled size is
                // requested for the select image.
                p.selectIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.select, BitmapUtils.defaultConfig), canvas);
                break;
            case 6:
                p = (FrontPage) holder.target;
                p.mapIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_maps, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 7:
                BitmapUtils.drawOn(BitmapUtils.decodeResource(((FrontPage)holder.target).getResources(), R.drawable.trackrecorder, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 8:
                p = (FrontPage) holder.target;
                p.faultIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_fc, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 9:
                p = (FrontPage) holder.target;
                p.helpIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_help, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            // Cases 10 and 13 to 26 use base 24 for status icons; at density 1.5 each becomes 36 ×
            // 36.
            case 10:
                p = (FrontPage) holder.target;
                p.dongleOnBtIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.dongleonbt, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 11:
                p = (FrontPage) holder.target;
                p.testIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_tstr, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 12:
                p = (FrontPage) holder.target;
                p.graphIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_graph, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 13:
                p = (FrontPage) holder.target;
                p.phoneOffIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.phoneoff, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 14:
                p = (FrontPage) holder.target;
                p.phoneOnIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.phoneon, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 15:
                p = (FrontPage) holder.target;
                p.phoneRedIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.phonered, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 16:
                p = (FrontPage) holder.target;
                p.dongleOffIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.dongleoff, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 17:
                p = (FrontPage) holder.target;
                p.dongleOnIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.dongleon, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 18:
                p = (FrontPage) holder.target;
                p.dongleWarnIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.donglewarn, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 19:
                p = (FrontPage) holder.target;
                p.dongleWifiIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.dongleonwifi, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 20:
                p = (FrontPage) holder.target;
                p.dongleUsbIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.dongleonusb, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 21:
                p = (FrontPage) holder.target;
                p.dongleErrIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.dongleerr, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 22:
                p = (FrontPage) holder.target;
                p.gpsOffIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.gpsoff, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 23:
                p = (FrontPage) holder.target;
                p.gpsOnIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.gpson, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 24:
                p = (FrontPage) holder.target;
                p.gpsRedIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.gpsred, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 25:
                p = (FrontPage) holder.target;
                p.gpsOnExtIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.gpsonext, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 26:
                p = (FrontPage) holder.target;
                p.gpsOnExtNotConIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.gpsonextnotcon, BitmapUtils.defaultConfig, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;

            // This also catches every unlisted step, so any out-of-range value quietly loads the
            // realtime icon.
            default: {
                p = (FrontPage) holder.target;
                p.realtimeIcon = BitmapUtils.drawOn(BitmapUtils.decodeResource(p.getResources(), R.drawable.ic_rti, BitmapUtils.defaultConfig, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            }
        }
    }
}
