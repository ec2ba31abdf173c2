/*
 * Hosts a password keypad screen with three flows, chosen by the Type passed in the launching
 * intent: setting a new password by entering it twice, changing the stored child-mode password by
 * matching it and then entering a new one twice, and verifying against the stored password. The
 * PayPsdInputView holds an expected password and a listener, and calls that listener whenever the
 * field fills up. Each flow's listener then swaps the expected password, rewrites the three header
 * texts and clears the field through a short delayed post. Successful set and modify flows return
 * the entered text under "pwd", and verification returns "success", both with result code 31323.
 */
package com.bralefen.childmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.baseui.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;

public class PasswordActivity extends BaseActivity {
    /**
     * Only the ordinal of the chosen constant travels in the intent extra "type", so reordering
     * these constants changes which flow an existing caller opens.
     */
    public enum Type
    {
        SetPassword,
        ModifyPassword,
        VerifyPassword
    }

    private PayPsdInputView passwordInput;
    /**
     * Read once in onCreate; it falls back to VerifyPassword when the intent carries no "type"
     * extra.
     */
    private Type passwordType;

    /**
     * The caller's header texts are kept so that back navigation can restore the first-step labels
     * after they were replaced.
     */
    String titleText;
    String contentText;
    String notifyText;

    /**
     * Created at the end of onCreate; the verify and set-mismatch listeners post their delayed
     * clears through it, and onDestroy drops whatever is still pending.
     */
    Handler uiHandler;

