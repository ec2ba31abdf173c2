/*
 * Renders chat messages one per row as a coloured display name, a full-width colon and the message
 * text. Messages are appended with addMessage and wiped with clear, and both redraw the whole
 * list. Each ViewHolder reads its message from the adapter's list by position at bind time.
 */
package com.bralefen.xiehou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.xiehou.R;
import com.bralefen.xiehou.bean.AuchorInfoBean;
import com.bralefen.xiehou.bean.HistoryMsgBean;
import com.bralefen.xiehou.bean.VerifiedBean;

import java.util.ArrayList;
import java.util.List;

public class XiehouChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    /**
     * Display order is the order of addMessage calls; duplicates are kept.
     */
    private List<HistoryMsgBean.MessagesBean> messages = new ArrayList<>();

    public XiehouChatAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    public void addMessage(HistoryMsgBean.MessagesBean bean) {
        messages.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        viewHolder.bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root's layout params from XML are not
        // applied.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_xiehou_chat, null));
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.chat_content);
        }

        public void bind(int position) {

            HistoryMsgBean.MessagesBean chatBean = messages.get(position);
            AuchorInfoBean userinfo = chatBean.userinfo;
            // The shown name falls back in steps: an empty string with no userinfo, the nickname
            // with userinfo, and the verified real name whenever verifiedinfo is present.
            String nickName = "";

            if (userinfo != null) {
                nickName = userinfo.nickname;
                VerifiedBean verifiedinfo = userinfo.verifiedinfo;
                if (verifiedinfo != null) {
                    nickName = verifiedinfo.realname;
                }
            }

            StringBuilder sb = new StringBuilder();
            sb.append(nickName).append("：").append(chatBean.content);
            String content = sb.toString();
            SpannableString spannableString = new SpannableString(content);

            // The span covers the name plus the one-character colon. For the name "Amy" it spans 0
            // to 4, covering "Amy：". With an empty name it colours only the colon.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD16E")), 0, nickName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableString);

            // A reused row may have been hidden elsewhere, so each bind shows it again.
            itemView.setVisibility(View.VISIBLE);


        }
    }


}
