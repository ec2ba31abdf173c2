/*
 * Each popup shows one packet at a time and is built once for each host activity. Both show and
 * open pass through put, which builds the dialog again when the host activity has changed, swaps
 * in the packet and its listener, and redraws. The room's countdown and queue updates end in
 * refresh, which works out all text and the button state from the packet, queueNum and
 * openingTsId. While a draw request is pending, openingTsId holds its packet. Its reply changes
 * the views only if the popup still shows that packet, but the current listener is told either
 * way, with the request's tsId.
 */
package com.bralefen.detail.Comment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketGroup;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;

import org.json.JSONObject;

/**
 * The popup of a live room's popularity (renqi) red packet. show() puts up the packet while it
 * counts down (sender, amount, shares, time left, the user's place in the queue); open() draws
 * from it through the server (NewRedPacket.OPEN) and shows what the user got. The room feeds it the
 * countdown and queue place; its listener hears the packet dismissed, received or gone.
 */
public class PackageManager {

    /**
     * Exactly one of fragment and activity is set, depending on which constructor ran; activity()
     * finds the host from that one.
     */
    private final Fragment fragment;
    private final Activity activity;
    private final boolean isAnchor;
    /**
     * Only the fragment constructor sets this; otherwise it stays null, and open falls back to
     * relateId or the packet's feedId.
     */
    private String liveId;
    private boolean landscape;
    private boolean suppressed;
    private RedPacketGroup.OnRedPacketListener redPacketListener;

    /**
     * Holds the dialog built by build, or null before the first put and after destroy.
     */
    private Dialog dialog;
    /**
     * The activity the dialog was built for, so put can tell when the host has changed and the
     * dialog must be built again.
     */
    private Activity dialogHost;
    /**
     * Like the other views below, this is created only by build, so it can be used once put has
     * returned true.
     */
    private TextView titleView;
    private TextView amountView;
    private TextView timeView;
    private TextView queueView;
    private TextView resultView;
    private Button openButton;
    private RenqiRedPacketInfo packet;
    private OpenShareRedPacketListener listener;
    /**
     * A value of 0 or less hides the queue line.
     */
    private int queueNum;
    /** The anchor of the room the last packet was opened in. */
    private String hostUid;
    /** The packet whose draw request is still pending, if any. */
    private String openingTsId;

    public PackageManager(Fragment fragment, String liveId, boolean isAnchor) {
        this.fragment = fragment;
        this.activity = null;
        this.liveId = liveId;
        this.isAnchor = isAnchor;
    }

    public PackageManager(Activity activity, boolean isAnchor) {
        this.fragment = null;
        this.activity = activity;
        this.isAnchor = isAnchor;
    }

    private Activity activity() {
        // A fragment that is not attached gives null here, and put then refuses to show anything.
        return fragment != null ? fragment.getActivity() : activity;
    }

