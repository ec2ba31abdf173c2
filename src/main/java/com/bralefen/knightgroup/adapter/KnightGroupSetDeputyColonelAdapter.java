/*
 * Row actions for the deputy colonel screen. Each member row gets its label, confirmation text and
 * action string from the same isDeputy test, so a deputy's row always cancels and any other
 * member's row always appoints. membersOf runs on every loaded page and stores the group's deputy
 * count and limit, which confirmText then checks. After a change, onDone asks the member pages to
 * reload.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.knightgroup.bean.event.RefreshCurrentActivityBean;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.ToastUtils;

import java.util.List;

/**
 * The deputy colonel screen's rows: a member becomes a deputy colonel, or a deputy stops being one.
 * A group with all its deputy places taken refuses another one here; after a change the list
 * reloads (RefreshCurrentActivityBean).
 */
public class KnightGroupSetDeputyColonelAdapter extends KnightGroupMemberAdapter<KnightGroupMemberListBean> {
    /**
     * Copied from the latest page by membersOf. Until a page has loaded, both are 0, and 0 >= 0
     * holds, so confirmText refuses every non-deputy.
     */
    private int deputyCount;
    private int deputyLimit;

    public KnightGroupSetDeputyColonelAdapter(AdapterLoadingView.Listener listener, Context context) {
        super(listener, context);
    }

    @Override
    protected String actionText(KnightGroupMemberListBean.Member member) {
        return context.getString(member.isDeputy() ? R.string.knight_member_cancel_deputy : R.string.knight_member_set_deputy);
    }

    @Override
    protected String confirmText(KnightGroupMemberListBean.Member member) {
        // Only appointing is limited; cancelling is always allowed. For example, with deputyCount
        // 3 and deputyLimit 3, a plain member gets the toast and null, while a deputy still gets
        // the cancel confirmation.
        if (!member.isDeputy() && deputyCount >= deputyLimit) {
            ToastUtils.showToast(context, context.getString(R.string.knight_member_deputy_full, deputyLimit));
            return null;
        }
        return context.getString(member.isDeputy() ? R.string.knight_member_cancel_deputy_confirm
                : R.string.knight_member_set_deputy_confirm, member.nickname);
    }

    @Override
    protected String action(KnightGroupMemberListBean.Member member) {
        // The same test as the label and the confirmation, so the action sent always matches the
        // text the user confirmed.
        return member.isDeputy() ? "cancelDeputy" : "setDeputy";
    }

    @Override
    protected void onDone(KnightGroupMemberListBean.Member member) {
        EventBusManager.getInstance().getEventBus().post(new RefreshCurrentActivityBean());
    }

    @Override
    protected List<KnightGroupMemberListBean.Member> membersOf(KnightGroupMemberListBean data) {
        if (data == null) {
            return null;
        }
        // A null page returns before this point and keeps the previous count and limit. A page
        // whose members are null still updates both values and yields no rows.
        deputyCount = data.deputyCount;
        deputyLimit = data.deputyLimit;
        return data.members == null ? null : data.members.list;
    }
}
