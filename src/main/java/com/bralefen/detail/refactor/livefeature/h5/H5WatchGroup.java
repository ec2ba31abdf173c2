/*
 * Connects a live-watching screen to an H5 plug-in web view that an H5PluginManager owns, and
 * feeds that page room, user and status data. init must run first, because it stores the Activity
 * and root layout and builds the WatchMoreWanView panel, which later calls reach through
 * watchMoreWanListener. ensurePluginManager creates the manager lazily, and most other methods do
 * nothing until it exists. Link sync pulls, room H5 beans, chat messages and push messages decide
 * whether the plug-in counts as active, which URL the web view loads and what JSON reaches the
 * page. Active changes go to H5StatusListener, held back by applyStatus while a room H5 URL is
 * set. Page callbacks arrive through an anonymous H5PluginListener and are mostly passed to
 * H5WatchGroupListener, while panel taps are routed by item key to an H5ItemProcessor.
 */
package com.bralefen.detail.refactor.livefeature.h5;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.BaseChat;
import com.bralefen.bean.chat.ChatWebAppChange;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.refactor.watchmore.WatchMoreWanListener;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.H5Listener;
import com.bralefen.h5plugin.H5PluginListener;
import com.bralefen.h5plugin.H5PluginManager;
import com.bralefen.h5plugin.PopupViewObserver;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.cache.UserPool;
import com.kailintv.xiaotuailiao.R;
import com.prinono.zego.bean.H5WanBean;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.bean.audience.H5RoomInfo;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PopupViewObserver so that popups shown or hidden over the panel are reported to the
 * page. ensurePluginManager registers this object as the panel's observer when it builds the
 * manager.
 */
public class H5WatchGroup implements PopupViewObserver {
    /**
     * Stays null until ensurePluginManager builds it. Most public methods check it and silently do
     * nothing while it is null. setLiveInfo is the exception: it keeps its data in the pending
     * fields so the data is applied later.
     */
    private H5PluginManager pluginManager;
    /**
     * init is the only place that assigns this field, always as a WatchMoreWanView. That is why
     * the cast in getWatchMoreWanView holds. The field is null before init.
     */
    private WatchMoreWanListener watchMoreWanListener;
    private Activity activity;
    private RelativeLayout rootLayout;
    /**
     * Every ensurePluginManager call hands this listener to the manager, not only the call that
     * creates it. A listener set later therefore reaches the manager at the next sync or room H5.
     */
    public H5Listener h5Listener;
    private H5StatusListener statusListener;
    /**
     * While this is non-null, the panel refuses the WAWA_KEY item and shows a toast instead.
     * onRequestPlay also calls onMoreClick on it before loading data.
     */
    private H5WatchGroupCallback wgCallback;
    private H5WatchGroupListener watchGroupListener;
    /**
     * Set only through setLiveInfo. pushRoomInfo tests only whether it is empty, to choose between
     * two livingType labels.
     */
    private String roomType;
    private AuchorBean authorBean;
    private String liveId;
    /**
     * onOrientationChanged stores it, even when no manager exists, and resetState clears it. In
     * landscape, btnScale is left out of the anchors. The value is sent to the page again whenever
     * a group listener is set.
     */
    private boolean isLandscape;
    /**
     * Passed to every loadWatchData call. In canShowPlay it allows data to load without a room
     * URL. resetState sets it to false.
     */
    private boolean isLinkMode;
    /**
     * Kept so that a callback set before the manager exists is applied when ensurePluginManager
     * builds the manager.
     */
    private H5PluginManager.ProomActionCallback proomActionCallback;

    /**
     * These three fields hold room details from setLiveInfo that arrive while H5 is disabled or no
     * manager exists. ensurePluginManager replays them once through onRoomChanged and then nulls
     * all three. release also clears them.
     */
    private AuchorBean pendingUserBean;
    private AuchorBean pendingAuthorBean;
    private String pendingLiveId;

    /**
     * Stays true until the first onLinkSyncPull or non-null onRoomH5 reaches an existing manager.
     * While it is true, a sync pull loads its default URL even if it matches the current one.
     * resetToBlank sets it back to true.
     */
    private boolean isFirstSync = true;
    /**
     * Holds the last value given to applyStatus while a room H5 URL was set. onRoomH5(null)
     * reports it; clearRoomH5 and resetState reset it to false without reporting it.
     */
    private boolean pendingStatus;
    /**
     * onRoomH5 sets it and clearRoomH5 and resetState clear it. While it has a URL, status changes
     * are held back instead of reported.
     */
    private RoomH5Bean roomH5Bean;

    /**
     * Holds the touch areas the page reports through setTouchRects. isInAnchorRect tests points
     * against these rects.
     */
    private ArrayList<Rect> anchorRects = new ArrayList( );
    /**
     * Decides which of two share-button views getViewRects measures for the page.
     */
    private boolean isWatchLand = false;
    /**
     * Written by setScrollInfo and read only by pushRoomInfo, which sends it as 1 or 0.
     */
    private boolean isScroll;
    private String liveCate;

    /**
     * pushRoomInfo takes a shallow Vector clone of this list when it builds room info, and only
     * when the list is non-null.
     */
    public Vector<AuchorBean> liveMicList;

    /**
     * getRoomInfo and setLiveMode requests from the page are posted to the main looper. Their work
     * therefore runs on the UI thread, whatever thread delivered the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(  ));

    /**
     * Maps a panel item key to its handler. A key that is not in this map falls through to
     * defaultProcessor.
     */
    private ArrayMap<String, H5ItemProcessor> itemProcessors = new ArrayMap<>();

    /**
     * Only registers the three keyed processors; no view or manager exists until init and
     * ensurePluginManager run. Each processor ignores its bean and passes liveId and the author
     * uid to the group listener. authorBean must therefore be set before one of these items is
     * tapped.
     */
    public H5WatchGroup() {
        itemProcessors.put("knight", new H5ItemProcessor() {
            @Override
            public void process(WebAppWatchLiveItemBean bean) {
                if (watchGroupListener != null) {
                    watchGroupListener.showGroupTip(liveId, authorBean.getUid());
                }
            }
        });
        // The key is read from the panel class's companion object when this object is constructed.
        itemProcessors.put(WatchMoreWanView.Companion.getACCOST_KEY(), new H5ItemProcessor( ) {
            @Override
            public void process(WebAppWatchLiveItemBean bean) {
                if (watchGroupListener != null) {
                    watchGroupListener.onUserNotice(liveId, authorBean.getUid());
                }
            }
        });
        itemProcessors.put("getSun", new H5ItemProcessor( ) {
            @Override
            public void process(WebAppWatchLiveItemBean bean) {
                if (watchGroupListener != null) {
                    watchGroupListener.onGroupInvite(liveId, authorBean.getUid());
                }
            }
        });
    }

