package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowNativeCanvas;

/**
 * Robolectric's legacy canvas draws no pixels; it writes a description of each drawing into the
 * bitmap. The sensor lists shift a row's graph by drawing its bitmap into itself, twenty times a
 * second, and each time the description doubles, so a list shown for a second stalls the test.
 * This canvas leaves a drawn bitmap out of the description. Tests in native graphics mode keep
 * Robolectric's native canvas.
 */
@Implements(value = Canvas.class, shadowPicker = ShiftedBitmapCanvas.Picker.class)
public class ShiftedBitmapCanvas extends ShadowLegacyCanvas {

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShiftedBitmapCanvas.class, ShadowNativeCanvas.class);
        }
    }

    @Implementation
    protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
    }
}
