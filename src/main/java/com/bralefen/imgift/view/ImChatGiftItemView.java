/*
 * Renders one gift cell in a chat gift panel and reports taps on its send button. bindData fills
 * the icon, title, description, price-buff label and remaining-count text from the model's real
 * gift. select and unselect show or hide the layout that holds the send button. Tapping that
 * button plays a short pulse on it and calls the registered GiftItemListener. startTagAnimation
 * pops in the long-click tag text and hides it after a pause, and every layout pass records the
 * icon's x position in the window for getLocationX.
 */
package com.bralefen.imgift.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.GiftPropertyModel;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

public class ImChatGiftItemView extends GiftBaseItemView implements View.OnClickListener {

    protected ImageView iconView;
    private ImageView tagIcon;
    private TextView priceText;
    private TextView descText;
    private TextView titleText;
    private TextView surplusText;
    private TextView tagText;
    /**
     * Reused buffer for getLocationInWindow; only index 0 is kept, in windowX.
     */
    private int[] location = new int[2];
    private ImageView badgeView;
    private GiftModel giftModel;
    /**
     * The icon's x in window coordinates, as of the last layout or updateLocation call.
     */
    private int windowX;

    private ViewGroup selectedLayout;

    private TextView sendButton;

    private GiftItemListener listener;

    private ObjectAnimator showAnimator;
    private ObjectAnimator fadeAnimator;
    private ObjectAnimator pulseAnimator;

    public ImChatGiftItemView(Context context) {
        super(context);
    }

    public ImChatGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImChatGiftItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void playPulseAnimation() {
        if (sendButton == null) {
            return;
        }
        // The animator is built on the first tap and reused after that.
        if (pulseAnimator == null) {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f);
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(sendButton, pvhX, pvhY)
                    .setDuration(260);
            // CycleInterpolator(1) runs one sine period, so the scale goes from 1 to 0.9, back to
            // 1, up to 1.1 and back to 1 over 260 ms, instead of stopping at 0.9.
            pulseAnimator.setInterpolator(new CycleInterpolator(1));
        }
        // end() first jumps a pulse that is still running to its end, so each quick tap restarts
        // from scale 1.
        pulseAnimator.end();
        pulseAnimator.start();
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public GiftModel getGiftModel() {
        return giftModel;
    }

    @Override
    public int getLocationX() {
        return windowX;
    }

