/*
 * Shows queued user banners (a name and level badge, or equipment artwork) one at a time, sliding
 * each in from the right screen edge and out past the left, and paces them against a
 * MountsManager's mount animations. The add methods push items into priorityQueue or normalQueue
 * and post MSG_SHOW to a main-looper handler; once the view is idle and the mount manager reports
 * idle, showNext peeks the next item and tryShow picks a display. Items with enter or mount
 * equipment load property data on an IO worker and normally end in showEquipment and
 * playSlideAnim; the rest go through showNameLevel and playStarAnim. The idle flag keeps to one
 * banner at a time, and each animation end, plus each mount-animation end with nothing left to
 * chain, calls scheduleNext to pull the next item. initMounts must run first, because scheduleNext
 * posts nothing without a mount manager.
 */
package com.bralefen.gift.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.animation.core.FloatArrayEvaluator;
import com.bralefen.animation.core.SimpleListener;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.model.list.EquipmentEnterPropertyData;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ViewUtilsLite;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements WeakHandler.IHandler so the handler built in the constructor delivers its messages to
 * handleMessage, and MountsManager.OnMountAnimListener so the mount manager can report when its
 * own animation starts and ends.
 */
public class TuhaoEnterView extends RelativeLayout implements WeakHandler.IHandler, MountsManager.OnMountAnimListener {

    /**
     * X position in pixels where the banner stops after entering from the screen's right edge; 20
     * dp.
     */
    public int restX;
    /**
     * Sweep length for the fly view: it ends at iconWidth minus this value; 250 dp.
     */
    public int expandedWidth;
    /**
     * X position the banner drifts to from restX while on screen, 10 dp, before it exits to minus
     * the icon width.
     */
    public int slideX;
    /**
     * Static, so one lock is shared by every instance; it guards the queue writes in the add
     * methods.
     */
    private static final Object syncLock = new java.lang.Object();
    /**
     * MSG_SHOW asks for a show if idle, MSG_SHOW_NEXT takes the next queued item,
     * MSG_ENABLE_NORMAL_ENTER ends the pause on normal entries.
     */
    private static final int MSG_SHOW = 4001;
    private static final int MSG_SHOW_NEXT = 4002;
    private static final int MSG_ENABLE_NORMAL_ENTER = 4003;
    private ViewGroup container;
    private View starView;
    private View flyView;
    private ImageView avatarView;
    private TextView levelView;
    private TextView valueView;
    private TextView nameView;
    private GoldBorderRoundedView borderView;
    private View clickView;
    private MountsManager mountsManager;

    private TuhaoEnterClickListener clickListener;

    /**
     * Served before normalQueue; every add method writes here, enqueueDisplay only for priority
     * items.
     */
    private LinkedList<AuchorBean> priorityQueue = new LinkedList<>();
    /**
     * Filled only by enqueueDisplay, capped at five waiting items, and read only while
     * priorityQueue is empty.
     */
    private LinkedList<AuchorBean> normalQueue = new LinkedList<>();
    /**
     * True when no banner is playing or loading; tryShow clears it, and the animation end
     * listeners, showEquipment's null cases and the no-drawable mount path set it back.
     */
    private boolean idle = true;
    /**
     * Set by setShow; while false, every add method ignores new items.
     */
    private boolean enabled = true;

    /**
     * Item most recently taken by tryShow; handed to the click listener.
     */
    private AuchorBean currentBean;
    private WeakHandler handler;
    /**
     * Cleared for ten seconds after five normal entries; only enqueueDisplay checks it.
     */
    private boolean normalEnabled = true;
    /**
     * Resolved once in initViews from color resources and reused for the spans in showNameLevel.
     */
    private int nameColor, whiteColor, yellowColor;

