/*
 * Shows small gifts as an animated view fed from a queue: gifts are added to a provider, whose
 * consumer is built with this view, and consume either extends a running combo or loads the gift
 * picture. A loaded gift scales in, flies from its start point to its end point, and then either
 * runs a combo counter or schedules a fade-out. One handler message (what 1) is the fade-out
 * trigger: effect loads, video ends, combo resets and the fly animation post it 300 ms later, and
 * starting a combo cancels it. The status field moves from IDLE to CONSUMING, possibly to
 * COMBOING, and back to IDLE, and gates which queued gift canAccept lets in next. initProvider
 * must run before any queue method, and no gift is accepted until a callback is set.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.bralefen.base.CustomConstraint;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.FadeAnimTask;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.comboconsumer.ComboStatus;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftConsumer;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftListener;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftProvider;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftStatus;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer.SmallGiftViewInterface;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Besides serving the consumer, the view receives handler messages through WeakHandler and combo
 * lifecycle events (onComboStart, onComboShown, onComboReset) from its ProomSmallGiftComboView.
 */
public class ProomSmallGiftView extends CustomConstraint implements SmallGiftViewInterface<SmallGiftInfo>, WeakHandler.IHandler, ProomSmallGiftComboView.ComboCallback {
    /**
     * Holds the sender label: a shortened sender name plus 送, set when a gift's bitmap is ready
     * and emptied by resetView.
     */
    GiftMultiplyView multiplyView;
    ImageView giftImage;

    /**
     * Message what 1 means fade out and finish the current gift; each path that ends a display
     * posts it with a 300 ms delay, and onComboStart removes it.
     */
    WeakHandler handler = new WeakHandler(this);
    /**
     * Last end point the view flew to; the closing animation pins translation here so the view
     * stays put afterwards, and applyStartPoint refreshes it.
     */
    int startX, startY;

    private ProomSmallGiftComboView comboView;
    private VideoGiftPlayView videoPlayView;
    private SmallGiftProvider<SmallGiftInfo> provider;
    /**
     * Gift now on screen, or null after resetView; consume compares it with the incoming gift to
     * choose between extending a combo and loading a new gift.
     */
    private SmallGiftInfo currentInfo;
    /**
     * Stored by loadGiftImage and told onConsumed when the next queued gift can be taken straight
     * after the current one ends.
     */
    private SmallGiftListener listener;
    /**
     * Combo count thresholds copied from GiftManagerCache by initFlashGiftNums; if the cache has
     * none it stays empty, which keeps the flash level at -1.
     */
    private ArrayList<Long> flashGiftNums = new ArrayList<>();
    private SmallGiftStatus status = SmallGiftStatus.IDLE;
    /**
     * Running repeat total per repeatId, summed across gifts of one combo by updateRepeatNum and
     * cleared only by release.
     */
    private Map<String, Integer> repeatNumMap = new HashMap<>();
    /**
     * Set by stopAfterCurrent so the view detaches from its parent once the current gift has faded
     * out.
     */
    private boolean removeWhenIdle = false;
    /**
     * Index into flashGiftNums of the level last reported, -1 for none; updateFlashGiftLevel
     * reports a change only when this moves.
     */
    private int flashGiftIndex = -1;
    public ProomSmallGiftView(Context context) {
        super(context);
    }

