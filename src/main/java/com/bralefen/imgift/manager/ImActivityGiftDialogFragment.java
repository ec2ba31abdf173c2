/*
 * Builds the activity gift dialog: newInstance keeps the peer's uid in the arguments and the gift
 * in a field, and onCreateView makes a text field and a send button. A tap turns the button off
 * and hands the gift and words to the listener; the host then calls dismissLoading after a send or
 * showSendFailed after a failure, which turns the button back on.
 */
package com.bralefen.imgift.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The private chat's activity gift: the gift picked, with words the user writes to go with it.
 * Send hands both to its listener and waits (the button is off) until the send ends; a failed
 * send is told and the dialog stays.
 */
public class ImActivityGiftDialogFragment extends DialogFragment {
    public static final String TAG = "ImActivityGiftDialogFragment";

    public interface SendListener {
        void onSend(GiftModel giftModel, String message, org.json.JSONObject displayData, long count);
    }

    /**
     * Kept only in this field, not in the arguments; without it the send tap does nothing.
     */
    private GiftModel giftModel;
    private SendListener sendListener;
    private Button sendButton;

    public static ImActivityGiftDialogFragment newInstance(String uid, GiftModel giftModel) {
        ImActivityGiftDialogFragment fragment = new ImActivityGiftDialogFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        fragment.giftModel = giftModel;
        return fragment;
    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText messageView = new EditText(getContext());
        // The hint is the gift's name, or none when there is no gift.
        messageView.setHint(giftModel != null ? giftModel.giftname : null);
        root.addView(messageView);
        sendButton = new Button(getContext());
        sendButton.setText(R.string.send);
        sendButton.setOnClickListener(v -> {
            if (sendListener != null && giftModel != null) {
                // Turned off before onSend so a second tap cannot send again while the first is
                // under way.
                sendButton.setEnabled(false);
                // One gift per send, with no display data; the words are trimmed and may be empty.
                sendListener.onSend(giftModel, messageView.getText().toString().trim(), null, 1);
            }
        });
        root.addView(sendButton);
        return root;
    }

    /**
     * Does nothing when called before onCreateView has made the button.
     */
    public void dismissLoading() {
        if (sendButton != null) {
            sendButton.setEnabled(true);
        }
    }

    public void showSendFailed() {
        dismissLoading();
        // The toast needs a context, which is null once the fragment is detached.
        if (getContext() != null) {
            ToastUtils.showToast(getContext(), getString(R.string.b7n));
        }
    }
}
