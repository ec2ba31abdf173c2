/*
 * Stand-in for the app's party-room (proom) endpoints (not the real service): the party rooms, each
 * with its host, admins and name, and renaming a room. Only the host or an admin may rename it; a
 * name must be 1 to 20 characters. Tests open rooms through open().
 */
package standin;

import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ProomApi {
    /** A party room. */
    public static final class Room {
        public String id;
        public String host;
        public String name;
        public final Set<String> admins = new HashSet<>();
    }

    /** prid: the room. */
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    private int nextId = 1;

    static ProomApi register(StandIns s) {
        ProomApi p = new ProomApi();
        s.api.on(HttpConstant.Proom.MODIFY_NAME, req -> {
            State.User u = req.requireUser();
            String title = req.get("new_title");
            synchronized (p) {
                Room room = p.rooms.get(req.get("room_id"));
                if (room == null) {
                    throw new Api.ApiError(1, "房间不存在");
                }
                if (!room.host.equals(u.uid) && !room.admins.contains(u.uid)) {
                    throw new Api.ApiError(1, "没有权限");
                }
                if (title.trim().isEmpty() || title.length() > 20) {
                    throw new Api.ApiError(1, "名称需为1到20个字");
                }
                room.name = title;
                JsonObject data = new JsonObject();
                data.addProperty("prid", room.id);
                data.addProperty("prname", room.name);
                return data;
            }
        });
        return p;
    }

    /** Opens a party room hosted by the user; answers its id. */
    public synchronized String open(String host, String name) {
        Room r = new Room();
        r.id = String.valueOf(9000 + nextId++);
        r.host = host;
        r.name = name;
        rooms.put(r.id, r);
        return r.id;
    }

    public synchronized String name(String prid) {
        Room r = rooms.get(prid);
        return r == null ? null : r.name;
    }
}