    public TuhaoEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler runs on the main looper, so handleMessage and the showNext it drives run on
        // the main thread even when items are added from elsewhere.
        handler = new WeakHandler(this, Looper.getMainLooper());
        expandedWidth = DisplayUtils.dip2px(250);
        restX = DisplayUtils.dip2px(20);
        slideX = DisplayUtils.dip2px(10);
        initViews(context);
    }

    /**
     * Inflates the layout into this view, binds the child views and leaves the whole view GONE; it
     * becomes visible only when an animator set starts.
     */
    private void initViews(Context context) {
        RelativeLayout.inflate(getContext(), R.layout.alh, this);
        nameColor = context.getResources().getColor(R.color.acd);
        whiteColor = context.getResources().getColor(com.qihoo.qchat.R.color.color_white_ffffff);
        yellowColor = context.getResources().getColor(com.qihoo.qchat.R.color.color_yellow_ffedbf);
        container = (ViewGroup) findViewById(R.id.akh);
        starView = findViewById(R.id.dnm);
        flyView = findViewById(R.id.bvx);
        avatarView = (ImageView) findViewById(R.id.akf);
        levelView = (TextView) findViewById(R.id.bv8);
        valueView = (TextView) findViewById(R.id.d9x);
        nameView = (TextView) findViewById(R.id.aki);
        borderView = (GoldBorderRoundedView) findViewById(R.id.ju);
        clickView = findViewById(R.id.a7d);
        // The tap is forwarded only once a bean has been taken for display; currentBean is not
        // cleared when a banner ends.
        clickView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null && currentBean != null) {
                    clickListener.onEnterClick(currentBean);
                }

            }
        });
        // Kept in a field so showNameLevel can restore this font on levelView after showEquipment
        // has swapped in Typeface.DEFAULT.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BlackItalic.ttf");
        levelView.setTypeface(typeface);
        setVisibility(GONE);
    }

    public void setClickListener(TuhaoEnterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private Typeface typeface;
    private AnimatorSet animatorSet;

    /**
     * Must run before any banner plays: scheduleNext posts MSG_SHOW_NEXT only when mountsManager
     * exists, so until then items stay queued.
     */
    public void initMounts(TargetScreenSurface surface) {
        mountsManager = new MountsManager(surface, this);
    }

    /**
     * Normal items shown since the last pause; reset to zero on reaching five.
     */
    private int normalCount;
    private boolean mountsEnabled = true;
    /**
     * When true at animation start, the banner is hidden again right after being made visible
     * while its animation still runs.
     */
    private boolean suppressed = false;

    /**
     * Turning mounts off pauses the manager; turning them back on resumes nothing, it only lets
     * later items add their mounts in tryShow.
     */
    public void setMountsEnabled(boolean enabled) {
        mountsEnabled = enabled;
        if (!enabled && mountsManager != null) {
            mountsManager.pause();
        }
    }

    /**
     * Returns true when the caller may remove the item from its queue. A busy view returns false
     * so the item stays put; a null item returns true so it is dropped. The equipment paths return
     * false because their loading is asynchronous: the item stays at the queue head with idle
     * false, and the task's onComplete removes it. Only the name/level path returns true after
     * starting its animation.
     */
    private boolean tryShow(AuchorBean item) {
        if (!idle) {
            return false;
        }

        if (item == null) {
            return true;
        }

        // The mount is queued in the manager whichever banner is chosen below, but only while
        // mounts are enabled.
        if (mountsManager != null && mountsEnabled && item.isMountEquipmentEnable()) {
            mountsManager.addMount(item.getMountId());
        }

        // From here until an animation or fallback ends, MSG_SHOW and showNext start nothing.
        idle = false;
        currentBean = item;
        //级别最高
        if (item.isEnterEquipmentEnable()) {
            // Enter equipment wins even when mount equipment is also enabled; the mount still
            // plays through the manager above.
            loadEnterEquipment(item);
            return false;
        }

        //优先级中等
        if (item.isMountEquipmentEnable()) {
            loadMountEquipment(item);
            return false;
        }

        // 优先级最低
        showNameLevel(item, false);

        return true;
    }


    /**
     * Serves priorityQueue first and returns after one attempt; normalQueue is touched only when
     * priorityQueue is empty. Items are peeked, not polled, so a false from tryShow leaves them in
     * place.
     */
    private synchronized void showNext() {
        if (priorityQueue.size() > 0) {
            if (tryShow(priorityQueue.peek())) {
                priorityQueue.poll();
            }
            return;
        }

        if (normalQueue.size() > 0) {
            if (tryShow(normalQueue.peek())) {
                normalQueue.poll();
                // Counts only items tryShow returned true for. Example: after the fifth such item
                // normalCount goes back to 0 and enqueueDisplay drops normal items for 10000 ms;
                // items already queued still play.
                normalCount++;
                // after 5 normal entries, pause normal entries for 10 seconds
                if (normalCount >= 5) {
                    normalCount = 0;
                    normalEnabled = false;
                    handler.sendEmptyMessageDelayed(MSG_ENABLE_NORMAL_ENTER, 10000);
                }
            }
            return;
        }
    }

    /**
     * Posts rather than calls showNext, so the next item is taken on a later main-loop pass after
     * the current listener returns. Nothing is posted while the mount manager is busy;
     * onMountAnimEnd calls this again once mounts finish.
     */
    private void scheduleNext() {
        if (mountsManager != null && mountsManager.isIdle()) {
            handler.sendEmptyMessage(MSG_SHOW_NEXT);
        }
    }

    /**
     * Hiding clears only priorityQueue; normalQueue keeps its items. Cancelling a running
     * AnimatorSet also fires its onAnimationEnd, which resets idle and calls scheduleNext.
     */
    public void setShow(boolean show) {
        enabled = show;
        LogManager.getInstance().d("TuhaoEnterView:  show: " + show);
        if (!show) {
            priorityQueue.clear();
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            setVisibility(GONE);
            if (mountsManager != null) {
                mountsManager.release();
            }
        }
    }

    public void pauseMount() {
        if (mountsManager != null) {
            mountsManager.pause();
        }
    }


    /**
     * Plays the equipment banner over a total of duration ms as one set with start delays: a 200
     * ms decelerating entry from screen width to restX, a drift from restX to slideX, and a 200 ms
     * accelerating exit to minus the icon width. Zero means 5000 ms. Example for 5000: durationL
     * is 4800, the drift runs from 200 to 4800 and the exit from 4800 to 5000.
     */
    private void playSlideAnim(long duration) {

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int iconWidth = getResources().getDimensionPixelOffset(R.dimen.a10);

        ValueAnimator come = ValueAnimator.ofInt(screenWidth, restX);
        come.setInterpolator(new DecelerateInterpolator());
        come.setDuration(200);
        come.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                setX(v);
            }
        });

        if (duration == 0) {
            duration = 5000;
        }
        LivingLog.log("tuhaoenter", "configDuration-----------" + duration);
        long durationL = duration - 200;
        ValueAnimator slideIn = ValueAnimator.ofInt(restX, slideX);
        slideIn.setDuration(durationL - 200);
        slideIn.setStartDelay(200);
        slideIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                setX(v);
            }
        });

        ValueAnimator exit = ValueAnimator.ofInt(slideX, 0 - iconWidth);
        exit.setInterpolator(new AccelerateInterpolator());
        exit.setStartDelay(durationL);
        exit.setDuration(200);
        exit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                setX(v);
            }
        });


        // Stored in the field so setShow and clearAll cancel the set that is currently running.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(come, slideIn, exit);

        animatorSet.addListener(new SimpleListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Placed at the entry start point before becoming visible, so the first frame does
                // not show it at its previous position.
                setX(screenWidth);
                setVisibility(VISIBLE);
                if (suppressed) {
                    setVisibility(GONE);
                }
                LivingLog.log("tuhaoenter", "onAnimationStart-----------");
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending, including through cancel, frees the view for the next item; scheduleNext
                // then still waits on the mount manager.
                idle = true;
                setVisibility(GONE);

                scheduleNext();
                LivingLog.log("tuhaoenter", "onAnimationEnd-----------");
            }
        });

        animatorSet.start();
    }

    /**
     * Plays the name/level banner. Entry and drift match playSlideAnim, but the drift lasts 2000
     * ms for newbiew items and 3000 ms otherwise, and the exit starts at a fixed delay of 3350 ms
     * for isNewNoble, 2850 for newbiew and 3850 otherwise, each lasting 150 ms. Example for a
     * plain item: entry 0 to 200, drift 200 to 3200, exit 3850 to 4000.
     */
    private void playStarAnim(final AuchorBean item) {
        LivingLog.log("zhangshuo","MountsManager tuhaoEnter doAnim-------55");
        starView.setVisibility(View.VISIBLE);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int iconWidth = getResources().getDimensionPixelOffset(R.dimen.a10);

        ValueAnimator come = ValueAnimator.ofInt(screenWidth, restX);
        come.setInterpolator(new DecelerateInterpolator());
        come.setDuration(200);
        come.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                setX(v);
            }
        });

        ValueAnimator slideIn = ValueAnimator.ofInt(restX, slideX);
        if (item.newbiew) {
            slideIn.setDuration(2000);
        } else {
            slideIn.setDuration(3000);
        }
        slideIn.setStartDelay(200);
        slideIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                setX(v);
            }
        });

        // Noble items use the compressed star pulse ending at 1755 ms; others use the path ending
        // at 3210 ms.
        List<StarAnimItem> starAnimItems;
        if(item.isNewNoble){
            starAnimItems= getNobleStars();
        }else{
            starAnimItems= getStarPath();
        }
        List<ValueAnimator> starAnims = new ArrayList<ValueAnimator>();
        // Each segment becomes its own animator delayed to startTime and lasting endTime minus
        // startTime, e.g. 400 to 640 for 240 ms; all run together and scale the star view on both
        // axes.
        for (StarAnimItem animItem : starAnimItems) {
            ValueAnimator starAnim = ValueAnimator.ofFloat(animItem.startScale, animItem.endScale);
            starAnim.setStartDelay(animItem.startTime);
            starAnim.setDuration(animItem.endTime - animItem.startTime);
            starAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = ((Float) animation.getAnimatedValue()).floatValue();
                    starView.setScaleX(scale);
                    starView.setScaleY(scale);
                }
            });
            starAnims.add(starAnim);
        }
        AnimatorSet starSet = new AnimatorSet();
        starSet.playTogether(starAnims.toArray(new ValueAnimator[0]));

        // Element 0 of the animated array is the fly view's X, from -50 to iconWidth minus
        // expandedWidth, and element 1 its alpha, from 0.8 to 0.1, between 240 and 1000 ms.
        ValueAnimator flyIn1 = ValueAnimator.ofObject(new FloatArrayEvaluator(), new float[]{-50, 0.8f}, new float[]{iconWidth - expandedWidth, 0.1f});
        flyIn1.setStartDelay(240);
        flyIn1.setDuration(760);
        flyIn1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] values = (float[]) animation.getAnimatedValue();
                flyView.setX(values[0]);
                flyView.setAlpha(values[1]);
            }
        });
        flyIn1.addListener(new SimpleListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                flyView.setX(-50);
                flyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flyView.setVisibility(View.GONE);
            }
        });

        // The same sweep repeated 2000 ms later, from 2240 to 3000 ms.
        ValueAnimator flyIn2 = ValueAnimator.ofObject(new FloatArrayEvaluator(), new float[]{-50, 0.8f}, new float[]{iconWidth - expandedWidth, 0.1f});
        flyIn2.setStartDelay(240 + 2000);
        flyIn2.setDuration(760);
        flyIn2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] values = (float[]) animation.getAnimatedValue();
                flyView.setX(values[0]);
                flyView.setAlpha(values[1]);
            }
        });
        flyIn2.addListener(new SimpleListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                flyView.setX(-50);
                flyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flyView.setVisibility(View.GONE);
            }
        });

        ValueAnimator exit = ValueAnimator.ofInt(slideX, 0 - iconWidth);
        exit.setInterpolator(new AccelerateInterpolator());
        // isNewNoble is checked before newbiew here and in the set choice below, while the drift
        // duration above checks only newbiew, so an item with both flags drifts for 2000 ms but
        // exits at 3350 ms.
        if(item.isNewNoble){
            exit.setStartDelay(3250+100);
            exit.setDuration(150);
        }else if(item.newbiew){
            exit.setStartDelay(2750+100);
            exit.setDuration(150);
        }else{
            exit.setStartDelay(3750+100);
            exit.setDuration(150);
        }
        exit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (Integer) animation.getAnimatedValue();
                setX(v);
            }
        });

        animatorSet = new AnimatorSet();

        // Only plain items get the fly-in sweeps; noble items get stars without sweeps, and
        // newbiew items get neither, though the star view was made visible above.
        if (item.isNewNoble) {
            animatorSet.playTogether(come, slideIn, starSet, exit);
        } else if (item.newbiew) {
            animatorSet.playTogether(come, slideIn, exit);
        } else {
            animatorSet.playTogether(come, slideIn, starSet, flyIn1, flyIn2, exit);
        }

        animatorSet.addListener(new SimpleListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                setX(screenWidth);
                setVisibility(VISIBLE);
                if (suppressed) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                idle = true;
                setVisibility(GONE);
                LivingLog.log("zhangshuo","MountsManager tuhaoEnter doAnim-------66");
                scheduleNext();
            }
        });

        animatorSet.start();
    }

    /**
     * With mount true this is the fallback for mount equipment whose property data did not load:
     * it shows only the name view over the mount's drawable with the mount text, or plays nothing
     * when no drawable is available. With mount false it builds the level badge and name text and
     * always plays the star animation.
     */
    private void showNameLevel(AuchorBean item, boolean mount) {
        setContainerWide(false);

        String emoji = StringUtils.getString(R.string.d55);

        if (mount) {

            Drawable bkg = null;

            suppressed = false;

            if (item.isMountEquipmentEnable()) {
                String id = getMountId(item);
                if (!TextUtils.isEmpty(id)) {
                    bkg = LaShouBaseManager.getInstance().getMountDrawable(id);
                    if (bkg == null) {
                        suppressed = true;
                    }
                    // The mount text, when present, replaces the default suffix from R.string.d55.
                    String name = LaShouBaseManager.getInstance().getMountText(id);
                    if (!TextUtils.isEmpty(name)) {
                        emoji = name;
                    }
                }
            }

            if (bkg != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setBackgroundDrawable(bkg);
                nameView.setText(buildNameText(item, emoji));
                playStarAnim(item);
            } else {
                nameView.setVisibility(GONE);
                // No animation runs on this path. idle is set back and the next banner is
                // scheduled.
                suppressed = false;
                idle = true;
                scheduleNext();
            }

            borderView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        } else {

            boolean mysteryOnline = false;
            // Level text, in order: mystery online shows 999; otherwise a boss with club info
            // shows the club level, invite, newbiew and isNewNoble items show an empty badge, and
            // everything else shows item.level.
            String level = String.valueOf(item.level);

            mysteryOnline = item.isMysteryOnline();
            if (mysteryOnline) {
                nameView.setBackgroundResource(R.drawable.ayu);
                level = "999";
            } else {
                if (item.isBoss && item.bossClubInfo != null) {
                    level = String.valueOf(item.bossClubInfo.level);
                } else if (item.isInvite) {
                    level = "";
                } else if (item.newbiew) {
                    level = "";
                } else if (item.isNewNoble) {
                    level = "";
                }
                // The background check runs boss, invite, isNewNoble, newbiew, so the first
                // matching flag wins.
                if (item.isBoss) {
                    nameView.setBackgroundResource(com.qihoo.qchat.R.drawable.boss_approach_bg);
                } else if (item.isInvite) {
                    nameView.setBackgroundResource(R.drawable.ayb);
                } else if(item.isNewNoble){
                    nameView.setBackgroundResource(R.drawable.ayp);
                } else if (item.newbiew) {
                    nameView.setBackgroundResource(R.drawable.aym);
                } else {
                    nameView.setBackgroundResource(R.drawable.ayu);
                }
            }

            String name = item.getVerifiedName();
            // Names over six characters are cut to six plus an ellipsis, e.g. ABCDEFGH becomes
            // ABCDEF...; buildNameText applies the same rule.
            if (name.length() > 6) {
                name = name.substring(0, 6) + "...";
            }
            String text;
            SpannableStringBuilder builder;
            // Mystery-online bosses take this regular layout. Here the name is coloured and bold
            // while the suffix keeps the view's own style.
            if (!item.isBoss || mysteryOnline) {
                // Set on every call because showEquipment reconfigures the same levelView with a
                // 50 dp width, zero margin, 13 sp text and the default font.
                levelView.getLayoutParams().width = DisplayUtils.dip2px(33);
                ViewUtilsLite.setLeftMargin(levelView, DisplayUtils.dip2px(4));
                levelView.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_yellow_9f6e04));
                levelView.setTextSize(16);
                levelView.setTypeface(typeface);
                levelView.setText(level);
                text = name + emoji;
                builder = new SpannableStringBuilder(text);
                ForegroundColorSpan span1 = new ForegroundColorSpan(nameColor);
                builder.setSpan(span1, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                builder.setSpan(style, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                nameView.setText(builder);
            } else {
                // Boss layout: the club level in white bold 16 sp inside the badge with a 15 dp
                // margin, and the name formatted through R.string.cuv in yellow at 15 sp.
                text = level;
                builder = new SpannableStringBuilder(text);
                ForegroundColorSpan span1 = new ForegroundColorSpan(whiteColor);
                builder.setSpan(span1, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan size = new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 16));
                builder.setSpan(size, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                builder.setSpan(style, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                levelView.getLayoutParams().width = DisplayUtils.dip2px(33);
                ViewUtilsLite.setLeftMargin(levelView, DisplayUtils.dip2px(15));
                levelView.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_yellow_9f6e04));
                levelView.setTextSize(16);
                levelView.setTypeface(GlobalFunctionsLite.getLevelNumBoldTypeface());
                levelView.setText(builder);
                text = StringUtils.getString(R.string.cuv, name);
                builder = new SpannableStringBuilder(text);
                ForegroundColorSpan span3 = new ForegroundColorSpan(yellowColor);
                builder.setSpan(span3, 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan size3 = new AbsoluteSizeSpan(DisplayUtils.sp2px(getContext(), 15));
                builder.setSpan(size3, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                nameView.setText(builder);
            }

            levelView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            borderView.setVisibility(View.GONE);
            valueView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);

            playStarAnim(item);
        }

    }

    /**
     * Wide mode gives the container the fixed width of R.dimen.a10 for the equipment banner;
     * otherwise it fills the parent for the name banner. A container without layout params gets
     * new ones with the height of R.dimen.a0z.
     */
    private void setContainerWide(boolean wide) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.a0z));
        }

        lp.width = wide ? getResources().getDimensionPixelSize(R.dimen.a10) : LayoutParams.MATCH_PARENT;

        container.setLayoutParams(lp);
    }

    /**
     * Fetches mount property data on an IO worker; an empty id submits no task. On completion the
     * item leaves whichever queue holds it, since tryShow left it at the head, and a null result
     * falls back to showNameLevel with mount true instead of the slide banner.
     */
    private void loadMountEquipment(final AuchorBean item) {
        final String id = getMountId(item);
        if (!TextUtils.isEmpty(id)) {
            JobWorker.submit_IO(new JobWorker.Task<EquipmentEnterPropertyData>() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public EquipmentEnterPropertyData doInBackground() {
                    return LaShouBaseManager.getInstance().getMountPropertyData(id);
                }

                @Override
                public void onComplete(EquipmentEnterPropertyData result) {
                    if (priorityQueue != null && !priorityQueue.remove(item)) {
                        normalQueue.remove(item);
                    }
                    if (result == null) {
                        showNameLevel(item, true);
                    } else {
                        ActivityItemBean extra = (item != null) ? item.getMountEnterExtra() : null;
                        showEquipment(item, extra, result, true);
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadMountEquipment, using the enter id, getEnterPropertyData and the enter
     * extra, and passing mount false to showEquipment.
     */
    private void loadEnterEquipment(final AuchorBean item) {
        final String id = getEnterId(item);
        if (!TextUtils.isEmpty(id)) {
            JobWorker.submit_IO(new JobWorker.Task<EquipmentEnterPropertyData>() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public EquipmentEnterPropertyData doInBackground() {
                    return LaShouBaseManager.getInstance().getEnterPropertyData(id);
                }

                @Override
                public void onComplete(EquipmentEnterPropertyData result) {
                    if (priorityQueue != null && !priorityQueue.remove(item)) {
                        normalQueue.remove(item);
                    }
                    // A null result reaches showEquipment, which resets idle, schedules the next
                    // item and shows nothing.
                    ActivityItemBean extra = (item != null) ? item.getEnterExtra() : null;
                    showEquipment(item, extra, result, false);
                }
            });
        }
    }

    /**
     * Fills the wide equipment banner from the loaded data and the item's extra, then plays
     * playSlideAnim for result.duration times 1000 ms, e.g. 5 gives 5000. A null item resets idle
     * without scheduling the next item; a null result resets idle and schedules it.
     */
    private void showEquipment(AuchorBean item, ActivityItemBean extra, EquipmentEnterPropertyData result, boolean mount) {
        if (item == null) {
            idle = true;
            LogManager.getInstance().i("TuhaoEnterView", "AuchorBean is Null");
            return;
        }

        if (result == null) {
            idle = true;
            LogManager.getInstance().i("TuhaoEnterView", "EquipmentEnterPropertyData is Null");
            scheduleNext();
            return;
        }

        setContainerWide(true);

        avatarView.setVisibility(View.VISIBLE);
        GlideImageLoader.Companion.getInstance().loadImage(result.url, avatarView, GlideImageLoader.ImageFitType.Default, -1, -1);

        boolean showBorder = false;
        // Without an extra, levelView and valueView keep whatever visibility an earlier banner
        // left them, and no border is shown.
        if (extra != null) {
            showBorder = extra.showAvatar();

            String text = extra.getLeftText();
            if (!TextUtils.isEmpty(text)) {
                text = extra.getLeftText();
                // Stays white when the colour string is missing or not accepted by
                // Color.parseColor, since the exception is caught here.
                int color = Color.WHITE;
                try {
                    color = Color.parseColor(result.leftTextColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SpannableStringBuilder builder =
                        new SpannableStringBuilder(text);
                ForegroundColorSpan span1 = new ForegroundColorSpan(color);
                builder.setSpan(span1, 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                StyleSpan style = new StyleSpan(Typeface.BOLD);
                builder.setSpan(style, 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                levelView.getLayoutParams().width = DisplayUtils.dip2px(50);
                ViewUtilsLite.setLeftMargin(levelView, 0);
                levelView.setTextSize(13);
                levelView.setVisibility(View.VISIBLE);
                levelView.setTypeface(Typeface.DEFAULT);
                levelView.setText(builder);
            } else {
                levelView.setVisibility(View.GONE);
            }

            valueView.setVisibility(View.VISIBLE);
            // The right-hand text is the mount or enter text for extra.id, appended to the
            // truncated name by buildNameText, which substitutes R.string.d55 when it is empty.
            text = mount ? LaShouBaseManager.getInstance().getMountText(extra.id) : LaShouBaseManager.getInstance().getEnterText(extra.id);
            valueView.setText(buildNameText(item, text));

            int color = Color.WHITE;
            try {
                color = Color.parseColor(result.rightTextColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            valueView.setTextColor(color);
        }

        if (showBorder) {
            borderView.setVisibility(View.VISIBLE);
            borderView.show(item, false);
        } else {
            borderView.setVisibility(View.GONE);
        }

        // Hides the name-banner views that playStarAnim may have left visible.
        nameView.setVisibility(View.GONE);
        starView.setVisibility(View.GONE);
        flyView.setVisibility(View.GONE);

        playSlideAnim(result.duration * 1000);
    }

    /**
     * Picks the voice approach entry inside a proom and the video approach entry otherwise;
     * returns null when the item has no equipments or activity, or the chosen entry is absent.
     */
    private String getEnterId(AuchorBean item) {

        String id= null;
        if (item.equipments == null || item.equipments.activity == null) {
            return id;
        }
        if (ProomStateGetter.isInProom()) {
            ActivityItemBean audio_id = item.equipments.activity.approach_voice;
            if (audio_id != null) {
                id = audio_id.id;
            }
        } else {
            ActivityItemBean video_id = item.equipments.activity.approach;
            if (video_id != null) {
                id = video_id.id;
            }
        }

        return id;
    }

    /**
     * Same choice as getEnterId for mounts: mounts_voice inside a proom, mounts elsewhere, null
     * when missing.
     */
    private String getMountId(AuchorBean item) {

        String id = null;
        if (item.equipments == null || item.equipments.activity == null) {
            return id;
        }
        if (ProomStateGetter.isInProom()) {
            ActivityItemBean audio_id = item.equipments.activity.mounts_voice;
            if (audio_id != null) {
                id = audio_id.id;
            }
        } else {
            ActivityItemBean video_id = item.equipments.activity.mounts;
            if (video_id != null) {
                id = video_id.id;
            }
        }

        return id;
    }

    /**
     * Returns the name cut to six characters plus an ellipsis, followed by str or, when str is
     * null or empty, R.string.d55.
     */
    private String buildNameText(AuchorBean item, String str) {
        String text = item.getVerifiedName();
        if (text.length() > 6) {
            text = text.substring(0, 6) + "...";
        }
        if (TextUtils.isEmpty(str)) {
            str = StringUtils.getString(R.string.d55);
        }
        text += str;
        return text;
    }

    /**
     * One scale segment of the star pulse: times are milliseconds from the start of the banner's
     * animator set, and the star scales from startScale to endScale between them.
     */
    public static class StarAnimItem {

        public long startTime;
        public float startScale;
        public long endTime;
        public float endScale;

        public StarAnimItem(long startTime, long endTime, float startScale, float endScale) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.startScale = startScale;
            this.endScale = endScale;
        }
    }

    /**
     * Seven back-to-back segments offset by 400 ms: a pulse from 0.4 to 1.24 to 0.9 to 1 ending at
     * 1210 ms, a shrink back to 0.4 until 2400 ms, then the same pulse ending at 3210 ms.
     */
    private List<StarAnimItem> getStarPath() {
        List<StarAnimItem> starAnimItems = new ArrayList<StarAnimItem>();
        StarAnimItem start1 = new StarAnimItem(0 + 400, 240 + 400, 0.4f, 1.24f);
        StarAnimItem start2 = new StarAnimItem(240 + 400, 480 + 400, 1.24f, 0.9f);
        StarAnimItem start3 = new StarAnimItem(480 + 400, 810 + 400, 0.9f, 1f);
        StarAnimItem start4 = new StarAnimItem(810 + 400, 2000 + 400, 1f, 0.4f);
        StarAnimItem start5 = new StarAnimItem(2000 + 400, 2240 + 400, 0.4f, 1.24f);
        StarAnimItem start6 = new StarAnimItem(2240 + 400, 2480 + 400, 1.24f, 0.9f);
        StarAnimItem start7 = new StarAnimItem(2480 + 400, 2810 + 400, 0.9f, 1f);
        starAnimItems.add(start1);
        starAnimItems.add(start2);
        starAnimItems.add(start3);
        starAnimItems.add(start4);
        starAnimItems.add(start5);
        starAnimItems.add(start6);
        starAnimItems.add(start7);
        return starAnimItems;
    }

    /**
     * The same seven-segment shape compressed: first pulse from 400 to 855 ms, shrink until 1450
     * ms, second pulse ending at 1755 ms.
     */
    private List<StarAnimItem> getNobleStars(){
        List<StarAnimItem> starAnimItems = new ArrayList<StarAnimItem>();
        StarAnimItem start1 = new StarAnimItem(0 + 400, 170 + 400, 0.4f, 1.24f);
        StarAnimItem start2 = new StarAnimItem(170 + 400, 290 + 400, 1.24f, 0.9f);
        StarAnimItem start3 = new StarAnimItem(290 + 400, 455 + 400, 0.9f, 1f);
        StarAnimItem start4 = new StarAnimItem(455 + 400, 1050 + 400, 1f, 0.4f);
        StarAnimItem start5 = new StarAnimItem(1050 + 400, 1170 + 400, 0.4f, 1.24f);
        StarAnimItem start6 = new StarAnimItem(1170 + 400, 1290 + 400, 1.24f, 0.9f);
        StarAnimItem start7 = new StarAnimItem(1290 + 400, 1355 + 400, 0.9f, 1f);
        starAnimItems.add(start1);
        starAnimItems.add(start2);
        starAnimItems.add(start3);
        starAnimItems.add(start4);
        starAnimItems.add(start5);
        starAnimItems.add(start6);
        starAnimItems.add(start7);
        return starAnimItems;
    }

    /**
     * Receives the bean most recently taken for display when the click area is tapped.
     */
    public interface TuhaoEnterClickListener {
        void onEnterClick(AuchorBean item);
    }

    /**
     * Both flags queue into priorityQueue: true puts the item at the head so it plays next, false
     * at the tail. The MSG_SHOW posted here starts a show only when the view is idle; a busy view
     * reaches the item through scheduleNext when the current banner ends.
     */
    public void addItem(AuchorBean item, boolean whicthPriority) {
        if (item == null || !enabled) {
            return;
        }

        synchronized (syncLock) {
            if (whicthPriority) {
                priorityQueue.addFirst(item);

            } else {
                priorityQueue.add(item);
            }
            handler.sendEmptyMessage(MSG_SHOW);
        }

    }

    /**
     * Always appends to the tail of priorityQueue.
     */
    public void appendItem(AuchorBean item) {
        if (item == null || !enabled) {
            return;
        }

        synchronized (syncLock) {
            //追加看进入的队列
            priorityQueue.add(item);
            handler.sendEmptyMessage(MSG_SHOW);
        }
    }

    /**
     * Same queueing as addItem.
     */
    public void addEnterItem(AuchorBean item, boolean whitchPriority) {
        if (item == null || !enabled) {
            return;
        }

        synchronized (syncLock) {
            if (whitchPriority) {
                priorityQueue.addFirst(item);

            } else {
                priorityQueue.add(item);
            }
            handler.sendEmptyMessage(MSG_SHOW);
        }

    }

    /**
     * The only entry point for normalQueue. A non-priority item is dropped without notice when
     * five are already waiting or during the ten-second pause; a priority item always goes to the
     * head of priorityQueue.
     */
    public void enqueueDisplay(AuchorBean item, boolean whicthPriority) {
        if (item == null || !enabled) {
            return;
        }

        synchronized (syncLock) {
            if (whicthPriority) {
                priorityQueue.addFirst(item);
                handler.sendEmptyMessage(MSG_SHOW);
            } else {
                if (normalQueue.size() < 5 && normalEnabled) {
                    normalQueue.add(item);
                    handler.sendEmptyMessage(MSG_SHOW);
                }
            }
        }
    }

    /**
     * The emperor's dragon is played as the mount of that id.
     */
    public void showDragon(String id) {
        // Unlike tryShow, this does not check mountsEnabled.
        if (mountsManager != null) {
            mountsManager.addMount(id);
        }
    }

    /**
     * Only forwards the id; idle and the queues are not touched.
     */
    public void stopMount(String id) {
        if (mountsManager != null) {
            mountsManager.stopMount(id);
        }
    }

    /**
     * These four hooks and the three mount hooks further down have empty bodies; calling them
     * changes no state.
     */
    public void onEnterStart() {

    }

    public void onEnterEnd() {

    }

    public void onExitStart() {

    }

    public void onExitEnd() {

    }

    /**
     * Marks the manager busy so scheduleNext holds back banners while the mount plays.
     */
    @Override
    public void onMountAnimStart() {
        if (mountsManager != null) {
            mountsManager.setIdle(false);
        }
    }

    @Override
    public void onMountAnimEnd() {
        if (mountsManager != null) {
            if (mountsManager.hasNextMount()) {
                mountsManager.playNextMount();
            } else if (mountsManager.hasPendingMount()) {
                mountsManager.setIdle(true);
                mountsManager.playPendingMount();
            } else {
                mountsManager.setIdle(true);
                scheduleNext();
            }
        }
    }

    public void onMountStart() {

    }

    public void onMountEnd() {

    }

    public void onMountCancelled() {

    }

    /**
     * Like setShow(false) but leaves enabled and the mount manager untouched; normalQueue keeps
     * its items.
     */
    public void clearAll() {
        priorityQueue.clear();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        setVisibility(GONE);
    }

    /**
     * Afterwards mountsManager is null, so scheduleNext posts nothing and no further banner plays
     * even if items are added.
     */
    public void release() {
        clearAll();
        clickListener = null;
        if (mountsManager != null) {
            mountsManager.release();
        }
        mountsManager = null;
    }

    /**
     * MSG_SHOW is ignored while a banner is busy, because that banner's end path calls
     * scheduleNext itself. MSG_ENABLE_NORMAL_ENTER is the delayed end of the pause set in
     * showNext.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_NEXT:
                showNext();
                break;
            case MSG_SHOW:
                if (idle) {
                    scheduleNext();
                }
                break;
            case MSG_ENABLE_NORMAL_ENTER:

                normalEnabled = true;
                break;
            default:
                break;
        }
    }
}