    /**
     * Handles one tapped panel item. It is called only from wanClickListener.onItemClick, after
     * the blocked check and the WAWA_KEY check.
     */
    public interface H5ItemProcessor {
        void process(WebAppWatchLiveItemBean bean);
    }

    /**
     * Items of type call_h5 go to onMenuClicked. Any other item goes to handleMenuUrl first, and
     * only when that returns false is its URL checked and loaded into the web view. isSpecialMode
     * is read at tap time, so a later setSpecialMode call affects later taps.
     */
    H5ItemProcessor defaultProcessor = new H5ItemProcessor() {
        @Override
        public void process(WebAppWatchLiveItemBean bean) {
            if ("call_h5".equals(bean.type)) {
                pluginManager.onMenuClicked(bean, isSpecialMode);
            } else {
                if (!pluginManager.handleMenuUrl(bean.url, isSpecialMode)) {
                    String url = bean.url;
                    StringUtils.checkUrl(url);
                    pluginManager.loadUrl(url);
                }
            }
        }
    };

    /**
     * init installs this listener on the panel. It routes taps, dismissal, visibility queries and
     * show requests between the panel, the manager and the group listener.
     */
    private WatchMoreWanView.OnWanClickListener wanClickListener = new WatchMoreWanView.OnWanClickListener() {

        @Override
        public void onItemClick(View view, WebAppWatchLiveItemBean bean) {
            // When the status listener reports blocked, the tap is dropped before anything else
            // runs, including the dismiss at the end, so the panel stays open.
            if (statusListener != null && statusListener.isBlocked()) {
                return;
            }
            if(bean != null) {
                // The WAWA_KEY item is refused whenever wgCallback is set, whatever else the state
                // is. A toast and a log line replace the processor call.
                if (TextUtils.equals(WatchMoreWanView.Companion.getWAWA_KEY(), bean.key) && wgCallback!=null) {
                    ToastUtils.showToast(view.getContext(), "PK期间无法开启抓娃娃");
                    LogManager.getInstance().log("WatchesActivity can not play toy during pk ");
                }else{
                    // The lookup uses containsKey and then get, so a key mapped to a null
                    // processor also falls back to defaultProcessor.
                    if(itemProcessors.containsKey(bean.key)){
                        H5ItemProcessor processor = itemProcessors.get(bean.key);
                        if(processor!=null){
                            processor.process(bean);
                        } else {
                            defaultProcessor.process(bean);
                        }
                    } else {
                        defaultProcessor.process(bean);
                    }
                }
            } else {
                LogManager.getInstance().log("WatchesActivity bean is null ");
            }
            // This also runs for a null bean and for a refused WAWA_KEY item, so every tap that is
            // not blocked closes the panel.
            if (watchMoreWanListener != null) {
                watchMoreWanListener.dismiss();
            }
        }

        @Override
        public void dismiss() {
            if (watchGroupListener != null) {
                watchGroupListener.onLinkClosed();
            }
        }

        // Reports the group listener's isGroupOpen value, not the panel's own state. With no
        // listener, the panel counts as not hidden.
        @Override
        public boolean isHidden() {
            if (watchGroupListener == null) {
                return false;
            } else {
                return watchGroupListener.isGroupOpen();
            }
        }

        // Sends onWanClick to the manager and asks the group listener to close its H5 page. Each
        // step is skipped when its target is missing.
        @Override
        public void show() {
            if (pluginManager != null) {
                pluginManager.onWanClick();
            }
            if (watchGroupListener != null) {
                watchGroupListener.closeH5Page();
            }
        }
    };

    /**
     * Only stores the listener; it reaches the manager at the next ensurePluginManager call.
     */
    public void setH5Listener(H5Listener h5Listener) {
        this.h5Listener = h5Listener;
    }

