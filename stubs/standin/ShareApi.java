/*
 * Stand-in for the app's share endpoints (not the real service): the text of a share (for a passcode share,
 * towhere "cipher", a new passcode is made and kept with what it opens), the lookup of a passcode found in a
 * piece of text, and the report of whether its page was opened.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ShareApi {
    /** A passcode: who shared what. */
    static final class Cipher {
        final String id;
        final String code;
        final String author;
        final String relateid;
        String status = "";

        Cipher(String id, String code, String author, String relateid) {
            this.id = id;
            this.code = code;
            this.author = author;
            this.relateid = relateid;
        }
    }

    final Map<String, Cipher> ciphers = new LinkedHashMap<>();

    static ShareApi register(StandIns s) {
        ShareApi share = new ShareApi();
        State state = s.state;
        Api api = s.api;

        api.on(HttpConstant.Other.SHARE_CONTENT, req -> {
            String title = req.get("title");
            JsonObject data = new JsonObject();
            data.addProperty("title", title);
            if ("cipher".equals(req.get("towhere"))) {
                String author = req.get("author").isEmpty() && req.user() != null ? req.user().uid : req.get("author");
                Cipher c;
                synchronized (share) {
                    String id = String.valueOf(share.ciphers.size() + 1);
                    c = new Cipher(id, "￥" + Integer.toString(100000 + share.ciphers.size() * 7919, 36) + "￥",
                            author, req.get("relateid"));
                    share.ciphers.put(c.id, c);
                }
                data.addProperty("content", title + " " + c.code + " 复制这段话打开app查看");
            } else {
                data.addProperty("content", title);
            }
            return data;
        });

        api.on(HttpConstant.Other.CIPHER_PARSE, req -> {
            String text = req.get("cipher");
            Cipher found = null;
            synchronized (share) {
                for (Cipher c : share.ciphers.values()) {
                    if (text.contains(c.code)) {
                        found = c;
                    }
                }
            }
            JsonObject data = new JsonObject();
            if (found == null) {
                return data;
            }
            data.addProperty("cipher_id", found.id);
            data.addProperty("schema", found.relateid.isEmpty()
                    ? "bralefen://bralefen.com/goto/profile?userid=" + found.author
                    : "bralefen://bralefen.com/goto/live?liveid=" + found.relateid + "&userid=" + found.author);
            JsonObject sharer = new JsonObject();
            synchronized (state) {
                State.User u = state.users.get(found.author);
                sharer.addProperty("nickname", u == null ? "" : u.nickname);
                sharer.addProperty("avatar", u == null ? "" : api.base() + u.avatar);
            }
            data.add("share", sharer);
            JsonObject confirm = new JsonObject();
            confirm.addProperty("content", sharer.get("nickname").getAsString() + " 分享给你");
            confirm.addProperty("button_text", "去看看");
            data.add("confirm", confirm);
            return data;
        });

        api.on(HttpConstant.Other.CIPHER_REPORT, req -> {
            synchronized (share) {
                Cipher c = share.ciphers.get(req.get("cipher_id"));
                if (c == null) {
                    throw new Api.ApiError(1, "no such passcode");
                }
                c.status = req.get("status");
            }
            StandIns.log("passcode " + req.get("cipher_id") + " answered " + req.get("status"));
            return new JsonObject();
        });
        return share;
    }
}
