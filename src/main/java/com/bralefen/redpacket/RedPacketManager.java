/*
 * Builds the popup in code each time it opens: two number fields, a comment field and a send
 * button in a vertical layout, pinned to the bottom of the screen. A tap on send checks both
 * numbers, falls back to the default comment, goes through NobleInvisibleHelper and then posts the
 * request. A success toasts and closes the popup, and closing fires the dismiss callback. The
 * setters hold the session id and callbacks that are read only at send time, and release closes
 * any popup held, so at most one is open per manager.
 */
package com.bralefen.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralefen.XpackConfig;
import com.bralefen.bean.AuchorBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.NobleInvisibleHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The send-a-red-packet popup of a room: the sender enters the amount, the number of shares and a
 * comment, and the packet goes to the room's anchor through WALLET.SEND_RED_BAG (feedid, hostuid,
 * type). An invisible noble is asked first whether to show up, as for every action the room sees.
 */
public class RedPacketManager {

    /**
     * Called whenever the popup is dismissed, including the close after a successful send and the
     * close when a new popup replaces the old one.
     */
    public interface RedPacketSendCallBack {
        void onDismiss();
    }

    private final Activity activity;
    private final String feedId;
    /**
     * Sent as dcsn with each packet; it stays 0 until setSessionId is called.
     */
    private long sessionId;
    private int layoutIndex;
    private RedPacketSendCallBack sendCallBack;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    /**
     * The popup now held, or null; release dismisses and clears it.
     */
    private Dialog dialog;

    public RedPacketManager(Activity activity, String feedId) {
        this.activity = activity;
        this.feedId = feedId;
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSendCallBack(RedPacketSendCallBack callBack) {
        this.sendCallBack = callBack;
    }

    /** The anchor's own popup: the packet goes to the anchor's room. */
    public void show(int type) {
        // The current user's own id is the host uid, so the packet goes to the user's own room.
        showPopup(UserUtilsLite.getUserId(), type);
    }

    public void showPopup(AuchorBean receiver, int type) {
        // A null receiver gives a null uid, which the private showPopup turns away, so no popup
        // opens.
        showPopup(receiver != null ? receiver.getUid() : null, type);
    }

    /** The room's layout index, kept as the room last reported it. */
    public void updateLayout(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    public void release() {
        // Dismissing fires the popup's dismiss listener, so sendCallBack hears this close too.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void showPopup(final String hostUid, final int type) {
        // A finishing activity cannot host a new dialog, and an empty host uid leaves the packet
        // with no receiver.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(hostUid)) {
            return;
        }
        // Any popup already open is closed first, so a second call replaces it instead of stacking
        // another.
        release();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText amountEdit = numberEdit(content, R.string.red_packet_amount_hint);
        final EditText sharesEdit = numberEdit(content, R.string.red_packet_shares_hint);
        final EditText commentEdit = new EditText(activity);
        commentEdit.setHint(R.string.beike_red_packet_default_comment);
        content.addView(commentEdit);
        Button sendButton = new Button(activity);
        sendButton.setText(R.string.red_packet_send);
        content.addView(sendButton);
        final Dialog popup = new Dialog(activity);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.setContentView(content);
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (sendCallBack != null) {
                    sendCallBack.onDismiss();
                }
            }
        });
        sendButton.setOnClickListener(v -> {
            // Both fields must parse as a long above 0: "12" passes, while "", "0" or a number
            // past Long.MAX_VALUE fails the parse or the check and only toasts.
            final String amount = amountEdit.getText().toString().trim();
            final String shares = sharesEdit.getText().toString().trim();
            if (!isPositive(amount) || !isPositive(shares)) {
                ToastUtils.showToast(activity, R.string.red_packet_input_invalid);
                return;
            }
            String typed = commentEdit.getText().toString().trim();
            // The fallback is the same string as the field's hint, so an untouched field sends
            // what the sender saw.
            final String comment = TextUtils.isEmpty(typed) ? activity.getString(R.string.beike_red_packet_default_comment) : typed;
            // The inputs are captured at tap time, so edits made while the noble choice is pending
            // do not change the request.
            NobleInvisibleHelper.getInstance().showInvisibleDialog(activity, new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onConfirm() {
                    // The room's listener is told the user stops being invisible before the packet
                    // goes out.
                    if (invisibleCallBack != null) {
                        invisibleCallBack.onInvisibleStop();
                    }
                    send(amount, comment, hostUid, shares, type);
                }

                @Override
                public void onSkip() {
                    send(amount, comment, hostUid, shares, type);
                }

                // Cancelling sends nothing and leaves the popup open with its inputs.
                @Override
                public void onCancel() {
                }
            });
        });
        Window window = popup.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // Stored before show so that release can reach the popup from the moment it is visible.
        dialog = popup;
        popup.show();
        if (window != null) {
            // Applied after show, once the dialog's window is in place, so the popup spans the
            // full width.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private EditText numberEdit(LinearLayout parent, int hint) {
        EditText edit = new EditText(activity);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setHint(hint);
        parent.addView(edit);
        return edit;
    }

    private static boolean isPositive(String number) {
        try {
            return Long.parseLong(number) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void send(String amount, String comment, String hostUid, String shares, int type) {
        Map<String, String> params = new HashMap<>();
        // Only the channel goes in the query string; the packet's fields are added below as
        // security post parameters.
        params.put("f", XpackConfig.getChannel());
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpUtils.buildUrl(HttpConstant.WALLET.SEND_RED_BAG, params), new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                ToastUtils.showToast(activity, R.string.red_packet_sent);
                // Closing here fires onDismiss, so the caller learns of the successful send
                // through its dismiss callback.
                release();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                // A failure leaves the popup open, so the user can try again with the same inputs;
                // an empty message shows no toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(activity, msg);
                }
            }
        });
        request.addSecurityPostParameter("amount", amount);
        request.addSecurityPostParameter("comment", comment);
        request.addSecurityPostParameter("dcsn", String.valueOf(sessionId));
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("hostuid", hostUid);
        request.addSecurityPostParameter("shares", shares);
        request.addSecurityPostParameter("type", String.valueOf(type));
        HttpClient.addRequest(request);
    }
}
