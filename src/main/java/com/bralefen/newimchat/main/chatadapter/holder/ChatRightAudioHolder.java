/*
 * Binds and wires one right-side chat row for a voice message. The constructor inflates the
 * layout, caches its views and fixes the bubble width bounds. bind then calls bindContent, which
 * sets the time header, the send-status widgets, the refusal note, the avatar and the bubble
 * background, and passes the AudioInfo to bindAudio for the duration label, bubble width and play
 * icon. The author field is only read during bind, so setAuthor must come before bind for the
 * avatar to update. setListeners gives the bubble and the warning icon the adapter's handlers.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.model.AudioInfo;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.manager.ChatBgManager;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.kailintv.xiaotuailiao.R;

/**
 * Row for a voice message on the right side. bind only fills it for messageType 18.
 */
public class ChatRightAudioHolder extends ChatRightHolder {
    protected View bubbleView; // 气泡部分 按钮
    private TextView durationText; // 文字时长
    private ImageView playIcon; // 播放图标
    private ProgressBar progressBar;
    private ImageView statusIcon; // 感叹号图标
    private LinearLayout refuseLayout;
    private TextView refuseText;

    /**
     * Width bounds in pixels for calcBubbleWidth, fixed at construction: 50dp and half the screen
     * width.
     */
    private int minBubbleWidth;
    private int maxBubbleWidth;

    public ChatRightAudioHolder(Context pContext, int pViewType, int pHolderType) {
        super(pContext, pViewType, pHolderType);
        LivingLog.debug("ChatRightAudioHolder", "this.viewTag===" + getSide());
        itemView = LinearLayout.inflate(pContext, R.layout.rm, null);
        timeLayout = (LinearLayout)itemView.findViewById(R.id.a2_);
        timeView = (TextView)itemView.findViewById(R.id.a29);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.a24);
        bubbleView = itemView.findViewById(R.id.a1e);
        durationText = (TextView) itemView.findViewById(R.id.a1f);
        playIcon = (ImageView) itemView.findViewById(R.id.a1g);
        progressBar = (ProgressBar) itemView.findViewById(R.id.a1h);
        statusIcon = (ImageView) itemView.findViewById(R.id.a1i);

        refuseLayout = (LinearLayout) itemView.findViewById(R.id.a25);
        refuseText = (TextView) itemView.findViewById(R.id.a28);

