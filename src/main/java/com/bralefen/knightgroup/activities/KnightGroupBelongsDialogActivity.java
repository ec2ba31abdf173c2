/*
 * Shows the user's knight group in the bottom window of the dialog base and reuses
 * KnightGroupBelongsActivity.setUpBelongsList for the list. launchWithOptions packs the room ids,
 * the club info, the popup flag and a toast into the intent. onCreate reads them back, titles the
 * window with the group's name when there is one, and wires the close text to closeDialogPage. A
 * successful management screen reloads the list, as on the full screen.
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.knightgroup.viewholder.KnightBelongsHeadViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

/**
 * The user's own knight group over a live room (the room's knight-group button, the mini card):
 * the same content as KnightGroupBelongsActivity in a bottom window. The room's liveId and
 * authorId travel with it; a user who belongs to no group gets the group list dialog for that
 * room instead.
 */
public class KnightGroupBelongsDialogActivity extends KnightGroupBaseDialogActivity {
    private RecyclerListViewWrapper<KnightBelongBean, KnightBelongBean> listWrapper;

    public static void launch(Context context, String authorId, String liveId, KnightGroupMyClubInfo clubInfo) {
        launchWithOptions(context, authorId, liveId, clubInfo, false, null);
    }

    public static void launchWithOptions(Context context, String authorId, String liveId, KnightGroupMyClubInfo clubInfo,
                                         boolean showDialog, String toastContent) {
        if (Utils.isInvalidContext(context)) {
            return;
        }
        Intent intent = new Intent(context, KnightGroupBelongsDialogActivity.class);
        intent.putExtra("authorId", authorId);
        intent.putExtra("liveId", liveId);
        intent.putExtra("clubInfo", clubInfo);
        intent.putExtra("showDialog", showDialog);
        intent.putExtra("presetToastContent", toastContent);
        // FLAG_ACTIVITY_NEW_TASK is added for every context here, whether it is an Activity or
        // not.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_knight_group_belongs_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String liveId = intent.getStringExtra("liveId");
        String authorId = intent.getStringExtra("authorId");
        boolean showDialog = intent.getBooleanExtra("showDialog", false);
        KnightGroupMyClubInfo clubInfo = intent.getParcelableExtra("clubInfo");
        // The name replaces the layout's own title only when the club info, its inner clubInfo and
        // a non-empty clubName are all present.
        if (clubInfo != null && clubInfo.clubInfo != null && !TextUtils.isEmpty(clubInfo.clubInfo.clubName)) {
            ((android.widget.TextView) findViewById(R.id.tv_belongs_title)).setText(clubInfo.clubInfo.clubName);
        }
        String toast = intent.getStringExtra("presetToastContent");
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showToast(this, toast);
        }
        findViewById(R.id.tv_belongs_close).setOnClickListener(v -> closeDialogPage());
        listWrapper = findViewById(R.id.rlw_belongs);
        // With no group, the group list dialog opens carrying the room's ids and showDialog, and
        // this window then closes so only the list remains over the room.
        KnightGroupBelongsActivity.setUpBelongsList(this, listWrapper, () -> {
            KnightGroupListDialogActivity.launchWithOptions(this, liveId, authorId, showDialog, 0, "");
            closeDialogPage();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This follows the same rule as the full screen: only REQUEST_MANAGE with RESULT_OK
        // reloads the list.
        if (requestCode == KnightBelongsHeadViewHolder.REQUEST_MANAGE && resultCode == RESULT_OK) {
            listWrapper.refresh();
        }
    }
}
