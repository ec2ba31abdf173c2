/*
 * Shows the combo count for a small gift in a public room and drives its animation and reset.
 * startCombo checks the gift, takes the count from the custom repeat number or from repeatNum,
 * sets it on the multiply view and looks up a particle effect by that count. On low-end devices it
 * chains three view animations (start, middle, end), each starting the next while the status is
 * not IDLE, and the last one calls resetCombo. On other devices a handler message resets the combo
 * 390 ms later. stopCombo cancels both paths, and the callback is told of start, reset and, on
 * low-end devices, the shown count.
 */
package com.bralefen.detail.refactor.livefeature.proom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.engine.glide.GlideImageLoader;
import com.bralefen.base.CustomConstraint;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.refactor.livefeature.proom.bean.SmallGiftInfo;
import com.bralefen.detail.refactor.livefeature.proom.smallgift.comboconsumer.ComboStatus;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.gift.anim.SimpleAnimationListener;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffect;
import com.bralefen.giftnew.repeatgift.RepeatGiftEffectManager;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.kailintv.xiaotuailiao.R;

/**
 * Acts as the IHandler of its own WeakHandler, so delayed reset messages come back to
 * handleMessage.
 */
public class ProomSmallGiftComboView extends CustomConstraint implements WeakHandler.IHandler {


    public void onClear() {

    }

    /**
     * Listener for one combo's life: onComboStart after each accepted startCombo, onComboShown
     * with the count when the low-end animation starts, and onComboReset from resetCombo.
     */
    public interface ComboCallback {
        void onComboStart();

        void onComboReset();

        void onComboShown(int count);
    }

    /**
     * Carries only message 200, the delayed reset used on devices that are not low-end.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Read once in initView; it picks between the animated path and the delayed-reset path, and
     * decides whether the frame animation and particle view exist at all.
     */
    private boolean isLowEnd;

    /**
     * Frame animation of the combo background; null unless the device is low-end.
     */
    private AnimationDrawable comboAnimation;

    private GiftMultiplyView multiplyView;

    private Animation startAnim;
    private Animation middleAnim;
    private Animation endAnim;

    /**
     * Shows the particle webp; null unless the device is low-end, which turns the particle branch
     * off.
     */
    private ImageView particleView;

    /**
     * IDLE means no combo is running; the animation listeners check it before moving to the next
     * step.
     */
    private ComboStatus status = ComboStatus.IDLE;

    private ComboCallback callback;

    /**
     * Returns the view to its empty state: count 0, frame animation stopped by hiding it,
     * particles hidden, then onComboReset. It is reached from the end animation or from the
     * delayed message.
     */
    private void resetCombo() {
        status = ComboStatus.IDLE;

        multiplyView.setCount(0);

        if (comboAnimation != null) {
            comboAnimation.setVisible(false, false);
        }

        if (particleView != null) {
            particleView.setVisibility(View.INVISIBLE);
        }

        if (callback != null) {
            callback.onComboReset();
        }
    }

    private void notifyComboStart() {
        if (callback != null) {
            callback.onComboStart();
        }
    }

    /**
     * Cancels a combo at once without calling onComboReset. It stops the running view animation,
     * hides the frame drawable and drops the effect. It also removes any pending reset message, so
     * an old delay cannot reset a later combo.
     */
    public void stopCombo() {
        if (multiplyView != null) {
            multiplyView.clearAnimation();
        }

        if (comboAnimation != null) {
            comboAnimation.setVisible(false, false);
        }

        if (effectAnim != null) {
            effectAnim = null;
        }

        handler.removeMessages(200);
        status = ComboStatus.IDLE;
    }

    /**
     * Set by startCombo for gifts with isLeft; when true the particle webp is skipped and the
     * frame animation plays instead.
     */
    private boolean isCustomRepeat;

    public void startCombo(SmallGiftInfo giftInfo) {

        // A rejected gift leaves the status as it was, as no reset is scheduled for it.
        if (!ProomUtils.isValidSmallGift(giftInfo)) {
            return;
        }
        // Set before any animation starts, since each listener only continues the chain while the
        // status is not IDLE.
        status = ComboStatus.COMBOING;

        int count;
        // isLeft gifts use the custom repeat number and mark the combo as custom; others use
        // repeatNum.
        if (giftInfo.isLeft) {
            count = (int) giftInfo.giftInfo.giftBean.relativeInfo.customRepeat.number;
            isCustomRepeat = true;
        } else {
            count = giftInfo.giftInfo.giftBean.relativeInfo.repeatNum;
            isCustomRepeat = false;
        }

        multiplyView.setCount(count);
        // The effect is chosen by count, so a different count can bring a different particle file;
        // null means no particles.
        effectAnim = RepeatGiftEffectManager.getInstance().findPublicRoomAnim(count);


        if (isLowEnd) {
            // The start animation's listener launches the particles or the frame animation and
            // chains to the middle step.
            multiplyView.startAnimation(startAnim);
            if (callback != null) {
                callback.onComboShown(count);
            }
        } else {
            // no combo animation here, so reset after a short delay
            handler.sendEmptyMessageDelayed(200, 390);
        }

        // On low-end devices this runs after onComboShown, so listeners see the shown count before
        // the start notice.
        notifyComboStart();
    }

    public ComboStatus getStatus(){
        return status;
    }

    public void setCallback(ComboCallback callback) {
        this.callback = callback;
    }

