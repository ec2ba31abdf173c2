/*
 * Keeps timer entries grouped by a type string, one list per type, all held in a single shared
 * map. addList and removeList match entries by id within a type's list, and addList keeps ids
 * unique in each list. getTimerInfoByType and getListByType read the lists back, and clear empties
 * the whole map.
 */
package com.bralefen.countdown.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AllTimerInfo {

    public static final String TYPE_WATCH_ONCE = "watch_current_live";
    public static final String TYPE_WATCH = "watch_multi_live";

    /**
     * Maps a type string to its list of TimerInfo. A type has no key until its first addList call,
     * so looking up an unused type gives null.
     */
    public HashMap<String, ArrayList> mHashMap = new HashMap<>();

    public void addList(TimerInfo info, String TYPE) {

        if (TextUtils.isEmpty(TYPE) || info == null)
            return;

        // The type is written onto the passed object before the duplicate check, so it changes
        // even when that object ends up not being stored.
        info.type = TYPE;

        ArrayList arrayList = mHashMap.get(TYPE);

        if (arrayList == null){
            arrayList = new ArrayList<TimerInfo>();
            arrayList.add(info);

            mHashMap.put(TYPE, arrayList);
        } else {
            // Entries are compared by id alone. If the list already holds that id, the stored
            // entry is kept and the new object is dropped.
            boolean haveSame = false;

            for (int i = 0; i < arrayList.size(); i++) {
                TimerInfo temp = (TimerInfo) arrayList.get(i);

                if (TextUtils.equals(temp.id, info.id)) {
                    haveSame = true;

                    break;
                }
            }

            if (!haveSame) {
                arrayList.add(info);
            }
        }
    }

    public void removeList(TimerInfo info, String TYPE) {

        if (TextUtils.isEmpty(TYPE) || info == null)
            return;

        ArrayList arrayList = mHashMap.get(TYPE);

        if (arrayList != null) {

            for (int i = 0; i < arrayList.size(); i++) {
                TimerInfo temp = (TimerInfo) arrayList.get(i);

                // Only the first match is removed, which is the only one when entries came in
                // through addList.
                if (TextUtils.equals(temp.id, info.id)) {

                    arrayList.remove(i);
                    break;
                }
            }
        }

    }

    public void clear() {
        mHashMap.clear();
    }

    public void getTimerInfo() {

    }

    /**
     * 根据id和type，获取该id的开播信息
     * @param id id
     * @param type type
     * @return 根据type的开播信息，null表示这个房间不存在
     */
    public TimerInfo getTimerInfoByType(String id, String type) {

        // An empty id or type returns null before the map is read. Null entries in the list are
        // skipped during the search.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type))
            return null;

        ArrayList arrayList = mHashMap.get(type);

        if (arrayList != null && arrayList.size() >= 0) {

            for (int i  =0; i < arrayList.size(); i++) {

                TimerInfo info = (TimerInfo) arrayList.get(i);

                if (info != null && TextUtils.equals(info.id, id))
                    return info;
            }
        }

        return null;

    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this map's contents.
     * Returns null for a type that was never added.
     */
    public ArrayList<TimerInfo> getListByType(String type) {
        return mHashMap.get(type);
    }

}
