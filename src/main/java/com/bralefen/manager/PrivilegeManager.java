/*
 * Holds the level thresholds for user privileges in one lazily created PrivilegeManager. The
 * thresholds come from a PrivilegeInfo parsed from JSON. updatePrivilegeInfo saves any non-empty
 * JSON under "user_level_privilege", or reloads the saved copy when given empty input. The level
 * getters build a default PrivilegeInfo when nothing has been loaded, so they return the field
 * initializers' values until a parse succeeds.
 */
package com.bralefen.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeManager {
    private static PrivilegeManager instance;
    public static PrivilegeManager getInstance() {
        if (null == instance) {
            instance = new PrivilegeManager();
        }
        return instance;
    }

    static class PrivilegeInfo implements Parcelable {
        private static final int MIN_LINKMIC_LEVEL = 1;

        public List<Integer> praise_level ; //点赞等级
        public int secret_ticket_level = 11; // 神秘人门票 等级
        public int hidden_nearby_level = 15; // 对外隐身等级
        public int linkmic_level = MIN_LINKMIC_LEVEL; // 连麦等级
        //礼物期限赛等级
        public int gift_competition_level = 3;

        public int getHiddenNearbyMinLevel() {
            return hidden_nearby_level;
        }

        /**
         * Values below 1, such as 0 or a negative number from JSON, are raised to 1.
         */
        public int getLinkmicLevel() {
            if (linkmic_level < MIN_LINKMIC_LEVEL) {
                return MIN_LINKMIC_LEVEL;
            }

            return linkmic_level;
        }

        /**
         * A list with at least five entries is returned as is. A shorter or null list is replaced
         * in place by 5, 13, 18, 33, 43; for example, [1, 2] becomes those five, and later calls
         * return that same list.
         */
        public List<Integer> getPraiseLevel() {
            if (praise_level != null && praise_level.size() >= 5) {
                return praise_level;
            }

            if (null == praise_level) {
                praise_level = new ArrayList<>();
            }

            praise_level.clear();
            praise_level.add(5);
            praise_level.add(13);
            praise_level.add(18);
            praise_level.add(33);
            praise_level.add(43);

            return praise_level;
        }

        public int getSecretTicketMinLevel() {
            return secret_ticket_level;
        }

        @Override
        public String toString() {
            return "PrivilegeInfo{" +
                    ", praise_level=" + praise_level +
                    ", secret_ticket_level=" + secret_ticket_level +
                    ", hidden_nearby_level=" + hidden_nearby_level +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes three values in the order the Parcel constructor reads them; the two must change
         * together. linkmic_level and gift_competition_level are not written, so a copy rebuilt
         * from a Parcel keeps their initializer values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.praise_level);
            dest.writeInt(this.secret_ticket_level);
            dest.writeInt(this.hidden_nearby_level);
        }

        public PrivilegeInfo() {
        }

        protected PrivilegeInfo(Parcel in) {

            this.praise_level = new ArrayList<Integer>();
            in.readList(this.praise_level, Integer.class.getClassLoader());
            this.secret_ticket_level = in.readInt();
            this.hidden_nearby_level = in.readInt();
        }

        public static final Creator<PrivilegeInfo> CREATOR = new Creator<PrivilegeInfo>() {
            @Override
            public PrivilegeInfo createFromParcel(Parcel source) {
                return new PrivilegeInfo(source);
            }

            @Override
            public PrivilegeInfo[] newArray(int size) {
                return new PrivilegeInfo[size];
            }
        };
    }

    private PrivilegeInfo privilegeInfo;

    /**
     * Creates a default PrivilegeInfo on first use, so the initializer level (15) is returned
     * until updatePrivilegeInfo loads JSON.
     */
    public int getHiddenNearbyMinLevel2() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getHiddenNearbyMinLevel();
    }

    public int getLinkmicLevel2() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getLinkmicLevel();
    }

    public int getSecretTicketMinLevel2() {
        if (privilegeInfo == null) {
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getSecretTicketMinLevel();
    }

    /**
     * Non-empty json is saved, then parsed; empty json parses the previously saved copy. If both
     * are empty, or parsing throws, the current privilegeInfo is kept.
     */
    public void updatePrivilegeInfo(String json) {
        try {
            String historyJson = json;
            if (TextUtils.isEmpty(json)) {
                historyJson = PreferenceManagerLite.getStringValue("user_level_privilege");
            } else {
                PreferenceManagerLite.putString("user_level_privilege", json);
            }
            if (!TextUtils.isEmpty(historyJson)) {
                privilegeInfo = JSONUtils.fromJson(PrivilegeInfo.class, historyJson);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
