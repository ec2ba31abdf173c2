package com.bralefen.lashou.view.buff;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.detail.fly.FlyManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.lashou.LashouSubscriptManager;
import com.prinono.zego.bean.HostSyncPullBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The room's gift buffs. A buff gift (a gift whose property carries a buff effect) starts a buff
 * that lasts until the gift's buff_total_endtime (server time): its effect plays through the
 * listener, and the bottom bar gets its icon and a countdown text every second until it ends. The
 * anchor's buffs come from the "buff_price" sync: while the "price" buff lasts, gift prices in the
 * panels are scaled by its factor ({@link #hasBuff}, {@link #getBuffRatio}). Private-chat gifts
 * (panel platform 4) and anything that is not a plain gift are never scaled.
 */
public class BuffGiftManager {

    private static final int PLATFORM_IM_CHAT = 4;

    /** The room screens that show a buff: its effect, bottom bar icon and countdown. */
    public interface OnBuffGiftListener {
        FlyManager getFlyManager();

        void onBuffStart(ChatBuffBean buff, String icon, GiftEffectModel model, EffectAnimCallback callback);

        void onBuffEnd();

        default boolean isBuffEnabled() {
            return true;
        }

        default boolean isCleanMode() {
            return false;
        }

        default void onBuffText(String text) {
        }

        default void onBuffIcon(String icon) {
        }

        default void onBuffClear() {
        }

        default void onShowEnter(String uid) {
        }

        default void onGenerateBuffGift(String gid) {
        }

        default void onCleanClosed() {
        }

        default void onBuffUpdate() {
        }
    }

    private static volatile BuffGiftManager instance;

    public static BuffGiftManager getInstance() {
        if (instance == null) {
            synchronized (BuffGiftManager.class) {
                if (instance == null) {
                    instance = new BuffGiftManager();
                }
            }
        }
        return instance;
    }

    /** True for a gift the price buff never applies to. */
    public static boolean isBuffExempt(int platform, GiftModel model) {
        return platform == PLATFORM_IM_CHAT || model == null || model.type != GiftModel.TYPE_GIFT;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Buff values by kind ("price"), and until when (ms, local clock) each lasts. */
    private final Map<String, Float> buffValues = new HashMap<>();
    private final Map<String, Long> buffEnds = new HashMap<>();

    private OnBuffGiftListener listener;
    private WeakReference<Activity> activityRef;
    private View container;
    private String anchorId;
    private String liveId;
    private boolean landscape;
    private boolean flyScreenEnabled;
    private boolean showBuff = true;
    private boolean visible = true;
    private boolean hidden;

    /** The gift buff that is running, and when it ends (ms, local clock). */
    private ChatBuffBean currentBuff;
    private String currentIcon;
    private long currentEnd;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = currentEnd - SystemClock.elapsedRealtime();
            if (currentBuff == null) {
                return;
            }
            if (left <= 0) {
                stopCurrentBuff();
                return;
            }
            if (listener != null) {
                listener.onBuffText(formatLeft(left));
            }
            handler.postDelayed(this, 1000);
        }
    };

    private BuffGiftManager() {
    }

    public void attach(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    public void setContainer(View container) {
        this.container = container;
        updateContainer();
    }

    public void setListener(OnBuffGiftListener listener) {
        this.listener = listener;
    }

    public void setAnchorId(String anchorId) {
        if (!TextUtils.equals(this.anchorId, anchorId)) {
            // a price buff belongs to the anchor it was synced for
            buffValues.clear();
            buffEnds.clear();
        }
        this.anchorId = anchorId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        updateContainer();
    }

    public void applyFeatures(AvailableFeaturesBean bean) {
        flyScreenEnabled = bean != null && bean.getBuff_gift_flyscreen();
    }

    /**
     * The anchor's buffs from the "buff_price" sync, by kind ("price": the factor prices are
     * multiplied by), until their end (server time, s); timestamp is the sync's server time (s).
     * The buffs it names replace those held; an ended one clears them.
     */
    public void updateBuffPrice(HostSyncPullBean.BuffPrice price, long timestamp) {
        if (price == null) {
            return;
        }
        buffValues.clear();
        buffEnds.clear();
        if (price.buff == null || (price.end_time > 0 && price.end_time <= timestamp)) {
            return;
        }
        // the end is kept on the local clock, so a skewed device clock doesn't shorten the buff
        long end = price.end_time > 0 ? SystemClock.elapsedRealtime() + (price.end_time - timestamp) * 1000L : Long.MAX_VALUE;
        for (Map.Entry<String, Float> entry : price.buff.entrySet()) {
            if (entry.getValue() != null && entry.getValue() > 0) {
                buffValues.put(entry.getKey(), entry.getValue());
                buffEnds.put(entry.getKey(), end);
            }
        }
    }

    public boolean hasBuff(String key) {
        Float value = buffValues.get(key);
        Long end = buffEnds.get(key);
        if (value == null || end == null) {
            return false;
        }
        if (end <= SystemClock.elapsedRealtime()) {
            buffValues.remove(key);
            buffEnds.remove(key);
            return false;
        }
        return true;
    }

    /** The ratio of a buff that is on, else 1 (no change). */
    public float getBuffRatio(String key) {
        return hasBuff(key) ? buffValues.get(key) : 1f;
    }

    /**
     * A received gift: a buff gift starts its buff (and replaces the one running). True when it was
     * a buff gift.
     */
    public boolean handleBuffGift(ChatGift gift) {
        if (gift == null || gift.mGiftBean == null) {
            return false;
        }
        GiftEffectModel effect = gift.getBuffEffect();
        if (effect == null || gift.buff_total_endtime <= 0) {
            return false;
        }
        GiftPropertyBean property = gift.mGiftBean.relativeInfo.property;
        ChatBuffBean buff = new ChatBuffBean();
        buff.auchor = gift.mAuthorBean;
        buff.property = property;
        handler.removeCallbacks(tick);
        currentBuff = buff;
        // the end is server time: what is left of it by the server's clock runs on the local one
        long left = gift.buff_total_endtime - LashouSubscriptManager.getInstance().getServerTime();
        currentEnd = SystemClock.elapsedRealtime() + Math.max(1, left) * 1000L;
        currentIcon = property.buff_room_effect != null ? property.buff_room_effect.top_icon : gift.mGiftBean.icon;
        if (listener != null) {
            listener.onGenerateBuffGift(gift.mGiftBean.giftid);
            FlyManager flyManager = listener.getFlyManager();
            if (flyScreenEnabled && flyManager != null) {
                flyManager.addFly(gift);
            }
        }
        startCurrentBuff(effect);
        return true;
    }

    private void startCurrentBuff(GiftEffectModel effect) {
        if (listener == null || currentBuff == null) {
            return;
        }
        listener.onBuffIcon(currentIcon);
        Activity activity = activityRef == null ? null : activityRef.get();
        if (showBuff && (activity == null || !activity.isFinishing()) && !landscape && listener.isBuffEnabled()) {
            listener.onBuffStart(currentBuff, currentIcon, effect, null);
        }
        handler.post(tick);
    }

    /** Whether a buff that arrives now plays its effect (off while the room switches). */
    public void setShowBuff(boolean showBuff) {
        this.showBuff = showBuff;
        if (!showBuff && currentBuff != null && listener != null) {
            listener.onBuffEnd();
        }
    }

    public void setBuffVisible(boolean visible) {
        this.visible = visible;
        updateContainer();
    }

    /** Hidden by the room's UI-hide settings. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        updateContainer();
    }

    private void updateContainer() {
        if (container != null) {
            container.setVisibility(visible && !hidden && !landscape ? View.VISIBLE : View.GONE);
        }
    }

    /** Ends the running gift buff. */
    public void stopCurrentBuff() {
        handler.removeCallbacks(tick);
        if (currentBuff == null) {
            return;
        }
        currentBuff = null;
        currentIcon = null;
        currentEnd = 0;
        if (listener != null) {
            listener.onBuffText("");
            listener.onBuffEnd();
            listener.onBuffClear();
        }
    }

    /** Leaves the room: the buffs end and the room's views and listener are let go. */
    public void release() {
        stopCurrentBuff();
        buffValues.clear();
        buffEnds.clear();
        listener = null;
        container = null;
        activityRef = null;
        anchorId = null;
        liveId = null;
        showBuff = true;
        visible = true;
        hidden = false;
    }

    static String formatLeft(long leftMs) {
        long seconds = (leftMs + 999) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
