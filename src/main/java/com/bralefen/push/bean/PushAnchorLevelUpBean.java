/*
 * Turns the charm level-up push into the fields its dialog reads and carries them between screens.
 * parse runs the base parse, keeps the raw message and hands it to parseField, which can also be
 * called alone on stored JSON. The Parcel constructor reads the base fields first and then this
 * class's fields, in the same order writeToParcel writes them. Privileges travel as a count
 * followed by name and icon pairs. mPushJson is transient and never written to the parcel, so a
 * bean rebuilt from a parcel has it null.
 */
package com.bralefen.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Push 213: the broadcaster's charm level went up. It carries the new level, whether linking is now allowed,
 * and what the level-up dialog shows (title, level name, privileges and the stage's icon). The message itself is
 * kept (mPushJson) so the dialog can be shown later from it.
 */
public class PushAnchorLevelUpBean extends BasePushMessage {
    public int charmlevel;
    public boolean charm_linked;
    public String level_text;
    public String level;
    public String privilege_text;
    public String stages_icon;
    public List<Privilege> privilege;
    /**
     * Null until parse gets a non-null message, and null again after a parcel round trip.
     */
    public transient JSONObject mPushJson;

    public PushAnchorLevelUpBean() {
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            mPushJson = json;
            // parseField reads from json without checking it, so it is reached only after the null
            // check.
            parseField(json);
        }
    }

    /** Reads the level's fields, from a push or from a stored one. */
    public void parseField(JSONObject json) {
        charmlevel = json.optInt("charmlevel");
        charm_linked = json.optBoolean("charm_linked");
        level_text = json.optString("level_text");
        level = json.optString("level");
        privilege_text = json.optString("privilege_text");
        stages_icon = json.optString("stages_icon");
        JSONArray list = json.optJSONArray("privilege");
        // A fresh list replaces any earlier one on each call, and an absent array leaves it empty
        // rather than null.
        privilege = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not objects are skipped: [{...}, "x", {...}] yields two
                // privileges.
                if (item != null) {
                    Privilege p = new Privilege();
                    p.name = item.optString("name");
                    p.icon = item.optString("icon");
                    privilege.add(p);
                }
            }
        }
    }

    /**
     * Field order must match writeToParcel exactly; a new field needs the same place in both
     * methods.
     */
    protected PushAnchorLevelUpBean(Parcel in) {
        super(in);
        charmlevel = in.readInt();
        charm_linked = in.readByte() != 0;
        level_text = in.readString();
        level = in.readString();
        privilege_text = in.readString();
        stages_icon = in.readString();
        // The count is 0 when the writer's list was null, so such a bean comes back with an empty
        // list.
        int n = in.readInt();
        privilege = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Privilege p = new Privilege();
            p.name = in.readString();
            p.icon = in.readString();
            privilege.add(p);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(charmlevel);
        dest.writeByte((byte) (charm_linked ? 1 : 0));
        dest.writeString(level_text);
        dest.writeString(level);
        dest.writeString(privilege_text);
        dest.writeString(stages_icon);
        // A null list is written as a zero count with no pairs after it.
        dest.writeInt(privilege == null ? 0 : privilege.size());
        if (privilege != null) {
            for (Privilege p : privilege) {
                dest.writeString(p.name);
                dest.writeString(p.icon);
            }
        }
    }

    /**
     * Typed to this class, so a parcelled level-up comes back as PushAnchorLevelUpBean and not as
     * the base class.
     */
    public static final Parcelable.Creator<PushAnchorLevelUpBean> CREATOR = new Parcelable.Creator<PushAnchorLevelUpBean>() {
        @Override
        public PushAnchorLevelUpBean createFromParcel(Parcel in) {
            return new PushAnchorLevelUpBean(in);
        }

        @Override
        public PushAnchorLevelUpBean[] newArray(int size) {
            return new PushAnchorLevelUpBean[size];
        }
    };
}
