/*
 * Renders a received gift message (viewType 5) as a left-aligned card with an icon, a title, a
 * price line, a reply button and an optional remark. bindGift picks one of three looks: a plain
 * gift when giftBean.relativeInfo is null, an unopened box when giftOpenState is 1, and otherwise
 * an opened gift that may first play a one-time scale animation. The card width is pinned to
 * bubbleMaxWidth, captured in the constructor. The time text is shown through nameText inside
 * giftLayout, not through the inherited time views.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

public class ChatLeftGiftHolder extends ChatLeftHolder {
    /**
     * Copied from the inherited bubbleMaxWidth once in the constructor and applied to the card on
     * every bind.
     */
    private int giftWidth = 0;
    private ImageView giftImage;
    private TextView titleText;
    private TextView priceText;
    private Button replyButton;
    private TextView nameText;
    private LinearLayout giftLayout;
    private RelativeLayout giftCardLayout;

    private TextView remarkText;

    public ChatLeftGiftHolder(Context context, int chatType, int side) {
        super(context, chatType, side);
        giftWidth = bubbleMaxWidth;
        itemView = LinearLayout.inflate(context, R.layout.rg, null);

        giftLayout = (LinearLayout) itemView.findViewById(R.id.zr);
        nameText = (TextView) itemView.findViewById(R.id.zp);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(com.qihoo.qchatkit.R.id.chat_avatar);
        giftImage = (ImageView) itemView.findViewById(R.id.zn);
        titleText = (TextView) itemView.findViewById(R.id.zq);
        priceText = (TextView) itemView.findViewById(R.id.zo);
        giftCardLayout = (RelativeLayout) itemView.findViewById(R.id.zm);
        replyButton = (Button) itemView.findViewById(R.id.zl);

        // Both ids point at the views this layout uses for the timestamp, nameText and giftLayout,
        // and are stored in the inherited id fields.
        timeViewId = R.id.zp;
        timeLayoutId = R.id.zr;
        remarkText = (TextView) itemView.findViewById(R.id.ds0);
    }

    private void bindGift(MessageChatEntry messageChat) {

        // With no giftBean, nothing in the row is updated, including the time, avatar and remark.
        if (messageChat.giftBean != null) {
            if (messageChat.giftBean.relativeInfo == null) {
                // In this branch the title always shows a count of 1, and the price is the raw
                // amount with no multiplier, e.g. an amount of 10 reads as the unit string
                // followed by 10.
                GlideImageLoader.Companion.getInstance().loadPlaceholderError(messageChat.giftBean.icon, giftImage, GlideImageLoader.ImageFitType.CenterCrop, com.qihoo.qchat.R.drawable.giftbox,
                        com.qihoo.qchat.R.drawable.giftbox);
                if (!TextUtils.isEmpty(messageChat.giftBean.giftname)) {
                    titleText.setText("收到1个" + messageChat.giftBean.giftname);
                } else {
                    titleText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.imchat_receive_bralefen_gift));
                }
                titleText.setTextColor(Color.parseColor("#333333"));
                priceText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_bi) + messageChat.giftBean.amount);
                priceText.setTextColor(Color.parseColor("#999999"));
                replyButton.setText("回个礼");
                giftCardLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.chatboard_bg_gift_opened_left);
                replyButton.setBackgroundResource(R.drawable.rp);
            } else {
                // Default unit label. Only activity gifts replace it, with the BeiKe label when
                // property says so and the other label otherwise.
                String giftName = StringUtilsLite.getString(com.qihoo.qchat.R.string.xpack_bi);

                if (messageChat.giftBean.isImActivityGift()) {
                    if (messageChat.giftBean.property != null && messageChat.giftBean.property.isImActivityForBeiKe()) {
                        giftName = "贝壳";
                    } else {
                        giftName = "花椒豆";
                    }
                }

                // The count is resolved in priority order. Activity gifts use repeatNum, falling
                // back to 1 when it is 0 or negative. Otherwise a positive customRepeat.number is
                // used, truncated to int. Otherwise the count is 1 when property exists. If none
                // of these apply, giftNum stays 0 and the price reads as 0.
                int giftNum = 0;
                if (messageChat.giftBean.isImActivityGift()) {
                    giftNum = messageChat.giftBean.repeatNum > 0 ? messageChat.giftBean.repeatNum : 1;
                } else if (messageChat.giftBean.relativeInfo != null && messageChat.giftBean.relativeInfo.customRepeat != null && messageChat.giftBean.relativeInfo.customRepeat.number > 0) {
                    giftNum = (int) messageChat.giftBean.relativeInfo.customRepeat.number;

                } else if (messageChat.giftBean.property != null) {
                    giftNum = 1;
                }

                // State 1 is the unopened look: a fixed box image instead of the icon, white text
                // and the open button. Any other state shows the opened card.
                if (messageChat.giftOpenState == 1) {
                    giftImage.setImageResource(com.qihoo.qchat.R.drawable.giftbox);
                    titleText.setText("收到一份礼物");
                    titleText.setTextColor(Color.WHITE);
                    priceText.setTextColor(Color.WHITE);
                    // The price is count times amount, e.g. repeatNum 3 with amount 10 gives 30,
                    // followed by the unit label.
                    priceText.setText("价值" + giftNum * messageChat.giftBean.amount + giftName);
                    replyButton.setText("点击拆开");
                    giftCardLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.chatboard_bg_gift_unopened);
                    replyButton.setBackgroundResource(com.qihoo.qchat.R.drawable.gift_btn_bc);
                } else {
                    // The flag is cleared on the entry before animating, so later rebinds of the
                    // same entry, such as after scrolling, do not replay the animation.
                    if (messageChat.needOpenAnim == 1) {
                        messageChat.needOpenAnim = 0;
                        playGiftAnimation();
                    }
                    GlideImageLoader.Companion.getInstance().loadPlaceholderError(messageChat.giftBean.icon, giftImage, GlideImageLoader.ImageFitType.CenterCrop, com.qihoo.qchat.R.drawable.giftbox,
                            com.qihoo.qchat.R.drawable.giftbox);

                    if (!TextUtils.isEmpty(messageChat.giftBean.giftname)) {
                        titleText.setText("收到" + giftNum + "个" + messageChat.giftBean.giftname);
                    } else {
                        titleText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.imchat_receive_bralefen_gift));
                    }
                    priceText.setTextColor(Color.parseColor("#999999"));
                    titleText.setTextColor(Color.parseColor("#333333"));
                    priceText.setText("价值" + giftNum * messageChat.giftBean.amount + giftName);
                    replyButton.setText("回个礼");
                    giftCardLayout.setBackgroundResource(com.qihoo.qchat.R.drawable.chatboard_bg_gift_opened_left);
                    replyButton.setBackgroundResource(R.drawable.rp);
                }
            }

            // Forces the card to the width captured in the constructor; the height is left to the
            // layout.
            RelativeLayout.LayoutParams giftCardParams = (RelativeLayout.LayoutParams) giftCardLayout.getLayoutParams();
            giftCardParams.width = giftWidth;
            giftCardLayout.setLayoutParams(giftCardParams);

            if (messageChat.showTime) {//显示时间
                giftLayout.setVisibility(View.VISIBLE);
                nameText.setText(messageChat.timeText);
            } else {
                giftLayout.setVisibility(View.GONE);
            }
            bindAvatar(messageChat);
            // The remark row is hidden for null or empty text, so a reused row shows no earlier
            // remark.
            if (TextUtils.isEmpty(messageChat.remark)) {
                remarkText.setVisibility(View.GONE);
            } else {
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(messageChat.remark);
            }
        }
    }

    @Override
    public View getView(int type) {
        // Every type returns the same inflated row.
        if (5 == type) {
            return itemView;
        }
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener adapterOnclickListener,
            ChatAdapter.ChatAdapterOnLongclickListener adapterOnLongclickListener) {
        super.setListeners(adapterOnclickListener, adapterOnLongclickListener);
        // Listeners are attached only when both are supplied. The reply button receives the same
        // click listener as the card.
        if (adapterOnclickListener != null && adapterOnLongclickListener != null) {
            giftCardLayout.setOnLongClickListener(adapterOnLongclickListener);
            giftCardLayout.setOnClickListener(adapterOnclickListener);
            replyButton.setOnClickListener(adapterOnclickListener);
        }
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        if (entry == null) {
            return;
        }
        // Entries of other view types leave the row unchanged.
        if (5 == entry.viewType) {
            bindGift(entry);
        }
    }

    /**
     * Scales the gift image up to twice its size and back, on both axes together, over 600 ms with
     * deceleration, so the image grows uniformly.
     */
    public void playGiftAnimation() {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(giftImage, "scaleY", 1.0f, 2.0f, 1.0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(giftImage, "scaleX", 1.0f, 2.0f, 1.0f);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.play(scaleYAnim).with(scaleXAnim);
        animSet.setDuration(600);
        animSet.start();
    }
}
