/*
 * Stand-in for the app's equipment catalogue endpoint (not the real service): the mounts, borders,
 * medals, titles and entry effects on offer, under a version that changes with each change of the
 * catalogue. An unchanged version is answered with the version alone. Also the notice pictures of
 * coming activities that the app fetches ahead of time.
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EquipmentApi {
    /** The catalogue lists by name (mounts_list, border_list, medal_list, title_list, approach_list). */
    private final Map<String, JsonArray> lists = new LinkedHashMap<>();
    private int version = 1;
    /** The notice pictures: id to the picture's name on this server. */
    private final Map<String, String> notices = new LinkedHashMap<>();

    static EquipmentApi register(StandIns s) {
        EquipmentApi e = new EquipmentApi();
        String base = s.api.base();
        s.api.on(HttpConstant.LASHOU.EQUIPMENT_LIST, req -> {
            if (!req.get("equipmentType").isEmpty()) {
                throw new Api.ApiError(404, "the owned equipments are not served here");
            }
            JsonObject data = new JsonObject();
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
        e.base = base;
        return e;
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
