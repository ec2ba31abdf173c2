package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatIntercept;
import com.bralefen.bean.chat.ChatMsg;

/**
 * Builds the texts a room's chat line shows, once, on the line itself: the sender's name, the line with the
 * name (normal and large print) and without it. Plain messages go through the chat helper; any other line shows
 * its text in the notice colours. In compact mode, and while the user is on the mic in a club room, the name is
 * left out of the line (it is shown apart). The name is clickable when a listener is set.
 */
public class ChatInterceptImp implements ChatIntercept {
    private final TypeChatHelper chatHelper = new TypeChatHelper();
    private final TypeNameHelper nameHelper = new TypeNameHelper();
    private View.OnClickListener clickListener;
    private boolean largeText;
    private boolean onMicAndClub;
    private boolean compactMode;

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setLargeText(boolean largeText) {
        this.largeText = largeText;
    }

    public void setOnMicAndClub(boolean onMicAndClub) {
        this.onMicAndClub = onMicAndClub;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public void interceptChat(BaseChat message) {
        if (message instanceof BaseChatText) {
            buildChatText((BaseChatText) message);
        }
    }

    public void buildChatText(BaseChatText chatText) {
        if (chatText == null) {
            return;
        }
        ChatSpannableHelper.updateLayoutMetrics(largeText);
        SpannableStringBuilder line;
        if (chatText instanceof ChatMsg) {
            ChatMsg msg = (ChatMsg) chatText;
            line = chatHelper.buildChatMessage(msg, !compactMode && !onMicAndClub);
            chatText.mChatNomalText = chatHelper.buildChatMessage(msg, false);
            chatText.mChatName = nameHelper.buildNameSpannable(chatText.mAuthorBean);
        } else {
            line = ChatSpannableHelper.buildPlainSpannable(ChatSpannableHelper.noticeColors,
                    chatText.text == null ? "" : chatText.text);
            chatText.mChatNomalText = line;
            chatText.mChatName = new SpannableStringBuilder();
        }
        if (chatText.mChatName != null && clickListener != null && chatText.mChatName.length() > 0) {
            final View.OnClickListener listener = clickListener;
            chatText.mChatName.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }
            }, 0, chatText.mChatName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (largeText) {
            chatText.mLargeChatText = line;
        } else {
            chatText.mChatText = line;
        }
    }
}
