/*
 * A full-screen cover over a watch room that keeps a secret live hidden until the viewer is let
 * in. setLiveFeed stores the feed, decides from its privacy info whether the cover stays locked,
 * shows the feed's title and calls onPrepare. The confirm button posts the live id and the typed
 * password to /privacy/auth; a positive answer unlocks the cover and hands sn, usign and channel
 * to onPrivacyLiveStart. After that, onPlayStart hides the cover. The close mark asks the room to
 * exit, and release drops the callback and the feed.
 */
package com.bralefen.secretlive;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import org.json.JSONObject;

/**
 * The cover of a secret live (level, password or ticket) that the viewer may not watch yet: it
 * locks the watch room, takes the password and asks the server to let the viewer in
 * (/privacy/auth); once let in, the room gets the stream (sn, usign, channel) and plays it.
 */
public class SecretLiveView extends RelativeLayout {

    /** The watch room's side of a secret live. */
    public interface PrivacyLiveCallBack {
        /**
         * from receives the same usign value that requestAuth passes as usign.
         */
        void onPrivacyLiveStart(String sn, String usign, String channel, String from);

        void onCallLiveOver();

        void onCallStart(String sn, String usign, String channel);

        void onCallEnd();

        void onExit();

        void onPrepare();
    }

    private final Activity activity;
    private final TextView messageView;
    private final EditText passwordView;
    private PrivacyLiveCallBack callBack;
    private LiveFeed liveFeed;
    private boolean inWatchRoom;
    /**
     * Starts locked, so the cover holds until a feed reports authorized or the server lets the
     * viewer in.
     */
    private boolean locked = true;
    /**
     * True while an auth request is in flight; further taps return early until the response or the
     * failure clears it.
     */
    private boolean requesting;

    public SecretLiveView(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        addView(content, contentParams);

        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.secret_live_password);
        content.addView(messageView);

        passwordView = new EditText(activity);
        passwordView.setTextColor(Color.WHITE);
        passwordView.setHintTextColor(Color.LTGRAY);
        passwordView.setHint(R.string.secret_live_password);
        content.addView(passwordView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(activity);
        confirm.setText(R.string.secret_live_confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuth();
            }
        });
        content.addView(confirm);

        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setPadding(30, 30, 30, 30);
        LayoutParams closeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        addView(close, closeParams);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onExit();
                }
            }
        });
        // The cover takes the touches so the room below can't be used while it is locked.
        setClickable(true);
    }

    public void setPrivacyLiveCallBack(PrivacyLiveCallBack callBack) {
        this.callBack = callBack;
    }

    public void setInWatchRoom(boolean inWatchRoom) {
        this.inWatchRoom = inWatchRoom;
    }

    public void setLiveFeed(LiveFeed feed) {
        this.liveFeed = feed;
        // Locked unless the feed carries privacy info that reports authorized; a null feed or
        // missing info keeps the cover locked.
        locked = feed == null || feed.privacy_info == null || !feed.privacy_info.isAuthorized();
        if (feed != null && !TextUtils.isEmpty(feed.title)) {
            messageView.setText(feed.title);
        }
        // Runs on every setLiveFeed, a null feed included.
        if (callBack != null) {
            callBack.onPrepare();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /** The stream began to play: once let in, the cover goes. */
    public void onPlayStart() {
        // A stream that starts while the cover is still locked leaves the cover showing.
        if (!locked) {
            setVisibility(GONE);
        }
    }

    private void requestAuth() {
        // Without a feed there is no live id to send, so nothing is requested.
        if (requesting || liveFeed == null) {
            return;
        }
        // The password is trimmed, and a null text is sent as an empty password.
        String password = passwordView.getText() == null ? "" : passwordView.getText().toString().trim();
        requesting = true;
        JsonRequest request = new JsonRequest(HttpRequest.POST, HttpConstant.SCHEME + HttpConstant.PRIVACY_HOST + "/privacy/auth", new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                requesting = false;
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // Missing data, or an authorized value that is not true, counts as a refusal: the
                // cover stays locked and the viewer can try again.
                if (data == null || !data.optBoolean("authorized")) {
                    ToastUtils.showToast(activity, activity.getString(R.string.secret_live_input_empty));
                    return;
                }
                // locked turns false before the room is called, so a later onPlayStart hides the
                // cover.
                locked = false;
                String usign = data.optString("usign");
                if (callBack != null) {
                    callBack.onPrivacyLiveStart(data.optString("sn"), usign, data.optString("channel"), usign);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                requesting = false;
                // On failure the cover stays locked; a server message is shown only when one is
                // given.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(activity, msg);
                }
            }
        });
        request.addPostParameter("liveid", liveFeed.relateid);
        request.addPostParameter("password", password);
        HttpClient.addRequest(request);
    }

    /**
     * After release, a late response reaches no room, and the confirm button does nothing until a
     * new feed is set; resetting requesting lets the next tap go through.
     */
    public void release() {
        callBack = null;
        liveFeed = null;
        requesting = false;
    }
}
