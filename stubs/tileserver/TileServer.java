// Stand-in for a map tile server (the web server the map widget's tiles come from), run on this
// machine: it answers GET /zoom/x/y.png with a plain placeholder PNG tile, 256 x 256 pixels.
// Start it with: java -cp <classes> tileserver.TileServer [port]   (port 8088 when not given),
// and point the "mapTileServer" setting at http://127.0.0.1:<port> (that is its default).
package tileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small tile server on 127.0.0.1. Each tile is a light grey square with a darker border, its
 * shade set by zoom, x and y so that neighbouring tiles differ. requests counts the tiles served.
 */
public final class TileServer {
    public static final int SIZE = 256;
    public static final Pattern TILE_PATH = Pattern.compile("^/(\\d+)/(\\d+)/(\\d+)\\.png$");

    public final HttpServer server;
    public final AtomicInteger requests = new AtomicInteger();

    public TileServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        TileServer tileServer = start(port);
        System.out.println("Tile server on http://127.0.0.1:" + tileServer.getPort());
    }

    /**
     * Starts a server; port 0 takes any free port (see getPort).
     */
    public static TileServer start(int port) throws IOException {
        TileServer tileServer = new TileServer(port);
        tileServer.server.start();
        return tileServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = TILE_PATH.matcher(exchange.getRequestURI().getPath());
        byte[] body;
        if (!"GET".equals(exchange.getRequestMethod()) || !matcher.matches()) {
            body = "not found".getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            int zoom = Integer.parseInt(matcher.group(1));
            int x = Integer.parseInt(matcher.group(2));
            int y = Integer.parseInt(matcher.group(3));
            body = tile(zoom, x, y);
            requests.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The placeholder tile as PNG bytes (8-bit RGB, no filtering).
     */
    public static byte[] tile(int zoom, int x, int y) {
        int shade = 200 + Math.floorMod(zoom * 7 + x * 3 + y * 5, 40);
        int border = shade - 60;
        byte[] raw = new byte[SIZE * (1 + SIZE * 3)];
        int i = 0;
        for (int row = 0; row < SIZE; row++) {
            raw[i++] = 0;
            for (int column = 0; column < SIZE; column++) {
                boolean edge = row == 0 || column == 0 || row == SIZE - 1 || column == SIZE - 1;
                byte value = (byte) (edge ? border : shade);
                raw[i++] = value;
                raw[i++] = value;
                raw[i++] = value;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer header = ByteBuffer.allocate(13);
        header.putInt(SIZE).putInt(SIZE).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", header.array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    public static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        png.write(typeBytes, 0, 4);
        png.write(data, 0, data.length);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
