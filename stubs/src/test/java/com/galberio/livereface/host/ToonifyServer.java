/*
 * Stand-in for the cartoon API server (toonify.p.rapidapi.com) on Robolectric runs: a local HTTP
 * server on 127.0.0.1. start() returns its base URL "http://127.0.0.1:<port>/v0/" (give it to the
 * app as system property toonify.url); stop() shuts it down.
 * POST <base><type> (type = the rest of the path plus query, e.g. "toonifyhd?proceed_without_face=false")
 * with header x-rapidapi-key and a multipart/form-data body holding a part named "image":
 * no key -> 401, another key -> 403, no image part or one javax.imageio cannot decode -> 400,
 * else 200 {"b64_encoded_output": "<base64 JPEG>"} of the upload run through one plain cartoon
 * filter computed from it: colours posterized to a few levels, edge pixels (simple luminance
 * gradient over a threshold) darkened. getLastType() tells which type the last request asked for.
 */
package com.galberio.livereface.host;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Handles each request by reading the whole body, then answering 404 for paths outside BASE_PATH
 * and recording the URL-decoded type before the method check, so a non-POST request still changes
 * getLastType() and then gets 405. POST requests go on through the key check, extraction of the
 * "image" part by the nested Multipart parser, decoding with ImageIO, and the cartoon filter,
 * ending in a JSON reply. Any RuntimeException along the way becomes a 500 whose message is the
 * exception text. Requests run on a cached thread pool, so lastType is volatile, while the server
 * field is set by start() and cleared by stop().
 */
public class ToonifyServer {

    public static final String BASE_PATH = "/v0/";
    static final int LEVELS = 4;
    static final int EDGE_THRESHOLD = 40;

    private final String key;
    private HttpServer server;
    private volatile String lastType;

    /** @param key the only x-rapidapi-key value it accepts */
    public ToonifyServer(String key) {
        this.key = key;
    }

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:41234/v0/ */
    public String start() throws IOException {
        server = serve(this::handle);
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        stop(server);
        server = null;
    }

    /** The type of the last request, e.g. "toonifyhd?proceed_without_face=false&return_aligned=false"; null before any. */
    public String getLastType() {
        return lastType;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath();
            if (!path.startsWith(BASE_PATH)) {
                reply(exchange, 404, message("Endpoint '" + path + "' does not exist"));
                return;
            }
            String type = path.substring(BASE_PATH.length());
            if (exchange.getRequestURI().getRawQuery() != null) {
                type += "?" + exchange.getRequestURI().getRawQuery();
            }
            lastType = URLDecoder.decode(type, StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, message("Method not allowed"));
                return;
            }
            String given = exchange.getRequestHeaders().getFirst("x-rapidapi-key");
            if (given == null || given.isEmpty()) {
                reply(exchange, 401, message("Invalid API key. Go to https://docs.rapidapi.com/docs/keys for more info."));
                return;
            }
            if (!given.equals(key)) {
                reply(exchange, 403, message("You are not subscribed to this API."));
                return;
            }
            byte[] image = Multipart.part(exchange.getRequestHeaders().getFirst("Content-Type"), body, "image");
            BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
            if (picture == null) {
                reply(exchange, 400, message("No decodable image in part 'image'"));
                return;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(cartoon(picture), "jpg", jpeg);
            JsonObject answer = new JsonObject();
            answer.addProperty("b64_encoded_output", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
            reply(exchange, 200, answer.toString());
        } catch (RuntimeException e) {
            reply(exchange, 500, message(String.valueOf(e)));
        }
    }

    /** Posterize each channel to LEVELS levels and darken pixels where the luminance changes sharply. */
    static BufferedImage cartoon(BufferedImage in) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] rgb = in.getRGB(0, 0, w, h, null, 0, w);
        int[] lum = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            int p = rgb[i];
            lum[i] = (299 * ((p >> 16) & 255) + 587 * ((p >> 8) & 255) + 114 * (p & 255)) / 1000;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int p = rgb[i];
                int r = posterize((p >> 16) & 255);
                int g = posterize((p >> 8) & 255);
                int b = posterize(p & 255);
                int dx = x + 1 < w ? lum[i + 1] - lum[i] : 0;
                int dy = y + 1 < h ? lum[i + w] - lum[i] : 0;
                if (Math.abs(dx) + Math.abs(dy) > EDGE_THRESHOLD) {
                    r /= 5;
                    g /= 5;
                    b /= 5;
                }
                out.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return out;
    }

    static int posterize(int v) {
        int level = v * LEVELS / 256;
        return level * 255 / (LEVELS - 1);
    }

    private static String message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o.toString();
    }

    /** A server on a free loopback port, its requests handled on a thread pool. */
    static HttpServer serve(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", handler);
        server.start();
        return server;
    }

    static void stop(HttpServer server) {
        if (server != null) {
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Just enough of multipart/form-data: the content of the part with a given name. */
    static final class Multipart {

        static byte[] part(String contentType, byte[] body, String name) {
            String boundary = boundary(contentType);
            if (boundary == null) {
                return null;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                    return null; // closing delimiter
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headersEnd < 0) {
                    return null;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int contentStart = headersEnd + 4;
                int contentEnd = indexOf(body, next, contentStart);
                if (contentEnd < 0) {
                    return null;
                }
                if (name.equals(partName(headers))) {
                    byte[] content = new byte[contentEnd - contentStart];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    return content;
                }
                pos = contentEnd + 2;
            }
            return null;
        }

        static String boundary(String contentType) {
            if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
                return null;
            }
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase().startsWith("boundary=")) {
                    String b = p.substring("boundary=".length());
                    if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
                        b = b.substring(1, b.length() - 1);
                    }
                    return b.isEmpty() ? null : b;
                }
            }
            return null;
        }

        /** name="..." from the part's Content-Disposition header. */
        static String partName(String headers) {
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) {
                    continue;
                }
                for (String param : line.split(";")) {
                    String p = param.trim();
                    if (p.startsWith("name=")) {
                        String v = p.substring(5);
                        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                            v = v.substring(1, v.length() - 1);
                        }
                        return v;
                    }
                }
            }
            return null;
        }

        static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
