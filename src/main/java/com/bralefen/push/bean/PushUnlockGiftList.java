/*
 * Reads the unlocked gift ids from the push's JSON array into a list.
 */
package com.bralefen.push.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Push 396: the heart-beat gifts the user has unlocked (their ids). */
public class PushUnlockGiftList {
    public ArrayList<String> unlock_gift_list;

    public void parse(JSONObject json) {
        // A fresh list on each call, so the field is empty, never null, when json is null or has
        // no such array.
        unlock_gift_list = new ArrayList<>();
        JSONArray list = json == null ? null : json.optJSONArray("unlock_gift_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                unlock_gift_list.add(list.optString(i));
            }
        }
    }
}