    public void setRedPacketListener(RedPacketGroup.OnRedPacketListener listener) {
        this.redPacketListener = listener;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** While suppressed, packets are not put up by themselves (show); the user may still open one. */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Puts up a packet that is counting down. */
    public void show(RenqiRedPacketInfo data, OpenShareRedPacketListener listener) {
        // Suppression stops only this automatic path; open does not check the flag.
        if (data == null || suppressed) {
            return;
        }
        put(data, listener);
    }

    /** Puts up the packet and draws from it for the user, in the room relateId of the anchor uid. */
    public void open(RenqiRedPacketInfo data, String uid, String relateId, OpenShareRedPacketListener listener) {
        // When there is no live host, nothing is shown and no request is sent.
        if (data == null || !put(data, listener)) {
            return;
        }
        // Kept so that the popup's own open button can repeat the draw for the same anchor.
        hostUid = uid;
        if (redPacketListener != null) {
            redPacketListener.onBeforeOpen();
        }
        final String tsId = data.tsId;
        openingTsId = tsId;
        // Disabled at once so the request cannot be sent twice; refresh keeps it disabled while
        // openingTsId matches.
        openButton.setEnabled(false);
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.NewRedPacket.OPEN, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                // Cleared only if no later open has taken the marker: if packet B was opened
                // before A's reply came, B stays marked pending.
                if (TextUtils.equals(openingTsId, tsId)) {
                    openingTsId = null;
                }
                // A reply without a data object counts as an amount of 0.
                JSONObject d = json == null ? null : json.optJSONObject("data");
                long amount = d == null ? 0 : d.optLong("amount");
                // The popup may have moved on to another packet; that packet's result line is left
                // alone.
                if (packet != null && TextUtils.equals(packet.tsId, tsId)) {
                    resultView.setText("抢到 " + amount + " 豆");
                }
                if (PackageManager.this.listener != null) {
                    // Received is reported before open-success, in this order, on every successful
                    // reply.
                    PackageManager.this.listener.onPacketReceived(tsId);
                    PackageManager.this.listener.onOpenSuccess(tsId);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                if (TextUtils.equals(openingTsId, tsId)) {
                    openingTsId = null;
                }
                if (packet != null && TextUtils.equals(packet.tsId, tsId)) {
                    // An empty server message falls back to a default text, and the button is
                    // enabled again so the user can retry.
                    resultView.setText(TextUtils.isEmpty(msg) ? "红包已被抢完" : msg);
                    openButton.setEnabled(true);
                }
                if (PackageManager.this.listener != null) {
                    PackageManager.this.listener.onRedPacketRemoved(tsId);
                }
            }
        });
        request.addSecurityPostParameter("tsId", tsId);
        // The feed id is relateId when it is not empty, otherwise liveId, otherwise the packet's
        // feedId. For example, a manager built from an Activity and called with an empty relateId
        // sends data.feedId.
        request.addSecurityPostParameter("feedId", !TextUtils.isEmpty(relateId) ? relateId : (liveId == null ? data.feedId : liveId));
        request.addSecurityPostParameter("hostUid", uid);
        HttpClient.send(request);
    }

    public void updateQueueNum(int queueNum) {
        // Stored even when no packet is shown, so the next put shows it.
        this.queueNum = queueNum;
        refresh();
    }

    public void updateLeftTime(long leftTime) {
        // A countdown tick with no packet is ignored, because there is nowhere to store it.
        if (packet != null) {
            packet.leftTime = leftTime;
            refresh();
        }
    }

    /** Redraws the popup from the packet it shows. */
    public void refresh() {
        // Does nothing until put has built the dialog and set a packet.
        if (packet == null || dialog == null) {
            return;
        }
        String sender = packet.senderUserInfo != null ? packet.senderUserInfo.getVerifiedName() : "";
        titleView.setText(TextUtils.isEmpty(sender) ? "人气红包" : sender + " 的人气红包");
        amountView.setText(packet.amount + " 豆 / " + packet.num + " 个");
        // The time left shows only while status is 1 and some time remains.
        timeView.setText(packet.status == 1 && packet.leftTime > 0 ? packet.getLeftTimeStr() : "");
        queueView.setText(queueNum > 0 ? "第 " + queueNum + " 个" : "");
        // Example: with status 1 and leftTime 5, the button is disabled. At leftTime 0 it becomes
        // enabled, unless a draw for this tsId is still pending.
        openButton.setEnabled(!TextUtils.equals(openingTsId, packet.tsId) && (packet.status != 1 || packet.leftTime <= 0));
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /** Forgets the packet and closes the popup. */
    public void reset() {
        dismiss();
        packet = null;
        listener = null;
        queueNum = 0;
    }

    public void destroy() {
        reset();
        dialog = null;
        redPacketListener = null;
    }

    private boolean put(RenqiRedPacketInfo data, OpenShareRedPacketListener listener) {
        Activity host = activity();
        if (host == null || host.isFinishing()) {
            return false;
        }
        if (dialog == null || dialogHost != host) {
            build(host);
        }
        // The result line is cleared only when the packet changes, so a new countdown for the same
        // packet keeps the draw result.
        if (packet == null || !TextUtils.equals(packet.tsId, data.tsId)) {
            resultView.setText("");
        }
        this.packet = data;
        this.listener = listener;
        refresh();
        // Calling put again while the popup shows only refreshes it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    private void build(Activity host) {
        dialog = new Dialog(host);
        dialogHost = host;
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.rgb(0xD8, 0x3A, 0x2F));
        // 16dp turned into pixels; the result is truncated.
        int pad = (int) (16 * host.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = text(host, root, 18);
        // Tapping the title asks the room listener to show the sender's info.
        titleView.setOnClickListener(v -> {
            if (redPacketListener != null && packet != null && packet.senderUserInfo != null) {
                redPacketListener.onAnchorInfo(packet.senderUserInfo);
            }
        });
        amountView = text(host, root, 16);
        timeView = text(host, root, 14);
        queueView = text(host, root, 14);
        resultView = text(host, root, 16);
        openButton = new Button(host);
        openButton.setText("开");
        openButton.setOnClickListener(v -> {
            if (packet != null) {
                // Uses the anchor uid saved by the last open and this manager's liveId as the
                // relate id.
                open(packet, hostUid, liveId, listener);
            }
        });
        root.addView(openButton);
        dialog.setContentView(root);
        // Closing the popup in any way reports the tsId of the packet it was showing.
        dialog.setOnDismissListener(d -> {
            if (listener != null && packet != null) {
                listener.onPacketDismissed(packet.tsId);
            }
        });
    }

    /**
     * Adds a centred, wrapped label to root, with sp as the text size.
     */
    private static TextView text(Activity host, LinearLayout root, int sp) {
        TextView view = new TextView(host);
        view.setTextColor(Color.rgb(0xFF, 0xE6, 0x9A));
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
