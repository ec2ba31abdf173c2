/*
 * Builds in code a bottom sheet where the anchor picks who may watch: four radio choices, one
 * input field and a confirm button. Changing the choice clears the field, hides it for the public
 * choice, and sets a text keyboard for a password or a number keyboard otherwise. Confirm checks
 * the field and turns the choice into exactly one call on the SelectLiveCallBack given through
 * setSelectLiveCallBack, then closes the dialog.
 */
package com.bralefen.secretlive;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * Who may watch the live the anchor is preparing: everyone, viewers from a level on, those who
 * know a password, or those who pay a ticket (in coins). A level, password or ticket left empty is
 * refused with a toast and the dialog stays.
 */
public class SecretLiveChooseDialog extends Dialog {

    /**
     * Confirm calls exactly one of these methods, the one matching the checked choice.
     */
    public interface SelectLiveCallBack {
        void onPublic();

        /**
         * preview always arrives as TICKET_PREVIEW.
         */
        void onTicket(int ticket, String preview);

        void onLevel(int level);

        void onPassword(String pwd);
    }

    /** How long a viewer may watch before paying the ticket: not at all. */
    static final String TICKET_PREVIEW = "0";

    private SelectLiveCallBack callBack;
    private final RadioGroup choices;
    private final EditText input;

    public SecretLiveChooseDialog(Activity activity) {
        super(activity, com.qihoo.qchatkit.R.style.UserMiniDialog);
        int padding = DisplayUtils.dip2px(16f);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(padding, padding, padding, padding);
        choices = new RadioGroup(activity);
        addChoice(activity, R.id.secret_live_public, R.string.secret_live_public);
        addChoice(activity, R.id.secret_live_level, R.string.secret_live_level);
        addChoice(activity, R.id.secret_live_password, R.string.secret_live_password);
        addChoice(activity, R.id.secret_live_ticket, R.string.secret_live_ticket);
        // Public is checked before the change listener is attached, so no listener runs here; the
        // field starts hidden through its own GONE setting instead.
        choices.check(R.id.secret_live_public);
        root.addView(choices);
        input = new EditText(activity);
        input.setId(R.id.secret_live_input);
        input.setVisibility(View.GONE);
        root.addView(input);
        Button confirm = new Button(activity);
        confirm.setId(R.id.secret_live_confirm);
        confirm.setText(R.string.secret_live_confirm);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm);
        // Clearing on every switch keeps a value typed for one choice from being sent as another,
        // such as a password sent as a level.
        choices.setOnCheckedChangeListener((group, id) -> {
            input.setText("");
            input.setVisibility(id == R.id.secret_live_public ? View.GONE : View.VISIBLE);
            input.setInputType(id == R.id.secret_live_password ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        });
        setContentView(root);
        // Shows the sheet at the bottom of the screen, full width, with its height fitting its
        // content.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void addChoice(Activity activity, int id, int text) {
        RadioButton button = new RadioButton(activity);
        button.setId(id);
        button.setText(text);
        choices.addView(button);
    }

    public void setSelectLiveCallBack(SelectLiveCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Any non-public choice with an empty or blank field shows a toast and returns without
     * dismissing, so the anchor can retype. With no callback set, the dialog still closes and the
     * choice goes nowhere.
     */
    private void confirm() {
        int id = choices.getCheckedRadioButtonId();
        String value = input.getText().toString().trim();
        if (id != R.id.secret_live_public && TextUtils.isEmpty(value)) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.secret_live_input_empty));
            return;
        }
        if (callBack != null) {
            if (id == R.id.secret_live_level) {
                callBack.onLevel(parse(value));
            } else if (id == R.id.secret_live_password) {
                callBack.onPassword(value);
            } else if (id == R.id.secret_live_ticket) {
                callBack.onTicket(parse(value), TICKET_PREVIEW);
            } else {
                callBack.onPublic();
            }
        }
        dismiss();
    }

    /**
     * Text that is not an int, such as "12a" or "99999999999" (beyond int range), becomes 0
     * instead of throwing, so a level or ticket of 0 can reach the callback.
     */
    private static int parse(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
