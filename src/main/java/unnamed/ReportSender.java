/*
 * Posts a text body to a path on the report server over HTTPS on its own thread, using
 * CrashReporter's shared SSL socket factory. Any failure, including a timeout or a missing page,
 * sets the state report quota to zero so later state reports stop.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/** Sends a report body to the server in the background **/
public final class ReportSender extends Thread{
	
	public final String path;
	public final String body;

	public ReportSender(final String path, final String body){
		this.path = path;
		this.body = body;
	}
	
	@Override
	public final void run(){
		try {
			final URL url = new URL("https://reports.example/"+path);
			final HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
			conn.setSSLSocketFactory(CrashReporter.sslFactory);
			// Connect and read each time out after 1.2 seconds, so a slow server ends the attempt
			// quickly.
			conn.setConnectTimeout(1200);
			conn.setReadTimeout(1200);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain");
			conn.setRequestProperty("User-Agent", "Exception-ANR-Debug-Reporter");
			conn.setDoOutput(true);
			final OutputStream os = new BufferedOutputStream(conn.getOutputStream());
			os.write(body.toString().getBytes());
			os.flush();
			os.close();
			
			// Reading the response completes the request; an error status throws here, for example
			// FileNotFoundException for a 404.
			conn.getInputStream().close();
			conn.disconnect();
			
			Thread.sleep(150);
			
		} catch (final SocketTimeoutException sock){
			
			// Turn off further state reports
			CrashReporter.stateQuota = 0;
		
		} catch (final FileNotFoundException notFound) {
			
			// Turn off further state reports
			CrashReporter.stateQuota = 0;
	
		} catch (final Throwable t) {
			
			// Turn off further state reports
			CrashReporter.stateQuota = 0;
		}
	}
}
