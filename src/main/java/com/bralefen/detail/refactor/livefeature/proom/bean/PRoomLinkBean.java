/*
 * Models one link-mic push message for a proom, filled from a JSON object by parse after the base
 * class reads its own fields. parse copies the flat string fields and pulls display data out of
 * link.extra. It then reads the same link object twice: once into a LiveMicLayoutBean layout, and
 * once kept raw for getRawDataLinkObject. The layout's contents are later scanned against linkid
 * to find this link's slot index. Two static helpers dig the link JSON out of other message
 * shapes: a multi-sync map and a sync-pull string.
 */
package com.bralefen.detail.refactor.livefeature.proom.bean;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.utils.LivingLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PRoomLinkBean extends BasePushMessage {
    public String sync;
    public long version;
    public String liveid;
    public String linkid;
    public String type;
    public String prid;//所属proom
    public String pname;//proom名字;
    public String prlogo;//proom封面
    public String authorlogo;//主播头像
    public String avatar;//连麦头像;
    public LiveMicLayoutBean link;
    public String guest_liveid;
    public PRoomAuthorBean manager;
    public PRoomAuthorBean guest;
    public String reason;
    public String toast;

    private JSONObject mRawDataLinkObject;

    private boolean adminRemove;

    //是否自动邀请连麦
    public boolean isAutoInvite() {
        // True only when type is exactly "3". An absent type parses to an empty string and so
        // reads as false.
        return !TextUtils.isEmpty(type) && TextUtils.equals(type, "3");
    }

    /**
     * Reads the display fields from link.extra; the JSON key for pname is "prname". If link is
     * absent, the lookup on it throws, the catch only logs, and these five fields keep whatever
     * they held.
     */
    private void getExtra(JSONObject json) {
        try {
            JSONObject link = json.optJSONObject("link");
            JSONObject extra = link.optJSONObject("extra");
            if (extra != null) {
                pname = extra.optString("prname", "");
                prlogo = extra.optString("prlogo", "");
                authorlogo = extra.optString("authorlogo", "");
                prid = extra.optString("prid", "");
                avatar = extra.optString("avatar", "");
            }
        } catch (Exception e) {
            LivingLog.d("PRoomLinkBean", e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        sync = jsonObject.optString("sync");
        liveid = jsonObject.optString("liveid");
        linkid = jsonObject.optString("linkid");
        type = jsonObject.optString("type");
        // An absent version reads as 0, and absent string keys read as empty strings rather than
        // null.
        version = jsonObject.optLong("version");
        reason = jsonObject.optString("reason");
        toast = jsonObject.optString("toast");
        guest_liveid = jsonObject.optString("guest_liveid");
        getExtra(jsonObject);
        // link is handed to JSONUtils as its JSON text and then kept again as a JSONObject, so
        // callers can use either the typed layout or the untouched raw fields.
        link = JSONUtils.fromJson(LiveMicLayoutBean.class, jsonObject.optString("link"));
        mRawDataLinkObject = jsonObject.optJSONObject("link");
        manager = JSONUtils.fromJson(PRoomAuthorBean.class, jsonObject.optString("manager"));
        guest = JSONUtils.fromJson(PRoomAuthorBean.class, jsonObject.optString("guest"));
    }

    /**
     * 在MultiPush里面，它会把link作为一个字段放在对象里，
     * 不会在下一层链表
     *
     */
    public static JSONObject getLinkJSONFromMultiSync(JSONObject messageMap) {
        // A null map gives null, as does a map with no object under link.
        return messageMap != null ? messageMap.optJSONObject("link") : null;
    }

    /**
     * 读取 msg.link_mic.link
     *
     * @param bean 从SyncPull里抓取出来的link_map
     * @return mic json
     */
    public static JSONObject getLinkJSONfromSyncPullBean(String bean) {
        // Walks msg, then link_mic, then link; a missing level at any step leaves result null.
        // Malformed JSON is logged, and any other Throwable is dropped silently; both end in null.
        try {
            JSONObject result = null;
            JSONObject msg = new JSONObject(bean).optJSONObject("msg");
            if (msg != null) {
                JSONObject linkMic = msg.optJSONObject("link_mic");
                if (linkMic != null) {
                    result = linkMic.optJSONObject("link");
                }
            }
            return result;
        } catch (JSONException e) {
            LivingLog.error("PROOM6", String.format("parseGetSyncPullBean exception:%s", e.getLocalizedMessage()));
        } catch (Throwable t) {

        }
        return null;
    }

    public boolean isAdminRemove() {
        // Compares reason against admin_remove exactly, so a null reason gives false.
        return TextUtils.equals("admin_remove", reason);
    }

    public String getGuestUid() {
        return guest != null ? guest.getUid() : null;
    }

    public int getLinkPushIndex() {
        // Starts at 1 and stays there when linkid is empty, the layout has no contents, or no
        // entry matches. The loop does not stop at a match, so the last matching entry wins: if
        // entries with layout indexes 2 and 4 both carry linkid, the result is 4.
        int linkPositionIndex = 1;
        if (!TextUtils.isEmpty(linkid) && link != null && link.getContents() != null) {
            for (ContentsBean c : link.getContents()) {
                if (c != null && c.getContent() != null && TextUtils.equals(linkid, c.getContent().getLinkId())) {
                    linkPositionIndex = c.getLayout_index();
                }
            }
        }
        return linkPositionIndex;
    }

    public int getLinkMicId() {
        // Computes the same value as getLinkPushIndex, by the same scan.
        int linkPositionIndex = 1;
        if (!TextUtils.isEmpty(linkid) && link != null && link.getContents() != null) {
            for (ContentsBean c : link.getContents()) {
                if (c != null && c.getContent() != null && TextUtils.equals(linkid, c.getContent().getLinkId())) {
                    linkPositionIndex = c.getLayout_index();
                }
            }
        }
        return linkPositionIndex;
    }

    public JSONObject getRawDataLinkObject() {
        return mRawDataLinkObject;
    }

    @Override
    public String toString() {
        return "PRoomLinkBean{" +
                "sync='" + sync + '\'' +
                ", version=" + version +
                ", liveid='" + liveid + '\'' +
                ", linkid='" + linkid + '\'' +
                ", type='" + type + '\'' +
                ", prid='" + prid + '\'' +
                ", link=" + link +
                ", guest=" + guest +
                ", reason='" + reason + '\'' +
                ", toast='" + toast + '\'' +
                ", mType=" + mType +
                '}';
    }
}
