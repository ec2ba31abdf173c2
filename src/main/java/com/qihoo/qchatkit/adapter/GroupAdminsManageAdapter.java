/*
 * Backs a member grid used by the admins and banned-members pages and by
 * GroupChooseMemberActivity. Each item binds a member's avatar, display name and optional remove
 * button. An item with isAdd set is drawn as the add tile instead. Clicks go to the single
 * OnAdminManageListener, which has to tell the add tile apart by its isAdd flag.
 */
package com.qihoo.qchatkit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qihoo.qchat.model.QHGroupMember;
import com.qihoo.qchatkit.R;
import com.qihoo.qchatkit.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The member grid of the admins and banned-members pages: each member with a remove button, and
 * the "add" tile (GroupUtils.createAddItem) that opens the member chooser.
 */
public class GroupAdminsManageAdapter extends RecyclerView.Adapter<GroupAdminsManageAdapter.Holder> {

    /**
     * onAdminDeleted comes from a member's remove button; onItemClicked comes from a tap anywhere
     * on an item, the add tile included.
     */
    public interface OnAdminManageListener {
        void onAdminDeleted(QHGroupMember member);

        void onItemClicked(QHGroupMember member);
    }

    private List<QHGroupMember> data = new ArrayList<>();
    private OnAdminManageListener listener;
    private boolean showRemove = true;

    public void setOnAdminManageListener(OnAdminManageListener listener) {
        this.listener = listener;
    }

    /** The chooser shows members without the remove button. */
    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<QHGroupMember> getData() {
        return data;
    }

    public void setData(List<QHGroupMember> list) {
        // Null becomes an empty list; otherwise the caller's list itself is kept, so later changes
        // to it appear at the next notify.
        data = list == null ? new ArrayList<QHGroupMember>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_group_admins_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final QHGroupMember member = data.get(position);
        if (member.isAdd) {
            holder.name.setText(R.string.im_group_member_add);
            // The add tile clears the avatar and hides remove, because a recycled holder may still
            // show a member's picture and button.
            holder.avatar.setImageDrawable(null);
            holder.remove.setVisibility(View.GONE);
        } else {
            holder.name.setText(GroupUtils.nickName2DisplayName2(member.getNickname()));
            Glide.with(holder.avatar).load(member.getAvatar()).into(holder.avatar);
            // The remove listener is set anew on each bind, so a recycled holder deletes the
            // member it shows now.
            holder.remove.setVisibility(showRemove ? View.VISIBLE : View.GONE);
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdminDeleted(member);
                    }
                }
            });
        }
        // This click is wired for every item, so the listener also hears taps on the add tile.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(member);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView remove;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.img_member_avatar);
            name = view.findViewById(R.id.tv_member_name);
            remove = view.findViewById(R.id.tv_member_remove);
        }
    }
}