    @Override
    public void onComboStart() {
        // Cancels a pending fade-out so a gift that is entering a combo is not hidden while the
        // counter runs.
        handler.removeMessages(1);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        // Leaving COMBOING here makes canAccept refuse every gift while the fade-out runs.
        status = SmallGiftStatus.CONSUMING;
        FadeAnimTask.fadeOut(this, new FadeAnimTask.FadeAnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentInfo == null) {
                    return;
                }
                jumpToH5(currentInfo);
                // Read before resetView nulls currentInfo; this is the value onGiftFinished
                // receives.
                boolean isAllInFinished = currentInfo.isShown;
                resetView();
                // resetView has just set status to IDLE, so a pending stopAfterCurrent request
                // detaches the view now.
                if (removeWhenIdle) {
                    removeFromParentIfIdle();
                }
                // If the next queued gift passes canAccept, the consumer is told to continue and
                // onGiftFinished is skipped; otherwise the callback hears that this gift ended.
                if (listener != null) {
                    if (canAccept(provider.peek())) {
                        notifyConsumed(listener);
                        return;
                    }
                }
                if (callback != null) {
                    callback.onGiftFinished(isAllInFinished);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // resetView at the end needs multiplyView and videoPlayView, so it must come after these
        // lookups.
        giftImage = (ImageView) findViewById(R.id.bb6);
        comboView = (ProomSmallGiftComboView) findViewById(R.id.awa);
        comboView.onClear();
        comboView.setCallback(this);
        multiplyView = (GiftMultiplyView) findViewById(R.id.ei8);
        videoPlayView = (VideoGiftPlayView) findViewById(R.id.bd5);
        videoPlayView.init(true);
        resetView();
    }

    @Override
    public void clear() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.afn;
    }

    /**
     * Decides whether a queued gift may go on screen now. Example: with status COMBOING and a gift
     * sharing gift id, sender uid and a repeatId with currentInfo, it returns true only once the
     * combo view is back to IDLE; any other gift waits until status returns to IDLE.
     */
    @Override
    public boolean canAccept(SmallGiftInfo info) {
        if (callback == null) {
            return false;
        }
        if (info == null) {
            return false;
        }
        if (info.isFinished) {
            return false;
        }
        // When callback.isBlocked() is true, only gifts marked isShown whose author uid equals
        // callback.getCurrentUid() get past this point.
        if (canShowGift()) {
            if (!info.isShown) {
                return false;
            }
            if (!isSameSender(info)) {
                return false;
            }
        }
        if (status == SmallGiftStatus.IDLE) {
            return true;
        }
        if (status == SmallGiftStatus.COMBOING) {
            if (isSameGiftCombo(currentInfo, info)) {
                return comboView.getStatus() == ComboStatus.IDLE;
            }
        }
        return false;
    }

    /**
     * The repeat total is written into the gift before it enters the queue, and prepare is called
     * before every add.
     */
    public void addGift(SmallGiftInfo info) {
        updateRepeatNum(info);
        provider.prepare();
        provider.add(info);
    }

    /**
     * If a gift is still on screen, removal waits until the fade-out in handleMessage resets the
     * view to IDLE.
     */
    public void stopAfterCurrent() {
        removeWhenIdle = true;
        provider.stop();
        removeFromParentIfIdle();
    }

    /**
     * Snaps the view to the current gift's end point when shouldMoveTo, asked with isStart false,
     * returns true; does nothing while hidden or without a current gift.
     */
    public void applyStartPoint() {
        if (currentInfo == null) {
            return;
        }
        if (!isShown()) {
            return;
        }
        if (callback != null && callback.shouldMoveTo(currentInfo, currentInfo.senderName, false)) {
            startX = currentInfo.endPoint.x;
            startY = currentInfo.endPoint.y;
            setTranslationX(startX);
            setTranslationY(currentInfo.endPoint.y);
        }
    }

    /**
     * After release the callback is null, so canAccept refuses every gift and no callback events
     * are sent; repeat totals start over.
     */
    public void release() {
        resetView();
        provider.stop();
        comboView.stopCombo();
        callback = null;
        repeatNumMap.clear();
    }

    /**
     * A gift in the same combo as currentInfo inherits its end point and extends the combo without
     * reloading the image; any other gift is loaded only when the view is IDLE. currentInfo is
     * replaced in every case.
     */
    @Override
    public void consume(SmallGiftInfo info, SmallGiftListener listener) {
        if (isSameGiftCombo(currentInfo, info)) {
            info.endPoint = currentInfo.endPoint;
            startCombo(info);
        } else {
            if (status == SmallGiftStatus.IDLE) {
                loadGiftImage(info, listener);
            }
        }
        currentInfo = info;
    }

