/*
 * Stand-in for the app's file storage (not the real service): a multipart post of one file to
 * /Upload/file stores its bytes and answers the URL that serves them back. A log upload
 * (/Log/upload: the app's version and device with the URLs of its uploaded log files) is kept as
 * the user's log report, once every URL names a file stored here.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class UploadApi {
    /** A stored file: who sent it, its name, kind ("image", "video", "file") and bytes. */
    public static final class Upload {
        public final String uid;
        public final String name;
        public final String type;
        public final byte[] bytes;

        Upload(String uid, String name, String type, byte[] bytes) {
            this.uid = uid;
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The stored files; a file's id is its index. */
    public final List<Upload> files = new ArrayList<>();
    /** The log reports: the sender's uid, the app's version, and the stored log files. */
    public final List<JsonObject> logs = new ArrayList<>();

    static UploadApi register(StandIns s) {
        UploadApi u = new UploadApi();
        Api api = s.api;
        api.on("/Upload/file", req -> {
            State.User user = req.requireUser();
            String type = "file";
            String name = null;
            byte[] bytes = null;
            for (Part p : parts(req)) {
                if ("type".equals(p.field)) {
                    type = new String(p.bytes, StandardCharsets.UTF_8);
                } else if ("file".equals(p.field)) {
                    name = p.fileName;
                    bytes = p.bytes;
                }
            }
            if (bytes == null || bytes.length == 0) {
                throw new Api.ApiError(1, "文件为空");
            }
            int id;
            synchronized (u.files) {
                id = u.files.size();
                u.files.add(new Upload(user.uid, name, type, bytes));
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", api.base() + "/Upload/get?id=" + id);
            return data;
        });
        api.on("/Upload/get", req -> {
            int id = req.getInt("id", -1);
            synchronized (u.files) {
                if (id < 0 || id >= u.files.size()) {
                    return new Api.Reply(404, "text/plain", new byte[0]);
                }
                Upload f = u.files.get(id);
                String mime = "image".equals(f.type) ? "image/*" : "video".equals(f.type) ? "video/*"
                        : "application/octet-stream";
                return new Api.Reply(200, mime, f.bytes);
            }
        });
        api.on(com.bralefen.network.HttpConstant.Other.UPLOAD_LOG_URL, req -> {
            State.User user = req.requireUser();
            com.google.gson.JsonArray items = com.google.gson.JsonParser.parseString(
                    req.get("itemList").isEmpty() ? "[]" : req.get("itemList")).getAsJsonArray();
            String prefix = api.base() + "/Upload/get?id=";
            synchronized (u.files) {
                for (com.google.gson.JsonElement item : items) {
                    String url = item.getAsString();
                    int id = -1;
                    try {
                        id = url.startsWith(prefix) ? Integer.parseInt(url.substring(prefix.length())) : -1;
                    } catch (NumberFormatException e) {
                        // not one of the stored files
                    }
                    if (id < 0 || id >= u.files.size()) {
                        throw new Api.ApiError(1, "日志文件不存在");
                    }
                }
                if (items.size() == 0) {
                    throw new Api.ApiError(1, "日志文件为空");
                }
                JsonObject log = new JsonObject();
                log.addProperty("uid", user.uid);
                log.addProperty("version", req.get("version"));
                log.add("itemList", items);
                u.logs.add(log);
            }
            return new JsonObject();
        });
        return u;
    }

    private static final class Part {
        String field;
        String fileName;
        byte[] bytes;
    }

    /** Splits a multipart/form-data body into its parts. */
    private static List<Part> parts(Api.Request req) throws Api.ApiError {
        int b = req.contentType.indexOf("boundary=");
        if (!req.contentType.startsWith("multipart/") || b < 0) {
            throw new Api.ApiError(1, "not a multipart upload");
        }
        byte[] boundary = ("--" + req.contentType.substring(b + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part p = new Part();
            p.field = attribute(headers, "name");
            p.fileName = attribute(headers, "filename");
            int dataStart = headersEnd + 4;
            p.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
            parts.add(p);
            start = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            return null;
        }
        int end = headers.indexOf('"', i + key.length());
        return headers.substring(i + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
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
