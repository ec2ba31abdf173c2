/*
 * Shows one gift banner that slides in from the left, counts up combo numbers and plays
 * repeat-gift effect videos, then slides out and pulls the next gift from a shared pending list.
 * The owner calls setGiftData and then startAnimIfNecessary. Progress is then driven by animator
 * listeners and by messages on a main-looper handler: each slide-in or count pop ends by taking
 * the next queued count. When no count is left, an exit message fires after exitDelay, the exit
 * animation runs, and its end hands over to the next pending gift. Custom-repeat and all-in gifts
 * take a separate path: their effect is loaded through GiftRepeatManager, and the slide-in is
 * timed by the video's first frame.
 */
package com.bralefen.gift.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.repeat.RepeatComboBean;
import com.bralefen.detail.gift.model.repeat.Webm;
import com.bralefen.detail.refactor.livefeature.proom.view.ProomGiftListener;
import com.bralefen.embroidered.views.VideoGiftPlayView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffectManager;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.vip.VipMemberManager;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives handler messages through handleMessage, clicks on the avatar border, and effect-load
 * results from GiftRepeatManager, whose callbacks come back through onLoadSuccess and
 * onLoadFailed.
 */
public class LeftGiftAnimView extends ConstraintLayout implements WeakHandler.IHandler, View.OnClickListener, GiftRepeatManager.OnLoadPngListener {
    private final String logTag = LeftGiftAnimView.class.getSimpleName();
    /**
     * Milliseconds the banner stays on screen after its last count before exit message 100 is
     * handled; each new count removes and re-posts that message, restarting the wait.
     */
    private static int exitDelay = 5000;
    /**
     * Maps a gift's effect_repeat_type, as a string, or a background name to the key used to look
     * up the room effect animation; filled by the static block at the end of the class.
     */
    private static final HashMap<String, String> comboResMap = new HashMap<>();
    private GiftBroadcastListener broadcastListener;
    private ProomGiftListener proomListener;
    private boolean exitEnabled = true;
    private View bgView;
    private GoldBorderRoundedView borderView;
    private TextView descText;
    private View contentView;
    private TextView nameText;
    private ImageView giftImage;
    private GiftMultiplyView multiplyView;
    private Drawable levelDrawable;
    private ImageView animIcon;

    private String targetKey;
    private int slotIndex;
    private ImageView giftIconView;
    private int iconCenterOffset;
    private ImageView flashIcon;

    private ImageView coverIcon;

