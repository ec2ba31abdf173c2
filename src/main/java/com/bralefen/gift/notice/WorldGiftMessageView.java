/*
 * Shows a full-width banner for a world gift notice that slides in from the right, pauses,
 * optionally scrolls long text, then slides out left while fading. startAnimation builds the
 * animators, and updateView fills the text and loads three images one after another: gift icon,
 * then head image, then background. Each image's R.id.dqe tag holds the next step, and the last
 * step starts the shared AnimatorSet. Width fields computed in initViews or adjustForOrientation
 * and in updateView feed the animator builders. status moves to CONSUMEING on start and back to
 * IDLE when the set ends.
 */
package com.bralefen.gift.notice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.gift.schedule.AnimViewInterface;
import com.bralefen.gift.schedule.AnimViewStatus;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * One banner that plays one notice at a time; the scheduler can read getStatus to see whether it
 * is free.
 */
public class WorldGiftMessageView extends RelativeLayout implements AnimViewInterface<Notice> {
    // UI组件
    public RelativeLayout contentLayout;
    private ImageView giftImage;
    private ImageView backgroundImage;
    private TextView messageText;
    private ImageView headImage;

    /**
     * Its laid-out width is compared with the measured text width to decide whether the text
     * scrolls.
     */
    private FrameLayout textContainer; // 文本滚动容器

    // 动画相关
    private AnimatorSet animatorSet;
    private long scrollDuration = 5000;
    /**
     * Fixed from the initial scrollDuration: 5000 + 3000 = 8000 ms, so the exit starts right when
     * a scroll begun at 3000 ms finishes; changing scrollDuration later does not change it.
     */
    private long exitDelay = scrollDuration + 3000;

    // 状态管理
    private AnimViewStatus status = AnimViewStatus.IDLE;

    // 屏幕和布局参数
    private int screenWidth;
    /**
     * Banner width: screen width minus 20dp on each side.
     */
    private int contentWidth;
    /**
     * Read from textContainer in updateView; it is 0 if the container has not been laid out yet.
     */
    private int containerWidth;
    private int iconWidth;
    private int textWidth;
    private int textStartMargin;
    /**
     * Left edge where the banner rests, set by buildEnterAnimator and reused by buildExitAnimator.
     */
    private int centerX;
    /**
     * Gift icon x offset from the banner's x, so the icon sits at the banner's right end.
     */
    private int iconOffsetX;

    /**
     * Last non-null notice passed to updateView.
     */
    public Notice notice;

    /**
     * Continuation stored in an ImageView's R.id.dqe tag and run by loadImage once that image is
     * set, whether it loaded or failed.
     */
    interface LoadBitmapCallBack
    {
        void callback();
    }

    /**
     * onStart fires once the image chain has finished; onFailure fires only for a null notice.
     */
    interface UpdateViewCallBack{
        void onStart();
        void onFailure();
    }