    /**
     * Starts the screen for a result; the caller gets result code 31323 with either a "success" or
     * a "pwd" extra, as set by the listeners below.
     */
    public static void start(Activity activity, int requestCode, Type type, String title, String content, String notify)
    {
        Intent intent = new Intent(activity, PasswordActivity.class);
        intent.putExtra("type", type.ordinal());
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("notify", notify);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the child-mode screen started with request code 31333 is
        // handled; in verify mode the stored password may have changed there, so it is reloaded as
        // the expected value.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 31333)) {
            switch (passwordType) {
                case VerifyPassword:
                    passwordInput.setPasswordWithListener(PreferenceManagerLite.getChildModePwd(), verifyListener);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps backwards through the multi-entry flows instead of always leaving the screen.
        switch (passwordType) {
            case SetPassword: {
                // An empty expected password means no first entry has been made, so back exits;
                // otherwise the first entry is dropped and the caller's starting labels return.
                if (TextUtils.isEmpty(passwordInput.getPassword())) {
                    finish();
                } else {
                    passwordInput.setPassword("");
                    passwordInput.clearText();
                    ((TextView)findViewById(R.id.A2)).setText(titleText);
                    ((TextView)findViewById(R.id.z2)).setText(contentText);
                    ((TextView)findViewById(R.id.B2)).setText(notifyText);
                }
            }
            break;
            case ModifyPassword: {
                // While confirming, an empty expected password means the new password has not been
                // typed yet, so back returns to matching the stored one; otherwise the first new
                // entry is dropped and the new-password labels come back.
                if (modifyListener.confirming) {
                    if (TextUtils.isEmpty(passwordInput.getPassword())) {
                        ((TextView)findViewById(R.id.A2)).setText(titleText);
                        ((TextView)findViewById(R.id.z2)).setText(contentText);
                        ((TextView)findViewById(R.id.B2)).setText(notifyText);
                        passwordInput.setPassword(PreferenceManagerLite.getChildModePwd());
                        modifyListener.confirming = false;
                    } else {
                        passwordInput.setPassword("");
                        passwordInput.clearText();
                        ((TextView)findViewById(R.id.A2)).setText(R.string.z3);
                        ((TextView)findViewById(R.id.z2)).setText(R.string.P1);
                    }
                } else {
                    finish();
                }

            }
            break;
            case VerifyPassword:
                finish();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        ((com.bralefen.views.TopBarView)findViewById(R.id.a)).backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        passwordInput = (PayPsdInputView)findViewById(R.id.g);
        Intent intent = getIntent();
        if (intent != null) {
            // The ordinal is mapped back through values(); a value outside 0 to 2 would throw
            // ArrayIndexOutOfBoundsException here.
            passwordType = Type.values()[intent.getIntExtra("type", Type.VerifyPassword.ordinal())];
            titleText = intent.getStringExtra("title");
            contentText = intent.getStringExtra("content");
            notifyText = intent.getStringExtra("notify");

            ((TextView)findViewById(R.id.A2)).setText(titleText);
            ((TextView)findViewById(R.id.z2)).setText(contentText);
            ((TextView)findViewById(R.id.B2)).setText(notifyText);

            // The set flow starts with no expected password, so its first full entry reaches
            // onPasswordEntered; the modify and verify flows start by expecting the stored
            // password.
            switch (passwordType) {
                case SetPassword: {
                    passwordInput.setListener(setPasswordListener);
                }
                break;
                case ModifyPassword: {
                    passwordInput.setPasswordWithListener(PreferenceManagerLite.getChildModePwd(), modifyListener);
                }
                break;
                case VerifyPassword: {
                    passwordInput.setPasswordWithListener(PreferenceManagerLite.getChildModePwd(), verifyListener);
                    // Only the verify flow offers the child-mode entry view.
                    setupChildModeEntry();
                }
                break;
            }

            passwordInput.requestFocus();
            // The listeners use this handler only after a full entry has been typed, which is
            // after this line has run.
            uiHandler = new Handler();
        } else {
            Log.e("PasswordActivity", "no intent");
            finish();
        }
    }

    private void setupChildModeEntry()
    {
        // The entry view is shown and wired only when child mode is enabled; its click opens
        // ChildModeOpenActivity with request code 31333, whose result onActivityResult handles.
        if (PreferenceManagerLite.isChildModeEnabled()) {
            findViewById(R.id.H4).setVisibility(View.VISIBLE);
            findViewById(R.id.H4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    passwordInput.clearText();
                    ChildModeOpenActivity.startModifyPwd(PasswordActivity.this, 31333);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending runnables keeps a delayed clearText from running on a destroyed screen.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for the input's window whenever the screen leaves the foreground.
        Utils.hideSoftInput(this, passwordInput.getWindowToken());
    }
    
    /**
     * Compares each full entry with the stored password; a match finishes the screen with
     * "success" set to true.
     */
    private PayPsdInputView.onPasswordListener verifyListener = new PayPsdInputView.onPasswordListener() {
        @Override
        public void onPasswordEntered(String s) {
            // Reached only when the expected password is empty; the field is cleared 50 ms later
            // rather than inside the text-change callback that triggered this.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordInput.clearText();
                }
            }, 50);
        }

        @Override
        public void onPasswordMatched(String s) {
            Intent intent = new Intent();
            intent.putExtra("success", true);
            setResult(31323, intent);
            finish();
        }

        @Override
        public void onPasswordMismatch(String s, String called) {
            ToastUtils.showToast(getApplicationContext(), R.string.P2);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordInput.clearText();;
                }
            }, 50);
        }
    };

    /**
     * Two-entry set flow: the first full entry becomes the expected password and the second must
     * equal it.
     */
    private PayPsdInputView.onPasswordListener setPasswordListener = new PayPsdInputView.onPasswordListener() {
        @Override
        public void onPasswordEntered(String s) {
            // password entered first time
            ((TextView)findViewById(R.id.A2)).setText(R.string.L3);
            ((TextView)findViewById(R.id.z2)).setText(R.string.u3);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Storing the first entry as the expected value turns the next full entry into
                    // a match or mismatch check; the clear that follows fires onTextChanged with
                    // length 0, which calls no listener.
                    passwordInput.setPassword(s);
                    passwordInput.clearText();
                }
            }, 50);
        }

        @Override
        public void onPasswordMatched(String s) {
            Intent intent = new Intent();
            // The field still holds the matched entry here, because nothing clears it before the
            // screen finishes.
            intent.putExtra("pwd", passwordInput.getTrimmedText());
            setResult(31323, intent);
            finish();
        }

        @Override
        public void onPasswordMismatch(String s, String called) {
            ToastUtils.showToast(getApplicationContext(), R.string.Q2);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordInput.clearText();
                }
            }, 50);
        }
    };


    /**
     * Carries state across entries: confirming is false while the stored password is being matched
     * and true while the new one is typed twice.
     */
    class ModifyPasswordListener implements PayPsdInputView.onPasswordListener {

        boolean confirming = false;

        @Override
        public void onPasswordEntered(String password) {
            // Reached when the expected value is empty, that is the first new entry after the old
            // password matched; it becomes the value the confirming entry must equal.
            passwordInput.setPassword(password);
            ((TextView)findViewById(R.id.A2)).setText(R.string.K3);
            ((TextView)findViewById(R.id.z2)).setText(R.string.V2);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordInput.clearText();
                }
            }, 50);
        }

        @Override
        public void onPasswordMatched(String s) {
            // While confirming, a match means the two new entries agree; before that, it means the
            // old password was typed correctly.
            if (confirming) {
                Intent intent = new Intent();
                intent.putExtra("pwd", passwordInput.getTrimmedText());
                setResult(31323, intent);
                finish();
            } else {
                confirming = true;
                // old password verified; clear it so the next entry sets a new one
                ((TextView)findViewById(R.id.A2)).setText(R.string.z3);
                ((TextView)findViewById(R.id.z2)).setText(R.string.P1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Emptying the expected value sends the next full entry to
                        // onPasswordEntered instead of comparing it.
                        passwordInput.setPassword("");
                        passwordInput.clearText();
                    }
                }, 50);
            }
        }

        @Override
        public void onPasswordMismatch(String curPwd, String enteredPwd) {
            // The toast differs by phase: a wrong old password before confirming, a non-matching
            // repeat after.
            if (confirming) {
                ToastUtils.showToast(getApplicationContext(), R.string.Q2);
            } else {
                ToastUtils.showToast(getApplicationContext(), R.string.P2);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passwordInput.clearText();
                }
            }, 50);
        }
    };

    /**
     * Held as a named instance so onBackPressed can read and reset its confirming flag.
     */
    private ModifyPasswordListener modifyListener = new ModifyPasswordListener();
}