    private VideoGiftPlayView bigVideoView;
    private VideoGiftPlayView smallVideoView;
    private AnimationDrawable flashDrawable;
    private ArrayList<Long> flashGiftNums = new ArrayList<>();
    public SimpleGiftInfo currentGiftInfo;
    /**
     * Queue shared with the owner through setPendingGifts; message 300 removes its head and makes
     * it the current gift.
     */
    public List<SimpleGiftInfo> pendingGifts = new ArrayList<>();
    /**
     * Key-to-gift index shared with the owner; an entry is removed when its gift leaves
     * pendingGifts, so the two stay in step.
     */
    private Map<String, SimpleGiftInfo> giftInfoMap;
    /**
     * Messages posted here run handleMessage on the main thread, so callbacks from other threads
     * can post to it to touch views.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Master switch: when false, repeat counts are not shown, and message 300 empties the pending
     * list instead of starting a gift.
     */
    private AtomicBoolean canShow = new AtomicBoolean(true);
    /**
     * True only while no gift animation is running; startAnimIfNecessary sets it false when it
     * starts a gift, and the exit end or clear sets it back.
     */
    private volatile boolean canRestart = false;
    /**
     * Cleared once exit begins or when stop-at-end is requested, so isShowingGift stops reporting
     * a match and new combos for the same key are not merged into a banner that is leaving.
     */
    private boolean canShowNext = true;
    /**
     * When set, the banner does not pull the next pending gift after exiting; it reports onShowEnd
     * to the full-screen listener instead, and showRepeatAnim does nothing.
     */
    private boolean stopWhenShowEnd = false;
    private OnAnimItemClickListener itemClickListener;
    private OnShowBigAnimListener fullScreenListener;
    public RepeatGiftEffect.EffectAnim giftEffectAnim;
    /**
     * Effect chosen in setGiftData for special gifts from the noble and combo keys; it supplies
     * the particle image and the background video in place of the count-based giftEffectAnim.
     */
    public RepeatGiftEffect.EffectAnim roomEffectAnim;
    private VideoGiftPlayView.IVideoGiftStateListener giftStateListener;
    private String plainText;
    private SpannableString spannableText;
    /**
     * Name of the last count effect played for the current gift, so the same effect is not started
     * again as the count rises; reset to empty for each new gift.
     */
    private String effectAnimName = "";
    /**
     * Runs around the count "pop" started in showRepeatAnim; its end is what takes the next queued
     * count for normal gifts.
     */
    ViewPropertyAnimatorListener scaleListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
            // Special gifts with a room particle image show that image over the count and skip the
            // flash.
            if (isSpecialGift() && getParticleFilename() != null) {
                GlideImageLoader.Companion.getInstance().loadWithOption(FileUtilsLite.getEffectResourcePath() + getParticleFilename(), coverIcon, GlideImageLoader.ImageFitType.Default, -1, -1, Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
                return;
            }
            if (coverIcon != null && giftEffectAnim != null && giftEffectAnim.particleAnim != null && giftEffectAnim.particleAnim.webp != null
                    && giftEffectAnim.particleAnim.webp.filename != null) {
                GlideImageLoader.Companion.getInstance().loadWithOption(FileUtilsLite.getEffectResourcePath() + giftEffectAnim.particleAnim.webp.filename
                        , coverIcon, GlideImageLoader.ImageFitType.Default, -1, -1, Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
                return;
            }
            // The flash drawable is one-shot, so it is stopped and rewound to frame 0 before each
            // start, or it would stay on its last frame.
            if (flashDrawable != null) {
                flashDrawable.stop();
                flashDrawable.selectDrawable(0);
                flashDrawable.start();
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            if (currentGiftInfo != null) {
                // Normal combos continue the chain here: sendHitMessage either pops the next
                // count, which leads back to this listener, or schedules the exit.
                if (!currentGiftInfo.isCustomRepeat) {
                    sendHitMessage();
                } else {
                    LogManager.getInstance2().logMessage(logTag, "combo explode animation endsimpleGiftInfo.isAllInGift: " + currentGiftInfo.isAllInGift + "simpleGiftInfo.showSuccess" + currentGiftInfo.showSuccess);
                    // An all-in gift whose video loaded stays up; only the count label is hidden a
                    // second later, and the exit is left to the video listener's onComplete or
                    // onError.
                    if (currentGiftInfo.isAllInGift && currentGiftInfo.showSuccess) {
                        multiplyView.postDelayed((Runnable) (() -> {
                            multiplyView.clearAnimation();
                            multiplyView.setVisibility(INVISIBLE);
                        }), 1000L);
                    } else {
                        handler.removeMessages(100);
                        handler.sendEmptyMessageDelayed(100, exitDelay);
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };
    /**
     * Ends the plain slide-in from slideInSimple and starts consuming counts, except for all-in
     * gifts, whose count is consumed by showListener.
     */
    private final ViewPropertyAnimatorListener enterListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            if (currentGiftInfo != null) {
                if (!currentGiftInfo.isCustomRepeat) {
                    sendHitMessage();
                } else {
                    if (!currentGiftInfo.isAllInGift) {
                        sendHitMessage();
                    }
                }
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };
    private final ViewPropertyAnimatorListener showListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationEnd(View view) {
            // After a video-timed slide-in, only all-in gifts and gifts whose effect failed to
            // load go on to the count chain; a custom repeat whose video played waits for the
            // video to end instead.
            if (currentGiftInfo != null && (currentGiftInfo.isAllInGift || !currentGiftInfo.showSuccess)) {
                sendHitMessage();
            }
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };
    /**
     * End of the slide-out: hides the view, may open the gift's pop-up page, resets state and
     * either starts the next pending gift or reports the end.
     */
    private final ViewPropertyAnimatorListener exitListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            LogManager.getInstance2().logMessage(logTag, "onAnimationEnd exitAnim, simpleGiftInfo =" + currentGiftInfo);
            setVisibility(INVISIBLE);

            // Must run before currentGiftInfo is cleared, because the pop-up decision reads the
            // finished gift's uids and schema.
            openPopDialog(currentGiftInfo);
            currentGiftInfo = null;
            canRestart = true;
            canShowNext = true;
            // Message 300 pulls the next pending gift; in stop-at-end mode nothing more is started
            // and the listener is told instead.
            if (!stopWhenShowEnd) {
                handler.sendEmptyMessage(300);
            } else if (fullScreenListener != null) {
                fullScreenListener.onShowEnd("");
            }

            clearFlashIcon();
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };
    private boolean debugEnabled = false;

    public LeftGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftGiftAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout and binds child views; the view starts GONE and waits for the first
     * gift.
     */
    private void init(Context c) {
        canRestart = true;
        inflate(c, R.layout.a3q, this);
        setClipChildren(false);
        contentView = findViewById(R.id.buq);
        bigVideoView = (VideoGiftPlayView) findViewById(R.id.buy);
        smallVideoView = (VideoGiftPlayView) findViewById(R.id.buz);
        borderView = (GoldBorderRoundedView) findViewById(R.id.bul);
        borderView.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.bun);
        descText = (TextView) findViewById(R.id.buj);
        giftImage = (ImageView) findViewById(R.id.buk);
        multiplyView = (GiftMultiplyView) findViewById(R.id.bum);
        // Pivot at the left edge and 12dp down, so the 3x-to-1x count pop grows and shrinks from
        // the left side of the label.
        multiplyView.setPivotX(0.0F);
        multiplyView.setPivotY((float) DisplayUtils.dip2px(12.0F));
        flashIcon = (ImageView) findViewById(R.id.bhf);
        coverIcon = findViewById(R.id.er6);
        flashDrawable = (AnimationDrawable) flashIcon.getDrawable();
        flashDrawable.setOneShot(true);
        animIcon = findViewById(R.id.abp);
        bgView = findViewById(R.id.bv0);
        // The background's level picks its variant: 0 is the default, 1 or 2 a PK side and 3 the
        // proom style, as set in updateView.
        levelDrawable = bgView.getBackground();
        levelDrawable.setLevel(0);
        c = c.getApplicationContext();
        setVisibility(GONE);
        initFlashGiftNum();
        // Copy the bundled repeat gift resources to storage on first use
        JobWorker.submit(new JobWorker.Task<Object>() {
            @Override
            public Object doInBackground() {
                File file = new File(FileUtils.getResourceRootPath() + "repeatgift");
                if (!file.exists()) {
                    FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(), "repeatgift", file.getAbsolutePath());
                }
                return null;
            }
        });
        Resources resources = getContext().getResources();
        // Half of this dimension is subtracted from the target centre in buildExitAnim, so the
        // flying icon is placed by its centre rather than its top-left corner.
        iconCenterOffset = resources.getDimensionPixelOffset(R.dimen.d9) / 2;
    }

    /**
     * Copies the cached flash count list; an empty or missing cache leaves the existing list
     * unchanged and only logs an error.
     */
    private void initFlashGiftNum() {
        ArrayList<Long> nums = GiftManagerCache.getInstance().getFlashGiftNums();
        if (nums != null && nums.size() >= 1) {
            this.flashGiftNums.clear();
            this.flashGiftNums.addAll(nums);

            LivingLog.debug(this.logTag, "**initFlashGiftNum**flashGiftNumArray=" + this.flashGiftNums);
        } else {
            LivingLog.error(this.logTag, "**initFlashGiftNum**flashGiftNumArray init failed!");
        }

    }

    /**
     * Turning this off stops new counts from showing and makes the next message 300 drop every
     * pending gift.
     */
    public synchronized void setShowEnabled(boolean show) {
        canShow.set(show);
    }

    /**
     * Needs a non-null currentGiftInfo; it cancels any pending exit and then picks the video path
     * for custom repeats or the plain slide-in otherwise.
     */
    public void resetView() {
        giftImage.setVisibility(VISIBLE);
        handler.removeMessages(100);
        clearAnimation();
        if (currentGiftInfo.isCustomRepeat) {
            sendEffectMessage();
        } else {
            // A zero-length animation parks the banner 300dp to the left, so the 500ms slide-in
            // always starts off-screen.
            ViewCompat.animate(this).translationX(-((float) DisplayUtils.dip2px(300.0F)))
                    .setDuration(0L).setListener(null).start();
            slideInSimple();
        }
    }

    /**
     * Returns the special gift's particle file name, or null when the room effect has no particle
     * webp.
     */
    public String getParticleFilename() {
        if (roomEffectAnim != null && roomEffectAnim.particleAnim != null && roomEffectAnim.particleAnim.webp != null) {
            return roomEffectAnim.particleAnim.webp.filename;
        }
        return null;
    }

    /**
     * Cancels any running property animation and parks the view one full width to the left.
     */
    public void resetTranslation() {
        animate().cancel();
        setTranslationX((float) (-this.getWidth()));
    }

    /**
     * True only when the current gift's property asks to hide the repeat gift; any null link in
     * the chain gives false.
     */
    public boolean isHideRepeatGift() {
        if (currentGiftInfo != null && currentGiftInfo.giftBean != null && currentGiftInfo.giftBean.relativeInfo != null && currentGiftInfo.giftBean.relativeInfo.property != null) {
            GiftPropertyBean property = currentGiftInfo.giftBean.relativeInfo.property;
            if (property.isHideRepeatGift()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onLoadFailed(GiftEffectModel model) {
        if (this.currentGiftInfo != null) {
            this.currentGiftInfo.showSuccess = false;
        }
        slideIn(true);
    }

    @Override
    public void onLoadSuccess(GiftEffectModel effectModel, RepeatComboBean data) {
        if (effectModel != null) {
            try {
                // A result for an effect model that is no longer current is ignored, so a slow
                // load cannot replace the video of a newer combo.
                if (this.currentGiftInfo != null && effectModel.equals(this.currentGiftInfo.effectModel)) {
                    LogManager.getInstance2().logMessage("repeatgift", "success 1 simpleGiftInfo =" + this.currentGiftInfo);
                    ViewGroup.LayoutParams lp = this.bigVideoView.getLayoutParams();
                    lp.width = DisplayUtils.dip2px(300.0F);
                    this.bigVideoView.setLayoutParams(lp);
                    if (this.currentGiftInfo.isCustomRepeat || this.currentGiftInfo.isAllInGift) {
                        TextView count = this.multiplyView;
                        if (count != null) {
                            count.setVisibility(INVISIBLE);
                        }

                        if (this.currentGiftInfo.currentNumber != null) {
                            this.bigVideoView.setStateListener(this.getVideoStateListener(this.currentGiftInfo.isAllInGift, this.currentGiftInfo.currentNumber));
                        }

                        // PK side 2 uses the PK variant of the video, and every other case uses
                        // the normal one; a null choice skips the play and slide-in.
                        Webm path = data.getN();
                        if (this.currentGiftInfo.isPk && this.currentGiftInfo.pkNo == 2) {
                            path = data.getPk();
                        }

                        if (path != null) {
                            this.bigVideoView.play(path.getPath(), "", 1, path.getW(), path.getH());
                            this.bigVideoView.setAlpha(1.0F);
                            if (this.debugEnabled) {
                                Log.d("devtrace", "LeftGiftAnimView setVisibility(VISIBLE) success()");
                            }

                            this.setVisibility(VISIBLE);

                            // Parks the banner off-screen; the state listener's onFirstFrame then
                            // slides it in, so the banner appears together with the video.
                            ViewCompat.animate(this).translationX(-((float) DisplayUtils.dip2px(300.0F)))
                                    .setDuration(0L).setListener(null).start();
                        }
                    }

                    if (data.getF_l() != null && data.getF_p() != null) {
                        LogManager.getInstance2().logMessage("repeatgift", "success 2 simpleGiftInfo =" + this.currentGiftInfo);
                        SimpleGiftInfo giftInfo = this.currentGiftInfo;
                        // All-in gifts show the full-screen popup only when their number reached
                        // the all-in threshold; other gifts show it whenever both orientation
                        // files exist.
                        if (giftInfo.isAllInGift) {
                            if (giftInfo.allinShowFullAnim) {
                                this.showPopupBigAnim(data);
                            }
                        } else {
                            this.showPopupBigAnim(data);
                        }
                    }
                }
            } catch (Exception e) {
                LogManager.getInstance2().logMessage("repeatgift", "success e =" + e.toString());
            }

        }
    }

    /**
     * Picks the landscape or portrait file to match the current orientation; nothing happens
     * without a listener.
     */
    private void showPopupBigAnim(RepeatComboBean data) {
        if (this.fullScreenListener != null) {
            if (DisplayUtils.isLandscape()) {
                if (data.getF_l() != null) {
                    this.fullScreenListener.onShowPopup(true, data.getF_l().getPath(), data.getF_l().getW(), data.getF_l().getH());
                }
            } else if (data.getF_p() != null) {
                this.fullScreenListener.onShowPopup(false, data.getF_p().getPath(), data.getF_p().getW(), data.getF_p().getH());
            }

        }
    }

    /**
     * A new gift starts only when the view is idle. Otherwise, if an exit is pending, the latest
     * count is shown at once, and the hit call removes the pending exit.
     */
    public void startAnimIfNecessary() {
        Log.e(logTag, "staratAnimIfNecessary = " + canRestart);
        if (debugEnabled) {
            Log.d("devtrace", "LeftGiftAnimView staratAnimIfNecessary canRestart: " + canRestart);
        }
        if (canRestart) {
            canRestart = false;
            updateView();
            effectAnimName = "";
            giftEffectAnim = null;
            resetView();
        } else if (handler.hasMessages(100)) {
            LivingLog.debug(logTag, "staratAnimIfNecessary sendHitMsg");
            sendHitMessage();
        }

    }

    public void startExit() {
        ViewPropertyAnimatorCompat exit = buildExitAnim();
        exit.start();
    }

    /**
     * Takes the next queued count. With a count, the pending exit is cancelled and the count
     * animates. With none, the exit is re-armed for exitDelay from now. Errors are swallowed.
     */
    private void sendHitMessage() {
        try {
            if (this.currentGiftInfo == null) {
                return;
            }
            Integer size = this.currentGiftInfo.pollHint();
            if (size != null) {
                handler.removeMessages(100);
                showRepeatAnim(size);
            } else {
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, exitDelay);
            }
            LogManager.getInstance2().logMessage(this.logTag, "sendHitMsg, size=" + size + ",giftInfo.isCustomRepeat=" + this.currentGiftInfo.isCustomRepeat + ",giftInfo.isEmpty=" + this.currentGiftInfo.isHintEmpty());
        }catch (Exception e){}


    }

    /**
     * Only peeks, so the count stays queued; posting message 500 starts loading the current effect
     * model.
     */
    private void sendEffectMessage() {
        if (this.currentGiftInfo == null) {
            return;
        }
        Integer size = this.currentGiftInfo.isHintEmpty() ? null : this.currentGiftInfo.peekHint();
        if (size != null) {
            handler.removeMessages(100);
            Message msg = handler.obtainMessage(500);
            msg.arg1 = size;
            msg.sendToTarget();
        }
    }

    /**
     * Slides the banner in over 500ms; with true, and when the video effect failed, the built-in
     * repeat effects play instead.
     */
    private void slideIn(final boolean b) {
        this.setVisibility(VISIBLE);

        ViewCompat.animate(this).translationX(0.0F).setDuration(500L).setListener(showListener).start();
        if (this.currentGiftInfo != null && !this.currentGiftInfo.showSuccess && b) {
            this.showRepeatEffects();
        }

    }

    private void slideInSimple() {
        this.setVisibility(VISIBLE);

        ViewCompat.animate(this).translationX(0.0F).setDuration(500L).setListener(enterListener).start();
    }

    /**
     * Changes only special gifts: it sets the noble or plain background and a yellow description,
     * and otherwise leaves the text from updateView.
     */
    private void updateNameText(GiftBean gift) {
        if (isSpecialGift()) {
            final AuchorBean auchorBean = this.currentGiftInfo.authorInfo;
            int bg = VipMemberManager.getInstance().isNoble(auchorBean.getGradeCode()) ? R.drawable.bs8 : R.drawable.bs9;
            bgView.setBackgroundResource(bg);
            // The marquee setup makes a long plain text scroll without end, since a marquee only
            // runs on a selected, focusable TextView.
            if (this.spannableText != null) {
                descText.setTextIsSelectable(true);
                descText.setSelected(true);
                descText.setFocusable(true);
                descText.setFocusableInTouchMode(true);
                descText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                descText.setMarqueeRepeatLimit(-1);
                descText.setText(this.plainText);
            }
            descText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_yellow_ffc800));
            if (this.isHideRepeatGift()) {
                if (this.currentGiftInfo != null && this.currentGiftInfo.giftBean != null) {
                    GiftPropertyBean propertyBean = this.currentGiftInfo.giftBean.relativeInfo.property;
                    String text = StringUtils.getString(R.string.aju, propertyBean.repeat_gift_num, propertyBean.repeat_gift_name);
                    descText.setText(text);
                    return;
                }
            } else {
                SimpleGiftInfo getSimpleInfo = this.currentGiftInfo;
                // In PK, multi-PK or proom the receiver's name is shown; otherwise the gift name,
                // and a hidden repeat gift shows its own count and name instead.
                if (getSimpleInfo.isPk || getSimpleInfo.isMultiPk || ProomStateGetter.isInProom()) {
                    if (this.currentGiftInfo.receiverInfo != null) {
                        descText.setText(StringUtils.getString(R.string.ai9, this.currentGiftInfo.receiverInfo.getVerifiedName()));
                        return;
                    }
                }

                descText.setText(StringUtils.getString(R.string.ak0, this.currentGiftInfo.giftBean.giftname));
                return;
            }
        }
    }

    private boolean isSpecialGift() {
        return this.currentGiftInfo != null && this.currentGiftInfo.specialFlag;
    }

    /**
     * Fills the banner from currentGiftInfo, which must not be null. Cases are tried in order: PK,
     * proom, multi-PK, sun gift, plain gift. The first match sets the description and background
     * level.
     */
    private synchronized void updateView() {
        if (this.currentGiftInfo.authorInfo != null) {
            AuchorBean author = this.currentGiftInfo.authorInfo;
            boolean isVip = VipMemberManager.getInstance().isNoble(author.getGradeCode());
            borderView.resetAndShowDefault(author);
            if (isVip) {
                borderView.showAll();
            } else {
                borderView.hideDecorations();
            }
            nameText.setText(author.getVerifiedName());
        }

        descText.setTextColor(getResources().getColor(R.color.a4u));
        final GiftBean gift = this.currentGiftInfo.giftBean;
        if (gift != null) {
            String verifiedName;
            String formatmsg;
            if (this.currentGiftInfo.isPk && this.currentGiftInfo.receiverInfo != null) {
                verifiedName = this.currentGiftInfo.receiverInfo.getVerifiedName();
                formatmsg = StringUtils.getString(R.string.ai9, verifiedName);
                descText.setText(formatmsg);
                descText.setTextColor(-1);
                // Only PK numbers 1 and 2 change the level; any other pkNo keeps the level left
                // from before.
                if (this.currentGiftInfo.pkNo > 0 && this.currentGiftInfo.pkNo < 3 && levelDrawable != null) {
                    this.levelDrawable.setLevel(this.currentGiftInfo.pkNo);
                }
            } else if ((this.currentGiftInfo.isProom || ProomStateGetter.isInProom()) && this.currentGiftInfo.receiverInfo != null) {
                verifiedName = this.currentGiftInfo.receiverInfo.getVerifiedName();
                formatmsg = StringUtils.getString(R.string.ai9, verifiedName);
                SpannableStringBuilder ssb = new SpannableStringBuilder(formatmsg);
                ForegroundColorSpan nameFcs = new ForegroundColorSpan(getResources().getColor(R.color.a9f));
                // Colours everything from the third character to the end of the formatted text;
                // EXCLUSIVE_INCLUSIVE lets text appended at the end take the same colour.
                ssb.setSpan(nameFcs, 2, formatmsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                this.descText.setText(ssb);
                this.descText.setTextColor(-1);
                if (this.levelDrawable != null) {
                    this.levelDrawable.setLevel(3);
                }

                if (this.proomListener != null) {
                    this.proomListener.onGiftShown(this.currentGiftInfo.receiverInfo, gift.getAnimIcon(), 1);
                }
            } else if (this.currentGiftInfo.isMultiPk && this.currentGiftInfo.receiverInfo != null) {
                verifiedName = this.currentGiftInfo.receiverInfo.getVerifiedName();
                formatmsg = StringUtils.getString(R.string.ai9, verifiedName);
                this.descText.setText(formatmsg);
                if (this.levelDrawable != null) {
                    this.levelDrawable.setLevel(0);
                }
            } else if (gift.isSunGift()) {
                verifiedName = StringUtils.getString(R.string.ak6, gift.giftname);
                this.descText.setText(verifiedName);
                if (this.levelDrawable != null) {
                    this.levelDrawable.setLevel(0);
                }
            } else {
                verifiedName = gift.giftname;
                this.descText.setText(verifiedName);
                if (this.levelDrawable != null) {
                    this.levelDrawable.setLevel(0);
                }
            }
            LivingLog.debug(logTag, "**LeftGiftAnimView.updateView**gift.subtype(1\u7ea2\u5305,2\u666e\u901a\u793c\u7269,3\u9633\u5149\u793c\u7269)=" + gift.subtype + ",gift.getAnimPic=" + gift.getAnimPic());

            String url = gift.getAnimPic();
            // Special gifts show the animated icon in place of the normal animated picture.
            if (currentGiftInfo.isSpecialFlag()) {
                url = gift.getAnimIcon();
            }
            GlideImageLoader.Companion.getInstance().loadPlaceholderError(url, this.giftImage, GlideImageLoader.ImageFitType.CenterCrop, -1, -1);
            giftImage.setVisibility(VISIBLE);
            multiplyView.setVisibility(VISIBLE);
            // Peeks, not polls, so the first count is still queued for the hit message after the
            // slide-in.
            Integer size = this.currentGiftInfo.isHintEmpty() ? null : this.currentGiftInfo.peekHint();
            if (size != null) {
                multiplyView.setCountText(size, gift.subtype);
            } else {
                if (flashDrawable != null) {
                    flashDrawable.setVisible(false, false);
                }

            }
            // A special gift sent once shows no "x1" count, flash or cover.
            if (size != null && size == 1 && isSpecialGift()) {
                multiplyView.setVisibility(INVISIBLE);
                flashIcon.setVisibility(INVISIBLE);
                coverIcon.setVisibility(INVISIBLE);
            } else {
                multiplyView.setVisibility(VISIBLE);
                flashIcon.setVisibility(VISIBLE);
                coverIcon.setVisibility(VISIBLE);
            }
        }

        updateNameText(gift);

        if (animIcon != null) {
            animIcon.setImageDrawable(null);
            animIcon.setVisibility(INVISIBLE);
        }
        requestLayout();
    }

    /**
     * Builds the slide-out animation and, when a target area exists, also flies a copy of the gift
     * icon into it; the caller starts the returned slide-out.
     */
    private ViewPropertyAnimatorCompat buildExitAnim() {
        ViewPropertyAnimatorCompat exitAnim;
        Rect targetRect = null;
        if (this.broadcastListener != null && targetKey != null) {
            targetRect = this.broadcastListener.getTargetRect(targetKey);
        }

        // Fly the gift icon towards the target area while the banner slides out
        if (targetRect != null && !targetRect.isEmpty() && this.getVisibility() == VISIBLE) {
            this.setupGiftIconAnim2();
            // The icon moves from its current place to the target centre minus iconCenterOffset;
            // for example, a target centred at (500, 800) with an offset of 20 ends at (480, 780).
            int left = (int) giftIconView.getX();
            int top0 = (int) giftIconView.getY();
            int right = targetRect.centerX();
            int bottom = targetRect.centerY();
            Keyframe kf0 = Keyframe.ofFloat(0.0F, (float) left);
            Keyframe kf1 = Keyframe.ofFloat(1.0F, (float) (right - this.iconCenterOffset));
            PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofKeyframe("x", kf0, kf1);
            Keyframe kf02 = Keyframe.ofFloat(0.0F, (float) top0);
            Keyframe kf11 = Keyframe.ofFloat(1.0F, (float) (bottom - this.iconCenterOffset));
            PropertyValuesHolder pvhTop = PropertyValuesHolder.ofKeyframe("y", kf02, kf11);
            Keyframe kf03 = Keyframe.ofFloat(0.0F, 1.0F);
            // The icon doubles in size at the halfway point and is back to normal size when it
            // lands.
            Keyframe kf110 = Keyframe.ofFloat(0.5F, 2.0F);
            Keyframe kf210 = Keyframe.ofFloat(1.0F, 1.0F);
            PropertyValuesHolder scaleX1 = PropertyValuesHolder.ofKeyframe("scaleX", kf03, kf110, kf210);
            PropertyValuesHolder scaleY1 = PropertyValuesHolder.ofKeyframe("scaleY", kf03, kf110, kf210);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.giftIconView, pvhLeft, pvhTop, scaleX1, scaleY1);
            animator.setDuration(1000L);
            animator.start();
            PropertyValuesHolder hideHolder = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F);
            ObjectAnimator hideAnimator = ObjectAnimator.ofPropertyValuesHolder(this.giftIconView, hideHolder);
            hideAnimator.setDuration(500L);
            // The fade starts 1100ms in, 100ms after the flight ends, and lasts 500ms.
            hideAnimator.setStartDelay(animator.getDuration() + 100L);
            hideAnimator.start();
        }
        LogManager.getInstance2().logMessage(logTag, "buildExit exit_msg, simpleGiftInfo = " + this.currentGiftInfo);
        // The banner slides 300dp left over 500ms, and exitListener finishes the gift when it
        // ends.
        exitAnim = ViewCompat.animate(this).translationX(-((float) DisplayUtils.dip2px(300.0F)))
                .setDuration(500L).setListener(this.exitListener);
        return exitAnim;
    }

    /**
     * Shows one combo count: it sets the count, resets its scale to 3x at once and then shrinks it
     * to 1x over 300ms, and scaleListener reacts to that shrink.
     */
    private void showRepeatAnim(int size) {
        if (this.canShow.get() && !this.stopWhenShowEnd) {
            if (this.debugEnabled) {
                Log.d("devtrace", "LeftGiftAnimView setVisibility(VISIBLE) doThirdAnim()");
            }

            this.setVisibility(VISIBLE);

            this.chooseEffectAnim(size);
            if (this.multiplyView != null) {
                if(size==1&&isSpecialGift()){
                    multiplyView.setVisibility(INVISIBLE);
                }else {
                    multiplyView.setVisibility(VISIBLE);
                }
                this.multiplyView.setCount(size);
                // The zero-length 3x scale with no listener sets the starting size, so only the
                // 300ms shrink reaches scaleListener.
                ViewCompat.animate(this.multiplyView).scaleX(3.0F).scaleY(3.0F).setListener((ViewPropertyAnimatorListener)null).setDuration(0L).start();
                ViewCompat.animate(this.multiplyView).scaleX(1.0F).scaleY(1.0F).setListener(this.scaleListener).setDuration(300L).start();
            }

            // Custom-repeat gifts keep the effect model chosen in SimpleGiftInfo; other gifts may
            // switch effects as the count rises.
            if (!this.currentGiftInfo.isCustomRepeat) {
                this.loadRepeatEffect(size);
            }

            if (this.shouldPlayRepeatEffect(size, this.currentGiftInfo)) {
                this.showRepeatEffects();
            }

        }
    }

    /**
     * Normal gifts play an effect once its minCombo is reached, and only when its name differs
     * from the last one played. With minCombo 10: a count of 9 gives false, 10 gives true and
     * records the name, and 11 with the same effect gives false.
     */
    private boolean shouldPlayRepeatEffect(int size, SimpleGiftInfo simpleGiftInfo) {
        if (simpleGiftInfo.isCustomRepeat) {
            return false;
        } else {
            // All-in gifts skip the threshold and name checks and always return true.
            if (simpleGiftInfo == null || !simpleGiftInfo.isAllInGift) {
                if (this.giftEffectAnim == null || size < this.giftEffectAnim.minCombo) {
                    return false;
                }

                if (this.giftEffectAnim.name == null || TextUtils.equals(this.effectAnimName, this.giftEffectAnim.name)) {
                    return false;
                }

                this.effectAnimName = this.giftEffectAnim.name;
                LivingLog.debug(this.logTag, "effectAnimName\uff1a" + this.effectAnimName + "mGiftEffectAnim.name: " + this.giftEffectAnim.name);
            }

            return true;
        }
    }

    /**
     * PK side 2 uses the PK effect table; every other gift uses the normal table, looked up by the
     * current count.
     */
    private void chooseEffectAnim(int size) {
        if (this.currentGiftInfo != null) {
            if (this.currentGiftInfo.isPk && this.currentGiftInfo.pkNo == 2) {
                this.giftEffectAnim = RepeatGiftEffectManager.getInstance().findGiftPkAnim(size);
            } else {
                this.giftEffectAnim = RepeatGiftEffectManager.getInstance().findGiftAnim(size);
            }

        }
    }

    /**
     * Noble authors get "noble2"; others, or a message without an author, get "noble1".
     */
    private String getNobleResKey(ChatGift chatBean) {
        boolean nobleFlag = chatBean.getAuchorBean() != null ? VipMemberManager.getInstance().isNoble(chatBean.getAuchorBean().getGradeCode()) : false;
        return nobleFlag ? "noble2" : "noble1";
    }

    /**
     * Maps effect_repeat_type through comboResMap: type 2 gives "combo2", while a type not in the
     * map, or a missing gift, gives "combo1".
     */
    private String getRepeatExplodeRes(ChatGift chatBean) {
        String defaultKey = "combo1";
        if (chatBean != null && chatBean.mGiftBean != null && chatBean.mGiftBean.relativeInfo != null) {
            LivingLog.debug(this.logTag, "getRepeatExplodeRes,type:" + chatBean.mGiftBean.relativeInfo.effect_repeat_type);
            defaultKey = comboResMap.get(String.valueOf(chatBean.mGiftBean.relativeInfo.effect_repeat_type));
            if (defaultKey == null) {
                defaultKey = "combo1";
            }
        }
        return defaultKey;
    }

    /**
     * For gifts that support repeat sending, the effect matching the count is loaded, and
     * GiftRepeatManager calls back onLoadSuccess or onLoadFailed.
     */
    private void loadRepeatEffect(int size) {
        if (this.currentGiftInfo != null) {
            if (this.currentGiftInfo.giftBean.isSupportRepeatSendGift()) {
                List<GiftEffectModel> giftEffectModelList = this.currentGiftInfo.getEffectsForCount(size);
                // This compares references, so the load is requested only when the count moves
                // into a different effect entry, not for every count.
                if (giftEffectModelList != null && giftEffectModelList.size() > 0 && giftEffectModelList.get(0) != null && this.currentGiftInfo.effectModel != giftEffectModelList.get(0)) {
                    this.currentGiftInfo.effectModel = giftEffectModelList.get(0);
                    GiftRepeatManager.getInstance().loadEffect(this.slotIndex, this.currentGiftInfo.effectModel, this);
                }
            }

            // Normal combo effects are also downloaded ahead of time, so a later load can find
            // them locally.
            if (!this.currentGiftInfo.isCustomRepeat && !this.currentGiftInfo.isAllInGift && this.currentGiftInfo.effectModel != null && !TextUtils.isEmpty(this.currentGiftInfo.effectModel.url)) {
                GiftRepeatManager.getInstance().downloadEffect(this.currentGiftInfo.effectModel, false);
            }

        }
    }


    /**
     * Stops an animated icon and clears it, but only while the icon is visible.
     */
    private void clearFlashIcon() {
        if (animIcon != null) {
            if (this.animIcon.getVisibility() == VISIBLE) {
                Drawable animPic = animIcon.getDrawable();
                if (animPic != null) {
                    if (animPic instanceof AnimationDrawable) {
                        ((AnimationDrawable) animPic).stop();
                    }
                }

                animIcon.setImageDrawable(null);
                animIcon.setVisibility(INVISIBLE);
            }

        }
    }

    /**
     * The listener is created once and reused. Its callbacks read currentGiftInfo when they fire,
     * and only custom-repeat gifts react to missing files, completion or errors.
     */
    private VideoGiftPlayView.IVideoGiftStateListener getVideoStateListener(final boolean allin, final Integer number) {
        if (this.giftStateListener == null) {
            this.giftStateListener = new VideoGiftPlayView.IVideoGiftStateListener() {
                @Override
                public void onFileNotExist(String filename) {
                    // The fallback runs on the UI thread because it changes views; it marks the
                    // video as failed and slides in with the built-in effects.
                    if (currentGiftInfo != null && currentGiftInfo.isCustomRepeat) {
                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                            @Override
                            public void onComplete(Object o) {
                                if (currentGiftInfo != null) {
                                    currentGiftInfo.showSuccess = false;
                                }
                                slideIn(true);
                            }
                        });
                    }
                }

                @Override
                public void onFirstFrame() {
                    // The first decoded frame triggers the slide-in, so the banner appears
                    // together with the video.
                    slideIn(false);
                }

                @Override
                public void onComplete() {
                    // When the custom video ends or fails, the exit is posted at once rather than
                    // after exitDelay.
                    if (currentGiftInfo != null && currentGiftInfo.isCustomRepeat) {
                        handler.sendEmptyMessage(100);
                    }

                }

                @Override
                public void onError() {
                    if (currentGiftInfo != null && currentGiftInfo.isCustomRepeat) {
                        handler.sendEmptyMessage(100);
                    }

                }
            };
        }

