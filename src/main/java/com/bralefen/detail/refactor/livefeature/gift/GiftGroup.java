/*
 * Routes incoming gift chat messages to on-screen channels: two sliding small-gift slots, a
 * big-gift wrapper that also drives a third slot and a broadcast view, and a video view that plays
 * repeat-combo effects. addGift filters each message and fills in missing gift metadata, then
 * sends effect gifts to BigGiftWrapper and others to showNormalGift. showNormalGift keeps a
 * running repeat count per gift key and either hands the gift to a free slot or adds it to a
 * pending list and map that both slots share. Repeat combos wait in a FIFO queue and play one at a
 * time: repeatAnimShowing blocks a second start, and the video listener callbacks release it and
 * pull the next combo. updateTopMargin places the slots' anchor view from state set earlier by
 * setProom, lowerTop/restoreTop, addGiftCount and onStateChanged2; release clears everything and
 * drops the slot and wrapper references.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.engine.logfile.LogManager;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRelativeInfo;

import com.bralefen.detail.Comment.block.H5ActivityAreaBlock;
import com.bralefen.detail.Comment.block.LiveCommentAreaBlockManager;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.view.GiftBroadAnimAware;
import com.bralefen.gift.view.GiftBroadcastListener;
import com.bralefen.gift.view.GiftBroadcastView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.main.keybroaddialog.InterJ;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.VoteSurface;
import com.bralefen.views.gradual.GradualRecycleView;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GiftGroup {
    /**
     * Pending small gifts that found no free slot, in arrival order; both slots receive this list
     * through setPendingGifts, so whichever slot frees first can take the next entry.
     */
    public List<LeftGiftAnimView.SimpleGiftInfo> simpleGiftList = new ArrayList<>();
    /**
     * Same entries as simpleGiftList, keyed by SimpleGiftInfo.getKey, so a repeat of a pending
     * gift adds a hint to the existing entry instead of queuing a duplicate.
     */
    private Map<String, LeftGiftAnimView.SimpleGiftInfo> simpleGiftMap = new HashMap<>();
    /**
     * Running repeat total per gift key; it persists until clearCache, so counts keep growing
     * across separate sends of the same gift.
     */
    public Map<String, Integer> repeatNums = new HashMap<>(100);

    /**
     * Set by release; addGift and the synchronized visibility setters return early once it is
     * true.
     */
    private boolean released = false;

    private LeftGiftAnimView giftViewFirst;
    private LeftGiftAnimView giftViewSecond;
    private final LeftGiftAnimView giftViewThird;
    private VideoGiftPlayView videoGiftView;

    /**
     * When false, addGift drops every gift before any routing; updateGiftVisible sets it apart
     * from visibility, so slots can stay visible while effects are off.
     */
    public AtomicBoolean effectEnabled = new AtomicBoolean();
    /**
     * Only showNormalGift reads this, so effect gifts still reach the big-gift wrapper while the
     * group is hidden.
     */
    public AtomicBoolean groupVisible = new AtomicBoolean();

    private View topView;
    private View bottomView;

    /**
     * Resting top margin for topView: 62% of screen width, or 55% in proom mode. On a 1080 px wide
     * screen, 1080 * 0.62 = 669.6 truncates to 669.
     */
    private int baseTopMargin;
    /**
     * Top margin used when adjustHeight is requested: 45% of screen height, plus 19 dp in full
     * screen.
     */
    private int heightTopMargin;
    private GradualRecycleView recycleView;
    private BigGiftWrapper bigGiftWrapper;
    /**
     * Read only by updateTopMargin, so lowerTop/restoreTop take effect on the next state change.
     */
    private boolean topLowered = false;
    private int bottomPadding;
    private boolean fullScreen = false;

    private boolean proomMode = false;

    /**
     * True from the moment a repeat combo starts until a video callback, a disabled popup or
     * clearAll clears it; doRepeatBigAnim refuses to start while it is set.
     */
    private AtomicBoolean repeatAnimShowing = new AtomicBoolean(false);
    /**
     * FIFO of combos waiting to play; the head leaves the queue only once doRepeatBigAnim has
     * started it.
     */
    private LinkedList<RepeatComboBean> repeatComboQueue = new LinkedList<>();
    /**
     * Registered on both slots and also called directly by doRepeatBigAnim with the file that
     * matches the current orientation.
     */
    private LeftGiftAnimView.OnShowBigAnimListener bigAnimListener = new LeftGiftAnimView.OnShowBigAnimListener() {
        @Override
        public void onShowEnd(String animUrl) {
            LivingLog.debug("zhangsanfeng", "GiftGroup onShowBigAnimListener showBigGift(chatBean)");
        }

        @Override
        public void onShowPopup(boolean isNormal, String url, int width, int height) {
            // When the group is disabled the effect is not played, so repeatAnimShowing is
            // cleared here.
            if (!enabled) {
                repeatAnimShowing.set(false);
                return;
            }
            // The end of playback arrives through videoStateListener, which frees the flag and
            // starts the next combo.
            videoGiftView.playRepeatEffect(url, "", 1, width, height);
            LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect  showBigAnim");
        }
    };
    /**
     * Missing file, completion and error all clear repeatAnimShowing and pull the next queued
     * combo, so one failed effect does not stall the queue. The first frame only logs.
     */
    private VideoGiftPlayView.IVideoGiftStateListener videoStateListener = new VideoGiftPlayView.IVideoGiftStateListener() {
        @Override
        public void onFileNotExist(String text) {
            LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect fileNotExist");
            repeatAnimShowing.set(false);
            doNextRepeatBigAnim();
        }

        @Override
        public void onComplete() {
            LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect onComplete");
            repeatAnimShowing.set(false);
            doNextRepeatBigAnim();
        }

        @Override
        public void onError() {
            LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect onError");
            repeatAnimShowing.set(false);
            doNextRepeatBigAnim();
        }

        @Override
        public void onFirstFrame() {
            LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect onFirstFrame");
        }
    };

    /**
     * While a big gift plays, the second slot is hidden, and chooseGiftChannel also stops handing
     * it gifts. When the big gift ends, the slot's current show is finished at once.
     */
    private BigGiftWrapper.BigGiftShowListener bigGiftShowListener = new BigGiftWrapper.BigGiftShowListener() {
        @Override
        public void onBigGiftStart() {
            if (giftViewSecond.getVisibility() == View.VISIBLE) {
                LivingLog.info("zhangsanfeng", "GiftGroup showBigGift() 展示大礼物 隐藏giftViewSecond");
                giftViewSecond.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBigGiftEnd() {
            if (giftViewSecond != null) {
                LivingLog.info("zhangsanfeng", "GiftGroup hideBigGift() 大礼物展示完毕 可以展示 giftViewSecond");
                giftViewSecond.finishImmediately();
            }
        }
    };

    /**
     * Gates addBigGift and repeat-popup playback only; it is separate from effectEnabled.
     */
    private boolean enabled = true;

    private ProomSmallGiftInterceptor smallGiftInterceptor;

    /**
     * The first, second, third, video and broadcast views are looked up by id and dereferenced
     * here, so the layout must contain them. The first and third slots get the tag "namal", the
     * layout-state marker that setLivePRoomBaseLine compares against.
     */
    public GiftGroup(boolean isFirstEnterAnim, View giftGroup, final VoteSurface voteSurface, LeftGiftAnimView.OnAnimItemClickListener animItemClickListener) {
        giftViewFirst = giftGroup.findViewById(R.id.buo);
        if(giftViewFirst != null) {
            giftViewFirst.setTag("namal");
        }
        giftViewSecond = giftGroup.findViewById(R.id.bup);
        giftViewSecond.setDebugEnabled(true);
        videoGiftView = giftGroup.findViewById(R.id.bui);
        // Video type 4 together with videoStateListener makes this view the player for repeat
        // combos.
        videoGiftView.setVideoType(4);
        videoGiftView.setStateListener(videoStateListener);

        topView = giftGroup.findViewById(R.id.lp);
        bottomView = giftGroup.findViewById(R.id.lo);
        recycleView = giftGroup.findViewById(R.id.azr);

        giftViewFirst.setOnAnimItemClickListener(animItemClickListener);
        giftViewSecond.setOnAnimItemClickListener(animItemClickListener);

        BigGiftView bigGiftView = giftGroup.findViewById(R.id.n2);
        GiftBroadcastView giftBroadcastView = giftGroup.findViewById(R.id.aw9);
        MarginWindowInsetsKt.attachMarginInsets(giftBroadcastView);
        final ImageView iconView = giftGroup.findViewById(R.id.aw2);
        giftBroadcastView.setFlyIcon(iconView);
        giftViewThird = giftGroup.findViewById(R.id.mz);
        if(giftViewThird != null) {
            giftViewThird.setTag("namal");
        }
        giftViewThird.setGiftIconView(iconView);
        // The wrapper gets the third slot, so chooseGiftChannel treats a visible third slot as a
        // big gift in progress.
        bigGiftWrapper = new BigGiftWrapper(bigGiftView, giftBroadcastView, voteSurface, giftViewThird);
        bigGiftWrapper.setShowListener(bigGiftShowListener);
        bigGiftWrapper.setBroadcastAnimEnabled(isFirstEnterAnim);

        // Both slots share one pending list and map, which is what lets gifts overflow from one
        // slot to the other.
        giftViewFirst.setPendingGifts(simpleGiftList, simpleGiftMap);
        giftViewSecond.setPendingGifts(simpleGiftList, simpleGiftMap);

        // Slot index 0 is the first slot and index 1 the second.
        giftViewFirst.setSlotIndex(0);
        giftViewSecond.setSlotIndex(1);
        effectEnabled.set(true);
        groupVisible.set(true);

        baseTopMargin = (int) (DisplayUtils.getScreenWidth() * 0.62f);
        heightTopMargin = (int) (DisplayUtils.getScreenHeight() * 0.45f);
        // Space kept below the recycle view when adjustRecycleHeight computes its height.
        bottomPadding = giftGroup.getResources().getDimensionPixelOffset(R.dimen.gl);

        giftViewFirst.setOnShowBigAnimListener(bigAnimListener);
        giftViewSecond.setOnShowBigAnimListener(bigAnimListener);
    }

    /**
     * Adds a one-shot global layout listener that removes itself on its first callback. After
     * layout, it sizes recycleView to the space between topView's bottom and the parent's bottom.
     */
    private void adjustRecycleHeight(final boolean isHeightMode) {
        if (topView != null) {
            topView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Before API 16 only the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            topView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            topView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // The display height is used when topView's parent is not a ViewGroup.
                        int parentHeight = DisplayUtils.getDisplayHeight();
                        ViewParent parent = topView.getParent();
                        if (parent instanceof ViewGroup) {
                            parentHeight = ((ViewGroup) parent).getHeight();
                        }
                        // Example at density 3 outside height mode: a parent 1920 px tall, topView
                        // bottom at 800 and bottomPadding of 40 give 1920 - 800 - 40 - 138 = 942
                        // px.
                        final int viewHeight = parentHeight - topView.getBottom() - bottomPadding - (isHeightMode ? 0 : DisplayUtils.dpToPx(46f));
                        ViewGroup.LayoutParams layoutParams = recycleView.getLayoutParams();
                        layoutParams.height = viewHeight;
                        recycleView.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * When set, it takes over small gifts in proom small-gift mode, and showNormalGift then does
     * not show them itself.
     */
    public interface ProomSmallGiftInterceptor {
        /**
         * 小礼物回调，自定义显示
         */
        void onSmallGift(ChatGift gift);
    }


    /**
     * Sets topView's top margin to the given value plus the status bar height; for example, 300 +
     * 72 = 372. In a personal room the first and third slots are bottom-aligned to bottomView
     * (R.id.lo); otherwise they go back to topView (R.id.lp). The tag records which rule is in
     * place, so the rule changes only on a transition.
     */
    public void setLivePRoomBaseLine(int paddingBottom) {
        if (topView != null) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
            layoutParams.topMargin = paddingBottom + MarginWindowInsetsKt.getStatusBarHeight();
            topView.setLayoutParams(layoutParams);

            if (ProomStateGetter.isInProom()) {
                LivingLog.debug("zhangsanfeng", "GiftGroup setLivePRoomBaseLine 个播房");
                if (giftViewFirst != null && giftViewFirst.getTag() != null && giftViewFirst.getTag() instanceof String && !TextUtils.equals((String) giftViewFirst.getTag(), "personal")) {
                    RelativeLayout.LayoutParams layoutParamsFirst = (RelativeLayout.LayoutParams) giftViewFirst.getLayoutParams();
                    layoutParamsFirst.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lo);
                    giftViewFirst.invalidate();
                    giftViewFirst.setTag("personal");
                }
                if (giftViewThird != null && giftViewThird.getTag() != null && giftViewThird.getTag() instanceof String && !TextUtils.equals((String) giftViewThird.getTag(), "personal")) {
                    RelativeLayout.LayoutParams layoutParamsThird = (RelativeLayout.LayoutParams) giftViewThird.getLayoutParams();
                    layoutParamsThird.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lo);
                    giftViewThird.invalidate();
                    giftViewThird.setTag("personal");
                }

            } else {
                if (giftViewFirst != null && giftViewFirst.getTag() != null && giftViewFirst.getTag() instanceof String && TextUtils.equals((String) giftViewFirst.getTag(), "personal")) {
                    RelativeLayout.LayoutParams layoutParamsFirst = (RelativeLayout.LayoutParams) giftViewFirst.getLayoutParams();
                    layoutParamsFirst.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lp);
                    giftViewFirst.invalidate();
                    giftViewFirst.setTag("namal");
                }

                if (giftViewThird != null && giftViewThird.getTag() != null && giftViewThird.getTag() instanceof String && TextUtils.equals((String) giftViewThird.getTag(), "personal")) {
                    RelativeLayout.LayoutParams layoutParamsThird = (RelativeLayout.LayoutParams) giftViewThird.getLayoutParams();
                    layoutParamsThird.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lp);
                    giftViewThird.invalidate();
                    giftViewThird.setTag("namal");
                }
            }
        }
    }

    /**
     * Same as onStateChanged2 with inputting set to false.
     */
    public void onStateChangedSimple(boolean adjustHeight, boolean fullScreen, boolean isPlaying, boolean zoomed) {
        onStateChanged2(adjustHeight, fullScreen, isPlaying, zoomed, false);
    }

    public void onStateChanged2(boolean adjustHeight, boolean fullScreen, boolean isPlaying, boolean zoomed, boolean inputting) {
        LivingLog.debug("zhangsanfeng", "GiftGroup onStateChanged()");

        // Must be stored before updateTopMargin, which picks its branch set from this field.
        this.fullScreen = fullScreen;
        updateTopMargin(adjustHeight, isPlaying, zoomed, inputting);
    }

    /**
     * Passes hasTransition to the wrapper's onFullScreenChanged.
     */
    public void setBigGiftEnabled(boolean hasTransition) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.onFullScreenChanged(hasTransition);
        }
    }

    /**
     * Clears the big-gift queue and the repeat-combo queue, and resets the flag so the next combo
     * can start at once. The small-gift slots, pending list and repeat counts are left alone;
     * clearGifts clears those.
     */
    public void clearAll() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.clearGifts();
        }
        repeatComboQueue.clear();
        repeatAnimShowing.set(false);
    }

    /**
     * An empty passAuchorId falls back to the current user's uid. A null gift or null author gives
     * false.
     */
    public boolean isGiftAuthor(ChatGift chatGift, String passAuchorId) {
        String currentAuchorId = TextUtils.isEmpty(passAuchorId) ? UserUtilsLite.getUid() : passAuchorId;
        if (chatGift != null && chatGift.mAuthorBean != null && TextUtils.equals(chatGift.mAuthorBean.getUid(), currentAuchorId)) {
            return true;
        }
        return false;
    }

    public void setAnimCaptureCallback(final AnimCaptureCallback animCaptureCallback) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setAnimCaptureCallback(animCaptureCallback);
        }
    }

    public void setBroadAnimAware(GiftBroadAnimAware broadAnimAware) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setBroadAnimAware(broadAnimAware);
        }
    }

    public void setBroadcastListener(GiftBroadcastListener listener) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setBroadcastListener(listener);
        }
        if (giftViewThird != null) {
            giftViewThird.setGiftBroadcastListener(listener);
        }
    }

    /**
     * Passes the flag to the wrapper's setAnchorSupportFaceU.
     */
    public void setBigGiftAllowed(boolean b) {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setAnchorSupportFaceU(b);
        }
    }

    public void setBigGiftListener(BigGiftWrapper.BigGiftWrapperListener listener) {
        if(bigGiftWrapper != null) {
            bigGiftWrapper.setWrapperListener(listener);
        }
    }

    /**
     * Also feeds isProomSmallGiftMode. Replacing baseTopMargin discards any earlier addGiftCount
     * deltas; the new margin applies only on the next updateTopMargin.
     */
    public void setProom(boolean isProom) {
        proomMode = isProom;
        LivingLog.debug("zhangsanfeng", "GiftGroup setProom : " + isProom + " , ProomStateGetter.isPersonalRoom(): " + ProomStateGetter.isInProom());
        if (isProom) {
            baseTopMargin = (int) (DisplayUtils.getScreenWidth() * 0.55f);
        } else {
            baseTopMargin = (int) (DisplayUtils.getScreenWidth() * 0.62f);
        }
    }

    public void setProomGiftListener(ProomGiftListener listener) {
        if (giftViewFirst != null) {
            giftViewFirst.setProomGiftListener(listener);
        }
        if (giftViewSecond != null) {
            giftViewSecond.setProomGiftListener(listener);
        }
        if (bigGiftWrapper != null) {
            bigGiftWrapper.setProomGiftListener(listener);
        }
    }

    public void setSmallGiftInterceptor(ProomSmallGiftInterceptor interceptor) {
        smallGiftInterceptor = interceptor;
    }

    /**
     * Read by addBigGift and by bigAnimListener.onShowPopup.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBigVisibleState(boolean visible) {
        if(bigGiftWrapper != null) {
            bigGiftWrapper.setVisibleState(visible);
        }
    }

    /**
     * Affects the first slot, the second slot and the video view, but not the third slot or
     * effectEnabled. Passing true only re-enables showing; it does not set the views back to
     * VISIBLE.
     */
    public synchronized void setGiftVisible(boolean visible) {
        if (released) {
            return;
        }
        groupVisible.set(visible);
        giftViewFirst.setShowEnabled(visible);
        giftViewSecond.setShowEnabled(visible);

        if (!visible) {
            giftViewFirst.setVisibility(View.INVISIBLE);
            giftViewSecond.setVisibility(View.INVISIBLE);
            videoGiftView.setVisibility(View.INVISIBLE);
        }
    }

    public synchronized void setAllVisible(boolean visible) {
        updateGiftVisible(visible, visible);
    }

    /**
     * Unlike setGiftVisible, this also covers the third slot and the big-gift wrapper. Effects are
     * toggled separately, so views can stay visible while effects are off.
     */
    public synchronized void updateGiftVisible(boolean visible, boolean enableEffect) {
        if (released) {
            return;
        }
        effectEnabled.set(enableEffect);
        groupVisible.set(visible);
        giftViewFirst.setShowEnabled(visible);
        giftViewSecond.setShowEnabled(visible);
        giftViewThird.setShowEnabled(visible);
        bigGiftWrapper.setEnabled(enableEffect);

        if (!visible) {
            giftViewFirst.setVisibility(View.INVISIBLE);
            giftViewSecond.setVisibility(View.INVISIBLE);
            giftViewThird.setVisibility(View.INVISIBLE);
            videoGiftView.setVisibility(View.INVISIBLE);
            LogManager.getInstance2().d("gift, setVisible false");
        }
    }


    /**
     * Elevation exists only from API 21, so older devices skip this.
     */
    public void setViewsTranslationZ(float values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (giftViewFirst != null) {
                giftViewFirst.setTranslationZ(values);
            }
            if (giftViewSecond != null) {
                giftViewSecond.setTranslationZ(values);
            }
            if (giftViewThird != null) {
                giftViewThird.setTranslationZ(values);
            }
        }
    }

    public void setBigGiftLayout(boolean enableFaceU) {
        if(bigGiftWrapper != null) {
            bigGiftWrapper.setFaceUEnabled(enableFaceU);
        }
    }

    /**
     * The host's running count is a height (it also becomes the tool entry's top margin): the gift slots' resting
     * top margin moves by its change, applied by the next updateTopMargin.
     */
    public void addGiftCount(int delta) {
        // The margin does not change on screen until updateTopMargin runs, and setProom overwrites
        // the accumulated value.
        baseTopMargin += delta;
    }

    public void lowerTop() {
        topLowered = true;
    }

    public void restoreTop() {
        topLowered = false;
    }

    /**
     * Enqueues, then tries to start the head; if a combo is already playing, the new one waits for
     * a video callback.
     */
    public synchronized void addRepeatCombo(RepeatComboBean comboBean) {
        repeatComboQueue.add(comboBean);
        doNextRepeatBigAnim();
    }

    /**
     * Downloads the effect, then loads its PNG data, and enqueues the combo only when both the
     * landscape and portrait files are present. Failures at either step are only logged.
     */
    public void preloadRepeatEffect(GiftEffectModel bean) {
        if (bean == null) return;
        GiftVideoManager.getInstance().downloadAsync(bean, new GiftVideoManager.OnDownloadPngListener() {
            @Override
            public void onSuccess(final GiftEffectModel bean, String filePath) {
                LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect down success  filePath: " + filePath);
                GiftRepeatManager.getInstance().loadRepeatPng(bean, new GiftRepeatManager.OnLoadPngListener() {
                    @Override
                    public void onLoadFailed(GiftEffectModel model) {
                        LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect load fail:" + model);
                    }

                    @Override
                    public void onLoadSuccess(GiftEffectModel model, final RepeatComboBean comboBean) {
                        if (null == comboBean) {
                            return;
                        }
                        // Requiring both files means doRepeatBigAnim can find one for either
                        // orientation.
                        if (null != comboBean.getF_l() && null != comboBean.getF_p()) {
                            LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect load success:" + model);
                            addRepeatCombo(comboBean);
                        }
                    }
                });
            }

            @Override
            public void onFailure(GiftEffectModel bean) {
                LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect down fail : " + bean);
            }
        });
    }

    /**
     * Moves the first and second slots up by 70% of scrollHeight over 300 ms; scrollHeight 200
     * gives translationY -140. The translation is absolute, so 0 returns the slots to rest.
     */
    public void animateTranslationY(boolean isUp, int scrollHeight) {
        if (giftViewFirst != null && giftViewSecond != null) {
            final ViewPropertyAnimator animator;
            animator = giftViewFirst.animate();
            float translationY = (float) (-scrollHeight * 0.7);
            animator.translationY(translationY).setInterpolator(new InterJ()).setDuration(300).start();
            giftViewSecond.animate().translationY(translationY).setInterpolator(new InterJ()).setDuration(300).start();
        }
    }

    public void onDestroy() {
        if(bigGiftWrapper != null) {
            bigGiftWrapper.resetVoteSurfaceFlag();
        }
    }

    /**
     * Branches are checked in priority order. In full screen: adjustHeight gives heightTopMargin +
     * 19 dp, zoomed gives base - 20 dp, playing gives base, lowered gives base - 13 dp, inputting
     * gives base - 110 dp, and otherwise base. Outside full screen the order is the same, without
     * the zoom case or the 19 dp. Example at density 3 with base 669 while inputting: 669 - 330 =
     * 339.
     */
    public void updateTopMargin(boolean adjustHeight, boolean isPlaying, boolean zoomed, boolean inputting) {

        if (topView != null) {
            if (fullScreen) {
                if(adjustHeight) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = heightTopMargin+ KMusicManager.dpToPx(19);
                    topView.setLayoutParams(layoutParams);
                } else if (zoomed) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin - KMusicManager.dpToPx(20);
                    topView.setLayoutParams(layoutParams);
                } else if (isPlaying) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin;
                    topView.setLayoutParams(layoutParams);
                } else if (topLowered) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin - KMusicManager.dpToPx(13);
                    topView.setLayoutParams(layoutParams);
                } else if (inputting) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin - KMusicManager.dpToPx(110);
                    topView.setLayoutParams(layoutParams);
                } else {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin;
                    topView.setLayoutParams(layoutParams);
                }

            } else {

                if(adjustHeight) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = heightTopMargin;
                    topView.setLayoutParams(layoutParams);
                } else if (isPlaying) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin;
                    topView.setLayoutParams(layoutParams);
                } else if (topLowered) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin - KMusicManager.dpToPx(13);
                    topView.setLayoutParams(layoutParams);
                } else if (inputting) {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin - KMusicManager.dpToPx(110);
                    topView.setLayoutParams(layoutParams);
                } else {
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                    layoutParams.topMargin = baseTopMargin;
                    topView.setLayoutParams(layoutParams);
                }
            }

            // Below API 24 the recycle view height is recomputed after the next layout.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                adjustRecycleHeight(adjustHeight);
            }
        }
    }

    /**
     * Checks run in order: the global block flags, effectEnabled, released, missing gift bean,
     * amount under the limit, then missing sender. Example: amount 5 with limit_amount 10 is
     * dropped, while amount 0 skips the limit check entirely.
     */
    public synchronized void addGift(ChatGift chatBean) {
        if (H5ActivityAreaBlock.enabled) {
            return;
        }
        if (LiveCommentAreaBlockManager.giftEffectBlocked) {
            return;
        }
        if (!effectEnabled.get()) return;
        if (released) {
            return;
        }
        GiftBean bean = chatBean.mGiftBean;
        if (bean == null) {
            return;
        }
        if ((bean.amount > 0) && (bean.amount < chatBean.limit_amount)) {
            LogManager.getInstance2().d("限制特效, limit_amount:" + chatBean.limit_amount +
                    ", amount:" + bean.amount + ", giftId:" + bean.giftid);
            return;
        }
        if (chatBean.mAuthorBean == null) {
            LogManager.getInstance2().d("gift, add ChatBean, sender is null");
            return;
        }
        // A compatible default relativeInfo guarantees that the code below can read it without
        // null checks.
        if (chatBean.mGiftBean.relativeInfo == null || chatBean.mGiftBean.relativeInfo.isEmpty()) {
            chatBean.mGiftBean.relativeInfo = GiftRelativeInfo.createCompatible();
        }
        // A missing property is taken from relativeInfo.
        if(chatBean.mGiftBean.property == null) {
            chatBean.mGiftBean.property = chatBean.mGiftBean.relativeInfo.property;
        }
        // Gifts that support effects go to the big-gift wrapper; all others go to the sliding
        // slots.
        if (chatBean.mGiftBean.relativeInfo.isSupportEffectGift()) {
            showEffectGift(chatBean);
        } else {
            showNormalGift(chatBean);
        }
    }

    /**
     * Only the enabled flag gates this path; effectEnabled and released are not checked.
     */
    public void addBigGift(ChatGift bean) {
        if (!enabled) {
            return;
        }
        if(bigGiftWrapper != null) {
            bigGiftWrapper.addFullScreenGift(bean);
        }
    }

    /**
     * The second slot is told to stop when its current show ends.
     */
    private void showEffectGift(ChatGift chatBean) {
        if (bigGiftWrapper != null && chatBean != null) {
            bigGiftWrapper.addChatGift2(chatBean);
            if (giftViewSecond != null) {
                giftViewSecond.setStopWhenShowEnd(true);
            }
        }
    }

    /**
     * In proom small-gift mode, with the preference at its default of 1, the gift goes to the
     * interceptor and returns; with no interceptor it is dropped. Otherwise the repeat total is
     * updated, and the gift goes to a free slot or joins the pending entry for its key.
     */
    private synchronized void showNormalGift(ChatGift bean) {
        if (isProomSmallGiftMode() && PreferenceManagerLite.getInt("proom_smallgift_new", 1) == 1) {
            if (smallGiftInterceptor != null) {
                smallGiftInterceptor.onSmallGift(bean);
            }
            return;
        }
        if (!groupVisible.get()) return;
        if (bean == null || bean.mGiftBean == null) return;
        // A gift counts as a custom-repeat gift when its customRepeat number is positive.
        boolean isFunnyGift = (bean.mGiftBean.relativeInfo.customRepeat != null && bean.mGiftBean.relativeInfo.customRepeat.number > 0);

        LeftGiftAnimView.SimpleGiftInfo simpleGiftInfo = new LeftGiftAnimView.SimpleGiftInfo(bean, isProomSmallGiftMode());
        String key = simpleGiftInfo.getKey();
        Integer repeatNum = repeatNums.get(key);
        int current = bean.mGiftBean.relativeInfo.getKeepRepeatNum();
        // The first sighting counts the gift's keep-repeat number, or 1. Later sightings add that
        // to the stored total; for example, a stored 3 plus a keep-repeat of 0 gives 4.
        int hintNum = current > 0 ? current : 1;
        if (repeatNum != null) {
            hintNum = repeatNum + (current > 0 ? current : 1);
            // A repeat of a custom-repeat gift already seen returns here before the total is
            // stored, so its count stays put.
            if (isFunnyGift) {
                return;
            }
        }
        // Subtype 1 keeps its own repeatNum; every other subtype shows the running total.
        if (bean.mGiftBean.subtype != 1) {
            bean.mGiftBean.relativeInfo.repeatNum = hintNum;
        }
        repeatNums.put(key, hintNum);
        LeftGiftAnimView animView = chooseGiftChannel(simpleGiftInfo);
        if (animView != null) {
            animView.setGiftData(bean, isProomSmallGiftMode());
            animView.startAnimIfNecessary();
        } else {
            // The pending entry is created once per key; further repeats only add hints to it.
            LeftGiftAnimView.SimpleGiftInfo giftInfo = simpleGiftMap.get(key);
            if (null == giftInfo) {
                giftInfo = new LeftGiftAnimView.SimpleGiftInfo(bean, isProomSmallGiftMode());
                simpleGiftList.add(giftInfo);
                simpleGiftMap.put(giftInfo.getKey(), giftInfo);
            }
            if (isFunnyGift) {
                giftInfo.fillCustomRepeatHint();
            } else {
                giftInfo.addHint(hintNum);
            }
        }
    }

    /**
     * Per-author three-minute throttle. The first call for an author returns true and records the
     * time. Later calls return true only after at least 3 whole minutes, and then reset the time;
     * integer division means 179,999 ms counts as 2 minutes and gives false.
     */
    public boolean isSendIntervalPassed(ChatGift chatBean) {
        if(chatBean == null || chatBean.mAuthorBean == null) {
            return false;
        }
        final String authorId = chatBean.mAuthorBean.getUid();
        if(TextUtils.isEmpty(authorId)) {
            return false;
        }
        if (lastSendTimeMap.get(authorId) != null) {
            int sendInterval = 3;
            boolean result = (System.currentTimeMillis() - lastSendTimeMap.get(authorId)) / (60 * 1000) >= sendInterval;
            if (result) {
                lastSendTimeMap.put(authorId, System.currentTimeMillis());
            }
            return result;
        } else {
            lastSendTimeMap.put(authorId, System.currentTimeMillis());
            return true;
        }
    }

    /**
     * One timestamp shared by all callers, not kept per author. With filter set, authorId must be
     * non-empty and equal senderId. Elapsed time is counted in whole minutes, so 59,999 ms gives
     * false.
     */
    public boolean isOneMinutePassed(String authorId, String senderId, boolean filter) {
        if(filter && (TextUtils.isEmpty(authorId) || !authorId.equals(senderId))) {
            return false;
        }
        if (lastCheckTime > 0) {
            boolean result = (System.currentTimeMillis() - lastCheckTime) / (60 * 1000) >= 1;
            if (result) {
                lastCheckTime = System.currentTimeMillis();
            }
            return result;
        } else {
            lastCheckTime = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Returns a penalty with the effect model and ugly_time for a FaceU penalty gift with
     * ugly_time above 0, and an empty penalty for an unpenalty gift. Anything else, or any missing
     * link in the property chain including effect, gives null.
     */
    public static GiftPenalty getGiftPenalty(ChatGift chatBean) {
        if (chatBean.mGiftBean != null && chatBean.mGiftBean.relativeInfo != null && chatBean.mGiftBean.relativeInfo.property != null
                && chatBean.mGiftBean.relativeInfo.property.property_android != null && chatBean.mGiftBean.relativeInfo.property.property_android.effect != null) {
            if (chatBean.mGiftBean.relativeInfo.property.property_android.isPenaltyGift()
                    && chatBean.mGiftBean.relativeInfo.property.property_android.ugly_time > 0 && chatBean.mGiftBean.relativeInfo.property.property_android.isFaceU()) {
                return new GiftPenalty(chatBean.mGiftBean.relativeInfo.property.property_android.effect.toEffectModel(), chatBean.mGiftBean.relativeInfo.property.property_android.ugly_time);
            }
            if (chatBean.mGiftBean.relativeInfo.property.property_android.isUnPenaltyGift()) {
                return new GiftPenalty();
            }
        }
        return null;
    }

    private LeftGiftAnimView chooseGiftChannel(LeftGiftAnimView.SimpleGiftInfo simpleGiftInfo) {
        boolean isShowingBigGift = false;
        // Parsed as (wrapper present and showing) OR third slot visible, so a visible third slot
        // alone marks a big gift as showing.
        if(bigGiftWrapper != null && bigGiftWrapper.isShowingBigGift() || giftViewThird.getVisibility() == View.VISIBLE) {
            isShowingBigGift = true;
            LivingLog.info("zhangsanfeng", "GiftGroup chooseGiftChannel 正在展示大礼物");
        }
        // The order is: the slot already showing this gift, so counts merge; then an idle slot.
        // The second slot is never chosen while a big gift shows. Null sends the gift to the
        // pending list.
        if (giftViewFirst.isShowingGift(simpleGiftInfo)) {
            return giftViewFirst;
        }
        if (giftViewSecond.isShowingGift(simpleGiftInfo) && !isShowingBigGift) {
            LivingLog.info("zhangsanfeng", "GiftGroup return giftViewSecond11111");
            return giftViewSecond;
        }
        if (giftViewFirst.isIdle()) {
            return giftViewFirst;
        }
        if (giftViewSecond.isIdle() && !isShowingBigGift) {
            LivingLog.info("zhangsanfeng", "GiftGroup return giftViewSecond222222");
            return giftViewSecond;
        }
        LivingLog.info("zhangsanfeng", "GiftGroup return null");
        return null;
    }

    /**
     * Forwards to the wrapper's checkPngPlaying2.
     */
    public void pauseBigGift() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.checkPngPlaying2();
        }
    }

    /**
     * Peeks rather than polls, so a head that cannot start yet stays first in line.
     */
    private void doNextRepeatBigAnim() {
        LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect doNextRepeatBigAnim list:" + repeatComboQueue.size());
        RepeatComboBean head = repeatComboQueue.peek();
        if (head != null) {
            if (doRepeatBigAnim(head)) {
                repeatComboQueue.poll();
            }
        }
    }

    /**
     * Returns false while a combo plays, so the caller keeps it queued. A null combo returns true
     * so it is discarded. Otherwise it marks playback and opens the popup with the landscape or
     * portrait file.
     */
    private boolean doRepeatBigAnim(RepeatComboBean cb) {
        LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect doRepeatBigAnim 1 showRepeatBigAnim:" + repeatAnimShowing.get());
        if (repeatAnimShowing.get()) {
            return false;
        }
        if (cb == null) {
            return true;
        }
        // Set before the popup call because onShowPopup clears it again when the group is
        // disabled.
        repeatAnimShowing.set(true);
        if (bigAnimListener != null) {
            if (DisplayUtils.isLandscape()) {
                if (cb.getF_l() != null) {
                    bigAnimListener.onShowPopup(true, cb.getF_l().getPath(), cb.getF_l().getW(), cb.getF_l().getH());
                }
            } else {
                if (cb.getF_p() != null) {
                    bigAnimListener.onShowPopup(false, cb.getF_p().getPath(), cb.getF_p().getW(), cb.getF_p().getH());
                }
            }
        }
        LogManager.getInstance2().i("GiftGroup", "showFunnyRepeatEffect doRepeatBigAnim 2 showRepeatBigAnim:" + repeatAnimShowing.get());
        return true;
    }

    /**
     * 判断收礼人是否为当前用户
     */
    public static boolean isToSelf(ChatGift bean) {
        // A null receiver gives false.
        return bean.mReceiver != null && TextUtils.equals(bean.mReceiver.getUid(), UserUtilsLite.getUid());
    }

    /**
     * An empty askUid compares against the current user's uid instead.
     */
    public static boolean isReceivedBy(ChatGift bean, String askUid) {
        if (TextUtils.isEmpty(askUid)) {
            return  bean.mReceiver != null && TextUtils.equals(bean.mReceiver.getUid(), UserUtilsLite.getUid());
        }
        return bean.mReceiver != null && TextUtils.equals(bean.mReceiver.getUid(), askUid);
    }

    /**
     * Clears big gifts plus all small-gift state; the repeat-combo queue is left to clearAll.
     */
    public void clearGifts() {
        if (bigGiftWrapper != null) {
            bigGiftWrapper.clearGifts();
        }
        clearCache();
    }

    /**
     * Clearing repeatNums means the next send of any gift counts from 1 again.
     */
    public void clearCache() {
        if (null != simpleGiftList) {
            simpleGiftList.clear();
        }
        if (null != giftViewFirst) {
            giftViewFirst.clear();
        }
        if (null != giftViewSecond) {
            giftViewSecond.clear();
        }
        if (null != repeatNums) {
            repeatNums.clear();
        }
        if (null != simpleGiftMap) {
            simpleGiftMap.clear();
        }
    }

    /**
     * Returns the wrapper's queue size, or 0 when there is no wrapper.
     */
    public int getBigGiftState() {
        if (bigGiftWrapper != null) {
            return bigGiftWrapper.getQueueSize();
        }
        return 0;
    }

    /**
     * True when setProom(true) was called and ProomStateGetter.isInProom() is false.
     */
    public boolean isProomSmallGiftMode() {
        return proomMode && !ProomStateGetter.isInProom();
    }

    /**
     * clearGifts runs first, while the slots and wrapper are still referenced. The third slot and
     * the video view keep their references after this.
     */
    public void release() {
        clearGifts();
        released = true;
        if (giftViewFirst != null) {
            giftViewFirst.removeProomGiftListener();
            giftViewFirst = null;
        }
        if (giftViewSecond != null) {
            giftViewSecond.removeProomGiftListener();
            giftViewSecond = null;
        }
        if (bigGiftWrapper != null) {
            bigGiftWrapper.release();
            bigGiftWrapper = null;
        }
        if (lastSendTimeMap != null) {
            lastSendTimeMap.clear();
        }
    }

    /**
     * Last accepted send time per author uid for isSendIntervalPassed; release clears it.
     */
    private Map<String, Long> lastSendTimeMap = new HashMap<>();

    /**
     * Zero means isOneMinutePassed has not run yet, so its first call returns true.
     */
    private long lastCheckTime = 0;


}
