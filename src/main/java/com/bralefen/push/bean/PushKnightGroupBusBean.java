/*
 * Turns push 250 into the room's knight group bus state and exposes it through the
 * KnightGroupBusBeanGetter getters. parse fills the club, end time, status and display flag, and
 * builds a member for each object in "members".
 */
package com.bralefen.push.bean;

import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Push 250: the knight group bus of the room changed (shown or gone, its club, members and end). */
public class PushKnightGroupBusBean extends BasePushMessage implements KnightGroupBusBeanGetter {
    public int status;
    public String club_id;
    public String club_name;
    public long end_time;
    public boolean display;
    /**
     * Starts as an empty list, so getMembers never returns null, even before parse or when parse
     * gets null.
     */
    public List<KnightGroupBusBean.Memeber> members = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        status = json.optInt("status");
        club_id = json.optString("club_id");
        club_name = json.optString("club_name");
        end_time = json.optLong("end_time");
        // An absent "display" reads as false, which means the bus is not shown.
        display = json.optBoolean("display", false);
        // Each parse replaces the list, so members from an earlier push do not carry over.
        members = new ArrayList<>();
        JSONArray list = json.optJSONArray("members");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Array entries that are not objects are skipped.
                if (item != null) {
                    KnightGroupBusBean.Memeber member = new KnightGroupBusBean.Memeber();
                    member.uid = item.optString("uid");
                    member.nickname = item.optString("nickname");
                    member.avatar = item.optString("avatar");
                    members.add(member);
                }
            }
        }
    }

    @Override
    public String getClubId() {
        return club_id;
    }

    @Override
    public String getClubName() {
        return club_name;
    }

    @Override
    public long getEndTime() {
        return end_time;
    }

    @Override
    public List<KnightGroupBusBean.Memeber> getMembers() {
        return members;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getTime() {
        // The time comes from the push header that PushBean copies in, in seconds.
        return mTime;
    }

    @Override
    public boolean isDisplay() {
        return display;
    }
}
