/*
 * Stand-in for the dream-reading page's endpoint (not the real service), /Feed/aiDream: each
 * signed-in user may open the dream reading DAILY times a day; each opening answers the prompts
 * offered as tips and a line of dream knowledge, both taken in turn from a small catalogue. Past
 * the day's allowance it answers errno 1 with no message (the app then says the computing power
 * is used up). The message list's entrances (/group/iconConfig) name the interactions page (native -3) and the
 * dream reading (type 7), which the app puts second.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

final class AiDreamApi {
    static final int DAILY = 3;
    private static final String[] PROMPTS = {"梦见掉牙", "梦见下雨", "梦见考试", "梦见飞翔", "梦见大海"};
    private static final String[] KNOWLEDGE = {"人一晚大约做四到六个梦。", "醒来五分钟内会忘掉一半的梦。", "盲人也会做梦。"};

    /** Per user: the day and how many readings were opened on it. */
    private final Map<String, Object[]> used = new HashMap<>();

    static AiDreamApi register(StandIns s) {
        AiDreamApi dreams = new AiDreamApi();
        s.api.on(HttpConstant.FEED.AI_DREAM, req -> {
            State.User u = req.requireUser();
            int n = dreams.take(u.uid);
            if (n > DAILY) {
                throw new Api.ApiError(1, "");
            }
            JsonObject data = new JsonObject();
            JsonArray prompt = new JsonArray();
            for (int i = 0; i < 3; i++) {
                prompt.add(PROMPTS[(n + i) % PROMPTS.length]);
            }
            data.add("prompt", prompt);
            data.addProperty("knowledge", KNOWLEDGE[n % KNOWLEDGE.length]);
            return data;
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.GROUP_HOST + "/group/iconConfig", req -> {
            req.requireUser();
            JsonObject interactions = new JsonObject();
            interactions.addProperty("nativeType", -3);
            interactions.addProperty("name", "互动消息");
            JsonObject dream = new JsonObject();
            dream.addProperty("type", 7);
            dream.addProperty("name", "AI解梦");
            JsonArray list = new JsonArray();
            list.add(interactions);
            list.add(dream);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        return dreams;
    }

    /** Counts one more reading of uid today and answers today's count. */
    private synchronized int take(String uid) {
        LocalDate today = LocalDate.now();
        Object[] day = used.get(uid);
        if (day == null || !today.equals(day[0])) {
            day = new Object[]{today, 0};
            used.put(uid, day);
        }
        day[1] = (Integer) day[1] + 1;
        return (Integer) day[1];
    }
}
