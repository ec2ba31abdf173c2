/*
 * A floating, draggable video window for a link session. The constructors only attach a
 * CameraController and a PlayerController; the layout is inflated lazily by initView the first
 * time showWindow runs, which setVisibility(VISIBLE) triggers. Every position or layout change
 * goes through updateRenderRect, which posts a task that pushes the view's current on-screen
 * rectangle to VideoRenderEngine for liveWidget on the listener's screen surface. Taps on the
 * touch area show the control group through WeakHandler messages and hide it again after 3
 * seconds. During a gesture, the touch overrides lock the parent ScrollController so a drag is not
 * taken over by the page scroll.
 */
package com.prinono.zego.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.constraint.ConstraintGroup;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveWidget;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

public class LinkVideoView extends ConstraintLayout implements View.OnClickListener,
        WeakHandler.IHandler,
        MyDragListener2.OnDragTouchCallback {
    /**
     * Guide animation view. It is hidden on the first tap or on a drag start, and stays null until
     * initView runs.
     */
    private ImageView animView;
    // 触摸区域
    private View touchArea;
    // 控制栏
    private ImageView closeButton;
    private ImageView muteButton;
    private ConstraintGroup infoGroup; // (用户信息)

    private ImageView avatarImage; // 头像
    private TextView nameLabel;
    private TextView infoLabel; // 额外信息

    private TextView timeText;

    private GoldBorderRoundedView goldBorderView;
    private TextView nickText; //昵称
    private TextView titleText; //主题

    private ImageView statusIcon;
    private LottieAnimationView loadingAnimation;
    private TextView statusText;

    private ConstraintGroup statusGroup;

    private ConstraintGroup bottomGroup;
    private ConstraintGroup controlGroup; // 控制按钮

    /**
     * Runs on the main looper and hands messages back to handleMessage, because this view
     * implements WeakHandler.IHandler.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Message codes for showing and hiding the control group. A show posts a hide 3000 ms later.
     */
    private final int MSG_SHOW_CONTROL = 100;
    private final int MSG_HIDE_CONTROL = 101;
    /**
     * Copied from pendingGuide on every setVisibility call. When true, a tap reports onSlaveClick;
     * when false, a tap reports onSmallWindowClick, and a drag start may clear the guide
     * preference.
     */
    private boolean guideShown = false;
    private MyDragListener2 dragListener;

    /**
     * Flipped by the mute button and reset to false whenever the view is given a non-visible
     * state.
     */
    private boolean muted = false;
    /**
     * Stored here so initView can hand it to the drag listener if that listener does not exist
     * yet. When false, both touch overrides fall back to the ConstraintLayout defaults.
     */
    private boolean dragEnabled = true;
    private boolean dragFixed = false;
    /**
     * Parent scroller whose scrolling is suspended between ACTION_DOWN and ACTION_UP or
     * ACTION_CANCEL while dragging is enabled.
     */
    private ScrollController scrollController;
    /**
     * Render-engine widget this window positions. updateRenderRect does nothing while it is null.
     */
    LiveWidget liveWidget;
    private int renderPos = 1; // 渲染列表的第几个位置
    /**
     * Taken from IndexMaker when the view is created, so each instance in the process gets a
     * distinct number. It is only logged and returned by getIndex.
     */
    private AtomicInteger index = new AtomicInteger(IndexMaker.nextIndex());
    /**
     * When false, updateRenderRect returns at once, so the rendered video stops following this
     * view's position.
     */
    private boolean positionTracking = true;
    private boolean pendingGuide;


    /**
     * When 0, making the view visible always schedules the control display. Any other value skips
     * the schedule while hidePending is true.
     */
    private int showMode = 1;
    /**
     * Guards initView so the layout is inflated into this view only once.
     */
    private boolean initialized = false;
    // 是否隐藏静音按钮
    private boolean hideMute = false;

    // 为false时不处理任何触摸事件
    boolean touchEnabled = true;

    /**
     * Callbacks to the host that owns this window. getScreenSurface supplies the surface used when
     * repositioning the rendered video.
     */
    public interface SmallVideoControlListener {
        void onCloseClick(LinkVideoView linkView);

        void onMuteToggled(boolean isMute);

        void onDragStart();

        void onDragEnd();

        void onVisibilityChanged(boolean isVisible);

        void onShown(LinkVideoView linkView);

        void onSlaveClick(SlaveLink slaveLink);

        void onSmallWindowClick(boolean isMute);

        TargetScreenSurface getScreenSurface();
    }


    /**
     * Host callbacks. Most uses check for null, but getScreenSurface and the mute-button branch
     * call it directly, so it must be set before those run.
     */
    SmallVideoControlListener controlListener;
    /**
     * Current link. MSG_SHOW_CONTROL is ignored while it is null, and the guest uid decides
     * whether the mute button is shown.
     */
    SlaveLink slaveLink;

    /**
     * Only creates the two controllers with this view; child views are not looked up until
     * showWindow calls initView.
     */
    public LinkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new CameraController(this);
        new PlayerController(this);

    }

    public LinkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new CameraController(this);
        new PlayerController(this);
    }

    /**
     * Registers each info view with the group together with a per-view visibility. The time text
     * is registered as GONE, and the rest as VISIBLE.
     */
    private void initInfoViews() {
        infoGroup = new ConstraintGroup(View.GONE);

        infoGroup.addView(findViewById(R.id.byu), R.id.byu, View.VISIBLE);
        timeText = findViewById(R.id.byg);
        goldBorderView = findViewById(R.id.b32);
        nickText = findViewById(R.id.chc);
        titleText = findViewById(R.id.eh);

        infoGroup.addView(goldBorderView, R.id.b32, View.VISIBLE);
        infoGroup.addView(nickText, R.id.chc, View.VISIBLE);
        infoGroup.addView(titleText, R.id.eh, View.VISIBLE);

        infoGroup.addView(timeText, R.id.byg, View.GONE);
    }

    /**
     * Looks up the close and mute buttons, so it must run before initView attaches click listeners
     * to them. Only the close button joins the control group; setMuted drives the mute button's
     * visibility.
     */
    private void initControlViews() {
        controlGroup = new ConstraintGroup(View.GONE);

        closeButton = findViewById(R.id.tq);
        muteButton = findViewById(R.id.tr);

        controlGroup.addView(closeButton, R.id.tq, View.GONE);
    }

    private void initBottomViews() {
        bottomGroup = new ConstraintGroup(View.GONE);

        avatarImage = findViewById(R.id.byr);
        nameLabel = findViewById(R.id.bys);
        infoLabel = findViewById(R.id.byt);

        bottomGroup.addView(avatarImage, R.id.byr, View.VISIBLE);
        bottomGroup.addView(nameLabel, R.id.bys, View.VISIBLE);
        bottomGroup.addView(infoLabel, R.id.byt, View.VISIBLE);
    }

    /**
     * The status text is registered as VISIBLE, and the icon and loading animation as GONE.
     */
    private void initStatusViews() {
        statusGroup = new ConstraintGroup(View.GONE);

        statusIcon = findViewById(R.id.byq);
        loadingAnimation = findViewById(R.id.csp);
        statusText = findViewById(R.id.byp);

        statusGroup.addView(statusIcon, R.id.byq, View.GONE);
        statusGroup.addView(loadingAnimation, R.id.csp, View.GONE);
        statusGroup.addView(statusText, R.id.byp, View.VISIBLE);
    }

    public LiveWidget getLiveWidget() {
        return liveWidget;
    }

    public int getRenderPos() {
        return renderPos;
    }

    public SlaveLink getSlaveLink() {
        return slaveLink;
    }

    /**
     * Depends on controlListener being non-null. A null surface from the listener makes
     * updateRenderRect skip repositioning.
     */
    @Nullable
    public TargetScreenSurface getScreenSurface() {
        return controlListener.getScreenSurface();
    }

    public int getIndex() {
        return index.get();
    }


    /**
     * The null check covers calls made before initView has assigned animView.
     */
    public void hideGuide() {
        if (animView != null) {
            animView.setVisibility(View.GONE);
        }
    }

    public boolean isPositionTracking() {
        return positionTracking;
    }

    /**
     * Ensures the views exist, then gives the drag listener the area it may move in, with the
     * status bar height taken from the vertical extent. For example, with width 1080, height 2340
     * and a status bar of 60, portrait bounds are 1080 by 2280 and landscape bounds are 2340 by
     * 1020.
     */
    public void showWindow() {
        initView();
        if (DisplayUtils.isLandscape(getContext())) {
            dragListener.setBounds(DisplayUtils.getScreenHeight(), DisplayUtils.getScreenWidth()-DisplayUtils.getStatusBarHeight(getContext()));
        } else {
            dragListener.setBounds(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight()-DisplayUtils.getStatusBarHeight(getContext()));
        }
        if (controlListener != null) {
            controlListener.onShown(this);
        }
    }

    /**
     * Requires initView to have run, since controlGroup is created there.
     */
    public void setControlsVisibility(int visibility) {
        controlGroup.setVisibility(visibility);
    }


    public void setPositionTracking(boolean positionTracking) {
        this.positionTracking = positionTracking;
    }

    /**
     * Updates the field and the icon but does not notify the listener. The mute button is hidden
     * whenever the link's guest has a non-empty uid that differs from the current user; otherwise
     * hideMute decides. muteButton must already be inflated.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            muteButton.setImageResource(R.drawable.buc);
        } else {
            muteButton.setImageResource(R.drawable.bub);
        }


        if (slaveLink != null && slaveLink.guest != null && !TextUtils.isEmpty(slaveLink.guest.uid) && !TextUtils.equals(slaveLink.guest.uid, UserUtilsLite.getUserId())) {
            muteButton.setVisibility(GONE);
        } else {
            // 是否隐藏
            if(hideMute){
                muteButton.setVisibility(View.GONE);
            }else {
                muteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * If the drag listener is not created yet, the stored flag is applied when initView creates
     * it.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        if(dragListener != null) {
            dragListener.setDragEnabled(dragEnabled);
        }
    }

    /**
     * With touchEnabled false, it returns false so nothing in this subtree sees the event. On
     * ACTION_DOWN the parent scroller is disabled and told not to intercept, ACTION_MOVE repeats
     * the request, and both ACTION_UP and ACTION_CANCEL restore it; skipping either end case would
     * leave the page scroll locked.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        if(!dragEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollController != null) {
                    scrollController.setScrollEnabled(false);
                    scrollController.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollController != null) {
                    scrollController.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:

                if (scrollController != null) {
                    scrollController.setScrollEnabled(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (scrollController != null) {
                    scrollController.setScrollEnabled(true);
                    scrollController.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Show runs only while a link is set and schedules the matching hide 3000 ms later. Hide just
     * sets the control group to GONE.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_CONTROL:
                if (slaveLink == null) return;
                setControlsVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 3000);
                break;
            case MSG_HIDE_CONTROL:
                setControlsVisibility(View.GONE);
                break;
        }
    }

    /**
     * Inflates the layout into this view on the first call only. Control views are looked up
     * before the listeners are attached, because closeButton and muteButton are dereferenced right
     * after.
     */
    private void initView() {
        if (initialized) {
            return;
        }
        initialized = true;
        View rootView = inflate(getContext(), R.layout.a4r, this);
        // The guide animation view's id comes from another module's resource class.
        animView = rootView.findViewById(com.qihoo.qchatkit.R.id.anim_view);
        touchArea = rootView.findViewById(R.id.byn);
        initControlViews();


        // The drag listener is both the touch listener of the touch area and the source of
        // onDragTouchStart and onDragTouchEnd through setCallback. The touch area also receives
        // clicks here.
        dragListener = new MyDragListener2(this);
        dragListener.setDragEnabled(dragEnabled);
        dragListener.setDragFixed(dragFixed);
        touchArea.setOnTouchListener(dragListener);
        dragListener.setCallback(this);
        touchArea.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);

        initInfoViews();
        ImageView mainImage = findViewById(R.id.byo);

        initBottomViews();
        initStatusViews();
    }

    private boolean hidePending;

    /**
     * A VISIBLE state first inflates and shows the window, then enables the touch area and
     * schedules MSG_SHOW_CONTROL after 1000 ms. When showMode is not 0 and hidePending is true,
     * that schedule is skipped. Any non-visible state resets muted and reports
     * onVisibilityChanged(false).
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showWindow();
            touchArea.setEnabled(true);
            if (showMode != 0) {
                if (!hidePending)
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_CONTROL, 1, 0), 1000);
            } else {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_CONTROL, 1, 0), 1000);
            }
        }
        // touchArea is null if the view is hidden before it has ever been shown.
        if (touchArea != null) {
            touchArea.setVisibility(visibility);
        }
        if (visibility != View.VISIBLE) {
            muted = false;
            if (controlListener != null) {
                controlListener.onVisibilityChanged(false);
            }
        }
        // guideShown is refreshed before the superclass applies the visibility.
        guideShown = pendingGuide;
        super.setVisibility(visibility);
    }

    /**
     * Each translation change re-syncs the rendered video rectangle; setTranslationY, setX and
     * setY below do the same.
     */
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);

        updateRenderRect();
    }

    @Override
    public void setTranslationY(float translationY) {

        super.setTranslationY(translationY);
        updateRenderRect();
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        LivingLog.debug("wzt-link", "setX " + x + "  RenderPos=" + renderPos + " index=" + index.get());
        updateRenderRect();
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        LivingLog.debug("wzt-link", "setY " + y + "  RenderPos=" + renderPos + " index=" + index.get());
        updateRenderRect();
    }

    /**
     * Only layouts that changed the bounds re-sync the render rectangle.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            LivingLog.info("wzt-link", "onLayout " + left + " " + top + " " + right + " " + bottom + "  RenderPos=" + renderPos + " index=" + index.get());
            updateRenderRect();
        }
    }

    /**
     * Process-wide counter. The AtomicInteger keeps values distinct across threads, and because it
     * starts at 1 and addAndGet returns the new value, the first index handed out is 2, then 3.
     */
    static class IndexMaker {
        static IndexMaker instance = new IndexMaker();

        private AtomicInteger counter = new AtomicInteger(1);

        static int nextIndex() {
            return instance.counter.addAndGet(1);
        }
    }


    /**
     * Posting defers the work until after the current position change has been applied, so getX,
     * getY and the size are read at run time. For example, x=40, y=300, width 270 and height 480
     * give Rect(40, 300, 310, 780). It is skipped when the view is not visible, or when the
     * listener, the widget or the surface is missing.
     */
    private void updateRenderRect() {
        if (!isPositionTracking()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                int visibility = getVisibility();

                if (visibility != VISIBLE) {
                    return;
                }

                if (controlListener == null) {
                    return;
                }

                if (liveWidget == null) {
                    return;
                }

                TargetScreenSurface screenSurface = getScreenSurface();
                LivingLog.debug("wzt-link", "onViewPosChanged getLeft()=" + getLeft() + " x=" + getX() + "  RenderPos=" + renderPos + " index=" + index.get() + " screen=" + screenSurface);

                if (screenSurface == null) return;
                VideoRenderEngine.INSTANCE.changeWidgetLayout(liveWidget, new Rect((int) LinkVideoView.this.getX(), (int) LinkVideoView.this.getY(), (int) LinkVideoView.this.getX() + getWidth(), (int) LinkVideoView.this.getY() + getHeight()), screenSurface);
            }
        });


    }

    /**
     * Applies the same disallow-intercept requests as dispatchTouchEvent but leaves scroll
     * enablement alone, and only when a scroll controller is set. The superclass still decides
     * whether to intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }

        if(!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        if (scrollController != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(true);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:

                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(false);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (scrollController != null) {
                        scrollController.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * On the first drag touch while the guide is showing, the guide is hidden and the stored flag
     * (default 1 when absent) is set to 0. onDragStart is sent only if the drag listener already
     * reports dragging.
     */
    @Override
    public void onDragTouchStart() {
        if (!guideShown) {
            if (animView != null
                    && animView.getVisibility() == VISIBLE
            ) {
                hideGuide();
                if ((PreferenceManagerLite.getInt(
                        "lianmai_small_window_guide_anim",
                        1
                )) == 1) {
                    PreferenceManagerLite.putInt("lianmai_small_window_guide_anim", 0);
                }
            }

        }

        if (dragListener.isDragging()) {
            if (controlListener != null) {
                controlListener.onDragStart();
            }
        }
    }

    /**
     * Mirrors the start check, so onDragEnd is reported only for touches the drag listener treats
     * as a drag.
     */
    @Override
    public void onDragTouchEnd() {
        if (dragListener.isDragging()) {
            if (controlListener != null) {
                controlListener.onDragEnd();
            }
        }
    }

    /**
     * A tap on the touch area hides the guide and reports either onSlaveClick or
     * onSmallWindowClick, depending on guideShown. It then toggles the controls: if they are
     * hidden, a show is sent at once and schedules its own hide; if they are visible, the pending
     * hide is cancelled and a hide runs immediately.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.byn:
                hideGuide();

                if (guideShown) {
                    if (slaveLink != null && controlListener != null && getVisibility() == VISIBLE) {
                        controlListener.onSlaveClick(slaveLink);
                    }
                } else {
                    if (controlListener != null)
                        controlListener.onSmallWindowClick(muted);
                }
                if (controlGroup.getVisibility() != View.VISIBLE) {
                    handler.sendMessage(handler.obtainMessage(MSG_SHOW_CONTROL, 0, 0));
                } else {
                    handler.removeMessages(MSG_HIDE_CONTROL);
                    handler.sendEmptyMessage(MSG_HIDE_CONTROL);
                }
                break;
            // The close button clears mute before reporting the close, so the icon returns to
            // unmuted.
            case R.id.tq:
                setMuted(false);
                if (controlListener != null) {
                    controlListener.onCloseClick(this);
                }
                break;
            // The mute button flips the state, tells the listener first, then refreshes the icon
            // and the button's visibility.
            case R.id.tr:
                muted = !muted;
                controlListener.onMuteToggled(muted);
                setMuted(muted);
                break;
        }
    }
}