    public WorldGiftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout and computes portrait widths from the current display;
     * adjustForOrientation can overwrite them later.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.arq, this, true);
        contentLayout = findViewById(R.id.dof);
        headImage = findViewById(R.id.ev);
        backgroundImage = findViewById(R.id.dtq);
        giftImage = findViewById(R.id.awt);
        messageText = findViewById(androidx.media.R.id.text);
        textContainer = findViewById(R.id.dtp);

        iconWidth = DisplayUtils.dip2px(45);

        // 获取屏幕宽度
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080px-wide screen at density 3 gives 1080 - 60 - 60 = 960px.
        contentWidth = screenWidth - dpToPx(20) - dpToPx(20);
        contentLayout.getLayoutParams().width = contentWidth;

        textStartMargin = DisplayUtils.dip2px(20);

        // Example: 960 - 135 = 825 when 45dp comes out at 135px.
        iconOffsetX = contentWidth - iconWidth;

        // Stays hidden until the animator set starts.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the image, then runs the R.id.dqe tag callback if one is stored; the chain built in
     * updateView relies on this.
     */
    private void loadImage(String url, ImageView imageVew, int defaultId)
    {
        // An empty URL sets the default at once and runs the callback synchronously, so a chain of
        // empty URLs finishes inside updateView.
        if(TextUtils.isEmpty(url)){
            imageVew.setImageResource(defaultId);
            if(imageVew.getTag(R.id.dqe) instanceof LoadBitmapCallBack){
                LoadBitmapCallBack loadBitmapCallBack = (LoadBitmapCallBack) imageVew.getTag(R.id.dqe);
                loadBitmapCallBack.callback();
            }
            return;
        }
        GlideImageLoader.Companion
                .getInstance()
                .loadBitmapTargetSimple(url, BaseApplication.getContext(), new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        // A failed load still runs the callback on the UI thread, so the chain
                        // goes on and the banner can play with default images.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imageVew != null) {
                                    imageVew.setImageResource(defaultId);
                                    if(imageVew.getTag(R.id.dqe) instanceof LoadBitmapCallBack){
                                        LoadBitmapCallBack loadBitmapCallBack = (LoadBitmapCallBack) imageVew.getTag(R.id.dqe);
                                        loadBitmapCallBack.callback();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Bitmap copyBitmap = Bitmap.createBitmap(resource);
                        // Image setting and the callback are moved onto the UI thread because the
                        // Glide callback runs outside this view's code.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imageVew != null) {
                                    imageVew.setImageBitmap(copyBitmap);
                                    if(imageVew.getTag(R.id.dqe) instanceof LoadBitmapCallBack){
                                        LoadBitmapCallBack loadBitmapCallBack = (LoadBitmapCallBack) imageVew.getTag(R.id.dqe);
                                        loadBitmapCallBack.callback();
                                    }
                                }


                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Builds the colored title from the notice, sizes the text view, then starts the image chain;
     * updateCallBack.onStart runs once the background step ends.
     */
    private void updateView(Notice notice, UpdateViewCallBack updateCallBack) {
        // 设置文字内容
        if(notice == null)
        {
            updateCallBack.onFailure();
            return;
        }

        this.notice = notice;

        String worldTitle = notice.worldTitle;
        if(TextUtils.isEmpty(worldTitle))
        {
            // Falls back to a string resource when the notice carries no title template.
            worldTitle = StringUtils.getString(com.qihoo.qchat.R.string.redpackage_send_gift_forcomein);
        }
        String senderName = notice.sender != null ? notice.sender.getVerifiedName() : "";
        String receiverName = "";
        String receiveDisplayUid = "";
        if(notice.receiver != null){
            receiverName = notice.receiver.getVerifiedName();

            // Prefers the display uid and uses the raw uid only when the display uid is empty.
            if(!TextUtils.isEmpty(notice.receiver.getDisplayUid())){
                receiveDisplayUid = notice.receiver.getDisplayUid();
            }else{
                receiveDisplayUid = notice.receiver.getUid();
            }
        }
        String giftName = notice.giftname;
        String icon;

        // worldIcon wins over the plain icon when present.
        if(!TextUtils.isEmpty(notice.worldIcon)){
           icon = notice.worldIcon;
        }else{
            icon = notice.icon;
        }
        String headIcon = notice.worldHeadIcon;
        String backgroup = notice.worldBackground;
        String giftDesc = notice.worldDesc;

        // These blanks matter: String.replace throws on a null replacement.
        if(senderName == null)
        {
            senderName = "";
        }

        if(receiverName == null)
        {
            receiverName = "";
        }

        if(giftName == null)
        {
            giftName = "";
        }

        if(giftDesc == null)
        {
            giftDesc = "";
        }

        if(receiveDisplayUid == null)
        {
            receiveDisplayUid = "";
        }

        // Placeholders are replaced in this order, and each replace swaps every occurrence of its
        // placeholder.
        worldTitle = worldTitle.replace("#sender#", senderName);
        worldTitle = worldTitle.replace("#receiver#", receiverName);
        worldTitle = worldTitle.replace("#gift_name#", giftName);
        worldTitle = worldTitle.replace("#gift_desc#", giftDesc);
        worldTitle = worldTitle.replace("#author#", receiveDisplayUid);

        // indexOf finds only the first match. Example: "#sender# sent #gift_name# to #receiver#"
        // becomes "Ann sent Rose to Bob", so sender spans 0..3 and receiver spans 17..20.
        int senderIndex = worldTitle.indexOf(senderName);
        int receiverIndex = worldTitle.indexOf(receiverName);
        int authorIndex = worldTitle.indexOf(receiveDisplayUid);
        SpannableStringBuilder spanText = new SpannableStringBuilder(worldTitle);

        // 设置发送者颜色
        if (!TextUtils.isEmpty(senderName) && senderIndex > -1) {
            // The empty-name check matters because indexOf("") is 0 and would otherwise color from
            // the start.
            spanText.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#C1510D")),
                    senderIndex,
                    senderIndex + senderName.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }

        // 设置接收者颜色
        if (!TextUtils.isEmpty(receiverName) && receiverIndex > -1) {
            spanText.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#C1510D")),
                    receiverIndex,
                    receiverIndex + receiverName.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }

        if (!TextUtils.isEmpty(receiveDisplayUid) && authorIndex > -1) {
            spanText.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#C1510D")),
                    authorIndex,
                    authorIndex + receiveDisplayUid.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }

        messageText.setText(spanText);

        // 测量文本宽度
        textWidth = (int) messageText.getPaint().measureText(messageText.getText().toString());
        messageText.getLayoutParams().width = textWidth;
        messageText.setLayoutParams(messageText.getLayoutParams());
        // A 0 here, from an unlaid-out container, makes any non-empty text count as overflowing in
        // startAnimation.
        containerWidth = textContainer.getWidth();

        // Built backwards: the gift step loads the head image, the head step loads the background,
        // and the background step reports start.
        LoadBitmapCallBack loadbitmapTask1 = new LoadBitmapCallBack(){
            @Override
            public void callback() {
                backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                updateCallBack.onStart();
            }
        };

        backgroundImage.setTag(R.id.dqe, loadbitmapTask1);

        LoadBitmapCallBack loadbitmapTask2 = new LoadBitmapCallBack(){
            @Override
            public void callback() {
                backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                loadImage(backgroup, backgroundImage, R.drawable.cu6);
            }
        };
        headImage.setTag(R.id.dqe, loadbitmapTask2);

        LoadBitmapCallBack loadbitmapTask3 = new LoadBitmapCallBack(){
            @Override
            public void callback() {
                loadImage(headIcon, headImage, R.drawable.cu5);
            }
        };

        giftImage.setTag(R.id.dqe, loadbitmapTask3);

        // Starts the chain. Default 0 clears the gift image when there is no icon URL.
        loadImage(icon, giftImage, 0);

        LogManager.getInstance2().logEvent("world-gift, updateView, sender:" + senderName + ", receiver:" + receiverName + ", giftName:" + giftName);
    }

    /**
     * Also sets centerX, so it must be built before buildExitAnimator.
     */
    private Animator buildEnterAnimator() {
        // 入场动画：从右侧滑入到中心
        centerX = (screenWidth - contentWidth) / 2; // 记录容器停留位置
        // Example: 1080px screen and 960px banner give centerX = 60, so the banner moves from
        // x=1080 to 60 over 2 s.
        ValueAnimator animator = ValueAnimator.ofFloat(screenWidth, centerX);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                LivingLog.log("devuser", "buildEnterAnimator x = " + x);
                contentLayout.setX(x);
                // Moves the icon with the banner; with offset 825 it stops at 885.
                giftImage.setX(x + iconOffsetX);
            }
        });
        return animator;
    }

    /**
     * With the 1500 ms delay it runs from 1.5 s to 2 s into the set and makes the icon visible
     * when it begins.
     */
    private Animator buildIconFadeInAnimator() {
        // 礼物图标在1.5~2秒内逐渐显示
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setStartDelay(1500);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                giftImage.setAlpha(factor);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * One repeat in REVERSE gives 1 to 1.3 to 1 over 600 ms, from 2 s to 2.6 s.
     */
    private Animator buildIconPulseAnimator() {
        // 礼物图标放大并缩小，突出显示
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.3f);
        animator.setStartDelay(2000);
        animator.setDuration(300);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                giftImage.setScaleX(scale);
                giftImage.setScaleY(scale);
            }
        });
        return animator;
    }

    /**
     * Resets the left margin so the scroll starts where the text sits, then moves it left after a
     * 3 s pause.
     */
    private Animator buildTextScrollAnimator() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
        params.setMargins(textStartMargin, 0, 0, 0);
        messageText.setLayoutParams(params);

        // The extra 100px carries the text end past the container edge. Example: container 600,
        // text 900 gives -400, so x goes from 20dp to -400 over scrollDuration.
        int endPosition = containerWidth - textWidth - 100;

        ValueAnimator animator = ValueAnimator.ofFloat(textStartMargin, endPosition);
        animator.setDuration(scrollDuration);
        animator.setStartDelay(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                messageText.setX(value);
            }
        });
        return animator;
    }

    /**
     * Moves only contentLayout; the gift icon stays where it is and only fades through
     * buildIconFadeOutAnimator.
     */
    private Animator buildExitAnimator() {
        // 退场动画：从中心平移到左侧屏幕之外
        ValueAnimator animator = ValueAnimator.ofFloat(centerX, -contentWidth);
        animator.setStartDelay(exitDelay);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                contentLayout.setX(value);
            }
        });
        return animator;
    }

    private Animator buildFadeOutAnimator() {
        // 渐变消失动画：透明度从1渐变为0
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setStartDelay(exitDelay);
        animator.setDuration(2000); // 渐变消失持续2秒
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                contentLayout.setAlpha(alpha);
            }
        });
        return animator;
    }

    private Animator buildIconFadeOutAnimator() {
        // 礼物图标逐渐消失
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setStartDelay(exitDelay);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                giftImage.setAlpha(factor);
            }
        });
        return animator;
    }

    @Override
    public void clear() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public AnimViewStatus getStatus() {
        return status;
    }

    @Override
    public boolean accepts(Notice notice) {
        // 仅处理世界礼物类型通知
        return notice.type == 68;
    }

    /**
     * Adds 0.5 before truncating to round. Example: 20dp at density 2.75 is 55.5, which becomes
     * 55.
     */
    public int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * All parts start together, and each one's start delay sets the timeline.
     */
    @Override
    public void startAnimation(final Notice notice, Animator.AnimatorListener listener) {
        status = AnimViewStatus.CONSUMEING;

        Animator enterAnimator = buildEnterAnimator();

        Animator iconFadeInAnimator = buildIconFadeInAnimator();
        Animator iconPulseAnimator = buildIconPulseAnimator();

        // Must run before the textWidth check below, because it sets textWidth and containerWidth
        // for this notice.
        updateView(notice, new UpdateViewCallBack() {

            public void onStart()
            {
                // Posted: when all three images resolve inside updateView, this runs before the
                // new set below is built.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Starts whatever set the field holds when the posted task runs.
                        if(animatorSet != null){
                            animatorSet.start();
                        }
                    }
                });

                LogManager.getInstance2().logEvent("world-gift, doAnim start, giftname:" + (notice != null ? notice.giftname : ""));
            }

            // Only a null notice reaches here; the set below is still built, but nothing in this
            // path starts it.
            public void onFailure()
            {
                LogManager.getInstance2().logEvent("world-gift, doAnim failure, giftname:" + (notice != null ? notice.giftname : ""));
            }
        });

        // 文本滚动动画
        Animator textScrollAnimator = null;
        // Text that fits the container stays still.
        if (textWidth > containerWidth) {
            textScrollAnimator = buildTextScrollAnimator();
        }

        Animator exitAnimator = buildExitAnimator();
        Animator fadeOutAnimator = buildFadeOutAnimator();
        Animator iconFadeOutAnimator = buildIconFadeOutAnimator();

        // 创建动画集合
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets what earlier runs moved, so each showing starts opaque with the text back
                // in its laid-out place.
                messageText.setTranslationX(0);
                contentLayout.setAlpha(1f); // 确保初始透明度为1
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Frees the view for the next notice.
                status = AnimViewStatus.IDLE;
                setVisibility(View.INVISIBLE);

                LogManager.getInstance2().logEvent("world-gift, doAnim end, giftname:" + (notice != null ? notice.giftname : ""));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Added after the internal listener, so the caller is notified after it for each event.
        if (listener != null) {
            animatorSet.addListener(listener);
        }

        // 组合基础动画：滑入 + 文本滚动 + 礼物效果
        if (textScrollAnimator != null) {
            // Timeline: slide-in 0–2 s, icon fade-in 1.5–2 s, pulse 2–2.6 s, scroll 3–8 s, then
            // slide-out and fades 8–10 s.
            animatorSet.playTogether(
                    enterAnimator,             // 滑入到中心
                    iconFadeInAnimator,        // 礼物图标渐现
                    iconPulseAnimator,         // 礼物图标突出显示
                    textScrollAnimator,        // 文本滚动
                    exitAnimator,              // 滑出到左侧
                    iconFadeOutAnimator,        // 礼物图标消失
                    fadeOutAnimator            // 添加渐变消失
            );
        } else {
            animatorSet.playTogether(
                    enterAnimator,
                    iconFadeInAnimator,
                    iconPulseAnimator,
                    exitAnimator,
                    iconFadeOutAnimator,
                    fadeOutAnimator            // 添加渐变消失
            );
        }
    }

    /**
     * 根据屏幕方向调整布局参数
     */
    public void adjustForOrientation(boolean isLandscape) {
        // Landscape uses the longer side as screen width and the shorter side for the banner;
        // portrait uses the shorter side for both. Example: 1080×2340 in landscape gives screen
        // 2340 and banner 1080 - 120 = 960 at density 3.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int adjustedScreenWidth, contentWidthValue;

        if (isLandscape) {
            if(screenWidth > screenHeight){
                adjustedScreenWidth = screenWidth;
                contentWidthValue = screenHeight;
            }else{
                adjustedScreenWidth = screenHeight;
                contentWidthValue = screenWidth;
            }
        } else {
            if(screenWidth > screenHeight){
                adjustedScreenWidth = screenHeight;
                contentWidthValue = adjustedScreenWidth;
            }else{
                adjustedScreenWidth = screenWidth;
                contentWidthValue = adjustedScreenWidth;
            }
        }

        // centerX is not set here; the next buildEnterAnimator derives it from these values, e.g.
        // (2340 - 960) / 2 = 690.
        this.screenWidth = adjustedScreenWidth;
        contentWidth = contentWidthValue - dpToPx(20) - dpToPx(20);
        contentLayout.getLayoutParams().width = contentWidthValue - dpToPx(20) - dpToPx(20);
        iconOffsetX = contentWidth - iconWidth;
    }
}
