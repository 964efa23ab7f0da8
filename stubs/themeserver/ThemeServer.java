// Stand-in for the theme server (the web server the theme manager lists and downloads themes
// from), run on this machine: GET /app/themes.txt answers the theme list, six lines a theme (name,
// author, version, preview picture URL, download URL, description), GET /previews/<n>.png a
// placeholder picture and GET /themes/<n>.zip the theme itself, a zip holding its properties.txt.
// Start it with: java -cp <classes> themeserver.ThemeServer [port]   (port 8089 when not given),
// and point the "themeServer" setting at http://127.0.0.1:<port>.
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tileserver.TileServer;

/**
 * A small theme server on 127.0.0.1 with a fixed list of themes; each theme's properties.txt sets
 * its font scale and title colour.
 */
public final class ThemeServer {
    /** Name, author, version, description and properties.txt of each theme. */
    public static final String[][] THEMES = {
        {"Night Blue", "Stand-in", "1.0", "Blue titles, larger text", "globalFontScale=1.2\ndisplayTextTitleColour=#4080ff\n"},
        {"Amber", "Stand-in", "1.1", "Amber titles", "displayTextTitleColour=#ffb000\n"},
    };
    public static final Pattern FILE_PATH = Pattern.compile("^/(previews|themes)/(\\d+)\\.(png|zip)$");

    public final HttpServer server;

    public ThemeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ThemeServer themeServer = start(port);
        System.out.println("Theme server on http://127.0.0.1:" + themeServer.getPort());
    }

    /**
     * Starts a server; port 0 takes any free port (see getPort).
     */
    public static ThemeServer start(int port) throws IOException {
        ThemeServer themeServer = new ThemeServer(port);
        themeServer.server.start();
        return themeServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher matcher = FILE_PATH.matcher(path);
        byte[] body = null;
        if ("/app/themes.txt".equals(path)) {
            body = list().getBytes(StandardCharsets.UTF_8);
        } else if (matcher.matches() && Integer.parseInt(matcher.group(2)) < THEMES.length) {
            int n = Integer.parseInt(matcher.group(2));
            body = "png".equals(matcher.group(3)) ? TileServer.tile(n, 0, 0) : zip(THEMES[n][4]);
        }
        if (body == null || !"GET".equals(exchange.getRequestMethod())) {
            body = "not found".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The theme list, its URLs pointing back at this server. */
    public String list() {
        String base = "http://127.0.0.1:" + getPort();
        StringBuilder list = new StringBuilder();
        for (int n = 0; n < THEMES.length; n++) {
            list.append(THEMES[n][0]).append('\n').append(THEMES[n][1]).append('\n').append(THEMES[n][2]).append('\n')
                    .append(base).append("/previews/").append(n).append(".png\n")
                    .append(base).append("/themes/").append(n).append(".zip\n")
                    .append(THEMES[n][3]).append('\n');
        }
        return list.toString();
    }

    /** A theme zip holding its properties.txt. */
    public static byte[] zip(String properties) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("properties.txt"));
            zip.write(properties.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
