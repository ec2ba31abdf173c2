/*
 * Shows the privacy-policy prompt with body text built from cached content, turning the link
 * phrases into clickable spans, and routes agree and deny choices to a DismissListener.
 * useUpdateContent is read from PrivatePolicyManager.shouldSkipPolicy() when the object is
 * created, and it fixes both the text and what the deny button does. In update mode deny revokes
 * the stored agreement; otherwise it opens PrivatePolicyDialogNewOnWelcomeError and forwards that
 * dialog's choices. buildLinkedText splits the cached text on the privacy and terms phrases and
 * reassembles it with click spans, and fixed string resources are used whenever it returns null.
 * The constructor inflates and binds everything, and the listener is read only at click time.
 */
package com.bralefen.base.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.XpackConfig;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SpannableStringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class PrivatePolicyDialogNewWelcome extends Dialog {
    public TextView versionText;
    public TextView agreeButton;
    public TextView contentView;
    private DismissListener listener = null;
    /**
     * When false, bindViews hides the deny button, leaving only agree.
     */
    private boolean showDeny = false;
    private boolean canTouchOutside = true;
    private final String titleText;
    /**
     * Field initializers run after the Dialog constructor and before the rest of this
     * constructor's body. The value is therefore fixed before initView() reads it and does not
     * follow later changes in PrivatePolicyManager.
     */
    private boolean useUpdateContent = PrivatePolicyManager.getInstance().shouldSkipPolicy();
    private Context context;

    /**
     * @param showDeny 是否展示拒绝按钮
     */
    public PrivatePolicyDialogNewWelcome(Context context, boolean showDeny, boolean canTouchOutSide, String titleText) {
        super(context, R.style.CommonDialog);
        this.context = context;
        this.showDeny = showDeny;
        this.canTouchOutside = canTouchOutSide;
        this.titleText = titleText;
        LivingLog.log("PrivatePolicyDialog", "showDeny:" + showDeny + ",canTouchOutSide:" + canTouchOutSide);
        setCanceledOnTouchOutside(this.canTouchOutside);
        // When outside touches are allowed, cancelling this way counts as agreeing: the listener
        // gets onConfirm and the same pop_1 agree event is logged as for the button.
        if (this.canTouchOutside) {
            this.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LivingLog.log("PrivatePolicyDialog", "onCancel");
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "pop_1");
                    //弹窗信息中点击同意
                    EventAgentWrapper.onEvent(context.getApplicationContext(), "privacy_agree", map);
                }
            });
        }
        // Runs after showDeny and titleText are stored, since bindViews reads both.
        initView();
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss(null);
        }
        // Clearing the body text drops the spans and their click handlers; the try/catch keeps a
        // failure here from skipping super.dismiss().
        try {
            contentView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }

    /**
     * Returns null for null or empty input, or when building throws, which makes bindViews use its
     * resource fallback. Because split treats both link phrases as regular expressions, they are
     * matched as patterns.
     */
    SpannableStringBuilder buildLinkedText(String txt) {
        if (TextUtils.isEmpty(txt)) return null;
        String privatePolicyText = this.getContext().getString(R.string.privacy_policy_link);
        String privateTerms = this.getContext().getString(R.string.user_terms_link);
        String splitArrays[] = null;
        LinkedList<String> list = new LinkedList<>();
        // Limit -1 keeps empty pieces, so text that starts or ends with a link phrase still puts
        // the phrase in the right place.
        splitArrays = txt.split(privatePolicyText, -1);
        for (String str : splitArrays) {
            String[] subSplitArrays = str.split(privateTerms, -1);
            // Split with limit -1 keeps trailing empty parts. This guard keeps pop from removing
            // the previous privacy marker should a piece ever split to an empty array.
            if (subSplitArrays.length > 0) {
                for (String t : subSplitArrays) {
                    list.push(t);
                    list.push(privateTerms);
                }
                // Each inner loop pushes one terms phrase too many after the last piece, and this
                // pop removes it.
                list.pop();
            }
            list.push(privatePolicyText);
        }
        // Drops the privacy phrase pushed after the last outer piece. Example, with P and T as the
        // two phrases: "A P B T C" splits on P into "A" and "B T C", and the list reads P C T B P
        // A from the front. Once the leading P is gone, removeLast yields A, P, B, T, C.
        list.pop();
        final SpannableStringUtils.Builder stringBuilder = SpannableStringUtils.getBuilder("");

        try {
            while (true) {
                String input = null;
                try {
                    // removeLast reads from the tail, where the first pushed piece sits; the loop
                    // ends when the list is empty.
                    input = list.removeLast();
                } catch (NoSuchElementException e) {
                    break;
                }
                if (input == null) {
                    break;
                }
                stringBuilder.append(input);
                // Only a piece equal to a link phrase gets a click span, set right after that
                // piece is appended; plain pieces are appended as they are.
                if (TextUtils.equals(input, privatePolicyText)) {
                    stringBuilder.setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PRIVACY_POLICY);
                            inner.setShowShare(false);
                            inner.start();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(PrivatePolicyDialogNewWelcome.this.getContext().getResources().getColor(R.color.link_color));
                        }
                    });
                } else {
                    if (TextUtils.equals(input, privateTerms)) {
                        stringBuilder.setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.USER_TERMS);
                                inner.setShowShare(false);
                                inner.start();
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(PrivatePolicyDialogNewWelcome.this.getContext().getResources().getColor(R.color.link_color));
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.create();
    }

    public void bindViews() {
        agreeButton = (TextView) findViewById(R.id.btn_agree);
        // The agree button's label comes from the constructor's titleText.
        agreeButton.setText(titleText);
        versionText = (TextView) findViewById(R.id.tv_version);
        if (XpackConfig.isEnabled()) {
            versionText.setText(getContext().getString(R.string.version_prefix) + AppEnvLite.versionName);
        }
        contentView = (TextView) findViewById(R.id.tv_content);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // A listener sees onConfirm, then onDismiss from dismiss(), and only then is the
                // agree event with type pop_1 logged.
                dismiss();
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "pop_1");
                //弹窗信息中点击同意
                EventAgentWrapper.onEvent(context.getApplicationContext(), "privacy_agree", map);
            }
        });

        SpannableStringBuilder spannable = null;
        // Update mode uses the cached update content and falls back to a text with only the
        // privacy link. The other branch uses the cached new-user content and falls back to a text
        // with both privacy and terms links.
        if (useUpdateContent) {
            spannable = buildLinkedText(PrivatePolicyManager.getUpdateDialogContent());
            if (spannable == null) {
                final SpannableStringUtils.Builder stringBuilder = SpannableStringUtils.getBuilder(getContext().getString(R.string.policy_update_prefix));
                stringBuilder.append(getContext().getString(R.string.privacy_policy_link));
                stringBuilder.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PRIVACY_POLICY);
                        inner.setShowShare(false);
                        inner.start();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(PrivatePolicyDialogNewWelcome.this.getContext().getResources().getColor(R.color.link_color));
                    }
                });

                stringBuilder.append(getContext().getString(R.string.policy_update_suffix));

                spannable = stringBuilder.create();
            }
        } else {
            spannable = buildLinkedText(PrivatePolicyManager.getNewDialogContent());
            if (spannable == null) {
                final SpannableStringUtils.Builder stringBuilder = SpannableStringUtils.getBuilder(getContext().getString(R.string.policy_new_prefix));
                stringBuilder.append(getContext().getString(R.string.privacy_policy_link));
                stringBuilder.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PRIVACY_POLICY);
                        inner.setShowShare(false);
                        inner.start();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(PrivatePolicyDialogNewWelcome.this.getContext().getResources().getColor(R.color.link_color));
                    }
                });

                stringBuilder.append(getContext().getString(R.string.policy_new_middle));

                stringBuilder.append(getContext().getString(R.string.user_terms_link));
                stringBuilder.setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.USER_TERMS);
                        inner.setShowShare(false);
                        inner.start();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(PrivatePolicyDialogNewWelcome.this.getContext().getResources().getColor(R.color.link_color));
                    }
                });

                stringBuilder.append(getContext().getString(R.string.policy_new_suffix));

                spannable = stringBuilder.create();
            }
        }

        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(Color.TRANSPARENT); //点击后高亮设为透明
        contentView.setText(spannable);

        TextView cancelButton = (TextView) findViewById(R.id.btn_deny);
        // In update mode the deny button also gets a different label.
        if (useUpdateContent) {
            cancelButton.setText(R.string.policy_update_deny);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In update mode, deny clears the stored agreement through revokePolicy and
                // reports onCancel2; this branch does not call dismiss().
                if (useUpdateContent) {
                    PrivatePolicyManager.getInstance().revokePolicy();
                    if (listener != null) {
                        listener.onCancel2();
                    }
                } else {
                    // The error dialog is shown first and this one dismissed after it. This
                    // listener therefore gets onDismiss while the error dialog's choice is still
                    // pending, and that choice arrives later as onConfirm or onCancel2.
                    PrivatePolicyDialogNewOnWelcomeError dialog = new PrivatePolicyDialogNewOnWelcomeError(context);
                    dialog.setDismissListener(new PrivatePolicyDialogNewOnWelcomeError.DismissListener() {
                        @Override
                        public void onConfirm() {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                listener.onCancel2();
                            }
                        }

                        // The error dialog's onDismiss is not forwarded; this listener gets
                        // onDismiss only from this dialog's own dismiss().
                        @Override
                        public void onDismiss(Object t) {

                        }
                    });
                    dialog.show();
                    dismiss();
                }
            }
        });
        // The click handler stays attached either way; GONE also removes the button from the
        // layout's space.
        if (!showDeny) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void initView() {
        setContentView(R.layout.dialog_private_policy_welcome);
        bindViews();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The empty body replaces Dialog's default, so the back key cannot close this dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * onConfirm comes from the agree button, an outside-touch cancel, or agree in the error
     * dialog. onCancel2 comes from deny in update mode or deny in the error dialog. onDismiss
     * comes from each dismiss() call, with null.
     */
    public interface DismissListener {
        void onConfirm();

        void onCancel2();

        void onDismiss(@Nullable Object t);
    }
}