        minBubbleWidth = DisplayUtils.dip2px(50f);
        maxBubbleWidth = DisplayUtils.getScreenWidth() / 2;
        // Ids of the time views found above, kept in base-class fields.
        timeViewId = R.id.a29;
        timeLayoutId = R.id.a2_;
    }

    // 气泡宽度随时长（最多60秒）在最小和最大宽度之间线性变化
    private int calcBubbleWidth(int pDuration) {
        // A duration under 2 seconds gives the minimum and one over 60 gives the maximum; between
        // them the width adds duration/60 of the range. For example, with bounds of 150px and
        // 540px, 30 seconds gives 150 + 0.5 * 390 = 345px.
        if (pDuration < 2) {
            return minBubbleWidth;
        } else if (pDuration > 60) {
            return maxBubbleWidth;
        } else {
            return (int) (minBubbleWidth + pDuration / 60.0F * (float) (maxBubbleWidth - minBubbleWidth));
        }
    }

    /**
     * Each call overwrites the time header, the avatar (when author is set) and the bubble
     * background. The status widgets change only for status 0, 1 or 2, so any other value leaves
     * them as a previous message left them.
     */
    private void bindContent(MessageChatEntry pMessageChatEntry) {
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

            // While the message is sending, the bubble is held at the minimum width and the
            // duration, play icon and refusal note are hidden. The null check skips resizing when
            // the bubble has no layout params.
            ViewGroup.LayoutParams lp = bubbleView.getLayoutParams();
            if (lp != null) {
                lp.width = minBubbleWidth;
                bubbleView.setLayoutParams(lp);
            }

            durationText.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            refuseLayout.setVisibility(View.GONE);
        } else if (pMessageChatEntry.status == 1) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            // Success and failure both go through bindAudio, so the duration and width show either
            // way; only the warning icon and the refusal note differ.
            bindAudio(pMessageChatEntry.audioInfo, true);
            refuseLayout.setVisibility(View.GONE);
        } else if (pMessageChatEntry.status == 2) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            bindAudio(pMessageChatEntry.audioInfo, false);
            // Codes 1615 and 1628 show the same fixed refusal text. Code 1639 shows the entry's
            // desc, or a fixed fallback when desc is empty, and any other code hides the note.
            if (pMessageChatEntry.errorCode==1615) {
                refuseLayout.setVisibility(View.VISIBLE);
                refuseText.setText("消息已发出，但被对方拒收了");
            } else if (pMessageChatEntry.errorCode==1628) {
                refuseLayout.setVisibility(View.VISIBLE);
                refuseText.setText("消息已发出，但被对方拒收了");
            }else if (pMessageChatEntry.errorCode==1639) {
                refuseLayout.setVisibility(View.VISIBLE);
                refuseText.setText(TextUtils.isEmpty(pMessageChatEntry.desc)?"该消息已屏蔽，请注意社交礼仪":pMessageChatEntry.desc);
            } else {
                refuseLayout.setVisibility(View.GONE);
            }
        }

        // With no author the avatar is left as a previous bind set it.
        if (author != null) {
            avatarView.setAuthor(author, null, 0, null);
        }

        // When the user's chat background URL is non-empty, ChatBgManager applies it to the bubble
        // under the right-side tag id; otherwise the default right-side drawable is set.
        if (!TextUtils.isEmpty(UserUtils.getChatBgUrl())) {
            ChatBgManager.getInstance().setChatBackground(bubbleView, UserUtils.getChatBgUrl(), com.qihoo.qchatkit.R.id.chat_bg_tag_right);
        } else {
            bubbleView.setBackgroundResource(com.bralefen.byteeffect.R.drawable.fanbingbing_chat_right_back);
        }
    }

    /**
     * A null AudioInfo changes nothing, so the duration, play icon and width stay as a previous
     * bind left them. isSendSuccess picks between two branches that set the same views in the same
     * way.
     */
    private void bindAudio(AudioInfo pAudioInfo, boolean isSendSuccess) {
        if (pAudioInfo != null) {
            if (isSendSuccess) {
                durationText.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                durationText.setText(pAudioInfo.duration + "″");
                int bubbleW = calcBubbleWidth((int) (pAudioInfo.duration));
                ViewGroup.LayoutParams lp = bubbleView.getLayoutParams();
                if (lp != null) {
                    lp.width = bubbleW;
                    bubbleView.setLayoutParams(lp);
                }
            } else {
                durationText.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                durationText.setText(pAudioInfo.duration + "″");
                int bubbleW = calcBubbleWidth((int) (pAudioInfo.duration));
                ViewGroup.LayoutParams lp = bubbleView.getLayoutParams();
                if (lp != null) {
                    lp.width = bubbleW;
                    bubbleView.setLayoutParams(lp);
                }
            }
            // A playing message gets the animation drawable from resources, cast to
            // AnimationDrawable and started. Otherwise the static white icon is set, which
            // replaces any animation left from a recycled row.
            if (pAudioInfo.isPlaying) {

                AnimationDrawable drawable = (AnimationDrawable) playIcon.getResources().getDrawable(com.bralefen.byteeffect.R.drawable.im_voice_play_right);
                playIcon.setImageDrawable(drawable);
                drawable.start();
            } else {
                playIcon.setImageResource(com.bralefen.byteeffect.R.drawable.im_icon_yuyin_white_3);
            }
        }
    }

    @Override
    public View getView(int pViewType) {
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener pOnClickListener, ChatAdapter.ChatAdapterOnLongclickListener pOnLongClickListener) {
        super.setListeners(pOnClickListener, pOnLongClickListener);
        // Handlers are attached only when both are non-null; if either is null, the views keep
        // whatever listeners they already had. The bubble and the warning icon share one click
        // handler.
        if (pOnClickListener == null || pOnLongClickListener == null) {
        } else {
            statusIcon.setOnClickListener(pOnClickListener);
            bubbleView.setOnLongClickListener(pOnLongClickListener);
            bubbleView.setOnClickListener(pOnClickListener);
        }
    }

    @Override
    public void setAuthor(AuchorBean pModel) {
        author = pModel;
    }

    @Override
    public void bind(MessageChatEntry pData, int pPosition) {
        if (pData == null) {
            return;
        }
        // Any other view type leaves the row untouched. The adapter position is stored as the tag
        // of the bubble, which is the view that carries the click and long-click handlers.
        if (pData.viewType == 18) {
            bindContent(pData);
            bubbleView.setTag(pPosition);
        }
    }

    /**
     * Intentionally empty. setAuthor only stores the bean, and the avatar changes on the next
     * bind.
     */
    @Override
    public void onAuthorChanged(AuchorBean pModel) {

    }
}
