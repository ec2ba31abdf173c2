/*
 * Shows the entrances as a row of text cells. Each cell is tied to a message-list row by
 * findContact, so one list of entrances and one list of contacts together drive the display. Both
 * lists are replaced wholesale by their setters, and each bind looks the contact up again, so a
 * new contact list updates the counts and click targets.
 */
package com.bralefen.main.message.chatlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The entrances at the head of the message list, in a row: each shows its name and the unread
 * count of the message-list row it stands for (greetings 10, interactions 11, the chat with its
 * uid 1, its group gid 8); a tap hands the entrance and that row (or null) to the callback.
 */
public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.Holder> {

    public interface ItemClickCallback {
        void onEntranceClick(EntranceInfo info, MessageContactBean contact);
    }

    private final Context context;
    private final ItemClickCallback callback;
    /**
     * Never null: the constructor and setters turn a null list into an empty one.
     */
    private List<EntranceInfo> entranceList;
    private List<MessageContactBean> contactList;

    public EntranceAdapter(Context context, List<EntranceInfo> entranceList, List<MessageContactBean> contactList,
                           ItemClickCallback callback) {
        this.context = context;
        this.entranceList = entranceList == null ? new ArrayList<>() : entranceList;
        this.contactList = contactList == null ? new ArrayList<>() : contactList;
        this.callback = callback;
    }

    public List<EntranceInfo> getEntranceList() {
        return entranceList;
    }

    public void setEntranceList(List<EntranceInfo> entranceList) {
        this.entranceList = entranceList == null ? new ArrayList<>() : entranceList;
        notifyDataSetChanged();
    }

    public void setContactList(List<MessageContactBean> contactList) {
        this.contactList = contactList == null ? new ArrayList<>() : contactList;
        notifyDataSetChanged();
    }

    /** The message-list row the entrance stands for, or null. */
    MessageContactBean findContact(EntranceInfo info) {
        // The contacts are scanned in list order and the first match wins.
        for (MessageContactBean contact : contactList) {
            // && binds tighter than ||, so this is native type -2 with row type 10, or native type
            // -3 with row type 11.
            if (info.getNativeType() == -2 && contact.type == 10
                    || info.getNativeType() == -3 && contact.type == 11) {
                return contact;
            }
            // A chat entrance matches a private conversation row whose contact has the same user
            // id; a row without a contact is skipped.
            if (info.getType() == 2 && contact.type == 1 && contact.contactBean != null
                    && TextUtils.equals(info.getUid(), contact.contactBean.getUserid())) {
                return contact;
            }
            if (info.getType() == 3 && contact.type == 8 && contact.conversationBean != null
                    && TextUtils.equals(info.getGid(), String.valueOf(contact.conversationBean.getConversationId()))) {
                return contact;
            }
        }
        // No match, including for an empty contact list, gives null.
        return null;
    }

    @Override
    public int getItemCount() {
        return entranceList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is a plain TextView, so the holder's only view is the cell itself.
        TextView view = new TextView(context);
        int padding = DisplayUtils.dip2px(10);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final EntranceInfo info = entranceList.get(position);
        // The lookup runs on every bind, scanning all contacts for each entrance.
        final MessageContactBean contact = findContact(info);
        String name = info.getName() == null ? "" : info.getName();
        // A count is appended only when it is above zero; for example, name "Greetings" with
        // unReadNum 3 shows "Greetings 3", and with 0 shows just "Greetings".
        holder.nameText.setText(contact != null && contact.unReadNum > 0 ? name + " " + contact.unReadNum : name);
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                // contact may be null when no row matched; the callback receives it as is.
                callback.onEntranceClick(info, contact);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;

        Holder(TextView view) {
            super(view);
            nameText = view;
        }
    }
}
