/*
 * Stand-in for the app's become-an-anchor endpoints (not the real service): the identity a new
 * anchor chooses (personal, author type 1), the families (agencies) one may join, looked up by
 * their id or name, each with its agents (none found is an error), and signing with one of a
 * family's agents (author type 2); both need an adult real name. Tests put families in with addFamily.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AnchorApi {
    /** A family: its name, its boss and the uids of its agents. */
    public static final class Family {
        public String id;
        public String name;
        public String boss;
        public final List<String> agents = new ArrayList<>();
    }

    public final Map<String, Family> families = new LinkedHashMap<>();
    /** uid: the author type on record (1 personal, 2 signed with a family). */
    public final Map<String, Integer> authorTypes = new HashMap<>();
    /** uid: "familyId/agentUid" the anchor signed with. */
    public final Map<String, String> signed = new HashMap<>();
    private final State state;

    private AnchorApi(State state) {
        this.state = state;
    }

    /** Puts a family in (the boss's and agents' uids); returns its id. */
    public synchronized String addFamily(String name, String boss, String... agents) {
        Family f = new Family();
        f.id = String.valueOf(1000 + families.size());
        f.name = name;
        f.boss = boss;
        f.agents.addAll(java.util.Arrays.asList(agents));
        families.put(f.id, f);
        return f.id;
    }

    static AnchorApi register(StandIns s) {
        AnchorApi a = new AnchorApi(s.state);
        s.api.on("/Clientanchor/submitAnchorSourceIdentity", req -> {
            State.User u = req.requireUser();
            adultCheck(s, u);
            if (!"personal".equals(req.get("identity"))) {
                throw new Api.ApiError(1, "请选择身份");
            }
            synchronized (a) {
                if (a.signed.containsKey(u.uid)) {
                    throw new Api.ApiError(1, "你已签约家族");
                }
                a.authorTypes.put(u.uid, 1);
            }
            JsonObject data = new JsonObject();
            data.addProperty("identity", 1);
            data.addProperty("author_type", 1);
            return data;
        });
        s.api.on("/Clientanchor/getJoinFamilyInfo", req -> {
            req.requireUser();
            String search = req.get("search").trim();
            JsonArray list = new JsonArray();
            synchronized (a) {
                for (Family f : a.families.values()) {
                    if (search.isEmpty() || !f.id.equals(search) && !f.name.contains(search)) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("family_id", f.id);
                    o.addProperty("logo", s.api.base() + "/img/family" + f.id + ".png");
                    o.addProperty("name", f.name);
                    o.addProperty("boss_name", a.name(f.boss));
                    JsonArray agents = new JsonArray();
                    for (String uid : f.agents) {
                        State.User ag = a.state.user(uid);
                        JsonObject g = new JsonObject();
                        g.addProperty("uid", uid);
                        g.addProperty("name", a.name(uid));
                        g.addProperty("avatar", ag == null ? "" : State.url(s.api.base(), ag.avatar));
                        g.addProperty("level", ag == null ? 0 : ag.level);
                        agents.add(g);
                    }
                    o.add("agent_list", agents);
                    list.add(o);
                }
            }
            if (list.size() == 0) {
                throw new Api.ApiError(1, "没有找到该家族");
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        s.api.on("/Clientanchor/confirmFamilyAgent", req -> {
            State.User u = req.requireUser();
            adultCheck(s, u);
            String agent = req.get("agent_uid");
            synchronized (a) {
                Family f = a.families.get(req.get("family_id"));
                if (f == null) {
                    throw new Api.ApiError(1, "家族不存在");
                }
                if (!f.agents.contains(agent)) {
                    throw new Api.ApiError(1, "经纪人不属于该家族");
                }
                if (a.signed.containsKey(u.uid)) {
                    throw new Api.ApiError(1, "你已签约家族");
                }
                a.signed.put(u.uid, f.id + "/" + agent);
                a.authorTypes.put(u.uid, 2);
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", agent);
            return data;
        });
        return a;
    }

    /** Becoming an anchor needs an adult's real name on record. */
    private static void adultCheck(StandIns s, State.User u) throws Api.ApiError {
        JsonObject real;
        synchronized (s.state) {
            real = s.users.realNames.get(u.uid);
        }
        if (real == null || !real.get("isadult").getAsBoolean()) {
            throw new Api.ApiError(1, "请先完成成年人实名认证");
        }
    }

    private String name(String uid) {
        State.User u = state.user(uid);
        return u == null ? "" : u.nickname;
    }
}
