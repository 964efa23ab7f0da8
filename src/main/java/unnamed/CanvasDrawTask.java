package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torquf.R;

/**
 * Each step loads one image and draws it on the given canvas. Most steps also keep the result in a
 * FrontPage field, so each step must match its field.
 */
public final class CanvasDrawTask implements Runnable {

    final public TaskRunnable holder;
    final public Canvas canvas;
    final public int step;

    public CanvasDrawTask(final TaskRunnable holder,
                          final Canvas canvas,
                          final int step) {

        this.step = step;
        this.holder = holder;
        this.canvas = canvas;
    }

    @Override
    public void run() {
        FrontPage p;

        // Sizes are the base value times FrontPage.displayDensity: 62 for menu icons, 48 for the gear and
        // 24 for status icons. At density 2.0, a 62 icon becomes 124 × 124.
        switch (step) {
            case 0:
                // Step 0 draws the folder image but keeps no reference to it.
                ImageCache.drawOn(ImageCache.scaleBitmap(((FrontPage)holder.target).getResources(), R.drawable.folder, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 1:
                p = (FrontPage) holder.target;
                // Only step 1 catches errors; a failure in any other step reaches the caller.
                try {
                    Resources resources = p.getResources();
                    Bitmap.Config config = ImageCache.config;
                    // The small title is sized from titleBitmap, so the full-size load must come
                    // first. The sizes are truncated, so a 300 × 90 title gives 200 × 60.
                    p.titleBitmap = ImageCache.drawOn(ImageCache.loadBitmap(resources, R.drawable.maintitle, config), canvas);
                    // smaller copy of the title, two thirds of its size
                    p.smallTitleBitmap = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.maintitle, config,
                            (int) (p.titleBitmap.getWidth() / 1.5F), (int) (p.titleBitmap.getHeight() / 1.5F), false), canvas);
                } catch (Throwable th) {
                    ErrorReporter.logThrowable(th);
                }
                break;
            case 2:
                p = (FrontPage) holder.target;
                // The gear uses 48 instead of 62.
                p.gearIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.menu_gear_bars, ImageCache.config, FrontPage.displayDensity * 48F, FrontPage.displayDensity * 48F, false), canvas);
                break;
            case 3:
                p = (FrontPage) holder.target;
                p.pluginIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_plug, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 4:
                p = (FrontPage) holder.target;
                p.adapterIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_obd, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 5:
                p = (FrontPage) holder.target;
                // Step 5 loads the select image at its natural size with no density scaling.
                p.selectIcon = ImageCache.drawOn(ImageCache.loadBitmap(p.getResources(), R.drawable.select, ImageCache.config), canvas);
                break;
            case 6:
                p = (FrontPage) holder.target;
                p.mapIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_maps, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 7:
                // Step 7 draws the track recorder image without storing it, as step 0 does.
                ImageCache.drawOn(ImageCache.scaleBitmap(((FrontPage)holder.target).getResources(), R.drawable.trackrecorder, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 8:
                p = (FrontPage) holder.target;
                p.faultIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_fc, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 9:
                p = (FrontPage) holder.target;
                p.helpIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_help, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 10:
                p = (FrontPage) holder.target;
                // Steps 10 and 13 to 26 are the 24-size status icons for dongle, phone and GPS
                // states.
                p.dongleOnBtIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.dongleonbt, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 11:
                p = (FrontPage) holder.target;
                p.testIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_tstr, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 12:
                p = (FrontPage) holder.target;
                p.graphIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_graph, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            case 13:
                p = (FrontPage) holder.target;
                p.phoneOffIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.phoneoff, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 14:
                p = (FrontPage) holder.target;
                p.phoneOnIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.phoneon, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 15:
                p = (FrontPage) holder.target;
                p.phoneRedIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.phonered, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 16:
                p = (FrontPage) holder.target;
                p.dongleOffIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.dongleoff, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 17:
                p = (FrontPage) holder.target;
                p.dongleOnIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.dongleon, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 18:
                p = (FrontPage) holder.target;
                p.dongleWarnIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.donglewarn, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 19:
                p = (FrontPage) holder.target;
                p.dongleWifiIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.dongleonwifi, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 20:
                p = (FrontPage) holder.target;
                p.dongleUsbIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.dongleonusb, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 21:
                p = (FrontPage) holder.target;
                p.dongleErrIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.dongleerr, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 22:
                p = (FrontPage) holder.target;
                p.gpsOffIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.gpsoff, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 23:
                p = (FrontPage) holder.target;
                p.gpsOnIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.gpson, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 24:
                p = (FrontPage) holder.target;
                p.gpsRedIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.gpsred, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 25:
                p = (FrontPage) holder.target;
                p.gpsOnExtIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.gpsonext, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;
            case 26:
                p = (FrontPage) holder.target;
                p.gpsOnExtNotConIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.gpsonextnotcon, ImageCache.config, FrontPage.displayDensity * 24F, FrontPage.displayDensity * 24F, false), canvas);
                break;

            // Any step above 26, or a negative step, loads the rti icon.
            default: {
                p = (FrontPage) holder.target;
                p.realtimeIcon = ImageCache.drawOn(ImageCache.scaleBitmap(p.getResources(), R.drawable.ic_rti, ImageCache.config, FrontPage.displayDensity * 62F, FrontPage.displayDensity * 62F, false), canvas);
                break;
            }
        }
    }
}
