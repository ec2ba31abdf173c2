package com.bralefen.knightgroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The member rows of the colonel's screens (remove, transfer, deputy colonels): each member's name
 * and role with one action button, which asks for confirmation and then sends the change for the
 * member (in the colonel's own group); the screen's own adapter names the action and what follows
 * it.
 */
public abstract class KnightGroupMemberAdapter<H> extends RecyclerListViewWrapper.RefreshAdapter<H, H> {
    protected final List<KnightGroupMemberListBean.Member> items = new ArrayList<>();

    protected KnightGroupMemberAdapter(AdapterLoadingView.Listener listener, Context context) {
        super(listener, context);
    }

    /** The button's text for member. */
    protected abstract String actionText(KnightGroupMemberListBean.Member member);

    /** The confirmation's text, or null to send at once (a refusal shows its own toast). */
    protected abstract String confirmText(KnightGroupMemberListBean.Member member);

    /** The manageMember action for member. */
    protected abstract String action(KnightGroupMemberListBean.Member member);

    /** The change went through for member. */
    protected abstract void onDone(KnightGroupMemberListBean.Member member);

    /** The members of a page of the screen's data. */
    protected abstract List<KnightGroupMemberListBean.Member> membersOf(H data);

    @Override
    protected void prependHeaderData(H data) {
        items.clear();
        appendFooterData(data);
    }

    @Override
    protected void appendFooterData(H data) {
        List<KnightGroupMemberListBean.Member> members = membersOf(data);
        if (members != null) {
            items.addAll(members);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knight_group_member, parent, false));
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        KnightGroupMemberListBean.Member member = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_member_name)).setText(member.nickname);
        ((TextView) view.findViewById(R.id.tv_member_role)).setText(member.isDeputy() ? R.string.knight_role_deputy : R.string.knight_role_member);
        TextView actionView = view.findViewById(R.id.tv_member_action);
        actionView.setText(actionText(member));
        actionView.setOnClickListener(v -> confirm(member));
    }

    private void confirm(KnightGroupMemberListBean.Member member) {
        String text = confirmText(member);
        if (text == null) {
            return;
        }
        CustomDialogNew dialog = new CustomDialogNew(context);
        dialog.setContentText(text);
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                send(member);
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        dialog.show();
    }

    private void send(KnightGroupMemberListBean.Member member) {
        NetManagerUtils.manageMember(action(member), member.uid, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                String toast = json == null ? "" : json.optJSONObject("data") == null ? "" : json.optJSONObject("data").optString("toast");
                if (!toast.isEmpty()) {
                    ToastUtils.showToast(context, toast);
                }
                onDone(member);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                ToastUtils.showToast(context, msg);
            }
        });
    }
}
