/*
 * Login entry that hands the actual login to one of two screens and passes their success back.
 * start copies the caller's extras and opens this screen for a result. A tap starts either SMS
 * login or password login under the same request code. A RESULT_OK from either becomes this
 * screen's own RESULT_OK and closes it, so the caller of start sees a single success whichever way
 * the user logged in.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.base.BaseFragmentActivity;
import com.kailintv.xiaotuailiao.R;

/**
 * The login entry ("bralefen://bralefen.com/goto/login"): phone and SMS code login, or mobile
 * and password login, with the user agreement below. A successful login closes it with RESULT_OK.
 */
public class LoginAndRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Serves both as the code start uses with the calling activity and as the code for the two
     * inner login screens; only this screen checks it.
     */
    private static final int REQUEST_LOGIN = 1;

    /** Opens the entry with the extras of intent (e.g. "dialog" from a room's popup). */
    public static void start(Activity activity, Intent intent) {
        Intent target = new Intent(activity, LoginAndRegisterActivity.class);
        // Extras are copied only when the given intent carries some, so a null intent or one
        // without extras opens a plain entry.
        if (intent != null && intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        // Started for a result, so the RESULT_OK set after a login arrives in activity's
        // onActivityResult with request code 1.
        activity.startActivityForResult(target, REQUEST_LOGIN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_and_register_activity);
        ImageView logo = findViewById(R.id.login_register_logo);
        logo.setImageResource(LoginManager.getLoginDrawableRes());
        // The hook runs after the default logo is set on the same view, so whatever it applies
        // comes last.
        new LoginAndRegisterActivityHook().applyBrandLogo(logo);
        findViewById(R.id.login_register_close).setOnClickListener(this);
        findViewById(R.id.login_register_phone).setOnClickListener(this);
        findViewById(R.id.login_register_password).setOnClickListener(this);
        TextView agreement = findViewById(R.id.login_register_agreement);
        AgreementTextUtils.setAgreementText(this, agreement, getString(R.string.user_login_agreement_prefix),
                getResources().getColor(R.color.user_accent));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_register_phone) {
            startActivityForResult(new Intent(this, NewSmsLoginActivity.class), REQUEST_LOGIN);
        } else if (id == R.id.login_register_password) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed inner login leaves this screen open, so the user can pick the
        // other way or close it.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
