/*
 * Keeps a most-recent-first list of mobile login records (mbcode, mobile, avatar) in a static
 * list, stored as JSON under the "mobile_login_users_history" preference key. getUserRecords fills
 * the list from preferences when it is empty. saveUserRecord removes any duplicate, puts the new
 * record first, writes at most four records and reloads. removeUserRecord drops one entry and
 * rewrites the whole list.
 */
package com.bralefen.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 *      手机号登录用户记录，最多保留四条
 */
public class LoginUserRecordManager {
    private static LoginUserRecordManager instance = null;

    private static final Object lockObject = "lock";

    /**
     * Shared by all callers and loaded lazily. An empty list means "not loaded yet", so
     * getUserRecords reads preferences again.
     */
    private static ArrayList<MobileUserRecord> userRecords = new ArrayList<>();

    /**
     * Double-checked lazy creation under lockObject, so concurrent first calls create one
     * instance.
     */
    public static LoginUserRecordManager getInstance() {

        if (null == instance) {
            synchronized (lockObject) {
                if (null == instance) {
                    instance = new LoginUserRecordManager();
                }
            }
        }

        return instance;
    }

    /**
     * MobileUserRecord does not override equals, so only the same object, such as one taken from
     * getUserRecords, is removed. The whole remaining list is then rewritten to preferences.
     */
    public void removeUserRecord(MobileUserRecord removeItem) {
        userRecords.remove(removeItem);
        PreferenceManagerLite.putString("mobile_login_users_history", JSONUtils.toJson(userRecords));
    }

    public ArrayList<MobileUserRecord> getUserRecords() {
        try {
            if (userRecords.isEmpty()) {
                final String value = PreferenceManagerLite.getStringValue("mobile_login_users_history");
                if (!TextUtils.isEmpty(value)) {
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        // The string is first parsed as a JSONArray, so text that is not a JSON
                        // array throws and the inner catch leaves the list empty.
                        userRecords = (ArrayList<MobileUserRecord>) JSONUtils.fromJson(jsonArray.toString(), new TypeToken<List<MobileUserRecord>>() {
                        }.getType());
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userRecords;
    }

    public void saveUserRecord(String mbcode, String mobile,String avatar) {
        try {
            LivingLog.info("jordan", "saveMobileLoginUserRecord---mbcode:" + mbcode + "---mobile:" + mobile);

            // The mbcode prefix is stripped so records store the bare number. Example: mbcode "86"
            // with mobile "86123" is stored as mobile "123".
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(mbcode) && mobile.startsWith(mbcode)) {
                mobile = mobile.substring(mbcode.length());
            }

            getUserRecords();

            //先删除已存在的相同记录
            for (int i = 0; i < userRecords.size(); i++) {
                final MobileUserRecord mobileUserRecord = userRecords.get(i);
                if (TextUtils.equals(mobile, mobileUserRecord.mobile) && TextUtils.equals(mbcode, mobileUserRecord.mbcode)) {
                    userRecords.remove(i);
                    // Stepping the index back after removal makes the loop check the element that
                    // shifted into slot i.
                    i--;
                }
            }

            //将新的记录添加到集合的第一位
            userRecords.add(0, new MobileUserRecord(mbcode, mobile,avatar));

            //只保留记录中的前四条
            ArrayList<MobileUserRecord> saveRecords = new ArrayList<>();
            // With five records after the insert, indexes 0 to 3 are saved and the oldest one is
            // dropped.
            if (userRecords.size() > 4) {
                for (int i = 0; i < 4; i++) {
                    saveRecords.add(userRecords.get(i));
                }
            } else {
                saveRecords = userRecords;
            }
            PreferenceManagerLite.putString("mobile_login_users_history", JSONUtils.toJson(saveRecords));

            // saveRecords may be the same list as userRecords, so clearing must come after
            // serialization. Reloading then makes memory match the stored list of at most four
            // records.
            userRecords.clear();
            getUserRecords();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class MobileUserRecord implements Parcelable {
        String mbcode;
        String mobile;
        String avatar;

        MobileUserRecord(String mbcode, String mobile,String avatar) {
            this.mbcode = mbcode;
            this.mobile = mobile;
            this.avatar = avatar;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the same order the Parcel constructor reads them: mbcode, mobile,
         * avatar. Both must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mbcode);
            dest.writeString(this.mobile);
            dest.writeString(this.avatar);
        }

        protected MobileUserRecord(Parcel in) {
            this.mbcode = in.readString();
            this.mobile = in.readString();
            this.avatar = in.readString();
        }

        public static final Parcelable.Creator<MobileUserRecord> CREATOR
                = new Parcelable.Creator<MobileUserRecord>() {

            @Override
            public MobileUserRecord createFromParcel(Parcel source) {
                return new MobileUserRecord(source);
            }

            @Override
            public MobileUserRecord[] newArray(int size) {
                return new MobileUserRecord[size];
            }
        };
    }
}
