/*
 * A full-screen dialog for opening a world red packet: it shows the sender, asks for a password
 * and sometimes an image verify code, and then either checks the password locally or sends a claim
 * to the server. bind() stores the anchor id, packet info and item, applies an optional downloaded
 * skin and picks a view mode from any saved Receiver for the packet. updateView() switches among
 * the follow, cannot-claim, already-claimed and claim panels and rewires their buttons each time
 * it runs. A successful server claim flies the packet up and hands off to a reused
 * WorldRedPackageDetailDialog, which closes this dialog. onCreate() looks up the views, so bind()
 * and the other methods that touch views need the dialog to have been created first, for example
 * by show().
 */
package com.bralefen.redpacket.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.engine.utils.JSONUtils;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.bean.wallet.WorldRedPacketItemBean;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigInfo;
import com.bralefen.cloudcontrol.bean.WorldRedPacketSkinConfigManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.WorldRedPacketPreference;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.redpacket.request.receiver.Receiver;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;
import com.qihoo.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Response;

/**
 * Also acts as the click listener for the root layout, the close button and the password tip
 * button, told apart by view id in onClick.
 */
public class WorldRedPackageDialog extends Dialog implements DialogInterface, View.OnClickListener {

    /**
     * The panel the dialog shows. FOCUS shows the follow panel, CANT the failure panel, GET the
     * claim panel, and ALREADY_GET keeps the panels as they were.
     */
    public enum RPD_VIEW_MODE {
        FOCUS,
        CANT,
        GET,
        ALREADY_GET
    }

    private Context context;

    private ImageView openButton;

    private RelativeLayout contentLayout;
    private RelativeLayout rootLayout;
    private ImageView closeButton;
    private RelativeLayout redPacketLayout;
    private RelativeLayout daiziLayout;
    private TextView senderName;
    private TextView commentText;
    private LinearLayout getPanel;

    private View focusPanel;
    private TextView copyButton;
    private TextView focusButton;
    /**
     * The mode last passed to updateView; switchToGetMode reads it so that it only moves from
     * FOCUS to GET.
     */
    private RPD_VIEW_MODE viewMode;

    private ObjectAnimator flyAnimator;

    private WorldRedPacketItemBean packetItem;

    /**
     * Created on first need and then reused, so later detail views keep the same dialog and its
     * listeners.
     */
    private WorldRedPackageDetailDialog detailDialog = null;

    private ImageView senderAvatar;

    private EditText passwordInput;

    /**
     * Anchor id from bind, used as the user to follow in FOCUS mode.
     */
    private String sourceId;
    /**
     * Server flags for the packet. verify_code == 1 together with request_server == 1 means an
     * image code is needed; request_server != 1 means the password is checked locally. Set only by
     * bind, and read with no null check in checkInputs and the GET branch.
     */
    private GetPocketWorldRedPKGBean pocketInfo = null;

    /**
     * When true, the generic tip is hidden while the password is not yet revealed; the tip that
     * shows the password ignores this flag.
     */
    private boolean hideHint = false;

    private LinearLayout verifyRow;
    private ImageView refreshVerifyButton;
    private ImageView verifyImage;
    private EditText verifyCodeInput;

    /**
     * Maps a skin id as a decimal string to a JSON config for that skin; parsed once in the
     * constructor from preferences.
     */
    private Map<String, String> skinConfigMap;

    private String feedId = "";

    private LinearLayout cantPanel;
    private TextView cantMessage;
    private TextView shareButton;
    private TextView retryButton;
    /**
     * Content height recorded after a layout that did not change height; used as the reference to
     * tell when the content has shrunk.
     */
    private int lastLayoutHeight = 0;
    /**
     * Tracks whether the tip button should be showing, so the layout listener only brings back a
     * tip that updateView or showOpenTip turned on.
     */
    private boolean tipVisible = false;

    /**
     * Text for the CANT panel. updateView falls back to a default string when this is empty, so
     * callers set it before switching to CANT.
     */
    public String failureMessage = null;

