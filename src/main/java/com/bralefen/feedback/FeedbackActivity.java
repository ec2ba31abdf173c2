/*
 * Shows a text box and a submit button. submit trims the text, refuses empty input with a toast,
 * and posts uid, content and the intent's "from" extra to SCHEME + HOST + FEEDBACK through
 * HttpClient. The submitting flag and the disabled button keep one request in flight: a failure
 * clears both so the user can retry, and a success toasts and finishes the activity.
 */
package com.bralefen.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

/**
 * The user's feedback, opened from a "feedback" link: what is written is sent to the host with the
 * user and the page it came from ("from"); the screen closes once it is taken.
 */
public class FeedbackActivity extends BaseFragmentActivity {
    static final String FEEDBACK = "/Feedback/add";

    private EditText contentView;
    private View submitView;
    /**
     * True from the moment a request is queued until it fails; success finishes the screen without
     * clearing it.
     */
    private boolean submitting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentView = findViewById(R.id.feedback_content);
        submitView = findViewById(R.id.feedback_submit);
        submitView.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Whitespace-only text trims to "" and is rejected just like no text.
        String content = contentView.getText() == null ? "" : contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, R.string.feedback_empty);
            return;
        }
        // The empty check comes first, so tapping with blank text while a request is pending still
        // shows the toast.
        if (submitting) {
            return;
        }
        submitting = true;
        submitView.setEnabled(false);
        // A missing intent or "from" extra gives null here, which is sent as "" below rather than
        // left out.
        String from = getIntent() == null ? null : getIntent().getStringExtra("from");
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.SCHEME + HttpConstant.HOST + FEEDBACK,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, BaseBean response) {
                        submitting = false;
                        submitView.setEnabled(true);
                        // A null or empty server message shows no toast, but the button is
                        // re-enabled either way.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(FeedbackActivity.this, msg);
                        }
                    }

                    @Override
                    public void onResponse(BaseBean response) {
                        ToastUtils.showToast(FeedbackActivity.this, R.string.feedback_done);
                        finish();
                    }
                });
        // The user id is read at submit time, not when the screen opened.
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter("content", content);
        request.addPostParameter("from", from == null ? "" : from);
        HttpClient.addRequest(request);
    }
}
