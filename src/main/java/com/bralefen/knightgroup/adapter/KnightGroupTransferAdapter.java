/*
 * Row actions for the transfer screen. Every row gets the same transfer label and "transfer"
 * action string, and the confirmation names the member. membersOf unwraps a MemberList page, which
 * the manage-list loader delivers. A done transfer posts TransferSuccessBean instead of a reload,
 * because the screen closes.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.knightgroup.bean.event.TransferSuccessBean;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.manager.EventBusManager;

import java.util.List;

/**
 * The transfer screen's rows: the group goes to the member picked, and the screen closes
 * (TransferSuccessBean).
 */
public class KnightGroupTransferAdapter extends KnightGroupMemberAdapter<KnightGroupMemberListBean.MemberList> {

    public KnightGroupTransferAdapter(AdapterLoadingView.Listener listener, Context context) {
        super(listener, context);
    }

    @Override
    protected String actionText(KnightGroupMemberListBean.Member member) {
        return context.getString(R.string.knight_member_transfer);
    }

    @Override
    protected String confirmText(KnightGroupMemberListBean.Member member) {
        return context.getString(R.string.knight_member_transfer_confirm, member.nickname);
    }

    @Override
    protected String action(KnightGroupMemberListBean.Member member) {
        return "transfer";
    }

    @Override
    protected void onDone(KnightGroupMemberListBean.Member member) {
        EventBusManager.getInstance().getEventBus().post(new TransferSuccessBean());
    }

    @Override
    protected List<KnightGroupMemberListBean.Member> membersOf(KnightGroupMemberListBean.MemberList data) {
        // A null page gives no rows rather than an exception.
        return data == null ? null : data.list;
    }
}