    public WorldRedPackageDialog(Context context, boolean hideHint, String feedId) {
        super(context, R.style.us);
        this.context = context;
        this.hideHint = hideHint;
        this.feedId = feedId;

        // Parsed once per dialog instance, so a skin config written to preferences later is not
        // seen until a new dialog is built.
        skinConfigMap = JSONUtils.toStringMap(PreferenceManagerLite.getWorldRedpacketSkinConfig());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aru);

        // A value of -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = -1;
        layoutParams.width = -1;
        getWindow().setAttributes(layoutParams);

        initViews();
        // hide the tip while the content shrinks (e.g. soft keyboard shown) and show it again when it grows back
        contentLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Records the height only after a layout where the bottom did not move and was
                // already positive, which gives a stable full height. Until then lastLayoutHeight
                // stays 0 and nothing is hidden.
                if (bottom == oldBottom) {
                    if (oldBottom > 0) {
                        lastLayoutHeight = bottom;
                    }
                }

                // Example: a stable bottom of 1200 is recorded; the keyboard opens and bottom
                // becomes 700, which is below 1200, so the tip goes INVISIBLE; when the bottom
                // returns to 1200 it is not below 1200 but is above 700, so the tip shows again.
                // INVISIBLE keeps its space, so the layout does not jump.
                if (bottom > 0 && bottom < lastLayoutHeight) {
                    if (tipVisible && copyButton != null) {
                        copyButton.setVisibility(View.INVISIBLE);
                    }
                } else if (bottom > oldBottom && oldBottom > 0) {
                    if (tipVisible && copyButton != null) {
                        copyButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Restores the idle image on the open button after showOpeningButton swapped it during a
     * claim.
     */
    private void resetOpenButton() {
        if (openButton != null) {
            GlideImageLoader.Companion.getInstance().loadResourceSimple(R.drawable.cfx, openButton);
        }
    }

    /**
     * Returns false and shows a toast naming the first missing field. When both server flags are 1
     * the verify code is checked before the password; otherwise only the password is needed. Both
     * inputs are trimmed, so whitespace alone counts as empty. The local verifyCode here is the
     * typed text, not the cookie field of the same name.
     */
    private boolean checkInputs() {
        String verifyCode = verifyCodeInput.getText().toString().trim();
        String psw = passwordInput.getText().toString().trim();

        String tip = null;
        if (pocketInfo.verify_code == 1 && pocketInfo.request_server == 1) {
            if (TextUtils.isEmpty(verifyCode)) {
                tip = getContext().getResources().getString(R.string.d9a);
            } else if (TextUtils.isEmpty(psw)) {
                tip = getContext().getResources().getString(R.string.d9b);
            }
        } else {
            if (TextUtils.isEmpty(psw)) {
                tip = getContext().getResources().getString(R.string.d9b);
            }
        }

        if (TextUtils.isEmpty(tip)) {
            return true;
        } else {
            ToastUtils.showToast(getContext(), tip);
            return false;
        }
    }

    /**
     * nextInt(5) yields 0 to 4 and each has a case, so the default null is never reached.
     */
    private String randomTip() {
        Random random = new Random();
        switch (random.nextInt(5)) {
            case 0:
                return getContext().getResources().getString(R.string.d8r);
            case 1:
                return getContext().getResources().getString(R.string.d8s);
            case 2:
                return getContext().getResources().getString(R.string.d8t);
            case 3:
                return getContext().getResources().getString(R.string.d8u);
            case 4:
                return getContext().getResources().getString(R.string.d8v);
            default:
                return null;
        }
    }

    /**
     * Pulls the crypt_code value from a Set-Cookie string. Example: "crypt_code=ab12; Path=/"
     * splits into "crypt_code=ab12" and " Path=/", the first matches, and "ab12" is returned.
     */
    private String parseCryptCode(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            // Segments are not trimmed, so only a segment that begins exactly with "crypt_code"
            // matches, and the first match wins.
            String[] cookies = cookie.split(";");
            String cryptCode = null;
            for (String curCookie : cookies) {
                if (curCookie.startsWith("crypt_code")) {
                    cryptCode = curCookie;
                    break;
                }
            }

            if (!TextUtils.isEmpty(cryptCode)) {
                // If the segment has no "=", indexOf returns -1 and the whole segment is returned.
                return cryptCode.substring(cryptCode.indexOf("=") + 1, cryptCode.length());
            }
        }
        return null;
    }

    /**
     * Called from onCreate after setContentView. Every findViewById field is filled here, so any
     * method that touches views depends on this having run.
     */
    private void initViews() {

        rootLayout = findViewById(R.id.clf);
        rootLayout.setOnClickListener(this);
        closeButton = findViewById(R.id.f3p);
        openButton = findViewById(R.id.f41);

        senderAvatar = findViewById(R.id.f44);
        senderName = findViewById(R.id.f42);
        commentText = findViewById(R.id.f43);

        contentLayout = findViewById(R.id.f3h);
        redPacketLayout = findViewById(R.id.f3i);
        daiziLayout = findViewById(R.id.f3f);
        focusPanel = findViewById(R.id.f3x);
        copyButton = findViewById(R.id.f3z);
        focusButton = findViewById(R.id.f3w);
        cantPanel = findViewById(R.id.f3n);
        cantMessage = findViewById(R.id.f3o);
        shareButton = findViewById(R.id.f3l);
        retryButton = findViewById(R.id.f3m);

        getPanel = findViewById(R.id.f40);

        passwordInput = findViewById(R.id.f3v);
        verifyRow = findViewById(R.id.f3s);

        refreshVerifyButton = findViewById(R.id.f3t);
        verifyImage = findViewById(R.id.f3q);
        verifyCodeInput = findViewById(R.id.f3r);

        copyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Pops the root in from zero scale and alpha over 300 ms. The overshoot makes it grow
        // slightly past full size before it settles.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.0f);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.0f);
                PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
                ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(rootLayout, pvhX, pvhY, pvhA).setDuration(300);
                scale.setInterpolator(new OvershootInterpolator(2.0f));
                scale.start();
            }
        });
        // Tapping outside, the back key, the root layout and the close button all dismiss the
        // dialog.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // Both the refresh icon and the code image itself fetch a new verify image and cookie.
        refreshVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshVerifyCode();
            }
        });

        verifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshVerifyCode();
            }
        });

        // Retry skips the claim and opens the detail dialog with no Receiver, which also dismisses
        // this dialog.
        retryButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkConnected(BaseApplication.getContext())){
                    ToastUtils.showToast(BaseApplication.getContext(),BaseApplication.getContext().getResources().getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
                    return;
                }
                showDetailDialog(null);
            }
        });
    }

    /**
     * Cookie value taken from the last verify-image response. receiveRedPacket sends it with the
     * typed code, so it must come from the same fetch as the image the user reads.
     */
    private String verifyCode = null;

    /**
     * show() runs before bindData, and the dismiss listener is set again on each call, so the
     * reused detail dialog always reports onDetailDismissed to the current shareListener. This
     * dialog is closed last, so only the detail view stays on screen.
     */
    private void showDetailDialog(Receiver receiver) {
        if (detailDialog == null) {
            detailDialog = new WorldRedPackageDetailDialog(context);
        }
        detailDialog.show();
        detailDialog.bindData(packetItem, receiver);
        detailDialog.setShareListener(shareListener);
        detailDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shareListener != null) {
                    shareListener.onDetailDismissed();
                }
            }
        });
        WorldRedPackageDialog.this.dismiss();
    }

    private void refreshVerifyCode() {
        if(!NetworkUtils.isNetworkConnected(BaseApplication.getContext())){
            ToastUtils.showToast(BaseApplication.getContext(),BaseApplication.getContext().getResources().getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
            return;
        }
        if (pocketInfo == null) {
            return;
        }

        // Nothing is fetched unless the packet asks for a verify code and has a URL. The
        // pocketInfo null check above covers the first test here.
        if (pocketInfo != null && pocketInfo.verify_code == 1 && !TextUtils.isEmpty(pocketInfo.verify_url)) {
            WorldRedPackageManager.getInstance().requestVerifyCode(pocketInfo.verify_url, new WorldRedPackageManager.WorldRedpacketCodeCallBack() {
                @Override
                public void onSuccess(final Response response) {
                    // Only the first Set-Cookie header is read. If it is missing or holds no
                    // crypt_code, onFailure(0) runs, and that handler does nothing.
                    List<String> cookies = response.headers("Set-Cookie");

                    if (cookies != null && cookies.size() > 0) {
                        // The cookie is stored before the image decodes, so a later claim uses the
                        // new cookie even if the bitmap fails to load.
                        verifyCode = parseCryptCode(cookies.get(0));

                        if (TextUtils.isEmpty(verifyCode)) {
                            onFailure(0);
                            return;
                        }

                        // The body is read and decoded on an IO task, so the response stream is
                        // used once there and not on the calling thread.
                        JobWorker.submit_IO(new JobWorker.Task<Bitmap>() {

                            @Override
                            public Bitmap doInBackground() {
                                // Starts as an empty array, so an IOException while reading ends
                                // in a null bitmap instead of a decode call.
                                byte[] bytes = new byte[0];
                                try {
                                    bytes = response.body().bytes();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (bytes != null && bytes.length > 0) {
                                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                }

                                return null;
                            }

                            @Override
                            public void onComplete(Bitmap bitmap) {
                                // Drops the result once the host Activity is finishing, so the
                                // image view is not updated after the screen is gone.
                                if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                                    return;
                                }

                                if (bitmap != null && !bitmap.isRecycled()) {
                                    verifyImage.setImageBitmap(bitmap);
                                }

                            }
                        });
                    } else {
                        onFailure(0);
                    }
                }

                @Override
                public void onFailure(int i) {

                }
            });
        }
    }

    /**
     * Switches the content height between two dimensions, the larger one fitting the verify-code
     * row.
     */
    private void updateContentHeight(boolean showVerifyCode) {
        if (contentLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = (showVerifyCode ? AppEnvLite.getContext().getResources().getDimensionPixelOffset(R.dimen.a5v) : AppEnvLite.getContext().getResources().getDimensionPixelOffset(R.dimen.a5u));
        contentLayout.setLayoutParams(params);
    }

    /**
     * Posts the typed password as a live comment only when it matches the packet's key exactly
     * after trimming and that key is not empty. Any exception is printed and ignored, so a failure
     * here never blocks the claim.
     */
    private void reportPassword(WorldRedPacketItemBean item) {
        if (item != null) {
            try {
                String passwordKey = WorldRedPackageManager.getPasswordKey(item.ts_id, item.guid);
                if (!TextUtils.equals(passwordKey, passwordInput.getText().toString().trim())) {
                    return;
                }
                if (!TextUtils.isEmpty(passwordKey)) {
                    HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.SEND_COMMENT);
                    request.addPostParameter("liveid", ActivityUtils.liveId);
                    request.addPostParameter("content", passwordKey);
                    request.addPostParameter("hostuid", ActivityUtils.hostUid);
                    request.addPostParameter("isbind", UserUtils.isMobileBound() ? "Y" : "N");
                    request.addPostParameter("level", String.valueOf(UserUtilsLite.getUserLevel()));
                    HttpClient.addRequest(request);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs packetItem set by bind, since senderinfo is read without a check. Each call resets the
     * tip and re-registers the buttons' click listeners, so calling it again replaces earlier
     * handlers instead of adding more.
     */
    private void updateView(RPD_VIEW_MODE mode) {
        viewMode = mode;

        GlideImageLoader.Companion.getInstance().loadSimple(packetItem.senderinfo, senderAvatar);
        senderName.setText(packetItem.senderinfo.getVerifiedName());
        commentText.setText(packetItem.comment);

        // The tip is hidden on every mode change; only the GET branch brings it back through
        // showOpenTip.
        if (copyButton != null) {
            copyButton.setVisibility(View.GONE);
            tipVisible = false;
        }

        switch (mode) {
            // The follow panel replaces the claim and failure panels. Once the follow is done, an
            // outside caller can use switchToGetMode to show the claim panel.
            case FOCUS:
                FinderEventsManager.reportHbAnchorEvent(ActivityUtils.hostUid);
                getPanel.setVisibility(View.GONE);
                focusPanel.setVisibility(View.VISIBLE);
                cantPanel.setVisibility(View.GONE);

                focusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FinderEventsManager.reportFollowAnchorFrom(feedId, ActivityUtils.hostUid);
                        if(!NetworkUtils.isNetworkConnected(context)) {
                            ToastUtils.showToast(BaseApplication.getContext(),BaseApplication.getContext().getResources().getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
                            return;
                        }
                        // A logged-in user follows sourceId directly; others are sent to login,
                        // which casts context to Activity, so the dialog must be built with an
                        // Activity context.
                        if (UserUtilsLite.isLogin()) {
                            UserNetHelper.followUser(sourceId, packetItem.feedid);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("dialog", true);
                            LoginAndRegisterActivity.start((Activity) context, intent);
                        }
                    }
                });
                break;
            // Shows failureMessage, or a default string when it is empty, with retry and share
            // buttons. Share passes a fixed string and the packet to the listener.
            case CANT:
                getPanel.setVisibility(View.GONE);
                focusPanel.setVisibility(View.GONE);
                cantPanel.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(failureMessage)) {
                    cantMessage.setText(context.getResources().getString(R.string.d8p));
                } else {
                    cantMessage.setText(failureMessage);
                }

                retryButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                            ToastUtils.showToast(BaseApplication.getContext(),BaseApplication.getContext().getResources().getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
                            return;
                        }
                        if (shareListener != null) {
                            String shareString = getContext().getResources().getString(R.string.d99);
                            shareListener.onShareRequested(shareString,packetItem);
                        }
                    }
                });
                break;
            //已领取
            case ALREADY_GET:
                // Only the sender header and the hidden tip above change; the panels stay as they
                // were.
                break;
            case GET:
                //领取
                FinderEventsManager.reportAnchorIdEvent(ActivityUtils.hostUid);
                focusPanel.setVisibility(View.GONE);
                cantPanel.setVisibility(View.GONE);
                getPanel.setVisibility(View.VISIBLE);

                // The verify row, the taller content and a fresh image appear only when the packet
                // needs a code and the server does the check.
                if (pocketInfo.verify_code == 1 && pocketInfo.request_server == 1) {
                    verifyRow.setVisibility(View.VISIBLE);
                    updateContentHeight(true);
                    //get verify
                    refreshVerifyCode();
                } else {
                    verifyRow.setVisibility(View.GONE);
                    updateContentHeight(false);
                }
                // Shows either the generic tip or the password itself, depending on the packet's
                // openNext5Minutes result.
                if (packetItem != null) {
                    showOpenTip(packetItem.openNext5Minutes(), packetItem.guid, packetItem.ts_id);
                }
                GlideImageLoader.Companion.getInstance().loadResourceSimple(R.drawable.cfx, openButton);
                openButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order of checks matters: inputs, then network, then the isOpening
                        // guard. A second tap during a claim returns before another request or
                        // timer starts.
                        if (!checkInputs()) {
                            return;
                        }

                        if(!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                            ToastUtils.showToast(BaseApplication.getContext(),BaseApplication.getContext().getResources().getString(com.qihoo.qchatkit.R.string.world_rpkg_tip_noline));
                            return;
                        }

                        if (isOpening) {
                            return;
                        }
                        isOpening = true;
                        showOpeningButton();
                        // Runs before both the local and the server path, so a matching password
                        // is posted even if the claim then fails.
                        reportPassword(packetItem);
                        if (pocketInfo.request_server != 1) {
                            // check the password locally after a random 2-4 second delay
                            Random random = new Random();
                            // 2 + nextInt(3) gives 2, 3 or 4 seconds. For example, nextInt
                            // returning 1 delays the check by 3000 ms, and the opening image stays
                            // until the Runnable resets it.
                            int time = 2 + random.nextInt(3);
                            openButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isOpening = false;
                                    resetOpenButton();
                                    String passwordKey = passwordInput.getText().toString().trim();
                                    boolean isRightKey = checkPassword(packetItem.ts_id, packetItem.guid, passwordKey);
                                    if (isRightKey) {
                                        failureMessage = randomTip();
                                        updateView(RPD_VIEW_MODE.CANT);
                                        Receiver receiver = new Receiver();
                                        WorldRedPackageManager.getInstance().saveReceiver(packetItem.ts_id, receiver, 1);
                                    } else {
                                        String tip = getContext().getResources().getString(R.string.d8o);
                                        ToastUtils.showToast(getContext(), tip);
                                    }
                                }
                            }, time * 1000);
                        } else {
                            // The typed verify code is passed without trimming, the password
                            // trimmed, and the cookie from refreshVerifyCode as the third value.
                            WorldRedPackageManager.getInstance().receiveRedPacket(verifyCodeInput.getText().toString(), passwordInput.getText().toString().trim(), verifyCode,
                                    packetItem, new WorldRedPackageManager.WorldRedpacketReceiverCallBack() {
                                        @Override
                                        public void onSuccess(final Receiver receiver) {
                                            FinderEventsManager.reportResultEvent(feedId, "1");
                                            isOpening = false;
                                            // Saves this moment as the user's receive time before
                                            // the fly-out starts; animateOut then opens the detail
                                            // dialog with this Receiver.
                                            WorldRedPacketPreference.saveReceiveTime(UserUtilsLite.getUserId(), System.currentTimeMillis(), 1);
                                            resetOpenButton();
                                            animateOut(receiver);
                                        }

                                        @Override
                                        public void onFailure(int code, String message) {
                                            FinderEventsManager.reportResultEvent(feedId, "0");
                                            isOpening = false;
                                            resetOpenButton();

                                            // Failure codes fall into groups: go to the follow
                                            // panel, show CANT and save a Receiver, or reset the
                                            // verify code and toast the message. Any other code
                                            // shows a random tip without saving.
                                            switch (code) {
                                                // 4100 switches to the follow panel with no saved
                                                // state, so the next bind decides the mode again.
                                                case 4100:
                                                    updateView(RPD_VIEW_MODE.FOCUS);
                                                    break;
                                                // The server message becomes the CANT text and is
                                                // saved with type 1, so a later bind of this packet
                                                // goes straight to CANT with the same message.
                                                case 4101:
                                                case 4104:
                                                    failureMessage = message;
                                                    updateView(RPD_VIEW_MODE.CANT);
                                                    Receiver receiver = new Receiver();
                                                    receiver.comment = failureMessage;
                                                    WorldRedPackageManager.getInstance().saveReceiver(packetItem.ts_id, receiver, 1);
                                                    break;
                                                // The same packet can be retried: a new image and
                                                // cookie are fetched, the old typed code is cleared
                                                // and the message is toasted.
                                                case 4102:
                                                case 4105:
                                                case 4106:
                                                case 4107:
                                                case 4108:
                                                    refreshVerifyCode();
                                                    if (verifyCodeInput != null) {
                                                        verifyCodeInput.setText(null);
                                                    }
                                                    ToastUtils.showToast(getContext(), message);
                                                    break;
                                                // Same as the CANT group, but the Receiver is saved
                                                // with type 3; bind treats 1 and 3 alike.
                                                case 4103:
                                                    failureMessage = message;
                                                    updateView(RPD_VIEW_MODE.CANT);
                                                    final Receiver receiverEx = new Receiver();
                                                    receiverEx.comment = failureMessage;
                                                    WorldRedPackageManager.getInstance().saveReceiver(packetItem.ts_id, receiverEx, 3);
                                                    break;
                                                case 4109:
                                                    failureMessage = message;
                                                    updateView(RPD_VIEW_MODE.CANT);
                                                    Receiver receiverCant = new Receiver();
                                                    receiverCant.comment = failureMessage;
                                                    WorldRedPackageManager.getInstance().saveReceiver(packetItem.ts_id, receiverCant, 1);
                                                    break;
                                                // No Receiver is saved for unknown codes, so
                                                // reopening the packet lets the user try again.
                                                default:
                                                    failureMessage = randomTip();
                                                    updateView(RPD_VIEW_MODE.CANT);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                });
                break;
        }

    }

    /**
     * When openNext is false, the generic tip shows unless hideHint is set. When true, the
     * password key is formatted into the tip text and shown whatever hideHint says. Errors from
     * building the key are printed, and the tip stays as it was.
     */
    private void showOpenTip(boolean openNext, String guid, String ts_id) {
        if (!openNext) {
            if (copyButton != null) {
                if (hideHint) {
                    copyButton.setVisibility(View.GONE);
                    tipVisible = false;
                } else {
                    copyButton.setVisibility(View.VISIBLE);
                    copyButton.setText(R.string.d94);
                    tipVisible = true;
                }
            }
        } else {
            // An empty guid or a missing tip button leaves the tip unchanged.
            if (!TextUtils.isEmpty(guid) && copyButton != null) {
                try {
                    String passwordKey = WorldRedPackageManager.getPasswordKey(ts_id, guid);
                    String tip = String.format(getContext().getResources().getString(R.string.d95), passwordKey);
                    copyButton.setText(tip);
                    copyButton.setVisibility(View.VISIBLE);
                    tipVisible = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the packet layout up by 100 dp over 500 ms, then opens the detail dialog.
     */
    private void animateOut(final Receiver receiver) {
        flyAnimator = ObjectAnimator.ofFloat(redPacketLayout, "translationY", 0, -DisplayUtils.dpToPx(100));
        flyAnimator.setDuration(500);
        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling a running Android animator also calls onAnimationEnd, so a dismiss
                // during the flight still opens the detail dialog with this Receiver.
                showDetailDialog(receiver);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flyAnimator.start();
    }

    /**
     * Set when a claim starts and cleared by each finish path: the local timer, server success and
     * server failure.
     */
    private boolean isOpening = false;

    private void showOpeningButton() {
        if (openButton != null) {
            GlideImageLoader.Companion.getInstance().loadResourceSimple(R.drawable.c7c, openButton);
        }
    }

    /**
     * False while the detail dialog is showing; otherwise true only when this dialog is not
     * showing either, so a caller can tell whether neither view is on screen.
     */
    public boolean isIdle() {
        if (detailDialog != null && detailDialog.isShowing()) {
            return false;
        } else {
            return !isShowing();
        }
    }

    /**
     * Returns true only when the guid and both keys are non-empty and equal exactly. It also
     * returns false if the tip button is null or if building the key throws.
     */
    public boolean checkPassword(String tsId, String guid, String inPasswordKey) {
        boolean isRightKey = false;

        if (!TextUtils.isEmpty(guid) && copyButton != null) {
            try {
                String passwordKey = WorldRedPackageManager.getPasswordKey(tsId, guid);
                if (!TextUtils.isEmpty(passwordKey) && !TextUtils.isEmpty(inPasswordKey)) {
                    isRightKey = passwordKey.equals(inPasswordKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isRightKey;
    }

    /**
     * Applies a downloaded skin only when the item's skin id is in skinConfigMap and its JSON
     * gives a name. For example, skinId 7 looks up key "7". Each missing step returns quietly.
     */
    public void applySkin(WorldRedPacketItemBean item) {
        if (item == null || item.ext == null) {
            return;
        }

        if (skinConfigMap == null || skinConfigMap.size() == 0) {
            return;
        }

        if (!skinConfigMap.containsKey(String.valueOf(item.ext.skinId))) {
            return;
        }

        String curSkinId = skinConfigMap.get(String.valueOf(item.ext.skinId));

        if (TextUtils.isEmpty(curSkinId)) {
            return;
        }

        try {
            // The map value is itself JSON; a parse error is caught below and leaves the default
            // look.
            WorldRedPacketSkinConfigInfo info = JSONUtils.fromJson(WorldRedPacketSkinConfigInfo.class, curSkinId);

            if (info == null || TextUtils.isEmpty(info.name)) {
                return;
            }

            // If the lid image is missing, nothing is changed. If the lid is set but the bag image
            // is missing, the avatar stays visible.
            String gaizi = WorldRedPacketSkinConfigManager.getInstance().getResFilePath(info.name, "world_redpacket_dialog_gaizi_bg.png");
            if (TextUtils.isEmpty(gaizi)) {
                return;
            }
            File gaiziFile = new File(gaizi);
            if (!gaiziFile.exists()) {
                return;
            }
            //设置盖子的皮肤
            Drawable gaiziDrawable = Drawable.createFromPath(gaiziFile.getAbsolutePath());

            if (gaiziDrawable != null) {
                redPacketLayout.setBackground(gaiziDrawable);
            }

            // The bag image is looked up only after the lid step, so a skin never gets a bag
            // without a lid.
            String daizi = WorldRedPacketSkinConfigManager.getInstance().getResFilePath(info.name, "world_redpacket_dialog_daizi_bg.png");

            if (TextUtils.isEmpty(daizi)) {
                return;
            }
            File daiziFile = new File(daizi);
            if (!daiziFile.exists()) {
                return;
            }

            //设置袋子的皮肤
            Drawable daiziDrawable = Drawable.createFromPath(daiziFile.getAbsolutePath());

            if (daiziDrawable != null) {
                daiziLayout.setBackground(daiziDrawable);
            }

            // The avatar is hidden only when both skin files exist, so the skinned lid and bag are
            // shown without it.
            senderAvatar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the root, the close button and outside callers dismiss without checking the window
     * state first.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Only affects the detail dialog once it exists; before the first claim or retry it does
     * nothing.
     */
    public void closeDetail() {
        if (detailDialog != null) {
            detailDialog.hideWithAnimation();
        }
    }

    /**
     * Moves to the claim panel only from FOCUS, so it cannot override CANT or an open claim panel.
     */
    public void switchToGetMode() {
        if (viewMode == RPD_VIEW_MODE.FOCUS) {
            updateView(RPD_VIEW_MODE.GET);
        }
    }

    /**
     * Only ever shows the tip with the password; a false openNext leaves the current tip as it is.
     */
    public void refreshOpenTip(boolean openNext, WorldRedPacketItemBean item) {
        if (openNext && item != null) {
            showOpenTip(true, item.guid, item.ts_id);
        }
    }

    /**
     * Both item and info must be non-null; otherwise the dialog is dismissed and no field is set.
     * The saved Receiver for the packet's ts_id, if any, takes priority over receivable when
     * choosing the first mode.
     */
    public void bind(String anchorId, final boolean receivable, GetPocketWorldRedPKGBean info, WorldRedPacketItemBean item) {
        if (item == null || info == null) {
            dismiss();
        } else {
            sourceId = anchorId;
            pocketInfo = info;
            packetItem = item;
            applySkin(item);

            Receiver receiver = WorldRedPackageManager.getInstance().getReceiver(item.ts_id);
            if (receiver != null) {
                // 1 and 3 reopen CANT with the saved comment, 2 opens the detail dialog, and 0
                // behaves like having no Receiver. Values outside these cases fall through the
                // switch without updating the view.
                switch (receiver.catchReceiver) {
                    case 1:
                    case 3:
                        failureMessage = receiver.comment;
                        updateView(RPD_VIEW_MODE.CANT);
                        break;
                    case 2:
                        showDetailDialog(receiver);
                        dismiss();
                        break;
                    case 0:

                        if (!receivable) {
                            updateView(RPD_VIEW_MODE.FOCUS);
                        } else {
                            updateView(RPD_VIEW_MODE.GET);
                        }
                        break;
                }
            } else {
                if (!receivable) {
                    updateView(RPD_VIEW_MODE.FOCUS);
                } else {
                    updateView(RPD_VIEW_MODE.GET);
                }
            }
        }
    }

    /**
     * Receives share taps from the CANT panel and the detail dialog, and is told when the detail
     * dialog is dismissed.
     */
    private OnShareClickListener shareListener = null;

    public void setShareClickListener(OnShareClickListener listener) {
        shareListener = listener;
    }

    /**
     * Lets the host show a share flow for a packet and react when the detail view closes.
     */
    public interface OnShareClickListener {
        void onShareRequested(String message,WorldRedPacketItemBean item);

        void onDetailDismissed();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The fly-out animator is cancelled after the window closes, so a pending fly-out does not
     * keep running on a dismissed dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (flyAnimator != null) {
            flyAnimator.cancel();
        }
    }

    /**
     * The root layout and the close button both dismiss. The tip button copies the current
     * password key to the clipboard and shows a fixed toast.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.f3p:
            case R.id.clf:
                dismissIfShowing();
                break;
            case R.id.f3z:
                // Copies nothing before bind has set packetItem.
                if (packetItem != null) {
                    String passwordKey = WorldRedPackageManager.getPasswordKey(packetItem.ts_id, packetItem.guid);
                    ClipboardManager manager = (ClipboardManager) AppEnvLite.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData data = ClipData.newPlainText("label", passwordKey);
                    manager.setPrimaryClip(data);
                    ToastUtils.showToast(AppEnvLite.getContext(), "口令已复制到剪贴板");
                }
                break;
        }
    }
}
