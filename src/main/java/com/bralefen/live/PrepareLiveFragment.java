/*
 * Runs the screen where a user sets up a live broadcast: title, cover, share target, location,
 * privacy, channel, topics, mode, beauty and virtual options, all kept in this fragment's fields.
 * onCreateView reads arguments and builds the views, and onViewCreated sets up the rotation
 * helpers and requests channel data. A start tap first asks the server to check the cover, then
 * may show a configured tip, gets a session sn through CreateRecorderSession and the handler,
 * shares to the chosen channel if there is one, and finally launches a hard live activity whose
 * intent carries every choice. Dialog, network and share callbacks write back into the same
 * fields.
 */
package com.bralefen.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.rallavel.lib.asocial.auth.AuthManager;
import com.rallavel.lib.asocial.share.ShareListener;
import com.rallavel.lib.asocial.share.ShareManager;
import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.engine.glide.GlideImageLoader;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.XpackConfig;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.WallData;
import com.bralefen.bean.WallDetail;
import com.bralefen.bean.chat.PushLiveForbiddenExtBean;
import com.bralefen.beauty.callback.OnBeautyListener;
import com.bralefen.beauty.manager.BeautyEffectManager;
import com.bralefen.beauty.view.BeautyEngineChooseView;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.PrepareLiveConfigManager;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.view.DownloadIndicator;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.DownloadIndicatorDialog;
import com.bralefen.dialog.PrepareLiveTipDialog;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.RegisterLoginRequestType;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.hailiao.manager.HailiaoManager;
import com.bralefen.imagepicker.gallery.GalleryActivity;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.live.dialog.LiveVirtualSelectDialog;
import com.bralefen.live.dialog.NotSupportOldPhoneLive;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.dialog.RandomCoverDialog;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hard.HardLiveLandActivity;
import com.bralefen.live.hard.HardLiveReverseLandActivity;
import com.bralefen.live.hard.LiveForbiddenDialogActivity;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.manager.BackAnchorManager;
import com.bralefen.live.manager.GreenLiveManager;
import com.bralefen.live.tips.PrepareLocationTips;
import com.bralefen.live.tips.PrepareShareTips;
import com.bralefen.live.tips.PrepareTopTips;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.live.view.DrawableAutoCenterButton;
import com.bralefen.location.Location;
import com.bralefen.location.Map360;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.main.prepare.PrepareLivingBean;
import com.bralefen.main.prepare.PreparePhotoBean;
import com.bralefen.main.prepare.PreparePhotoUploadManager;
import com.bralefen.main.prepare.ShareBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.PushLiveForbiddenBean;
import com.bralefen.resources.utils.Resource;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.secretlive.SecretLiveChooseDialog;
import com.bralefen.share.ShareContentBuilder;
import com.bralefen.share.ShareControlManager;
import com.bralefen.share.ShareInfo;
import com.bralefen.share.ShareOperation;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SelectPrepareLiveTagActivity;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.views.RenderTextureView;
import com.bralefen.video_render.widget.H264Widget;
import com.bralefen.view.IndicatorLayout;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.view.VirtualLiveSelectView;
import com.bralefen.virtualpreload.VirtualGlobal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PrepareLiveFragment extends BaseFragment implements View.OnClickListener, WeakHandler.IHandler,
        DownloadIndicatorDialog.DownloadListener, PLiveChooseBackgroundListener, LiveUtils.onBackGroundgetListener,
        RandomCoverDialog.OnPicClickListener, ActivityRotateHelper.RotateListener {

    /**
     * The five start labels are resolved once, when the class loads, in the static block below.
     */
    private static final String textVoiceStart;

    private static final String textLiveStart;

    private static final String textConnectStart;

    private static final String textRealStart;

    private static final String textHailiaoStart;

    /**
     * Handler message code that hides coverIndicator. showCoverTips schedules it 15000 ms after
     * the hint appears. It must differ from 11, 12, 40 and 9816, the other codes handleMessage
     * acts on, or one case would swallow another.
     */
    private static final int HIDE_COVER_HINT = 121;

    /**
     * Channel name given by the host through setChannelKey. selectChannel uses it when channel
     * data arrives or the request fails, and falls back to channelInfo.checked when it is empty.
     */
    private String channelKey = null;

    /**
     * Text from BackAnchorManager.getRemindTip(), read in initViews; backAnchorText shows it only
     * when it is non-empty.
     */
    private String backAnchorName;

    /**
     * Pixel change of the root's bottom edge that counts as the keyboard opening or closing.
     * onCreate sets it to a third of the screen height, and the layout listener in initViews
     * compares against it.
     */
    private int keyboardThreshold = 0;

    private RelativeLayout rootLayout;

    private View topLayout;

    /**
     * Its bottom margin becomes -34 dp while the keyboard is up in portrait and goes back to zero
     * when the keyboard closes or when handler message 40 arrives after the beauty dialog. The
     * same id is the only view handed to AutoRotateHelper.
     */
    private View rotateTarget;

    private ImageView weiboButton = null;

    private ImageView weixinButton = null;

    private ImageView circleButton = null;

    private ImageView qqButton = null;

    private ImageView qzoneButton = null;

    private PrepareShareTips shareTips;

    /**
     * Holds the tip text that shareTips shows next to a share button after a tap; each button
     * picks one of two strings, depending on whether the tap turned its channel on or off.
     */
    private String wallPaperUrlDefault = "";

    private ImageView closeButton;

    private EditText titleEdit = null;

    private ImageView titleRefreshButton;

    private TextView beautyButton;

    private TextView virtualButton;

    private RelativeLayout beautyTipLayout;

    private DownloadIndicator startIndicator;

    private LinearLayout startButton;

    private ImageView rotateButton;

    private ImageView locationIcon;

    private ImageView coverImage;

    /**
     * Corner radius in pixels, 6 dp converted once, used for every load into coverImage.
     */
    private int coverCornerRadius = Resource.INSTANCE.dp2px(6);

    private IndicatorLayout coverIndicator;

    private TextView coverTips;

    private View locationRow;

    private TextView locationText;

    private ImageView hiddenIcon;

    private TextView coverHint;

    /**
     * Privacy choice sent as SECRET when the display is not landscape and liveMode is below 10.
     * Type 1 is what onPublic sets; showSecretDialog's other callbacks set 2, 3 or 4 and fill the
     * matching field. The same object is changed in place.
     */
    public SecretLiveBean secretBean = new SecretLiveBean(1);

    /**
     * Not changed by this class; it is sent as SECRET in place of secretBean on a landscape
     * display or in the connect modes (liveMode 10 and above).
     */
    private final SecretLiveBean defaultSecretBean = new SecretLiveBean(1);

    /**
     * Decides whether voiceSlot may show; updateModeUi and applyLayout read its allowed flag when
     * they restore the slot.
     */
    private final PrivacyLivePermissionChecker privacyChecker = new PrivacyLivePermissionChecker();

    /**
     * Cover state. A gallery pick sets the source path and the upload sets the http url; server
     * cover data and the random cover dialog set the url directly. isReady() gates checkAndStart,
     * and the url goes to the cover check, to the live activity as header_url and to shares as the
     * image.
     */
    private PreparePhotoBean photoBean = new PreparePhotoBean();

    /**
     * Filled from the arguments in readArguments and may stay null, so each use checks it. It
     * supplies the end time, topic id, live label and item id to doBeginLive.
     */
    private PrepareLivingBean livingBean = null;

    /**
     * Third condition of the startSessionLink path in createSession, and reported as lianmaiEnable
     * by reportPrepareEvent.
     */
    private boolean lianmaiEnabled = false;

    /**
     * Whether the city goes to the live activity as LOC. The location dialog's OK clears it, a tap
     * on the location row while it is off sets it again, and onCreateView sets it to true.
     */
    private boolean locationEnabled = true;

    /**
     * Last city read by getLocation. The location row click treats an empty value as no location
     * yet and asks for permission or a fix before anything else.
     */
    private String currentLocation;

    private String userProvince;

    private String userCity;

    private LinearLayout infoContainer;

    /**
     * Dimension a49 in pixels. applyLayout's portrait branch uses it as infoContainer's top
     * margin, and its landscape branch uses portraitTopMargin.
     */
    private int landscapeTopMargin;

    private int portraitTopMargin;

    private View bottomContainer;

    /**
     * Top margin of bottomContainer in portrait; portraitMarginBottom is its top margin in
     * landscape. Both keep marginStart and marginEnd at the sides.
     */
    private int portraitMarginTop;

    private int portraitMarginBottom;

    private int marginStart;

    private int marginEnd;

    /**
     * Portrait screen width; applyLayout gives bottomContainer this width when it returns to
     * portrait.
     */
    private int landscapeMarginWidth;

    /**
     * About 0.618 of the portrait height. applyLayout gives it to bottomContainer and
     * bannerContainer in landscape and to liveBadge in portrait.
     */
    private int portraitWidth;

    /**
     * Session number copied from recorderSession when message 11 arrives. It stays empty until
     * then, and hasSessionId makes every start path wait for it.
     */
    private String liveSn = "";

    /**
     * Copied together with liveSn on message 11 and sent as USIGN; rtmpUrl below is sent as RTMP.
     */
    private String userSign = "";

    private String rtmpUrl = "";

    /**
     * Created lazily by createSession with this fragment's handler, so its results come back as
     * messages 11 and 12. onDestroy releases it unless the live activity was launched, and
     * handleMessage releases it while finishing.
     */
    private CreateRecorderSession recorderSession = null;

    /**
     * Keeps createSession from issuing a second request while one is out. Cleared when a request
     * goes out and set again by message 11 or 12.
     */
    private boolean needCreateSession = true;

    /**
     * One of weibo, weixin, circle, qq or qzone, or empty for no share. Loaded from
     * prepare_default_share, toggled by the share buttons, and cleared in PK mode, when sharing is
     * denied, or by beginLive(false).
     */
    private String shareChannel = "";

    private ShareInfo shareInfo = new ShareInfo();

    /**
     * Set when the user chooses to wait for the cover upload. uploadStateCallback clears it and,
     * on success, taps start again.
     */
    private AtomicBoolean waitingUpload = new AtomicBoolean(false);

    /**
     * Set just before a share starts. shareListener and onResume each check it and clear it before
     * calling startLiveAfterShare, so the path that comes second finds it cleared and does
     * nothing.
     */
    private AtomicBoolean waitingShareResult = new AtomicBoolean(false);

    private ShareOperation shareOperation = new ShareOperation();

    /**
     * checkTipsAndStart resets it to default. Only the value long sends startLiveFlow to
     * startLiveDirect and skips the cover readiness check.
     */
    private String liveType = "default";

    private AuthManager authManager;

    /**
     * Monitor for the double-checked creation in getAuthManager.
     */
    private Object lock = new Object();

    /**
     * Only 2 is accepted: createSession throws for any other value, and doBeginLive chooses a hard
     * live activity only for 2. checkHardwareLive sets it through setStartType.
     */
    int startLiveType = 2;

    /**
     * Set once doBeginLive passes its checks and never cleared here, so a second call returns
     * early and onDestroy leaves the recorder kit to the launched live activity.
     */
    private boolean beginLiveInProgress = false;

    /**
     * When set before onCreateView, the top, bottom and rotate panels are hidden, sharing is
     * cleared and start is tapped automatically after 2000 ms. resetOrientation and
     * setupRotateHelpers leave rotation alone in this mode.
     */
    private boolean pkMode = false;

    /**
     * Cleared on every title change and after each topic result. If it is still set when the topic
     * page returns without a result, onTopicResult removes the '#' just before the cursor.
     */
    private boolean topicInputPending = false;

    private View reverseButton;

    /**
     * Set by the host through setFinishing. Once true, handleMessage only releases the recorder
     * kit, and the upload, permission-denial and activity-result callbacks return at once.
     */
    private boolean finishing;

    private ViewGroup rootView;

    /**
     * Host hooks for camera, beauty, mute and lifecycle events. onDestroy sets it to null, so
     * every use checks it first.
     */
    private OnPrepareLiveCallback callback;

    private boolean frontCamera = true;

    /**
     * Sent as needsavelabel unless livingBean carries its own label; in that case true is sent.
     */
    private boolean needSaveLabel = true;

    private boolean defaultH265 = false;

    /**
     * Recomputed by createSession on each normal session request, then sent to the recorder and to
     * the live activity.
     */
    private boolean needH265 = false;

    /**
     * Set by the host. It gates both the location tips popup and, in onResume, the delayed
     * share-permission request.
     */
    private boolean showLocationTips;

    private Map360 map360;

    private boolean hasTopicLabels;

    private TextView tagAddButton;

    private TextView tagText1;

    private TextView tagText2;

    private TextView tagText3;

    private LinearLayout tagContainer;

    private HorizontalScrollView tagScrollView;

    /**
     * Labels returned by the topic page (request 101). The first three fill tagText1 to tagText3,
     * and the whole list is sent as labels.
     */
    private ArrayList<String> topicLabels;

    /**
     * Sent back to the topic page so it opens with the current choice.
     */
    private ArrayList<Tag> topicTags;

    private TextView channelText;

    /**
     * Channel data from LiveChannelManager. Its checked field is the fallback name for
     * selectChannel, and doBeginLive writes the chosen name into it.
     */
    private LiveChannelInfo channelInfo;

    /**
     * Cover data from the server, or failing that the cached JSON. multiCover 1 makes the cover
     * image a fixed drawable and sends an empty cover to the check request.
     */
    private WallData wallData;

    /**
     * Current channel. start_type "1" turns any start into openGameLive, is_lanscape drives the
     * landscape checks and support_link the connect-mode check.
     */
    private LiveChannelItem selectedChannel;

    /**
     * Both helpers are created in setupRotateHelpers, which onViewCreated calls before anything
     * rotates them. Later calls keep the existing instances.
     */
    private ActivityRotateHelper rotateHelper;

    private AutoRotateHelper autoRotateHelper;

    private TextView gameLinkText;

    private LinearLayout tipsContainer;

    private LinearLayout bottomLeftPanel;

    private LinearLayout normalModeButton;

    private LinearLayout voiceModeButton;

    private LinearLayout connectModeButton;

    private TextView liveModeText;

    private TextView voiceModeText;

    private TextView connectModeText;

    private TextView hailiaoModeText;

    private TextView startModeHint;

    private TextView backAnchorText;

    private DrawableAutoCenterButton voiceStartButton;

    private View gameButton;

    private View contentPanel;

    private View liveIndicator;

    private View connectIndicator;

    private View bottomPanel;

    private ImageView backgroundImage;

    private RenderTextureView backgroundTexture;

    /**
     * Progress dialog built on the first showLoading call. dismissLoading closes it and then
     * re-runs setupRotateHelpers, undoing the lock that showLoading applied.
     */
    private ProgressDialog loading = null;

    private CustomDialogNew notReadyDialog = null;

    /**
     * Passes the showTip of the latest checkAndStart call to the buttons of the reusable
     * notReadyDialog.
     */
    private boolean notReadyShowTip = false;

    private PrepareLocationTips locationTips;

    private CustomDialogNew locationConfirmDialog;

    private PermissionManager permissionManager = new PermissionManager();

    private PopupTipsLive popupTipsHost;

    private PrepareTopTips topTips;

    private CustomDialogConfirm confirmDialog;

    /**
     * Preference key under which a successful upload stores the cover http url.
     */
    private String titleCacheKey = "cover_cache";

    private CustomDialogNew gameDownloadDialog;

    /**
     * Public listener for the background dialog; showBackgroundDialog fills in this fragment when
     * nothing else was set.
     */
    public PLiveChooseBackgroundListener backgroundListener;

    private View voiceSlot;

    private ImageView secretIcon;

    private TextView normalModeText;

    /**
     * Mode code. 1 is set by the voice button and 0 by the normal button, 2 by a type-2 virtual
     * role and 3 shows the game button in updateModeUi; adding modeOffset 10 gives 10 and 12. The
     * live activity gets living_type with the 10 removed and mode_hailiao true for 10 and above.
     */
    private int liveMode = 0;

    /**
     * Either 0 or 10. setHailiaoMode and the connect button set 10; the normal and voice buttons
     * set 0. The virtual callbacks add it to the base code.
     */
    private int modeOffset = 0;

    /**
     * Set by choosing a type-2 virtual role and cleared by type 0 or a mode switch. With
     * virtualEnabled also true, doBeginLive sends meta true and channelSupportLink false.
     */
    private boolean linkEnabled = false;

    /**
     * Follows the virtual dialog's on/off switch. With it on in mode 2, role selection is ignored
     * and isNotVirtualLive returns false.
     */
    private boolean virtualEnabled = false;

    private String wallPaperUrl;

    /**
     * Background for voice mode: a non-empty video url plays through an H264Widget, otherwise
     * wallPaperUrl is loaded as an image. Both are sent to the live activity.
     */
    private String dynamicWallPaperUrl;

    /**
     * The first saved background at onCreate, then whatever the dialog or LiveUtils returns. It is
     * sent as background_id and as JSON in backgroundselect.
     */
    private PRoomBackgroundBean selectedBackground;

    /**
     * Set when a landscape channel is chosen in portrait on supported hardware. The normal mode
     * button turns the screen to landscape again while it is set.
     */
    private boolean needRotateOnStart = false;

    private boolean backgroundChanged = false;

    private ChooseChannelDialog channelDialog;

    private boolean pendingStart = false;

    /**
     * True while the cover check request is out: a further start tap returns early, and either
     * response clears it.
     */
    private boolean startRequesting = false;

    /**
     * Default title built from the nickname. A title still equal to it is not saved to the title
     * cache when starting.
     */
    private String initialTitle = "";

    private RandomCoverDialog randomCoverDialog;

    /**
     * At most one video widget is kept: every path that plays or hides a background removes the
     * previous one from VideoRenderEngine first.
     */
    private H264Widget dynamicWidget;

    private LiveVirtualSelectDialog virtualSelectDialog;

    private VirtualLiveSelectInfo selectedVirtualInfo;

    /**
     * Result of requestShareControl. While it is false, every share button shows
     * shareDeniedMessage instead of toggling.
     */
    private boolean shareAllowed = true;

    private String shareDeniedMessage = "";

    private TextView liveBadge = null;

    private ImageView bannerImage;

    private LiveDataInfo.LiveBannerInfo bannerInfo;

    private ViewGroup bannerContainer;

    /**
     * Each outcome records share_status (1 success, 2 cancel, 0 error) and, if a share was
     * awaited, starts the live. The live therefore starts whatever the share result.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onCancel() {
            PreferenceManagerLite.putInt("share_status", 2);
            if (waitingShareResult.get()) {
                waitingShareResult.set(false);
                startLiveAfterShare();
            }
        }

        @Override
        public void onError(String s, String s1) {
            PreferenceManagerLite.putInt("share_status", 0);
            if (waitingShareResult.get()) {
                waitingShareResult.set(false);
                startLiveAfterShare();
            }
        }

        @Override
        public void onSuccess(Object o, ShareManager.ShareChannel shareChannel) {
            PreferenceManagerLite.putInt("share_status", 1);
            if (waitingShareResult.get()) {
                waitingShareResult.set(false);
                startLiveAfterShare();
            }
        }
    };

    /**
     * True when the arguments ask for a landscape or reverse-landscape start. The first landscape
     * layout of a landscape channel then clears it and returns before its toast and margin
     * changes.
     */
    private boolean landscapeOrientation = false;

    /**
     * Index of the next entry of ControlManageHelper.liveTitles for refreshTitle; it wraps to 0
     * once it reaches the end.
     */
    private int titleIndex = 0;

    private PLiveChooseBackgroundsDialog backgroundsDialog = null;

    /**
     * Latest secret dialog. applyLayout and onSecretDialogDismissed ask whether it is still
     * showing.
     */
    private SecretLiveChooseDialog secretChooseDialogRef = null;

    /**
     * Counts fastLogin attempts and failures; reset to 0 on a non-null response. See
     * requestAnchorInfo for when it gives up.
     */
    int anchorRetryCount = 0;

    /**
     * Delivers to handleMessage. It is also handed to recorderSession and to the beauty views,
     * whose messages BeautyEffectManager may consume first. onDestroy removes every pending post
     * and message.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Toast text for a failed session (message 12) and for unknown message codes.
     */
    private String errorMessage = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b_a);

    /**
     * Shared by every upload, from the gallery and from the not-ready dialog. On success it taps
     * start again only when the user was waiting, so an upload started by a plain pick only shows
     * the toast and caches the url.
     */
    private PreparePhotoUploadManager.UploadStateCallBack uploadStateCallback = new PreparePhotoUploadManager.UploadStateCallBack() {
        @Override
        public void onUploadSuccess() {
            if (finishing) {
                return;
            }
            dismissLoading();
            // Either flag means a start was asked for. The dialog is closed before the tap so that
            // its buttons cannot start a second time.
            if (waitingUpload.get() || (notReadyDialog != null && notReadyDialog.isShowing())) {
                if (notReadyDialog != null && notReadyDialog.isShowing()) {
                    notReadyDialog.dismiss();
                }
                waitingUpload.set(false);
                // performClick goes through onClick, so the cover check and the whole start flow
                // run again now that the cover is ready.
                startIndicator.performClick();
            }

            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdq));
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_preparation_upload_cover");

            if (photoBean != null) {
                PreferenceManagerLite.putString(titleCacheKey, photoBean.getHttpUrl());
            }
        }

        @Override
        public void onUploadFailed() {
            if (finishing) {
                return;
            }
            dismissLoading();
            if (waitingUpload.get()) {
                waitingUpload.set(false);
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdp));
            }
        }
    };

    /**
     * afterTextChanged reports each edit; onTextChanged clears topicInputPending on every change.
     */
    private TextWatcher titleTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_title");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && count <= 1 && count != 0) {
                try {
                    s.length();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            topicInputPending = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Public flag set in onAttach and cleared in onDetach.
     */
    public boolean attached = false;

    /**
     * Portrait uses this dialog holding beautyChooseView, and landscape uses beautySidebar. Each
     * is set to null on dismiss and rebuilt on the next opening.
     */
    private Dialog beautyDialog;

    private BeautyEngineChooseView beautyChooseView;

    private LiveChooseBeautySidebar beautySidebar;

    static {
        StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bcf);
        // Resolved once at class load, so these keep the language active at that moment.
        textVoiceStart = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bav);
        textLiveStart = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bat);
        textConnectStart = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bau);
        textRealStart = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bar);
        textHailiaoStart = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bas);
    }

    /**
     * Locks the current orientation unless in PK mode or before setupRotateHelpers has run. It is
     * called when loading or the secret dialog appears, when a start begins and on destroy.
     */
    private void resetOrientation() {
        if (rotateHelper != null && !isPkMode()) {
            rotateHelper.lockOrientation();
        }
    }

    /**
     * In portrait with the keyboard up, pulls rotateTarget 34 dp below the bottom and sets disturb
     * state 9. Every other call, including the keyboard opening in landscape, resets the margin
     * and clears state 9.
     */
    private void adjustForKeyboard(boolean keyboardShowing) {
        if (keyboardShowing && rotateHelper != null && !rotateHelper.isLandscape()) {
            if (rotateTarget != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotateTarget.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMargins(0, 0, 0, -DisplayUtils.dip2px(34f));
                    rotateTarget.setLayoutParams(layoutParams);
                }
            }
            DialogDisturbWatcher.getInstance().setDisturbState(9, true);
            return;
        }
        if (rotateTarget != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotateTarget.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(0, 0, 0, 0);
                rotateTarget.setLayoutParams(layoutParams);
            }
        }
        DialogDisturbWatcher.getInstance().setDisturbState(9, false);
    }

    /**
     * Selects the one button whose name matches shareChannel and clears the rest; an empty or
     * unknown channel leaves none selected.
     */
    private void updateShareSelection() {
        if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weibo")) {
            weiboButton.setSelected(true);
        } else {
            weiboButton.setSelected(false);
        }

        if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weixin")) {
            weixinButton.setSelected(true);
        } else {
            weixinButton.setSelected(false);
        }

        if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("circle")) {
            circleButton.setSelected(true);
        } else {
            circleButton.setSelected(false);
        }

        if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qq")) {
            qqButton.setSelected(true);
        } else {
            qqButton.setSelected(false);
        }

        if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qzone")) {
            qzoneButton.setSelected(true);
        } else {
            qzoneButton.setSelected(false);
        }
    }

    /**
     * Passes the forbidden info to LiveForbiddenDialogActivity and finishes the host activity, so
     * the preparation screen closes behind the notice. A null info or a missing activity does
     * nothing.
     */
    private void showForbiddenDialog(PushLiveForbiddenExtBean info) {
        final Activity activity = getActivity();
        if (info == null || activity == null) {
            return;
        }
        PushLiveForbiddenBean ext = new PushLiveForbiddenBean();
        ext.setExt(info);

        LiveForbiddenDialogActivity.start(activity, ext);
        activity.finish();
    }

    /**
     * Shows the selected channel name or a fixed fallback label. A landscape channel in portrait,
     * outside PK mode and on supported hardware, sets needRotateOnStart; the screen turns at once
     * only in liveMode 0, and other modes wait for the normal mode button.
     */
    private void updateChannelName() {
        if (selectedChannel != null && !TextUtils.isEmpty(selectedChannel.cname)) {
            channelText.setText(selectedChannel.cname);

            if (autoRotateHelper != null && !pkMode && autoRotateHelper.isLandscapeChannel()) {
                if (rotateHelper != null && !rotateHelper.isLandscape() && HardwareSupport.isSupported()) {
                    needRotateOnStart = true;
                    if (liveMode == 0) {
                        rotateHelper.toLandscape();
                    }
                }
            }
        } else {
            channelText.setText("颜值");
        }
    }

    /**
     * If Utils.launchApp accepts the package name, the game app opens and this activity finishes.
     * Otherwise the download prompt is shown; it is built once.
     */
    private void openGameLive() {
        if (Utils.launchApp("com.bralefen.game")) {
            ActivityJumpUtils.openBralefenGame("com.bralefen.game");
            getActivity().finish();
            return;
        }
        if (gameDownloadDialog == null) {
            // The OK button opens HttpConstant.GAME_ASSISTANT_DOWNLOAD through JumpUtils.H5Inner;
            // the cancel button dismisses the dialog.
            gameDownloadDialog = new CustomDialogNew(getActivity());
            gameDownloadDialog.setTitleText(StringUtils.getString(com.qihoo.qchat.R.string.live_game_live_need_to_download_bralefen_assistant_app));
            gameDownloadDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), HttpConstant.GAME_ASSISTANT_DOWNLOAD);
                }

                @Override
                public void onClickCancel() {
                    gameDownloadDialog.dismiss();
                }

                @Override
                public void Trigger(Object obj) {
                }
            });
        }
        gameDownloadDialog.show();
    }

    /**
     * Routes by liveType: long goes to startLiveDirect, anything else to checkAndStart with its
     * cover readiness check. The flag is true when a share channel is chosen, as beginLive passes
     * it on.
     */
    private void startLiveFlow(boolean isSuccess) {
        if ("long".equals(liveType)) {
            startLiveDirect(isSuccess);
        } else {
            checkAndStart(isSuccess);
        }
    }

    /**
     * Type 1 gets white text, one tip and one icon; every other type gets a red colour resource,
     * the other tip and the other icon. The tip is shown above voiceSlot.
     */
    private void updatePrivacyView() {
        if (secretBean.type == 1) {
            normalModeText.setTextColor(Color.WHITE);
            showTopTip(voiceSlot, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd_));
            secretIcon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.cij);
        } else {
            normalModeText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.color_red_FF65B7));
            showTopTip(voiceSlot, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bda));
            secretIcon.setImageResource(com.kailintv.xiaotuailiao.R.drawable.cik);
        }
    }

    /**
     * When UserUtilsLite.getUserId() is empty, the anchor info request runs instead of the live. When
     * logged in but the cover is not ready, notReadyDialog offers a choice. OK starts anyway.
     * Cancel waits for the upload, and uploadStateCallback re-clicks start on success.
     */
    private void checkAndStart(boolean showTip) {
        if (isLoggedIn()) {
            if (photoBean.isReady()) {
                continueStart(showTip);
            } else {
                // Built once. Its listener reads the showTip of the latest call, and later calls
                // only show it again.
                notReadyShowTip = showTip;
                if (notReadyDialog == null) {
                    notReadyDialog = new CustomDialogNew(getActivity());
                    notReadyDialog.setCancelText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bde));
                    notReadyDialog.setOkText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7x));
                    notReadyDialog.setContentText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdm));
                    notReadyDialog.setDismissListener(new CustomDialogNew.DismissListener() {

                        @Override
                        public void onCLickOk() {
                            continueStart(notReadyShowTip);
                        }

                        @Override
                        public void onClickCancel() {
                            // The upload may have finished while the dialog was open, so readiness
                            // is checked again before choosing to wait.
                            if (photoBean.isReady()) {
                                continueStart(notReadyShowTip);
                            } else {
                                waitingUpload.set(true);
                                // Starts a new upload only when none is running; both places that
                                // upload pass uploadStateCallback, so either upload reports back
                                // here.
                                if (!photoBean.isUploading()) {
                                    PreparePhotoUploadManager.getInstance().upload(photoBean, uploadStateCallback);
                                }
                                showLoading(true);
                            }
                        }

                        @Override
                        public void Trigger(Object obj) {
                        }
                    });
                }
                notReadyDialog.show();
            }
        } else {
            requestAnchorInfo();
        }
    }

    /**
     * Cancelling the secret dialog re-enables rotation and re-attaches the listener, undoing the
     * resetOrientation call made in showSecretDialog.
     */
    private void onDialogCancelled() {
        setupRotateHelpers();
    }

    /**
     * false starts the live at once without sharing; true shares first and lets the share result
     * start it.
     */
    private void startLiveDirect(boolean isCanRecord) {
        if (!isCanRecord) {
            doBeginLive();
        } else {
            startAfterUpload();
        }
    }

    /**
     * Rotation is set up again only when loading exists and isShowing() is false, or when the secret
     * dialog exists and is no longer showing.
     */
    private void onSecretDialogDismissed() {
        if (loading == null || loading.isShowing()) {
            if (secretChooseDialogRef == null || secretChooseDialogRef.isShowing()) {
                return;
            }
        }
        setupRotateHelpers();
    }

    /**
     * waitingShareResult is set before the share so that shareListener or onResume can start the
     * live when the share returns.
     */
    private void startAfterUpload() {
        waitingShareResult.set(true);
        hideKeyboard();
        shareLive(shareChannel);
    }

    /**
     * Without a web share the channel is cleared, so the report and later steps see none. Without
     * a session, checkSessionOrPrepare shows loading and asks for one, and message 11 calls
     * beginLive again to continue.
     */
    private void beginLive(boolean useWeb) {
        resetOrientation();
        if (!useWeb) {
            shareChannel = "";
        }
        if (checkSessionOrPrepare()) {
            reportPrepareEvent();
            startLiveFlow(useWeb);
        }
    }

    /**
     * An empty name falls back to channelInfo.checked. A name that is not in the list leaves
     * selectedChannel unchanged; only a match is stored as default_live_channel. The displayed
     * name is refreshed either way.
     */
    private void selectChannel(String selectName) {
        if (TextUtils.isEmpty(selectName)) {
            selectName = channelInfo != null ? channelInfo.checked : null;
        }

        if (channelInfo != null && channelInfo.list != null && selectName != null) {
            for (LiveChannelItem channel : channelInfo.list) {
                if (selectName.equals(channel.cname)) {
                    selectedChannel = channel;
                    PreferenceManagerLite.putString("default_live_channel", channel.cname);
                    break;
                }
            }
        }
        updateChannelName();
    }

    /**
     * Does nothing until bannerInfo exists. In landscape the banner is hidden; in portrait it is
     * sized, loaded with 6 dp corners and made clickable. setOrientation calls this again after
     * each rotation, and exceptions are printed and dropped.
     */
    private void updateBanner() {
        try {
            if (bannerInfo != null) {
                if (!isRotated()) {
                    bannerImage.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
                    // The width less DisplayUtils.dip2px(20f), at a 345:52 ratio. Multiplying before
                    // dividing keeps integer precision: getScreenWidth() 1080 with dip2px(20f) 60 gives 1020 * 52 /
                    // 345 = 153.
                    lp.height = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(20f)) * 52 / 345;
                    bannerImage.setLayoutParams(lp);
                    GlideImageLoader.Companion.getInstance().loadCustomPlaceholder(bannerInfo.imgUrl, bannerImage, DisplayUtils.dip2px(6f));
                    bannerImage.setOnClickListener(view -> onBannerClick(view));
                } else {
                    bannerImage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: supported hardware with the live files loaded sets start type 2 and returns
     * true; supported but still loading shows a toast 618 ms later; unsupported shows the
     * old-phone dialog and reports a recorder failure on API 21 and above. Callers go on only when
     * it returns true.
     */
    private boolean checkHardwareLive() {
        if (HardwareSupport.isSupported()) {
            if (isDynamicLoaded()) {
                setStartType(2);
                return true;
            }
            startIndicator.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The toast runs later, so it first checks that the fragment is still
                    // attached.
                    if (isDetached()) {
                        return;
                    }
                    ToastUtils.showToast(BaseApplication.getContext(), getString(com.kailintv.xiaotuailiao.R.string.c36), true);
                }
            }, 618);
            return false;
        }
        new NotSupportOldPhoneLive(getContext()).show();
        if (Build.VERSION.SDK_INT >= 21) {
            EventAgentWrapper.onHardRecorderFailed(getContext(), "8.7.9.1070");
        }
        return false;
    }

    /**
     * Asks ShareControlManager about the prepareLive scene for the current user; onShareCheck
     * stores the answer and refreshes the buttons.
     */
    private void requestShareControl() {
        new ShareControlManager().requestCanShare("prepareLive", UserUtilsLite.getUserId(), null, null,
                (canShare, message) -> onShareCheck(canShare, message));
    }

    /**
     * A non-empty user id counts as logged in.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserUtilsLite.getUserId());
    }

    /**
     * A WeakResetCallback lets the manager's reply reach this fragment without keeping it alive.
     */
    private void registerChannelCallback() {
        LiveChannelManager.getInstance().requestChannelInfo(new WeakResetCallback(this));
    }

    /**
     * Closes and drops both beauty views and shows rootLayout again, which openBeautyPanel hides.
     * Called on configuration change and in onStop.
     */
    private void dismissPopups() {
        if (beautyDialog != null) {
            if (beautyDialog.isShowing()) {
                beautyDialog.dismiss();
            }
            beautyDialog = null;
        }
        if (beautySidebar != null) {
            if (beautySidebar.isShowing()) {
                beautySidebar.dismiss();
            }
            beautySidebar = null;
        }
        if (rootLayout != null && rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label is computed when the indicator draws, so it follows liveMode after invalidate: the
     * voice text for 1, and while enabled the connect text for 10 and 12 or the normal start text
     * otherwise. A disabled indicator shows the preparing text.
     */
    private void updateIndicatorText() {
        startIndicator.setStateDelegate(new DownloadIndicator.StateDelegate() {
            @Override
            protected String getStateText() {
                if (liveMode == 1) {
                    return StringUtils.getString(com.qihoo.qchatkit.R.string.live_voice_starting);
                }
                if (startIndicator.isEnabled()) {
                    if (liveMode != 10 && liveMode != 12) {
                        return StringUtils.getString(com.qihoo.qchatkit.R.string.live_starting);
                    }
                    return StringUtils.getString(com.qihoo.qchatkit.R.string.live_hailiao_starting);
                }
                return StringUtils.getString(com.qihoo.qchatkit.R.string.live_preparing);
            }
        });
        startIndicator.invalidate();
    }

    /**
     * Stores the share choice, with empty saved as "empty" so loadShareChannel restores no share
     * instead of the weixin default. Then, on a later handler turn, it starts only if
     * checkHardwareLive passes.
     */
    private void startLiveAfterShare() {
        if (TextUtils.isEmpty(shareChannel)) {
            PreferenceManagerLite.putString("prepare_default_share", "empty");
        } else {
            PreferenceManagerLite.putString("prepare_default_share", shareChannel);
        }
        hideKeyboard();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkHardwareLive()) {
                    doBeginLive();
                }
            }
        }, 0);
    }

    /**
     * Channel request failed: selects channelKey against whatever channelInfo currently holds.
     */
    private void onChannelReset() {
        selectChannel(channelKey);
    }

    /**
     * Without a session the share is dropped and loading closed. weibo gets its own content text
     * built from the title.
     */
    private void shareLive(String shareWhere) {
        if (!checkSession()) {
            dismissLoading();
            return;
        }
        shareContent(ShareContentBuilder.buildLiveContent(TextUtils.equals(shareWhere, "weibo"), titleEdit.getText().toString()));
    }

    /**
     * If the server sends no cover data, the JSON cached under live_cover_info_key is used. Cover
     * data from the server also goes to UserUtils.savePicWallDetail and sets the multi-cover preference.
     */
    private void onLiveInfoLoaded(LiveDataInfo liveDataInfo) {
        channelInfo = liveDataInfo.liveTagInfo;
        wallData = liveDataInfo.liveCoverInfo;

        if (wallData == null) {
            loadCoverCache();
        }

        selectChannel(channelKey);
        showCoverTips();
        updateCoverImage();

        if (wallData != null && wallData.wallDetail != null) {
            UserUtils.savePicWallDetail(wallData.wallDetail);
            PreferenceManager.setPrepareLiveMultiCover(wallData.multiCover == 1);
        }
    }

    /**
     * Only the normal branch recomputes needH265, so a link session leaves it unchanged.
     */
    private void createSession() {
        if (needCreateSession) {
            needCreateSession = false;

            if (recorderSession == null) {
                recorderSession = new CreateRecorderSession(handler);
            }

            // The startSessionLink path needs three things: the isLiveLinkEnabled preference on, the PrivilegeManager
            // level met or UserUtilsLite.isVerified() true, and lianmaiEnabled. Every private type chosen
            // in showSecretDialog clears lianmaiEnabled.
            if (PreferenceManager.isLiveLinkEnabled() && (UserUtils.getLevel() >= PrivilegeManager.getInstance().getLinkmicLevel2() || UserUtilsLite.isVerified()) && lianmaiEnabled) {
                recorderSession.startSessionLink(getActivity());
            } else {
                LivingLog.d("wzt-prepare", "createSnSessionID=" + startLiveType, new Exception("log"));
                // Worked case: defaultH265 false, key_live_h265_switch 1 and
                // key_disable_live_h265_switch 1 give false, because the disable check runs last.
                needH265 = defaultH265;
                if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
                    needH265 = true;
                }
                if (PreferenceManagerLite.getInt("key_disable_live_h265_switch", 0) == 1) {
                    needH265 = false;
                }
                // This runs after needCreateSession was cleared, so a throw here leaves no request
                // outstanding and later calls skip the request.
                if (startLiveType != 2) {
                    throw new IllegalStateException("not support mStartLiveType=" + startLiveType);
                }
                recorderSession.initSessionNormal(BaseApplication.getContext(), true, false, needH265, PreferenceManager.getResolution());
            }
        }
    }

    /**
     * -1 is Activity.RESULT_OK. The channel list is read again first so that selectChannel can
     * find the new name.
     */
    private void onChannelResult(Intent data, int resultCode) {
        if (-1 == resultCode) {
            String channelName = data.getStringExtra("selected_channel_key");
            channelInfo = LiveChannelManager.getInstance().getChannelInfo();
            selectChannel(channelName);
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_preparation_channel_confirm");
        }
    }

    /**
     * Closes the shown tip and cancels any pending one.
     */
    private void dismissTips() {
        if (popupTipsHost != null) {
            popupTipsHost.dismissTip();
            popupTipsHost.cancelTip();
        }
    }

    /**
     * Takes the first path of pics_array inside the pics bundle, and a missing layer stops
     * quietly. The local image shows at once, the upload starts, and multi-cover is turned off so
     * the picked cover is used.
     */
    private void onCoverPicked(Intent data) {
        if (data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("pics");
        if (bundle == null) {
            return;
        }
        Serializable serializable = bundle.getSerializable("pics_array");
        if (serializable == null) {
            return;
        }
        ArrayList pics = (ArrayList) serializable;
        if (pics != null && pics.size() > 0) {
            String photoPath = (String) pics.get(0);
            if (!TextUtils.isEmpty(photoPath)) {
                GlideImageLoader.Companion.getInstance().loadWithThreeInts(photoPath, coverImage, coverCornerRadius,
                        com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
                photoBean.setSourcePath(photoPath);
                PreparePhotoUploadManager.getInstance().upload(photoBean, uploadStateCallback);
                PreferenceManager.setPrepareLiveMultiCover(false);
            }
        }
    }

    private void hideKeyboard() {
        Utils.hideSoftInput(titleEdit);
    }

    private void onTopicResult(Intent data, int resultCode) {
        // A result replaces both lists; hasTopicLabels decides whether showTopics fills the tag
        // views or only clears them.
        if (-1 == resultCode) {
            if (data != null) {
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "live_prepare_add_topic_success");
                topicLabels = data.getStringArrayListExtra("labels");
                topicTags = data.getParcelableArrayListExtra("topicTags");
                if (topicLabels != null && topicLabels.size() != 0) {
                    hasTopicLabels = true;
                    showTopics(topicLabels);
                } else {
                    hasTopicLabels = false;
                    showTopics(topicLabels);
                }
            }
        } else if (topicInputPending) {
            String content = titleEdit.getText().toString();
            int index = titleEdit.getSelectionStart();
            // Worked case: text "ab#c" with the cursor at 3 gives a '#' at index 2, so the text
            // becomes "abc" with the cursor at 2.
            int hashIndex = index - 1;
            // remove the '#' typed right before opening the topic page
            if (hashIndex >= 0 && hashIndex < content.length() && '#' == content.charAt(hashIndex)) {
                String before = content.substring(0, hashIndex);
                String updated = before + content.substring(index, content.length());
                titleEdit.setText(updated);
                titleEdit.setSelection(before.length());
            }
        }
        topicInputPending = false;
    }

    /**
     * Only modes 0 and 10 change the buttons. true means a request is running, so both start views
     * are disabled with the preparing label; false enables them with the start label of the mode.
     */
    private void setStartEnabled(boolean enable) {
        if (liveMode == 0 || liveMode == 10) {
            if (enable) {
                startIndicator.setEnabled(false);
                startButton.setEnabled(false);
                startIndicator.setStateDelegate(new DownloadIndicator.StateDelegate() {
                    @Override
                    protected String getStateText() {
                        return StringUtils.getString(com.qihoo.qchatkit.R.string.live_preparing);
                    }
                });
                startIndicator.invalidate();
            } else {
                startIndicator.setEnabled(true);
                startButton.setEnabled(true);
                startIndicator.setStateDelegate(new DownloadIndicator.StateDelegate() {
                    @Override
                    protected String getStateText() {
                        if (liveMode == 10) {
                            return StringUtils.getString(com.qihoo.qchatkit.R.string.live_hailiao_starting);
                        }
                        return StringUtils.getString(com.qihoo.qchatkit.R.string.live_starting);
                    }
                });
                startIndicator.invalidate();
            }
        }
    }

    /**
     * Sets disturb state 11 while the panel is up. Portrait uses a full-width bottom dialog with
     * no dimming; landscape uses a sidebar sized to the screen width. Both dismiss paths restore
     * rootLayout and refresh the location row.
     */
    private void showBeautyPanel(boolean isLandscape) {
        LivingLog.debug("wzt-prepare", "PopBeautyDlg:isLandscape:" + isLandscape);
        DialogDisturbWatcher.getInstance().setDisturbState(11, true);
        if (!isLandscape) {
            if (beautyDialog == null) {
                beautyDialog = new Dialog(getActivity(), com.qihoo.qchatkit.R.style.UserMiniDialog);
                beautyDialog.setCanceledOnTouchOutside(true);
                beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only when rootLayout was hidden does this restore it and clear state 11;
                        // message 40, 200 ms later, also resets rotateTarget's margin.
                        if (rootLayout != null && rootLayout.getVisibility() != View.VISIBLE) {
                            Message msg = new Message();
                            msg.what = 40;
                            handler.sendMessageDelayed(msg, 200);
                            rootLayout.setVisibility(View.VISIBLE);
                            updateLocationUi();
                            DialogDisturbWatcher.getInstance().setDisturbState(11, false);
                        }
                        beautyDialog = null;
                        beautyChooseView = null;
                    }
                });
                beautyChooseView = new BeautyEngineChooseView(getActivity());
                beautyChooseView.setHandler(handler);
                beautyDialog.setContentView(beautyChooseView);
                beautyChooseView.setBeautyListener(new OnBeautyListener() {

                    @Override
                    public void onBeautyChanged() {
                        // Any beauty change closes the panel at once.
                        if (beautyDialog != null && beautyDialog.isShowing()) {
                            beautyDialog.dismiss();
                        }
                    }
                });

                // Bottom-centred, full width, no padding and no dim, so the preview above stays
                // visible.
                Window dialogWin = beautyDialog.getWindow();
                dialogWin.getDecorView().setPadding(0, 0, 0, 0);
                dialogWin.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWin.setDimAmount(0f);
                WindowManager.LayoutParams lp = dialogWin.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWin.setAttributes(lp);
            }
            beautyDialog.show();
        } else {
            if (beautySidebar == null) {
                beautySidebar = new LiveChooseBeautySidebar(getActivity());
                beautySidebar.setHandler(handler);
                beautySidebar.setOutsideTouchable(true);
                beautySidebar.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (rootLayout != null && rootLayout.getVisibility() != View.VISIBLE) {
                            rootLayout.setVisibility(View.VISIBLE);
                            updateLocationUi();
                        }
                        DialogDisturbWatcher.getInstance().setDisturbState(11, false);
                        beautySidebar = null;
                    }
                });
            }
            beautySidebar.showSidebar(DisplayUtils.getScreenWidth(getActivity()));
        }
    }

    /**
     * Last step of every start: builds the intent for the hard live activity and launches it. It
     * stops without an activity or a session, and when a start already went through.
     */
    private void doBeginLive() {
        if (getActivity() == null) {
            return;
        }
        if (!checkSession()) {
            dismissLoading();
            return;
        }
        if (beginLiveInProgress) {
            return;
        }
        boolean isVoice = true;
        beginLiveInProgress = true;
        // An end time already passed only shows a toast; the live still starts.
        if (livingBean != null && livingBean.getEndTime() > 0 && System.currentTimeMillis() >= livingBean.getEndTime()) {
            ToastUtils.showToast(getActivity(), getString(com.kailintv.xiaotuailiao.R.string.c34));
        }
        KickUserListManager.getInstance().clear();
        Intent intent = new Intent();
        LivingLog.d("wzt-prepare", "doBeginLive=" + startLiveType, new Exception("log"));

        if (startLiveType == 2) {
            // 0 turns PNG gifts off; any other value, including the default 1, turns them on.
            if (PreferenceManagerLite.getInt("hard_live_show_png_gift", 1) == 0) {
                GiftUtil.setShowPngGift(false);
            } else {
                GiftUtil.setShowPngGift(true);
            }
            // putOrientation stores 8 as 2, so 0 selects the landscape activity, 2 the
            // reverse-landscape one and any other value the portrait one.
            int orientation = putOrientation(intent);
            int windowWidth = getActivity().getWindow().getDecorView().getWidth();
            int windowHeight = getActivity().getWindow().getDecorView().getHeight();
            boolean isReversal;
            if (orientation == 0) {
                intent.setClass(getActivity(), HardLiveLandActivity.class);
                isReversal = true;
            } else if (orientation != 2) {
                intent.setClass(getActivity(), HardLiveActivity.class);
                isReversal = false;
            } else {
                intent.setClass(getActivity(), HardLiveReverseLandActivity.class);
                isReversal = true;
            }
            VirtualGiftManager.getInstance().setPlaying(true);
            // The window size is passed only when it matches the target: the landscape activities
            // need width at least height, the portrait one width at most height.
            if (isReversal) {
                if (windowWidth >= windowHeight) {
                    try {
                        intent.putExtra("WindowWidth", windowWidth);
                        intent.putExtra("WindowHeight", windowHeight);
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    if (windowWidth <= windowHeight) {
                        intent.putExtra("WindowWidth", windowWidth);
                        intent.putExtra("WindowHeight", windowHeight);
                    }
                } catch (Exception e) {
                }
            }
            if (liveSn != null) {
                LogManager.getInstance2().d("start HardLiveSurfaceActivity:mSN = " + liveSn);
            }
        }

        boolean isTablet = DisplayUtils.isLandscape();

        intent.putExtra("is_outside", autoRotateHelper != null && autoRotateHelper.isLandscapeChannel());
        intent.putExtra("CONTENTS", titleEdit.getText().toString().trim());
        intent.putExtra("IS_CAN_RECORD", true);
        intent.putExtra("SN", liveSn);
        intent.putExtra("RTMP", rtmpUrl);
        intent.putExtra("USIGN", userSign);
        intent.putExtra("IS_CAN_LOCATION", locationEnabled);
        // A virtual role with link on turns channelSupportLink off and meta on.
        if (linkEnabled && virtualEnabled) {
            intent.putExtra("channelSupportLink", false);
        } else {
            intent.putExtra("channelSupportLink", autoRotateHelper != null && autoRotateHelper.supportsLink());
        }
        intent.putExtra("meta", linkEnabled && virtualEnabled);
        // LOC falls back to a default string when location is off or no city is known.
        if (locationEnabled) {
            String loc = getLocation(false);
            intent.putExtra("LOC",
                    TextUtils.isEmpty(loc) ? getString(com.qihoo.qchatkit.R.string.prepare_location_default) : loc);
        } else {
            intent.putExtra("LOC", getString(com.qihoo.qchatkit.R.string.prepare_location_default));
        }

        intent.putExtra("USER_PROVINCE", userProvince);
        intent.putExtra("USER_CITY", userCity);
        // A topic id of 0 stands for no topic.
        if (livingBean != null && livingBean.getTopicId() != 0) {
            intent.putExtra("TID", livingBean.getTopicId());
        } else {
            intent.putExtra("TID", 0);
        }
        intent.putExtra("IS_FRONT_CAMERA", frontCamera);
        if (!isTablet && liveMode < 10) {
            intent.putExtra("SECRET", secretBean);
        } else {
            intent.putExtra("SECRET", defaultSecretBean);
        }

        if (!TextUtils.isEmpty(photoBean.getHttpUrl())) {
            intent.putExtra("header_url", photoBean.getHttpUrl());
        }

        // A label from livingBean wins and forces needsavelabel true; otherwise the selected
        // channel name, if any, is the label.
        if (livingBean != null && !TextUtils.isEmpty(livingBean.getLivelabel())) {
            intent.putExtra("needsavelabel", true);
            intent.putExtra("livelabel", livingBean.getLivelabel());
        } else {
            intent.putExtra("needsavelabel", needSaveLabel);
            String selectName = selectedChannel == null ? null : selectedChannel.cname;
            if (!TextUtils.isEmpty(selectName)) {
                intent.putExtra("livelabel", selectName);
            }
        }
        if (livingBean != null && !TextUtils.isEmpty(livingBean.itemId)) {
            intent.putExtra("itemId", livingBean.itemId);
        }
        if (topicLabels != null && topicLabels.size() > 0) {
            intent.putStringArrayListExtra("labels", topicLabels);
        }

        if (isPkMode()) {
            intent.putExtra("JUMP_TYPE", "JUMP_LIVE_PK");
        } else {
            intent.putExtra("JUMP_TYPE", "JUMP_LIVE");
        }
        intent.putExtra("needH265", needH265);
        // Worked case: liveMode 12 sends living_type 2 with mode_hailiao true; liveMode 1 sends 1
        // with false.
        if (liveMode >= 10) {
            intent.putExtra("living_type", liveMode - 10);
            intent.putExtra("mode_hailiao", true);
        } else {
            intent.putExtra("living_type", liveMode);
            intent.putExtra("mode_hailiao", false);
        }
        intent.putExtra("wallPaperUrl", wallPaperUrl);
        intent.putExtra("dynamicWallPaperUrl", dynamicWallPaperUrl);
        intent.putExtra("background_id", selectedBackground != null ? selectedBackground.getId() : "");
        // isVoice is true only for liveMode 1.
        intent.putExtra("isVoice", liveMode != 1 ? false : isVoice);
        intent.putExtra("backgroundselect", JSON.toJSONString(selectedBackground));
        // onLiveStart runs before the live activity starts and onPrepareStop after it, the same call the
        // close button makes.
        if (callback != null) {
            callback.onLiveStart();
        }
        // Records the chosen name as checked, the value selectChannel falls back to.
        if (channelInfo != null && selectedChannel != null) {
            channelInfo.checked = selectedChannel.cname;
        }
        startActivity(intent);
        MessageUtils.startLiving();
        if (!TextUtils.isEmpty(titleEdit.getText().toString()) && titleEdit.getText().toString().contains("#")) {
            EventAgentWrapper.onStartLiveWithTopicClickEvent(BaseApplication.getContext(), UserUtilsLite.getUserId());
        }
        if (callback != null) {
            callback.onPrepareStop();
        }
    }

    /**
     * Cycles through the configured titles, loading them first when none are held. Worked case: 3
     * titles with titleIndex 3 wrap to 0, show the first and leave the index at 1.
     */
    private void refreshTitle() {
        if (ControlManageHelper.liveTitles == null || ControlManageHelper.liveTitles.length == 0) {
            ControlManageHelper.loadLiveTitles();
        }
        String[] titles = ControlManageHelper.liveTitles;
        if (titles != null && titles.length > 0) {
            if (titleIndex >= titles.length) {
                titleIndex = 0;
            }
            String title = titles[titleIndex];
            if (!TextUtils.isEmpty(title)) {
                titleEdit.setText(title);
                titleEdit.setSelection(titleEdit.length());
                ++titleIndex;
            }
        }
        EventAgentWrapper.onEvent(getActivity(), "live_preparation_change__title");
    }

    /**
     * Builds the share link from liveSn and maps shareChannel to a ShareManager channel; an empty
     * or unknown channel shares nothing.
     */
    private void shareContent(String content) {
        ShareBean bean = new ShareBean(shareChannel);
        bean.sn = liveSn;
        bean.content = content;
        bean.title = titleEdit.getText().toString();
        bean.url = H5UrlConstants.s0 + "?liveid=sn." + liveSn;
        String shareTitle = getString(com.qihoo.qchat.R.string.default_live_share_title);
        String requestTitle = !TextUtils.isEmpty(bean.title) ? bean.title : "";
        String shareImgUrl = UserUtilsLite.getAvatar();
        if ("weixin".equals(shareChannel)) {
            shareToChannel(liveSn, bean.url, shareTitle, bean.content, shareImgUrl, ShareManager.ShareChannel.WEIXIN, requestTitle);
        } else if ("circle".equals(shareChannel)) {
            shareToChannel(liveSn, bean.url, shareTitle, bean.content, shareImgUrl, ShareManager.ShareChannel.WEIXIN_CIRCLE, requestTitle);
        } else if ("qq".equals(shareChannel)) {
            shareToChannel(liveSn, bean.url, shareTitle, bean.content, shareImgUrl, ShareManager.ShareChannel.QQ, requestTitle);
        } else if ("weibo".equals(shareChannel)) {
            shareToChannel(liveSn, bean.url, shareTitle, bean.content, shareImgUrl, ShareManager.ShareChannel.WEIBO, requestTitle);
        } else if ("qzone".equals(shareChannel)) {
            shareToChannel(liveSn, bean.url, shareTitle, bean.content, shareImgUrl, ShareManager.ShareChannel.QZONE, requestTitle);
        }
    }

    /**
     * Without a channel list, a stub item carries the stored name or, on first run, a default name
     * that is then stored. With a list, the stored name is looked up, otherwise the first entry
     * becomes the default; an empty list leaves selectedChannel unchanged.
     */
    private void loadDefaultChannel() {
        String channelName = PreferenceManagerLite.getStringValue("default_live_channel");
        channelInfo = LiveChannelManager.getInstance().getChannelInfo();
        if (channelInfo == null || channelInfo.list == null) {
            LiveChannelItem item = new LiveChannelItem();
            if (!TextUtils.isEmpty(channelName)) {
                item.cname = channelName;
            } else {
                item.cname = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8a);
                PreferenceManagerLite.putString("default_live_channel", item.cname);
            }
            selectedChannel = item;
        } else {
            boolean mySelected = false;

            if (!TextUtils.isEmpty(channelName)) {
                for (LiveChannelItem item : channelInfo.list) {
                    if (channelName.equals(item.cname)) {
                        mySelected = true;
                        selectedChannel = item;
                        break;
                    }
                }
            }

            if (!mySelected && !channelInfo.list.isEmpty()) {
                selectedChannel = channelInfo.list.get(0);
                PreferenceManagerLite.putString("default_live_channel", selectedChannel.cname);
            }
        }
        updateChannelName();
    }

    /**
     * Created lazily under lock; the two request codes 32973 and 11101 in handleActivityResult
     * hand their results to it.
     */
    private AuthManager getAuthManager() {
        if (authManager == null) {
            synchronized (lock) {
                if (authManager == null) {
                    authManager = new AuthManager(getActivity());
                }
            }
        }
        return authManager;
    }

    /**
     * Nothing stored means weixin and "empty" means no share; any other value leaves shareChannel
     * unchanged.
     */
    private void loadShareChannel() {
        String shareString = PreferenceManagerLite.getStringValue("prepare_default_share");
        if (!TextUtils.isEmpty(shareString)) {
            if (shareString.equals("weibo")) {
                shareChannel = shareString;
            } else if (shareString.equals("weixin")) {
                shareChannel = shareString;
            } else if (shareString.equals("circle")) {
                shareChannel = shareString;
            } else if (shareString.equals("qq")) {
                shareChannel = shareString;
            } else if (shareString.equals("qzone")) {
                shareChannel = "qzone";
            } else if (shareString.equals("empty")) {
                shareChannel = "";
            }
        } else {
            shareChannel = "weixin";
        }
    }

    /**
     * livingBean and the landscape start flag are read only when EXTRA_PREPARE_BEAN is present;
     * getInt gives 0 when orientation is absent.
     */
    private void readArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(PrepareLiveActivity.EXTRA_PREPARE_BEAN)) {
            livingBean = (PrepareLivingBean) arguments.getParcelable(PrepareLiveActivity.EXTRA_PREPARE_BEAN);
            int orientation = arguments.getInt("orientation");
            landscapeOrientation = ActivityRotateHelper.isLandscapeOrientation(orientation) || ActivityRotateHelper.isReverseLandscape(orientation);
        }
    }

    /**
     * A parse failure leaves wallData null, so later steps see no cover data.
     */
    private void loadCoverCache() {
        String wallInfo = PreferenceManagerLite.getStringValue("live_cover_info_key");
        if (!TextUtils.isEmpty(wallInfo)) {
            try {
                wallData = JSONUtils.fromJson(WallData.class, wallInfo);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both branches read Location.getCity(); the result is cached in
     * currentLocation, which the location click checks.
     */
    private String getLocation(boolean refresh) {
        if (refresh) {
            currentLocation = Location.getCity();
        } else {
            currentLocation = Location.getCity();
        }
        return currentLocation;
    }

    /**
     * Same key that saveTitleCache writes; initViews uses it in place of the default title when it
     * is not empty.
     */
    private String getTitleCache() {
        return PreferenceManagerLite.getStringValue("JSBridge_h5_title_cache");
    }

    /**
     * Each call adds one to anchorRetryCount before the request; the listener decides between
     * retrying and the login page.
     */
    private void requestAnchorInfo() {
        anchorRetryCount++;
        ModelRequestListener<AuchorMeBean> requestListener = new ModelRequestListener<AuchorMeBean>() {

            @Override
            public void onAsyncResponse(AuchorMeBean anchorBean) {
                // A non-null response saves the anchor, posts a UserBean(13) on the event bus and
                // resets the count.
                if (anchorBean != null) {
                    UserBean bean = new UserBean(13);
                    UserHttpManager.saveUser(anchorBean);
                    UserUtils.setAuchorMeInfo(anchorBean);
                    UserUtils.setNewbie(anchorBean.newbiew);
                    bean.errno = anchorBean.errno;
                    bean.anchorBean = anchorBean;
                    EventBusManager.getInstance().getEventBus().post(bean);
                    anchorRetryCount = 0;
                    FinderEventsManager.reportRegisterLoginSuccess(RegisterLoginRequestType.FastLogin.INSTANCE, UserUtils.getSource(), anchorBean.isnew);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorMeBean errorData) {
                // Worked case: the first call makes the count 1, each failure adds one and each
                // retry one more, so the third failure reaches 6 and opens the login page instead
                // of a fourth request.
                if (++anchorRetryCount > 5) {
                    openLoginPage();
                    FinderEventsManager.reportRegisterLoginFailure(RegisterLoginRequestType.FastLogin.INSTANCE, UserUtils.getSource(), msg, errno);
                } else {
                    requestAnchorInfo();
                }
            }

            @Override
            public void onResponse(AuchorMeBean response) {
            }
        };
        UserHttpManager.getInstance().fastLogin(requestListener);
    }

    /**
     * Ignored once the page is destroyed, since the reply can arrive late.
     */
    private void setBannerInfo(LiveDataInfo.LiveBannerInfo info) {
        if (isPageDestroyed()) {
            return;
        }
        this.bannerInfo = info;
        updateBanner();
    }

    private boolean isDynamicLoaded() {
        return DynamicLoaderMgr.getInstance().isLiveReady();
    }

    /**
     * Does nothing if loading was never built; otherwise closes it and re-enables rotation.
     */
    private void dismissLoading() {
        if (loading == null) {
            return;
        }
        loading.dismissLoading();
        setupRotateHelpers();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bs0);
        // A tap on empty space hides the keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(v);
            }
        });
        topLayout = rootView.findViewById(com.qihoo.qchatkit.R.id.layout_top);
        rotateTarget = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cup);
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // If the root's bottom moves up by more than keyboardThreshold (DisplayUtils.getScreenHeight() /
                // 3), the keyboard counts as opened; moving down by as much counts as closed. For
                // example, getScreenHeight() 2400 gives 800, so a 600 px change is ignored. Zero bottoms on the
                // first layout are skipped.
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardThreshold) {
                    adjustForKeyboard(true);
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
                    adjustForKeyboard(false);
                }
            }
        });
        reverseButton = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bd8);
        weiboButton = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bej);
        if (XpackConfig.isEnabled()) {
            weiboButton.setVisibility(View.GONE);
        }
        weixinButton = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.beh);
        circleButton = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bei);
        qqButton = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bcw);
        qzoneButton = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bcx);
        shareTips = new PrepareShareTips(getActivity());
        closeButton = (ImageView) rootView.findViewById(com.qihoo.qchatkit.R.id.img_close);
        startIndicator = (DownloadIndicator) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.pu);
        startButton = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.c3r);
        backAnchorText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.eci);
        backAnchorName = BackAnchorManager.getInstance().getRemindTip();
        if (!TextUtils.isEmpty(backAnchorName)) {
            backAnchorText.setVisibility(View.VISIBLE);
            backAnchorText.setText(backAnchorName);
        }
        // If the dynamic files are not loaded and the hardware is supported, the indicator reports
        // to this fragment (onFailed, onSuccess) and startLoad() is called. Otherwise it only gets the start
        // label.
        if (!isDynamicLoaded() && HardwareSupport.isSupported()) {
            startIndicator.setDownloadListener(this);
            startIndicator.startLoad();
        } else {
            startIndicator.setStateDelegate(new DownloadIndicator.StateDelegate() {

                @Override
                protected String getNormalText() {
                    return StringUtils.getString(com.qihoo.qchatkit.R.string.live_starting);
                }
            });
        }
        Drawable buttonBg = getResources().getDrawable(com.qihoo.qchat.R.drawable.selector_btn_circle_redyellow);
        startButton.setBackgroundDrawable(buttonBg);
        rotateButton = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.u6);

        titleEdit = (EditText) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.ahl);
        String nickname = UserUtilsLite.getNickname();
        // Worked case: an 8-character nickname keeps 6 characters plus "..."; 6 or fewer are kept
        // whole.
        if (!TextUtils.isEmpty(nickname) && nickname.length() > 6) {
            nickname = nickname.substring(0, 6) + "...";
        }
        initialTitle = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c3b, nickname);
        titleEdit.setText(initialTitle);

        titleRefreshButton = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.x7);
        titleRefreshButton.setOnClickListener(this);
        // A cached title from an earlier start replaces the default one, with the cursor at the
        // end.
        String cachedTitle = getTitleCache();
        if (!TextUtils.isEmpty(cachedTitle)) {
            titleEdit.setText(cachedTitle);
            titleEdit.setSelection(titleEdit.length());
        }
        locationIcon = (ImageView) rootView.findViewById(com.qihoo.qchatkit.R.id.img_location);
        coverImage = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bco);
        coverIndicator = (IndicatorLayout) rootView.findViewById(com.qihoo.qchatkit.R.id.indicator_layout);
        coverTips = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bez);
        coverHint = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.dtf);

        locationRow = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bu4);
        locationRow.setOnClickListener(this);
        locationText = (TextView) rootView.findViewById(com.qihoo.qchatkit.R.id.tv_location);

        hiddenIcon = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bbl);
        hiddenIcon.setVisibility(View.GONE);

        tipsContainer = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.c59);
        bottomLeftPanel = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.c57);
        if (XpackConfig.isEnabled()) {
            bottomLeftPanel.setVisibility(View.GONE);
        }
        normalModeButton = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.c5_);
        voiceModeButton = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.c5a);
        connectModeButton = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.c58);

        if (HailiaoManager.getInstance().isConnectionEnabled()) {
            connectModeButton.setVisibility(View.VISIBLE);
        } else {
            connectModeButton.setVisibility(View.GONE);
        }

        liveModeText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.eg3);
        voiceModeText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.eg5);
        connectModeText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.eg6);
        hailiaoModeText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.eg4);
        gameButton = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cuk);
        contentPanel = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cum);
        liveIndicator = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cun);
        connectIndicator = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cul);
        voiceStartButton = (DrawableAutoCenterButton) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.eg2);
        startModeHint = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.dvz);
        bottomPanel = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.evb);

        backgroundImage = (ImageView) rootView.findViewById(com.qihoo.qchatkit.R.id.layout_bg);
        backgroundTexture = (RenderTextureView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.d61);

        bottomLeftPanel.setOnClickListener(this);
        normalModeButton.setOnClickListener(this);
        voiceModeButton.setOnClickListener(this);
        connectModeButton.setOnClickListener(this);
        voiceStartButton.setOnClickListener(this);
        hiddenIcon.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        startIndicator.setOnClickListener(this);
        startButton.setOnClickListener(this);
        startIndicator.setLongClickable(true);
        rotateButton.setOnClickListener(this);
        rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bsm).setOnClickListener(this);
        titleEdit.addTextChangedListener(titleTextWatcher);

        LogManager.getInstance2().i("PrepareLive", "UserUtils.getCharmLevel():" + UserUtils.getCharmLevel() + ",changableCoverMinCharmLevel:"
                + PrepareLiveConfigManager.getCoverMinCharmLevel());
        coverImage.setOnClickListener(this);
        coverImage.setVisibility(View.VISIBLE);
        coverHint.setVisibility(View.VISIBLE);

        PreferenceManagerLite.getStringValue(titleCacheKey);

        tagAddButton = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.e9);
        tagText1 = (TextView) rootView.findViewById(com.qihoo.qchatkit.R.id.tag1);
        tagText2 = (TextView) rootView.findViewById(com.qihoo.qchatkit.R.id.tag2);
        tagText3 = (TextView) rootView.findViewById(com.qihoo.qchatkit.R.id.tag3);
        tagScrollView = (HorizontalScrollView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.drb);
        tagContainer = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.dra);
        tagAddButton.setOnClickListener(this);
        tagContainer.setOnClickListener(this);

        channelText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.xe);
        channelText.setOnClickListener(this);

        gameLinkText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cuq);
        gameLinkText.setOnClickListener(this);
        gameLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        gameLinkText.getPaint().setAntiAlias(true);//抗锯齿

        infoContainer = (LinearLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bth);
        landscapeTopMargin = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a49);
        portraitTopMargin = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a48);

        bottomContainer = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cur);
        portraitMarginTop = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a4i);
        portraitMarginBottom = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a4h);
        marginStart = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a4f);
        marginEnd = getResources().getDimensionPixelOffset(com.kailintv.xiaotuailiao.R.dimen.a4g);

        landscapeMarginWidth = DisplayUtils.getPortraitWidth();
        // Rounded to the nearest int: getPortraitHeight() 1000 gives (int)(618.0 + 0.5) = 618.
        portraitWidth = (int) (DisplayUtils.getPortraitHeight() * 0.618 + 0.5);
        beautyButton = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.pt);
        beautyTipLayout = (RelativeLayout) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.d5l);
        int sdkInt = Build.VERSION.SDK_INT;
        // The beauty and virtual buttons need an API level above 19; the beauty tip shows only
        // while ByteEffectConfig still asks for it.
        if (sdkInt > 19) {
            beautyButton.setVisibility(View.VISIBLE);
            if (ByteEffectConfig.getShowTips()) {
                if (beautyTipLayout != null) {
                    beautyTipLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            beautyButton.setVisibility(View.GONE);
        }
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBeauty();
            }
        });
        virtualButton = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.uk);
        if (sdkInt > 19) {
            virtualButton.setVisibility(View.VISIBLE);
        } else {
            virtualButton.setVisibility(View.GONE);
        }
        virtualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only when VirtualGlobal.getVirtualState() is 0; any other value shows a toast. The
                // dialog is reused until it is dismissed.
                if (VirtualGlobal.getVirtualState() == 0) {
                    if (virtualSelectDialog == null) {
                        virtualSelectDialog = new LiveVirtualSelectDialog(getActivity(), canShowVirtual());
                        virtualSelectDialog.setSelectListener(new VirtualLiveSelectView.VirtualSelectListener() {
                            @Override
                            public void onRoleSelect(VirtualLiveSelectInfo info, int position) {
                                // In mode 2 with the virtual switch on, choosing a role does
                                // nothing here; otherwise the host gets onPrepareError.
                                if (virtualEnabled && liveMode == 2) {
                                    return;
                                }
                                if (callback != null) {
                                    callback.onPrepareError();
                                }
                            }

                            @Override
                            public void onStateChanged(boolean enable) {
                                virtualEnabled = enable;
                                if ((liveMode == 2 || liveMode == 12) && callback != null) {
                                    callback.onMuteChanged(virtualEnabled);
                                }
                                // Outside connect mode the rotate button and lock follow the
                                // switch; in connect mode rotation stays as the connect button
                                // left it.
                                if (modeOffset == 0) {
                                    rotateButton.setAlpha(enable ? 0.3f : 1f);
                                    rotateButton.setEnabled(!enable);
                                    if (rotateHelper != null) {
                                        rotateHelper.setRotateLocked(enable);
                                    }
                                }
                                voiceSlot.setAlpha(enable ? 0.3f : 1f);
                                voiceSlot.setEnabled(!enable);
                            }

                            @Override
                            public void onLiveTypeSelect(VirtualLiveSelectInfo info, int position) {
                                // Only a role with a different id is acted on. Type 2 with a
                                // callback enters mode modeOffset + 2 and disables beauty and
                                // camera switching; type 0 with a callback returns to the base
                                // mode and turns the switch off. Other types only record the
                                // choice.
                                if (info != null && (selectedVirtualInfo == null || selectedVirtualInfo.id != info.id)) {
                                    selectedVirtualInfo = info;
                                    int type = info.type;
                                    if (type != 0) {
                                        if (type == 2 && callback != null) {
                                            callback.onMuteChanged(virtualEnabled);
                                            liveMode = modeOffset + 2;
                                            linkEnabled = true;

                                            // 虚拟直播下不支持美颜
                                            beautyButton.setEnabled(false);
                                            beautyButton.setAlpha(0.3f);
                                            reverseButton.setEnabled(false);
                                            reverseButton.setAlpha(0.3f);
                                            if (beautyTipLayout != null) {
                                                beautyTipLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (callback != null) {
                                        callback.onBeautyChanged();
                                        liveMode = modeOffset + 0;
                                        linkEnabled = false;
                                        onStateChanged(false);
                                        beautyButton.setEnabled(true);
                                        beautyButton.setAlpha(1f);
                                        reverseButton.setEnabled(true);
                                        reverseButton.setAlpha(1f);
                                        if (ByteEffectConfig.getShowTips() && beautyTipLayout != null) {
                                            beautyTipLayout.setVisibility(View.VISIBLE);
                                        }
                                        if (virtualSelectDialog != null) {
                                            virtualSelectDialog.dismiss();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCloseClick() {
                                if (virtualSelectDialog != null) {
                                    virtualSelectDialog.dismiss();
                                }
                            }
                        });
                        // Dropping the reference on dismiss makes the next tap build a fresh
                        // dialog with the current canShowVirtual().
                        virtualSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                virtualSelectDialog = null;
                            }
                        });
                        virtualSelectDialog.setFrom("prepare");
                        virtualSelectDialog.setupOptions(true, true, true, canShowVirtual());
                    }

                    virtualSelectDialog.show();
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "BroadcastPreparationPage_VirtualImage");
                } else {
                    ToastUtils.showToastRes(AppEnvLite.getContext(), com.kailintv.xiaotuailiao.R.string.d7g);
                }
            }
        });
        voiceSlot = rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bu_);
        secretIcon = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.bnl);
        normalModeText = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.dwf);
        voiceSlot.setOnClickListener(this);
        // Binding either shows the slot at once or hides it and starts the server check.
        privacyChecker.bindView(voiceSlot);
    }

    private void setStartType(int type) {
        this.startLiveType = type;
        LivingLog.d("wzt-prepare", "setStartLiveType=" + startLiveType, new Exception("log"));
    }

    /**
     * Stores the orientation rotateHelper requested as screen_orientation_type and returns it; 8,
     * Android's reverse-landscape value, is stored as 2. A null intent returns -1 without reading
     * rotateHelper.
     */
    private int putOrientation(Intent intent) {
        if (intent == null) {
            return -1;
        }
        int orientation = rotateHelper.getRequestedOrientation();
        if (orientation == 8) {
            orientation = 2;
        }
        intent.putExtra("screen_orientation_type", orientation);
        return orientation;
    }

    /**
     * Makes one mode label white and the others half-transparent, then shows the matching panel: 3
     * the game button, 0 and 2 the content panel, 10 and 12 the connect indicator with rotation
     * locked, anything else the live indicator. The 10 and 12 branch needs rotateHelper.
     */
    private void updateModeUi(int mode) {
        if (mode == 3) {
            liveModeText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.white));
            voiceModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            hailiaoModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            connectModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));

            gameButton.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);
            connectIndicator.setVisibility(View.GONE);
            liveIndicator.setVisibility(View.GONE);
        } else if (mode == 0 || mode == 2) {
            liveModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            voiceModeText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.white));
            hailiaoModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            connectModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));

            gameButton.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);
            connectIndicator.setVisibility(View.GONE);
            liveIndicator.setVisibility(View.GONE);
            rotateButton.setClickable(true);
            rotateButton.setAlpha(1f);

            if (voiceSlot != null) {
                voiceSlot.setVisibility(privacyChecker.allowed ? View.VISIBLE : View.GONE);
            }
        } else if (mode == 10 || mode == 12) {
            liveModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            voiceModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            hailiaoModeText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.white));
            connectModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));

            gameButton.setVisibility(View.GONE);
            contentPanel.setVisibility(View.GONE);
            connectIndicator.setVisibility(View.VISIBLE);
            liveIndicator.setVisibility(View.GONE);

            rotateHelper.lockOrientation();
            rotateButton.setClickable(false);
            rotateButton.setAlpha(0.3f);

            if (voiceSlot != null) {
                voiceSlot.setVisibility(View.GONE);
            }
        } else {
            liveModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            voiceModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            hailiaoModeText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha50_white));
            connectModeText.setTextColor(getResources().getColor(com.qihoo.qchat.R.color.white));

            gameButton.setVisibility(View.GONE);
            contentPanel.setVisibility(View.GONE);
            connectIndicator.setVisibility(View.GONE);
            liveIndicator.setVisibility(View.VISIBLE);

            if (voiceSlot != null) {
                voiceSlot.setVisibility(privacyChecker.allowed ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Hides the three tag views first, then fills at most three from the list; later entries are
     * ignored. The scroll to the right end is delayed 500 ms so it runs after layout.
     */
    private void showTopics(List<String> topics) {
        tagContainer.setVisibility(View.VISIBLE);
        tagText1.setVisibility(View.GONE);
        tagText2.setVisibility(View.GONE);
        tagText3.setVisibility(View.GONE);
        if (hasTopicLabels) {
            ArrayList<String> labels = new ArrayList<>();

            if (topics != null && topics.size() > 0) {
                labels.addAll(topics);
            }

            if (labels.size() > 0) {
                for (int i = 0; i < labels.size(); i++) {
                    if (i == 0) {
                        tagText1.setText(labels.get(i));
                        tagText1.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        tagText2.setText(labels.get(i));
                        tagText2.setVisibility(View.VISIBLE);
                    } else if (i == 2) {
                        tagText3.setText(labels.get(i));
                        tagText3.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tagScrollView != null) {
                    tagScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        }, 500);
    }

    private void saveTitleCache(String title) {
        PreferenceManagerLite.putString("JSBridge_h5_title_cache", title);
    }

    private boolean hasSessionId() {
        return !TextUtils.isEmpty(liveSn);
    }

    /**
     * For the later steps: without a session it asks for one, toasts a network message and returns
     * false so the caller aborts. checkSessionOrPrepare shows loading instead and lets message 11
     * resume.
     */
    private boolean checkSession() {
        if (hasSessionId()) {
            return true;
        }
        createSession();
        ToastUtils.showToastRes(AppEnvLite.getContext(), com.qihoo.qchat.R.string.network_disabled);
        return false;
    }

    /**
     * false starts without sharing; true shares first.
     */
    private void continueStart(boolean showTip) {
        if (!showTip) {
            startLiveAfterShare();
        } else {
            startAfterUpload();
        }
    }

    private boolean checkSessionOrPrepare() {
        if (hasSessionId()) {
            return true;
        }
        showLoading(false);
        createSession();
        return false;
    }

    /**
     * multiCover 1 shows a fixed drawable but still keeps lastCover as the url; otherwise
     * lastCover is shown when present.
     */
    private void updateCoverImage() {
        if (wallData == null) {
            return;
        }
        if (wallData.multiCover == 1) {
            GlideImageLoader.Companion.getInstance().loadWithThreeInts(com.kailintv.xiaotuailiao.R.drawable.cio, coverImage, coverCornerRadius,
                    com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
            photoBean.setHttpUrl(wallData.lastCover);
        } else if (wallData.lastCover != null) {
            GlideImageLoader.Companion.getInstance().loadWithThreeInts(wallData.lastCover, coverImage, coverCornerRadius,
                    com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
            photoBean.setHttpUrl(wallData.lastCover);
        }
    }

    /**
     * Asks DynamicLoaderMgr whether the FilesWishList.LIVE_FILES list is loaded; openBeauty
     * requires it.
     */
    public static boolean checkDynamicFiles(boolean useHard) {
        List files = Arrays.asList(FilesWishList.LIVE_FILES);
        return DynamicLoaderMgr.getInstance().isLoaded(files);
    }

    /**
     * After 300 ms, shows the cover hint and schedules HIDE_COVER_HINT 15 s later. The text comes
     * from the server's coverTips, otherwise a random configured tip, otherwise a fixed string.
     */
    private void showCoverTips() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActive()) {
                    return;
                }
                handler.sendEmptyMessageDelayed(HIDE_COVER_HINT, 15000);
                coverIndicator.setVisibility(View.VISIBLE);
                if (wallData != null && !TextUtils.isEmpty(wallData.coverTips)) {
                    coverTips.setText(wallData.coverTips);
                } else if (PrepareLiveConfigManager.getCoverTips() != null && PrepareLiveConfigManager.getCoverTips().size() > 0) {
                    // nextInt(size) gives 0 to size-1; 4 tips give an index from 0 to 3.
                    int rand = new Random().nextInt(PrepareLiveConfigManager.getCoverTips().size());
                    coverTips.setText((CharSequence) PrepareLiveConfigManager.getCoverTips().get(rand));
                } else {
                    coverTips.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b72));
                }
            }
        }, 300);
    }

    /**
     * The dialog is kept until onBackgroundDialogDismiss clears it, then rebuilt with the current
     * selection.
     */
    private void showBackgroundDialog() {
        if (backgroundListener == null) {
            backgroundListener = this;
        }
        if (backgroundsDialog == null) {
            backgroundsDialog = PLiveChooseBackgroundsDialog.Companion.newInstance(getActivity(), "", backgroundListener, selectedBackground);
        }
        backgroundsDialog.show();
    }

    /**
     * Used by delayed runnables and network replies to skip view work once the page or activity is
     * going away.
     */
    private boolean isActive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !isPageDestroyed() && !isDetached();
    }

    /**
     * Hides the still image, makes the texture opaque and replaces any existing widget with one
     * playing url full screen on the texture's surface. A null view or empty url does nothing.
     */
    private void playDynamicBackground(RenderTextureView rttBg, String url) {
        LivingLog.debug("wzt-prepare", "--showDynamicBg--dynamicWallPaperUrl=" + url + ",rttBg=" + rttBg);
        if (rttBg == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (backgroundImage != null) {
            backgroundImage.setVisibility(View.GONE);
        }
        rttBg.setAlpha(1f);
        if (dynamicWidget != null) {
            VideoRenderEngine.INSTANCE.removeWidget(dynamicWidget, true);
            dynamicWidget = null;
        }
        dynamicWidget = new H264Widget(url);
        DisplayUtils.getScreenWidth();
        DisplayUtils.getScreenHeight();
        VideoRenderEngine.INSTANCE.addWidgetWithLayout(dynamicWidget, rttBg.getTargetSurface(), rttBg.getSurfaceRect(), DisplayMode.FULL);
    }

    /**
     * Marks the host as choosing a photo, then starts the gallery through the activity with
     * request 100 once storage reading is granted. The result goes to the activity, which hands it
     * to handleActivityResult.
     */
    private void openCoverGallery() {
        try {
            if (getActivity() != null && getActivity() instanceof PrepareLiveActivity) {
                ((PrepareLiveActivity) getActivity()).isChoosingPhoto.set(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventAgentWrapper.onBeginLiveCoverSelectEvent(BaseApplication.getContext());
        new PermissionManager().requestReadStoragePermission(getActivity(), new PermissionManager.PermissionRequstCallBack() {

            @Override
            public void onSuccess() {
                getActivity().startActivityForResult(new Intent(getActivity(), GalleryActivity.class), 100);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * OK turns location off and refreshes the row; cancel keeps it on. Texts and listener are set
     * again on every show.
     */
    private void showLocationDialog() {
        if (locationConfirmDialog == null) {
            locationConfirmDialog = new CustomDialogNew(getActivity());
        }
        locationConfirmDialog.setTitleText(StringUtils.getString(com.qihoo.qchatkit.R.string.prompt));
        locationConfirmDialog.setContentText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7f));
        locationConfirmDialog.setCancelText(StringUtils.getString(com.qihoo.qchatkit.R.string.cancel));
        locationConfirmDialog.setOkText(StringUtils.getString(com.qihoo.qchat.R.string.confirm));
        locationConfirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {

            @Override
            public void onCLickOk() {
                locationEnabled = false;
                locationConfirmDialog.dismiss();
                updateLocationUi();
            }

            @Override
            public void onClickCancel() {
                locationEnabled = true;
                locationConfirmDialog.dismiss();
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        locationConfirmDialog.show();
    }

    /**
     * Returns true when it had to ask, so the caller stops there; a denial offers a dialog whose
     * OK opens this app's system settings page. Returns false when permission is already granted
     * or onDestroy has cleared permissionManager.
     */
    private boolean requestLocationPermission() {
        if (permissionManager != null && !permissionManager.hasFineLocationPermission(getActivity())) {
            permissionManager.requestSinglePermission(AppEnvLite.getContext(), "android.permission.ACCESS_FINE_LOCATION",
                    new PermissionManager.PermissionRequstCallBack() {
                @Override
                public void onFail() {
                    if (finishing) {
                        return;
                    }
                    CustomDialogNew dialog = new CustomDialogNew(getActivity());
                    dialog.setTitleText(null);
                    dialog.setContentText(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.need_location_permission_tip));
                    dialog.setCancelVisible(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOkText(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.baseui_permission_open));
                    dialog.setCancelText(StringUtilsLite.getString(com.qihoo.qchatkit.R.string.baseui_permission_cancel));
                    dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                        @Override
                        public void onCLickOk() {
                            try {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", AppEnvLite.getPackageName(), null));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void Trigger(Object obj) {
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onSuccess() {
                    updateLocationUi();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Hides the form so that only the preview and the panel show; the panel's dismiss restores it.
     */
    private void openBeautyPanel() {
        if (rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
            rootLayout.setVisibility(View.GONE);
        }
        showBeautyPanel(rotateHelper.isLandscape());
        EventAgentWrapper.onEvent(getActivity(), "meiyan_click");
    }

    /**
     * A channel with start_type "1" goes straight to openGameLive.
     */
    private void onChannelSelected(String channelName) {
        if (!TextUtils.isEmpty(channelName)) {
            channelInfo = LiveChannelManager.getInstance().getChannelInfo();
            selectChannel(channelName);
            if (selectedChannel != null && TextUtils.equals(selectedChannel.start_type, "1")) {
                openGameLive();
            }
        }
    }

    /**
     * Built once, so cancelable takes effect only on the first call. Skipped while the activity is
     * finishing or when isPageDestroyed() is true.
     */
    private void showLoading(boolean cancelable) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (isPageDestroyed()) {
                return;
            }
            if (loading == null) {
                loading = new ProgressDialog(getActivity());
                loading.setup(cancelable, null);
            }
            loading.showLoading();
            resetOrientation();
        }
    }

    /**
     * Opens bannerInfo.gotoSchema through the H5 jump builder.
     */
    private void onBannerClick(View view) {
        JumpUtils.H5Inner.builder(bannerInfo.gotoSchema).start(getActivity());
    }

    /**
     * Creates topTips on first use even when nothing is shown; applyLayout's call with nulls only
     * does that.
     */
    private void showTopTip(View anchor, String text) {
        if (topTips == null) {
            topTips = new PrepareTopTips(getActivity());
        }
        if (!TextUtils.isEmpty(text) && anchor != null) {
            topTips.show(anchor, text);
        }
    }

    /**
     * Safe to call repeatedly: the helpers are made once, rotation is enabled on supported
     * hardware outside PK mode, and the listener is attached again.
     */
    private void setupRotateHelpers() {
        rotateHelper = rotateHelper == null
                ? new ActivityRotateHelper(getActivity())
                : rotateHelper;

        autoRotateHelper = autoRotateHelper == null
                ? new AutoRotateHelper(rootView.findViewById(com.kailintv.xiaotuailiao.R.id.cup))
                : autoRotateHelper;

        if (HardwareSupport.isSupported() && !isPkMode()) {
            rotateHelper.enableRotate();
        }

        rotateHelper.setRotateListener(this);
    }

    /**
     * A refusal also clears the chosen channel, so a start goes without sharing.
     */
    private void onShareCheck(boolean canShare, String msg) {
        shareAllowed = canShare;
        shareDeniedMessage = msg;

        if (!canShare) {
            shareChannel = "";
        }

        updateShareSelection();
    }

    /**
     * A new dialog on each call. Every choice sets the type, calls reset() and then sets its own
     * field; the non-public choices also clear lianmaiEnabled, which rules out the link session.
     */
    private void showSecretDialog() {
        secretChooseDialogRef = new SecretLiveChooseDialog(getActivity());
        secretChooseDialogRef.setSelectLiveCallBack(new SecretLiveChooseDialog.SelectLiveCallBack() {

            @Override
            public void onPublic() {
                secretBean.type = 1;
                secretBean.reset();
                updatePrivacyView();
            }

            @Override
            public void onTicket(int ticket, String preview) {
                secretBean.type = 4;
                secretBean.reset();
                secretBean.ticket = ticket;
                secretBean.preview = preview;
                updatePrivacyView();
                lianmaiEnabled = false;
            }

            @Override
            public void onLevel(int level) {
                secretBean.type = 2;
                secretBean.reset();
                secretBean.level = level;
                updatePrivacyView();
                lianmaiEnabled = false;
            }

            @Override
            public void onPassword(String pwd) {
                secretBean.type = 3;
                secretBean.reset();
                secretBean.password = pwd;
                updatePrivacyView();
                lianmaiEnabled = false;
            }
        });

        // The listener holds the fragment weakly; cancel re-enables rotation directly, and dismiss
        // does so under the conditions of onSecretDialogDismissed.
        InternalDialogEventListener listener = new InternalDialogEventListener(this);
        secretChooseDialogRef.setOnCancelListener(listener);
        secretChooseDialogRef.setOnDismissListener(listener);

        resetOrientation();
        secretChooseDialogRef.show();
    }

    private void reportPrepareEvent() {
        boolean location = locationEnabled;
        String title = titleEdit != null && titleEdit.getText() != null ? titleEdit.getText().toString() : null;
        boolean lianmai = lianmaiEnabled;
        HashMap<String, String> map = new HashMap<>();
        map.put("locationEnable", String.valueOf(location));
        map.put("title", title);
        map.put("lianmaiEnable", String.valueOf(lianmai));
        map.put("shareChannel", shareChannel);
        map.put("private", String.valueOf(secretBean.type));
        // 1 means the front camera, 0 the back.
        map.put("prepareCameraId", String.valueOf(frontCamera ? 1 : 0));
        EventAgentWrapper.onEvent(getActivity(), "living_prepare", map);
    }

    private void openLoginPage() {
        YouKeManager.getInstance().jumpToLoginWithIntent(getActivity(), null);
    }

    /**
     * Every start after the cover check comes here, and the configured tip is always checked
     * first.
     */
    private void startLiveNow() {
        checkTipsAndStart(true);
    }

    /**
     * When a tip is set, the dialog's onSure() re-enters with the tip check skipped. onCancel() only writes
     * false through PreferenceManager.setShowPrepareLiveTips, and onConfirmWithChecked() does nothing.
     */
    private void checkTipsAndStart(boolean checkTip) {
        if (checkTip) {
            boolean shouldShowTips = PreferenceManager.isShowPrepareLiveTips();
            String tips = PreferenceManager.getPrepareLiveTipsText();
            if (shouldShowTips && !TextUtils.isEmpty(tips)) {
                // 开播前强提示
                PrepareLiveTipDialog liveTipDialog = new PrepareLiveTipDialog(getContext());
                liveTipDialog.setContent(tips);
                liveTipDialog.setDismissListener(new PrepareLiveTipDialog.DismissListener() {
                    @Override
                    public void onCancel() {
                        PreferenceManager.setShowPrepareLiveTips(false);
                    }

                    @Override
                    public void onSure() {
                        checkTipsAndStart(false);
                    }

                    @Override
                    public void onConfirmWithChecked() {
                    }
                });
                liveTipDialog.show();
                return;
            }
        }

        // The title is cached, trimmed, only when it differs from the default.
        String updatedTitle = null;
        if (titleEdit != null && titleEdit.getText() != null) {
            updatedTitle = titleEdit.getText().toString();
        }
        if (!TextUtils.equals(initialTitle, updatedTitle)) {
            saveTitleCache(updatedTitle != null ? updatedTitle.trim() : updatedTitle);
        }

        liveType = "default";

        if (!TextUtils.isEmpty(shareChannel)) {
            beginLive(true);
        } else {
            beginLive(false);
        }
    }

    public void hideInput() {
        hideKeyboard();
    }

    /**
     * With location on and no city yet, shows a locating text or a permission hint, starts Map360
     * and checks once more after 1 s, refreshing the row if a city has appeared. With location
     * off, the row shows the off text and the tips.
     */
    public void updateLocationUi() {
        if (locationEnabled) {
            locationIcon.setSelected(true);
            locationText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha80_white));
            String location = getLocation(true);
            if (TextUtils.isEmpty(location)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (permissionManager.hasFineLocationPermission(getActivity()) && Location.hasLocation()) {
                        location = getString(com.kailintv.xiaotuailiao.R.string.c38);
                        hideLocationTips();
                    } else {
                        location = getString(com.kailintv.xiaotuailiao.R.string.c3a);
                        showLocationTipsView();
                    }
                }
                if (map360 == null) {
                    // Built once and reused until onStop stops it and sets it to null.
                    map360 = new Map360(getContext());
                }
                map360.start();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isActive()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(getLocation(true))) {
                            hideLocationTips();
                            updateLocationUi();
                        }
                    }
                }, 1000);
            } else {
                hideLocationTips();
            }
            locationText.setText(location);
        } else {
            showLocationTipsView();
            locationIcon.setSelected(false);
            String location = getString(com.kailintv.xiaotuailiao.R.string.c3a);
            locationText.setTextColor(getResources().getColor(com.qihoo.qchatkit.R.color.alpha80_white));
            locationText.setText(location);
        }
    }

    /**
     * Dynamic load failed: in PK mode the activity is also finished, since that mode only starts
     * automatically.
     */
    @Override
    public void onFailed(DynamicLoadListener.CompleteType type) {
        if (!isPageDestroyed() && !isDetached()) {
            if (isPkMode()) {
                ToastUtils.showToast(AppEnvLite.getContext(), "快速开播失败");
                getActivity().finish();
            }
            ToastUtils.showToast(AppEnvLite.getContext(), "初始化失败，请检查网络");
            startButton.setBackgroundDrawable(getResources().getDrawable(com.qihoo.qchat.R.drawable.selector_btn_circle_redyellow));
        }
    }

    /**
     * Called by the host with results of activities started through getActivity(): 100 gallery
     * cover, 101 topics, 102 channel, plus the two auth codes. A game-type channel from 102 goes
     * to openGameLive.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (finishing) {
            return;
        }
        if (requestCode == 32973) {
            getAuthManager().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 11101) {
            getAuthManager().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100) {
            onCoverPicked(data);
        } else if (requestCode == 101) {
            onTopicResult(data, resultCode);
        } else if (requestCode == 102) {
            onChannelResult(data, resultCode);
            if (selectedChannel != null && TextUtils.equals(selectedChannel.start_type, "1")) {
                openGameLive();
            }
        }
    }

    /**
     * Also resets liveMode to the base mode, 0 or 10; onViewCreated shows the matching UI.
     */
    public void setHailiaoMode(boolean hailiao) {
        if (hailiao) {
            modeOffset = 10;
        } else {
            modeOffset = 0;
        }
        liveMode = modeOffset + 0;
    }

    public void setChannelKey(String key, boolean needSaveLabel) {
        this.needSaveLabel = needSaveLabel;
        this.channelKey = key;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    @Override
    public void onBackgroundDialogDismiss() {
        backgroundsDialog = null;
        // Dialog closed. The choice is saved only if onChooseBackground changed it during this showing, and the
        // dialog is rebuilt on the next open.
        if (selectedBackground != null && backgroundChanged) {
            ListDataSave.saveBackground(getActivity(), selectedBackground);
        }
        backgroundChanged = false;
    }

    public void setDefaultH265(boolean defaultH265) {
        this.defaultH265 = defaultH265;
    }

    public void hideLocationTips() {
        if (locationTips != null) {
            locationTips.dismiss();
        }
    }

    public void setCallback(OnPrepareLiveCallback cb) {
        this.callback = cb;
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    /**
     * Uses the title field's window token, so it works only after initViews.
     */
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) BaseApplication.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    /**
     * The share image is the uploaded cover when there is one, otherwise imgUrl. The url gets
     * sharer parameters from the user id and channel, and doSocialShare reports through
     * shareListener.
     */
    public void shareToChannel(String sn, String shareUrl, String districtTitle, String title, String imgUrl,
            ShareManager.ShareChannel channel, String p) {
        String uid = UserUtilsLite.getUserId();
        shareInfo.author = uid;
        shareInfo.releateId = sn;
        shareInfo.channel = channel;
        shareInfo.url = ShareContentBuilder.appendSharer(shareUrl, uid, uid, shareInfo.channel2Towhere());
        shareInfo.title = districtTitle;
        shareInfo.desc = title;

        if (TextUtils.isEmpty(photoBean.getHttpUrl())) {
            shareInfo.imageUrl = imgUrl;
        } else {
            shareInfo.imageUrl = photoBean.getHttpUrl();
        }

        shareInfo.isMe = true;
        shareInfo.from = 7;
        shareInfo.page = "live_start_page";
        shareInfo.resourceType = "Live_start_page";
        shareInfo.nickName = UserUtilsLite.getNickname();
        if (!TextUtils.isEmpty(p)) {
            p = StringUtils.formatTitle(p);
        }
        shareInfo.content = p;
        shareOperation.setShareInfo(shareInfo);
        EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getChannelName(), shareInfo.releateId,
                shareInfo.page, shareInfo.resourceType);
        shareOperation.doSocialShare(getActivity(), true, false);
    }

    @Override
    public void onChooseBackground(@NotNull PRoomBackgroundBean background) {
        // A change is recorded even if nothing is shown. A video url plays only when the texture
        // exists; an image url stops any playing video. selectedBackground changes only when one
        // of them was shown.
        backgroundChanged = true;
        dynamicWallPaperUrl = background.getVideo();
        wallPaperUrl = background.getImage();
        if (!TextUtils.isEmpty(dynamicWallPaperUrl)) {
            if (backgroundTexture != null) {
                playDynamicBackground(backgroundTexture, dynamicWallPaperUrl);
                selectedBackground = background;
            }
        } else if (backgroundImage != null && !TextUtils.isEmpty(wallPaperUrl)) {
            backgroundImage.setVisibility(View.VISIBLE);
            if (backgroundTexture != null) {
                if (dynamicWidget != null) {
                    VideoRenderEngine.INSTANCE.removeWidget(dynamicWidget, true);
                    dynamicWidget = null;
                }
                backgroundTexture.setAlpha(0f);
            }
            GlideImageLoader.Companion.getInstance().loadImage(wallPaperUrl, backgroundImage, GlideImageLoader.ImageFitType.CenterCrop,
                    com.kailintv.xiaotuailiao.R.drawable.cac, com.kailintv.xiaotuailiao.R.drawable.cac);
            selectedBackground = background;
        }
    }

    /**
     * True while the indicator reports that loading is under way.
     */
    public boolean isStarting() {
        if (startIndicator != null) {
            return startIndicator.isDownloading();
        }
        return false;
    }

    /**
     * While finishing, it only releases the recorder kit and drops the message. Otherwise
     * BeautyEffectManager first gets the chance to handle it with the host's widget and surface.
     */
    @Override
    public void handleMessage(Message msg) {
        if (finishing) {
            if (recorderSession != null) {
                recorderSession.releaseLiveKit();
            }
            return;
        }

        if (callback != null && BeautyEffectManager.Companion.getInstance().handleWidgetMessage(callback.getEffectWidget(), callback.getTargetSurface(), msg)) {
            return;
        }

        switch (msg.what) {
            // Session created: copies the sn, sign and rtmp address, then calls beginLive again,
            // which now passes the session check.
            case 11:
                needCreateSession = true;
                liveSn = recorderSession.getSn();
                userSign = CreateRecorderSession.getSign();
                rtmpUrl = recorderSession.getRtmpAddr();
                LivingLog.debug("sessionid_ytz", "" + liveSn);
                if (!TextUtils.isEmpty(shareChannel)) {
                    beginLive(true);
                } else {
                    beginLive(false);
                }
                break;
            // Session failed: allows a new request on the next start and closes loading.
            case 12:
                needCreateSession = true;
                ToastUtils.showToast(getActivity(), errorMessage);
                dismissLoading();
                break;
            case 40: {
                // restore the bottom margin after the beauty panel is closed
                if (rotateTarget != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rotateTarget.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.setMargins(0, 0, 0, 0);
                        rotateTarget.setLayoutParams(layoutParams);
                    }
                }
                rootLayout.setVisibility(View.VISIBLE);
                break;
            }
            case HIDE_COVER_HINT:
                coverIndicator.setVisibility(View.GONE);
                break;
            // 9816 is ignored; any other code shows the error toast and closes loading.
            case 9816:
                break;
            default:
                ToastUtils.showToast(getActivity(), errorMessage);
                dismissLoading();
                break;
        }
    }

    /**
     * False only when the virtual switch is on in mode 2.
     */
    public boolean isNotVirtualLive() {
        return !virtualEnabled || liveMode != 2;
    }

    /**
     * Position 0 shows the last cover when asked and known, 1 shows and keeps newUrl, 2 shows the
     * fixed multi-cover drawable without changing the url; other positions do nothing.
     */
    @Override
    public void onPicClick(@NotNull String newUrl, int position, boolean useLastCover) {
        if (position != 0) {
            if (position != 1) {
                if (position == 2) {
                    GlideImageLoader.Companion.getInstance().loadWithThreeInts(com.kailintv.xiaotuailiao.R.drawable.cio, coverImage, coverCornerRadius,
                            com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
                }
            } else {
                GlideImageLoader.Companion.getInstance().loadWithThreeInts(newUrl, coverImage, coverCornerRadius,
                        com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
                photoBean.setHttpUrl(newUrl);
            }
        } else if (wallData != null && wallData.lastCover != null && useLastCover) {
            GlideImageLoader.Companion.getInstance().loadWithThreeInts(wallData.lastCover, coverImage, coverCornerRadius,
                    com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);
            photoBean.setHttpUrl(wallData.lastCover);
        }
    }

    /**
     * Before the rotate helper exists, the display decides.
     */
    boolean isRotated() {
        return rotateHelper == null ? DisplayUtils.isLandscape() : rotateHelper.isLandscape();
    }

    public void setShowLocationTips(boolean showLocationTips) {
        this.showLocationTips = showLocationTips;
    }

    public boolean isPkMode() {
        return pkMode;
    }

    /**
     * Skipped while the indicator is busy. It needs the dynamic files, otherwise it toasts; the
     * first successful opening turns the beauty tip off for good.
     */
    public void openBeauty() {
        EventAgentWrapper.onEvent(getActivity(), "live_preparation_beauty");
        hideKeyboard();
        if (locationTips != null) {
            locationTips.dismiss();
        }
        if (!checkStarting()) {
            if (checkDynamicFiles(false)) {
                if (ByteEffectConfig.getShowTips()) {
                    ByteEffectConfig.setShowTips(false);
                    if (rootView != null && beautyTipLayout != null) {
                        beautyTipLayout.setVisibility(View.GONE);
                    }
                }
                openBeautyPanel();
            } else {
                ToastUtils.showToast(BaseApplication.getContext(), getString(com.kailintv.xiaotuailiao.R.string.c36), true);
            }
        }
    }

    /**
     * Virtual is offered only for privacy type 1, outside connect mode and when not rotated.
     */
    boolean canShowVirtual() {
        if (secretBean.type != 1) {
            return false;
        }
        if (modeOffset != 0) {
            return false;
        }
        return !isRotated();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String empty = "";
        // The five share buttons follow one pattern: refused while sharing is denied, a tap on the
        // chosen channel clears it, otherwise it switches to that channel; then the selection and
        // a tip update.
        if (id == com.kailintv.xiaotuailiao.R.id.bej) {
            if (!shareAllowed) {
                ToastUtils.showToast(AppEnvLite.getContext(), shareDeniedMessage);
                return;
            }
            if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weibo")) {
                shareChannel = "";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b80);
            } else {
                shareChannel = "weibo";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b86);
                EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_weibo");
            }
            updateShareSelection();
            shareTips.show(weiboButton, wallPaperUrlDefault);
        } else if (id == com.kailintv.xiaotuailiao.R.id.beh) {
            if (!shareAllowed) {
                ToastUtils.showToast(AppEnvLite.getContext(), shareDeniedMessage);
                return;
            }
            if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weixin")) {
                shareChannel = "";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b81);
            } else {
                shareChannel = "weixin";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b87);
                EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_weixin");
            }
            updateShareSelection();
            shareTips.show(weixinButton, wallPaperUrlDefault);
        } else if (id == com.kailintv.xiaotuailiao.R.id.bei) {
            if (!shareAllowed) {
                ToastUtils.showToast(AppEnvLite.getContext(), shareDeniedMessage);
                return;
            }
            if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("circle")) {
                shareChannel = "";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b82);
            } else {
                shareChannel = "circle";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b88);
                EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_pengyouquan");
            }
            updateShareSelection();
            shareTips.show(circleButton, wallPaperUrlDefault);
        } else if (id == com.kailintv.xiaotuailiao.R.id.bcw) {
            if (!shareAllowed) {
                ToastUtils.showToast(AppEnvLite.getContext(), shareDeniedMessage);
                return;
            }
            if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qq")) {
                shareChannel = "";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7y);
            } else {
                shareChannel = "qq";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b84);
                EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_qq");
            }
            updateShareSelection();
            shareTips.show(qqButton, wallPaperUrlDefault);
        } else if (id == com.kailintv.xiaotuailiao.R.id.bcx) {
            if (!shareAllowed) {
                ToastUtils.showToast(AppEnvLite.getContext(), shareDeniedMessage);
                return;
            }
            if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qzone")) {
                shareChannel = "";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b7z);
            } else {
                shareChannel = "qzone";
                wallPaperUrlDefault = StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b85);
                EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_qzone");
            }
            updateShareSelection();
            shareTips.show(qzoneButton, wallPaperUrlDefault);
        } else if (id == com.qihoo.qchatkit.R.id.img_close) {
            hideKeyboard();
            if (callback != null) {
                callback.onPrepareStop();
            }
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_close");
        } else if (id == com.kailintv.xiaotuailiao.R.id.pu || id == com.kailintv.xiaotuailiao.R.id.c3r) {
            EventAgentWrapper.onEvent(getActivity(),
                    liveMode == 1 ? "live_preparation_start_speechroom" : "live_preparation_start_liveroom");
            // While the indicator is busy, checkStarting only records pendingStart, and the isDownloading()
            // check below stops the tap. onSuccess acts on pendingStart in PK mode only.
            if (checkStarting()) {
                pendingStart = true;
                if (isPkMode()) {
                    showLoading(true);
                }
            }

            if (startIndicator.isDownloading()) {
                return;
            }

            // A game-type channel never starts a live here.
            if (selectedChannel != null && TextUtils.equals(selectedChannel.start_type, "1")) {
                openGameLive();
                return;
            }

            if (startRequesting) {
                return;
            }

            // The connect modes need a charm level of at least the manager's getMinCharmLevel() and a channel
            // that supports link. Failing either stops here with a toast.
            if (liveMode >= 10) {
                int charmLevel = UserUtils.getCharmLevel();
                HailiaoManager hailiao = HailiaoManager.getInstance();
                if (charmLevel < hailiao.getMinCharmLevel()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ar2, hailiao.getMinCharmLevel()));
                    return;
                }

                if (!autoRotateHelper.supportsLink()) {
                    ToastUtils.showToast(AppEnvLite.getContext(), "该频道开播不支持连线功能");
                    return;
                }
            }

            // From here until a reply arrives, startRequesting blocks further taps and
            // setStartEnabled(true) shows the preparing label.
            startRequesting = true;
            setStartEnabled(true);
            JsonRequestListener listener = new JsonRequestListener() {

                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject rsp) {
                    // A failed check does not block: the live goes ahead as if the cover had
                    // passed.
                    if (!isActive()) {
                        return;
                    }
                    startRequesting = false;
                    setStartEnabled(false);
                    EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
                    if (checkHardwareLive()) {
                        startLiveNow();
                    }
                }

                @Override
                public void onResponse(JSONObject json) {
                    if (!isActive()) {
                        return;
                    }
                    startRequesting = false;
                    setStartEnabled(false);

                    if (json == null) {
                        EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
                        if (checkHardwareLive()) {
                            startLiveNow();
                        }
                        return;
                    }

                    LivingLog.debug("goodCoverScheme", "jsonObject====" + json.toString());
                    try {
                        JSONObject data = json.optJSONObject("data");
                        int coverStatus = data.optInt("coverStatus");
                        String tips = data.optString("tips");
                        String goodCoverText = data.optString("goodCoverText");
                        String goodCoverScheme = data.optString("goodCoverScheme");
                        // coverStatus 1 passes; 0 and 3 show the cover dialog offering to continue
                        // or pick another cover; any other value does nothing, and the user must
                        // tap again.
                        if (coverStatus == 1) {
                            EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
                            if (checkHardwareLive()) {
                                startLiveNow();
                            }
                        } else if (coverStatus == 0 || coverStatus == 3) {
                            ChangeLiveFaceDialog faceDialog = new ChangeLiveFaceDialog(getActivity());
                            faceDialog.setTexts(tips, goodCoverText, goodCoverScheme);
                            faceDialog.setChangeListener(new ChangeLiveFaceDialog.ChangeListener() {
                                @Override
                                public void onContinueLive() {
                                    EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
                                    if (checkHardwareLive()) {
                                        startLiveNow();
                                    }
                                }

                                @Override
                                public void onUploadCover() {
                                    try {
                                        if (getActivity() != null && getActivity() instanceof PrepareLiveActivity) {
                                            ((PrepareLiveActivity) getActivity()).isChoosingPhoto.set(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    EventAgentWrapper.onBeginLiveCoverSelectEvent(BaseApplication.getContext());
                                    // The picked cover comes back as request 100 through
                                    // handleActivityResult, which uploads it; the user then taps
                                    // start again.
                                    getActivity().startActivityForResult(new Intent(getActivity(), GalleryActivity.class), 100);
                                }
                            });
                            faceDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
                        if (checkHardwareLive()) {
                            startLiveNow();
                        }
                    }
                }
            };
            HttpRequest<JSONObject> request = new JsonRequest(0, HttpConstant.Other.CHECK_COVER, listener);
            // The cover is sent only when a url and cover data exist; multi-cover sends an empty
            // value.
            if (photoBean != null && photoBean.getHttpUrl() != null && wallData != null) {
                request.addGetParameter("cover", wallData.multiCover != 1 ? photoBean.getHttpUrl() : empty);
            }
            HttpClient.addRequest(request);
        } else if (id == com.kailintv.xiaotuailiao.R.id.cuq) {
            openGameLive();
        } else if (id == com.kailintv.xiaotuailiao.R.id.bsm) {
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_location");
            hideSoftInput();
            // With no city yet, asking for permission or a fix ends the tap. With a city, location
            // on opens the off-confirmation and location off turns it straight back on.
            if (isActive()) {
                if (TextUtils.isEmpty(currentLocation)) {
                    if (requestLocationPermission()) {
                        return;
                    }
                    if (!Location.hasLocation()) {
                        Location.requestLocation();
                        return;
                    }
                }
                if (locationEnabled) {
                    showLocationDialog();
                } else {
                    locationEnabled = true;
                    updateLocationUi();
                }
            }
        } else if (id == com.kailintv.xiaotuailiao.R.id.bco) {
            // Landscape is turned back first; the tag lookup stops a second dialog from stacking
            // on quick taps.
            if (rotateHelper.isLandscape()) {
                rotateHelper.toggleOrientation();
            }
            FragmentManager fm = getChildFragmentManager();
            if (fm.findFragmentByTag("RandomCoverDialog_TAG") == null) {
                randomCoverDialog = RandomCoverDialog.newInstance(wallData);
                randomCoverDialog.show(fm, "RandomCoverDialog_TAG");
            }
        } else if (id == com.kailintv.xiaotuailiao.R.id.bu_) {
            showSecretDialog();
        } else if (id == com.kailintv.xiaotuailiao.R.id.bd8) {
            if (callback != null) {
                callback.onCameraSwitch();
            }
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_reversal");
        } else if (id == com.kailintv.xiaotuailiao.R.id.dra || id == com.kailintv.xiaotuailiao.R.id.e9) {
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_label");
            Intent intent = new Intent(getActivity(), SelectPrepareLiveTagActivity.class);
            if (topicTags != null && topicTags.size() > 0) {
                intent.putExtra("topicTags", topicTags);
            }
            // The topic page gets the current orientation so it opens the same way.
            putOrientation(intent);
            getActivity().startActivityForResult(intent, 101);
        } else if (id == com.kailintv.xiaotuailiao.R.id.xe) {
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_channel");
            boolean isLandscape = Utils.isLandscape(getActivity());
            // The dialog style and layout follow the current orientation; the selection comes back
            // through onChannelSelected.
            ChooseChannelDialog dialog = new ChooseChannelDialog(getActivity(),
                    selectedChannel != null ? selectedChannel.cname : empty,
                    isLandscape ? com.qihoo.qchatkit.R.style.LandDialog : com.kailintv.xiaotuailiao.R.style.ub,
                    isLandscape, channelName -> onChannelSelected(channelName));
            channelDialog = dialog;
            dialog.show();
        } else if (id == com.kailintv.xiaotuailiao.R.id.u6) {
            // Rotation needs supported hardware.
            if (!HardwareSupport.isSupported() && getActivity() != null) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bbn));
                return;
            }
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_transverse");
            rotateHelper.toggleOrientation();
        } else if (id == com.kailintv.xiaotuailiao.R.id.c57) {
            openGameLive();
        } else if (id == com.kailintv.xiaotuailiao.R.id.c5_) {
            // Ignored in modes 0 and 2. Stops any background video, restores camera and rotation
            // controls, and turns to landscape again if a landscape channel asked for it. The
            // virtual choice is dropped only when a callback is set.
            if (liveMode == 0 || liveMode == 2) {
                return;
            }
            if (dynamicWidget != null) {
                VideoRenderEngine.INSTANCE.removeWidget(dynamicWidget, true);
                dynamicWidget = null;
            }
            modeOffset = 0;
            liveMode = 0;
            updateModeUi(0);
            reverseButton.setEnabled(true);
            reverseButton.setClickable(true);
            reverseButton.setAlpha(1f);
            rotateHelper.setRotateLocked(false);
            rotateHelper.enableRotate();
            rotateButton.setClickable(true);
            rotateButton.setAlpha(1f);
            rotateButton.setEnabled(true);
            voiceSlot.setAlpha(1f);
            voiceSlot.setEnabled(true);
            voiceStartButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.VISIBLE);
            virtualButton.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.GONE);
            backgroundTexture.setAlpha(0f);
            startModeHint.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);

            if (needRotateOnStart) {
                rotateHelper.toLandscape();
            }

            if (callback != null) {
                selectedVirtualInfo = null;
                virtualEnabled = false;
                linkEnabled = false;
                callback.onBeautyChanged();
            }
            updateIndicatorText();
        } else if (id == com.kailintv.xiaotuailiao.R.id.c58) {
            // Ignored when already in a connect mode. The virtual choice is dropped as with the
            // normal button, the current orientation is locked and the rotate button dimmed.
            if (liveMode == 12 || liveMode == 10 || modeOffset == 10) {
                return;
            }
            EventAgentWrapper.onEvent(v.getContext(), "BroadcastPreparationPage_connection");
            if (dynamicWidget != null) {
                VideoRenderEngine.INSTANCE.removeWidget(dynamicWidget, true);
                dynamicWidget = null;
            }
            modeOffset = 10;

            voiceStartButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.VISIBLE);
            virtualButton.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.GONE);
            backgroundTexture.setAlpha(0f);
            startModeHint.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);

            if (callback != null) {
                selectedVirtualInfo = null;
                virtualEnabled = false;
                linkEnabled = false;
                callback.onBeautyChanged();
            }

            updateModeUi(10);
            liveMode = 10;
            reverseButton.setEnabled(true);
            reverseButton.setClickable(true);
            reverseButton.setAlpha(1f);
            rotateHelper.lockOrientation();
            rotateButton.setClickable(false);
            rotateButton.setAlpha(0.3f);
            voiceSlot.setAlpha(1f);
            voiceSlot.setEnabled(true);

            updateIndicatorText();
        } else if (id == com.kailintv.xiaotuailiao.R.id.c5a) {
            // Voice mode needs supported hardware. The background comes from the video URL first,
            // then the image URL, and otherwise LiveUtils.getPRoomBackground is called with this fragment as the
            // listener.
            if (!HardwareSupport.isSupported()) {
                return;
            }
            modeOffset = 0;
            liveMode = 1;
            updateModeUi(1);
            rotateHelper.lockOrientation();
            reverseButton.setClickable(false);
            rotateButton.setClickable(false);
            reverseButton.setAlpha(0.3f);
            rotateButton.setAlpha(0.3f);
            voiceSlot.setAlpha(1f);
            voiceSlot.setEnabled(true);
            voiceStartButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.GONE);
            virtualButton.setVisibility(View.GONE);
            startModeHint.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(dynamicWallPaperUrl)) {
                playDynamicBackground(backgroundTexture, dynamicWallPaperUrl);
            } else if (!TextUtils.isEmpty(wallPaperUrl)) {
                backgroundImage.setVisibility(View.VISIBLE);
                TextureView texture = backgroundTexture;
                if (texture != null) {
                    texture.setAlpha(0f);
                }
                GlideImageLoader.Companion.getInstance().loadImage(wallPaperUrl, backgroundImage, GlideImageLoader.ImageFitType.CenterCrop,
                        com.kailintv.xiaotuailiao.R.drawable.cac, com.kailintv.xiaotuailiao.R.drawable.cac);
            } else {
                LiveUtils.getPRoomBackground("", this);
            }
            // The host gets onLiveStop on entering voice mode.
            if (callback != null) {
                callback.onLiveStop();
            }
            updateIndicatorText();
        } else if (id == com.kailintv.xiaotuailiao.R.id.eg2) {
            showBackgroundDialog();
            EventAgentWrapper.onEvent(getActivity(), "live_preparation_change_background");
        } else if (id == com.kailintv.xiaotuailiao.R.id.x7) {
            refreshTitle();
        }
    }

    /**
     * Closes the beauty views first so they are rebuilt for the new orientation, then updates
     * autoRotateHelper's layout and the location row, and closes the channel and virtual dialogs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        dismissPopups();
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (autoRotateHelper != null) {
                autoRotateHelper.setOrientation(false);
            }
        } else {
            if (autoRotateHelper != null) {
                autoRotateHelper.setOrientation(true);
                EventAgentWrapper.onEvent(getActivity(), "beforelive_reversal");
            }
        }
        hideLocationTips();
        updateLocationUi();
        if (rotateHelper != null) {
            rotateHelper.checkOrientationChanged(newConfig);
        }
        Dialog channelDialogTemp = channelDialog;
        if (channelDialogTemp != null && channelDialogTemp.isShowing()) {
            channelDialog.dismiss();
        }
        Dialog virtualDialogTemp = virtualSelectDialog;
        if (virtualDialogTemp != null && virtualDialogTemp.isShowing()) {
            virtualSelectDialog.dismiss();
            virtualSelectDialog = null;
        }
    }

    /**
     * Runs before onCreateView, so on a new instance backgroundTexture and backgroundImage are
     * still null here and only selectedBackground and the URLs take effect; the background shows
     * when voice mode is chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardThreshold = DisplayUtils.getScreenHeight() / 3;

        List<PRoomBackgroundBean> backgrounds = ListDataSave.getBackgroundList(getActivity());

        if (backgrounds != null && backgrounds.size() > 0) {
            selectedBackground = backgrounds.get(0);
            wallPaperUrl = selectedBackground.getImage();
            dynamicWallPaperUrl = selectedBackground.getVideo();
            LivingLog.debug("wzt-prepare", "--onCreate--dynamicWallPaperUrl=" + dynamicWallPaperUrl + ",wallPaperUrl=" + wallPaperUrl);
            LivingLog.debug("wzt-prepare", "--onCreate--rttBg=" + backgroundTexture + ",layout_bg=" + backgroundImage);
            if (!TextUtils.isEmpty(dynamicWallPaperUrl)) {
                if (backgroundTexture != null) {
                    playDynamicBackground(backgroundTexture, dynamicWallPaperUrl);
                }
            } else if (backgroundImage != null && wallPaperUrl != null) {
                backgroundImage.setVisibility(View.VISIBLE);
                GlideImageLoader.Companion.getInstance().loadImage(wallPaperUrl, backgroundImage, GlideImageLoader.ImageFitType.CenterCrop,
                        com.kailintv.xiaotuailiao.R.drawable.cac, com.kailintv.xiaotuailiao.R.drawable.cac);
            }
        }
    }

    /**
     * Order matters: arguments before views, and views before the share channel and channel
     * selection, which write into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(com.kailintv.xiaotuailiao.R.layout.uw, container, false);
        bannerContainer = (ViewGroup) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.l6);
        bannerImage = (ImageView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.fw);
        liveBadge = (TextView) rootView.findViewById(com.kailintv.xiaotuailiao.R.id.duj);
        if (liveBadge != null) {
            if (GreenLiveManager.Companion.getInstance().isWatchStateFalse()) {
                liveBadge.setVisibility(View.VISIBLE);
            } else {
                liveBadge.setVisibility(View.GONE);
            }
        }

        setDefaultH265(PreferenceManager.isLiveH265Default());

        getResources().getDisplayMetrics();
        getResources().getDisplayMetrics();
        // -1 marks no share result yet; onResume checks it for weixin and circle.
        PreferenceManagerLite.putInt("share_status", -1);

        readArguments();
        initViews();
        loadShareChannel();

        channelInfo = LiveChannelManager.getInstance().getChannelInfo();
        shareOperation.setShareListener(shareListener);
        loadDefaultChannel();

        locationEnabled = true;

        // PK mode hides the panels, drops sharing and taps start after 2 s.
        if (isPkMode()) {
            if (topLayout.getVisibility() != View.INVISIBLE) {
                topLayout.setVisibility(View.INVISIBLE);
            }
            if (bottomContainer.getVisibility() != View.INVISIBLE) {
                bottomContainer.setVisibility(View.INVISIBLE);
            }
            if (rotateTarget.getVisibility() != View.INVISIBLE) {
                rotateTarget.setVisibility(View.INVISIBLE);
            }
            if (!shareChannel.isEmpty()) {
                shareChannel = "";
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startIndicator.performClick();
                }
            }, 2000);
        }
        return rootView;
    }

    /**
     * Keeps the recorder kit when the live activity was launched and releases it otherwise.
     * Removing all handler posts keeps delayed runnables from touching views after destroy.
     */
    @Override
    public void onDestroy() {
        dismissLoading();
        if (shareTips != null) {
            shareTips.dismiss();
        }
        if (permissionManager != null) {
            permissionManager = null;
        }
        hideLocationTips();
        hideKeyboard();
        dismissTips();
        resetOrientation();
        callback = null;
        handler.removeCallbacksAndMessages(null);
        startIndicator.release();
        if (!beginLiveInProgress) {
            if (recorderSession != null) {
                recorderSession.releaseLiveKit();
            }
        }
        if (backgroundTexture != null) {
            VideoRenderEngine.INSTANCE.removeAllWidget(backgroundTexture.getTargetSurface(), true);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
        if (rotateHelper != null) {
            rotateHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Return from a share. For channels other than weixin and circle, resuming is enough to count
     * the share as done; for those two, share_status must have left -1. The flag is cleared before
     * the live starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLocationUi();
        if (!"circle".equals(shareChannel) && !"weixin".equals(shareChannel)) {
            if (waitingShareResult.get()) {
                waitingShareResult.set(false);
                startLiveAfterShare();
                return;
            }
        } else if (PreferenceManagerLite.getInt("share_status", -1) != -1 && waitingShareResult.get()) {
            waitingShareResult.set(false);
            startLiveAfterShare();
            return;
        }
        if (showLocationTips) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActive()) {
                        return;
                    }
                    requestShareControl();
                }
            }, 300);
        }
        if (callback != null) {
            callback.onPrepareStart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Location updates stop with the screen; a new Map360 is made on the next refresh.
     */
    @Override
    public void onStop() {
        if (map360 != null) {
            map360.stop();
            map360 = null;
        }
        dismissPopups();
        super.onStop();
    }

    /**
     * Dynamic resources ready: tells the host, and in PK mode finishes a start that was tapped
     * while loading.
     */
    @Override
    public void onSuccess() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof PrepareLiveActivity) {
            ((PrepareLiveActivity) activity).onResourcesLoaded();
        }
        if (!isPageDestroyed() && !isDetached()) {
            if (pendingStart && isPkMode()) {
                startLiveNow();
            }
            startButton.setBackgroundDrawable(getResources().getDrawable(com.qihoo.qchat.R.drawable.selector_btn_circle_redyellow));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rotate helpers must exist before updateModeUi, whose connect branch calls
        // rotateHelper.lockOrientation().
        setupRotateHelpers();
        registerChannelCallback();
        updateModeUi(liveMode);
        if (liveMode >= 10) {
            updateIndicatorText();
        }
    }

    /**
     * Not shown while the beauty dialog is open.
     */
    public void showLocationTipsView() {
        if (showLocationTips) {
            if (locationTips == null) {
                locationTips = new PrepareLocationTips(getActivity());
            }
            try {
                if (beautyDialog != null && !isPageDestroyed() && beautyDialog.isShowing()) {
                    return;
                }
                locationTips.show(locationText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null background falls back to the current URLs. Otherwise the result is recorded, and a
     * video url takes priority over the image.
     */
    @Override
    public void onBackgroundGet(PRoomBackgroundBean background) {
        if (background == null) {
            if (!TextUtils.isEmpty(dynamicWallPaperUrl)) {
                playDynamicBackground(backgroundTexture, dynamicWallPaperUrl);
            } else {
                backgroundImage.setVisibility(View.VISIBLE);
                TextureView texture = backgroundTexture;
                if (texture != null) {
                    texture.setAlpha(0f);
                }
                GlideImageLoader.Companion.getInstance().loadImage(wallPaperUrl, backgroundImage, GlideImageLoader.ImageFitType.CenterCrop,
                        com.kailintv.xiaotuailiao.R.drawable.cac, com.kailintv.xiaotuailiao.R.drawable.cac);
            }
            return;
        }
        selectedBackground = background;
        dynamicWallPaperUrl = background.getVideo();
        wallPaperUrl = background.getImage();
        if (!TextUtils.isEmpty(dynamicWallPaperUrl)) {
            playDynamicBackground(backgroundTexture, dynamicWallPaperUrl);
        } else if (backgroundImage != null && wallPaperUrl != null) {
            backgroundImage.setVisibility(View.VISIBLE);
            TextureView texture = backgroundTexture;
            if (texture != null) {
                texture.setAlpha(0f);
            }
            GlideImageLoader.Companion.getInstance().loadImage(wallPaperUrl, backgroundImage, GlideImageLoader.ImageFitType.CenterCrop,
                    com.kailintv.xiaotuailiao.R.drawable.cac, com.kailintv.xiaotuailiao.R.drawable.cac);
        }
    }

    /**
     * Returns true, with a toast, while the indicator's isDownloading() reports busy.
     */
    public boolean checkStarting() {
        if (startIndicator.isDownloading()) {
            ToastUtils.showToast(getActivity(), getString(com.kailintv.xiaotuailiao.R.string.c37));
            return true;
        }
        return false;
    }

    /**
     * Decides whether the privacy slot may show. With the isLivePrivacyCanStart preference on, it is allowed at once.
     * Otherwise the slot stays hidden until /privacy/canStart answers allow true. A body that
     * fails to parse counts as not allowed, and a network failure leaves the slot hidden.
     */
    private class PrivacyLivePermissionChecker {
        private View view;

        private boolean allowed = false;

        public Callback createPermissionCallback() {
            return new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    boolean mAllow;
                    try {
                        mAllow = new JSONObject(body).optJSONObject("data").optBoolean("allow");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAllow = false;
                    }
                    allowed = mAllow;
                    final boolean allow = mAllow;
                    // The view change goes through ThreadUtils.runOnUiThread rather than being made on the
                    // response callback's thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view == null) {
                                return;
                            }
                            // A later switch to connect mode keeps the slot hidden.
                            if (liveMode >= 10) {
                                return;
                            }
                            view.setVisibility(allow ? View.VISIBLE : View.GONE);
                        }
                    });
                }

                @Override
                public void onFailure(Call call, IOException e) {
                }
            };
        }

        public void bindView(View v) {
            if (v == null) {
                return;
            }
            this.view = v;
            if (PreferenceManager.isLivePrivacyCanStart()) {
                if (liveMode >= 10) {
                    v.setVisibility(View.GONE);
                } else {
                    v.setVisibility(View.VISIBLE);
                }
                allowed = true;
            } else {
                v.setVisibility(View.GONE);
                // The request goes out on the client returned by the instrumentation wrapper; the
                // reply arrives in createPermissionCallback.
                String url = HttpConstant.SCHEME + HttpConstant.PRIVACY_HOST + "/privacy/canStart";
                Request request = HttpClientNative.toOkRequest(HttpClient.toNativeRequest(new ModelRequest<>(0, url, null)));
                Object client = OkHttpClient.Companion;
                OkHttp3Instrumentation.init().newCall(request).enqueue(createPermissionCallback());
            }
        }
    }

    /**
     * Keeps the preparation panels laid out for the current orientation; onConfigurationChanged
     * drives setOrientation.
     */
    private class AutoRotateHelper {

        /**
         * Widths of targetViews saved on going landscape and restored on going portrait; allocated
         * on the first rotation.
         */
        private int[] savedWidths;

        /**
         * Captured when the helper is built, in portrait terms, so the longer side is known in
         * either orientation.
         */
        private final int screenWidth = DisplayUtils.getPortraitWidth();

        private final int screenHeight = DisplayUtils.getPortraitHeight();

        private int savedTopMargin = 0;

        private boolean isLandscape = false;

        private View[] targetViews;

        AutoRotateHelper(View... views) {
            this.targetViews = views;
        }

        private void dismissDialogs() {
            if (secretChooseDialogRef != null) {
                secretChooseDialogRef.dismiss();
            }
            if (topTips != null) {
                topTips.dismiss();
            }
            if (popupTipsHost != null) {
                popupTipsHost.dismissTip();
                throw null;
            }
        }

        private void updateRotateIcon(boolean landscape) {
            if (!landscape) {
                rotateButton.setImageDrawable(getResources().getDrawable(com.kailintv.xiaotuailiao.R.drawable.akx));
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            } else {
                rotateButton.setImageDrawable(getResources().getDrawable(com.kailintv.xiaotuailiao.R.drawable.aky));
            }
            rotateButton.invalidate();
        }

        private void hideKeyboardOnRotate(boolean landscape) {
            if (landscape) {
                hideKeyboard();
            }
        }

        /**
         * is_lanscape 1 counts unless the channel's name equals one fixed string resource.
         */
        private boolean isLandscapeChannel() {
            return selectedChannel != null && selectedChannel.is_lanscape == 1
                    && !StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b8s).equals(selectedChannel.cname);
        }

        /**
         * With no channel selected, link counts as supported.
         */
        private boolean supportsLink() {
            return selectedChannel == null || selectedChannel.support_link == 1;
        }

        /**
         * Landscape hides the privacy slot and tips and shows the game link; portrait restores
         * them. A landscape channel toasts on each change unless the start was asked for in
         * landscape, in which case the first landscape pass ends early.
         */
        private void applyLayout(boolean landscape) {
            if (landscape) {
                voiceSlot.setVisibility(View.GONE);
                tipsContainer.setVisibility(View.GONE);
                if (XpackConfig.isEnabled()) {
                    gameLinkText.setVisibility(View.INVISIBLE);
                } else {
                    gameLinkText.setVisibility(View.VISIBLE);
                }
                if (isLandscapeChannel()) {
                    if (landscapeOrientation) {
                        landscapeOrientation = false;
                        return;
                    }
                    ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bbf), true);
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoContainer.getLayoutParams();
                params.setMargins(0, portraitTopMargin, 0, 0);
                infoContainer.setLayoutParams(params);
                //调整横屏时的app提示
                if (beautyTipLayout != null && beautyTipLayout.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) beautyTipLayout.getLayoutParams();
                    if (tipParams != null) {
                        tipParams.setMargins(tipParams.leftMargin, DisplayUtils.dip2px(32f), tipParams.rightMargin, 0);
                        beautyTipLayout.setLayoutParams(tipParams);
                    }
                }
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
                marginLayoutParams.setMargins(marginStart, portraitMarginBottom, marginEnd, 0);
                bottomContainer.setLayoutParams(marginLayoutParams);

                ViewGroup.LayoutParams contentLayoutParams = bottomContainer.getLayoutParams();
                contentLayoutParams.width = portraitWidth;
                bottomContainer.setLayoutParams(contentLayoutParams);
                try {
                    RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    bannerParams.width = portraitWidth;
                    bannerContainer.setLayoutParams(bannerParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tipsContainer.setVisibility(View.VISIBLE);
                gameLinkText.setVisibility(View.GONE);
                if (liveMode < 10) {
                    voiceSlot.setVisibility(privacyChecker.allowed ? View.VISIBLE : View.GONE);
                }

                if (autoRotateHelper.isLandscapeChannel()) {
                    ToastUtils.showToast(getActivity(), StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b91), true);
                }

                //调整竖屏时的app提示
                if (beautyTipLayout != null && beautyTipLayout.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) beautyTipLayout.getLayoutParams();
                    if (tipParams != null) {
                        tipParams.setMargins(tipParams.leftMargin, DisplayUtils.dip2px(48f), tipParams.rightMargin, 0);
                        beautyTipLayout.setLayoutParams(tipParams);
                    }
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoContainer.getLayoutParams();
                params.setMargins(0, landscapeTopMargin, 0, 0);
                infoContainer.setLayoutParams(params);

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
                marginLayoutParams.setMargins(marginStart, portraitMarginTop, marginEnd, 0);
                bottomContainer.setLayoutParams(marginLayoutParams);

                ViewGroup.LayoutParams contentLayoutParams = bottomContainer.getLayoutParams();
                contentLayoutParams.width = landscapeMarginWidth;
                bottomContainer.setLayoutParams(contentLayoutParams);
                try {
                    RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) liveBadge.getLayoutParams();
                    badgeParams.width = portraitWidth;
                    liveBadge.setLayoutParams(badgeParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showTopTip(null, null);

            // In landscape a confirm dialog appears when the hidden icon is selected, the privacy
            // type is not 1, or the secret dialog is still showing.
            if (landscape) {
                if (!hiddenIcon.isSelected()) {
                    if (secretBean.type == 1 && (secretChooseDialogRef == null || !secretChooseDialogRef.isShowing())) {
                        return;
                    }
                }
                StringBuilder sb = new StringBuilder(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bdl,
                        hiddenIcon.isSelected() ? StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bbh)
                                : StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bd9)));
                if (confirmDialog == null) {
                    confirmDialog = new CustomDialogConfirm(getActivity());
                    confirmDialog.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.b99));
                }
                confirmDialog.setContentText(sb.toString());
                confirmDialog.show();
            }
        }

        /**
         * A repeat of the current orientation does nothing. Going landscape saves each view's
         * width and the first view's top margin, then sets the width to DisplayUtils.dip2px of the
         * longer screen side. Going portrait restores them. The isLandscape check means a portrait
         * pass always follows a landscape one that saved them.
         */
        private void setOrientation(boolean landscape) {
            if (isLandscape == landscape) {
                return;
            }
            if (landscape && randomCoverDialog != null && randomCoverDialog.isVisible()) {
                randomCoverDialog.dismiss();
            }
            isLandscape = landscape;
            updateRotateIcon(landscape);
            applyLayout(landscape);
            dismissDialogs();
            hideKeyboardOnRotate(landscape);
            int width = Math.max(screenHeight, screenWidth);

            if (savedWidths == null) {
                savedWidths = new int[targetViews.length];
            }

            // The loop is bounded by both lengths, so a differing view count cannot overrun
            // savedWidths.
            for (int i = 0; i < targetViews.length && i < savedWidths.length; i++) {
                View view = targetViews[i];
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (landscape) {
                    savedWidths[i] = layoutParams.width;
                    layoutParams.width = DisplayUtils.dip2px(width);
                    if (i == 0) {
                        savedTopMargin = layoutParams.topMargin;
                        layoutParams.topMargin = -DisplayUtils.dip2px(10f);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    view.setLayoutParams(layoutParams);
                    Log.i("topMargin", "==isLand==topMargin:" + savedTopMargin);
                } else {
                    layoutParams.topMargin = i == 0 ? savedTopMargin : layoutParams.topMargin;
                    layoutParams.width = savedWidths[i];
                    view.setLayoutParams(layoutParams);
                    Log.i("topMargin", "==isPort==topMargin:" + savedTopMargin);
                }
            }

            updateBanner();
        }
    }

    /**
     * Weakly held bridge from the secret dialog; once the fragment is collected, both callbacks do
     * nothing.
     */
    private static class InternalDialogEventListener implements DialogInterface.OnDismissListener,
            DialogInterface.OnCancelListener {
        private WeakReference<PrepareLiveFragment> fragmentRef = null;

        public InternalDialogEventListener(PrepareLiveFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            PrepareLiveFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment != null) {
                fragment.onDialogCancelled();
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            PrepareLiveFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment != null) {
                fragment.onSecretDialogDismissed();
            }
        }
    }

    /**
     * Routes channel data to the fragment: the banner first, then either the forbidden notice,
     * which ends processing, or the normal channel and cover load.
     */
    public static class WeakResetCallback implements LiveChannelManager.ResetCallback {

        public WeakReference<PrepareLiveFragment> fragmentRef = null;

        public WeakResetCallback(PrepareLiveFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError2() {
            PrepareLiveFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment != null) {
                fragment.onChannelReset();
            }
        }

        @Override
        public void onSuccess2(LiveDataInfo liveDataInfo) {
            if (liveDataInfo != null && liveDataInfo.bannerInfo != null) {
                PrepareLiveFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                if (fragment != null) {
                    fragment.setBannerInfo(liveDataInfo.bannerInfo);
                }
            }
            if (liveDataInfo != null) {
                PushLiveForbiddenExtBean forbiddenInfo = liveDataInfo.liveForbiddenInfo;
                if (forbiddenInfo != null && !forbiddenInfo.isInValid()) {
                    PrepareLiveFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                    if (fragment != null) {
                        fragment.showForbiddenDialog(liveDataInfo.liveForbiddenInfo);
                    }
                    return;
                }
            }

            PrepareLiveFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment != null) {
                fragment.onLiveInfoLoaded(liveDataInfo);
            }
        }
    }
}
