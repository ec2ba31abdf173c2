/*
 * Account and security screen. onResume fills the mobile and password rows from UserUtils, so a
 * change made in a screen opened from here shows on return. Each tap works out whether a mobile is
 * bound (the bound flag plus a non-empty stored number). It then opens the SMS screen, the set or
 * change password screen, or the freeze screen. Only the SMS screen is started for a result, and
 * onActivityResult stores the number it returns.
 */
package com.bralefen.user.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.user.ModifyPwdActivity;
import com.bralefen.user.SetPwdActivity;
import com.bralefen.user.SmsLoginActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.safety.SuspendActivity;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

/**
 * Account and security: the bound mobile (bind one, or verify it to change it), the login
 * password (set or change it) and freezing the account, which needs the bound mobile.
 */
public class AccoutSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only for the SMS bind or change flow; the password and freeze screens are started
     * without a result.
     */
    private static final int REQUEST_MOBILE = 1;

    private TextView mobileView;
    private TextView passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_safe_activity);
        TopBarView topBar = findViewById(R.id.account_safe_top_bar);
        topBar.titleView.setText(R.string.user_account_safe_title);
        topBar.leftButton.setOnClickListener(v -> finish());
        mobileView = findViewById(R.id.account_safe_mobile_value);
        passwordView = findViewById(R.id.account_safe_password_value);
        findViewById(R.id.account_safe_mobile).setOnClickListener(this);
        findViewById(R.id.account_safe_password).setOnClickListener(this);
        findViewById(R.id.account_safe_freeze).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String mobile = UserUtils.getPhoneNumber();
        // The number is shown only when the bound flag is set and a number is stored. A true flag
        // with an empty number, or a stored number with a false flag, both show the unbound text.
        mobileView.setText(UserUtils.isMobileBound() && !TextUtils.isEmpty(mobile) ? mobile : getString(R.string.user_account_safe_unbound));
        passwordView.setText(UserUtils.hasPass() ? R.string.user_account_safe_password_set : R.string.user_account_safe_password_unset);
    }

    /** A bound or changed number comes back as "mobile": it is the one shown and verified from now on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers the result before onResume, so the number stored here is the one the
        // row shows right after. A result with no intent or no "mobile" extra changes nothing.
        if (requestCode == REQUEST_MOBILE && resultCode == RESULT_OK && data != null && data.hasExtra("mobile")) {
            UserUtils.setPhoneNumber(data.getStringExtra("mobile"));
            UserUtils.setHasMb(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String mobile = UserUtils.getPhoneNumber();
        // Worked out the same way as the row in onResume, so the screen a tap opens matches what
        // the row shows.
        boolean bound = UserUtils.isMobileBound() && !TextUtils.isEmpty(mobile);
        if (id == R.id.account_safe_mobile) {
            // A bound number is verified first (type 2), then replaced; otherwise one is bound (type 3).
            Intent intent = new Intent(this, SmsLoginActivity.class);
            intent.putExtra("type", bound ? 2 : 3);
            // Only a bound number is passed, giving the SMS screen the number to verify; binding
            // starts with none.
            if (bound) intent.putExtra("mobile", mobile);
            startActivityForResult(intent, REQUEST_MOBILE);
        } else if (id == R.id.account_safe_password) {
            // hasPass picks between changing and setting the password. The stored number is passed
            // whenever one exists, even if the bound flag is false.
            Intent intent = new Intent(this, UserUtils.hasPass() ? ModifyPwdActivity.class : SetPwdActivity.class);
            if (!TextUtils.isEmpty(mobile)) intent.putExtra("mobile", mobile);
            startActivity(intent);
        } else if (id == R.id.account_safe_freeze) {
            // Freezing needs a bound number. Without one the user gets a toast and no screen
            // opens.
            if (!bound) {
                ToastUtils.showToast(this, getString(R.string.user_account_safe_freeze_need_mobile));
                return;
            }
            Intent intent = new Intent(this, SuspendActivity.class);
            intent.putExtra("status", "freeze");
            // The freeze screen gets the same bound number that the check above required.
            intent.putExtra("mobile", mobile);
            startActivity(intent);
        }
    }
}