    public SmallGiftInfo getNextGift() {
        return provider.getNext();
    }

    public SmallGiftStatus getStatus() {
        return status;
    }

    /**
     * Must run before addGift, hasGift or any other provider method, since provider is null until
     * then. Gifts with isShown count as priority, and shouldRemove matches finished gifts whose
     * author uid equals the given string.
     */
    public void initProvider() {
        provider = new SmallGiftProvider<SmallGiftInfo>() {
            @Override
            protected boolean isPriority(SmallGiftInfo item) {
                return item.isShown;
            }

            @Override
            protected boolean shouldRemove(SmallGiftInfo item, String avatar) {
                if (item == null) {
                    return false;
                }
                if (!item.isFinished) {
                    return false;
                }
                return TextUtils.equals(item.giftInfo.authorInfo.uid, avatar);
            }

        };
        // The consumer is built with both this view and the provider.
        provider.setConsumer(new SmallGiftConsumer<SmallGiftInfo>(this, provider));
        initFlashGiftNums();
    }

    public boolean hasGift() {
        return provider.hasGift();
    }

    /**
     * Plays a left-side gift's full effect after its combo resets. No effect url, a failed load, a
     * missing P part, and video completion, error or missing file each post the fade-out 300 ms
     * later.
     */
    private void playGiftEffect(final SmallGiftInfo info) {
        if (info.giftInfo.effectModel == null || TextUtils.isEmpty(info.giftInfo.effectModel.url)) {
            handler.sendEmptyMessageDelayed(1, 300);
            return;
        }
        GiftRepeatManager.getInstance().loadEffect(0, info.giftInfo.effectModel, new GiftRepeatManager.OnLoadPngListener() {

            @Override
            public void onLoadFailed(GiftEffectModel giftEffectModel) {
                handler.sendEmptyMessageDelayed(1, 300);
            }

            @Override
            public void onLoadSuccess(GiftEffectModel giftEffectModel, RepeatComboBean repeatComboBean) {
                // P holds a video path and size that videoPlayView plays once; its state listener
                // later posts the fade-out.
                if (repeatComboBean.getP() != null) {
                    videoPlayView.setVisibility(VISIBLE);
                    videoPlayView.play(repeatComboBean.getP().getPath(), "", 1, repeatComboBean.getP().getW(), repeatComboBean
                            .getP().getH());
                    videoPlayView.setStateListener(new VideoGiftPlayView.IVideoGiftStateListener() {
                        @Override
                        public void onFileNotExist(String s) {
                            handler.sendEmptyMessageDelayed(1, 300);
                        }

                        @Override
                        public void onComplete() {
                            handler.sendEmptyMessageDelayed(1, 300);
                        }

                        @Override
                        public void onError() {
                            handler.sendEmptyMessageDelayed(1, 300);
                        }

                        @Override
                        public void onFirstFrame() {

                        }
                    });
                } else {
                    handler.sendEmptyMessageDelayed(1, 300);
                }
                // Both F_l and F_p must be present to report the bean; an all-in gift reports it
                // only when allinShowFullAnim is set, any other gift always does.
                if (repeatComboBean.getF_l() != null && repeatComboBean.getF_p() != null) {
                    LeftGiftAnimView.SimpleGiftInfo giftInfo = info.giftInfo;
                    if (giftInfo.isAllInGift) {
                        if (giftInfo.allinShowFullAnim) {
                            notifyRepeatBean(repeatComboBean);
                        }
                    } else {
                        notifyRepeatBean(repeatComboBean);
                    }
                }
            }
        });
    }

