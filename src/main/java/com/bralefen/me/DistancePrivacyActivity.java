package com.bralefen.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.linkpk.LinkPkUtils;
import com.bralefen.privacy.PrivacyConfig;
import com.bralefen.privacy.bean.OneProtectionBean;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.vip.VipMemberManager;
import com.lidroid.xutils.BaseBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DistancePrivacyActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = DistancePrivacyActivity.class.getSimpleName();
    private ImageView liveToggle, feedToggle, userToggle,recommendToggle;
    private  ImageView sendAmountToggle,receiverAmountToggle,receiverAmountXsbToggle,totalRankToggle;
    private TopBarView topBar;
    private ImageView h5Entry;
    private RelativeLayout protectionRow;
    private TextView phoneStatusText;
    private TextView locationStatusText;
    private TextView cameraStatusText;
    private TextView storageStatusText;
    private TextView microphoneStatusText;
    private TextView protectionStatusText;
    private TextView helpText;
    private LinearLayout protectionContainer;
    private String protectionUrl ="";
    private boolean phonePermissionGranted,locationPermissionGranted, cameraPermissionGranted,storagePermissionGranted,microphonePermissionGranted;
    private LinearLayout vipLayout;

    private boolean initialRecommendEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace calls are paired, begin before super and end after the last step, so the measured
        // span covers view setup.
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Read before any toggle can run, so isRecommendChanged compares against the state on
        // entry. Toggling twice makes the two values equal again, and leaving then works normally.
        initialRecommendEnabled = UserUtilsLite.isRecommendEnabled();
        setContentView(com.kailintv.xiaotuailiao.R.layout.b9);
        initViews();
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onCreate", false);
    }
    private PermissionManager permissionManager = new PermissionManager();

    /**
     * Created by the field initializer before onCreate runs. It holds this activity only through a
     * weak reference.
     */
    private ProtectionStatusListener protectionStatusListener=new ProtectionStatusListener(DistancePrivacyActivity.this);

    /**
     * True only when the recommend flag differs from its value at onCreate. Both back paths then
     * relaunch the main screen instead of finishing.
     */
    private boolean isRecommendChanged() {
        return initialRecommendEnabled != UserUtilsLite.isRecommendEnabled();
    }

    private void initViews() {
        topBar =  findViewById(com.kailintv.xiaotuailiao.R.id.cw);
        topBar.titleView.setText("隐私设置");
        topBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed.
                if (isRecommendChanged()) {
                    showRecommendChangeToast();
                } else {
                    DistancePrivacyActivity.this.finish();
                }
            }
        });
        liveToggle = findViewById(com.kailintv.xiaotuailiao.R.id.dzw);
        liveToggle.setOnClickListener(this);

        feedToggle = findViewById(com.kailintv.xiaotuailiao.R.id.dzy);
        feedToggle.setOnClickListener(this);

        userToggle = findViewById(com.kailintv.xiaotuailiao.R.id.dzx);
        userToggle.setOnClickListener(this);

        recommendToggle = findViewById(com.kailintv.xiaotuailiao.R.id.e04);
        recommendToggle.setOnClickListener(this);


        protectionContainer =  findViewById(com.kailintv.xiaotuailiao.R.id.c4y);

        protectionRow = findViewById(com.kailintv.xiaotuailiao.R.id.dah);
        protectionRow.setOnClickListener(this);

        h5Entry = findViewById(com.kailintv.xiaotuailiao.R.id.eow);
        h5Entry.setOnClickListener(this);

        sendAmountToggle = findViewById(com.kailintv.xiaotuailiao.R.id.dzn);
        sendAmountToggle.setOnClickListener(this);

        receiverAmountToggle = findViewById(com.kailintv.xiaotuailiao.R.id.dzk);
        receiverAmountToggle.setOnClickListener(this);

        receiverAmountXsbToggle = findViewById(com.kailintv.xiaotuailiao.R.id.dzl);
        receiverAmountXsbToggle.setOnClickListener(this);

        totalRankToggle = findViewById(com.kailintv.xiaotuailiao.R.id.dzh);
        totalRankToggle.setOnClickListener(this);

        refreshToggles();

        phoneStatusText = findViewById(com.kailintv.xiaotuailiao.R.id.col);
        phoneStatusText.setOnClickListener(this);
        locationStatusText = findViewById(com.kailintv.xiaotuailiao.R.id.cog);
        locationStatusText.setOnClickListener(this);
        cameraStatusText = findViewById(com.kailintv.xiaotuailiao.R.id.coh);
        cameraStatusText.setOnClickListener(this);

        storageStatusText = findViewById(com.kailintv.xiaotuailiao.R.id.com);
        storageStatusText.setOnClickListener(this);

        microphoneStatusText = findViewById(com.kailintv.xiaotuailiao.R.id.cok);
        microphoneStatusText.setOnClickListener(this);

        helpText = findViewById(com.kailintv.xiaotuailiao.R.id.coo);
        helpText.setOnClickListener(this);

        protectionStatusText = findViewById(com.kailintv.xiaotuailiao.R.id.egi);
        vipLayout =  findViewById(com.kailintv.xiaotuailiao.R.id.azc);
        LivingLog.d(TAG,"showRecommend:"+PrivacyConfig.DEFAULT.getShowRecommendSwitch());
        // The recommend row is hidden only when the remote config says not to show it. The toggle
        // inside it is still bound and refreshed.
        if(false==PrivacyConfig.DEFAULT.getShowRecommendSwitch()){
            View privacyRow = findViewById(com.kailintv.xiaotuailiao.R.id.d2f);
            privacyRow.setVisibility(View.GONE);
        }


        // VIP visibility is decided once, at creation. A level change while this screen is open
        // shows only after it is recreated.
        if (VipMemberManager.getInstance().isNoble(UserUtils.getGradeCode())) {
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            vipLayout.setVisibility(View.GONE);
        }

        // These two rows appear only when their local flags are set. The default false keeps them
        // hidden.
        boolean flag = PreferenceManagerLite.getBoolean("charm_hide_receiver", false);
        View toggle = findViewById(com.kailintv.xiaotuailiao.R.id.aup);
        toggle.setVisibility(flag ? View.VISIBLE : View.GONE);


        flag = PreferenceManagerLite.getBoolean("charm_hide_total_rank", false);
        toggle = findViewById(com.kailintv.xiaotuailiao.R.id.c5d);
        toggle.setVisibility(flag ? View.VISIBLE : View.GONE);


    }
    private void refreshToggles() {
        if (UserUtils.isOptionHiddenLive()) {
            // For the hide flags, the on icon means the item is hidden.
            liveToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            liveToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        if (UserUtils.isOptionHiddenFeed()) {
            feedToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            feedToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }
        if (UserUtils.isOptionHiddenUser()) {
            userToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            userToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }


        // The recommend toggle is inverted compared with every other row: it shows the on icon
        // when recommendation is disabled. The success branch in toggleRecommend uses the same
        // mapping, so both places must change together.
        if (UserUtilsLite.isRecommendEnabled()) {
            recommendToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        } else {
            recommendToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        }

        if (UserUtils.isOptionHiddenSendAmount()) {
            sendAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            sendAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }

        if (UserUtils.isOptionHiddenReceiverAmount()) {
            receiverAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            receiverAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }

        if (UserUtils.isOptionHiddenReceiverAmountXsb()) {
            receiverAmountXsbToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            receiverAmountXsbToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }

        if (UserUtils.isOptionHiddenTotalRank()) {
            totalRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
        } else {
            totalRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
        }



    }

    @Override
    public void onBackPressed() {
        // When the recommend setting changed, super is not called, so back does not simply pop
        // this screen.
        if (isRecommendChanged()) {
            showRecommendChangeToast();
        } else {
            super.onBackPressed();
        }
    }

    private void showPermissionDialog() {
        final CustomDialogNew dialog = new CustomDialogNew(DistancePrivacyActivity.this);
        dialog.setContent(StringUtilsLite.getString(com.qihoo.qchat.R.string.distance_privacy_dialog_content));
        dialog.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing unless shouldCheckProtection is true. "project_gr" holds a JSON config in which
     * "switch" 1 shows the protection block and supplies its "url". An empty or unparsable string
     * leaves the block's visibility and protectionUrl unchanged. The status query runs whatever
     * the config holds.
     */
    private void refreshProtectionStatus(){
        if(UserUtils.isOptionCheckDevice()){
            String json = PreferenceManagerLite.getString("project_gr");
            LivingLog.d("scott","云控一键防护 ： "+json);
            if(!TextUtils.isEmpty(json)){
                try {
                    JSONObject object=new JSONObject(json);
                    int open = object.optInt("switch",0);
                    if(1==open){
                        protectionContainer.setVisibility(View.VISIBLE);
                        // A missing "url" yields an empty string, which openProtectionUrl treats
                        // as no link.
                        protectionUrl=object.optString("url","");
                    }else{
                        // Only visibility changes here, and protectionUrl keeps any value set
                        // earlier.
                        protectionContainer.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The reply comes back through protectionStatusListener, which is shared by every
            // resume.
            LinkPkUtils.Companion.queryOneProtection(protectionStatusListener);

        }
    }

    /**
     * Each status reads "已开启" when granted and "去设置" otherwise. The booleans stored here also pick
     * the branch for phone and storage clicks.
     */
    private void refreshPermissionStatus() {
        phonePermissionGranted =permissionManager.hasPermission(this, "android.permission.READ_PHONE_STATE");
        locationPermissionGranted = permissionManager.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        cameraPermissionGranted =permissionManager.hasPermission(this, "android.permission.CAMERA");
        storagePermissionGranted=permissionManager.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        microphonePermissionGranted=permissionManager.hasPermission(this, "android.permission.RECORD_AUDIO");
        phoneStatusText.setText(phonePermissionGranted ? "已开启" : "去设置");
        locationStatusText.setText(locationPermissionGranted ? "已开启" : "去设置");
        cameraStatusText.setText(cameraPermissionGranted ? "已开启" : "去设置");
        storageStatusText.setText(storagePermissionGranted ? "已开启" : "去设置");
        microphoneStatusText.setText(microphonePermissionGranted?"已开启":"去设置");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.kailintv.xiaotuailiao.R.id.dzw) {
            toggleLive();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.dzy) {
            toggleFeed();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.dzx) {
            toggleUser();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.dzn) {
            toggleSendAmount();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.dzk) {
            toggleReceiverAmount();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.dzl) {
            toggleReceiverAmountXsb();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.dzh) {
            toggleTotalRank();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.e04) {
            toggleRecommend();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.dah) {
            openProtectionUrl();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.eow) {
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.forUrl(H5UrlConstants.PRIVACY_ENTRY_URL);
            inner.setShowTopBar(false);
            inner.start();

        }else if (v.getId() == com.kailintv.xiaotuailiao.R.id.col) {
            // When the permission is already granted, the phone and storage rows first show an
            // explanatory dialog, whose confirm button still opens settings. When it is not
            // granted, settings open directly. The location, camera and microphone rows always go
            // straight to settings.
            if(phonePermissionGranted){
                showPermissionDialog();
            }else{
                requestPermissions();
            }

        }  else if (v.getId() == com.kailintv.xiaotuailiao.R.id.cog) {
            requestPermissions();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.coh) {
            requestPermissions();
        } else if (v.getId() == com.kailintv.xiaotuailiao.R.id.com) {
            if(storagePermissionGranted){
                showPermissionDialog();
            }else{
                requestPermissions();
            }
        }else if (v.getId() == com.kailintv.xiaotuailiao.R.id.cok) {
            requestPermissions();
        }else if (v.getId() == com.kailintv.xiaotuailiao.R.id.coo) {
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.forPageUrl(H5UrlConstants.PERMISSION_HELP_URL);
            inner.setShowTopBar(false);
            inner.start();
        }
        // This runs after every click, including the permission and link rows. Toggle requests are
        // asynchronous, so at this point it redraws the old stored state. The icon changes only
        // when a reply handler sets it.
        refreshToggles();

    }

    /**
     * This opens the system settings page rather than a runtime request. The result only shows up
     * when onResume re-reads every permission.
     */
    private void requestPermissions() {
        PermissionManager.openPermissionSettings(this);
    }

    private void openProtectionUrl() {
        // An empty URL, from a missing config or a switch never set to 1, makes the row do
        // nothing.
        if(!TextUtils.isEmpty(protectionUrl)){
            JumpUtils.H5Inner.forUrl(protectionUrl).start();
        }
    }

    /**
     * Receives the one-protection status. Only "Y" counts as on, and any other non-empty value
     * counts as off.
     */
    private class ProtectionStatusListener implements ModelRequestListener<OneProtectionBean> {
        WeakReference<DistancePrivacyActivity> activityRef;

        ProtectionStatusListener(DistancePrivacyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(OneProtectionBean oneProtectionBean) {
            WeakReference<DistancePrivacyActivity> ref = activityRef;
            if (ref == null)
                return;
            // A null bean or an empty status goes to onFailure, which leaves both the preference
            // and the text untouched.
            if (oneProtectionBean == null || TextUtils.isEmpty(oneProtectionBean.getOne_protection())) {
                onFailure(null, -1, "", null);
                return;
            }
            boolean isOpenAll = TextUtils.equals(oneProtectionBean.getOne_protection(), "Y");
            // Stored before the activity check, so the flag is updated even when the screen is
            // already gone.
            PreferenceManagerLite.putBoolean("isProtectionTurnOn",isOpenAll);
            DistancePrivacyActivity activity = ref.get();
            if (activity == null)
                return;
            // The text changes only while the activity is not destroyed.
            if(!activity.destroyed) {
                updateProtectionText( isOpenAll);
            }
        }

        @Override
        public void onFailure(HttpError httpError, int errorNo, String message, OneProtectionBean
                oneProtectionBean) {

        }

        @Override
        public void onAsyncResponse(OneProtectionBean oneProtectionBean) {

        }
    }

    private void updateProtectionText(boolean isProtection) {
        if (isProtection) {
            protectionStatusText.setText("已开启");
        } else {
            protectionStatusText.setText("去设置");
        }
    }

    /**
     * Called in place of finishing whenever the recommend flag changed on this screen. The toast
     * reads the stored value, so it reports the final state whatever the number of taps.
     */
    private void showRecommendChangeToast() {
        MainActivity.relaunch(this);
        String toast;
        if (UserUtilsLite.isRecommendEnabled()) {
            toast = "已为您开启智能推荐服务";
        } else {
            toast = "已为您关闭智能推荐服务";
        }
        ToastUtils.showToast(AppEnvLite.getContext(), toast, false);
    }

    /**
     * Sends the inverse of the stored live-hidden flag to the profile endpoint. The local flag and
     * icon are updated only after the server answers with errno 0. With no network, nothing is
     * sent and the toggle stays as it was.
     */
    private void toggleLive() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        // The listener captures this value, and the reply writes its opposite, not the opposite of
        // whatever is stored when the reply arrives. Nothing is stored until the reply, so a
        // second tap before then sends the same value again.
        final boolean noStatus =   UserUtils.isOptionHiddenLive();

        // The body is a "profiles" JSON string holding one option and the timezone, e.g.
        // {"option_hidden_live":"Y","timezone":"+8"}. "Y" asks to hide and "N" asks to show.
        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_hidden_live","N");
        }else{
            opt.put("option_hidden_live","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                // A reply that arrives while the activity is finishing is dropped completely,
                // including the local flag write. The stored flag can then differ from a change
                // the server has already accepted.
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                // The server message is shown first. Then errno 1104 while logged in marks the
                // session for re-authentication.
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                // A null bean is ignored silently: no toast and no state change.
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    if(noStatus){
                        UserUtils.setOptionHiddenLive(false);
                        // The flag is written together with the icon. refreshToggles later redraws
                        // from the flag, so the two must agree.
                        liveToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }else{
                        UserUtils.setOptionHiddenLive(true);
                        liveToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }


                } else {
                    // errno other than 0 leaves the flag and icon unchanged and only shows the
                    // server message.
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }


    /**
     * Same flow as toggleLive for the feed-hidden flag, sent as option_hidden_feed.
     */
    private void toggleFeed() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        final boolean noStatus =   UserUtils.isOptionHiddenFeed();

        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_hidden_feed","N");
        }else{
            opt.put("option_hidden_feed","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    if(noStatus){
                        feedToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                        UserUtils.setOptionHiddenFeed(false);
                    }else{
                        feedToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                        UserUtils.setOptionHiddenFeed(true);
                    }


                } else {
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }

    /**
     * Same flow as toggleLive for the user-hidden flag, sent as option_hidden_user.
     */
    private void toggleUser() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        final boolean noStatus =   UserUtils.isOptionHiddenUser();

        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_hidden_user","N");
        }else{
            opt.put("option_hidden_user","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    if(noStatus){
                        UserUtils.setOptionHiddenUser(false);
                        userToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }else{
                        UserUtils.setOptionHiddenUser(true);
                        userToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }


                } else {
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }

    /**
     * Same flow as toggleLive, on the recommend flag. Sending "N" while enabled disables it, and
     * isRecommendChanged later detects the change.
     */
    private void toggleRecommend() {
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        final boolean noStatus =   UserUtilsLite.isRecommendEnabled();


        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_recommend","N");
        }else{
            opt.put("option_recommend","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    // Icons here follow the inverted mapping from refreshToggles: disabled shows
                    // the on icon.
                    if(noStatus){
                        UserUtilsLite.setRecommendEnabled(false);
                        recommendToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }else{
                        UserUtilsLite.setRecommendEnabled(true);
                        recommendToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }


                } else {
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }

    /**
     * Same flow as toggleLive for the send-amount flag, sent as option_hidden_send_amount.
     */
    private void toggleSendAmount(){
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        final boolean noStatus =   UserUtils.isOptionHiddenSendAmount();

        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_hidden_send_amount","N");
        }else{
            opt.put("option_hidden_send_amount","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    if(noStatus){
                        UserUtils.setOptionHiddenSendAmount(false);
                        sendAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }else{
                        UserUtils.setOptionHiddenSendAmount(true);
                        sendAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }


                } else {
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }

    /**
     * Same flow as toggleLive for the receiver-amount flag, sent as option_hidden_receiver_amount.
     */
    private void toggleReceiverAmount(){
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        final boolean noStatus =   UserUtils.isOptionHiddenReceiverAmount();

        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_hidden_receiver_amount","N");
        }else{
            opt.put("option_hidden_receiver_amount","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    if(noStatus){
                        UserUtils.setOptionHiddenReceiverAmount(false);
                        receiverAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }else{
                        UserUtils.setOptionHiddenReceiverAmount(true);
                        receiverAmountToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }


                } else {
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }

    /**
     * Same flow as toggleLive for the receiver-amount xsb flag, sent under its own key.
     */
    private void toggleReceiverAmountXsb(){
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        final boolean noStatus =   UserUtils.isOptionHiddenReceiverAmountXsb();

        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_hidden_receiver_amount_xsb","N");
        }else{
            opt.put("option_hidden_receiver_amount_xsb","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    if(noStatus){
                        UserUtils.setOptionHiddenReceiverAmountXsb(false);
                        receiverAmountXsbToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }else{
                        UserUtils.setOptionHiddenReceiverAmountXsb(true);
                        receiverAmountXsbToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }


                } else {
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }

    /**
     * Same flow as toggleLive for the total-rank flag, sent as option_hidden_total_rank.
     */
    private void toggleTotalRank(){
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastResource(this, com.qihoo.qchat.R.string.network_disabled);
            return ;
        }
        final boolean noStatus =   UserUtils.isOptionHiddenTotalRank();

        Map<String, String> opt=new HashMap<>();

        if(noStatus){
            opt.put("option_hidden_total_rank","N");
        }else{
            opt.put("option_hidden_total_rank","Y");
        }

        opt.put("timezone", getTimezoneOffset());

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean extra) {
                if (isFinishing()){
                    return;
                }
                ToastUtils.showToastText(DistancePrivacyActivity.this, "" + msg);
                handleTokenFailure(errno);
            }

            @Override
            public void onResponse(BaseBean baseBean) {
                if (isFinishing()){
                    return;
                }
                if (baseBean == null) {
                    return;
                }
                if (baseBean.errno == 0) {

                    if(noStatus){
                        UserUtils.setOptionHiddenTotalRank(false);
                        totalRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_off_bingbing);
                    }else{
                        UserUtils.setOptionHiddenTotalRank(true);
                        totalRankToggle.setImageResource(com.qihoo.qchatkit.R.drawable.icon_toggle_on_bingbing);
                    }


                } else {
                    ToastUtils.showToastText(DistancePrivacyActivity.this, "" + baseBean.errmsg);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {
            }
        };
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : opt.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILES, listener);

        request.addPostParameter("profiles", json.toString());
        HttpClient.addRequest(request);
    }

    // Error 1104 while logged in: mark the session as needing re-authentication
    private boolean handleTokenFailure(int errno) {
        if (errno == 1104 && UserUtilsLite.isLoggedIn()) {
            UserBean.needAuth = true;
            UserBean.tokenFail = true;
            UserHttpManager.handleErrno(errno);
            return true;
        }
        return false;
    }

    private String getTimezoneOffset() {
        // 时区偏移量，以整小时表示，带正负号，如 +8
        TimeZone tz = TimeZone.getDefault();//系统当前默认时区
        // getRawOffset leaves out daylight saving, so the value stays the standard offset all
        // year. Integer division truncates toward zero. For example, 28800 s gives "+8", 19800 s
        // (5:30) gives "+5", -12600 s (-3:30) gives "-3", and 0 gives "+0".
        int mTimeZone = tz.getRawOffset() / 1000;//+-秒
        int hh = mTimeZone / 60 / 60;//小时
        return String.format("%+d", hh);
    }




    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onResume", true);
        super.onResume();
        // Both refreshes run on every resume, so the statuses update after returning from settings
        // or from the protection page.
        refreshPermissionStatus();
        refreshProtectionStatus();
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.DistancePrivacyActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
