/*
 * Feeds a ListView with a group chat's messages, using one row layout for both sides; the row's
 * layout direction is mirrored for the user's own messages. getView first resets every optional
 * view, then either hands an image notice to MessageRenderManager or shows the message's brief
 * with smileys. For own messages the row also shows the sending state, and a message still waiting
 * to go out is sent from the binding itself, through sendMsgInBackground and
 * QChatKitAgent.asyncSendGroupMessage. A long press opens a copy/delete dialog whose choices go
 * back to the chat view control.
 */
package com.qihoo.qchatkit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.qihoo.qchat.model.BizUser;
import com.qihoo.qchat.model.Message;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.agent.QChatKitAgent;
import com.qihoo.qchatkit.common.ImChatBaseViewControl;
import com.qihoo.qchatkit.dialog.BottomListOptDialog;
import com.qihoo.qchatkit.manager.MessageRenderManager;
import com.qihoo.qchatkit.test.TestMsgUtils;
import com.qihoo.qchatkit.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a group chat: received messages on the left, one's own on the right with their
 * sending state. Image notices are drawn by MessageRenderManager; other kinds show their text.
 */
public class MessageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * A private list that setMessages refills, so later changes to the caller's list are not seen
     * until it is set again.
     */
    private final List<Message> messages = new ArrayList<>();
    /** The chat view the rows belong to; long presses and notices call back into it. */
    public ImChatBaseViewControl mImChatViewControl;

    public MessageAdapter(Context context, ImChatBaseViewControl control) {
        this.context = context;
        this.mImChatViewControl = control;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    public void removeMessage(Message message) {
        messages.remove(message);
        notifyDataSetChanged();
    }

    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qchat_message_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Message message = getItem(position);
        boolean mine = message.getDirect() == Message.Direct.SEND;
        // RTL mirrors the same layout and puts own messages on the right, without a second row
        // type.
        holder.row.setLayoutDirection(mine ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        BizUser from = message.getFrom();
        holder.name.setText(from == null ? "" : from.getNickname());
        if (from != null && !TextUtils.isEmpty(from.getAvatarUrl())) {
            GlideImageLoader.Companion.getInstance().loadImage(from.getAvatarUrl(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.head_default);
        }

        // Rows are recycled, so every optional view is hidden and the row's click listener cleared
        // before this message decides what to show.
        holder.pb.setVisibility(View.GONE);
        holder.tv.setVisibility(View.GONE);
        holder.staus_iv.setVisibility(View.GONE);
        holder.iv.setVisibility(View.GONE);
        holder.noticeBlock.setVisibility(View.GONE);
        holder.sdv.setVisibility(View.GONE);
        convertView.setOnClickListener(null);

        // Image notices skip the text, the long press and the sending state, and return early.
        if (message.getType() == Message.Type.NOTICE_IMAGE) {
            holder.content.setVisibility(View.GONE);
            holder.noticeBlock.setVisibility(View.VISIBLE);
            holder.sdv.setVisibility(View.VISIBLE);
            MessageRenderManager.handleImageNoticeMessage(message, holder, position, convertView, this);
            return convertView;
        }

        String brief = TestMsgUtils.getLastMsgBrief(message);
        // A voice brief ending in "&1" loses those two characters; for example "abc&1" becomes
        // "abc".
        if (message.getType() == Message.Type.VOICE && brief.endsWith("&1")) {
            brief = brief.substring(0, brief.length() - 2);
        }
        holder.content.setVisibility(View.VISIBLE);
        holder.content.setText(SmileUtils.getSmiledText(context, brief));
        // Only the text view takes the long press, and returning true keeps it from also counting
        // as a click.
        holder.content.setOnLongClickListener(v -> {
            setMassageLongTouchEvent(v, message);
            return true;
        });
        if (mine) {
            bindStatus(message, holder);
        }
        return convertView;
    }

    private void bindStatus(final Message message, final ViewHolder holder) {
        Message.Status status = message.getStatus();
        // FAIL shows the mark that resends on tap, and SENDING shows the spinner. CREATE and
        // UPLOADED_FILE start the send right here, so binding the row is what sends a new message.
        // SUCCESS and any other status show nothing.
        if (status == Message.Status.FAIL) {
            holder.staus_iv.setVisibility(View.VISIBLE);
            holder.staus_iv.setOnClickListener(v -> sendMsgInBackground(message, holder, true, true));
        } else if (status == Message.Status.SENDING) {
            holder.pb.setVisibility(View.VISIBLE);
        } else if (status == Message.Status.CREATE || status == Message.Status.UPLOADED_FILE) {
            sendMsgInBackground(message, holder, false, true);
        }
    }

    /** The options of a pressed message: copy its text, or delete it. */
    public void setMassageLongTouchEvent(View view, final Message message) {
        BottomListOptDialog dialog = new BottomListOptDialog(context);
        dialog.setItemContent(context.getString(R.string.copy_label), context.getString(R.string.axn));
        dialog.setDialogDismissListener(new BottomListOptDialog.DialogDismissListener() {
            @Override
            public void onClickItem1() {
                if (mImChatViewControl != null) {
                    mImChatViewControl.CopyMessage(message);
                }
            }

            @Override
            public void onClickItem2() {
                // Without a chat view control, delete only drops the row from this adapter.
                if (mImChatViewControl != null) {
                    mImChatViewControl.DeleteMessage(message);
                } else {
                    removeMessage(message);
                }
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Sends one's own message (again, when resend) and shows its state in the row; notify redraws
     * the list when the answer comes.
     */
    public void sendMsgInBackground(final Message message, final ViewHolder holder, boolean resend, final boolean notify) {
        // The spinner shows and the fail mark hides at once, before the server answers.
        message.setIsResend(resend);
        holder.staus_iv.setVisibility(View.GONE);
        holder.pb.setVisibility(View.VISIBLE);
        QChatKitAgent.asyncSendGroupMessage(message, new QChatCallback<Message>() {
            @Override
            public void onSuccess(Message data) {
                done();
            }

            @Override
            public void onError(int code, String msg) {
                done();
            }

            private void done() {
                // The redraw is posted through the spinner view so that it runs on the main
                // thread. It rebinds rows from the status asyncSendGroupMessage stored on the
                // message, because by then the holder may show another message.
                holder.pb.post(() -> {
                    if (notify) {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Holds a row's views, looked up once and kept in the row view's tag.
     */
    public static class ViewHolder {
        public final LinearLayout row;
        public final ImageView avatar;
        public final TextView name;
        public final TextView content;
        public final View noticeBlock;
        /** a picture message's image */
        public final ImageView iv;
        /** a notice's picture */
        public final ImageView sdv;
        public final ProgressBar pb;
        /** the upload's percentage */
        public final TextView tv;
        /** the failed mark; a tap sends again */
        public final ImageView staus_iv;

        ViewHolder(View v) {
            row = v.findViewById(R.id.ll_message_row);
            avatar = v.findViewById(R.id.iv_userhead);
            name = v.findViewById(R.id.tv_userid);
            content = v.findViewById(R.id.tv_chatcontent);
            noticeBlock = v.findViewById(R.id.cl_group_link_content);
            iv = v.findViewById(R.id.iv_sendPicture);
            sdv = v.findViewById(R.id.sdv_sendPicture);
            pb = v.findViewById(R.id.pb_sending);
            tv = v.findViewById(R.id.percentage);
            staus_iv = v.findViewById(R.id.msg_status);
        }
    }
}
