package com.bralefen.imchat.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bralefen.imchat.api.ImApi;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.model.ImRedPacketRuleBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.WalletManager;
import com.kailintv.xiaotuailiao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sheet that puts a red packet out for an anchor (the gift panel's red packet): its coins and its shares, sent
 * with WALLET.SEND_RED_BAG, which takes the coins from the sender. type is 2 for a video author and 1 otherwise.
 * In a private chat (newInstanceForChat, uid the chat's peer) the packet goes into the conversation as the
 * user's red packet message (type 5, the packet as its JSON), which travels to the peer.
 */
public class PublishRedPacketView extends DialogFragment {
    private static final String KEY_UID = "uid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHAT = "chat";
    /** A private chat's red packet message. */
    private static final int MESSAGE_TYPE_RED_PACKET = 5;

    private ImRedPacketRuleBean rule;

    public static PublishRedPacketView newInstance(String uid, int type, ImRedPacketRuleBean rule) {
        PublishRedPacketView view = new PublishRedPacketView();
        Bundle args = new Bundle();
        args.putString(KEY_UID, uid);
        args.putInt(KEY_TYPE, type);
        view.setArguments(args);
        view.rule = rule;
        return view;
    }

    /** The sheet of the private chat with uid. */
    public static PublishRedPacketView newInstanceForChat(String uid, int type, ImRedPacketRuleBean rule) {
        PublishRedPacketView view = newInstance(uid, type, rule);
        view.getArguments().putBoolean(KEY_CHAT, true);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText amount = new EditText(context);
        amount.setHint("金额");
        amount.setInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText shares = new EditText(context);
        shares.setHint("个数");
        shares.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button send = new Button(context);
        send.setText("发红包");
        send.setOnClickListener(v -> publish(amount.getText().toString(), shares.getText().toString()));
        root.addView(amount);
        root.addView(shares);
        root.addView(send);
        return root;
    }

    private void publish(String amount, String shares) {
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(shares) || getArguments() == null) {
            return;
        }
        final Context context = requireContext().getApplicationContext();
        final String uid = getArguments().getString(KEY_UID);
        final boolean chat = getArguments().getBoolean(KEY_CHAT);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.WALLET.SEND_RED_BAG, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (chat && data != null) {
                    sendToChat(uid, data.optString("tsId"));
                }
                // the coins it took
                WalletManager.refreshWallet(UserUtilsLite.getUserId());
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                ToastUtils.showToast(context, msg);
            }
        });
        request.addSecurityPostParameter("hostuid", uid);
        if (chat) {
            request.addSecurityPostParameter("im", 1);
        }
        request.addSecurityPostParameter("type", getArguments().getInt(KEY_TYPE));
        request.addSecurityPostParameter("amount", amount);
        request.addSecurityPostParameter("shares", shares);
        HttpClient.addRequest(request);
    }

    /** The packet goes to the chat with uid as the user's red packet message. */
    private static void sendToChat(String uid, String packetId) {
        JSONObject packet = new JSONObject();
        try {
            packet.put("id", packetId).put("sender", UserUtilsLite.getUserId()).put("comment", "");
        } catch (JSONException ignored) {
            // plain values
        }
        ImApi api = ImApi.getInstance();
        MessageBean message = api.createLocalMessage("", uid, StringUtilsLite.getString(R.string.ayi), MESSAGE_TYPE_RED_PACKET, "", "");
        message.setTextjson(packet.toString());
        api.sendMessage(api.saveOutgoingMessage(message));
    }
}
