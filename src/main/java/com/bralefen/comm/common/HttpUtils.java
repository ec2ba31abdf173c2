package com.bralefen.comm.common;

import com.bralefen.network.HttpConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The long-connection client's plain HTTP: the API host it pulls missed messages from (set by the
 * app), and one blocking request helper that the connection uses too.
 */
public class HttpUtils {
    private static volatile String host;

    public static void setHost(String value) {
        host = value;
    }

    /** The API host's URL of a path, or null while no host is set. */
    public static String apiUrl(String path) {
        String h = host;
        return h == null || h.isEmpty() ? null : HttpConstant.SCHEME + h + path;
    }

    /** The form encoding of the parameters (null values left out). */
    public static String form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (IOException ignored) {
            // UTF-8 is always there
        }
        return sb.toString();
    }

    /**
     * Sends a GET (body null) or a form POST and returns the status and the body. An I/O failure
     * throws; readTimeout is in milliseconds.
     */
    public static Response request(String url, String body, int readTimeout) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(readTimeout);
            c.setUseCaches(false);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] b = new byte[4096];
                    for (int n; (n = is.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                }
            }
            return new Response(code, buf.toString("UTF-8"));
        } finally {
            c.disconnect();
        }
    }

    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
