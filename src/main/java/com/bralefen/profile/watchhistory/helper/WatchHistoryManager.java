/*
 * Keeps a per-user list of watched rooms as a JSON array string in preferences, under a key built
 * from the signed-in user id. Each add reads the whole list, drops any entry for the same room,
 * puts the new entry first, trims to MAX and writes everything back. The public methods other than
 * addWatchHistory are synchronized on the one shared instance, so their reads and writes do not
 * interleave; addWatchHistory only calls addHistory.
 */
package com.bralefen.profile.watchhistory.helper;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms the user watched, newest first, kept on the device per user: one entry per room,
 * at most MAX of them.
 */
public class WatchHistoryManager {

    public static final int MAX = 50;

    public static class History {
        public String roomId;
        public String uid;
        public String title;
        public long time;
    }

    private static final WatchHistoryManager instance = new WatchHistoryManager();

    public static WatchHistoryManager getInstance() {
        return instance;
    }

    /**
     * The key is built at each call, so after an account switch the methods work on the new user's
     * list.
     */
    private static String key() {
        return "watch_history_" + UserUtilsLite.getUserId();
    }

    public synchronized void addHistory(String roomId, String uid, String title) {
        if (roomId == null || roomId.isEmpty()) return;
        List<History> list = getHistories();
        // Walking from the end keeps the indexes of the entries not yet checked valid while
        // removing.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (roomId.equals(list.get(i).roomId)) list.remove(i);
        }
        History history = new History();
        history.roomId = roomId;
        history.uid = uid;
        history.title = title;
        history.time = System.currentTimeMillis();
        // A room watched again moves to the front: a full list of 50 that holds it drops to 49
        // when it is removed, then returns to 50 with this add.
        list.add(0, history);
        while (list.size() > MAX) list.remove(list.size() - 1);
        save(list);
    }

    public void addWatchHistory(String roomId, String uid, String title) {
        addHistory(roomId, uid, title);
    }

    public synchronized List<History> getHistories() {
        List<History> list = new ArrayList<>();
        String text = PreferenceManagerLite.getStringValue(key());
        // With no stored text, the result is an empty list.
        if (text == null || text.isEmpty()) return list;
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                History history = new History();
                history.roomId = o.optString("roomId");
                history.uid = o.optString("uid");
                history.title = o.optString("title");
                history.time = o.optLong("time");
                list.add(history);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public synchronized void clear() {
        PreferenceManagerLite.removePref(key());
    }

    private void save(List<History> list) {
        JSONArray array = new JSONArray();
        try {
            for (History history : list) {
                JSONObject o = new JSONObject();
                // Putting a null value leaves the key out, and optString reads a missing key back
                // as an empty string.
                o.put("roomId", history.roomId);
                o.put("uid", history.uid);
                o.put("title", history.title);
                o.put("time", history.time);
                array.put(o);
            }
        } catch (Exception ignored) {
        }
        PreferenceManagerLite.putString(key(), array.toString());
    }
}
