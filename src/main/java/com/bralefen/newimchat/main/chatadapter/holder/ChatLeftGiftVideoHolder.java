/*
 * Renders a received gift-for-video message (viewType 14) as a left-aligned card showing the video
 * cover, a gift title and a price line. bindVideo fills the texts from giftBean and loads the
 * cover from videoInfo, or a default drawable when videoInfo is absent. It then pins the card
 * width to bubbleMaxWidth, captured in the constructor, toggles the timestamp and binds the
 * avatar. Click and long-click listeners are attached to the card layout.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

public class ChatLeftGiftVideoHolder extends ChatLeftHolder {
    /**
     * Taken from bubbleMaxWidth in the constructor and applied to the card layout on each bind.
     */
    private int videoWidth = 0;
    private ImageView coverImage;
    private TextView titleText;
    private TextView priceText;
    private RelativeLayout videoLayout;

    public ChatLeftGiftVideoHolder(Context context, int chatType, int side) {
        super(context, chatType, side);
        videoWidth = bubbleMaxWidth;
        itemView = LinearLayout.inflate(context, R.layout.k6, null);

        timeLayout = (LinearLayout) itemView.findViewById(R.id.a08);
        timeView = (TextView) itemView.findViewById(R.id.a06);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(com.qihoo.qchatkit.R.id.chat_avatar);
        coverImage = (ImageView) itemView.findViewById(R.id.a03);
        titleText = (TextView) itemView.findViewById(R.id.a07);
        priceText = (TextView) itemView.findViewById(R.id.a05);
        videoLayout = (RelativeLayout) itemView.findViewById(R.id.a02);

        timeViewId = R.id.a06;
        timeLayoutId = R.id.a08;
    }

    private void bindVideo(MessageChatEntry messageChat) {
        if (messageChat.giftBean != null) {
            // The title inserts the gift name into a format resource. A null or empty name falls
            // back to a fixed resource string.
            if (!TextUtils.isEmpty(messageChat.giftBean.giftname)) {
                titleText.setText(StringUtilsLite.getString(R.string.awg, String.valueOf(messageChat.giftBean.giftname)));
            } else {
                titleText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.imchat_like_your_video_send_one_bralefen_gift));
            }

            // The price is the amount formatted into a string resource, with no count multiplier.
            priceText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.imchat_huajiaobi, String.valueOf(messageChat.giftBean.amount)));
        }

        // Both branches pass the same 8dp value converted to pixels, so the cover and the default
        // image get the same extra argument.
        if (messageChat.videoInfo != null) {
            GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(messageChat.videoInfo.image, coverImage, DisplayUtils.dip2px(8.0f));
        } else {
            GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(com.bralefen.byteeffect.R.drawable.head_default, coverImage, DisplayUtils.dip2px(8.0f));
        }

        // The card width is forced to the constructor's value on every bind.
        RelativeLayout.LayoutParams videoCardParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
        videoCardParams.width = videoWidth;
        videoLayout.setLayoutParams(videoCardParams);

        if (messageChat.showTime) {//显示时间
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(messageChat.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        bindAvatar(messageChat);
    }

    @Override
    public View getView(int type) {
        // Every type yields the same row.
        if (type == 14) {
            return itemView;
        }
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener adapterOnclickListener,
            ChatAdapter.ChatAdapterOnLongclickListener adapterOnLongclickListener) {
        super.setListeners(adapterOnclickListener, adapterOnLongclickListener);
        // Only the click listener is checked before both listeners are attached.
        if (adapterOnclickListener != null) {
            videoLayout.setOnLongClickListener(adapterOnLongclickListener);
            videoLayout.setOnClickListener(adapterOnclickListener);
        }
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        if (entry == null) {
            return;
        }
        // Entries of other view types leave the row as last bound.
        if (14 == entry.viewType) {
            bindVideo(entry);
        }
    }
}
