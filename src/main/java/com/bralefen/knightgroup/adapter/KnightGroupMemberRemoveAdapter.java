/*
 * Fills in the member adapter's hooks for the remove screen: every row's button says remove, every
 * tap asks for confirmation naming the member, and the change sent is removeMember. onDone then
 * drops the member from the loaded rows and, when that empties them, posts the event that closes
 * the screen.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.knightgroup.bean.event.RemoveLastMemberBean;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.manager.EventBusManager;

import java.util.List;

/**
 * The remove screen's rows: a removed member leaves the list; when none is left the screen closes
 * (RemoveLastMemberBean).
 */
public class KnightGroupMemberRemoveAdapter extends KnightGroupMemberAdapter<KnightGroupMemberListBean.MemberList> {

    public KnightGroupMemberRemoveAdapter(AdapterLoadingView.Listener listener, Context context) {
        super(listener, context);
    }

    @Override
    protected String actionText(KnightGroupMemberListBean.Member member) {
        return context.getString(R.string.knight_member_remove);
    }

    @Override
    protected String confirmText(KnightGroupMemberListBean.Member member) {
        return context.getString(R.string.knight_member_remove_confirm, member.nickname);
    }

    @Override
    protected String action(KnightGroupMemberListBean.Member member) {
        return "removeMember";
    }

    @Override
    protected void onDone(KnightGroupMemberListBean.Member member) {
        // remove(Object) drops the first element equal to member, and the event goes out only when
        // a removal empties the rows, not when a page loads empty.
        items.remove(member);
        notifyDataSetChanged();
        if (items.isEmpty()) {
            EventBusManager.getInstance().getEventBus().post(new RemoveLastMemberBean());
        }
    }

    @Override
    protected List<KnightGroupMemberListBean.Member> membersOf(KnightGroupMemberListBean.MemberList data) {
        // A null page gives null, for which the base adapter adds nothing.
        return data == null ? null : data.list;
    }
}
