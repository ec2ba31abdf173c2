/*
 * Stand-in for the app's member-centre endpoints (not the real service): the member levels (their
 * codes, names and pictures), the version of their privilege configs, and each level's privileges
 * (a higher level keeps the lower ones' and adds its own). Becoming a member is a purchase made on
 * the H5 page, which the stand-ins leave unpaid.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class MemberApi {
    private static final String[][] LEVELS = {
            {"middle_r", "中级会员", "welcome,chat_font_change_color"},
            {"big_r", "高级会员", "rank_hide,send_amount_hide"},
            {"super_r", "超级会员", "mystery_man,emperor_entrance"},
    };
    private static final String VERSION = "1";

    static void register(StandIns s) {
        String base = s.api.base();
        s.api.on(HttpConstant.MemberCenter.LEVEL_LIST, req -> {
            JsonArray list = new JsonArray();
            for (String[] level : LEVELS) {
                JsonObject info = new JsonObject();
                info.addProperty("levelCode", level[0]);
                info.addProperty("levelName", level[1]);
                info.addProperty("levelIcon", base + "/img/member_" + level[0] + "_icon.png");
                info.addProperty("levelPic", base + "/img/member_" + level[0] + ".png");
                list.add(info);
            }
            return list;
        });
        s.api.on(HttpConstant.MemberCenter.CONFIG_VERSION, req -> {
            JsonObject data = new JsonObject();
            data.addProperty("version", VERSION);
            return data;
        });
        s.api.on(HttpConstant.MemberCenter.LEVEL_CONFIG, req -> {
            String code = req.get("levelCode").trim();
            JsonObject privileges = new JsonObject();
            boolean found = false;
            for (String[] level : LEVELS) {
                for (String name : level[2].split(",")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", name);
                    item.addProperty("is_open", 1);
                    item.addProperty("is_privilege", true);
                    item.addProperty("text", name.equals("welcome") ? level[1] + "驾到" : "");
                    item.addProperty("color", "#FFD700");
                    item.addProperty("icon", base + "/img/privilege_" + name + ".png");
                    privileges.add(name, item);
                }
                if (level[0].equals(code)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new Api.ApiError(1, "no such level: " + code);
            }
            JsonObject grade = new JsonObject();
            grade.addProperty("gradeCode", code);
            grade.addProperty("privilegeProperty", privileges.toString());
            JsonArray list = new JsonArray();
            list.add(grade);
            return list;
        });
    }
}
