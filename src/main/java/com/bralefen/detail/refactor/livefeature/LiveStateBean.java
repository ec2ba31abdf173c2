package com.bralefen.detail.refactor.livefeature;

import android.text.TextUtils;

import com.bralefen.base.disturb.PushActiveDialogBean;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.gift.model.list.GiftHalfBean;
import com.bralefen.detail.refactor.BaseStateBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomLinkBean;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushLianmaiBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.user.bean.UserBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.bean.LiveRoomConfigBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The state of a watched live or party room (LiveBase and LivePRoomNew read it). Besides what
 * BaseStateBean keeps, it holds the room's kind (party room, PK, multi-PK), the gift platform
 * (the room's own one, or the one an H5 page asked for) and hands party-room edits, link pushes
 * and the room bean on to the listeners the room sets. The base bean's updates reach the room's
 * OnLiveDataChangeListener through the adapter set with it.
 */
public class LiveStateBean extends BaseStateBean {
    /** The gift platform of a plain live room. */
    public static final int GIFT_PLATFORM_LIVE = 1;

    public boolean isPRoom;
    public boolean isMultiPk;
    public boolean isSimpleUI;
    public boolean isSpecial;
    /** The link guests by uid, as the last link sync gave them; null when nobody is linked. */
    public JSONObject linkMembers;
    /** The room's PK state as the server sends it ("pkInfo" and "author_array"). */
    public JSONObject pkInfo;

    private int giftPlatform = GIFT_PLATFORM_LIVE;
    /** The platform an H5 page set; 0 when none. */
    private int h5GiftPlatform;

    /** Whether the room's H5 page reports itself playing. */
    private boolean h5Play;

    public void setH5Play(boolean h5Play) {
        this.h5Play = h5Play;
    }

    private OnLiveDataChangeListener liveDataChangeListener;
    private OnPRoomDataChangeListener pRoomDataChangeListener;
    private ProomLinkDataListener proomLinkDataListener;
    private OnGetLiveDataListener getLiveDataListener;

    public void setPartyRoom(boolean partyRoom) {
        isPRoom = partyRoom || (mLiveFeed != null && mLiveFeed.isPRoom);
    }

    public String getProomId() {
        return mLiveFeed == null || mLiveFeed.publicroom == null ? "" : mLiveFeed.publicroom;
    }

    public boolean isPK() {
        return mLiveFeed != null && !TextUtils.isEmpty(mLiveFeed.pkId);
    }

    /** In a PK of either kind. */
    public boolean isPKing() {
        return isPK() || isMultiPk;
    }

    /** Viewers may ask to link: every seat of a party room, or a plain room outside PK. */
    public boolean isSupportLink() {
        if (mLiveFeed == null) {
            return false;
        }
        return isPRoom ? mLiveFeed.allLink() : !isPKing();
    }

    /** The platform of the gift panel: an H5 page's choice first, else the room's own. */
    public int getGiftPlatform() {
        return h5GiftPlatform > 0 ? h5GiftPlatform : giftPlatform;
    }

    /** The room's own platform, whatever an H5 (PK) page set. */
    public int getGiftPlatfromSkipPK() {
        return giftPlatform;
    }

    /**
     * An H5 page's gift config: {"platform": n, "from": {...}, "platform_ids": [...],
     * "platform_name": "..."}. A platform of 0 or less gives the panel back to the room's own.
     */
    public void setH5GiftPlatform(JSONObject data) {
        if (data == null) {
            return;
        }
        int platform = data.optInt("platform", 0);
        h5GiftPlatform = Math.max(platform, 0);
        if (liveDataChangeListener != null) {
            JSONArray ids = data.optJSONArray("platform_ids");
            liveDataChangeListener.onGiftPlatformChanged(getGiftPlatform(), data.optJSONObject("from"), ids,
                    data.optString("platform_name"));
        }
    }

    public PRoomBean getPRoomBean() {
        if (getLiveDataListener != null) {
            PRoomBean bean = getLiveDataListener.getPRoomBean();
            if (bean != null) {
                return bean;
            }
        }
        return mLiveFeed == null ? null : mLiveFeed.publicroominfo;
    }

    public void onProomInfoChanged(PRoomBean bean) {
        if (pRoomDataChangeListener != null) pRoomDataChangeListener.updatePRoom(bean);
    }

    public void updatePRoomName(String name) {
        if (pRoomDataChangeListener != null) pRoomDataChangeListener.updatePRoomName(name);
    }

    public void updatePRoomAvatar(String path) {
        if (pRoomDataChangeListener != null) pRoomDataChangeListener.updatePRoomAvatar(path);
    }

    public void updatePRoomCover(String path) {
        if (pRoomDataChangeListener != null) pRoomDataChangeListener.updatePRoomCover(path);
    }

    public void updatePRoomBackground(String path) {
        if (pRoomDataChangeListener != null) pRoomDataChangeListener.updatePRoomBackground(path);
    }

    /** A video background: its first frame and the video. */
    public void updatePRoomBackground(String imagePath, String videoPath) {
        if (pRoomDataChangeListener != null) pRoomDataChangeListener.updatePRoomVideoBackground(videoPath, imagePath);
    }

    public void updatePRoomLink(PRoomLinkBean bean) {
        if (pRoomDataChangeListener != null) pRoomDataChangeListener.updatePRoomLink(bean);
    }

    /** The party room's link pushes (seat requests, accepts, leaves). */
    public void updateProomLinkData(BasePushMessage msg) {
        if (proomLinkDataListener != null) proomLinkDataListener.onLinkMessage(msg);
    }

    /** A role change in the party room (host, admin, guest). */
    public void updateProomRole(BasePushMessage msg) {
        if (proomLinkDataListener != null) proomLinkDataListener.onLinkMessage(msg);
    }

    public void setOnPRoomDataChangeListener(OnPRoomDataChangeListener listener) {
        pRoomDataChangeListener = listener;
    }

    public void setOnProomLinkDataListener(ProomLinkDataListener listener) {
        proomLinkDataListener = listener;
    }

    public void setOnGetLiveDataListener(OnGetLiveDataListener listener) {
        getLiveDataListener = listener;
    }

    /** Also routes the base bean's updates to the listener (or stops them with null). */
    public void setOnLiveDataChangeListener(OnLiveDataChangeListener listener) {
        liveDataChangeListener = listener;
        setOnDataChangeListener(listener == null ? null : new LiveDataAdapter(listener));
    }

    @Override
    public void destroy() {
        super.destroy();
        liveDataChangeListener = null;
        pRoomDataChangeListener = null;
        proomLinkDataListener = null;
        getLiveDataListener = null;
    }

    @Override
    public void releaseRoom() {
        super.releaseRoom();
        isMultiPk = false;
        linkMembers = null;
        pkInfo = null;
        h5GiftPlatform = 0;
    }

    /** Hands the base bean's updates to the live room under its own names. */
    private static class LiveDataAdapter implements OnDataChangeListener {
        private final OnLiveDataChangeListener l;

        LiveDataAdapter(OnLiveDataChangeListener l) {
            this.l = l;
        }

        @Override
        public void onAccountUpdated() {
            l.onAnchorChanged();
        }

        @Override
        public void onLiveFollowRemind() {
        }

        @Override
        public void onGiftButtonState(GiftHalfBean giftHalfBean) {
            l.onGiftHalfData(giftHalfBean);
        }

        @Override
        public void onVirtualWearTip(BasePushMessage data) {
            l.onPushMessage(data);
        }

        @Override
        public void onActiveDialogUpdated(PushActiveDialogBean data) {
            l.onPushActiveDialog(data);
        }

        @Override
        public void onPushSimuUpdated(PushSimuBean data) {
            l.onPushSimu(data);
        }

        @Override
        public void onPushActivityUpdated(LashouPushActivityBean data) {
            l.onLashouActivity(data);
        }

        @Override
        public void onAuthorFollowChanged(boolean focused, UserBean bean) {
            l.onFollowChanged(focused, bean);
        }

        @Override
        public void onBlackAuthor(UserBean user) {
            l.onUserUpdated(user);
        }

        @Override
        public void onLiveStateChanged(Integer messageData) {
            l.onLinkStateChanged(messageData);
        }

        @Override
        public void onLiveRoomConfigChanged(LiveRoomConfigBean roomInfo) {
            l.onRoomConfig(roomInfo);
        }

        @Override
        public void onMaixuStateChanged(int enable) {
            l.onDanmuLinkCountChanged(enable);
        }

        @Override
        public void onIncomeChanged(long giftIncome) {
            l.onGiftCountChanged(giftIncome);
        }

        @Override
        public void onWatchesChanged(long watches) {
        }

        @Override
        public void onSixinStateChanged(boolean enable) {
            l.onChatUnreadChanged(enable);
        }

        @Override
        public void onUnReadNumChanged(MessageUnReadNumBean bean) {
            l.onUnreadMessage(bean);
        }
    }

    public interface OnLiveDataChangeListener {
        void onMoreRedDotChanged(boolean hasCount);

        void onLiveEnd(boolean isEnd);

        void onLianmaiPush(PushLianmaiBean bean);

        void onUnreadMessage(MessageUnReadNumBean bean);

        void onGiftListChanged();

        void onGiftHalfData(GiftHalfBean bean);

        void onGiftPlatformChanged(int currType, JSONObject fromObj, JSONArray platformIds, String platformName);

        void onChatUnreadChanged(boolean hasNew);

        void onPushActiveDialog(PushActiveDialogBean bean);

        void onGiftCountChanged(long counts);

        void onDanmuLinkCountChanged(int count);

        void onUserUpdated(UserBean userBean);

        void onLinkStateChanged(Integer state);

        void onPushMessage(BasePushMessage message);

        void onPushSimu(PushSimuBean bean);

        void onRoomConfig(LiveRoomConfigBean configBean);

        void onPkInfo(LinkPkGetPkInfoBean bean);

        void onRoomIdChanged(long roomId);

        void onAnchorChanged();

        void onGiftRedDotChanged(boolean b);

        void onLashouActivity(LashouPushActivityBean activityBean);

        void onFollowChanged(boolean followed, UserBean user);
    }

    /** Party-room edits made on this device, carried out by the room (upload, then the server). */
    public interface OnPRoomDataChangeListener {
        void updatePRoomValue(long value);

        void updatePRoomVideoBackground(String videoPath, String imagePath);

        void updatePRoomAvatar(String path);

        void updatePRoomName(String name);

        void updatePRoom(PRoomBean proom);

        void updatePRoomBackground(String path);

        void updatePRoomLink(PRoomLinkBean linkBean);

        void updatePRoomCover(String path);
    }

    /** Takes the party room's link and role pushes. */
    public interface ProomLinkDataListener {
        void onLinkMessage(BasePushMessage msg);
    }

    /** Supplies the party room's current bean. */
    public interface OnGetLiveDataListener {
        PRoomBean getPRoomBean();
    }
}
