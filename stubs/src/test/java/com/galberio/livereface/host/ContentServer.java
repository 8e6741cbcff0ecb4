/*
 * Stand-in for the app's content server (videostatus.url, getvideostatusfortest.php) on Robolectric
 * runs: a local HTTP server on 127.0.0.1 serving one folder. start() returns its base URL
 * "http://127.0.0.1:<port>/"; the app's list address is that base plus "getvideostatusfortest.php".
 * POST to any path ending in ".php" answers {"data":{"posts":[{"file_name": "<base><name>.mp4",
 * "filesize": "<bytes>"}, ...]}} listing the folder's .mp4 files (not their *_song.mp4 siblings),
 * sorted by name. GET /<file> sends that file of the folder with Content-Length (404 when missing).
 */
package com.galberio.livereface.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentServer {

    public static final String LIST_PATH = "getvideostatusfortest.php";

    private final File folder;
    private HttpServer server;
    private String base;

    /** @param folder the folder whose files it lists and serves */
    public ContentServer(File folder) {
        this.folder = folder;
    }

    /** Starts on a free port; returns the base URL, e.g. http://127.0.0.1:41235/ */
    public String start() throws IOException {
        server = ToonifyServer.serve(this::handle);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    /** The address for system property videostatus.url. */
    public String listUrl() {
        return base + LIST_PATH;
    }

    public void stop() {
        ToonifyServer.stop(server);
        server = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ToonifyServer.readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && path.endsWith(".php")) {
            send(exchange, 200, "application/json", listing().getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method)) {
            String name = path.startsWith("/") ? path.substring(1) : path;
            File file = new File(folder, name);
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || !file.isFile()) {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(name));
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        } else {
            send(exchange, 405, "text/plain", ("method not allowed: " + method).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The .mp4 files of the folder (not *_song.mp4), sorted by name, as the app's list JSON. */
    String listing() {
        List<String> names = new ArrayList<>();
        String[] all = folder.list();
        if (all != null) {
            for (String name : all) {
                if (name.endsWith(".mp4") && !name.endsWith("_song.mp4") && new File(folder, name).isFile()) {
                    names.add(name);
                }
            }
        }
        Collections.sort(names);
        JsonArray posts = new JsonArray();
        for (String name : names) {
            JsonObject post = new JsonObject();
            post.addProperty("file_name", base + encode(name));
            post.addProperty("filesize", String.valueOf(new File(folder, name).length()));
            posts.add(post);
        }
        JsonObject data = new JsonObject();
        data.add("posts", posts);
        JsonObject root = new JsonObject();
        root.add("data", data);
        return root.toString();
    }

    private static String encode(String name) {
        try {
            return new URI(null, null, name, null).getRawPath();
        } catch (URISyntaxException e) {
            return name;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
