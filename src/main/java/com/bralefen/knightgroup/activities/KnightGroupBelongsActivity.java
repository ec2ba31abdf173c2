/*
 * Shows the signed-in user's knight group full screen under the base top bar. It also holds
 * setUpBelongsList, the list set-up that the live-room dialog version shares. start packs the
 * flags into the intent, and onCreate reads them back, shows the toast and builds the list. The
 * list's no-group callback opens the group list and closes this page. After a management screen
 * reports success, onActivityResult reloads the same list.
 */
package com.bralefen.knightgroup.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.adapter.KnightGroupBelongsAdapter;
import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.knightgroup.dataloader.KnightGroupBelongDataLoader;
import com.bralefen.knightgroup.viewholder.KnightBelongsHeadViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

/**
 * The knight group the signed-in user belongs to: its head (group, role, privileges and the
 * management screens) and the group's and the user's tasks. When the server answers that the
 * user belongs to no group (errno 1308) the group list opens instead.
 */
public class KnightGroupBelongsActivity extends KnightGroupBaseActivity {
    private RecyclerListViewWrapper<KnightBelongBean, KnightBelongBean> listWrapper;

    public static void launch(Context context) {
        start(context, false, null);
    }

    public static void start(Context context, boolean showDialog) {
        start(context, showDialog, null);
    }

    /**
     * showDialog: the group list opened in its place (no group) loads its status popup; a
     * non-empty toastContent is shown on opening.
     */
    public static void start(Context context, boolean showDialog, String toastContent) {
        if (Utils.isContextInvalid(context)) {
            return;
        }
        Intent intent = new Intent(context, KnightGroupBelongsActivity.class);
        intent.putExtra("showDialog", showDialog);
        intent.putExtra("presetToastContent", toastContent);
        // A context that is not an Activity, such as the application's, has no task of its own, so
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_knight_group_belongs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBar.titleView.setText(R.string.knight_belongs_title);
        topBar.rightImageButton.setVisibility(View.GONE);
        topBar.rightButton.setVisibility(View.GONE);
        String toast = getIntent().getStringExtra("presetToastContent");
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showToast(this, toast);
        }
        boolean showDialog = getIntent().getBooleanExtra("showDialog", false);
        listWrapper = findViewById(R.id.rlw_belongs);
        // The page closes after opening the group list, so going back does not return to a belongs
        // page with no group; showDialog is only passed on here.
        setUpBelongsList(this, listWrapper, () -> {
            KnightGroupListActivity.launchWithDialogFlag(this, showDialog);
            closePage();
        });
    }

    /**
     * Fills rlw with the signed-in user's group; noGroup runs when the user belongs to none.
     */
    static void setUpBelongsList(Activity activity, RecyclerListViewWrapper<KnightBelongBean, KnightBelongBean> rlw, Runnable noGroup) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, so in those
        // cases the loader gets uid 0.
        int uid = 0;
        try {
            uid = Integer.parseInt(UserUtilsLite.getUserId());
        } catch (NumberFormatException ignored) {
        }
        KnightGroupBelongsAdapter adapter = new KnightGroupBelongsAdapter(rlw, activity, new KnightGroupBelongsAdapter.BottomViewListener() {
            @Override
            public void onDataLoaded(KnightBelongBean data) {
                // Each time onDataLoaded runs with a settingToast it is shown; a null or empty one
                // shows nothing.
                if (!TextUtils.isEmpty(data.settingToast)) {
                    ToastUtils.showToast(activity, data.settingToast);
                }
            }

            @Override
            public void onSpecialError() {
                noGroup.run();
            }
        });
        rlw.setUpList(new LinearLayoutManager(activity), adapter, new KnightGroupBelongDataLoader(uid), null);
        // The first load starts here, and the adapter's onSpecialError may then run noGroup.
        rlw.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under the request code KnightBelongsHeadViewHolder.REQUEST_MANAGE reloads
        // the list, so the head and tasks show what the management screen changed; any other
        // result leaves the list as it is.
        if (requestCode == KnightBelongsHeadViewHolder.REQUEST_MANAGE && resultCode == RESULT_OK) {
            listWrapper.refresh();
        }
    }
}
