/*
 * Shows the signed-in account, fetches the bound-account list and offers two ways on: signing in
 * as another account, or managing the bound accounts. The account number shown prefers the display
 * uid and falls back to the user id when that is empty. The list answer sets the bound count and
 * stores each account's newest message id through MessageMaxIdCacheManager, which is what clears
 * the new-message mark. Signing in as another account opens the SMS login for a result, and a
 * RESULT_OK answer closes this screen.
 */
package com.bralefen.me.accountswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.dialog.CustomDialogConfirmV2;
import com.bralefen.me.bean.BindAccountData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.NewSmsLoginActivity;
import com.bralefen.user.UserUtilsLite;
import com.kailintv.xiaotuailiao.R;

/**
 * "My account": the signed-in account, how many accounts are bound to it, signing in with
 * another account (login type 3, switch) and the bound-account manager. Opening it marks the
 * bound accounts' messages as seen.
 */
public class AccountSwitchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the login screen; onActivityResult compares against it to know the answer
     * came from that screen.
     */
    private static final int REQUEST_SWITCH = 3;

    private TextView boundView;

    public static void start(Activity activity) {
        // Delegates with fromLive set to false.
        start(activity, false);
    }

    /** fromLive: opened from a live room, which the switch then leaves. */
    public static void start(Activity activity, boolean fromLive) {
        Intent intent = new Intent(activity, AccountSwitchActivity.class);
        intent.putExtra("from_live", fromLive);
        activity.startActivity(intent);
    }

    /** Tells the user why the account can't be used (errno 1903); the message comes from the server. */
    public static void showErrorDialog(Activity activity, String message) {
        // Does nothing for a missing or finishing activity or an empty message, so callers can
        // pass the server text as it came.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) return;
        CustomDialogConfirmV2 dialog = new CustomDialogConfirmV2(activity);
        dialog.setContentText(message);
        dialog.setConfirmText(activity.getString(R.string.user_confirm));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_switch_activity);
        TextView currentView = findViewById(R.id.account_switch_current);
        // For example, an empty display uid shows the user id instead.
        String number = TextUtils.isEmpty(UserUtilsLite.getDisplayUid()) ? UserUtilsLite.getUserId() : UserUtilsLite.getDisplayUid();
        currentView.setText(getString(R.string.user_account_switch_current, UserUtilsLite.getNickname(), number));
        boundView = findViewById(R.id.account_switch_bound);
        findViewById(R.id.account_switch_add).setOnClickListener(this);
        findViewById(R.id.account_switch_manage).setOnClickListener(this);
        loadBoundAccounts();
    }

    private void loadBoundAccounts() {
        ModelRequestListener<BindAccountData> listener = new ModelRequestListener<BindAccountData>() {
            @Override
            public void onAsyncResponse(BindAccountData response) {
            }

            @Override
            public void onResponse(BindAccountData response) {
                // The answer can arrive after the user left; a finishing activity or a null answer
                // changes nothing, and no account is marked seen.
                if (isFinishing() || response == null) return;
                // A null list counts as 0 bound accounts.
                int count = response.list == null ? 0 : response.list.size();
                boundView.setText(getString(R.string.user_account_switch_bound, count));
                // Marks every listed account's messages as seen by storing its max_id, the value
                // hasNewMessage later compares against.
                MessageMaxIdCacheManager.getInstance().saveMaxIds(response.list);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BindAccountData response) {
            }
        };
        HttpClient.addRequest(new ModelRequest<BindAccountData>(0, HttpConstant.Account.BIND_LIST, listener));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.account_switch_add) {
            Intent intent = new Intent(this, NewSmsLoginActivity.class);
            // Login type 3 is the switch sign-in.
            intent.putExtra("login_type", 3);
            startActivityForResult(intent, REQUEST_SWITCH);
        } else if (v.getId() == R.id.account_switch_manage) {
            AccountManagerActivity.start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in closes the screen; a cancelled login returns here unchanged.
        if (requestCode == REQUEST_SWITCH && resultCode == RESULT_OK) {
            finish();
        }
    }
}