    public void setStatusListener(H5StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Returns without storing anything when init has not run or release has cleared activity.
     * Otherwise it keeps the callback and also applies it now if the manager already exists.
     */
    public void setProomActionCallback(H5PluginManager.ProomActionCallback callback) {
        if (activity == null) return;
        LivingLog.log("setProomActionCallback");
        this.proomActionCallback = callback;
        if (pluginManager != null) {
            pluginManager.setProomCallback(callback);
        }
    }

    /**
     * Reports the status straight away; only applyStatus holds a status back.
     */
    private void notifyStatus(boolean active) {
        if (statusListener != null) {
            statusListener.onStatusChanged(active);
        }
    }

    // While the room H5 has a url, the status is kept until the room H5 is cleared
    private void applyStatus(boolean active) {
        // Example: while a room H5 bean with a URL is set, a sync pull with iswan 1 stores true,
        // and a later onRoomH5(null) reports that true. Without a room H5 bean, or with a bean
        // that has no URL, the change is reported at once.
        if (roomH5Bean != null && roomH5Bean.hasUrl()) {
            pendingStatus = active;
        } else {
            notifyStatus(active);
        }
    }

    public void setWatchGroupCallback(H5WatchGroupCallback callback) {
        this.wgCallback = callback;
    }

    /**
     * init must have run, because watchMoreWanListener is used here without a null check. A
     * non-null listener also becomes the panel's invisible callback, and the current orientation
     * is sent to the page again so it matches.
     */
    public void setWatchGroupListener(H5WatchGroupListener listener) {
        watchGroupListener = listener;
        if (watchGroupListener != null) {
            watchMoreWanListener.setInvisibleCallback(watchGroupListener);
            if(pluginManager!=null){
                pluginManager.notifyScreenOrientation(isLandscape);
            }
        }
    }

    /**
     * Only setLiveInfo calls this method.
     */
    private void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    /**
     * Passed through, at the time of each call, to onMenuClicked, handleMenuUrl and loadWatchData.
     */
    private boolean isSpecialMode;
    public void setSpecialMode(boolean specialMode) {
        this.isSpecialMode = specialMode;
    }

    /**
     * Calls the named JS method directly with the caller's callback id. sendToH5 differs: it goes
     * through an event the page registered.
     */
    public void sendEvent(String method2h5, String callbackId, JSONObject params) {
        if(pluginManager!=null){
            pluginManager.callJs(method2h5, callbackId, params);
        }
    }

    public void setGameCallBack(PlayGameCallBack gameCallBack) {
        if(pluginManager!=null){
            pluginManager.setPlayGameCallback(gameCallBack);
        }
    }

    /**
     * Forwarded only when a manager exists; otherwise the value is dropped, not stored.
     */
    public void onHotWordVisibilityChanged(boolean visible) {
        if (pluginManager != null) {
            pluginManager.setHotWordVisible(visible);
        }
    }

    /**
     * onShow, onHide and setCoverVisible all reach the same showWebView call.
     */
    public void onShow() {
        if (pluginManager != null) {
            pluginManager.showWebView(true);
        }
    }

    public void onHide() {
        if (pluginManager != null) {
            pluginManager.showWebView(false);
        }
    }

    /** The danmu link controls: applying, leaving and inviting are told to the plug-in. */
    public void onLinkApply() {
        // Each of the three link events carries a result with code 0, an empty message and an
        // empty JSON object. sendToH5 drops the event when no manager exists.
        sendToH5("linkApply", JSBridgeUtil.buildResult(0, "", new JSONObject()));
    }

    public void onLinkCancel() {
        sendToH5("linkCancel", JSBridgeUtil.buildResult(0, "", new JSONObject()));
    }

    public void onLinkInvite() {
        sendToH5("linkInvite", JSBridgeUtil.buildResult(0, "", new JSONObject()));
    }

    /**
     * Delivers the event through invokeRegisterCallback under the given name. sendShowGift and
     * sendMiniLive first check hasH5Action for the same name.
     */
    public void sendToH5(String compatibleEvent, JSONObject obj) {
        if (pluginManager != null) {
            pluginManager.invokeRegisterCallback(compatibleEvent, obj);
        }
    }

    /**
     * Stores the author even when it is null, but only a non-null author updates the panel's
     * author id and source id. The source id is whatever liveId is held at this moment, so
     * setLiveId must come first, as it does in setLiveInfo.
     */
    public void setAuthorBean(AuchorBean authorBean) {
        this.authorBean = authorBean;
        if(this.authorBean == null){
            return;
        }
        if(watchMoreWanListener!=null){
            watchMoreWanListener.setAuthorId(authorBean.getUid());
            watchMoreWanListener.setSourceId(liveId);
        }
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Destroys the panel and the manager, then drops the activity and listener references. Without
     * an activity, onLinkSyncPull, setProomActionCallback, onLiveStateChanged, sendLinkJson and
     * refreshH5Data return early afterwards.
     */
    public void release() {
        if (watchMoreWanListener != null) {
            watchMoreWanListener.onDestroy();
        }
        if (pluginManager != null) {
            pluginManager.destroy();
        }
        activity = null;
        watchGroupListener = null;
        statusListener = null;
        proomActionCallback = null;
        pendingUserBean = null;
        pendingAuthorBean = null;
        pendingLiveId = null;
    }

    /**
     * The popup tag goes to the page with true here and with false in onPopupHide.
     */
    @Override
    public void onPopupShow(String tag) {
        if (pluginManager != null) {
            pluginManager.notifyPopViewChange(tag, true);
        }
    }

    @Override
    public void onPopupHide(String tag) {
        if (pluginManager != null) {
            pluginManager.notifyPopViewChange(tag, false);
        }
    }

    /**
     * Forwarded only while H5 is enabled globally, as notifyClearScreen with the same flag.
     */
    public void setH5Paused(boolean paused) {
        if (H5PluginManager.isH5Enabled() && pluginManager != null) {
            pluginManager.notifyClearScreen(paused);
        }
    }

    public void setLinkEnabled(boolean enabled) {
        if (pluginManager != null) {
            pluginManager.setLinkEnabled(enabled);
        }
    }

    public void setRecording(boolean recording) {
        if (pluginManager != null) {
            pluginManager.notifyRecordChange(recording);
        }
    }

    /**
     * The same controller goes to both the panel and the manager, each only if it exists.
     */
    public void setScrollController(ScrollController scrollController){
        if (watchMoreWanListener != null) {
            watchMoreWanListener.setScrollController(scrollController);
        }
        if(pluginManager!=null){
            pluginManager.setScrollController(scrollController);
        }
    }

    /**
     * onStatusChanged receives active or inactive changes from notifyStatus. When isBlocked
     * returns true, panel taps do nothing and the panel stays open.
     */
    public interface H5StatusListener {
        void onStatusChanged(boolean active);
        boolean isBlocked();
    }

    /**
     * onMoreClick runs from onRequestPlay just before the manager loads watch data. A set callback
     * also makes the panel refuse the WAWA_KEY item.
     */
    public interface H5WatchGroupCallback {
        void onMoreClick();
    }

    /**
     * Casts the panel field back to its view class; the result is null before init.
     */
    public WatchMoreWanView getWatchMoreWanView() {
        return (WatchMoreWanView) watchMoreWanListener;
    }

    public void setWatchLand(boolean watchLand) {
        this.isWatchLand = watchLand;
    }

    /**
     * Reads the manager's public webView field and returns null while no manager exists.
     */
    public WebView getWebView() {
        return pluginManager != null ? pluginManager.webView : null;
    }

    /**
     * Sends nothing unless the page has registered showGift. authorId falls back to an empty
     * string when no author is set. JSONObject.put with a null value removes the key, so a null
     * liveId is simply absent from the payload.
     */
    public void sendShowGift(int platform) {
        try {
            if (hasH5Action("showGift")) {
                JSONObject obj = new JSONObject();
                obj.put("platform", platform);
                obj.put("authorId", authorBean != null ? authorBean.getUid() : "");
                obj.put("liveId", liveId);
                sendToH5("showGift", JSBridgeUtil.buildResult(0, "", obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public H5PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Returns true and starts a load only when H5 is enabled, a manager exists, an author is set,
     * and either the manager has a room URL or isLinkMode is true. The panel shows its loading
     * state first; then onWanClick runs and loadWatchData is called with false as its third
     * argument. Example: with a room URL but no author, it only logs and returns false.
     */
    public boolean canShowPlay() {
        LivingLog.info(WatchMoreWanView.Companion.getTAG(), "是否可以显示玩儿:isPluginOpen:" + H5PluginManager.isH5Enabled());
        if (pluginManager != null) {
            LivingLog.info(WatchMoreWanView.Companion.getTAG(), "existH5Plugin:" + pluginManager.hasRoomUrl());
        }
        LivingLog.info(WatchMoreWanView.Companion.getTAG(), "mAuthorBean:不为空:" + (authorBean != null));
        if (H5PluginManager.isH5Enabled() && pluginManager != null && (pluginManager.hasRoomUrl() || isLinkMode) && authorBean != null) {
            LivingLog.info(WatchMoreWanView.Companion.getTAG(), "请求数据");
            if (watchMoreWanListener != null) {
                watchMoreWanListener.showLoading();
            }
            pluginManager.onWanClick();
            pluginManager.loadWatchData(authorBean.uid, liveId, false, isLinkMode,isSpecialMode);
            return true;
        }

        return false;
    }

    /**
     * Needs both an activity and a bean, and the first such call creates the manager. iswan equal
     * to 1 marks the plug-in active and any other value marks it inactive, through both
     * applyStatus and setPendingVisible. The group listener is refreshed at the end even when
     * nothing was loaded.
     */
    public void onLinkSyncPull(H5WanBean bean) {
        if(activity==null){
            return;
        }
        if(bean==null){
            return;
        }
        ensurePluginManager(activity);
        if (pluginManager != null) {
            LivingLog.info("H5PluginManager", "onLinkSyncPull: bean="
                    + bean.toString());
            LogManager.getInstance().log("H5PluginManager PlayView onLinkSyncPull bean=" + bean.toString());
            if(bean.getIswan()==1){
                applyStatus(true);
                pluginManager.setPendingVisible(true);
            } else {
                applyStatus(false);
                pluginManager.setPendingVisible(false);
            }
            String defUrl = bean.getDefault_url();
            pluginManager.setGuestSupport(bean.isSupport_guest());
            if (!TextUtils.isEmpty(defUrl)) {
                // Example: a first sync with URL A loads A. A later sync with A again loads
                // nothing, and one with B loads B.
                if (isFirstSync || !pluginManager.isSameUrl(defUrl)) {
                    boolean startsWithHttp = defUrl.startsWith("http");
                    String authorId = authorBean!=null?authorBean.getUid():"";
                    LogManager.getInstance().log("H5PluginManager PlayView onLinkSyncPull loadUrlLog:" +
                            "isNewProom:"+ProomStateGetter.getInstance().isLinking() + "proomId:"+ProomStateGetter.getInstance().getExtraInfo()+
                            "authorId:"+ authorId +"liveId:" +liveId+"startsWithHttp:"+ startsWithHttp
                    );

                    String realUrl;
                    // Parameters are added only during a linking session and only to URLs that
                    // start with http, which includes https. pVersion=1 is always added, and
                    // proomId only when the extra info is non-empty.
                    if (ProomStateGetter.getInstance().isLinking() && defUrl.startsWith("http")) {
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("pVersion","1");
                        if(!TextUtils.isEmpty(ProomStateGetter.getInstance().getExtraInfo())){
                            paramsMap.put("proomId",ProomStateGetter.getInstance().getExtraInfo());
                        }
                        realUrl = JumpUtils.H5Inner.appendParams(defUrl,paramsMap);
                    } else {
                        realUrl = defUrl;
                    }

                    LogManager.getInstance().log("H5PluginManager PlayView onLinkSyncPull loadUrlLog:realUrl:"+ realUrl
                    );

                    StringUtils.checkUrl(realUrl);
                    pluginManager.loadUrl(realUrl);
                }
            }
            LogManager.getInstance().log("H5PluginManager PlayView onLinkSyncPull bean=" + bean + " isFirstSync: " + isFirstSync + " current loading url: " + pluginManager.getCurrentUrl() + " isNotSameUrl: " + !pluginManager.isSameUrl(defUrl));
            // Cleared only inside this branch, where a manager exists. It is cleared even when the
            // default URL was empty and nothing loaded.
            isFirstSync = false;
        }

        // This runs whenever activity and bean are non-null, even if no manager could be made.
        if (watchGroupListener != null) {
            watchGroupListener.refreshWatchGroup();
        }
    }

    /**
     * Stores the bean first, so from now on applyStatus holds changes back whenever this bean has
     * a URL. A non-null bean reports its iswan status at once, bypassing applyStatus, and sets the
     * manager's visible flag. A null bean reports the held-back pendingStatus and tells the
     * manager the room H5 is gone.
     */
    public void onRoomH5(RoomH5Bean bean) {
        roomH5Bean = bean;
        if (bean != null) {
            ensurePluginManager(activity);
            if (pluginManager != null) {
                if (bean.getIswan() == 1) {
                    notifyStatus(true);
                    pluginManager.setH5VisibleFlag(true);
                } else {
                    notifyStatus(false);
                    pluginManager.setH5VisibleFlag(false);
                }
                String defUrl = bean.getDefault_url();
                // The same linking rule as onLinkSyncPull: an http URL gets pVersion=1 and, when
                // present, proomId.
                if (!TextUtils.isEmpty(defUrl) && ProomStateGetter.getInstance().isLinking() && defUrl.startsWith("http")) {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("pVersion","1");
                    if(!TextUtils.isEmpty(ProomStateGetter.getInstance().getExtraInfo())){
                        paramsMap.put("proomId",ProomStateGetter.getInstance().getExtraInfo());
                    }
                    defUrl = JumpUtils.H5Inner.appendParams(defUrl,paramsMap);
                    // The bean is the same object as roomH5Bean, so the stored room H5 keeps the
                    // URL with its added parameters.
                    bean.setDefault_url(defUrl);
                }
                // The current isFirstSync value is handed to the manager, then cleared, so only
                // the first room H5 or sync after a reset sees true.
                pluginManager.onRoomH5Loaded(bean, isFirstSync);
                isFirstSync = false;
            }
        } else {
            if (pluginManager != null) {
                // pendingStatus is not reset here, so a second null bean reports the same value
                // again, until clearRoomH5 or resetState runs.
                notifyStatus(pendingStatus);
                pluginManager.onRoomH5Loaded(null, false);
            }
        }
    }

    /**
     * Applies the same status handling as onLinkSyncPull. Any http URL gets pVersion=1, plus
     * proomId taken from landLordId, whether or not a linking session is active. The URL is loaded
     * only when it differs from the current one; there is no first-sync rule here.
     */
    public void onWebAppChat(BaseChat chat, String landLordId) {
        if (H5PluginManager.isH5Enabled() && pluginManager != null && chat instanceof ChatWebAppChange) {
            ChatWebAppChange webAppChange = (ChatWebAppChange) chat;
            if (webAppChange.isWan == 1) {
                applyStatus(true);
                pluginManager.setPendingVisible(true);
            } else {
                applyStatus(false);
                pluginManager.setPendingVisible(false);
            }
            String defLoadUrl = webAppChange.loadUrl;
            if(defLoadUrl!=null && defLoadUrl.startsWith("http")){
                Map<String ,String> paramsMap = new HashMap<>();
                paramsMap.put("pVersion", "1");
                if (!TextUtils.isEmpty(landLordId)) {
                    paramsMap.put("proomId",landLordId);
                }
                defLoadUrl =JumpUtils.H5Inner.appendParams(defLoadUrl,paramsMap);
            }
            if (!TextUtils.isEmpty(defLoadUrl) && !pluginManager.isSameUrl(defLoadUrl)) {
                StringUtils.checkUrl(defLoadUrl);
                pluginManager.loadUrl(defLoadUrl);
            }
            LogManager.getInstance().log("H5PluginManager H5WatchGroup receive 105 default url " + defLoadUrl + " current loading url: " + pluginManager.getCurrentUrl() + " isNotSameUrl: " + !pluginManager.isSameUrl(defLoadUrl));
        }
    }

    /**
     * Same call as onShow and onHide, with the caller choosing the flag.
     */
    public void setCoverVisible(boolean visible) {
        if (pluginManager != null) {
            pluginManager.showWebView(visible);
        }
    }

    /**
     * Tells whether the page registered a callback under this event name; returns false while no
     * manager exists.
     */
    public boolean hasH5Action(String keyNameEvent) {
        if (pluginManager != null) {
            return pluginManager.hasRegisteredCallback(keyNameEvent);
        }
        return false;
    }

    /**
     * Builds the manager at most once, and only the first call uses the activity argument.
     * rootLayout must already be set by init, because the plug-in area and every anchor view are
     * looked up in it. setH5Listener runs on every call, so the latest h5Listener always reaches
     * the manager.
     */
    public void ensurePluginManager(Activity activity) {
        if (pluginManager == null) {
            pluginManager = new H5PluginManager(activity, true);

            LinearLayout mPluginArea = rootLayout.findViewById(
                    R.id.c33);
            // The cachedUser and roomInfo fields of this listener last as long as the manager it
            // was built for.
            pluginManager.initWebView(false, rootLayout, mPluginArea, new H5PluginListener() {
                private AuchorBean cachedUser;

                private H5RoomInfo roomInfo;
                @Override
                public HashMap<String, Rect> onH5GetAnchors() {
                    HashMap<String, Rect> rects = new HashMap<>();

                    View playButton = rootLayout.findViewById(R.id.s3);
                    Rect rect = new Rect();
                    if (playButton != null && playButton.getGlobalVisibleRect(rect)) {
                        LivingLog.debug("WatchesActivity", "PlayView onH5GetAnchors  rect=" + rect.toString());
                        rects.put("btnPlay", rect);
                    } else {
                        LivingLog.debug("WatchesActivity", "PlayView onH5GetAnchors  rect not found!");
                    }

                    if(!isLandscape) {
                        View scaleButton = rootLayout.findViewById(
                                R.id.bq3);
                        if (scaleButton != null && scaleButton.getVisibility() == View.VISIBLE) {
                            Rect scaleRect = new Rect();
                            if (scaleButton.getGlobalVisibleRect(scaleRect)) {
                                LivingLog.debug("WatchesActivity", "PlayView onH5GetAnchors scale rect=" + scaleRect.toString());
                                rects.put("btnScale", scaleRect);
                            } else {
                                LivingLog.debug("WatchesActivity", "PlayView onH5GetAnchors scale rect not found!");
                            }
                        }
                    }
                    return rects;
                }

                //查找指定view的位置和大小
                @Override
                public HashMap<String, Rect> getViewRects(JSONObject params) {
                    HashMap<String, Rect> rects = new HashMap<>();

                    JSONArray views = params.optJSONArray("views");

                    if (null != views) {
                        int viewLen = views.length();
                        for (int i = 0; i < viewLen; i++) {
                            String viewName = views.optString(i);
                            if ("giftBtn".equals(viewName)) {
                                View giftBtn = rootLayout.findViewById(R.id.rc);
                                Rect giftBtnRect = new Rect();
                                if (null != giftBtn && giftBtn.getGlobalVisibleRect(giftBtnRect)) {
                                    rects.put("giftBtn", giftBtnRect);
                                }
                            } else if ("moreLiveBtn".equals(viewName)) {
                                View moreLiveBtn = rootLayout.findViewById(R.id.bri);
                                Rect moreLiveBtnRect = new Rect();
                                if (null != moreLiveBtn && moreLiveBtn.getGlobalVisibleRect(moreLiveBtnRect)) {
                                    rects.put("moreLiveBtn", moreLiveBtnRect);
                                }
                            } else if ("shareBtn".equals(viewName)) {
                                LivingLog.debug("h5anchor", "H5WatchGroup, 获取 shareBtn 坐标 isWatchLand： " + isWatchLand);
                                // isWatchLand chooses which of the two share-button views is
                                // measured.
                                View shareBtn = isWatchLand ? rootLayout.findViewById(R.id.as2) : rootLayout.findViewById(R.id.t1);
                                Rect shareBtnRect = new Rect();
                                if (null != shareBtn && shareBtn.getGlobalVisibleRect(shareBtnRect)) {
                                    LivingLog.debug("h5anchor", "H5WatchGroup, 获取 shareBtn 坐标: " + shareBtnRect.toString());
                                    rects.put("shareBtn", shareBtnRect);
                                }
                            }
                        }
                    }

                    return rects;
                }

                @Override
                public void updateButton(String title) {
                    if (watchMoreWanListener != null) {
                        watchMoreWanListener.setTitle(title);
                    }
                }

                @Override
                public void updateTip(int progress, String wawaId) {
                    if (watchMoreWanListener != null) {
                        watchMoreWanListener.setWebAppData(null);
                    }
                }

                @Override
                public void onRequestPlay() {
                    // A logged-out user is sent to login and nothing is requested. onMoreClick runs
                    // before the panel is hidden and the data is requested.
                    if (!UserUtilsLite.isLogin()) {
                        if (H5WatchGroup.this.activity != null) {
                            ActivityJumpUtils.jumpLoginActivity(H5WatchGroup.this.activity);
                        }
                    } else {
                        // Unlike canShowPlay, this path needs a room URL, because isLinkMode alone
                        // is not enough. It also shows no loading state.
                        if (pluginManager != null && pluginManager.hasRoomUrl() && authorBean != null) {
                            if (wgCallback!=null) {
                                wgCallback.onMoreClick();
                            }
                            pluginManager.onWanClick();
                            pluginManager.loadWatchData(authorBean.uid, liveId, false, isLinkMode, isSpecialMode);
                        }
                    }

                }

                @Override
                public void getRoomInfo(String callbackId) {
                    // Only the callback id is captured; the room info is built later on the main
                    // thread, from the values held at that time.
                    mainHandler.post(() -> pushRoomInfo(callbackId));
                }

                @Override
                public void onNamedCommand(String name, String cmd) {

                }

                @Override
                public void setTouchRects(ArrayList<Rect> rectArray) {
                    if (anchorRects != null) {
                        anchorRects.clear();
                        if (rectArray != null && rectArray.size() != 0) {
                            anchorRects.addAll(rectArray);
                        }
                    } else {
                        anchorRects = new ArrayList<>();
                    }
                }

                @Override
                public void refreshButton() {
                    if (watchMoreWanListener != null) {
                        watchMoreWanListener.setTitle(pluginManager.getToken());
                    }
                }

                @Override
                public void onGiftTip(String text, int leftAmount, int duration, int payMethod, int progress) {
                    if (watchGroupListener != null) {
                        watchGroupListener.updateLinkRect(text, leftAmount, duration, payMethod, progress);
                    }
                }

                @Override
                public void onLiveMessage(String liveid, String authorid, JSONObject msg) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onRoomEvent(liveid, authorid, msg);
                    }
                }

                @Override
                public void onH5Command(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onFeatureUpdate(jsonObject);
                    }
                }

                @Override
                public JSONObject queryH5Data(JSONObject data) {
                    if (watchGroupListener != null) {
                        return watchGroupListener.handleH5Request(data);
                    }
                    return null;
                }

                @Override
                public void onH5Data(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onH5Data(jsonObject);
                    }
                }

                @Override
                public JSONObject handleCommand(String cmd, JSONObject params) {
                    if (watchGroupListener != null) {
                        return watchGroupListener.queryH5Data(cmd, params);
                    }
                    return null;
                }

                @Override
                public void onH5Status(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onLinkUpdate(jsonObject);
                    }
                }

                @Override
                public void onUseProps(String liveid, String authorid, JSONObject props) {
                    if (watchGroupListener != null) {
                        watchGroupListener.dispatchH5Event(liveid, authorid, props);
                    }
                }

                @Override
                public void onH5Finish() {
                    if (watchGroupListener != null) {
                        watchGroupListener.onPageResume();
                    }
                }

                @Override
                public void onH5Update(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.sendH5Config(jsonObject);
                    }
                }

                @Override
                public boolean isAvailable() {
                    if (watchGroupListener != null) {
                        return watchGroupListener.isLinkActive();
                    }
                    return false;
                }

                @Override
                public void onH5Notify(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.sendToH5(jsonObject);
                    }
                }

                @Override
                public void onAvailableFeatures(AvailableFeaturesBean bean) {
                    if (watchGroupListener != null) {
                        watchGroupListener.applyFeatures(bean);
                    }
                }

                @Override
                public void onSendState(int type, boolean isSend) {
                    if (watchGroupListener != null) {
                        watchGroupListener.setSeatMute(type, isSend);
                    }
                }

                @Override
                public void onShowProps(String liveid, String authorid, JSONObject props) {
                    if (watchGroupListener != null) {
                        // the bridge's method is the message's command, its callback stands in the user's slot
                        watchGroupListener.onGroupMessage(authorid, liveid, props);
                    }
                }

                @Override
                public void onArrayData(JSONArray data) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onSeatList(data);
                    }
                }

                @Override
                public void onMembers(JSONArray members) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onMemberList(members);
                    }
                }