    @Override
    public void initView(Context context) {
        inflate(context, R.layout.yn, this);
        iconView = (ImageView) findViewById(R.id.bb4);
        tagIcon = (ImageView) findViewById(R.id.be0);
        priceText = (TextView) findViewById(R.id.b_u);
        descText = (TextView) findViewById(R.id.e7u);
        titleText = (TextView) findViewById(com.bralefen.byteeffect.R.id.tv_title);
        surplusText = (TextView) findViewById(R.id.f33);
        tagIcon.setVisibility(View.GONE);

        badgeView = (ImageView) findViewById(R.id.bdw);
        tagText = (TextView) findViewById(R.id.c7v);

        selectedLayout = (ViewGroup) findViewById(R.id.ayh);
        // Stays hidden until select.
        selectedLayout.setVisibility(View.GONE);

        sendButton = (TextView) findViewById(R.id.ta);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void select() {
        // setSelected only changes the view state; isSelected below reads the model instead.
        setSelected(true);
        if (selectedLayout != null) {
            selectedLayout.setVisibility(View.VISIBLE);
        }
        selectIcon(iconView);
    }

    @Override
    public void unselect() {
        setSelected(false);
        if (selectedLayout != null) {
            selectedLayout.setVisibility(View.GONE);
        }
        unselectIcon(iconView);
    }

    @Override
    public void bindData(GiftModel giftModel, boolean selectd, boolean isCharm) {
        // The tag text stays hidden until startTagAnimation shows it.
        tagText.setVisibility(GONE);
        // The passed model is stored before the local variable is swapped for getRealGiftModel.
        // getGiftModel and isSelected therefore see the passed model, while the display uses the
        // real one.
        this.giftModel = giftModel;
        // A missing model or real model blanks the cell and returns, and the send layout keeps
        // whatever visibility it had.
        if (giftModel == null || giftModel.getRealGiftModel() == null) {
            iconView.setVisibility(View.GONE);
            descText.setText("");
            titleText.setText("");
            setSelected(false);
            setBackgroundResource(com.qihoo.qchat.R.color.color_transparent);
            tagIcon.setVisibility(View.GONE);
            surplusText.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            return;
        }
        // Clears multi-mode selection on the passed model, before the local variable is
        // reassigned.
        giftModel.resetMultiModeGiftSelectStatus();
        giftModel = giftModel.getRealGiftModel();
        // An empty tag text leaves tagText's previous text in place. The text is shown only by
        // startTagAnimation.
        if (!TextUtils.isEmpty(giftModel.getLongClickTagText())) {
            tagText.setText(giftModel.getLongClickTagText());
        }
        if (isCharm) {
            badgeView.setVisibility(View.GONE);
            tagIcon.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(giftModel.getTag())) {
                tagIcon.setVisibility(View.GONE);
            } else {
                tagIcon.setVisibility(View.GONE);
                GlideImageLoader.Companion.getInstance().loadDefault(giftModel.getTag(), tagIcon);
            }
        }
        iconView.setVisibility(View.VISIBLE);
        GlideImageLoader.Companion.getInstance().loadPlaceholderError(giftModel.icon, iconView, null, com.qihoo.qchat.R.drawable.chat_gift_icon_default, com.qihoo.qchat.R.drawable.chat_gift_icon_default);
        // select and unselect also toggle the send layout and run selectIcon or unselectIcon on
        // the icon.
        if (selectd) {
            select();
        } else {
            unselect();
        }

        // Shows the price ratio times ten, with a decimal only when there is a fraction. Ratio
        // 0.75 gives 7.5 and shows "7.5"; ratio 0.5 gives 5.0 and shows "5".
        if (!BuffGiftManager.isBuffExempt(giftModel.platform, giftModel) && BuffGiftManager.getInstance().hasBuff("price")) {
            //如果有比例
            priceText.setVisibility(VISIBLE);
            float onePrice = BuffGiftManager.getInstance().getBuffRatio("price") * 10;
            if (Math.abs((onePrice - (int) onePrice)) > 0) {//判断是否有小数位
                priceText.setText(StringUtils.getString(R.string.akc, onePrice + ""));
            } else {
                priceText.setText(StringUtils.getString(R.string.akc, (int) onePrice + ""));
            }
        } else {
            priceText.setVisibility(GONE);
        }

        GiftPropertyModel property = giftModel.property;
        // Red packets show the gift name as title and the pack name, if any, as description. The
        // amount and surplus handling below applies only to other gifts.
        if (giftModel.isRedPacket()) {
            titleText.setText(giftModel.giftname);
            if (property != null && !TextUtils.isEmpty(property.packname)) {
                descText.setText(property.packname);
            } else {
                descText.setText("");
            }
        } else {
            // The display amount defaults to the raw amount and is replaced only when a prefixed
            // description is rebuilt below.
            giftModel.setDisplayAmount(giftModel.amount);
            if (property != null && !TextUtils.isEmpty(property.desctop)) {
                titleText.setText(property.desctop);
            } else {
                // With no top description, the title falls back to the raw amount.
                titleText.setText(String.valueOf(giftModel.amount));
            }
            try {
                if (property != null && !TextUtils.isEmpty(property.desc)) {
                    BuffGiftManager manager = BuffGiftManager.getInstance();
                    // When the description starts with a number prefix and the gift is not exempt,
                    // the prefix is cut off and replaced by the amount. With a price buff that
                    // amount is ceil(amount times ratio), so amount 99 at ratio 0.5 gives 49.5,
                    // which rounds up to 50. Without a buff it stays the raw amount.
                    String frontGiftno = StringUtils.getNumberPrefix(property.desc);
                    if (!TextUtils.isEmpty(frontGiftno) && !BuffGiftManager.isBuffExempt(giftModel.platform, giftModel)) {
                        String desc = property.desc.substring(frontGiftno.length());
                        long amount = manager.hasBuff("price") ? (long) Math.ceil(giftModel.amount * manager.getBuffRatio("price")) : giftModel.amount;
                        giftModel.setDisplayAmount(amount);
                        String frontGiftNo = "" + amount;
                        // A computed amount of 0 keeps the original description text.
                        if (amount == 0) {
                            descText.setText(property.desc);
                        } else {
                            descText.setText(frontGiftNo + desc);
                        }
                    } else {
                        descText.setText(property.desc);
                    }
                } else {
                    descText.setText(giftModel.giftname);
                }
            } catch (Exception e) {
                // Any failure while rebuilding falls back to the plain description, or to the gift
                // name when there is no property.
                descText.setText(property == null ? giftModel.giftname : property.desc);
            }

            // Welfare gifts with a property and sun gifts show the remaining count. Other gifts
            // hide it with INVISIBLE, which keeps its space in the layout.
            if (giftModel.isWelfare() && property != null) {
                //礼物为福利礼物
                tagIcon.setVisibility(View.GONE);
                setSurplusCount(giftModel.getSurplusNum());
            } else if (giftModel.isSunGift()) {
                tagIcon.setVisibility(View.GONE);
                setSurplusCount(giftModel.getSurplusNum());
            } else {
                surplusText.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void startTagAnimation() {
        if (tagText == null) {
            return;
        }
        // Cancelling showAnimator also fires its end callback, which starts the old fadeAnimator.
        // The check below runs after that and cancels the fade, so the order of these two blocks
        // matters.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        // isStarted, not isRunning, is checked so that the fade is also caught during its 2500 ms
        // start delay.
        if (fadeAnimator != null && fadeAnimator.isStarted()) {
            fadeAnimator.cancel();
        }

        // The tag pops from scale 0 past 1.2 and back to 1 while fading in, over 400 ms.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1.2f, 1.0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1.2f, 1.0f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("alpha", 0, 1f);
        showAnimator = ObjectAnimator.ofPropertyValuesHolder(tagText, holder1, holder2, holder3);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.setDuration(400);

        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(tagText, holder4);
        // The fade waits 2500 ms after the pop ends, then drops to alpha 0 in 10 ms. The tag is
        // therefore visible for about 2910 ms from the start of the pop.
        fadeAnimator.setDuration(10);
        fadeAnimator.setStartDelay(2500);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tag is taken out of the layout whether the fade ends normally or is
                // cancelled.
                if (tagText != null) {
                    tagText.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (tagText != null) {
                    tagText.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (tagText != null) {
                    tagText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade is chained only once the pop has finished.
                if (fadeAnimator != null) {//隐藏不可见
                    fadeAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (tagText != null) {
                    tagText.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.start();
    }

    /**
     * 判断item是否被选中
     *
     * @return 此item条目是否被选中
     */
    @Override
    public boolean isSelected() {
        // Reads the model's flag, not the view's selected state, so a null model reports false.
        return giftModel != null && giftModel.isSelected();
    }

    @Override
    public void updateLocation() {
        // The position is taken from the icon, not the cell, so windowX is where the icon starts.
        iconView.getLocationInWindow(location);
        if (location != null && location.length > 1) {
            windowX = location[0];
        }
    }

    public void setGiftItemListener(GiftItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int i = view.getId();
        // Only the send button with a listener set triggers the pulse and the callback; without a
        // listener the tap does nothing here.
        if (i == R.id.ta && listener != null) {
            playPulseAnimation();
            listener.onGiftClick();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshes windowX after every layout, so getLocationX follows the icon's current
        // position.
        updateLocation();
    }

    public void setSurplusCount(long surplusCount) {
        // Counts above 99 show "99+", 0 hides the text, and any other count, negative ones
        // included, is shown as its number. For example, 5 shows "5" and 150 shows "99+".
        if (surplusCount > 99) {
            surplusText.setText("99+");
            surplusText.setVisibility(View.VISIBLE);
        } else if (surplusCount == 0) {
            surplusText.setVisibility(View.GONE);
        } else {
            surplusText.setText(surplusCount + "");
            surplusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback for taps on the send button.
     */
    public interface GiftItemListener {
        void onGiftClick();
    }
}
