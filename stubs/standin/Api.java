/*
 * Stand-in for the app's HTTP API servers (not the real service): the frame that the endpoint
 * groups register on. It parses each request (query, form or JSON body, the signed-in user from the
 * token), wraps answers in the envelope the app's network layer reads ({errno, errmsg, time, data})
 * and serves a plain HTML page to a web view.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Api {
    /** An endpoint: computes the answer's data (a JsonElement, or a Reply) from the request and the state. */
    public interface Endpoint {
        Object handle(Request request) throws ApiError;
    }

    /** A failure answer: the errno and message the app shows or acts on. */
    public static class ApiError extends Exception {
        final int errno;
        /** What the answer carries besides errno and errmsg (null: nothing). */
        final JsonElement data;

        public ApiError(int errno, String message) {
            this(errno, message, null);
        }

        public ApiError(int errno, String message, JsonElement data) {
            super(message);
            this.errno = errno;
            this.data = data;
        }
    }

    /** A raw answer (an image, a page) instead of the JSON envelope. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        /** The raw body and its Content-Type (a multipart upload is read from these). */
        public byte[] body = new byte[0];
        public String contentType = "";
        final State state;

        Request(String method, String path, State state) {
            this.method = method;
            this.path = path;
            this.state = state;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The request's token: the cookie, else a parameter. */
        public String token() {
            String t = cookies.get("token");
            if (t == null || t.isEmpty()) {
                t = params.containsKey("token") ? params.get("token") : params.get("_token");
            }
            return t == null ? "" : t;
        }

        /** The signed-in user, or null. */
        public State.User user() {
            return state.userByToken(token());
        }

        /** The signed-in user; errno 1104 (the token failed) when there is none. */
        public State.User requireUser() throws ApiError {
            State.User u = user();
            if (u == null) {
                throw new ApiError(1104, "请重新登录");
            }
            return u;
        }
    }

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final State state;
    private final String base;

    Api(com.sun.net.httpserver.HttpServer server, State state, String base) {
        this.state = state;
        this.base = base;
        server.createContext("/", this::serve);
    }

    /** This server's base URL (scheme, host and port), for URLs that the answers carry. */
    public String base() {
        return base;
    }

    /** Serves an endpoint at a path (or at the path of a URL, e.g. an HttpConstant), whatever the method. */
    public void on(String pathOrUrl, Endpoint endpoint) {
        int scheme = pathOrUrl.indexOf("://");
        String path = scheme < 0 ? pathOrUrl : pathOrUrl.substring(pathOrUrl.indexOf('/', scheme + 3));
        int query = path.indexOf('?');
        endpoints.put(query < 0 ? path : path.substring(0, query), endpoint);
    }

    private void serve(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Request req = new Request(ex.getRequestMethod(), path, state);
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            req.body = body;
            req.contentType = type;
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = e.getValue();
                    req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else if (type.contains("urlencoded") || (!text.isEmpty() && !type.contains("multipart"))) {
                parseForm(text, req.params);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        req.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
            }
            if (path.startsWith("/img/")) {
                send(ex, image(path));
                return;
            }
            if (path.startsWith("/res/dynamic/")) {
                // a downloaded library of this build is a stand-in too: its name is its content
                send(ex, new Reply(200, "application/octet-stream", path.getBytes(StandardCharsets.UTF_8)));
                return;
            }
            if (path.startsWith("/res/skin/")) {
                send(ex, skinPack(path.substring("/res/skin/".length())));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            String accept = String.valueOf(ex.getRequestHeaders().getFirst("Accept"));
            if (endpoint == null && accept.contains("text/html")) {
                send(ex, page(path, req.params));
                return;
            }
            JsonObject envelope = new JsonObject();
            Object data = null;
            int errno = 0;
            String errmsg = "";
            if (endpoint == null) {
                errno = 404;
                errmsg = "no such endpoint: " + path;
            } else {
                try {
                    data = endpoint.handle(req);
                } catch (ApiError e) {
                    errno = e.errno;
                    errmsg = e.getMessage();
                    data = e.data;
                }
            }
            if (data instanceof Reply) {
                send(ex, (Reply) data);
                return;
            }
            StandIns.log(req.method + " " + path + " -> " + errno + (errmsg.isEmpty() ? "" : " " + errmsg));
            envelope.addProperty("errno", errno);
            envelope.addProperty("errmsg", errmsg);
            envelope.addProperty("time", System.currentTimeMillis() / 1000);
            envelope.addProperty("consume", 0);
            envelope.addProperty("md5", "");
            if (data instanceof JsonElement) {
                envelope.add("data", (JsonElement) data);
            }
            send(ex, new Reply(200, "application/json; charset=utf-8",
                    envelope.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            StandIns.log("error " + ex.getRequestURI() + ": " + e);
            send(ex, new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** A plain page for a web view: its title is the path, its body the parameters it was given. */
    private static Reply page(String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(path)).append("</title></head><body><h1>").append(escape(path)).append("</h1><ul>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
        }
        sb.append("</ul></body></html>");
        return new Reply(200, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A placeholder picture: one solid colour, picked by its path. */
    static Reply image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** A skin pack (NAME.zip): config.json with its window, and main_colors.json. */
    Reply skinPack(String file) throws IOException {
        State.Skin skin;
        synchronized (state) {
            skin = state.skins.get(file.endsWith(".zip") ? file.substring(0, file.length() - 4) : file);
        }
        if (skin == null) {
            return new Reply(404, "text/plain", ("no skin " + file).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject config = new JsonObject();
        config.addProperty("name", skin.name);
        config.addProperty("beginTime", String.valueOf(skin.begin));
        config.addProperty("endTime", String.valueOf(skin.end));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.json"));
            zip.write(config.toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("main_colors.json"));
            zip.write(skin.mainColors.getBytes(StandardCharsets.UTF_8));
        }
        StandIns.log("GET /res/skin/" + file);
        return new Reply(200, "application/zip", out.toByteArray());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void send(com.sun.net.httpserver.HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
