// Stand-in for the web server that the app's web upload (WebUploader, preference "uploadUrl")
// sends live values to, run on this machine. It takes the uploads as the app sends them,
// GET <path>?eml=..&v=9&session=..&id=..&time=..&k<pid hex>=<value>... over plain HTTP/1.0,
// answers "OK!", which the app counts as a successful upload, and keeps and prints what it
// received. Start it with: java -cp <classes> uploadserver.UploadServer [port]   (port 8090
// when not given), and point the "uploadUrl" setting at http://127.0.0.1:<port>/upload.php with
// "uploadToServer" on.
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small upload server on 127.0.0.1. Every request's parameters are kept in uploads, in the
 * order they came; values holds the latest value of each PID key ("k" and the PID in hex, e.g.
 * "kc" for engine speed) and sessions the session ids seen.
 */
public final class UploadServer {
    public final HttpServer server;
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();
    public final Map<String, String> values = new ConcurrentHashMap<>();
    public final List<String> sessions = new CopyOnWriteArrayList<>();

    public UploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        UploadServer uploadServer = start(port);
        System.out.println("Upload server on http://127.0.0.1:" + uploadServer.getPort() + "/upload.php");
    }

    /**
     * Starts a server; port 0 takes any free port (see getPort).
     */
    public static UploadServer start(int port) throws IOException {
        UploadServer uploadServer = new UploadServer(port);
        uploadServer.server.start();
        return uploadServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }
        uploads.add(params);
        String session = params.get("session");
        if (session != null && !sessions.contains(session)) {
            sessions.add(session);
        }
        StringBuilder line = new StringBuilder("upload session=" + session + " id=" + params.get("id"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().startsWith("k")) {
                values.put(entry.getKey(), entry.getValue());
                line.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        System.out.println(line);

        byte[] body = "OK!".getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            // A value the app sent unencoded (e.g. with a bare "%") is kept as it came.
            return text;
        }
    }
}