    /**
     * Changes only the displayed number: status, effect and animations stay as they are. There is
     * no validity check here, so the nested gift fields must be present.
     */
    public void updateCount(SmallGiftInfo giftInfo) {
        if (giftInfo.isLeft) {
            multiplyView.setCount((int) giftInfo.giftInfo.giftBean.relativeInfo.customRepeat.number);
        } else {
            multiplyView.setCount(giftInfo.giftInfo.giftBean.relativeInfo.repeatNum);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the delayed reset is handled; the isLowEnd check keeps it from resetting a low-end
        // combo, whose end animation resets it itself.
        switch (msg.what) {
            case 200:
                if (!isLowEnd) {
                    resetCombo();
                }
                break;
        }
    }

    public ProomSmallGiftComboView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.afl;
    }

    @Override
    protected void initView() {

        LivingLog.d("ProomSmallGiftManager", "ProomSmallGiftComboView initView");

        isLowEnd = DeviceUtils.isLowEndDevice();

        multiplyView = findViewById(R.id.edn);
        multiplyView.setSizeSpan(new RelativeSizeSpan(0.5f));


        if (isLowEnd) {
            ImageView comboImage = findViewById(R.id.ba4);
            comboImage.setImageResource(com.qihoo.qchatkit.R.drawable.combo_background_animation);
            comboAnimation = (AnimationDrawable) comboImage.getDrawable();
            // One-shot, so each start plays the frames once and stops on the last one.
            comboAnimation.setOneShot(true);

            particleView = findViewById(R.id.mp);
        }

        // All three steps run with a linear interpolator, replacing whatever the animation
        // resource sets.
        startAnim = AnimationUtils.loadAnimation(getContext(), com.qihoo.qchatkit.R.anim.repeat_gift_anim01);
        startAnim.setInterpolator(new LinearInterpolator());

        middleAnim = AnimationUtils.loadAnimation(getContext(), com.qihoo.qchatkit.R.anim.repeat_gift_anim02);
        middleAnim.setInterpolator(new LinearInterpolator());

        endAnim = AnimationUtils.loadAnimation(getContext(), com.qihoo.qchatkit.R.anim.repeat_gift_anim03);
        endAnim.setInterpolator(new LinearInterpolator());

        startAnim.setAnimationListener(new SimpleAnimationListener() {

            // Keeps a second webp load from starting while one is playing; cleared when the webp
            // ends or fails to load.
            boolean webpPlaying = false;

            @Override
            public void onAnimationEnd(Animation animation) {
                // stopCombo's clearAnimation ends the running step too; the chain stops there.
                if (status != ComboStatus.IDLE) {
                    multiplyView.startAnimation(middleAnim);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {


                LivingLog.d("ProomSmallGiftCombo", "ProomSmallGiftComboView hitAnim1 onAnimationStart");

                // Particles need a non-custom gift, an effect with a webp file name, a particle
                // view and an effect directory. If any of these is missing, or a webp is already
                // playing, the frame animation runs instead.
                if (!isCustomRepeat && effectAnim != null && particleView != null && effectAnim.particleAnim != null &&
                        effectAnim.particleAnim.webp != null && effectAnim.particleAnim.webp.filename != null &&
                        FileUtilsLite.getRepeatGiftEffectDir() != null && !webpPlaying) {

                    particleView.setVisibility(View.VISIBLE);
                    webpPlaying = true;

                    // The directory and file name are joined as they are, so the directory string
                    // must already end with a separator.
                    final String path = FileUtilsLite.getRepeatGiftEffectDir() + effectAnim.particleAnim.webp.filename;

                    LivingLog.d("ProomSmallGiftCombo", "ProomSmallGiftComboView hitAnim1 onAnimationStart, try load webp:" + path);

                    GlideImageLoader.Companion
                            .getInstance()
                            .loadFull(path,
                                    particleView,
                                    GlideImageLoader.ImageFitType.Default,
                                    -1,
                                    -1,
                                    Integer.MIN_VALUE,
                                    Integer.MIN_VALUE,
                                    1,
                                    true,
                                    new Animatable2Compat.AnimationCallback() {

                                        @Override
                                        public void onAnimationEnd(Drawable drawable) {
                                            LivingLog.d("ProomSmallGiftCombo", "ProomSmallGiftComboView,comboExpwebp onAnimationEnd");
                                            particleView.setVisibility(INVISIBLE);
                                            webpPlaying = false;

                                            super.onAnimationEnd(drawable);
                                        }

                                        @Override
                                        public void onAnimationStart(Drawable drawable) {
                                            super.onAnimationStart(drawable);
                                        }
                                    },
                                    true,
                                    new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // Clears the guard so the next start can try again;
                                            // returning false lets Glide handle the failure as
                                            // usual.
                                            webpPlaying = false;
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // Returning false lets Glide put the drawable into
                                            // particleView itself.
                                            return false;
                                        }
                                    }
                            );

                } else {
                    if (comboAnimation != null) {
                        comboAnimation.start();
                    }
                }
            }
        });

        // Middle step: moves on to the end step unless stopCombo or a reset has set IDLE.
        middleAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (status != ComboStatus.IDLE) {
                    multiplyView.startAnimation(endAnim);
                }
            }
        });

        endAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // End step finishes the combo; when the status is already IDLE, the reset and its
                // callback are skipped.
                if (status != ComboStatus.IDLE) {
                    resetCombo();
                }
            }
        });
    }

    /**
     * Particle effect found for the current count; nulled by stopCombo.
     */
    private RepeatGiftEffect.GiftEffectPublicRoom.Anim effectAnim;
}
