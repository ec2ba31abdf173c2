package com.bralefen.detail.refactor.livefeature.proom;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftCenter;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomSmallGiftContainer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomSmallGiftView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The party room's small gifts (as LivePRoomNew uses it): a gift sent to a seat flies, in the
 * room's small-gift layer, to that seat's video cover and lands there. One ProomSmallGiftView per
 * receiving seat queues its gifts. getInstance() is the one instance; setCenter() hands it the room (its layer and
 * seats), showGift() shows a gift, removeGiftsOf() drops the gifts of a user who left the seats, onSeatsMoved() moves the shown
 * gifts after the seats moved, removeUnseatedViews() drops the views of receivers no longer seated, release() lets go of
 * the room.
 */
public class ProomSmallGiftManager {

    private static final ProomSmallGiftManager INSTANCE = new ProomSmallGiftManager();

    private IProomSmallGiftCenter center;
    /** Receiver uid: the view that shows the gifts flying to that seat. */
    private final Map<String, ProomSmallGiftView> views = new HashMap<>();
    /** The gift message of each queued gift, until it lands on its seat. */
    private final Map<SmallGiftInfo, ChatGift> messages = new IdentityHashMap<>();

    public static ProomSmallGiftManager getInstance() {
        return INSTANCE;
    }

    /** Hands over the room: the layer the gifts fly in and its seats. */
    public void setCenter(IProomSmallGiftCenter center) {
        if (this.center != center) {
            release();
        }
        this.center = center;
    }

    /** Shows the gift flying to its receiver's seat; nothing when the receiver has no seat on screen. */
    public void showGift(Context context, ChatGift gift) {
        if (center == null || context == null || gift == null || gift.mGiftBean == null) {
            return;
        }
        String receiver = gift.getReceiverUid();
        IProomVideoCover cover = center.getVideoCover(receiver);
        IProomSmallGiftContainer container = center.getGiftContainer();
        if (cover == null || container == null || cover.getVisibility() != View.VISIBLE) {
            return;
        }
        SmallGiftInfo info = new SmallGiftInfo();
        AuchorBean sender = gift.mAuthorBean;
        info.senderName = sender != null ? sender.getVerifiedName() : "";
        info.senderAvatar = sender != null ? sender.getAvatarM() : "";
        info.receiverName = gift.mReceiver != null ? gift.mReceiver.getVerifiedName() : "";
        info.receiverAvatar = gift.mReceiver != null ? gift.mReceiver.getAvatarM() : "";
        info.giftInfo = new LeftGiftAnimView.SimpleGiftInfo(gift, true);
        info.endPoint = seatPoint(cover);
        info.startPoint = new Point(info.endPoint.x, 0);
        ProomSmallGiftView view = views.get(receiver);
        if (view == null || view.getParent() == null) {
            view = new ProomSmallGiftView(context);
            view.initProvider();
            view.setCallback(new Callback(receiver, cover));
            container.addGiftView(view);
            views.put(receiver, view);
        }
        messages.put(info, gift);
        view.addGift(info);
    }

    /** Drops the gifts waiting for or shown on the seat of uid. */
    public void removeGiftsOf(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ProomSmallGiftView view = views.remove(uid);
        if (view != null) {
            view.stopAfterCurrent();
        }
        for (ProomSmallGiftView v : views.values()) {
            v.removeGiftsOf(uid);
        }
        Iterator<ChatGift> gifts = messages.values().iterator();
        while (gifts.hasNext()) {
            ChatGift gift = gifts.next();
            if (uid.equals(gift.getReceiverUid())) {
                gifts.remove();
            }
        }
    }

    /** Drops the views of receivers that no longer have a seat on screen. */
    public void removeUnseatedViews() {
        if (center == null) {
            return;
        }
        Iterator<Map.Entry<String, ProomSmallGiftView>> it = views.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ProomSmallGiftView> e = it.next();
            if (center.getVideoCover(e.getKey()) == null) {
                e.getValue().stopAfterCurrent();
                it.remove();
            }
        }
    }

    /** The seats moved: the shown gifts go to where their seats are now. */
    public void onSeatsMoved() {
        removeUnseatedViews();
        for (ProomSmallGiftView view : views.values()) {
            view.applyStartPoint();
        }
    }

    /** Lets go of the room: every gift view is released and taken off the layer. */
    public void release() {
        for (ProomSmallGiftView view : views.values()) {
            view.release();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        views.clear();
        messages.clear();
        if (center != null && center.getGiftContainer() != null) {
            center.getGiftContainer().clear();
        }
        center = null;
    }

    private static Point seatPoint(IProomVideoCover cover) {
        Rect rect = cover.getCoverRect();
        if (rect == null) {
            return new Point(0, 0);
        }
        return new Point(rect.centerX(), rect.centerY());
    }

    /** The seat's side of one gift view: gifts land on the seat and go where it is now. */
    private final class Callback implements ProomSmallGiftView.SmallGiftCallback {
        private final String receiver;
        private final IProomVideoCover firstCover;

        Callback(String receiver, IProomVideoCover cover) {
            this.receiver = receiver;
            this.firstCover = cover;
        }

        private IProomVideoCover cover() {
            IProomVideoCover cover = center != null ? center.getVideoCover(receiver) : null;
            return cover != null ? cover : firstCover;
        }

        @Override
        public boolean isBlocked() {
            return false;
        }

        @Override
        public boolean shouldMoveTo(SmallGiftInfo info, String sender, boolean isStart) {
            IProomVideoCover cover = center != null ? center.getVideoCover(receiver) : null;
            if (cover == null) {
                return false;
            }
            info.endPoint = seatPoint(cover);
            return true;
        }

        @Override
        public boolean onGiftShown(SmallGiftInfo info, String avatar) {
            ChatGift gift = messages.remove(info);
            if (gift != null) {
                cover().onGiftReceived(gift);
            }
            return true;
        }

        @Override
        public void onGiftFinished(boolean isAllInfoFinished) {
        }

        @Override
        public String getCurrentUid() {
            return UserUtilsLite.getUserId();
        }

        @Override
        public void onComboBean(RepeatComboBean repeatComboBean) {
        }
    }
}
