/*
 * Live-room host badge showing the anchor's name and avatar, a follow button, a followed/fan-group
 * icon and a Lottie guide. Callers bind a feed with setFeed, then club data with bindClubInfo,
 * which sets member and signed and may start the guide loop through tryShowGuide. Guide timing
 * runs on a main-looper WeakHandler whose messages reach handleMessage, which replays
 * playGuideAnimation every 9 seconds until a tick count passes 3 or stop() is called, then
 * resetState restores the buttons. The flags stopped, animPaused, skipGuide, member, signed and
 * enabled are shared by the timer loops and the visibility methods.
 */
package com.bralefen.views.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.subscribe.HuaWeiSubscribeManager;
import com.bralefen.fansgroup.FansGroupDialogFragment;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.live.LiveChoujiangManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

/**
 * Implements IHandler so the WeakHandler delivers delayed guide messages straight to handleMessage
 * on this view.
 */
public class HostFocusView extends RelativeLayout implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * Animator set of the most recent guide fade, kept so the next guide, resetState and the
     * attach/detach hooks can end or cancel it.
     */
    Animator animator;

    public void onLiveChanged(boolean isLive) {
    }

    /**
     * Host hook called on the anchor's own fan-group tap when the lottery feature is on.
     */
    public interface CanshowLottery {
        boolean onLotteryClick();
    }


    /**
     * Receiver for user taps: onInfoClick for the name, avatar or tip, onFollowClick after every
     * follow-button tap whether or not the user was logged in.
     */
    public interface OnHostFocusClickListener {
        void onInfoClick();
        void onFollowClick();
    }
    private CanshowLottery lotteryCallback;
    private TextView nameView;
    private GoldBorderRoundedView goldBorderView;
    private TextView tipView;
    private ImageView followView;
    private ImageView followedView;

    private LottieAnimationView lottieView;

    private Context context;
    private OnHostFocusClickListener clickListener;
    private LinearLayout container;
    private BaseFocusFeed feed;

    /**
     * Tick counters for the two guide loops: clockCountA for MSG_SHOW_FANSGROUP, clockCountB for
     * MSG_SHOW_FANSGROUP_CLOCK; a loop resets once its count passes 3.
     */
    int clockCountB;
    int clockCountA;
    /**
     * When true, a running guide loop does not reschedule and resets at its next tick; start() and
     * a follow tap clear it.
     */
    boolean stopped;
    boolean animPaused;//为true时不播放打卡引导动画
    /**
     * When true, the MSG_SHOW_FANSGROUP_CLOCK loop still ticks but skips its animation; resetState
     * clears it.
     */
    boolean skipGuide;
    private int offsetY;
    /**
     * Membership and sign flags from ClubBean.isMember and isSign; tryShowGuide starts the guide
     * only for a member whose signed flag is false.
     */
    private boolean member;
    private boolean signed;
    private boolean enabled;//关注按钮是否可见判断
    private WeakHandler handler;
    /**
     * While true, updateFollowState records the new follow state on the author but leaves the
     * buttons as they are; reset clears it.
     */
    private boolean pending;

    /**
     * Handler codes: 101 ends the follow guide through resetState, 102 drives the repeating guide,
     * 103 drives the clock guide. tryShowGuide and startFansClock send 102 and 103 as literals.
     */
    private static final int MSG_SHOW_TIP = 101;
    private static final int MSG_SHOW_FANSGROUP = 102;
    private static final int MSG_SHOW_FANSGROUP_CLOCK = 103;

    /**
     * Pauses the guide for non-members or members already signed; otherwise posts
     * MSG_SHOW_FANSGROUP at once, which starts the loop in handleMessage.
     */
    private void tryShowGuide() {
        if (!member || signed){
            animPaused = true;
        }else{
            handler.sendEmptyMessage(102);
        }
    }

    /**
     * A null feed or author leaves the current name and avatar on screen; otherwise shows the
     * verified name and hands the author to the gold-bordered avatar.
     */
    private void bindFeed(BaseFocusFeed liveFeed) {
        if (liveFeed != null && liveFeed.author != null) {
            AuchorBean author = liveFeed.author;
            setNameText(author.getVerifiedName());
            goldBorderView.setAuthor(author, null, 0, null);
        }
    }

    /**
     * Starts the MSG_SHOW_FANSGROUP_CLOCK loop immediately; unlike tryShowGuide it checks neither
     * member nor signed.
     */
    public void startFansClock() {
        handler.sendEmptyMessage(103);
    }

    /**
     * Makes an animator run once with the given duration; a null animator passes through
     * unchanged.
     */
    private ObjectAnimator setupAnimator(ObjectAnimator anim, long duration, int repeatMode) {
        if (anim != null) {
            anim.setRepeatCount(0);
            anim.setRepeatMode(repeatMode);
            anim.setDuration(duration);
        }
        return anim;
    }

    public void hideLottie() {
        lottieView.setVisibility(View.GONE);
    }

    /**
     * Two paths: an unfollowed state on another user's stream records false and shows the follow
     * button; any other call records the state (skipped on the user's own stream) and shows the
     * followed icon, so a null feed or own stream also lands there. pending blocks visibility
     * changes, and with enabled false nothing on screen changes.
     */
    public void updateFollowState(boolean isFollowed) {

        // Comparing UserUtilsLite.getUserId() with the author uid keeps the anchor watching their
        // own stream out of this path.
        if ((feed != null) && feed.author != null && !UserUtilsLite.getUserId().equals(feed.author.uid) && !isFollowed) {
            feed.author.followed = isFollowed;
            if (pending) {
                return;
            }
            if (enabled){
                followView.setVisibility(View.VISIBLE);
                followedView.setVisibility(View.GONE);
            }
            return;
        }

        if ((feed != null) && feed.author != null && !UserUtilsLite.getUserId().equals(feed.author.uid)) {
            feed.author.followed = isFollowed;
        }

        if (pending) {
            return;
        }
        if (enabled){
            followView.setVisibility(View.GONE);
            followedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as updateButtons with no visitor follow list.
     */
    public void updateButtonsDefault(boolean enabled) {
        updateButtons(enabled, false);
    }

    /**
     * Stores enabled even when no feed is bound, so later updateFollowState calls honour it. With
     * a visitor follow list, only the b7v icon is shown when enabled; otherwise, on another user's
     * stream, the follow button shows if unfollowed and the followed icon if followed, each only
     * when enabled. On the user's own stream without that list the buttons are left untouched.
     */
    public void updateButtons(boolean enabled, boolean existVisitorFollowList) {
        this.enabled = enabled;

        if ((feed == null) || (feed.author == null)) {
            return;
        }

        if (existVisitorFollowList || !TextUtils.equals(feed.author.getUid(), UserUtilsLite.getUserId())) {
            if (existVisitorFollowList) {
                if (enabled){
                    followView.setVisibility(View.GONE);
                    followedView.setImageResource(R.drawable.b7v);
                    followedView.setVisibility(View.VISIBLE);
                }else{
                    followView.setVisibility(View.GONE);
                    followedView.setVisibility(View.GONE);
                }
            } else {
                if (!feed.author.followed) {
                    boolean showIcon = !TextUtils.equals(feed.author.getUid(), UserUtilsLite.getUserId());
                    if (enabled && showIcon) {
                        followView.setVisibility(View.VISIBLE);
                    } else {
                        followView.setVisibility(View.GONE);
                    }
                    followedView.setVisibility(View.GONE);
                    lottieView.setVisibility(GONE);
                } else {
                    if (enabled){
                        followView.setVisibility(View.GONE);
                        followedView.setVisibility(View.VISIBLE);
                        lottieView.setVisibility(View.GONE);
                    }else{
                        followView.setVisibility(View.GONE);
                        followedView.setVisibility(View.GONE);
                        lottieView.setVisibility(View.GONE);
                    }
                }
            }
        }
        return;
    }

    /**
     * Plays the one-shot join guide, run right after a follow tap.
     */
    public void showGuideJoin() {
        playGuideAnimation(1);
    }

    public void setTipText(String text) {
        if (tipView != null) {
            tipView.setText(text);
        }
    }

    /**
     * b7v is used when the user joined the club, b7t otherwise; only the drawable changes, not
     * visibility.
     */
    public void setFollowedIcon(boolean isClubJoined) {
        int res = isClubJoined ? R.drawable.b7v : R.drawable.b7t;
        followedView.setImageResource(res);
    }

    /**
     * Clears name, avatar, both buttons, the Lottie view and pending; feed, the club flags and
     * queued handler messages stay as they are.
     */
    public void reset() {
        this.pending = false;
        setNameText("");
        followView.setVisibility(View.GONE);
        followedView.setVisibility(View.GONE);
        lottieView.setVisibility(GONE);
        goldBorderView.setAuthor(null, null, 0, null);
    }

    /**
     * Also drops the click listener, so later taps on name or follow report nothing; feed and
     * lottery callback stay set.
     */
    public void release() {
        reset();
        this.clickListener = null;
    }

    /**
     * Null when no feed or author is bound; bindClubInfo treats null as matching any anchor.
     */
    public String getAuthorUid() {
        return (feed == null || feed.author == null) ? null : feed.author.getUid();
    }

    public HostFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The handler is bound to the main looper so delayed guide messages run on the UI thread,
     * where views can be touched. offsetY starts at 70dp converted to pixels.
     */
    public HostFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        offsetY = DisplayUtils.dip2px(70.0F);
        handler = new WeakHandler(this, Looper.getMainLooper());
        enabled = true;
        pending = false;
        member = false;
        signed = false;
        clockCountA = clockCountB = 0;
        stopped = false;
        animPaused = false;
        skipGuide = false;
        TypedArray a = context.obtainStyledAttributes(attrs, com.bralefen.R.styleable.attrIdsSet07);
        a.getBoolean(0, true);

        initView(context);

        a.recycle();
    }

    /**
     * In layout preview it returns before inflating, leaving every child view null. Otherwise it
     * inflates layout kx into this view and routes taps on the name, avatar, tip, both buttons and
     * Lottie view to onClick; the container is the fade target of the guides.
     */
    public void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        RelativeLayout.inflate(context, R.layout.kx, this);
        setBackgroundResource(com.qihoo.qchat.R.color.color_transparent);
        nameView = (TextView) this.findViewById(R.id.duo);
        nameView.setOnClickListener(this);
        goldBorderView = (GoldBorderRoundedView) this.findViewById(R.id.jk);
        goldBorderView.setOnClickListener(this);
        tipView = (TextView) findViewById(R.id.dup);
        tipView.setOnClickListener(this);
        followView = (ImageView) this.findViewById(R.id.dun);
        followView.setOnClickListener(this);
        followedView = (ImageView) this.findViewById(R.id.du7);
        followedView.setOnClickListener(this);

        lottieView = (LottieAnimationView) findViewById(R.id.du6);
        lottieView.setOnClickListener(this);

        container = (LinearLayout) findViewById(R.id.b4o);
    }


    /**
     * False when no feed or author is bound; resetState uses this to pick which button to restore.
     */
    public boolean isFollowed() {
        return (feed == null || feed.author == null) ? false : feed.author.followed;
    }

    /**
     * Each loop message runs a self-rescheduling loop: a tick bumps its counter, may play an
     * animation, drops duplicates and reposts itself 9 s later while the count is at most 3 and
     * stopped is false. Trace: ticks with counts 1, 2 and 3 repost, the fourth tick (count 4,
     * about 27 s after the first) resets, so at most four plays per loop. MSG_SHOW_TIP only calls
     * resetState.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_FANSGROUP) {
            clockCountA++;
            if (!animPaused) {
                LivingLog.debug("lhh", "animCanceled" + stopped);
                playGuideAnimation(2);
            }
            LivingLog.debug("lhh", "MSG_SHOW_FANSGROUP_CLOCK1" + clockCountA);
            // Removing queued copies first keeps a single tick pending even if tryShowGuide posted
            // the message again meanwhile.
            handler.removeMessages(MSG_SHOW_FANSGROUP);
            if (clockCountA <= 3 && !stopped) {
                LivingLog.debug("lhh", "MSG_SHOW_FANSGROUP_CLOCK2" + clockCountA);
                handler.sendEmptyMessageDelayed(MSG_SHOW_FANSGROUP, 9000);
            } else {
                clockCountA = 0;
                resetState();
            }
        } else if (msg.what == MSG_SHOW_FANSGROUP_CLOCK) {
            clockCountB++;
            LivingLog.debug("lhh", "MSG_SHOW_FANSGROUP_CLOCK3" + clockCountB);
            // skipGuide mutes the animation, but the tick still counts and reschedules.
            if (!skipGuide) {
                playGuideAnimation(3);
            }
            handler.removeMessages(MSG_SHOW_FANSGROUP_CLOCK);
            if (clockCountB <= 3 && !stopped) {
                LivingLog.debug("lhh", "MSG_SHOW_FANSGROUP_CLOCK4" + clockCountB);
                handler.sendEmptyMessageDelayed(MSG_SHOW_FANSGROUP_CLOCK, 9000);
            } else {
                clockCountB = 0;
                resetState();
            }
        } else if (msg.what == MSG_SHOW_TIP) {
            resetState();
        }
    }

    /**
     * Dismisses an open fan-group dialog only when both old and new feeds are non-null and their
     * author ids differ. A null feed clears the stored feed but keeps the old name and avatar on
     * screen, since bindFeed ignores null.
     */
    public void setFeed(BaseFocusFeed feed) {
        if (this.feed != null && feed != null){
            if (!TextUtils.equals(this.feed.getAuthorId(),feed.getAuthorId())){
                 //如果不是同一个主播，则关闭fragment
                 Context context = getContext();
                 if (context instanceof FragmentActivity){
                     FansGroupDialogFragment.dismissFansGroup((FragmentActivity) context);
                 }
            }
        }
        this.feed = feed;
        bindFeed(feed);
    }

    /**
     * Ignored when either argument is null or when a feed is bound for a different anchor, so club
     * data for another room leaves this view alone. Otherwise stores membership and sign state,
     * swaps the followed icon and re-evaluates the guide.
     */
    public void bindClubInfo(AuchorBean auchorBean, ClubBean clubBean) {
        if (auchorBean == null || clubBean == null) {
            return;
        }
        String markUid = getAuthorUid();
        if (markUid == null || markUid.equals(auchorBean.getUid())) {
            member = clubBean.isMember;
            signed = clubBean.isSign;
            setFollowedIcon(member);
            tryShowGuide();
        }
    }

    /**
     * signed is left unchanged, so a member whose signed flag is false gets the guide loop at
     * once.
     */
    public void onMemberJoined() {
        member = true;
        setFollowedIcon(true);
        tryShowGuide();
    }

    public void setSkipGuide() {
        skipGuide = true;
    }

    /**
     * resetState also stops the loops and restores the follow or followed button from the current
     * follow state.
     */
    public void onMemberLeft() {
        member = false;
        resetState();
    }

    /**
     * Silences MSG_SHOW_FANSGROUP animations; that loop keeps ticking until it resets, and the
     * clock loop, gated by skipGuide, is unaffected.
     */
    public void onSignedIn() {
        signed = true;
        animPaused = true;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Starts the guide as tryShowGuide decides; stop lets a running chain end at its next tick.
     */
    public void start() {
        // Clearing stopped first lets a loop posted by tryShowGuide reschedule past its first
        // tick.
        stopped = false;
        tryShowGuide();
    }

    /**
     * Only a flag: queued messages stay, and each loop ends at its next tick through resetState.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Same effect on playback as onSignedIn but keeps signed; resume or resetState undoes it.
     */
    public void pause() {
        animPaused = true;
    }

    /**
     * Posts no message; playback restarts only at the next tick of a loop that is still running.
     */
    public void resume() {
        animPaused = false;
    }

    public void resetAll() {
        resetState();
    }

    /**
     * Returns to idle: clears flags and counters, parks the Lottie view on its last frame and
     * hides it (4 is View.INVISIBLE, so its layout space is kept), ends the fade so the container
     * jumps to its end values, drops all three message types, then shows whichever button matches
     * isFollowed.
     */
    public void resetState() {
        skipGuide = false;
        animPaused = false;
        clockCountA = 0;
        clockCountB = 0;
        lottieView.setProgress(1.0f);
        lottieView.setVisibility(4);
        if (animator != null) {
            animator.end();
        }
        handler.removeMessages(MSG_SHOW_TIP);
        handler.removeMessages(MSG_SHOW_FANSGROUP);
        handler.removeMessages(MSG_SHOW_FANSGROUP_CLOCK);

        if (isFollowed()) {
            setFollowedIcon(member);//按照是否加入粉丝团设置图标
            followedView.setVisibility(VISIBLE);
            followView.setVisibility(4);
        } else {
            followView.setVisibility(VISIBLE);
            followedView.setVisibility(4);
        }
    }

    /**
     * Ending a leftover animator on attach jumps the container to its end values, and progress 1.0
     * shows the Lottie's last frame instead of a half-played one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (animator != null) {
            animator.end();
        }


        if (lottieView != null) {
            lottieView.setProgress(1.0f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Name, avatar and tip all report onInfoClick.
            case R.id.jk:
            case R.id.dup:
            case R.id.duo: {
                if (clickListener != null) {
                    clickListener.onInfoClick();
                }
                break;
            }
            // Follow button: when logged in, sends the follow request, records the follow locally,
            // hides the button, plays the join guide and posts MSG_SHOW_TIP so resetState then
            // shows the followed icon; when logged out, opens login. onFollowClick fires in both
            // cases.
            case R.id.dun: {
                stopped = false;
                if (UserUtilsLite.isLogin()) {
                    if ((feed != null) && (feed.author != null)) {
                        UserNetHelper.followUser(feed.author.uid, feed.relateid);
                        // Unless isGiftOverLoaded already holds, calls markGiftFollowOver and asks
                        // a WatchesListActivity host to show its guide; any exception there is
                        // only printed.
                        if (!WatchesGuideView.isGiftOverLoaded()) {
                            WatchesGuideView.markGiftFollowOver();
                            try {
                                if (getContext() != null && getContext() instanceof WatchesListActivity) {
                                    ((WatchesListActivity) getContext()).showGuideIfNeeded();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        HuaWeiSubscribeManager.Companion.getInstance().requestSubscribeIfNeeded(
                                v.getContext(),
                                feed.author.uid,
                                feed.author.tryGetAvatarM(),
                                false
                        );
                    }

                    // Set right after followUser is called, so the reset posted below finds
                    // isFollowed true and restores the followed icon.
                    markFollowed();
                    followView.setVisibility(View.GONE);

                    showGuideJoin();

                    // 3700 ms: the join guide's container fade-in ends at 1900 ms (1700 delay plus
                    // 200), before this reset hides the Lottie and restores the buttons.
                    handler.sendEmptyMessageDelayed(MSG_SHOW_TIP, 3700);
                    if (feed != null && feed.author != null) {
                        // Feeds other than LiveFeed report the three business levels as empty
                        // strings.
                        String business_level_1 = "";
                        String business_level_2 = "";
                        String business_level_3 = "";
                        if(feed instanceof LiveFeed){
                            business_level_1 = ((LiveFeed) feed).business_level_1;
                            business_level_2 = ((LiveFeed) feed).business_level_2;
										                business_level_3 = ((LiveFeed) feed).business_level_3;
                        }
                        FinderEventsManager.reportFollowAnchor(feed.author.uid, feed.relateid, "直播间内", business_level_1, business_level_2, business_level_3);
                    }
                    final OpenAppNotificationApi openAppNotificationApi = OpenAppNotificationApi.getInstance();
                    if (feed != null && feed.author != null) {
                        openAppNotificationApi.onAllowPushClick(getContext(), "livingRoom", true, feed.author.avatar);
                    }
                } else {
                    if (context != null) {
                        ActivityJumpUtils.jumpLoginActivity((Activity) context);
                    }
                }

                if (clickListener != null) {
                    clickListener.onFollowClick();
                }
                break;
            }
            // Followed icon and Lottie guide open the fan-group dialog; logged-out users go to
            // login, and nothing happens without an Activity context or an author uid.
            case R.id.du7:
            case R.id.du6: {//FansGroup点击
                if (context == null) {
                    return;
                }
                if (!UserUtilsLite.isLogin()) {
                    ActivityJumpUtils.jumpLoginActivity((Activity) context);
                    return;
                }
                if ((feed != null) && (feed.author != null) && !TextUtils.isEmpty(feed.author.uid)) {
                    if (!(context instanceof Activity)) {
                        return;
                    }
                    // On the anchor's own stream the lottery callback runs first when the lottery
                    // feature is on; the dialog opens for anchor and viewer alike.
                    if (UserUtilsLite.getUserId().equals(feed.author.uid)) {
                        if (LiveChoujiangManager.isChoujiangEnabled()) {//走抽奖提示
                            if (lotteryCallback != null) {
                                lotteryCallback.onLotteryClick();
                            }
                        }
                        FansGroupDialogFragment.showFansGroupForAnchor((Activity) context, feed.author);
                    } else {
                        FansGroupDialogFragment.showFansGroupForAnchor((Activity) context, feed.author);
                    }
                }
            }
            break;
        }
    }

    /**
     * Drops the two loop messages and cancels the animations; cancel, unlike end, leaves the
     * container at whatever alpha it had at that moment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(MSG_SHOW_FANSGROUP);
        handler.removeMessages(MSG_SHOW_FANSGROUP_CLOCK);
        if (container != null) {
            container.clearAnimation();
        }
        if (animator != null) {
            animator.cancel();
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }

    public void hideFollowedIcon(boolean hide) {
        if (followedView != null) {
            followedView.setVisibility(GONE);
        }
    }

    public void setLotteryCallback(CanshowLottery callback) {
        lotteryCallback = callback;
    }

    public void setNameText(String text) {
        if (nameView != null) {
            nameView.setText(text);
        }
    }


    /**
     * Ends the previous fade, hides both buttons (4 is View.INVISIBLE), then for from 1, 2 or 3
     * fades the container out and back in while the matching Lottie file plays once; any other
     * value only hides the buttons. Both fades start together and differ only in start delay.
     * Trace: 1 fades out 170–330 ms and in 1700–1900 ms; 2 runs 460–630 and 3700–3900 ms; 3 runs
     * 500–660 and 4100–4300 ms.
     */
    public void playGuideAnimation(int from) {
        ObjectAnimator animator1, animator2;
        if (animator != null) {
            animator.end();
        }
        followView.setVisibility(4);
        followedView.setVisibility(4);
        switch (from) {
            case 1: {
                AnimatorSet as = new AnimatorSet();
                animator1 = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
                animator1.setStartDelay(170);
                animator2 = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
                animator2.setStartDelay(1700);
                as.playTogether(
                        setupAnimator(animator1, 160, ObjectAnimator.RESTART),
                        setupAnimator(animator2, 200, ObjectAnimator.RESTART)
                );
                as.start();

                animator = as;

                lottieView.setVisibility(VISIBLE);
                lottieView.setAnimation("guide_join_fansgroup.json");
                lottieView.setRepeatCount(0);
                lottieView.playAnimation();
            }
            break;
            case 2: {
                AnimatorSet as = new AnimatorSet();
                animator1 = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
                animator1.setStartDelay(460);
                animator2 = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
                animator2.setStartDelay(3700);
                as.playTogether(
                        setupAnimator(animator1, 170, ObjectAnimator.RESTART),
                        setupAnimator(animator2, 200, ObjectAnimator.RESTART)
                );
                as.start();

                animator = as;

                lottieView.setVisibility(VISIBLE);
                lottieView.setAnimation("guide_fansgroup_daka.json");
                lottieView.setRepeatCount(0);
                lottieView.playAnimation();
            }
            break;
            case 3: {
                AnimatorSet as = new AnimatorSet();
                animator1 = ObjectAnimator.ofFloat(container, "alpha", 1, 0);
                animator1.setStartDelay(500);
                animator2 = ObjectAnimator.ofFloat(container, "alpha", 0, 1);
                animator2.setStartDelay(4100);
                as.playTogether(
                        setupAnimator(animator1, 160, ObjectAnimator.RESTART),
                        setupAnimator(animator2, 200, ObjectAnimator.RESTART)
                );
                as.start();

                animator = as;

                lottieView.setVisibility(VISIBLE);
                lottieView.setAnimation("guide_fansgroup_5min.json");
                lottieView.setRepeatCount(0);
                lottieView.playAnimation();

            }
            break;
        }
    }



    /**
     * Sets visibility directly: the follow button follows isMember, the followed icon follows
     * hasFollowBtn with its drawable picked by followed; enabled and pending are not consulted.
     */
    public void updateIcons(boolean isMember, boolean hasFollowBtn, boolean followed) {
        if (isMember) {
            followView.setVisibility(View.VISIBLE);
        } else {
            followView.setVisibility(View.GONE);
        }
        if (hasFollowBtn) {
            setFollowedIcon(followed);
            followedView.setVisibility(VISIBLE);
        } else {
            followedView.setVisibility(GONE);
        }
    }

    /**
     * Only updates the author bean; callers change the buttons themselves.
     */
    public void markFollowed() {
        if ((feed != null) && (feed.author != null)) {
            feed.author.followed = true;
        }
    }

    /**
     * Overwrites width and height on the avatar's existing layout params in place.
     */
    public void setAvatarSize(int size) {
        ViewGroup.LayoutParams params = goldBorderView.getLayoutParams();
        params.width = size;
        params.height = size;
        goldBorderView.setLayoutParams(params);
    }

    public void setNameMaxWidth(int maxWidth) {
        nameView.setMaxWidth(maxWidth);
    }

    public void setClickListener(OnHostFocusClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
