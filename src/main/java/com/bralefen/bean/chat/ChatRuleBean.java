package com.bralefen.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Who a directed room message is for. A user passes the rule when every condition it sets holds:
 * the app version is at least min_version, the uid is in uids, the user level is within
 * min_level..max_level (0 for no bound), the location contains one of locations, and the user
 * follows one of follow_uids. A rule that sets no condition passes everyone.
 */
public class ChatRuleBean implements Parcelable {
    public String min_version;
    public List<String> uids;
    public int min_level;
    public int max_level;
    public List<String> locations;
    public List<String> follow_uids;

    public ChatRuleBean() {
    }

    public boolean passRule(String appVersion, String uid, int level, String location, List<String> followList) {
        if (!TextUtils.isEmpty(min_version) && compareVersion(appVersion, min_version) < 0) {
            return false;
        }
        if (uids != null && !uids.isEmpty() && !uids.contains(uid)) {
            return false;
        }
        if (min_level > 0 && level < min_level) {
            return false;
        }
        if (max_level > 0 && level > max_level) {
            return false;
        }
        if (locations != null && !locations.isEmpty()) {
            boolean found = false;
            for (String l : locations) {
                if (!TextUtils.isEmpty(l) && location != null && location.contains(l)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        if (follow_uids != null && !follow_uids.isEmpty()) {
            if (followList == null) {
                return false;
            }
            for (String f : follow_uids) {
                if (followList.contains(f)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Compares dotted versions part by part as numbers ("3.10" is after "3.9"); a missing or
     * non-numeric part counts as 0.
     */
    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : 0;
            int q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected ChatRuleBean(Parcel in) {
        min_version = in.readString();
        uids = in.createStringArrayList();
        min_level = in.readInt();
        max_level = in.readInt();
        locations = in.createStringArrayList();
        follow_uids = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(min_version);
        dest.writeStringList(uids);
        dest.writeInt(min_level);
        dest.writeInt(max_level);
        dest.writeStringList(locations);
        dest.writeStringList(follow_uids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatRuleBean> CREATOR = new Creator<ChatRuleBean>() {
        @Override
        public ChatRuleBean createFromParcel(Parcel source) {
            return new ChatRuleBean(source);
        }

        @Override
        public ChatRuleBean[] newArray(int size) {
            return new ChatRuleBean[size];
        }
    };
}
