/*
 * Stand-in for the app's teen-mode endpoints (not the real service): each signed-in user's teen
 * mode and its password, kept here, and the config the app reads at start (the prompt's texts,
 * how often it shows, the daily time of use and the hours in which the mode locks the app).
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class ChildModeApi {
    /** uid: the user's teen-mode password, for the users who have the mode on. */
    private final Map<String, String> on = new HashMap<>();
    /** uid: the password set last, kept when the mode goes off. */
    private final Map<String, String> passwords = new HashMap<>();

    static ChildModeApi register(StandIns s) {
        ChildModeApi c = new ChildModeApi();
        s.api.on(HttpConstant.ChildMode.CONFIG, req -> {
            State.User u = req.user();
            JsonObject data = new JsonObject();
            data.addProperty("title", "青少年模式");
            data.addProperty("content", "为呵护未成年人健康成长，平台推出青少年模式，开启后部分功能将无法使用。");
            data.addProperty("checked_title", "不再提醒");
            data.addProperty("button_title", "我知道了");
            data.addProperty("count_down", 3);
            data.addProperty("rate", -1);
            data.addProperty("lock_minute", 40);
            data.addProperty("disable_start_time", "22:00");
            data.addProperty("disable_end_time", "06:00");
            data.addProperty("prompt_first", "40:00");
            data.addProperty("prompt_second", "当日22:00至次日06:00 您将无法使用");
            synchronized (c) {
                boolean young = u != null && c.on.containsKey(u.uid);
                data.addProperty("young_model", young ? 1 : 0);
                data.addProperty("young_pass", young ? c.on.get(u.uid) : "");
            }
            return data;
        });
        s.api.on("/young/setYoung", req -> {
            State.User u = req.requireUser();
            String pwd = req.get("password");
            synchronized (c) {
                if (req.getInt("youngmodel", 0) == 1) {
                    String p = pwd.isEmpty() ? c.passwords.get(u.uid) : pwd;
                    if (p == null) {
                        throw new Api.ApiError(1, "请先设置密码");
                    }
                    c.passwords.put(u.uid, p);
                    c.on.put(u.uid, p);
                } else if (c.on.containsKey(u.uid)) {
                    if (!pwd.isEmpty() && !pwd.equals(c.on.get(u.uid))) {
                        throw new Api.ApiError(1, "密码错误");
                    }
                    c.on.remove(u.uid);
                }
            }
            return new JsonObject();
        });
        s.api.on("/young/setYoungPass", req -> {
            State.User u = req.requireUser();
            String pwd = req.get("password");
            if (pwd.isEmpty()) {
                throw new Api.ApiError(1, "请输入密码");
            }
            synchronized (c) {
                c.passwords.put(u.uid, pwd);
                c.on.replace(u.uid, pwd);
            }
            return new JsonObject();
        });
        return c;
    }
}
