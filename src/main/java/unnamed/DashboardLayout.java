package unnamed;

import java.io.File;

/**
 * The dashboard layout in use: its name, which orientations it is for (orientationMode 2 keeps
 * it in either), whether its background moves with the pages (parallax), the background image
 * and the overlay image with the overlay's scale.
 */
public final class DashboardLayout {

    public String name = "";
    public int orientationMode;
    public boolean parallax;
    public File backgroundFile;
    public File overlayFile;
    public float overlayX = 1.0F, overlayY = 1.0F;
}
