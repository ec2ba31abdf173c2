/*
 * Stand-in for the app's equipment catalogue endpoint (not the real service): the mounts, borders,
 * medals, titles and entry effects on offer, under a version that changes with each change of the
 * catalogue. An unchanged version is answered with the version alone. Also the notice pictures of
 * coming activities that the app fetches ahead of time, and each user's own equipment warehouse
 * (asked for by equipmentType) and wearing or taking off a piece of it: one piece of a kind is worn
 * at a time, and a mount goes with no entry effect, so wearing a mount over a worn entry effect is
 * first answered 5215 (confirm) unless check is 0, then takes it off.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EquipmentApi {
    /** The catalogue lists by name (mounts_list, border_list, medal_list, title_list, approach_list). */
    private final Map<String, JsonArray> lists = new LinkedHashMap<>();
    private int version = 1;
    /** The notice pictures: id to the picture's name on this server. */
    private final Map<String, String> notices = new LinkedHashMap<>();
    /** uid: the pieces the user owns, each {equipmentId, name, text, status (1 off, 2 worn), expiredStr, type, equipmentType}. */
    public final Map<String, List<JsonObject>> owned = new HashMap<>();
    static final int MOUNT = 1;
    static final int ENTER = 7;

    static EquipmentApi register(StandIns s) {
        EquipmentApi e = new EquipmentApi();
        String base = s.api.base();
        s.api.on(HttpConstant.LASHOU.EQUIPMENT_LIST, req -> {
            JsonObject data = new JsonObject();
            if (!req.get("equipmentType").isEmpty()) {
                String uid = req.requireUser().uid;
                int kind = req.getInt("equipmentType", 0);
                JsonArray list = new JsonArray();
                synchronized (e) {
                    for (JsonObject piece : e.owned.getOrDefault(uid, List.of())) {
                        if (piece.get("equipmentType").getAsInt() == kind) {
                            list.add(piece.deepCopy());
                        }
                    }
                }
                data.add("equipmentLst", list);
                return data;
            }
            synchronized (e) {
                String version = String.valueOf(e.version);
                data.addProperty("version", version);
                if (!version.equals(req.get("version"))) {
                    for (Map.Entry<String, JsonArray> list : e.lists.entrySet()) {
                        data.add(list.getKey(), list.getValue().deepCopy());
                    }
                }
            }
            return data;
        });
        s.api.on(HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Lashou/noticeList", req -> {
            JsonArray list = new JsonArray();
            synchronized (e) {
                for (Map.Entry<String, String> n : e.notices.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", n.getKey());
                    o.addProperty("url", base + "/img/notice/" + n.getValue() + ".png");
                    list.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        s.api.on(HttpConstant.FEED.EQUIPMENT_WEAR, req -> {
            String uid = req.requireUser().uid;
            int status = req.getInt("status", 0);
            if (status != 1 && status != 2) {
                throw new Api.ApiError(1, "bad status");
            }
            synchronized (e) {
                List<JsonObject> mine = e.owned.getOrDefault(uid, List.of());
                JsonObject piece = null;
                for (JsonObject p : mine) {
                    if (p.get("equipmentId").getAsString().equals(req.get("equipmentid"))) {
                        piece = p;
                    }
                }
                if (piece == null) {
                    throw new Api.ApiError(1, "no such equipment");
                }
                int kind = piece.get("equipmentType").getAsInt();
                if (status == 2) {
                    JsonObject enter = kind == MOUNT ? e.worn(mine, ENTER) : null;
                    if (enter != null && req.getInt("check", 0) == 1) {
                        throw new Api.ApiError(5215, "佩戴座驾将取消" + enter.get("name").getAsString());
                    }
                    for (JsonObject p : mine) {
                        int k = p.get("equipmentType").getAsInt();
                        if (k == kind || (kind == MOUNT && k == ENTER)) {
                            p.addProperty("status", 1);
                        }
                    }
                }
                piece.addProperty("status", status);
                JsonObject data = new JsonObject();
                data.addProperty("equipmentid", piece.get("equipmentId").getAsString());
                data.addProperty("status", status);
                data.addProperty("subtype", kind);
                data.addProperty("type", piece.get("type").getAsInt());
                return data;
            }
        });
        e.base = base;
        return e;
    }

    private JsonObject worn(List<JsonObject> mine, int kind) {
        for (JsonObject p : mine) {
            if (p.get("equipmentType").getAsInt() == kind && p.get("status").getAsInt() == 2) {
                return p;
            }
        }
        return null;
    }

    /** Gives a user a piece of equipment of a kind (1 mount, 2 border, 4 title, 5 mini card, 6 chat background, 7 entry effect, 8 mic frame), not worn. */
    public synchronized void give(String uid, int kind, String id, String name) {
        JsonObject piece = new JsonObject();
        piece.addProperty("equipmentId", id);
        piece.addProperty("name", name);
        piece.addProperty("text", name);
        piece.addProperty("status", 1);
        piece.addProperty("expiredStr", "永久");
        piece.addProperty("type", 1);
        piece.addProperty("equipmentType", kind);
        owned.computeIfAbsent(uid, k -> new ArrayList<>()).add(piece);
    }

    /** Whether a user wears the piece. */
    public synchronized boolean isWorn(String uid, String id) {
        for (JsonObject p : owned.getOrDefault(uid, List.of())) {
            if (p.get("equipmentId").getAsString().equals(id)) {
                return p.get("status").getAsInt() == 2;
            }
        }
        return false;
    }

    private String base;

    /**
     * Puts an equipment into a list of the catalogue: its resource (ext "png" or "zip", ver naming
     * it) is served as a picture from this server; text is what the room shows after a wearer's name.
     */
    public synchronized void add(String list, String id, String name, String text, String ext, String ver) {
        JsonObject effect = new JsonObject();
        effect.addProperty("ver", ver);
        effect.addProperty("ext", ext);
        effect.addProperty("url", base + "/img/equipment/" + ver + "." + ext);
        JsonObject property = new JsonObject();
        property.add("effect", effect);
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("text", text);
        item.add("property", property);
        lists.computeIfAbsent(list, k -> new JsonArray()).add(item);
        version++;
    }

    /** Puts a notice picture (served as a picture named ver from this server) on the list. */
    public synchronized void addNotice(String id, String ver) {
        notices.put(id, ver);
    }
}
