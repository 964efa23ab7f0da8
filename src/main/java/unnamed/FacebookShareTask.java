/*
 * Captures a widget as a JPEG, uploads it over HTTP, and then passes Facebook feed parameters to
 * FrontPage.postToUi inside a PublishTask. run notes FacebookHelper's generation first and
 * compares it again after the upload, returning without publishing if the value changed in the
 * meantime. Without a widget nothing is uploaded and a fixed default picture URL is used. Any
 * exception is logged, and the shared progress dialog is dismissed and cleared.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.soltetec.torque.landing.FrontPage;
import org.soltetec.torque.widgets.Widget;

public final class FacebookShareTask implements Runnable {

    public final Context context;

    public final Widget widget;

    /**
     * Caption, description and name are copied unchanged into the Bundle keys of the same names.
     */
    public final String caption;

    public final String description;

    public final String name;


    public FacebookShareTask(final Context context, final Widget widget, final String caption, final String description, final String name) {
        this.context = context;
        this.widget = widget;
        this.caption = caption;
        this.description = description;
        this.name = name;
    }

    @Override
    public final void run() {
        try {
            final int generation = FacebookHelper.getGeneration();
            FrontPage.postToUi(new TaskRunnable2(14, this));
            String imageName = null;
            if (widget != null) {
                // Two bitmaps of the widget's size: the widget is drawn into the first, which is
                // then drawn rotated into the second, and only the second is encoded.
                final Bitmap originalBitmap = Bitmap.createBitmap(widget.getWidth(), widget
                        .getHeight(), Bitmap.Config.ARGB_8888);
                final Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(originalBitmap);
                final Canvas rotatedCanvas = new Canvas(bitmap);
                // Both drawing steps hold the widget's monitor, so code that also synchronizes on
                // the widget cannot change it between the two steps.
                synchronized(widget) {
                    canvas.save();
                    // Shifting by minus the widget's position maps a widget placed at (40, 60)
                    // onto bitmap pixel (0, 0).
                    canvas.translate(-widget.getX(), -widget.getY());
                    widget.draw(canvas);
                    canvas.restore();
                    // The copy is turned by minus the widget's rotation about the bitmap centre,
                    // e.g. -90 degrees around (50, 25) for a 100 by 50 widget at 90 degrees.
                    // Corners that leave the bitmap are cut off.
                    rotatedCanvas.rotate(-widget.getRotation(), widget.getWidth() / 2, widget.getHeight() / 2);
                    rotatedCanvas.drawBitmap(originalBitmap, 0, 0, null);
                }
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Encoded in memory as JPEG at quality 95, so the whole image is held as one byte
                // array for the upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
                final byte[] data = bos.toByteArray();

                // Upload the rendered widget under a random name so it can be linked as the post's picture
                final HttpClient client = new DefaultHttpClient();
                final HttpPost post = new HttpPost(FrontPage.getStringPref("shareUploadUrl", "http://share.example/facebook/ims.php"));
                final MultipartEntity entity = new MultipartEntity();
                // Two random numbers in 0..99999 plus the current millis, e.g.
                // 4821-77310-<millis>, make name clashes between uploads unlikely. The same name
                // is sent as a form field and as the file name, and it later forms the picture
                // URL.
                imageName = Integer.toString((int) (Math.random() * 100000.0)) + "-"
                        + Integer.toString((int) (Math.random() * 100000.0)) + "-" + System.currentTimeMillis();
                entity.addPart("name", new StringBody(imageName));
                entity.addPart("image", new ByteArrayBody(data, imageName));
                post.setEntity(entity);
                try {
                    // The response body is read and discarded. A failing request throws into the
                    // outer catch, so nothing is published.
                    EntityUtils.toString(client.execute(post).getEntity());
                } finally {
                    // Each run creates its own client, and the finally block shuts its connection
                    // manager down on success and on failure.
                    client.getConnectionManager().shutdown();
                }

            }
            FrontPage.postToUi(new GpsWarning(1));

            // To handle whether the sending has been cancelled within the processing.
            if (generation != FacebookHelper.getGeneration()) {
                return;
            }

            // The picture URL is the upload name with .jpg appended; when nothing was uploaded, a
            // fixed image is used instead.
            final String imageURL = imageName != null ? "http://share.example/facebook/images/" + imageName + ".jpg"
                    : "http://share.example/facebook/facebook.png";

            final Bundle params = new Bundle();
            params.putString("caption", caption);
            params.putString("description", description);
            params.putString("link", "http://www.facebook.com/examplepage");
            params.putString("picture", imageURL);
            params.putString("name", name);

            FrontPage.postToUi(new PublishTask(this, params));

        } catch (Exception e) {
            ErrorReporter.logThrowable(e);
            if (FacebookHelper.getProgressDialog() != null) {
                DialogUtils.dismissDialog(FacebookHelper.getProgressDialog());
            }
            FacebookHelper.clearProgressDialog();
        }

    }
}
