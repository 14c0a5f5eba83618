// Stand-in for the app's cartoonizer server (toon-server.example, not reachable here): a small
// working replacement bound to 127.0.0.1. It takes the app's multipart upload, cartoonizes the
// picture (smoothing, colour quantisation, dark edges), serves the result, and removes it on
// request. Run on its own: java stubs/server/toonserver/ToonServer.java [port]
package toonserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ToonServer {
    static final String UPLOAD = "/test_wsgi/";
    static final String RESULTS = "/cartoonizer_master/static/cartoonized_images/";
    static final String DELETE = "/cartoonizer_master/de.php";

    private final HttpServer server;
    /** Where the results are kept until the app asks for their removal. */
    public final File dir;

    private ToonServer(int port) throws IOException {
        dir = Files.createTempDirectory("toon-results").toFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(UPLOAD, this::upload);
        server.createContext(RESULTS, this::result);
        server.createContext(DELETE, this::delete);
        server.start();
    }

    /** Port 0 takes a free one. */
    public static ToonServer start(int port) throws IOException {
        return new ToonServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ToonServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("cartoonizer stand-in on " + s.url());
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            answer(ex, 400, "multipart upload expected");
            return;
        }
        byte[] image = part(body, ("--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1));
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            answer(ex, 400, "no image part");
            return;
        }
        String name = UUID.randomUUID() + ".png";
        ImageIO.write(cartoonize(picture), "png", new File(dir, name));
        answer(ex, 200, name);
    }

    private void result(HttpExchange ex) throws IOException {
        File file = new File(dir, new File(ex.getRequestURI().getPath().substring(RESULTS.length())).getName());
        if (!file.isFile()) {
            answer(ex, 404, "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void delete(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("path=")) {
                String name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                File file = new File(dir, new File(name).getName());
                answer(ex, file.isFile() && file.delete() ? 200 : 404, name);
                return;
            }
        }
        answer(ex, 400, "path expected");
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The content of the first part: after its blank line, up to the next boundary. */
    static byte[] part(byte[] body, byte[] boundary) {
        int start = indexOf(body, boundary, 0);
        int data = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int end = data < 0 ? -1 : indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), data);
        return end < 0 ? null : java.util.Arrays.copyOfRange(body, data + 4, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** Box-smoothed colours cut to four levels a channel, with dark lines where the light changes sharply. */
    static BufferedImage cartoonize(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        int[] rgb = in.getRGB(0, 0, w, h, null, 0, w);
        int[] lum = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            int p = rgb[i];
            lum[i] = (((p >> 16) & 0xff) * 3 + ((p >> 8) & 0xff) * 6 + (p & 0xff)) / 10;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int gx = lum[at(x + 1, y, w, h)] - lum[at(x - 1, y, w, h)];
                int gy = lum[at(x, y + 1, w, h)] - lum[at(x, y - 1, w, h)];
                if (gx * gx + gy * gy > 48 * 48) {
                    out.setRGB(x, y, 0x202020);
                    continue;
                }
                int r = 0, g = 0, b = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int p = rgb[at(x + dx, y + dy, w, h)];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                out.setRGB(x, y, level(r / 9) << 16 | level(g / 9) << 8 | level(b / 9));
            }
        }
        return out;
    }

    private static int at(int x, int y, int w, int h) {
        return Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x));
    }

    private static int level(int c) {
        return Math.min(255, (c / 64) * 85 + 42);
    }
}
