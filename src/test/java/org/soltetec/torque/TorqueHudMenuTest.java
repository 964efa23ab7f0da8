/*
 * Renders the dashboard into two bitmaps, one before and one after the HUD menu toggle, and
 * compares their lit pixels at the same spot and at the horizontally mirrored spot. It then
 * chooses the share-screenshot item and checks that the sent image has the surface's size. The
 * frame and near helpers do the drawing and the colour comparison, and tearDown closes the adapter
 * that the test opens.
 */
package org.soltetec.torque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ConnectedAdapter;
import unnamed.UserPath;

/**
 * The dashboard's menu: HUD mode mirrors the dashboard, and its screenshot is shared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorqueHudMenuTest {

    ConnectedAdapter adapter;

    @After
    public void tearDown() throws Exception {
        adapter.close();
    }

    /**
     * Draws the dashboard's current state off-screen into a bitmap the size of its surface, so
     * that two states can be compared pixel by pixel; the class's native graphics mode is what
     * gives the bitmap real pixels.
     */
    static Bitmap frame(Torque torque) {
        Bitmap frame = Bitmap.createBitmap(torque.dashboard.surface.getWidth(), torque.dashboard.surface.getHeight(), Bitmap.Config.ARGB_8888);
        torque.dashboard.onDraw(new Canvas(frame));
        return frame;
    }

    /**
     * Alpha is ignored, and the summed red, green and blue differences must stay under 30; for
     * example (200,10,10) and (190,20,15) differ by 10+10+5=25, so they count as near.
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    @Test
    public void hudModeMirrorsTheDashboardAndAScreenshotIsShared() throws Exception {
        adapter = new ConnectedAdapter();
        Torque torque = adapter.open(Torque.class);
        Bitmap plain = frame(torque);
        UserPath.menu(torque, Torque.MENU_TOGGLE_HUD);
        Bitmap hud = frame(torque);
        int lit = 0, mirrored = 0, unmoved = 0;
        for (int x = 0; x < hud.getWidth(); x++) {
            for (int y = 0; y < hud.getHeight(); y++) {
                int p = hud.getPixel(x, y);
                // Masking off alpha leaves only the colour, so black background pixels are skipped
                // and do not swamp the ratios below.
                if ((p & 0xffffff) != 0) {
                    lit++;
                    // The HUD pixel at x is paired with the plain frame's pixel at width-1-x; in a
                    // frame 100 wide, x=0 pairs with 99 and x=99 with 0.
                    mirrored += near(p, plain.getPixel(hud.getWidth() - 1 - x, y)) ? 1 : 0;
                    unmoved += near(p, plain.getPixel(x, y)) ? 1 : 0;
                }
            }
        }
        // The needles move between the two frames.
        assertTrue(mirrored + " of " + lit, mirrored > lit * 0.9);
        // Over 90% of lit pixels must match their mirror, yet under 80% may match the same spot,
        // so a frame that was redrawn but not flipped fails.
        assertTrue(unmoved + " of " + lit, unmoved < lit * 0.8);

        UserPath.menu(torque, Torque.SHARE_SCREENSHOT_LABEL);
        // The chooser can start after the menu call returns, so the test polls for up to 5 s; the
        // ACTION_SEND intent sits in the chooser's EXTRA_INTENT.
        ConnectedAdapter.waitFor(() -> shadowOf(torque).peekNextStartedActivity() != null, 5000);
        Intent send = shadowOf(torque).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra is a file Uri, and its path is decoded straight from disk into the
        // screenshot bitmap.
        Bitmap shot = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(torque.dashboard.surface.getWidth(), shot.getWidth());
        assertEquals(torque.dashboard.surface.getHeight(), shot.getHeight());
    }
}
