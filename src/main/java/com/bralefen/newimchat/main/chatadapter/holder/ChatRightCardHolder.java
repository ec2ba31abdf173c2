/*
 * Binds one right-side chat row that shows a card in compact or normal form. The constructor picks
 * the form once from cardType, with 27 meaning the compact layout and an unpadded card, and lets
 * ChatCardViewHelper find its views in itemView. bind, for view types 20 and 27, builds corner
 * radii and has the helper fill the card. It then sets the time header, the avatar and the card
 * view's position tag.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

public class ChatRightCardHolder extends ChatRightHolder {

    private ChatCardViewHelper cardHelper = new ChatCardViewHelper();
    /**
     * Fixed per instance, so a compact holder bound to a viewType 20 message still uses the
     * compact layout and corners.
     */
    private boolean isCompact = false;
    protected View cardView;

    public ChatRightCardHolder(Context pContext, int pViewType, int pHolderType, int cardType) {
        super(pContext, pViewType, pHolderType);
        isCompact = cardType == 27;
        itemView = LinearLayout.inflate(pContext, isCompact?R.layout.ro:R.layout.rn, null);
        timeLayout = (LinearLayout)itemView.findViewById(R.id.a2_);
        timeView = (TextView)itemView.findViewById(R.id.a29);
        avatarView = (GoldBorderRoundedView)itemView.findViewById(R.id.a24);
        cardView = itemView.findViewById(R.id.b74);
        cardView.setBackgroundResource(R.drawable.p2);

        if (isCompact) {
            cardView.setPadding(0,0,0,0);
        }

        // Must run after inflation, since the helper looks up its views inside itemView.
        cardHelper.bindViews(itemView);

        timeViewId = R.id.a29;
        timeLayoutId = R.id.a2_;
    }

    private void bindCard(MessageChatEntry pMessageChatEntry) {
        // Four radii in pixels for the helper: compact rounds only index 0, by 10dp, and normal
        // rounds all four by 5dp.
        float[] corners = new float[4];
        if (isCompact) {
            corners[0] = DisplayUtils.dip2px(10.0F);
            corners[1] = 0;
            corners[2] = 0;
            corners[3] = 0;
        } else {
            float normalCorner = DisplayUtils.dip2px(5.0F);
            corners[0] = normalCorner;
            corners[1] = normalCorner;
            corners[2] = normalCorner;
            corners[3] = normalCorner;
        }
        cardHelper.bindCard(pMessageChatEntry, corners);
        if (pMessageChatEntry.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(pMessageChatEntry.timeText);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        if (author != null) {
            avatarView.setAuthor(author, null, 0, null);
        }
        // Logs the entry's avatar field; the avatar view itself is drawn from author, not from
        // this field.
        LivingLog.debug(
                "ChatLeftTextHolder",
                "文字消息个人头像=messageChat.avatar=" +
                        pMessageChatEntry.avatar);
    }


    @Override
    public View getView(int pViewType) {
        return itemView;
    }


    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener pOnClickListener, ChatAdapter.ChatAdapterOnLongclickListener pOnLongClickListener) {
        super.setListeners(pOnClickListener, pOnLongClickListener);
        // Handlers are attached only when both are non-null; otherwise the card keeps any earlier
        // listeners.
        if (pOnClickListener == null || pOnLongClickListener == null) {
        } else {
            cardView.setOnLongClickListener(pOnLongClickListener);
            cardView.setOnClickListener(pOnClickListener);
        }
    }



    @Override
    public void bind(
            MessageChatEntry pData, int pPosition) {
        // 数据绑定
        if (pData == null) {
            return;
        }
        // Both card types are accepted whatever layout this holder inflated; other types leave the
        // row untouched.
        if (pData.viewType == 20||pData.viewType == 27) {
            bindCard(pData);
            cardView.setTag(pPosition);
        }
    }

}
