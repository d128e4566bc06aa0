/*
 * Stand-in for the app's backend (the real server is not available): a small HTTP server on the
 * JDK's com.sun.net.httpserver, listening on 127.0.0.1 only, with in-memory state (see Backend).
 * The SMS gateway behind app/short-message is a stand-in too: it records and logs the code
 * instead of texting it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a small HTTP server on the loopback address that passes each request to a Backend and
 * writes back its reply as JSON, encoded by Gson with HTML escaping turned off. Query-string and
 * form-body parameters are merged into one map, and a body value replaces a query value with the
 * same key because the body is parsed second. A RuntimeException thrown by the backend becomes a
 * failure reply instead of an HTTP error. Requests run on a cached pool of daemon threads, and
 * stop() shuts down both the server and that pool.
 */
public class StandInServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Binds 127.0.0.1:port at once (0 = a free port); start() begins serving. */
    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend = new Backend("http://127.0.0.1:" + port() + "/img/");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.getInteger("stub.port", 18080));
        server.start();
        System.out.println("Stand-in backend on http://127.0.0.1:" + server.port() + "/  login: "
                + Seed.DOCTOR_TEL + " / " + Seed.PASSWORD);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "//app/x", "/app/x/" and "app/x" are one path
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, "image/png", png(path.substring(4)));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Object reply;
            try {
                reply = backend.call(path, p);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Backend.reply("服务器内部错误", Backend.fail());
            }
            System.out.println("[stand-in] " + path + " " + p.keySet());
            send(ex, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small solid placeholder picture, its colour taken from the name. */
    static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