        return this.giftStateListener;
    }

    private void setSmallVideoWidth(float width) {
        ViewGroup.LayoutParams lp = smallVideoView.getLayoutParams();
        lp.width = DisplayUtils.dip2px(width);
        smallVideoView.setLayoutParams(lp);
    }

    private void setBigVideoWidth(float width) {
        ViewGroup.LayoutParams lp = bigVideoView.getLayoutParams();
        lp.width = DisplayUtils.dip2px(width);
        bigVideoView.setLayoutParams(lp);
    }

    /**
     * Plays the built-in repeat videos. The small overlay uses a default file, or the effect's
     * transition file at 300dp wide. The large background plays only when a background file was
     * found and is hidden otherwise.
     */
    private void showRepeatEffects() {
        bigVideoView.setStateListener(null);
        String bgFile = "";
        int bgLoop = 0;
        int smallVideo = 0;
        String smallPath = FileUtils.getResourceRootPath() + "repeatgift/repeat_1_1207.webm";
        if (currentGiftInfo != null && currentGiftInfo.isPk && currentGiftInfo.pkNo == 2) {
            smallPath = FileUtils.getResourceRootPath() + "repeatgift/repeatpk_1_1207.webm";
        }
        RepeatGiftEffect.EffectAnim effectAnim = this.giftEffectAnim;
        //判断bg动画
        if (effectAnim != null) {
            if (effectAnim.bgAnim != null) {
                if (effectAnim.bgAnim.webm != null && effectAnim.bgAnim.webm.filename != null) {
                    bgFile = FileUtilsLite.getEffectResourcePath() + effectAnim.bgAnim.webm.filename;
                }
                // The effect's loop flag becomes bgLoop 1, and the large video is then played with
                // a third argument of 0 instead of 1.
                int loop = effectAnim.bgAnim.loop ? 1 : 0;
                if (loop != 0) {
                    bgLoop = loop;
                }
            }
            if (effectAnim.transAnim != null) {
                if (effectAnim.transAnim.webm != null && effectAnim.transAnim.webm.filename != null) {
                    smallVideo = 1;
                    setSmallVideoWidth(300.0F);
                    smallPath = FileUtilsLite.getEffectResourcePath() + effectAnim.transAnim.webm.filename;
                }
            }
        }

        // Without a transition video the small overlay is narrowed to 170dp for the default file.
        if (smallVideo==0) {
            setSmallVideoWidth(170.0F);
        }

        // Special gifts use the room effect's background and set an empty small-video path.
        if (isSpecialGift()) {
            RepeatGiftEffect.EffectAnim pEffect = this.roomEffectAnim;
            if (pEffect != null) {
                if (pEffect.bgAnim != null && pEffect.bgAnim.webm != null) {
                    bgFile = FileUtilsLite.getEffectResourcePath() + pEffect.bgAnim.webm.filename;
                }
            }
            smallPath="";
        }
        smallVideoView.play(smallPath, "", 1, 600, 88);

        if (!TextUtils.isEmpty(bgFile)) {
            bigVideoView.setAlpha(1.0F);
            bigVideoView.play(bgFile, "", bgLoop == 0 ? 1 : 0, 510, 135);
        } else {
            bigVideoView.setAlpha(0.0F);
        }
    }

    /**
     * Opens the gift's pop-up page when it is meant for everyone, or when the current user is the
     * sender or receiver; special gifts never open it.
     */
    private void openPopDialog(SimpleGiftInfo currentGiftInfo) {
        if (currentGiftInfo != null) {
            if (currentGiftInfo.specialFlag) {
                return;
            }
            boolean isOpen = false;
            final String pop_dialog_schema = currentGiftInfo.popDialogSchema;
            final String pop_dialog_display = currentGiftInfo.popDialogDisplay;
            String author_uid = currentGiftInfo.authorInfo.getUid();
            String receiver_uid = currentGiftInfo.receiverInfo.getUid();
            boolean isAllUser = false;
            boolean isAuthor = false;
            boolean isReceiver = false;
            if (TextUtils.equals(pop_dialog_display, "all")) {
                isAllUser = true;
            }
            if (!TextUtils.isEmpty(author_uid)) {
                // The user counts as sender or receiver when either of the two user ids matches.
                if (TextUtils.equals(UserUtilsLite.getUserId(), author_uid) || TextUtils.equals(UserUtilsLite.getLoginUid(), author_uid)) {
                    isAuthor = true;
                }
            }
            if (!TextUtils.isEmpty(receiver_uid)) {
                if (TextUtils.equals(UserUtilsLite.getUserId(), receiver_uid) || TextUtils.equals(UserUtilsLite.getLoginUid(), receiver_uid)) {
                    isReceiver = true;
                }
            }
            isOpen = isAllUser || isAuthor || isReceiver;
            // The page opens full screen, transparent, without a title bar, and closes on back.
            if (isOpen && !TextUtils.isEmpty(pop_dialog_schema)) {
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(pop_dialog_schema);
                inner.setWidth(ActivityUtils.screenWidth);
                inner.setHeight(ActivityUtils.screenHeight);
                inner.setShowTitleBar(false);
                inner.setTransparent(true);
                inner.setCancelable(true);
                inner.start(getContext());
            }
        }
    }

    /**
     * Places the floating icon over the banner's gift image: screen position minus the container's
     * position, with negative container values clamped to 0.
     */
    private void setupGiftIconAnim2() {
        if (this.currentGiftInfo != null && this.currentGiftInfo.giftBean != null) {
            GlideImageLoader.Companion.getInstance().loadDefault(this.currentGiftInfo.giftBean.getAnimIcon(), giftIconView);
        }
        if (this.debugEnabled) {
            Log.d("devtrace", "LeftGiftAnimView setVisibility(VISIBLE) setupGiftIconAnim()");
        }
        giftIconView.setVisibility(VISIBLE);
        giftIconView.setAlpha(1.0F);
        int[] starGiftLoc = new int[2];
        giftImage.getLocationOnScreen(starGiftLoc);
        int[] organGiftLoc = new int[2];
        broadcastListener.getContainerLocation(organGiftLoc);
        int startDx = Math.max(organGiftLoc[0], 0);
        int startDy = Math.max(organGiftLoc[1], 0);
        // Only when the image has a positive on-screen position is the icon moved and the original
        // hidden, so a view not yet laid out keeps its image.
        if (starGiftLoc[0] > 0 && starGiftLoc[1] > 0) {
            giftIconView.setX((float) (starGiftLoc[0] - startDx));
            giftIconView.setY((float) (starGiftLoc[1] - startDy));
            giftImage.setVisibility(INVISIBLE);
        }
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onClick(View v) {
        // Only the avatar border is wired to this click handler, and it reports the current
        // sender.
        if (v.getId() == R.id.bul) {
            if (this.itemClickListener != null && this.currentGiftInfo != null) {
                this.itemClickListener.onItemClick(v, this.currentGiftInfo.authorInfo);
            }
        }
    }

    /**
     * The owner keeps these collections and adds to them; this view removes entries as it starts
     * each gift.
     */
    public void setPendingGifts(List<LeftGiftAnimView.SimpleGiftInfo> list, Map<String, SimpleGiftInfo> map) {
        this.pendingGifts = list;
        this.giftInfoMap = map;
    }

    public void setGiftData(ChatGift msg, boolean isProom) {
        this.setGiftData(msg, isProom, false);
    }

    /**
     * Sets or merges the gift to show and queues its count; startAnimIfNecessary must follow to
     * display it.
     */
    public void setGiftData(ChatGift msg, boolean isProom, boolean specialFlag) {
        if (specialFlag) {
            String nobleKey = this.getNobleResKey(msg);
            String defaultKey = this.getRepeatExplodeRes(msg);
            this.roomEffectAnim = RepeatGiftEffectManager.getInstance().findEffectAnim(nobleKey, defaultKey);
            setBigVideoWidth(170.0F);
        }

        LivingLog.debug(this.logTag, "doBigLeftAnim()------ chatBean:" + msg);
        // A busy view updates its current gift in place, which keeps the queued counts, effect
        // model and success flag.
        if (this.currentGiftInfo == null) {
            LivingLog.debug(this.logTag, "doBigLeftAnim()------is null");
            this.currentGiftInfo = new SimpleGiftInfo(msg, isProom, specialFlag);
        } else {
            LivingLog.debug(this.logTag, "doBigLeftAnim()------is not null");
            this.currentGiftInfo.update(msg, isProom, specialFlag);
        }

        // Custom repeats always show their fixed number; other gifts queue the combo count, or
        // effect_repeat_num for special gifts.
        if (this.currentGiftInfo.isCustomRepeat) {
            this.currentGiftInfo.fillCustomRepeatHint();
        } else {
            int number = msg.mGiftBean.relativeInfo.repeatNum;
            if (specialFlag) {
                number = msg.mGiftBean.relativeInfo.effect_repeat_num;
            }

            this.currentGiftInfo.addHint(number);
        }

    }

    /**
     * Idle means no current gift, including the moment after an exit ends and before the next
     * pending gift starts.
     */
    public boolean isIdle() {
        return this.currentGiftInfo == null;
    }

    /**
     * Matches by gift key, and only while the banner can still take counts.
     */
    public boolean isShowingGift(SimpleGiftInfo gift) {
        return gift != null && this.currentGiftInfo != null && this.canShowNext && this.currentGiftInfo.equals(gift);
    }

    /**
     * Drops the current gift, every queued message and all effect state, leaving the view hidden
     * and ready for the next start.
     */
    public void clear() {
        LogManager.getInstance2().logMessage("repeatgift", "clear =" + this.currentGiftInfo);
        this.currentGiftInfo = null;
        setVisibility(GONE);
        clearAnimation();
        handler.removeCallbacksAndMessages(null);
        if (flashDrawable != null) {
            flashDrawable.setVisible(false, false);
        }

        effectAnimName = "";
        giftEffectAnim = null;
        canShowNext = true;
        canRestart = true;
    }

    /**
     * Ends the current gift as if the exit animation had finished; stop-at-end is cleared first,
     * so the next pending gift is started.
     */
    public void finishImmediately() {
        setStopWhenShowEnd(false);
        if (exitListener != null) {
            exitListener.onAnimationEnd(this);
        }

    }

    /**
     * Setting true also blocks merging through isShowingGift; setting false does not set
     * canShowNext back.
     */
    public void setStopWhenShowEnd(boolean stopWhenShowEnd) {
        if (this.debugEnabled) {
            Log.d("devtrace", "LeftGiftAnimView setShowEndWhenStop stopWhenShowEnd: " + stopWhenShowEnd);
        }

        this.stopWhenShowEnd = stopWhenShowEnd;
        if (stopWhenShowEnd) {
            this.canShowNext = false;
        }

    }

    // 100: exit, 200: repeat count, 300: show next pending gift, 500: load repeat effect
    @Override
    public void handleMessage(Message msg) {
        LeftGiftAnimView.SimpleGiftInfo simpleGiftInfo;
        // Message 500 loads the current effect model, or falls back to a normal delayed exit when
        // there is none.
        if (msg.what == 500) {
            if (this.currentGiftInfo == null) {
                LogManager.getInstance2().logMessage(this.logTag, "handle effect_msg, simpleGiftInfo = " + this.currentGiftInfo);
                return;
            }

            LogManager.getInstance2().logMessage(this.logTag, "handle effect_msg, simpleGiftInfo = " + this.currentGiftInfo + "simpleGiftInfo.effect: " + (this.currentGiftInfo != null ? this.currentGiftInfo.effectModel : null));
            if (this.currentGiftInfo.effectModel == null) {
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, (long) exitDelay);
                return;
            }

            GiftRepeatManager.getInstance().loadEffect(this.slotIndex, this.currentGiftInfo.effectModel, this);
        } else if (msg.what == 200) {
            // Message 200 shows the count carried in arg1.
            this.showRepeatAnim(msg.arg1);
        } else if (msg.what == 100) {
            LogManager.getInstance2().logMessage(this.logTag, "handle exit_msg, simpleGiftInfo = " + this.currentGiftInfo);
            if (this.currentGiftInfo == null) {
                return;
            }

            // Exit blocks merges and stops the big video; with exit turned off, the banner stays
            // where it is.
            this.canShowNext = false;
            this.clearAnimation();
            if (this.bigVideoView != null) {
                this.bigVideoView.setAlpha(0.0F);
                this.bigVideoView.stop();
            }

            if (this.exitEnabled) {
                this.startExit();
            }
        } else if (msg.what == 300) {
            // Message 300 drops the whole queue when showing is off; otherwise it takes the oldest
            // pending gift and starts it.
            if (!this.canShow.get()) {
                this.pendingGifts.clear();
                return;
            }

            if (this.pendingGifts.size() == 0) {
                return;
            }
            simpleGiftInfo = this.pendingGifts.remove(0);
            if (this.giftInfoMap != null && !TextUtils.isEmpty(simpleGiftInfo.getKey())) {
                this.giftInfoMap.remove(simpleGiftInfo.getKey());
            }

            this.currentGiftInfo = simpleGiftInfo;
            this.effectAnimName = "";
            this.giftEffectAnim = null;
            // startAnimIfNecessary starts the new gift only when canRestart is true, which the
            // exit end sets before posting this message.
            this.startAnimIfNecessary();
        }

    }

    public void setGiftIconView(ImageView giftIconView) {
        this.giftIconView = giftIconView;
        giftIconView.setPivotX(0.5F);
        giftIconView.setPivotY(0.5F);
    }

    public void setGiftBroadcastListener(GiftBroadcastListener broadcastListener) {
        this.broadcastListener = broadcastListener;
    }

    public void setProomGiftListener(ProomGiftListener proomListener) {
        this.proomListener = proomListener;
    }

    public void removeProomGiftListener() {
        this.proomListener = null;
    }

    public void setOnAnimItemClickListener(OnAnimItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Key passed to the broadcast listener to find where the flying icon should land at exit.
     */
    public void setTargetKey(String key) {
        this.targetKey = key;
    }

    /**
     * Passed with every effect load so GiftRepeatManager can tell which banner a request belongs
     * to.
     */
    public void setSlotIndex(int slot) {
        this.slotIndex = slot;
    }

    /**
     * When false, exit message 100 stops the video but leaves the banner on screen.
     */
    public void setExitEnabled(boolean enabled) {
        this.exitEnabled = enabled;
    }

    /**
     * The plain text is shown as a scrolling marquee for special gifts, but only when a spannable
     * text was also given.
     */
    public void setMarqueeText(String plainText, SpannableString spannableText) {
        this.plainText = plainText;
        this.spannableText = spannableText;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setOnShowBigAnimListener(OnShowBigAnimListener listener) {
        this.fullScreenListener = listener;
    }

    /**
     * Describes one gift run: sender, receiver, PK context, custom-repeat settings, the effect in
     * use and the queued combo count.
     */
    public static class SimpleGiftInfo {
        /**
         * Cleared when the custom effect fails to load or its file is missing; it then sends the
         * count chain through the built-in effects.
         */
        public boolean showSuccess = true;
        private boolean specialFlag;
        public GiftBean giftBean;
        public AuchorBean receiverInfo;
        public AuchorBean authorInfo;
        public boolean isPk;
        public boolean isMultiPk;
        public boolean isProom;
        public int pkNo;
        public boolean isCustomRepeat;
        public boolean isAllInGift;
        /**
         * Holds at most one count, because addHint replaces any count not yet shown with the
         * newest one.
         */
        private LinkedList<Integer> hintList;
        public GiftEffectModel effectModel;
        /**
         * Sender uid, receiver uid, repeat id and gift id joined together; used for equals and for
         * the owner's pending map.
         */
        private String key;
        /**
         * Last value returned by peekHint or pollHint; onLoadSuccess needs it to be non-null
         * before it attaches the video listener.
         */
        public Integer currentNumber;
        public boolean allinShowFullAnim;
        public String popDialogSchema;
        public String popDialogDisplay;

        public SimpleGiftInfo(ChatGift chatGift, boolean isProom) {
            this(chatGift, isProom, false);
        }

        public SimpleGiftInfo(ChatGift chatGift, boolean isProom, boolean special) {
            this.hintList = new LinkedList();
            this.key = "";
            this.update(chatGift, isProom, special);
        }

        /**
         * Refreshes the gift from a new message; the chat gift, its author, receiver and gift
         * relative info must be non-null, because the key and flags read them directly.
         */
        public void update(ChatGift chatGift, boolean isProom, boolean special) {
            this.authorInfo = chatGift.mAuthorBean;
            this.receiverInfo = chatGift.mReceiver;
            this.giftBean = chatGift.mGiftBean;
            this.popDialogSchema = chatGift.pop_dialog_schema;
            this.popDialogDisplay = chatGift.pop_dialog_display;
            this.isProom = isProom;
            // A PK gift has a PK number from the supported side's info, or 1 when that info is
            // missing.
            this.isPk = chatGift.mPkInfo != null && chatGift.mPkInfo.hasSupportPlayer();
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean supportPkinfoBean;
            if (this.isPk) {
                supportPkinfoBean = chatGift.mPkInfo.getSupportPkinfoBean();
                this.pkNo = supportPkinfoBean != null ? supportPkinfoBean.getNo() : 1;
                // In an official PK, a gift whose receiver is not the supported player is shown as
                // going to the supported side's anchor.
                if (this.receiverInfo != null && supportPkinfoBean != null && chatGift.mPkInfo.isOfficial() && !supportPkinfoBean.isSupportPlayer(this.receiverInfo.uid) && supportPkinfoBean.getAuchorBean() != null) {
                    this.receiverInfo = supportPkinfoBean.getAuchorBean();
                }
            }

            this.isMultiPk = !TextUtils.isEmpty(chatGift.link_room_id);
            GiftCustomRepeatBean customRepeat = chatGift.mGiftBean.relativeInfo.customRepeat;
            this.isAllInGift = customRepeat != null && customRepeat.isAllIn;
            // A custom repeat needs a positive number; all-in is a separate flag on the same bean.
            this.isCustomRepeat = customRepeat != null && customRepeat.number > 0L;
            if (this.isAllInGift) {
                // For example, a number of 100 against an all-in threshold of 50 turns the
                // full-screen popup on.
                this.allinShowFullAnim = customRepeat.number >= this.giftBean.relativeInfo.customRepeat.allInNum;
            }

            if (this.isCustomRepeat && customRepeat != null && customRepeat.effect_v3 != null && customRepeat.effect_v3.size() > 0 && customRepeat.effect_v3.get(0) != null) {
                this.effectModel = customRepeat.effect_v3.get(0);
            }

            // The custom effect download starts as soon as the gift arrives, before it is shown.
            if (this.isCustomRepeat && this.effectModel != null && !TextUtils.isEmpty(this.effectModel.url)) {
                GiftRepeatManager.getInstance().downloadEffect(this.effectModel, false);
            }

            this.key = this.authorInfo.uid + this.receiverInfo.uid + this.giftBean.relativeInfo.repeatId + this.giftBean.giftid;
            this.specialFlag = special;
        }

        public boolean isSpecialFlag() {
            return specialFlag;
        }

        public boolean isHintEmpty() {
            return this.hintList.size() <= 0;
        }

        /**
         * A new count replaces any count still queued, so a fast sender jumps to the latest number
         * rather than replaying each one.
         */
        public void addHint(int size) {
            if (this.hintList.size() == 0) {
                this.hintList.add(size);
            } else {
                this.hintList.clear();
                this.hintList.add(size);
            }

        }

        /**
         * Must be called only when the list is not empty; callers check isHintEmpty first, because
         * the head is unboxed to int.
         */
        public int peekHint() {
            this.currentNumber = this.hintList.peek();
            return this.currentNumber;
        }

        /**
         * Removes and returns the count, or null when none is queued, which tells sendHitMessage
         * to schedule the exit.
         */
        public Integer pollHint() {
            this.currentNumber = this.hintList.poll();
            return this.currentNumber;
        }

        /**
         * Queues the custom-repeat number as the only count.
         */
        public void fillCustomRepeatHint() {
            if (this.isCustomRepeat) {
                this.hintList.clear();
                this.hintList.add((int) this.giftBean.relativeInfo.customRepeat.number);
            }

        }

        /**
         * Returns the effects of the first cached entry, in list order, whose threshold is at most
         * the count. With thresholds listed as 1314, 520, 66, a count of 600 gets the 520 entry
         * and a count of 10 gets null.
         */
        public List<GiftEffectModel> getEffectsForCount(int number) {
            List<GiftCustomRepeatBean> beanList = GiftManagerCache.getInstance().getCustomRepeatList();
            if (beanList != null) {
                Iterator iterator = beanList.iterator();

                while (iterator.hasNext()) {
                    GiftCustomRepeatBean repeatBean = (GiftCustomRepeatBean) iterator.next();
                    if (number >= repeatBean.number) {
                        return repeatBean.effect_v3;
                    }
                }
            }
            return null;
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Two infos are equal when their keys match, so a new message for the same combo counts as
         * the gift being shown.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof LeftGiftAnimView.SimpleGiftInfo) {
                LeftGiftAnimView.SimpleGiftInfo gift = (LeftGiftAnimView.SimpleGiftInfo) o;
                return gift.getKey().equals(this.getKey());
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "SimpleGiftInfo{, giftInfo=" + (this.giftBean != null ? this.giftBean.giftname : "null") + ", isPk=" + this.isPk + ", pkNo=" + this.pkNo + ", isProom=" + this.isProom + ", isMultiPk=" + this.isMultiPk + ", hintList=" + this.hintList + ", isAllInGift=" + this.isAllInGift + ", isCustomRepeat=" + this.isCustomRepeat + ", effect=" + this.effectModel + ", key='" + this.key + '\'' + ", currNumber=" + this.currentNumber + ", allinShowFullAnim=" + this.allinShowFullAnim + ", receiver=" + (this.receiverInfo != null ? this.receiverInfo.getUid() : "") + '}';
        }
    }

    public interface OnAnimItemClickListener {
        void onItemClick(View view, AuchorBean author);
    }

    /**
     * onShowEnd fires after exit in stop-at-end mode; onShowPopup gives the full-screen file and
     * its size for the current orientation.
     */
    public interface OnShowBigAnimListener {
        void onShowEnd(String tag);

        void onShowPopup(boolean landscape, String path, int width, int height);
    }


    static {
        // The noble keys and the three combo type numbers both resolve to names used by
        // getRepeatExplodeRes and findEffectAnim.
        comboResMap.put("broadcast_bg_2", "noble1");
        comboResMap.put("broadcast_bg_3", "noble2");
        comboResMap.put("1", "combo1");
        comboResMap.put("2", "combo2");
        comboResMap.put("3", "combo3");
    }
}