    /**
     * Loads a level-up effect during a combo and only reports its bean through onComboBean; unlike
     * playGiftEffect it never posts the fade-out, so the combo decides when the view ends.
     */
    private void loadRepeatEffect(final SmallGiftInfo info) {
        if (info.giftInfo.effectModel == null || TextUtils.isEmpty(info.giftInfo.effectModel.url)) {
            return;
        }
        GiftRepeatManager.getInstance().loadEffect(0, info.giftInfo.effectModel, new GiftRepeatManager.OnLoadPngListener() {

            @Override
            public void onLoadFailed(GiftEffectModel giftEffectModel) {
                // The level effect is optional, so a failed load leaves the combo running.
            }

            @Override
            public void onLoadSuccess(GiftEffectModel giftEffectModel, RepeatComboBean repeatComboBean) {
                if (repeatComboBean.getF_l() != null && repeatComboBean.getF_p() != null) {
                    notifyRepeatBean(repeatComboBean);
                }
            }
        });
    }

    private void notifyConsumed(SmallGiftListener listener) {
        listener.onConsumed();
    }

    private void notifyRepeatBean(RepeatComboBean bean) {
        if (callback != null) {
            callback.onComboBean(bean);
        }
    }

    /**
     * Returns callback.isBlocked(), or false without a callback; canAccept uses it to restrict
     * gifts to the current sender.
     */
    private boolean canShowGift() {
        if (callback == null) {
            return false;
        }
        return callback.isBlocked();
    }

    /**
     * Two gifts form one combo when both are combo gifts per ProomUtils, share gift id and author
     * uid, and the newer one has a non-empty repeatId.
     */
    private boolean isSameGiftCombo(SmallGiftInfo previous, SmallGiftInfo next) {
        if (!ProomUtils.isComboGift(previous)) {
            return false;
        }
        if (!ProomUtils.isComboGift(next)) {
            return false;
        }
        if (!TextUtils.equals(previous.giftInfo.giftBean.giftid, next.giftInfo.giftBean.giftid)) {
            return false;
        }
        if (!TextUtils.equals(previous.giftInfo.authorInfo.uid, next.giftInfo.authorInfo.uid)) {
            return false;
        }
        return !TextUtils.isEmpty(next.giftInfo.giftBean.relativeInfo.repeatId);
    }

    private boolean isSameSender(SmallGiftInfo info) {
        if (callback == null) {
            return false;
        }
        return TextUtils.equals(callback.getCurrentUid(), info.giftInfo.authorInfo.uid);
    }

    /**
     * Example: the first gift with repeatId R and keep count 0 stores 1; a later gift with R and
     * keep count 3 stores 1 + 3 = 4. Only the first count is raised to at least 1, and the total
     * is written back into repeatNum.
     */
    private void updateRepeatNum(SmallGiftInfo info) {
        String repeatId = info.giftInfo.giftBean.relativeInfo.repeatId;
        if (TextUtils.isEmpty(repeatId)) {
            return;
        }
        int num = info.giftInfo.giftBean.relativeInfo.getKeepRepeatNum();
        if (!repeatNumMap.containsKey(repeatId)) {
            if (num <= 0) {
                num = 1;
            }
        } else {
            num += repeatNumMap.get(repeatId);
        }
        repeatNumMap.put(repeatId, num);
        info.giftInfo.giftBean.relativeInfo.repeatNum = num;
    }

    /**
     * Takes the first threshold, in list order, that the count reaches, so the result depends on
     * the cache's order. Example: thresholds [100, 50, 10] and count 60 give index 1; count 5
     * gives -1. Returns true only when the index differs from flashGiftIndex, which is first
     * cleared to -1 for counts of 1 or less.
     */
    private boolean updateFlashGiftLevel(int repeatNum) {
        if (currentInfo == null || currentInfo.giftInfo == null) {
            return false;
        }
        if (repeatNum <= 1) {
            flashGiftIndex = -1;
        }
        if(flashGiftNums == null){
            return false;
        }
        int findIndex = -1;
        for (int i = 0; i < flashGiftNums.size(); i++) {
            Long num = flashGiftNums.get(i);
            if (repeatNum >= num) {
                findIndex = i;
                break;
            }
        }
        if (flashGiftIndex != findIndex) {
            flashGiftIndex = findIndex;
            return true;
        }
        return false;
    }

