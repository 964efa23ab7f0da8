/*
 * Background task that posts debugging information to a report URL and reports the outcome. It
 * joins the user's text from the owner's EditText with the collected debug text, encodes the bytes
 * with ByteEncoder, and sends them as the form field "debug" over HTTP POST. Whether the send
 * succeeds or fails, it posts TaskRunnable2 kind 5 to the handler and then shows a success message
 * only when the request completed.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.soltetec.torque.landing.FrontPage;

public final class DebugSender implements Runnable {
    public final DialogClickHandler2 owner;
    public final String debugText;
    public final Handler handler;
    public final ProgressDialog progressDialog;

    public DebugSender(DialogClickHandler2 torque, String debug, Handler msgHandler, ProgressDialog progressDialog) {
        this.owner = torque;
        this.debugText = debug;
        this.handler = msgHandler;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        boolean sent = false;
        try {
            HttpClient client = new DefaultHttpClient();
            // The URL comes from the debugReportUrl preference, with the shown address as the
            // default.
            HttpPost post = new HttpPost(FrontPage.getStringPref("debugReportUrl", "http://reports.example/updatecheck.php"));

            String encodedDebug = ByteEncoder.encode((((EditText) owner.host).getText().toString() + "\n\n" + debugText.toString()).getBytes());
            ArrayList<BasicNameValuePair> params = new ArrayList<>(2);
            try {
                params.add(new BasicNameValuePair("debug", encodedDebug.toString()));
            } catch (Throwable e) {
                ErrorReporter.logThrowable(e);
            }
            post.setEntity(new UrlEncodedFormEntity(params));

            client.execute(post);
            sent = true;
        } catch (ClientProtocolException e) {
            FrontPage.showMessage(1, 3, null, Translator.translate("Unable to send debug"));
        } catch (IOException e) {
            FrontPage.showMessage(1, 3, null, Translator.translate("Unable to send debug, check your data connection"));
        } catch (Throwable e) {
            FrontPage.showMessage(1, 3, null, Translator.translate("Unable to send debug"));
        }
        // Posted on every path, so the handler's thread receives the follow-up even after a
        // failure.
        handler.post(new TaskRunnable2(5, this));

        if (sent) {
            FrontPage.showMessage(1, 1, null, Translator.translate("Debug sent successfully, thankyou!"));
        }
    }
}
