/*
 * Renders a received image message as a left-aligned row. bindImage sizes the image view from the
 * entry's dimensions and loads url2 into the picture view through ImageDealing. It then toggles
 * the timestamp and binds the avatar. Click and long-click listeners go on the surrounding image
 * layout, and bind passes every entry to bindImage regardless of its viewType.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.imchat.dealing.ImageDealing;
import com.bralefen.imchat.imchatview.CutImageView;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

public class ChatLeftImageHolder extends ChatLeftHolder {

    private RelativeLayout imageLayout;
    private ImageView pictureView;
    private CutImageView imageView;

    public ChatLeftImageHolder(Context context, int chatType, int side) {
        super(context, chatType, side);
        itemView = LinearLayout.inflate(context, R.layout.rh, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.a0d);
        timeView = (TextView) itemView.findViewById(R.id.a0c);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(com.qihoo.qchatkit.R.id.chat_avatar);
        imageView = (CutImageView) itemView.findViewById(R.id.a0_);
        pictureView = (ImageView) itemView.findViewById(R.id.a09);
        imageLayout = (RelativeLayout) itemView.findViewById(R.id.a0b);

        timeViewId = R.id.a0c;
        timeLayoutId = R.id.a0d;
    }

    private void bindImage(MessageChatEntry messageChat) {
        //设定视图宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Width and height come from the entry and are truncated toward zero by the int cast, e.g.
        // 240.9 becomes 240. They size the CutImageView, not the view that receives the loaded
        // image.
        params.height = (int) messageChat.imageHeight;
        params.width = (int) messageChat.imageWidth;
        imageView.setLayoutParams(params);
        LivingLog.debug("du", "imageHeight===" + messageChat.imageHeight + "  imageWidth==" + messageChat.imageWidth);
        //加载图片
        ImageDealing.getInstance().displayImage(pictureView, messageChat.url2);

        // Visibility is set in both branches because the row is reused; a hidden row keeps its old
        // time text.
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
        // Every type returns the same row.
        if (4 == type) {
            return itemView;
        }
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener adapterOnclickListener,
            ChatAdapter.ChatAdapterOnLongclickListener adapterOnLongclickListener) {
        super.setListeners(adapterOnclickListener, adapterOnLongclickListener);
        // Listeners are attached only when both are supplied.
        if (adapterOnclickListener != null && adapterOnLongclickListener != null) {
            imageLayout.setOnLongClickListener(adapterOnLongclickListener);
            imageLayout.setOnClickListener(adapterOnclickListener);
        }
    }

    @Override
    public void bind(MessageChatEntry entry, int position) {
        // bindImage reads messageChat fields directly, so the entry must be non-null.
        bindImage(entry);
    }

}