    /**
     * On a null or empty list from the cache it logs an error and keeps the current thresholds.
     */
    private void initFlashGiftNums() {
        ArrayList<Long> flashGiftNumArray = GiftManagerCache.getInstance().getFlashGiftNums();
        if (flashGiftNumArray == null || flashGiftNumArray.size() < 1) {
            LivingLog.error("ProomSmallGiftManager", "**initFlashGiftNum**flashGiftNumArray init failed!");
            return;
        }
        flashGiftNums.clear();
        flashGiftNums.addAll(flashGiftNumArray);
        LivingLog.debug("ProomSmallGiftManager", "**initFlashGiftNum**flashGiftNumArray=" + flashGiftNums);
    }

    /**
     * Starts a new gift: stores the listener, marks the view CONSUMING and visible, then loads the
     * gift's animated picture. Once the bitmap arrives, the main thread sets the label, combo
     * count and callbacks, then runs a 580 ms scale-in (0 to 1.7 to 1) that leads into
     * playTransAnim.
     */
    private void loadGiftImage(final SmallGiftInfo info, SmallGiftListener listener) {
        this.listener = listener;
        status = SmallGiftStatus.CONSUMING;
        setVisibility(VISIBLE);
        final AtomicBoolean bitmapReady = new AtomicBoolean(false);
        GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(info.giftInfo.giftBean.getAnimPic(), giftImage.getContext(), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LivingLog.debug("ProomSmallGiftView", "onResourceReady!!");
                        bitmapReady.get();
                        bitmapReady.set(true);
                        String senderName = info.giftInfo.authorInfo.getVerifiedName();
                        // Names longer than three characters are cut to three plus "...", so
                        // "abcdef" becomes "abc...".
                        if (!TextUtils.isEmpty(senderName) && senderName.length() > 3) {
                            senderName = senderName.substring(0, 3) + "...";
                        }
                        String comboTxt = senderName + "送";
                        multiplyView.setText(comboTxt);
                        if (ProomUtils.isComboGift(info)) {
                            addComboInfo(info);
                        }
                        // shouldMoveTo is asked with isStart true here; neither its result nor
                        // that of onGiftShown is used.
                        if (callback != null) {
                            callback.onGiftShown(info, info.senderAvatar);
                            callback.shouldMoveTo(info, info.senderName, true);
                        }
                        // Without a start point the method stops here, before any animation
                        // starts.
                        if (info.startPoint == null) {
                            return;
                        }
                        setX(info.startPoint.x);
                        setY(info.startPoint.y);
                        giftImage.setScaleX(1.0f);
                        giftImage.setScaleY(1.0f);
                        Animator scaleInAnimX = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.SCALE_X, 0.0f, 1.7f, 1.0f);
                        scaleInAnimX.setInterpolator(new AccelerateInterpolator());
                        scaleInAnimX.setDuration(580);
                        Animator scaleInAnimY = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.SCALE_Y, 0.0f, 1.7f, 1.0f);
                        scaleInAnimY.setInterpolator(new AccelerateInterpolator());
                        scaleInAnimY.setDuration(580);
                        AnimatorSet enterAnimSet = new AnimatorSet();
                        enterAnimSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                playTransAnim();
                            }
                        });
                        enterAnimSet.play(scaleInAnimX).with(scaleInAnimY);
                        enterAnimSet.start();
                    }
                });
                giftImage.setImageBitmap(resource);
            }

            // After a 300 ms pause, moves the view from startPoint to endPoint in 620 ms while
            // shrinking the image to 0.6, then pins translation to the end point. A right-side
            // gift (isLeft false) then posts the fade-out; a combo gift starts its counter, and
            // onComboStart cancels that fade-out.
            final void playTransAnim() {
                LivingLog.debug("ProomSmallGiftView", "doTransAnim!!");
                startX = info.endPoint.x;
                startY = info.endPoint.y;
                Animator closeAnimStartX = ObjectAnimator.ofFloat(giftImage, View.SCALE_X, 1.0f, 0.6f);
                closeAnimStartX.setInterpolator(new AccelerateInterpolator());
                closeAnimStartX.setDuration(620);
                Animator closeAnimStartY = ObjectAnimator.ofFloat(giftImage, View.SCALE_Y, 1.0f, 0.6f);
                closeAnimStartY.setInterpolator(new AccelerateInterpolator());
                closeAnimStartY.setDuration(620);
                Animator closeAnimX = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.TRANSLATION_X, info.startPoint.x, info.endPoint.x);
                closeAnimX.setInterpolator(new LinearInterpolator());
                closeAnimX.setDuration(620);
                Animator closeAnimY = ObjectAnimator.ofFloat(ProomSmallGiftView.this, View.TRANSLATION_Y, info.startPoint.y, info.endPoint.y);
                closeAnimY.setInterpolator(new LinearInterpolator());
                closeAnimY.setDuration(620);
                AnimatorSet closeAnimSet = new AnimatorSet();
                closeAnimSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setTranslationX(startX);
                        setTranslationY(startY);
                        if (!info.isLeft) {
                            handler.sendEmptyMessageDelayed(1,
                                    300);
                        }
                        if (ProomUtils.isComboGift(info)) {
                            startCombo(info);
                        }
                    }
                });
                closeAnimSet.setStartDelay(300);
                closeAnimSet.play(closeAnimX).with(closeAnimY).with(closeAnimStartX).with(closeAnimStartY);
                closeAnimSet.start();

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Only right-side gifts switch status to COMBOING; a left-side gift keeps its status, and its
     * end is handled by onComboReset through playGiftEffect.
     */
    final void startCombo(SmallGiftInfo info) {
        if (!info.isLeft) {
            status = SmallGiftStatus.COMBOING;
        }
        comboView.startCombo(info);
    }

    final void addComboInfo(SmallGiftInfo info) {
        comboView.updateCount(info);
    }

    /**
     * Detaches only when IDLE, so a call while a gift is on screen does nothing and handleMessage
     * tries again after the fade-out.
     */
    private void removeFromParentIfIdle() {
        if (status != SmallGiftStatus.IDLE) {
            return;
        }
        ViewGroup parentGroup = getParentGroup();
        if (parentGroup != null) {
            parentGroup.removeView(this);
        }
    }

    private ViewGroup getParentGroup() {
        ViewParent parent = getParent();
        if (parent == null) {
            return null;
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) parent;
    }

    /**
     * Leaves the view hidden, empty and IDLE, which canAccept treats as ready for any gift that
     * passes its other checks.
     */
    private void resetView() {
        setVisibility(GONE);
        multiplyView.setText("");
        videoPlayView.setVisibility(INVISIBLE);
        status = SmallGiftStatus.IDLE;
        currentInfo = null;
    }

    /**
     * Host hooks: isBlocked narrows accepted gifts to the current sender, shouldMoveTo is asked
     * with isStart true on show and false from applyStartPoint, onGiftFinished gets the finished
     * gift's isShown, and onComboBean receives effect beans.
     */
    public interface SmallGiftCallback {
        boolean isBlocked();

        boolean shouldMoveTo(SmallGiftInfo info, String sender, boolean isStart);

        boolean onGiftShown(SmallGiftInfo info, String avatar);

        void onGiftFinished(boolean isAllInfoFinished);

        String getCurrentUid();

        void onComboBean(RepeatComboBean repeatComboBean);
    }

    /**
     * After a gift fades out, opens a transparent, non-fullscreen H5 dialog sized to the screen.
     * The URL is read from receiverName. The dialog opens only when receiverAvatar equals "all",
     * or senderName or senderAvatar equals the current user id or account id, and never with an
     * empty URL.
     */
    private void jumpToH5(SmallGiftInfo info) {
        if (null != info) {
            final String webUrl = info.receiverName;
            String senderNickName = info.senderAvatar;
            String senderAvatar = info.senderName;
            boolean isLocalAvatar = TextUtils.equals(info.receiverAvatar, "all");
            boolean isLoadForSelf = false;
            if (!TextUtils.isEmpty(senderAvatar)) {
                isLoadForSelf = TextUtils.equals(UserUtilsLite.getUserId(), senderAvatar) || TextUtils.equals(UserUtilsLite.getAccountId(), senderAvatar);
            }

            boolean loadForSelfNickName = false;
            if (!TextUtils.isEmpty(senderNickName)) {
                loadForSelfNickName = TextUtils.equals(UserUtilsLite.getUserId(), senderNickName) || TextUtils.equals(UserUtilsLite.getAccountId(), senderNickName);
            }

            if (isLocalAvatar || isLoadForSelf || loadForSelfNickName) {
                if (!TextUtils.isEmpty(webUrl)) {
                    JumpUtils.H5Inner h5Inner = JumpUtils.H5Inner.create(webUrl);
                    h5Inner.setWidth(ActivityUtils.screenWidth);
                    h5Inner.setHeight(ActivityUtils.screenHeight);
                    h5Inner.setFullScreen(false);
                    h5Inner.setTransparent(true);
                    h5Inner.setDialog(true);
                    h5Inner.start(getContext());
                }
            }
        }
    }

    /**
     * Null until setCallback; every use checks it, because release sets it back to null.
     */
    SmallGiftCallback callback;

    public void setCallback(SmallGiftCallback callback) {
        this.callback = callback;
    }

    /**
     * When the combo count enters a new flash level, the first effect for that count replaces the
     * gift's effectModel and is loaded as a level effect; all-in and custom-repeat gifts are
     * skipped.
     */
    @Override
    public void onComboShown(int comboCount) {
        if (currentInfo == null) {
            return;
        }
        if (!currentInfo.giftInfo.isAllInGift && !currentInfo.giftInfo.isCustomRepeat) {
            if (updateFlashGiftLevel(comboCount)) {
                List<GiftEffectModel> effects = currentInfo.giftInfo.getEffectsForCount(comboCount);
                if (effects != null && effects.size() > 0) {
                    GiftEffectModel effect = effects.get(0);
                    if (effect != null) {
                        currentInfo.giftInfo.effectModel = effect;
                        loadRepeatEffect(currentInfo);
                    }
                }
            }
        }
    }

    /**
     * Runs when the combo counter ends. A left-side gift now plays its full effect, which later
     * posts the fade-out; any other gift either hands over to an acceptable next gift without
     * fading or posts the fade-out.
     */
    @Override
    public void onComboReset() {
        if (currentInfo == null) {
            return;
        }
        if (currentInfo.isLeft) {
            playGiftEffect(currentInfo);
            return;
        }
        // For a right-side gift status is still COMBOING, so canAccept admits only a same-combo
        // gift, and only once the combo view is IDLE.
        if (canAccept(provider.peek())) {
            notifyConsumed(listener);
        } else {
            handler.sendEmptyMessageDelayed(1, 300);
        }
    }

    public void removeGiftsOf(String uid) {
        provider.removeByUid(uid);
    }

    /**
     * Resets the queue and then resumes it.
     */
    public void resetProvider() {
        provider.reset();
        provider.resume();
    }

    /**
     * Pauses the queue; with restart true it resumes at once, otherwise it stays paused until
     * resetProvider runs.
     */
    public void clearGiftQueue(boolean restart) {
        provider.pause();
        if (restart) {
            provider.resume();
        }
    }
}
