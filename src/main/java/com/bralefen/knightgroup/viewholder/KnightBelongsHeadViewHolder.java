/*
 * Binds the belongs-page header from a KnightBelongBean: create stores the bean, bind replaces it
 * and redraws, and refresh redraws the stored one. Button listeners are set once in the
 * constructor and read data at tap time through clubId, so they follow the bean bound last. Each
 * management button starts its screen on the hosting activity with REQUEST_MANAGE.
 */
package com.bralefen.knightgroup.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.knight.activity.KnightGroupSetttingsConditionActivity;
import com.bralefen.knight.activity.KnightGroupSetttingsSetAnnouceActivity;
import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.activities.KnightAnchorActivity;
import com.bralefen.knightgroup.activities.KnightGroupMemberRemoveActivity;
import com.bralefen.knightgroup.activities.KnightGroupMyPrivilegeActivity;
import com.bralefen.knightgroup.activities.KnightGroupSetDeputyColonelActivity;
import com.bralefen.knightgroup.activities.KnightGroupTransferActivity;
import com.bralefen.knightgroup.activities.KnightGroupRecordActivity;
import com.bralefen.knightgroup.activities.KnightGroupRecruitActivity;
import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.knightgroup.bean.KnightGroupMyInfo;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.utils.StringUtilsLite;

/**
 * The head of the belongs page: the group, its level, the user's role and sign-in, the user's
 * privileges in the group, favourite anchors and the group's arrival log, and, for the
 * colonel and deputy colonels, the management screens (recruit, join conditions, declaration,
 * transfer, deputy colonels, removing members). A
 * management screen that changes the group returns RESULT_OK to the page, which then reloads.
 */
public class KnightBelongsHeadViewHolder extends FeedViewHolder {
    /**
     * Request code passed to each management screen started from this header (all but recruit), so
     * the page can tell their results apart from others.
     */
    public static final int REQUEST_MANAGE = 301;

    private final TextView clubName;
    private final TextView clubLevel;
    private final TextView myRole;
    private final TextView signInfo;
    private final View manageViews;
    /**
     * Set by create and by bind. While it is null, clubId is 0 and refresh draws nothing.
     */
    private KnightBelongBean data;

    /**
     * Unlike bind, create only stores data and draws nothing; refresh or bind must follow before
     * the views show it.
     */
    public static KnightBelongsHeadViewHolder create(ViewGroup parent, String tag, KnightBelongBean data, int rank) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knight_belongs_head, parent, false);
        KnightBelongsHeadViewHolder holder = new KnightBelongsHeadViewHolder(view);
        holder.data = data;
        return holder;
    }

    private KnightBelongsHeadViewHolder(View itemView) {
        super(itemView);
        clubName = itemView.findViewById(R.id.tv_club_name);
        clubLevel = itemView.findViewById(R.id.tv_club_level);
        myRole = itemView.findViewById(R.id.tv_my_role);
        signInfo = itemView.findViewById(R.id.tv_sign_info);
        manageViews = itemView.findViewById(R.id.ll_manage);
        // Recruit opens from a plain context with no request code, so its outcome does not come
        // back under REQUEST_MANAGE.
        itemView.findViewById(R.id.btn_recruit).setOnClickListener(v -> KnightGroupRecruitActivity.Companion.launch(getContext()));
        // The condition screen gets a new Condition and the announcement screen an empty text, not
        // values taken from data.
        itemView.findViewById(R.id.btn_condition).setOnClickListener(v -> KnightGroupSetttingsConditionActivity.start(activity(), REQUEST_MANAGE, clubIdText(), new KnightGroupSetttingsConditionActivity.Condition()));
        itemView.findViewById(R.id.btn_announce).setOnClickListener(v -> KnightGroupSetttingsSetAnnouceActivity.start(activity(), REQUEST_MANAGE, clubIdText(), ""));
        itemView.findViewById(R.id.btn_transfer).setOnClickListener(v -> KnightGroupTransferActivity.launch(activity(), clubId(), REQUEST_MANAGE));
        itemView.findViewById(R.id.btn_deputy).setOnClickListener(v -> KnightGroupSetDeputyColonelActivity.start(activity(), clubId(), REQUEST_MANAGE));
        itemView.findViewById(R.id.btn_remove_member).setOnClickListener(v -> KnightGroupMemberRemoveActivity.start(activity(), clubId(), REQUEST_MANAGE));
        // The privilege screen receives the bean held when the button is tapped.
        itemView.findViewById(R.id.btn_my_privilege).setOnClickListener(v -> KnightGroupMyPrivilegeActivity.start(getContext(), data));
        itemView.findViewById(R.id.btn_loved_anchors).setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), KnightAnchorActivity.class)));
        itemView.findViewById(R.id.btn_arrive_record).setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), KnightGroupRecordActivity.class)));
    }

    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * The cast needs the holder's context to be an Activity; any other context throws
     * ClassCastException on the first management tap.
     */
    private Activity activity() {
        return (Activity) getContext();
    }

    /**
     * When data or its clubInfo is missing, 0 is used, so the management screens then receive club
     * id 0, or "0" as text.
     */
    private int clubId() {
        return data != null && data.clubInfo != null ? data.clubInfo.clubId : 0;
    }

    private String clubIdText() {
        return String.valueOf(clubId());
    }

    public void bind(KnightBelongBean bean) {
        data = bean;
        refresh();
    }

    /** Shows the data last bound again. */
    public void refresh() {
        // Without clubInfo the views keep whatever they showed before.
        if (data == null || data.clubInfo == null) {
            return;
        }
        clubName.setText(data.clubInfo.clubName);
        clubLevel.setText(StringUtilsLite.getString(R.string.knight_belongs_level, data.clubInfo.clubLevel));
        // A missing my section counts as a plain member.
        int role = data.my != null ? data.my.role : KnightGroupMyInfo.ROLE_MEMBER;
        // ROLE_COLONEL shows the colonel text, ROLE_DEPUTY_COLONEL the deputy text, and any other
        // value the member text.
        myRole.setText(role == KnightGroupMyInfo.ROLE_COLONEL ? R.string.knight_role_colonel
                : role == KnightGroupMyInfo.ROLE_DEPUTY_COLONEL ? R.string.knight_role_deputy : R.string.knight_role_member);
        // The sign-in line is hidden when there is no signInInfo; otherwise it shows the
        // continuous days.
        if (data.signInInfo != null) {
            signInfo.setVisibility(View.VISIBLE);
            signInfo.setText(StringUtilsLite.getString(R.string.knight_sign_days, data.signInInfo.continuousDays));
        } else {
            signInfo.setVisibility(View.GONE);
        }
        // This visibility comes from the bean's isRoleManager, not from the role worked out above.
        manageViews.setVisibility(data.isRoleManager() ? View.VISIBLE : View.GONE);
    }
}
