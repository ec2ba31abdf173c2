/*
 * Shows detail-page comment replies in a pinned-header list that has one group, whose header is a
 * hidden empty view, so only the reply rows appear. Each row's ViewHolder fills the avatar, name,
 * time and text from a ReplyBean, and marks the quoted user's name when the reply quotes someone.
 * A tap on the avatar opens that user's profile; a tap elsewhere on the row posts the reply to the
 * Handler given to the constructor. updateReplies swaps in a new list and refreshes the rows.
 */
package com.bralefen.detail.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.comment.QuoteBean;
import com.bralefen.bean.comment.ReplyBean;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.GoldBorderRoundedView;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.emoji.EmojiconTextView;
import com.bralefen.views.listview.pinned.PinnedHeaderFrameAdapter;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class DetailCommentAdapter extends PinnedHeaderFrameAdapter {

    private List<ReplyBean> replies;

    private Handler handler;

    public DetailCommentAdapter(Handler handler, List<ReplyBean> replies) {
        this.handler = handler;
        this.replies = replies;
    }

    /**
     * A single group holds every reply as its child.
     */
    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return Utils.size(replies);
    }

    /**
     * Group and child lookups return the positions themselves; row data is read from replies in
     * getChildView.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The header is a bare View kept GONE, so it takes no space above the rows.
     */
    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(parent.getContext());
        }
        convertView.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_comment, parent, false);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(replies.get(childPosition));
        return convertView;
    }

    /**
     * The list reference is kept rather than copied, so the caller's later edits show on the next
     * refresh.
     */
    public void updateReplies(List<ReplyBean> replies){
        this.replies = replies;
        notifyDataSetChanged();
    }

    private class ViewHolder implements View.OnClickListener {

        private TextViewWithFont nameView;
        private TextViewWithFont timeView;

        private EmojiconTextView contentView;

        private GoldBorderRoundedView avatarView;

        private ReplyBean reply;

        /**
         * One holder listens on both the row and the avatar; onClick tells them apart by view id.
         */
        private void bindViews(View itemView) {
            itemView.setOnClickListener(this);

            avatarView = (GoldBorderRoundedView) itemView.findViewById(R.id.comment_avatar);
            avatarView.setOnClickListener(ViewHolder.this);
            nameView = (TextViewWithFont) itemView.findViewById(R.id.comment_name);
            timeView = (TextViewWithFont) itemView.findViewById(R.id.comment_time);
            contentView = (EmojiconTextView) itemView.findViewById(R.id.comment_content);
        }

        private void bind(ReplyBean reply) {
            // Stored before the null check so onClick sees this row's bean even when nothing is
            // drawn. With no reply or no user, the views are blanked.
            this.reply = reply;
            if (reply == null || reply.user == null) {
                avatarView.setVisibility(View.INVISIBLE);
                nameView.setText("");
                timeView.setText("");
                contentView.setText("");
                return;
            }
            avatarView.setVisibility(View.VISIBLE);
            avatarView.showWithFallback(null, reply.user.avatar, reply.user.getVerifiedType(), reply.user.getGradeCode());
            nameView.setText(reply.user.getVerifiedName());
            timeView.setText(TimeUtils.formatTime(reply.addtime));
            QuoteBean quote = reply.quote;
            if (quote != null && quote.user != null) {
                // Here content and quote.content must be non-null. Percent signs are doubled, so
                // "50% off" becomes "50%% off" and stays literal if the text is formatted, leaving
                // the added %s as the one placeholder. quoteName, escaped the same way, is passed
                // to highlightText with the quote_name colour.
                String content = reply.content.replace("%", "%%");
                String quoteContent = reply.quote.content.replace("%", "%%");
                String quoteName = reply.quote.user.getVerifiedName().replace("%", "%%");
                String leaveMessage = StringUtils.getString(R.string.reply_to) + "%s:" + content;
                contentView.setText(Utils.highlightText(contentView.getContext(), leaveMessage, R.color.quote_name, -1, quoteName));
            } else {
                contentView.setText(reply.content);
            }
        }

        @Override
        public void onClick(View v) {
            // Avatar taps open a profile only when the bound reply has a user.
            if (v.getId() == R.id.comment_avatar) {
                if (reply != null && reply.user != null){
                    PersonalActivity.launch(v.getContext(), reply.user.uid, "", 0);
                }
            } else {
                if (reply == null) {
                    return;
                }
                // Other taps hand the bound reply to the owner's handler as message code 10001;
                // that handler decides what follows.
                Message message = handler.obtainMessage();
                message.what = 10001;
                message.obj = reply;
                handler.sendMessage(message);
            }
        }
    }
}
