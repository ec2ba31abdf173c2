/*
 * Bottom-anchored dialog that shows a PRoom's settings and sends each change to the server. A
 * caller opens it with showRoom, which stores the room bean. showRoom then calls bindRoom, which
 * copies the switch states and shows only the rows that the given permission object allows.
 * Toggling a switch posts its new state, and two of the switches also report a stat event. Tapping
 * a row opens an H5 page, the name editor, an image picker or the background chooser. The chooser
 * is built lazily and kept in backgroundDialog, and the host drives it through the public upload
 * and selection methods.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.engine.glide.GlideImageLoader;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.activity.ModifyProomNameActivity;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.detail.refactor.livefeature.proom.utils.ProomUtils;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PRoomSettingDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The same bean passed to showRoom, not a copy. setRoomName, setAvatar, setCover and
     * setBackground write into it, and the click handlers read prname and prid from it. It is null
     * until showRoom runs, so those setters must not be called earlier.
     */
    private PRoomBean roomBean;

    private View linkContainer;
    private View linkItem;
    private View freeLinkItem;
    private View autoInviteItem;
    private View firstDivider;
    private View secondDivider;
    private View exitButton;
    private View unpackingButton;
    private TextView nameText;
    private ImageView coverImage;
    private ImageView avatarImage;
    private ImageView backgroundImage;

    private Switch linkSwitch;
    private Switch freeWheatSwitch;
    private Switch inviteSwitch;
    private View linkDivider;
    private View autoInviteDivider;

    /**
     * Both ids are copied from the room in bindRoom. Every update request and H5 page uses them,
     * so they stay null until a room is bound.
     */
    private String liveId;
    private String proomId;

    /**
     * Permission from the last bind. Each update method and each click handler checks it again, so
     * an action is refused even if its row is reached.
     */
    private PRoomPermission permission;

    /**
     * Stored by showRoom and passed to the chooser only when the chooser is first built.
     */
    private boolean canChooseBackground;

    /**
     * Created on the first background tap and reused until clearBackgroundDialog drops it.
     */
    private PRoomChooseBackgroundsDialog backgroundDialog = null;

    /**
     * Handed to the chooser when it is created, so it must be assigned before the first background
     * tap. Reassigning it later does not reach an existing chooser.
     */
    public PRoomChooseBackgroundListener backgroundListener;

    /**
     * The owner activity is set only for Activity contexts. With any other context
     * getOwnerActivity stays null, and the name, cover, avatar and background actions do nothing.
     * Views are looked up right after setContentView, so the fields are ready before showRoom.
     */
    public PRoomSettingDialog(@NonNull final Context context) {
        super(context, R.style.a44);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.afk);
        initViews();
    }

    /**
     * Sends the link switch's current state as a JSON room extra; for example, a checked switch
     * gives {"is_link":1}. Without any permission the switch flips locally and nothing is sent.
     */
    private void updateLinkSetting() {
        if (!PRoomPermission.hasAnyPermission(permission)) {
            return;
        }
        boolean isOn = linkSwitch.isChecked();

        JSONObject extJson = new JSONObject();
        try {
            extJson.put("is_link", isOn ? 1 : 0);
        } catch (JSONException ignore) {
        }

        ProomNetUtils.updateRoomExtra(liveId, extJson.toString(), new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {

            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, BaseBean baseBean) {
                // A failure shows the server message only while the row is visible and the message
                // is non-empty.
                if (linkItem.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), msg);
                }
            }
        });
    }

    /**
     * Posts room_id and on as "1" or "0" to the free-link endpoint. The switch is read at send
     * time, so the request carries the change that triggered this call.
     */
    private void updateFreeWheat() {
        if (!PRoomPermission.hasAnyPermission(permission)) {
            return;
        }
        boolean isOn = freeWheatSwitch.isChecked();

        // 1 = POST
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Personal.PROOM_FREE_LINK, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, BaseBean baseBean) {
                if (freeLinkItem.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), msg);
                }
            }
        });
        request.addPostParameter("room_id", proomId);
        request.addPostParameter("on", isOn ? "1" : "0");
        HttpClient.addRequest(request);
    }

    /**
     * Same permission check, request shape and failure handling as updateFreeWheat, sent to the
     * auto-invite endpoint.
     */
    private void updateInviteMai() {
        if (!PRoomPermission.hasAnyPermission(permission)) {
            return;
        }
        boolean isOn = inviteSwitch.isChecked();
        // 1 = POST
        HttpRequest request = new ModelRequest<>(1, HttpConstant.Personal.PROOM_AUTO_INVITE_LINK, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {

            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onFailure(HttpError error, int errorCode, String msg, BaseBean baseBean) {
                if (autoInviteItem.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(BaseApplication.getContext(), msg);
                }
            }
        });
        request.addPostParameter("room_id", proomId);
        request.addPostParameter("on", isOn ? "1" : "0");
        HttpClient.addRequest(request);
    }

    /**
     * Appends the room id as the only query parameter; for example, proomId "42" gives
     * PROOM_NAMING + "?roomId=42". Unlike the exit and unpacking pages, this one leaves the dialog
     * open.
     */
    private void openRoomPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PROOM_NAMING + "?roomId=" + proomId);
        inner.setLiveId(liveId);
        inner.setShowTopBar(false);
        inner.setShowShare(false);
        inner.start();
    }

    private void openExitPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PROOM_EXIT + "?roomId=" + proomId);
        inner.setLiveId(liveId);
        inner.setShowTopBar(false);
        inner.setShowShare(false);
        inner.start();
        dismiss();
    }

    private void openUnpackingPage() {
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PROOM_UNPACKING_LIST + "?roomId=" + proomId);
        inner.setLiveId(liveId);
        inner.setShowTopBar(false);
        inner.setShowShare(false);
        inner.start();
        dismiss();
    }

    /**
     * Switch listeners are attached here once; bindRoom later detaches and reattaches them around
     * each state change.
     */
    private void initViews() {
        linkSwitch = (Switch) findViewById(R.id.cxr);
        freeWheatSwitch = (Switch) findViewById(R.id.cxt);
        linkSwitch.setOnCheckedChangeListener(this);
        freeWheatSwitch.setOnCheckedChangeListener(this);
        inviteSwitch = (Switch) findViewById(R.id.cxx);
        inviteSwitch.setOnCheckedChangeListener(this);

        linkItem = findViewById(R.id.cy1);
        freeLinkItem = findViewById(R.id.cxv);

        linkDivider = findViewById(R.id.bxn);
        autoInviteDivider = findViewById(R.id.bxo);
        //如果连麦了 就不需要再显示[开启连麦]选项
        if (ProomStateGetter.isInProom() && ProomStateGetter.isMicOn()) {
            linkItem.setVisibility(View.GONE);
        } else {
            linkItem.setVisibility(View.VISIBLE);
        }

        autoInviteItem = findViewById(R.id.cxz);
        View cancelBtn = findViewById(R.id.cxq);
        cancelBtn.setOnClickListener(this);
        // The cancel button is wired to dismiss but hidden, so the dialog closes through outside
        // touches, the back key or the actions that dismiss it.
        cancelBtn.setVisibility(View.GONE);

        linkContainer = findViewById(R.id.lq);
        firstDivider = findViewById(R.id.dbd);
        secondDivider = findViewById(R.id.cxh);
        exitButton = findViewById(R.id.cx1);
        unpackingButton = findViewById(R.id.cy_);
        exitButton.setOnClickListener(this);
        unpackingButton.setOnClickListener(this);
        View nameButton = findViewById(R.id.cxp);
        nameButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.egh);
        View coverButton = findViewById(R.id.cxa);
        coverButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.bcu);
        View avatarButton = findViewById(R.id.cx6);
        avatarButton.setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.bcs);
        View backgroundButton = findViewById(R.id.cx7);
        backgroundButton.setOnClickListener(this);
        backgroundImage = (ImageView) findViewById(R.id.bct);
        findViewById(R.id.cxm).setOnClickListener(this);
    }

    /**
     * Returns without showing when there is no owner activity, since the chooser is built from it.
     * canChoose and backgroundListener take effect only when the chooser is first created.
     */
    private void showBackgroundDialog(boolean canChoose) {
        if (getOwnerActivity() == null) {
            return;
        }
        if (backgroundDialog == null) {
            backgroundDialog = PRoomChooseBackgroundsDialog.Companion.newInstance(getOwnerActivity(), roomBean.prid, backgroundListener, canChoose);
        }
        backgroundDialog.show();
    }

    /**
     * The room null check covers only the id and switch copying. The visibility code below reads
     * room and roomBean directly, so showRoom's null check and its earlier assignment of roomBean
     * are required.
     */
    private void bindRoom(PRoomBean room, PRoomPermission permission) {
        if (room != null) {
            liveId = room.liveid;
            proomId = room.prid;

            // The listeners are detached while the room's states are applied, so binding sends no
            // update request or stat event.
            freeWheatSwitch.setOnCheckedChangeListener(null);
            linkSwitch.setOnCheckedChangeListener(null);
            inviteSwitch.setOnCheckedChangeListener(null);
            freeWheatSwitch.setChecked(room.isFreeLink());
            linkSwitch.setChecked(room.isLink());
            inviteSwitch.setChecked(room.isAutoInviteLink());
            freeWheatSwitch.setOnCheckedChangeListener(this);
            linkSwitch.setOnCheckedChangeListener(this);
            inviteSwitch.setOnCheckedChangeListener(this);
        }
        this.permission = permission;

        boolean hasAnyPermission = PRoomPermission.hasAnyPermission(permission);


        // The auto-invite row needs any permission, the auto-invite permission and the room's show
        // flag, all three together.
        if (hasAnyPermission && PRoomPermission.hasAutoInviteLink(this.permission) && room.isShowAutoInviteLink()) {
            autoInviteItem.setVisibility(View.VISIBLE);
            autoInviteDivider.setVisibility(View.VISIBLE);
        } else {
            autoInviteItem.setVisibility(View.GONE);
            autoInviteDivider.setVisibility(View.GONE);
        }

        // Example: isShowLink is true, isShowFreeLink is false, and the user is not on mic. The
        // container and the link row show, while the free-link row and the divider hide. The link
        // row also hides while the user is in a room with mic on, which repeats the check from
        // initViews.
        if (hasAnyPermission && (room.isShowLink() || room.isShowFreeLink())) {
            linkContainer.setVisibility(View.VISIBLE);
            linkItem.setVisibility(room.isShowLink() && !(ProomStateGetter.isInProom() && ProomStateGetter.isMicOn()) ? View.VISIBLE : View.GONE);
            freeLinkItem.setVisibility(room.isShowFreeLink() ? View.VISIBLE : View.GONE);
            // The divider separates the two rows, so it shows only when both rows are visible.
            if (linkItem.getVisibility() == View.GONE || freeLinkItem.getVisibility() == View.GONE) {
                linkDivider.setVisibility(View.GONE);
            } else {
                linkDivider.setVisibility(View.VISIBLE);
            }
        } else {
            linkContainer.setVisibility(View.GONE);
            linkItem.setVisibility(View.GONE);
            freeLinkItem.setVisibility(View.GONE);
            linkDivider.setVisibility(View.GONE);
        }
        // Exit needs the appoint permission. Unpacking shows if any one of the silence, kick,
        // super kick or super silence permissions is held.
        exitButton.setVisibility(PRoomPermission.hasAppoint(this.permission) ? View.VISIBLE : View.GONE);
        unpackingButton.setVisibility(PRoomPermission.hasSilence(this.permission) || PRoomPermission.hasKick(this.permission)
                || PRoomPermission.hasSuperKick(this.permission) || PRoomPermission.hasSuperSilence(this.permission) ? View.VISIBLE : View.GONE);
        boolean bothGone = unpackingButton.getVisibility() == View.GONE && exitButton.getVisibility() == View.GONE;//两个按钮都隐藏时同时隐藏分割线
        firstDivider.setVisibility(bothGone ? View.GONE : View.VISIBLE);
        secondDivider.setVisibility(bothGone ? View.GONE : View.VISIBLE);

        // Without info permission both info groups are hidden. Otherwise each row is toggled with
        // its partner view: name, cover and avatar by base-info permission, background by its own
        // permission, and naming by naming permission.
        if (!PRoomPermission.hasInfoPermission(this.permission)) {
            findViewById(R.id.egf).setVisibility(View.GONE);
            findViewById(R.id.cx_).setVisibility(View.GONE);
        } else {
            boolean hasBaseInfo = PRoomPermission.hasBaseInfo(this.permission);
            findViewById(R.id.bxq).setVisibility(hasBaseInfo ? View.VISIBLE : View.GONE);
            findViewById(R.id.cxp).setVisibility(hasBaseInfo ? View.VISIBLE : View.GONE);
            // The name is written even when base-info permission hides its row.
            setRoomName(roomBean.prname);
            findViewById(R.id.bxm).setVisibility(hasBaseInfo ? View.VISIBLE : View.GONE);
            findViewById(R.id.cxa).setVisibility(hasBaseInfo ? View.VISIBLE : View.GONE);
            findViewById(R.id.bxk).setVisibility(hasBaseInfo ? View.VISIBLE : View.GONE);
            findViewById(R.id.cx6).setVisibility(hasBaseInfo ? View.VISIBLE : View.GONE);
            if (hasBaseInfo) {
                setAvatar(roomBean.avatar);
                setCover(roomBean.cover);
            }

            boolean hasBackground = PRoomPermission.hasBackground(this.permission);
            findViewById(R.id.bxl).setVisibility(hasBackground ? View.VISIBLE : View.GONE);
            findViewById(R.id.cx7).setVisibility(hasBackground ? View.VISIBLE : View.GONE);
            if (hasBackground) {
                // An empty background falls back to the default drawable inside setBackground.
                setBackground(roomBean.background);
            }
            findViewById(R.id.cxm).setVisibility(PRoomPermission.hasNaming(this.permission) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a fresh map on each call, so one event's button_name never carries into another. The
     * values are read from ProomStateGetter's shared state at call time.
     */
    public HashMap<String, String> buildStatMap() {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("business_level_1", ProomStateGetter.proomName);
        statMap.put("business_level_2", ProomStateGetter.proomTopic);
        statMap.put("business_level_3", ProomStateGetter.enterSource);
        return statMap;
    }

    public boolean isBackgroundDialogShowing() {
        return Utils.isShowing(backgroundDialog);
    }

    /**
     * After this, the next background tap builds a new chooser with the current listener and flag.
     */
    public void clearBackgroundDialog() {
        backgroundDialog = null;
    }

    /** A picked video background is uploading; the chooser's upload result follows. */
    public void onBackgroundUploadStart() {
        ToastUtils.showToast(getContext(), R.string.bdp);
    }

    /**
     * Does nothing before the chooser exists.
     */
    public void dismissBackgroundDialog() {
        if (backgroundDialog != null) {
            backgroundDialog.dismiss();
        }
    }

    /**
     * A selection closes both dialogs. The chooser's listener is cleared before the chosen
     * background is set on it, and then the chooser and this dialog are dismissed. With no
     * chooser, only this dialog is dismissed.
     */
    public void onBackgroundChosen(PRoomBackgroundBean background) {
        if (backgroundDialog != null) {
            backgroundDialog.setChooseListener(null);
            backgroundDialog.setSelectedBackground(background);
            backgroundDialog.dismiss();
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == linkSwitch) {
            updateLinkSetting();
        } else if (buttonView == freeWheatSwitch) {
            updateFreeWheat();
            HashMap<String, String> statMap = buildStatMap();
            statMap.put("button_name", "free_wheat");
            FinderEventsManager.reportStringMapEventR(statMap);
        } else if (buttonView == inviteSwitch) {
            updateInviteMai();
            HashMap<String, String> statMap = buildStatMap();
            statMap.put("button_name", "invite_mai");
            FinderEventsManager.reportStringMapEventR(statMap);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cxq) {
            dismiss();
        } else if (id == R.id.cx1) {
            openExitPage();
        } else if (id == R.id.cy_) {
            openUnpackingPage();
            HashMap<String, String> statMap = buildStatMap();
            statMap.put("button_name", "unpacking_list");
            FinderEventsManager.reportStringMapEventR(statMap);
        } else if (id == R.id.cxp) {
            // Each protected action rechecks its permission on click; a missing one shows a toast
            // and stops.
            if (!PRoomPermission.hasBaseInfo(permission)) {
                ToastUtils.showToast(getContext(), "暂无此权限");
                return;
            }
            if (getOwnerActivity() != null) {
                ModifyProomNameActivity.Companion.start(getOwnerActivity(), roomBean.prname, roomBean.prid);
            }
        } else if (id == R.id.cxa) {
            if (!PRoomPermission.hasBaseInfo(permission)) {
                ToastUtils.showToast(getContext(), "暂无此权限");
                return;
            }
            if (getOwnerActivity() == null) {
                return;
            }
            // Cover and avatar both call pickImage on the owner activity and differ only in the
            // request code passed.
            ProomUtils.pickImage(getOwnerActivity(), 10002);
        } else if (id == R.id.cx6) {
            if (!PRoomPermission.hasBaseInfo(permission)) {
                ToastUtils.showToast(getContext(), "暂无此权限");
                return;
            }
            if (getOwnerActivity() == null) {
                return;
            }
            ProomUtils.pickImage(getOwnerActivity(), 10003);
        } else if (id == R.id.cx7) {
            if (!PRoomPermission.hasBackground(permission)) {
                ToastUtils.showToast(getContext(), "暂无此权限");
                return;
            }
            HashMap<String, String> statMap = buildStatMap();
            statMap.put("button_name", "room_background");
            FinderEventsManager.reportStringMapEventR(statMap);
            // Passes the flag stored by the latest showRoom, but an existing chooser keeps the
            // flag it was built with.
            showBackgroundDialog(canChooseBackground);
        } else if (id == R.id.cxm) {
            if (!PRoomPermission.hasNaming(permission)) {
                ToastUtils.showToast(getContext(), "暂无此权限");
                return;
            }
            openRoomPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.height = DisplayUtils.dip2px(360.0F);
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        p.windowAnimations = R.style.ez;
        window.setAttributes(p);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Ignored when no chooser exists, for example after clearBackgroundDialog.
     */
    public void updateBackgroundDialog(String thumb, String url) {
        if (backgroundDialog == null) {
            return;
        }
        backgroundDialog.updateUploadedBackground(thumb, url);
    }

    /**
     * Each setter updates both the bean and the image view, so a later bind shows the new value.
     * The host may call them after an edit or upload, but only once showRoom has set roomBean.
     */
    public void setAvatar(String url) {
        roomBean.avatar = url;
        GlideImageLoader.Companion.getInstance().load(url, avatarImage);
    }

    /**
     * An empty URL is replaced with the default drawable's resource URI, and that URI is stored in
     * the bean, so later binds load it too.
     */
    public void setBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            url = FrescoImageLoader.getResUri(R.drawable.cbt);
        }
        roomBean.background = url;
        GlideImageLoader.Companion.getInstance().load(url, backgroundImage);
    }

    public void setCover(String url) {
        roomBean.cover = url;
        GlideImageLoader.Companion.getInstance().load(url, coverImage);
    }

    public void setRoomName(String name) {
        roomBean.prname = name;
        nameText.setText(name);
    }

    /**
     * A null room leaves the dialog hidden. show runs first, so onCreate sizes the window before
     * binding. roomBean and the flag are stored before bindRoom because bindRoom and the setters
     * it calls read roomBean.
     */
    public void showRoom(PRoomBean room, PRoomPermission permission, boolean canChooseBackground) {
        if (room == null) {
            return;
        }
        super.show();

        roomBean = room;
        this.canChooseBackground = canChooseBackground;

        bindRoom(room, permission);
    }
}
