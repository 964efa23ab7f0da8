// Stand-in for the two web servers that the dashboard's "Send debugging info" (DebugSender,
// setting "debugReportUrl") and a widget's "Post to facebook" (FacebookShareTask, setting
// "shareUploadUrl") post to, run on this machine. POST /updatecheck.php takes the debug report as
// the app sends it (a form field "debug": Base64 of the user's note, a blank line and the adapter
// log), decodes and prints it. POST /facebook/ims.php takes the multipart image upload (parts
// "name" and "image", a JPEG) and keeps the image under its name. Both answer "OK".
// Start it with: java -cp <classes> reportserver.ReportServer [port]   (port 8091 when not given).
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small report and image server on 127.0.0.1: reports holds the decoded debug reports in the
 * order they came, images each uploaded image's bytes by the name it was sent under.
 */
public final class ReportServer {
    public final HttpServer server;
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/updatecheck.php", this::takeReport);
        server.createContext("/facebook/ims.php", this::takeImage);
    }

    public static void main(String[] args) throws IOException {
        ReportServer reportServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        String base = "http://127.0.0.1:" + reportServer.getPort();
        System.out.println("Report server: debugReportUrl=" + base + "/updatecheck.php shareUploadUrl=" + base + "/facebook/ims.php");
    }

    /** Starts a server; port 0 takes any free port (see getPort). */
    public static ReportServer start(int port) throws IOException {
        ReportServer reportServer = new ReportServer(port);
        reportServer.server.start();
        return reportServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form body "debug=<URL-encoded Base64>". */
    public void takeReport(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        for (String pair : body.split("&")) {
            if (pair.startsWith("debug=")) {
                String report = new String(Base64.getDecoder().decode(URLDecoder.decode(pair.substring(6), "UTF-8")), StandardCharsets.UTF_8);
                reports.add(report);
                System.out.println("debug report:\n" + report);
            }
        }
        answer(exchange);
    }

    /** A multipart/form-data body; the "image" part is kept under the "name" part's text. */
    public void takeImage(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the image's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String name = null;
        byte[] image = null;
        for (String part : body.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            if (headers.contains("name=\"name\"")) {
                name = content;
            } else if (headers.contains("name=\"image\"")) {
                image = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (name != null && image != null) {
            images.put(name, image);
            System.out.println("image " + name + ": " + image.length + " bytes");
        }
        answer(exchange);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        byte[] body = "OK".getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
