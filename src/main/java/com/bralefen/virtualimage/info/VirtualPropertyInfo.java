package com.bralefen.virtualimage.info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The property string of a virtual image, as it is uploaded and handed around in gifts and rooms:
 * {"id": image id, "gender": "F" or "M", "uid": owner, "wears": [worn part ids]}.
 * VirtualGiftManager parses the same form back into a VirtualPersonInfo.
 */
public class VirtualPropertyInfo {
    private String id;
    private String gender;
    private String uid;
    private List<String> wears = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setWears(List<String> wears) {
        this.wears = wears == null ? new ArrayList<>() : new ArrayList<>(wears);
    }

    public List<String> getWears() {
        return wears;
    }

    /** The property string; withUid adds the owner's uid. */
    public String getJsonString(boolean withUid) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id == null ? "" : id);
            json.put("gender", gender == null ? "" : gender);
            if (withUid) {
                json.put("uid", uid == null ? "" : uid);
            }
            JSONArray array = new JSONArray();
            for (String wear : wears) {
                array.put(wear);
            }
            json.put("wears", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Null when the string is empty or not such an object. */
    public static VirtualPropertyInfo parse(String property) {
        if (property == null || property.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(property);
            VirtualPropertyInfo info = new VirtualPropertyInfo();
            info.id = json.optString("id");
            info.gender = json.optString("gender");
            info.uid = json.optString("uid");
            JSONArray array = json.optJSONArray("wears");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String wear = array.optString(i);
                    if (!wear.isEmpty()) {
                        info.wears.add(wear);
                    }
                }
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
