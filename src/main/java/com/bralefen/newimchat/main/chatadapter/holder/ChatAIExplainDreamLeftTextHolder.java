/*
 * Shows an incoming text message of view type 46 in a chat list, together with optional extra
 * text, time, avatar, footer, background and two option buttons. bind passes type-46 entries to
 * bindEntry, which records the entry as current, sets the options from messageBean.getOther() and
 * fills the text through bindGiftState. The first time a message is shown, typeOutText types its
 * text out in random-sized chunks via a Handler, and the isShowGift flag is set so later binds
 * show the whole text at once. Clicking an option stores "1" or "2" in other and stops the
 * opposite option taking clicks.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.manager.ChatBgManager;
import com.bralefen.newimchat.main.chatadapter.ChatAdapter;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.GoldBorderRoundedView;
import com.qihoo.qchatkit.R;

/**
 * Handles clicks on its own option views itself; clicks on the message text go to the adapter's
 * listener instead.
 */
public class ChatAIExplainDreamLeftTextHolder extends ChatLeftHolder implements View.OnClickListener{

    protected TextView contentView;
    private LinearLayout extraLayout;
    private TextView extraText;
    private TextView footerText;

    private View option1Container;
    private TextView option1Text;
    private ImageView option1Icon;

    private View option2Container;
    private TextView option2Text;
    private ImageView option2Icon;

    /**
     * The entry last passed to bindEntry. typeOutText compares against it to stop typing for a
     * message the row no longer shows, and onClick writes the chosen option into its messageBean.
     */
    private MessageChatEntry currentEntry;

