/*
 * Stand-in for the app's start-up endpoints (not the real service): server config, activation
 * report, privacy agreement and the reports of its acceptance, splash covers, problem reports and
 * users' feedback, and the upgrade check with the release's package. The cloud control holds the web
 * views' allow list (h5_white_black_config: this server's host). A device's push channel registrations
 * (/Push/registerChannel: its registration id, the user bound and the event, the last one a device sent).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

final class StartupApi {
    static void register(StandIns s) {
        State state = s.state;
        Api api = s.api;

        api.on(HttpConstant.Other.SERVER_CONFIG, req -> {
            JsonObject data = new JsonObject();
            JsonObject register = new JsonObject();
            register.addProperty("open", 0);
            data.add("register", register);
            JsonObject stream = new JsonObject();
            // the live-cloud schedule host: this server
            stream.addProperty("host", api.base() + "/");
            data.add("stream", stream);
            data.addProperty("isLinkHEVC", false);
            data.addProperty("isHEVC", false);
            return data;
        });

        // The first report of a device decides its ad channel: the channel it came with.
        api.on(HttpConstant.Other.ACTIVE_URL, req -> {
            String muid = req.get("muid");
            if (muid.isEmpty()) {
                throw new Api.ApiError(1, "muid missing");
            }
            synchronized (state) {
                state.activations.putIfAbsent(muid, new HashMap<>(req.params));
                JsonObject data = new JsonObject();
                data.addProperty("adChannel", state.activations.get(muid).getOrDefault("channel", ""));
                return data;
            }
        });

        api.on(HttpConstant.Agreement.GET_AGREEMENT, req -> {
            synchronized (state) {
                JsonObject data = new JsonObject();
                data.addProperty("content", state.agreementText);
                data.addProperty("update_content", state.agreementText);
                data.addProperty("agreement_version", state.agreementVersion);
                return data;
            }
        });

        // An app reports the privacy-policy version its user agreed to (one that has been published).
        api.on(HttpConstant.Agreement.REPORT_PAV, req -> {
            long version;
            try {
                version = Long.parseLong(req.get("agreement_version").trim());
            } catch (NumberFormatException e) {
                throw new Api.ApiError(1, "agreement_version missing");
            }
            synchronized (state) {
                if (version < 1 || version > state.agreementVersion) {
                    throw new Api.ApiError(1, "no such agreement version");
                }
                state.agreedVersions.add(version);
            }
            return new JsonObject();
        });

        // Where the files that going live loads are (the dynamic loader's config; any content counts, no MD5).
        JsonObject files = new JsonObject();
        for (String name : new String[] {"libeffect.so", "libtoffee.so", "libffmpeg.so"}) {
            JsonObject file = new JsonObject();
            file.addProperty("url", api.base() + "/res/dynamic/" + name);
            files.add(name, file);
        }
        JsonObject loader = new JsonObject();
        loader.add("files", files);
        synchronized (state) {
            state.controls.put("dynamic_loader_config", loader.toString());
            // the web views' allow list: the pages this server serves, as a server's config names its own domains
            JsonObject web = new JsonObject();
            JsonArray own = new JsonArray();
            own.add(java.net.URI.create(api.base()).getHost());
            web.add("white_list", own);
            state.controls.put("h5_white_black_config", web.toString());
        }

        // Cloud control: the configs asked for (keys, comma-separated; all without it), each with its
        // value and version.
        api.on("/CloudControl/get", req -> {
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (String key : req.get("keys").isEmpty() ? state.controls.keySet()
                        : java.util.Arrays.asList(req.get("keys").split(","))) {
                    if (state.controls.containsKey(key.trim())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("key", key.trim());
                        o.addProperty("value", state.controls.get(key.trim()));
                        o.addProperty("version", state.controlVersions.getOrDefault(key.trim(), 1L));
                        list.add(o);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // The covers that have not ended (the app shows each in its time).
        api.on("/cover/list", req -> {
            long now = System.currentTimeMillis() / 1000;
            JsonArray list = new JsonArray();
            synchronized (state) {
                for (State.Cover c : state.covers) {
                    if (now < c.end) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", c.id);
                        o.addProperty("image", api.base() + c.image);
                        o.addProperty("url", c.url);
                        o.addProperty("start_time", c.start);
                        o.addProperty("end_time", c.end);
                        o.addProperty("duration", c.duration);
                        list.add(o);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // Problem reports, kept in order; callfreq is the seconds the app waits before its next batch.
        api.on(HttpConstant.Other.REPORT_PROBLEMS, req -> {
            String sent = req.get("problems");
            JsonArray list = JsonParser.parseString(sent.isEmpty() ? "[]" : sent).getAsJsonArray();
            synchronized (state) {
                for (JsonElement e : list) {
                    state.problems.add(e.toString());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("callfreq", "5");
            return data;
        });

        // A user's feedback, kept with the problems reported.
        api.on("/Feedback/add", req -> {
            State.User u = req.requireUser();
            String content = req.get("content").trim();
            if (content.isEmpty()) {
                throw new Api.ApiError(1, "请填写反馈内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", u.uid);
            feedback.addProperty("content", content);
            feedback.addProperty("from", req.get("from"));
            synchronized (state) {
                state.problems.add(feedback.toString());
            }
            return new JsonObject();
        });

        // The release on offer, if any; the app compares its version code itself.
        api.on(HttpConstant.Other.upgradeUrl, req -> {
            State.Release r;
            synchronized (state) {
                r = state.release;
            }
            if (r == null) {
                throw new Api.ApiError(1, "no new version");
            }
            // The release's package, served at its address: an archive naming the version (no real build exists).
            byte[] pack = releasePackage(r);
            api.on(r.url, download -> new Api.Reply(200, "application/vnd.android.package-archive", pack));
            JsonObject data = new JsonObject();
            data.addProperty("versionCode", r.versionCode);
            data.addProperty("versionName", r.versionName);
            data.addProperty("url", r.url);
            data.addProperty("md5", r.md5.isEmpty() ? md5(pack) : r.md5);
            data.addProperty("message", r.message);
            data.addProperty("forced", r.forced);
            data.addProperty("popup", r.popup);
            data.addProperty("addtime", r.addTime);
            return data;
        });
        // A device's push channel: kept by device (its registration id without one), the push server's answer ({code, msg}) beside the envelope.
        api.on(HttpConstant.Other.PUSH_REGISTER_CHANNEL, req -> {
            if (req.get("reg_id").isEmpty()) {
                throw new Api.ApiError(1, "reg_id needed");
            }
            JsonObject channel = new JsonObject();
            for (String key : new String[] {"push_channel", "reg_id", "event", "uid", "platform"}) {
                channel.addProperty(key, req.get(key));
            }
            synchronized (state) {
                state.pushChannels.put(req.get("deviceid").isEmpty() ? req.get("reg_id") : req.get("deviceid"), channel);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errno", 0);
            answer.addProperty("errmsg", "");
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
            return new Api.Reply(200, "application/json; charset=utf-8", answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    private static byte[] releasePackage(State.Release r) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("release.txt"));
            zip.write((r.versionCode + " " + r.versionName).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
