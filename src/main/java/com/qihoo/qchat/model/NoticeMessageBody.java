/*
 * Holds a group-notice message body built on TextMessageBody. The constructor parses an action
 * code from the message JSON. The operator id and target user ids are read lazily from a separate
 * data object, which has to be supplied through setData before those getters can return anything.
 * Helpers then decide whether the notice concerns the current user: as a named target or "all", as
 * the owner under data.extends, or through an admin role code from UserCache. Only the text and
 * the action code survive parcelling, and the static parseJson pulls a GroupNotice out of a raw
 * notice payload.
 */
package com.qihoo.qchat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo.qchat.agent.QChatAgent;
import com.qihoo.qchat.user.UserCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告消息
 */
public class NoticeMessageBody extends TextMessageBody {

    QHGroup.Action mAction;
    String mOperatorId;
    List<String> mTargetUserIds;
    JSONObject mDataJson;
    final String ALL_USERS = "all";

    public NoticeMessageBody(String message) {
        super(message);
        parseMessage(message);
    }

    public QHGroup.Action getAction() {
        return mAction;
    }

    public JSONObject getData() {
        return mDataJson;
    }

    /**
     * Caches the first non-empty result. Otherwise it reads "operator" from the data JSON; for
     * example, {"operator":"42"} returns and caches "42". Without data it returns "", never null.
     */
    public String getOperatorId() {
        if (!TextUtils.isEmpty(mOperatorId)) {
            return mOperatorId;
        }

        if (mOperatorId == null) {
            mOperatorId = "";
        }

        try {
            if (mDataJson != null) {
                mOperatorId = mDataJson.optString("operator");
            }
        } catch (Throwable e) {
        }

        return mOperatorId;
    }

    /**
     * A non-empty cached list is returned as is. An empty list is refilled from
     * data.target_userids on each call. A missing or malformed array leaves the list empty,
     * because the failure is caught.
     */
    public List<String> getTargetUserIds() {
        if (mTargetUserIds != null && !mTargetUserIds.isEmpty()) {
            return mTargetUserIds;
        }

        if (mTargetUserIds == null) {
            mTargetUserIds = new ArrayList<String>();
        }

        try {
            if (mDataJson != null) {
                JSONArray tmpArray = mDataJson.optJSONArray("target_userids");
                for (int i = 0; i < tmpArray.length(); i++) {
                    mTargetUserIds.add(tmpArray.getString(i));
                }
            }
        } catch (Throwable e) {

        }

        return mTargetUserIds;
    }

    /**
     * Compares the logged-in user id with data.extends.owner; false when there is no data or no
     * extends object.
     */
    public boolean isOwner() {
        String myId = QChatAgent.getInstance().getUserId();
        if (mDataJson != null) {
            JSONObject json = mDataJson.optJSONObject("extends");
            if (json != null) {
                String owner = json.optString("owner");
                if (TextUtils.equals(myId, owner)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the logged-in user's id appears among the targets, or when any target is "all" in
     * any letter case. A missing user id always gives false.
     */
    public boolean isToMe() {
        String myId = QChatAgent.getInstance().getUserId();
        if(TextUtils.isEmpty(myId))
        {
            return false;
        }
        List<String> ids = getTargetUserIds();
        for (String user : ids) {
            if (myId.equals(user)) {
                return true;
            }
            if (ALL_USERS.equalsIgnoreCase(user)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also true when UserCache reports role code 1 or 2 for this group, regardless of the targets.
     */
    public boolean isToMeOrAdmin(long groupId) {
        int role = UserCache.getRole(groupId);
        return isToMe() || isOwner() || role == 1 || role == 2;
    }

    /**
     * A missing "action" key is read as 0 and mapped through Action.setValue. Unparseable text
     * leaves mAction null.
     */
    private void parseMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            mAction = QHGroup.Action.setValue(json.optInt("action"));
        } catch (Exception e) {

        }
    }

    public void setAction(int action) {
        this.mAction = QHGroup.Action.setValue(action);
    }

    public void setAction(QHGroup.Action mAction) {
        this.mAction = mAction;
    }

    public void setData(JSONObject dataJson) {
        this.mDataJson = dataJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null action is written as code 0, so after a round trip it becomes whatever
        // Action.setValue(0) returns rather than null. The data JSON, operator and targets are not
        // parcelled.
        dest.writeInt(this.mAction != null ? this.mAction.getValue() : 0);
    }

    protected NoticeMessageBody(Parcel in) {
        super(in);
        this.mAction = QHGroup.Action.setValue(in.readInt());
    }

    public static final Parcelable.Creator<NoticeMessageBody> CREATOR = new Parcelable.Creator<NoticeMessageBody>() {
        @Override
        public NoticeMessageBody createFromParcel(Parcel source) {
            return new NoticeMessageBody(source);
        }

        @Override
        public NoticeMessageBody[] newArray(int size) {
            return new NoticeMessageBody[size];
        }
    };

    /**
     * 获取群公告的数据内容
     */
    public static QHGroup.GroupNotice parseJson(JSONObject aJson) {
        // Walks data → extends → group_notice and returns null if any level is absent or aJson is
        // null. Missing notice keys become "" or 0.
        if (aJson != null) {
            JSONObject dataJson = aJson.optJSONObject("data");
            if (dataJson != null) {
                JSONObject extendsJson = dataJson.optJSONObject("extends");
                if (extendsJson != null) {
                    JSONObject fromObj = extendsJson.optJSONObject("group_notice");
                    if (fromObj != null) {
                        QHGroup.GroupNotice notice = new QHGroup.GroupNotice();
                        notice.notice_type = fromObj.optString("notice_type");
                        notice.notice_publish_time = fromObj.optLong("notice_publish_time");
                        notice.notice = fromObj.optString("notice");
                        notice.notice_pic_url = fromObj.optString("notice_pic_url");
                        notice.notice_jump_url = fromObj.optString("notice_jump_url");
                        notice.notice_topic = fromObj.optString("notice_topic");
                        notice.notice_desc = fromObj.optString("notice_desc");
                        return notice;
                    }
                }
            }
        }
        return null;
    }
}