    /**
     * Each option's container, label and icon all get this holder as click listener, so a tap on
     * any part of an option reaches onClick.
     */
    public ChatAIExplainDreamLeftTextHolder(Context context, int userRole, int side) {
        super(context, userRole,side);
        itemView = LinearLayout.inflate(context, com.kailintv.xiaotuailiao.R.layout.r_, null);
        timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_left_timelayout);
        timeView = (TextView) itemView.findViewById(R.id.chat_left_text_textview_time);
        avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.chat_avatar);
        contentView = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zy);
        extraLayout = (LinearLayout) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.zx);

        extraText = (TextView) itemView.findViewById(com.kailintv.xiaotuailiao.R.id.a00);

        timeViewId = R.id.chat_left_text_textview_time;
        timeLayoutId = R.id.chat_left_timelayout;

        footerText = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.ds0);

        option1Container = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.epu);
        option1Text = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.e5e);
        option1Icon = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.bh1);
        option2Container = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.ept);
        option2Text = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.e5d);
        option2Icon = itemView.findViewById(com.kailintv.xiaotuailiao.R.id.bh0);

        option1Container.setOnClickListener(this);
        option1Text.setOnClickListener(this);
        option1Icon.setOnClickListener(this);

        option2Container.setOnClickListener(this);
        option2Text.setOnClickListener(this);
        option2Icon.setOnClickListener(this);
    }

    /**
     * Typing starts only when the shown text differs from messageChat.content and isShowGift is 0
     * or less. The flag is then set to 1 and handed to ImApi.updateMessage with its field name.
     * Because of that, a rebind of the same message, even mid-typing, cancels the pending chunks
     * and shows the whole spannable text.
     */
    private void bindGiftState(MessageChatEntry messageChat) {
        if (messageChat == null || messageChat.messageBean == null) {
            return;
        }
        // Empty or null content clears the view and starts no typing.
        if (TextUtils.isEmpty(messageChat.content)) {
            contentView.setText("");
        } else {
            if (!messageChat.content.equals(contentView.getText().toString())) {
                if (messageChat.messageBean.getIsShowGift() > 0) {
                    // Drops every pending chunk on this holder's handler, so an older chain cannot
                    // append to the text after the full text is set.
                    handler.removeCallbacksAndMessages(null);
                    contentView.setText(messageChat.spannableContent);
                } else {
                    typeOutText(0, messageChat);
                    messageChat.messageBean.setIsShowGift(1);
                    ImApi.getInstance().updateMessage(messageChat.messageBean, "isshowgift");
                }
            }
        }
    }

    /**
     * Drives the six option views from the text and from getOther(). The options are hidden while
     * the text contains the fixed phrase below or when other is "3". Otherwise they are shown,
     * with empty other meaning no choice yet and "1" or "2" marking that option as chosen.
     */
    private void updateOptionButtons(MessageChatEntry messageChat) {
        if (messageChat == null || messageChat.messageBean == null) {
            return;
        }
        // Requires spannableContent to be non-null. The phrase is checked before other, so it
        // hides the options whatever choice is stored.
        if(messageChat.spannableContent.toString().contains("梦境连接中")){
            option2Container.setVisibility(View.GONE);
            option2Text.setVisibility(View.GONE);
            option2Icon.setVisibility(View.GONE);

            option1Container.setVisibility(View.GONE);
            option1Text.setVisibility(View.GONE);
            option1Icon.setVisibility(View.GONE);
        } else {
            option2Container.setVisibility(View.VISIBLE);
            option2Text.setVisibility(View.VISIBLE);
            option2Icon.setVisibility(View.VISIBLE);

            option1Container.setVisibility(View.VISIBLE);
            option1Text.setVisibility(View.VISIBLE);
            option1Icon.setVisibility(View.VISIBLE);

            // No choice yet: both options get their default colours and icons, and every option
            // view takes clicks.
            if (TextUtils.isEmpty(messageChat.messageBean.getOther())) {
                option1Text.setTextColor(itemView.getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha90));
                option1Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.biq);

                option2Container.setClickable(true);
                option2Text.setClickable(true);
                option2Icon.setClickable(true);

                option2Text.setTextColor(itemView.getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha90));
                option2Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bhf);

                option1Container.setClickable(true);
                option1Text.setClickable(true);
                option1Icon.setClickable(true);
            } else {
                // Once a choice exists, both icons stop taking clicks and both options are reset
                // to the default look before the chosen one is highlighted.
                option2Icon.setClickable(false);
                option1Icon.setClickable(false);

                option2Text.setTextColor(itemView.getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha90));
                option2Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bhf);
                option1Text.setTextColor(itemView.getResources().getColor(com.qihoo.qchat.R.color.color_ffffff_alpha90));
                option1Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.biq);
                if (TextUtils.equals(messageChat.messageBean.getOther(), "1")) {
                    // For "1", option 1 turns yellow with its alternate icon and option 2's views
                    // stop taking clicks, matching what onClick does for the same choice. This is
                    // skipped while the container is in the selected state.
                    if (!option1Container.isSelected()) {
                        option1Text.setTextColor(itemView.getResources().getColor(com.qihoo.qchat.R.color.color_yellow_ffd07f));
                        option1Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bip);
                        option2Container.setClickable(false);
                        option2Text.setClickable(false);
                        option2Icon.setClickable(false);
                    }
                } else if (TextUtils.equals(messageChat.messageBean.getOther(), "2")) {
                    // Same pattern for "2": option 2 turns red and option 1's views stop taking
                    // clicks.
                    if (!option2Container.isSelected()) {
                        option2Text.setTextColor(itemView.getResources().getColor(com.qihoo.qchat.R.color.color_red_F66B79));
                        option2Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bhe);
                        option1Container.setClickable(false);
                        option1Text.setClickable(false);
                        option1Icon.setClickable(false);
                    }
                } else if (TextUtils.equals(messageChat.messageBean.getOther(), "3")) {
                    // "3" hides both options. typeOutText shows this text whole, untyped.
                    option2Container.setVisibility(View.GONE);
                    option2Text.setVisibility(View.GONE);
                    option2Icon.setVisibility(View.GONE);

                    option1Container.setVisibility(View.GONE);
                    option1Text.setVisibility(View.GONE);
                    option1Icon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the holder, so every delayed
     * chunk runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Shared by every typing run of this holder and cleared when a run begins. An entry's
     * typedText refers to this same builder until its run finishes.
     */
    private SpannableStringBuilder typedBuilder = new SpannableStringBuilder();

    // Reveals the message text chunk by chunk with a short delay between chunks
    private void typeOutText(final int start, final MessageChatEntry msg) {
        // Stops a chain that outlives its entry: if the row now shows another entry, that entry's
        // full text is set and this chain ends.
        if (msg !=  currentEntry && currentEntry != null ){
            contentView.setText(currentEntry.spannableContent);
            return;
        }
        // Ends once at most one character is left and shows the full content; with a 10-character
        // text, start 9 already ends here.
        if (start >= msg.spannableContent.length() - 1) {
            contentView.setText(msg.spannableContent);
            return;
        }

        // "3" (the greeting) is not typed out: it shows whole at once.
        if (TextUtils.equals(msg.messageBean.getOther(), "3")) {
            contentView.setText(msg.spannableContent);
            return;
        }

        // The first chunk is shown at once: randomRange(7, 20) gives 7 to 19 characters. Later
        // chunks each wait 500 ms and add 2 to 6 characters. For a 30-character text, a first
        // chunk of 10 followed by chunks of 4 ends at 10, 14, 18, 22, 26 and then 30, so typing
        // takes about 2.5 s.
        if (start == 0) {
            typedBuilder.clear();
            int itemStart = randomRange(7, 20);
            int itemEnd = start + itemStart;
            // Caps the chunk at the text length so subSequence stays in range for short texts.
            if (itemEnd > msg.spannableContent.length()) {
                itemEnd = msg.spannableContent.length();
            }
            typedBuilder.append(msg.spannableContent.subSequence(start,itemEnd));
            contentView.setText(typedBuilder);
            msg.typedText = typedBuilder;
            // A chunk ending at length-1 or later counts as the last one, and the full content is
            // then shown so the final character is not left out.
            if (itemEnd < msg.spannableContent.length() - 1) {
                typeOutText(itemEnd, msg);
            } else {
                msg.typedText = msg.spannableContent;
                contentView.setText(msg.spannableContent);
            }
        } else {
            // Each later chunk is appended inside a delayed Runnable that calls typeOutText again,
            // so the chain advances one chunk per 500 ms.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int itemStart = randomRange(2, 7);
                    int itemEnd = start + itemStart;
                    if ((itemEnd) > msg.spannableContent.length()) {
                        itemEnd = msg.spannableContent.length();
                    }
                    typedBuilder.append(msg.spannableContent.subSequence(start, itemEnd));
                    contentView.setText(typedBuilder);
                    msg.typedText = typedBuilder;
                    if (itemEnd < msg.spannableContent.length() - 1) {
                        typeOutText(itemEnd, msg);
                    } else {
                        msg.typedText = msg.spannableContent;
                        contentView.setText(msg.spannableContent);
                    }
                }
            }, 500);
        }
    }

    /**
     * Returns an int from n1 up to n2 - 1, because Math.random() stays below 1 and the cast
     * truncates; randomRange(2, 7) gives 2 to 6.
     */
    public int randomRange(int n1, int n2) {
        return (int) (Math.random() * (n2 - n1) + n1);
    }

    /**
     * Sets currentEntry first, so a typing chain from an earlier entry sees the change at its next
     * step.
     */
    private void bindEntry(MessageChatEntry messageChat) {
        currentEntry = messageChat;
        if (messageChat != null && messageChat.messageBean != null) {
            updateOptionButtons(messageChat);
        }
        bindGiftState(messageChat);
        // The extra text is cleared when hidden, so a recycled row does not keep another message's
        // text.
        if (messageChat.showExtra) {
            extraLayout.setVisibility(View.VISIBLE);
            extraText.setText(messageChat.extraContent);
        }else {
            extraLayout.setVisibility(View.GONE);
            extraText.setText("");
        }		
        if (messageChat.showTime) {
            timeLayout.setVisibility(View.VISIBLE);
            timeView.setText(messageChat.timeText);
        }else {
            timeLayout.setVisibility(View.GONE);
        }
        bindAvatar(messageChat);
        if (TextUtils.isEmpty(messageChat.footerText)) {
            footerText.setVisibility(View.GONE);
        }else {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(messageChat.footerText);
        }

        // A custom background URL on auchorBean is applied through ChatBgManager with the
        // left-side tag id. Otherwise the default drawable replaces any background left by an
        // earlier entry.
        if(messageChat.auchorBean != null && !TextUtils.isEmpty(messageChat.auchorBean.getIMChatBgUrl())){
            ChatBgManager.getInstance().setChatBackground(contentView, messageChat.auchorBean.getIMChatBgUrl(), R.id.chat_bg_tag_left);
        }else{
            contentView.setBackgroundResource(com.kailintv.xiaotuailiao.R.drawable.ou);
        }

        LivingLog.log("ChatLeftTextHolder", "文字消息个人头像=messageChat.avatar="+ (messageChat == null ? "" : (messageChat.avatar == null ? "" : messageChat.avatar)));

    }

    @Override
    public View getView(int position) {
        return itemView;
    }

    @Override
    public void setListeners(ChatAdapter.ChatAdapterOnclickListener listener, ChatAdapter.ChatAdapterOnLongclickListener listener_long) {
        super.setListeners(listener, listener_long);
        // The text gets the adapter's listeners only when both are non-null; if either is null,
        // the text gets neither.
        if(listener != null && listener_long != null) {
            contentView.setOnLongClickListener(listener_long);
            contentView.setOnClickListener(listener);
        }
    }

    @Override
    public void bind(MessageChatEntry messageChat, int position) {
        // Entries of any other view type are ignored, leaving the row as last bound.
        if (messageChat != null && messageChat.viewType == 46) {
            bindEntry(messageChat);
        }
    }

    @Override
    public void onClick(View view) {
        // Each option's container, label and icon share one case. A tap highlights that option
        // unless its container is selected, stops clicks on the other option, and writes "1" or
        // "2" into other before ImApi.updateMessage. updateOptionButtons reads that same value
        // back when the row is bound again.
        switch(view.getId()){
            case com.kailintv.xiaotuailiao.R.id.ept:
            case com.kailintv.xiaotuailiao.R.id.e5d:
            case com.kailintv.xiaotuailiao.R.id.bh0:
                if (!option2Container.isSelected()) {
                    option2Text.setTextColor(view.getResources().getColor(com.qihoo.qchat.R.color.color_red_F66B79));
                    option2Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bhe);

                    option1Container.setClickable(false);
                    option1Text.setClickable(false);
                    option1Icon.setClickable(false);
                }
                // Reads currentEntry, so the choice goes to the message most recently bound to
                // this row.
                MessageBean messageBean = currentEntry.messageBean;
                messageBean.setOther("2");
                ImApi.getInstance().updateMessage(messageBean, "other");
                break;
            case com.kailintv.xiaotuailiao.R.id.epu:
            case com.kailintv.xiaotuailiao.R.id.e5e:
            case com.kailintv.xiaotuailiao.R.id.bh1:
                if (!option1Container.isSelected()) {
                    option1Text.setTextColor(view.getResources().getColor(com.qihoo.qchat.R.color.color_yellow_ffd07f));
                    option1Icon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.bip);

                    option2Container.setClickable(false);
                    option2Text.setClickable(false);
                    option2Icon.setClickable(false);
                }
                messageBean = currentEntry.messageBean;
                messageBean.setOther("1");
                ImApi.getInstance().updateMessage(messageBean, "other");
                break;
        }
    }
}
