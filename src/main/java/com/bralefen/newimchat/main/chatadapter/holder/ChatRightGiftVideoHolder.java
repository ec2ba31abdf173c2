/*
 * Binds one right-side chat row for a gift sent on a video. bind runs bindGift for viewType 15
 * only. bindGift sets the title and experience text from giftBean and requests images into
 * giftImage. It then applies the fixed width, the time header, the send-status widgets and the
 * avatar. giftImage always gets a load of the video image or a default head drawable, issued after
 * the gift icon load when giftBean exists. setListeners wires the warning icon and the gift area
 * to the adapter's handlers.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

/**
 * Row for a gift sent on a video, on the right side. bind only fills it for messageType 15.
 */
public class ChatRightGiftVideoHolder extends ChatRightHolder {
    private int bubbleWidth = 0;
    private RelativeLayout giftLayout;
    private TextView detailText;
    private TextView titleText;
    private ImageView giftImage;
    private ProgressBar progressBar;
    private ImageView statusIcon; // 感叹号图标


    public ChatRightGiftVideoHolder(Context pContext, int pViewType, int pHolderType) {
        super(pContext, pViewType, pHolderType);
        bubbleWidth = bubbleMaxWidth;
        itemView = LinearLayout.inflate(pContext, R.layout.kb, null);
        timeLayout = (LinearLayout)itemView.findViewById(R.id.a2j);
        LinearLayout bubbleView = (LinearLayout) itemView.findViewById(R.id.a2e);
        timeView = (TextView)itemView.findViewById(R.id.a2h);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a2d);
        progressBar = (ProgressBar) itemView.findViewById(R.id.a2f);
        statusIcon = (ImageView) itemView.findViewById(R.id.a2c);

        giftImage = (ImageView) itemView.findViewById(R.id.a2b);
        titleText = (TextView) itemView.findViewById(R.id.a2i);
        detailText = (TextView) itemView.findViewById(R.id.a2g);
        giftLayout=(RelativeLayout)itemView.findViewById(R.id.a2a);

        timeViewId = R.id.a2h;
        timeLayoutId = R.id.a2j;
    }

    private void bindGift(MessageChatEntry pMessageChatEntry) {
        // With a null giftBean, the title and detail keep the text of a previous bind; only a
        // debug line is logged.
        if(pMessageChatEntry.giftBean!=null){
            GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(pMessageChatEntry.giftBean.icon, giftImage,
                    DisplayUtils.dip2px(8.0F));
            // The title formats the name into awg or uses a stock string. The detail prefers
            // property.descexp, then giftExp, both formatted into aw5, else aw4.
            if (!TextUtils.isEmpty(pMessageChatEntry.giftBean.giftname)) {
                titleText.setText(StringUtilsLite.getString(R.string.awg,String.valueOf(pMessageChatEntry.giftBean.giftname)));
            }else {
                titleText.setText(StringUtilsLite.getString(com.qihoo.qchat.R.string.imchat_like_your_video_send_one_bralefen_gift));
            }
            if(pMessageChatEntry.giftBean.property!=null&&!TextUtils.isEmpty(pMessageChatEntry.giftBean.property.descexp)){
                detailText.setText(StringUtilsLite.getString(R.string.aw5,pMessageChatEntry.giftBean.property.descexp));
            }else if(!TextUtils.isEmpty(pMessageChatEntry.giftExp)){
                detailText.setText(StringUtilsLite.getString(R.string.aw5,pMessageChatEntry.giftExp));
            }else{
                detailText.setText(StringUtilsLite.getString(R.string.aw4));
            }
        }else{
            LivingLog.debug("chenmo","giftBean==null");
        }
        // Runs whether or not giftBean exists, so giftImage always gets this load: the video's
        // image, or head_default when videoInfo is null.
        if (pMessageChatEntry.videoInfo != null) {
            GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(pMessageChatEntry.videoInfo.image, giftImage, DisplayUtils.dip2px(8.0F));
        } else {
            GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(com.bralefen.byteeffect.R.drawable.head_default, giftImage, DisplayUtils.dip2px(8.0F));
        }
        // The cast assumes giftLayout's parent is a LinearLayout; the width is reset to
        // bubbleWidth on each bind.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) giftLayout.getLayoutParams();
        lp.width = bubbleWidth;
        giftLayout.setLayoutParams(lp);
        if (pMessageChatEntry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(pMessageChatEntry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        // 消息发送状态，0:发送中,1:发送成功,2:发送失败
        if (pMessageChatEntry.status == 0) {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (pMessageChatEntry.status == 1) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        } else if (pMessageChatEntry.status == 2) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
        }

        // With a null author the avatar keeps the image from the previous bind.
        if (author != null) {
            avatarView.setAuthor(author, null, 0, null);
        }

    }

    @Override
    public View getView(int pViewType) {
        // The same row is returned for any view type.
        if (pViewType == 15) {
            return itemView;
        }
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener pOnClickListener, ChatAdapter.ChatAdapterOnLongclickListener pOnLongClickListener) {
        super.setListeners(pOnClickListener, pOnLongClickListener);
        // Handlers are attached only when both are non-null; otherwise the views keep any earlier
        // listeners.
        if (pOnClickListener == null || pOnLongClickListener == null) {
        } else {
            statusIcon.setOnClickListener(pOnClickListener);
            giftLayout.setOnLongClickListener(pOnLongClickListener);
            giftLayout.setOnClickListener(pOnClickListener);
        }
    }



    @Override
    public void bind(MessageChatEntry pData, int pPosition) {
        // 数据绑定
        if (pData == null) {
            return;
        }
        // Other view types leave the row untouched, and no position tag is set.
        if (pData.viewType == 15) {
            bindGift(pData);
        }
    }

}