                @Override
                public void onWebAppData(WebAppData webAppData, String cuid, String liveid, String kid) {
                    if (authorBean == null) return;
                    if (webAppData != null && webAppData.webAppEntireList != null) {
                        if (webAppData.webAppEntireList.isEmpty()) {
                            if (watchMoreWanListener != null) {
                                watchMoreWanListener.setWebAppData(webAppData);
                            }
                            applyStatus(false);
                            pluginManager.setPendingVisible(false);
                        } else {
                            applyStatus(true);
                            if (watchMoreWanListener != null) {
                                watchMoreWanListener.setWebAppData(webAppData);
                            }
                            pluginManager.setPendingVisible(true);
                        }
                    } else {
                        applyStatus(false);
                        pluginManager.setPendingVisible(false);
                    }
                }

                @Override
                public void onH5Message(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onNoticeJson(jsonObject);
                    }
                }

                @Override
                public void onSendProps(String liveid, String authorid, JSONObject props) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onGroupEvent(liveid, authorid, props);
                    }
                }

                @Override
                public void onH5Ready() {
                    if (watchGroupListener != null) {
                        watchGroupListener.onWatchStart();
                    }
                }

                @Override
                public void onH5Action(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.notifyH5Event(jsonObject);
                    }
                }

                @Override
                public void onH5Info(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onStateSync(jsonObject);
                    }
                }

                @Override
                public JSONObject onH5Query(JSONObject jsonObject) throws JSONException {
                    if (watchGroupListener != null) {
                        return watchGroupListener.handleH5Query(jsonObject);
                    }
                    return null;
                }

                @Override
                public QHLiveCloudHostInEngine getHostInEngine() {
                    if (watchGroupListener != null) {
                        return watchGroupListener.getHostEngine();
                    }
                    return null;
                }

                @Override
                public void onJoinRoom(String roomID, boolean success) {
                    if (watchGroupListener != null) {
                        watchGroupListener.setGroupState(roomID, success);
                    }
                }

                @Override
                public JSONObject requestH5Data(JSONObject param) throws JSONException {
                    if (watchGroupListener != null) {
                        return watchGroupListener.buildH5Response(param);
                    }
                    return null;
                }

                @Override
                public void onCloudControlBlock(CloudControlBlockInfo info) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onCloudBlockChanged(info);
                    }
                }

                @Override
                public void onPluginClosed() {
                    if (watchGroupListener != null) {
                        watchGroupListener.onLinkEnd();
                    }
                }

                @Override
                public void onH5Event(JSONObject jsonObject) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onH5Event(jsonObject);
                    }
                }

                @Override
                public void onSendResult(int successType, String message, boolean isSend) {
                    if (watchGroupListener != null) {
                        watchGroupListener.onSeatChanged(successType, message, isSend);
                    }
                }

                @Override
                public void onWanListLoaded(List<WebAppWatchLiveItemBean> list, String cuid, String liveid, String kid) {
                }

                private void pushRoomInfo(String callbackId) {
                    try {
                        // The H5RoomInfo is created once per listener and reused, and the user bean
                        // is rebuilt on each call. Each call overwrites every field.
                        cachedUser = CreateAuthorBeanHelper.createCurrentUserBean(false);
                        if (roomInfo == null) {
                            roomInfo = new H5RoomInfo();
                        }
                        roomInfo.authorInfo = authorBean;
                        roomInfo.userInfo = cachedUser;
                        roomInfo.liveid = liveId;
                        // Only whether roomType is empty is tested: a null or empty value picks
                        // the first label, and any other value picks the second.
                        roomInfo.livingType = TextUtils.isEmpty(roomType)?"秀场":"交友房";
                        int isScrollInt = isScroll ? 1 : 0;
                        roomInfo.isScroll = isScrollInt;
                        roomInfo.liveCate = liveCate;

                        if (liveMicList != null) {
                            // The shallow clone is taken only when the list exists; otherwise the
                            // liveMicList of the reused roomInfo keeps its earlier value.
                            roomInfo.liveMicList = (Vector) liveMicList.clone();
                        }

                        // The result has code 0 and a null message, and is sent raw under
                        // getRoomInfo with the page's callback id. Any exception, including one
                        // from a null manager, is only logged, so no reply is sent then.
                        String json = JSBridgeUtil.buildResultString(0, null, roomInfo);
                        pluginManager.callBackJsRaw("getRoomInfo", callbackId, json);
                        LivingLog.debug("H5WatchGroup", "isScroll:" + isScrollInt + ",liveCat:" + liveCate);
                    } catch (Exception e) {
                        Log.e("WatchesActivity", "getRoomInfo", e);
                    }
                }

                @Override
                public void setLiveMode(String mode, String from, String ratio, String callbackId, JSONObject data) {
                    boolean arStage = TextUtils.equals(mode, "ar_stage");
                    mainHandler.post(() -> dispatchLiveMode(arStage, callbackId, data));
                }

                // 直播模式切换
                private void dispatchLiveMode(boolean mode, String callbackId, JSONObject data) {
                    // The ar_stage flag goes to setLinkMuted. Then the page's own data is sent
                    // back under setLiveMode with result code 0.
                    if (watchGroupListener != null) {
                        watchGroupListener.setLinkMuted(mode);
                    }
                    pluginManager.callJs("setLiveMode", callbackId, JSBridgeUtil.buildResult(0, null, data));
                }
            });


            // A new web view starts hidden until a showWebView(true) call, such as onShow or
            // setCoverVisible.
            pluginManager.showWebView(false);

            // One non-null pending value is enough to trigger the replay; the other two may be
            // passed as null.
            if (pendingUserBean != null || pendingAuthorBean != null || pendingLiveId != null) {
                pluginManager.onRoomChanged(pendingUserBean, pendingAuthorBean, pendingLiveId);
                pendingUserBean = null;
                pendingAuthorBean = null;
                pendingLiveId = null;
            }

            if (watchMoreWanListener != null) {
                // From here on, panel popups are reported to the page through onPopupShow and
                // onPopupHide.
                watchMoreWanListener.setPopupViewObserver(this);
            }

            if (proomActionCallback != null) {
                pluginManager.setProomCallback(proomActionCallback);
            }
        }
        pluginManager.setH5Listener(h5Listener);
    }

    /**
     * Maps to the manager's onVisible.
     */
    public void onWatchStart() {
        if (pluginManager != null) {
            pluginManager.onVisible();
        }
    }

    /**
     * Makes the same manager call as onActivityPause.
     */
    public void pausePlugin() {
        if (pluginManager != null) {
            pluginManager.onPause();
        }
    }

    public void sendPkData(JSONObject data) {
        if (pluginManager != null) {
            pluginManager.sendMultiPkData(data);
        }
    }

    public void setAgoraListener(AgoraGameListener listener) {
        if (pluginManager != null) {
            pluginManager.setAgoraListener(listener);
        }
    }

    /**
     * isLandscape is stored even when H5 is disabled or no manager exists, so later anchor queries
     * and listener setup use it. Turning to landscape hides the web view; turning back to portrait
     * does not show it again. isVideoFullScreen is only logged.
     */
    public void onOrientationChanged(boolean isLandscape, boolean isVideoFullScreen) {
        this.isLandscape = isLandscape;
        if (H5PluginManager.isH5Enabled() && pluginManager != null) {
            LivingLog.debug("WatchesActivity", "orientationChanged " + isLandscape + ", videoLand:" + isVideoFullScreen);
            if (isLandscape) {
                pluginManager.showWebView(false);
            }
            pluginManager.notifyScreenOrientation(isLandscape);
        }
    }

    public void reloadPlugin() {
        if (pluginManager != null) {
            pluginManager.reload();
        }
    }

    public void notifyPlayerState(int controlState) {
        if (pluginManager != null) {
            pluginManager.notifyPlayerState(controlState);
        }
    }

    /**
     * The panel is dismissed in every case. The miniLive event is sent only if the page registered
     * it, with an empty authorId when no author is set.
     */
    public void sendMiniLive() {
        try {
            if (watchMoreWanListener != null) {
                watchMoreWanListener.dismiss();
            }
            if (hasH5Action("miniLive")) {
                JSONObject obj = new JSONObject();
                obj.put("isMiniLive", true);
                obj.put("authorId", authorBean != null ? authorBean.getUid() : "");
                obj.put("liveId", liveId);
                sendToH5("miniLive", JSBridgeUtil.buildResult(0, "", obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the data into a JSON string and parses that into a JSONObject for the page. recycle
     * runs after the send attempt, including when no manager exists. Any failure is logged under
     * the faceu-game tag.
     */
    public void sendFaceUData(FaceUGameData data) {
        if (data != null) {
            try {
                String body = JSONUtils.toJson(data);
                JSONObject jsonBody = new JSONObject(body);
                if (pluginManager != null) {
                    pluginManager.sendFacePointData(jsonBody);
                }
                 data.recycle();
            } catch (Exception e) {
                LogManager.getInstance().logWithTag("faceu-game", "h5WatchGroup sendFaceUData2JS--" + e.getMessage());
            }
        }
    }

    public void resumePlugin() {
        if (pluginManager != null) {
            pluginManager.onResume();
        }
    }

    public void setFloatingMode(boolean isFloating) {
        if (pluginManager != null) {
            pluginManager.setFloatingMode(isFloating);
        }
    }

    public void setSuspended(boolean suspended) {
        if (pluginManager != null) {
            pluginManager.setSuspended(suspended);
        }
    }

    public void setGiftBarVisible(boolean isOpen) {
        if (pluginManager != null) {
            pluginManager.setGiftBarVisible(isOpen);
        }
    }

    /**
     * Order matters: liveId is set before the author, so the panel's source id uses the new
     * liveId. With H5 enabled and a manager present, the room change is applied at once and the
     * guard load bean is reset. Otherwise the three values wait in the pending fields and replace
     * any earlier pending set; roomType is always stored directly.
     */
    public void setLiveInfo(AuchorBean user, AuchorBean author, String liveId, String roomType) {
        setLiveId(liveId);
        setAuthorBean(author);
        setRoomType(roomType);
        if (H5PluginManager.isH5Enabled() && pluginManager != null) {
            pluginManager.onRoomChanged(user, author, liveId);
            pluginManager.setGuardLoadBean(null);
        } else {
            pendingUserBean = user;
            pendingAuthorBean = author;
            pendingLiveId = liveId;
        }
    }

    /**
     * Sends {"selectUser":{"uid":uid}} through sendMessageToJs. An empty or null uid sends
     * nothing.
     */
    public void selectUser(String uid) {
        if(TextUtils.isEmpty(uid)){
            return;
        }
        JSONObject jo = new JSONObject();
        try {
            JSONObject json = new JSONObject();
            json.put("uid",uid);
            jo.put("selectUser",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pluginManager != null) {
            pluginManager.sendMessageToJs(jo);
        }
    }

    public void hideUserSelect() {
        JSONObject jo = new JSONObject();
        try {
            //{"hideUserSelect":true}
            jo.put("hideUserSelect",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (pluginManager != null) {
            pluginManager.sendMessageToJs(jo);
        }
    }

    /**
     * Makes the same onWanClick call that canShowPlay and onRequestPlay make before they load
     * data.
     */
    public void hidePluginPanel() {
        if (pluginManager != null) {
            pluginManager.onWanClick();
        }
    }

    public void sendJsonData(JSONObject object) {
        if (pluginManager != null) {
            pluginManager.sendMessageToJs(object);
        }
    }

    public void sendViewRect(String method, int width, int height) {
        if (pluginManager != null) {
            pluginManager.sendPlayerEvent(method, width, height);
        }
    }

    /**
     * Maps to the manager's exchangeToken.
     */
    public void refreshPlugin() {
        if (pluginManager != null) {
            pluginManager.exchangeToken();
        }
    }

    /**
     * Needs an activity, H5 enabled and an author, and creates the manager if needed. The web view
     * is always hidden. Only in landscape is the room sent again with the current user and watch
     * data loaded, with true as the third argument plus the full-screen flag.
     */
    public void refreshH5Data(boolean isLand, boolean isVideoFullScreen) {
        if (activity != null && H5PluginManager.isH5Enabled() && authorBean != null) {
            ensurePluginManager(activity);
            pluginManager.showWebView(false);
            if (isLand) {
                pluginManager.onRoomChanged(UserUtils.getCurrentUserBean(), authorBean, liveId);
                pluginManager.loadWatchData(authorBean.getUid(), liveId, true, isLinkMode, isVideoFullScreen,isSpecialMode);
            }
        }
    }

    public void notifyCountdown(String text, long endTime) {
        if (pluginManager != null) {
            pluginManager.notifyTimeReceived(text, endTime);
        }
    }

    /**
     * Unlike onLinkSyncPull, this never creates the manager; the data is dropped while no manager
     * exists.
     */
    public void sendLinkJson(JSONObject data) {
        if (activity != null && data != null) {
            if (pluginManager != null) {
                pluginManager.sendSyncPullInfo(data);
            }
        }
    }

    public void setVideoMuted(boolean isMuted) {
        if (pluginManager != null) {
            pluginManager.setVideoMuted(isMuted);
        }
    }

    /**
     * isFirstSync goes back to true first, so the next sync reloads even an unchanged URL. Then
     * the room H5 state is cleared and the page is replaced by about:blank. Without a manager,
     * only the flag changes.
     */
    public void resetToBlank() {
        isFirstSync = true;
        if (pluginManager != null) {
            clearRoomH5();
            pluginManager.loadUrl("about:blank");
        }
    }

    /**
     * Drops the room H5 bean and the held-back status without reporting it. After this,
     * applyStatus reports every change directly.
     */
    public void clearRoomH5() {
        roomH5Bean = null;
        pendingStatus = false;
        if (pluginManager != null) {
            pluginManager.resetH5Room();
        }
    }

    /**
     * Clears the link, orientation and room H5 state. isFirstSync, liveId, the author and the
     * listeners are kept.
     */
    public void resetState() {
        isLinkMode = false;
        isLandscape = false;
        pendingStatus = false;
        roomH5Bean = null;
        if (pluginManager != null) {
            pluginManager.resetAll();
        }
    }

    /**
     * Must run before setWatchGroupListener, ensurePluginManager and any path that builds the
     * manager. Calling it again replaces the stored activity, layout and panel.
     */
    public void init(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        watchMoreWanListener = new WatchMoreWanView(activity);
        watchMoreWanListener.setOnWanClickListener(wanClickListener);
    }

    public void onLiveStateChanged(boolean living, String roomID) {
        // After release, or before init, the live state is ignored.
        if (activity == null) return;
        if(pluginManager!=null){
            pluginManager.onLiveStateChanged(living, roomID);
        }
    }

    public void onActivityPause(){
        if(pluginManager!=null){
            pluginManager.onPause();
        }
    }

    /**
     * Maps to the manager's onHidden, while onActivityPause maps to onPause.
     */
    public void onActivityStop(){
        if(pluginManager!=null){
            pluginManager.onHidden();
        }
    }

    /**
     * Edges count as inside, unlike Rect.contains, which leaves out the right and bottom edges.
     * Example: for a rect (0, 0, 100, 50), the point (100, 50) returns true here. Null entries are
     * skipped.
     */
    public boolean isInAnchorRect(float x, float y) {
        if (anchorRects != null && anchorRects.size() > 0) {
            for (Rect rect : anchorRects
            ) {
                if (rect != null && (x <= rect.right && x >= rect.left) && (y <= rect.bottom && y >= rect.top)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The values are read at the next getRoomInfo request from the page.
     */
    public void setScrollInfo(boolean isScroll, String liveCat) {
        this.isScroll = isScroll;
        this.liveCate = liveCat;
    }

    /**
     * Returns false when it has closed an open panel. Otherwise, including before init, it returns
     * true.
     */
    public boolean onBackPressed() {
        boolean isMoreWanShowing = watchMoreWanListener != null ? watchMoreWanListener.isShowing() : false;
        if (isMoreWanShowing) {
            watchMoreWanListener.dismiss();
            return false;
        }
        return true;
    }

    public void onActivityResume() {
        if (pluginManager != null) {
            pluginManager.onResume();
        }
    }

    /**
     * Null messages are ignored, and other types do nothing. Type 105 repeats onWebAppChat but
     * loads the URL as given, with no pVersion or proomId added. Type 104 parses the message text
     * as JSON and forwards it to the page; bad JSON is only printed.
     */
    public void onChatMessage(BaseChat msg) {
        if (msg == null) return;
        switch (msg.type) {
            case 105:
                if (H5PluginManager.isH5Enabled() && pluginManager != null && msg instanceof ChatWebAppChange) {
                    ChatWebAppChange change = ((ChatWebAppChange) msg);
                    if (change.isWan == 1) {
                        applyStatus(true);
                        pluginManager.setPendingVisible(true);
                    } else {
                        applyStatus(false);
                        pluginManager.setPendingVisible(false);
                    }
                    String defLoadUrl = change.loadUrl;
                    if (!TextUtils.isEmpty(defLoadUrl)) {
                        if(!pluginManager.isSameUrl(defLoadUrl)){
                            StringUtils.checkUrl(defLoadUrl);
                            pluginManager.loadUrl(defLoadUrl);
                        }
                    }

                    LogManager.getInstance().log("H5PluginManager H5WatchGroup receive 105 default url "+defLoadUrl+" current loading url: "+pluginManager.getCurrentUrl()+" isNotSameUrl: "+!pluginManager.isSameUrl(defLoadUrl));
                }
                break;
            case 104:
                if (H5PluginManager.isH5Enabled() && pluginManager != null) {
                    try {
                        LivingLog.debug("WatchesActivity", "on dispatch TYPE_WEB_APP_PLUGIN_MSG. msg=" + msg.text);
                        JSONObject json = new JSONObject(msg.text);
                        pluginManager.sendMessageToJs(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * msg must not be null, since its type is read at once. Type 104 forwards the parsed text, as
     * onChatMessage does.
     */
    public void onPushMessage(BasePushMessage msg) {
        switch (msg.mType) {
            case 104:
                if (H5PluginManager.isH5Enabled() && pluginManager != null) {
                    try {
                        LivingLog.debug("WatchesActivity", "on dispatch push TYPE_WEB_APP_MSG. msg=" + msg.mText);
                        JSONObject json = new JSONObject(msg.mText);
                        pluginManager.sendMessageToJs(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 380:
                // Builds JSON from the current room users with buildFishpondJson and sends it
                // through sendIntimacyToJs, only while H5 is enabled and a manager exists.
                if (H5PluginManager.isH5Enabled() && pluginManager != null) {
                    List<ProomUser> users = ProomDataCenter.Companion.getInstanceLazy().getUsers();
                    String data = UserPool.Companion.getInstanceLazy()
                            .buildFishpondJson(users);
                    try {
                        pluginManager.sendIntimacyToJs(new JSONObject(data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
