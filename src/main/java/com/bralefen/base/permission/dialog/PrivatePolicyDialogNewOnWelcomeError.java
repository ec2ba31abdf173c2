/*
 * Shows a second privacy-policy prompt with agree and deny buttons, whose body text holds
 * clickable links to the privacy policy and user terms pages. The constructor inflates the layout
 * and binds the views at once, and the click handlers read the listener field only when clicked.
 * That is why a listener set after construction still takes effect. Each button first calls the
 * listener's onConfirm or onCancel and then dismiss(), which calls onDismiss, so a listener sees
 * the choice before the dismissal. Neither an outside touch nor the back key closes it.
 */
package com.bralefen.base.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.XpackConfig;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.SpannableStringUtils;

import java.util.HashMap;

public class PrivatePolicyDialogNewOnWelcomeError extends Dialog {

    public TextView agreeButton;
    public TextView contentView;
    /**
     * Null until setDismissListener is called; every use checks for null, so the dialog works
     * without a listener.
     */
    private DismissListener listener = null;
    private Context context;

    public PrivatePolicyDialogNewOnWelcomeError(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public void bindViews() {
        agreeButton = (TextView) findViewById(R.id.btn_agree);
        ImageView logo = (ImageView) findViewById(R.id.iv_logo);
        contentView = (TextView) findViewById(R.id.tv_content);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The version line is filled in only when XpackConfig is enabled; otherwise the layout's
        // own text stays.
        if (XpackConfig.isEnabled()) {
            tvVersion.setText(getContext().getString(R.string.version_prefix) + AppEnvLite.versionName);
        }

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // dismiss() fires onDismiss, so a listener sees onConfirm and then onDismiss; the
                // agree event with type pop_2 is logged after both.
                dismiss();
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "pop_2");
                //弹窗信息中点击同意
                EventAgentWrapper.onEvent(context.getApplicationContext(), "privacy_agree", map);
            }
        });

        View cancelButton = findViewById(R.id.btn_deny);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        // The text runs prefix, privacy link, middle, terms link, suffix, and each setClickSpan
        // call follows the append of the link text it is meant for.
        final SpannableStringUtils.Builder stringBuilder = SpannableStringUtils.getBuilder(getContext().getString(R.string.policy_error_prefix));

        stringBuilder.append(getContext().getString(R.string.policy_error_privacy_link));
        stringBuilder.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the in-app web page for the privacy policy with sharing turned off.
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PRIVACY_POLICY);
                inner.setShowShare(false);
                inner.start();
            }

            // Overrides ClickableSpan's default drawing without calling super, so the link gets
            // only the link colour and no underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.link_color));
            }
        });

        stringBuilder.append(getContext().getString(R.string.policy_error_middle));

        stringBuilder.append(getContext().getString(R.string.policy_error_terms_link));
        stringBuilder.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.USER_TERMS);
                inner.setShowShare(false);
                inner.start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.link_color));
            }
        });

        stringBuilder.append(getContext().getString(R.string.policy_error_suffix));

        SpannableStringBuilder spannable = stringBuilder.create();
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // would be drawn but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT); //点击后高亮设为透明
        contentView.setText(spannable);
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal, including those from both buttons, before the window is
        // removed.
        if (listener != null) {
            listener.onDismiss(null);
        }
        super.dismiss();
    }

    public void initView() {
        // Must come before bindViews, whose findViewById calls return null until a content view is
        // set.
        setContentView(R.layout.dialog_private_policy_error);
        bindViews();
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * The empty body replaces Dialog's default, so the back key neither cancels nor dismisses this
     * dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * onConfirm and onCancel come from the agree and deny buttons; onDismiss comes from dismiss(),
     * always with null.
     */
    public interface DismissListener {
        void onConfirm();

        void onCancel();

        void onDismiss(Object obj);
    }
}
