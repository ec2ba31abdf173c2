/*
 * Sends the app's account, login and room HTTP requests. Each method builds an HttpRequest for an
 * HttpConstant endpoint, adds its parameters, sends it through HttpClient and returns the
 * resulting HttpTask. When the caller passes no listener, a default listener turns the reply into
 * a UserBean, ChatStatus or ChatAudiences event and posts it on the EventBusManager bus, so
 * screens get results by subscribing to the bus rather than through a callback. Login and
 * self-fetch replies go through saveUser, which stores the uid and resets the push channel when
 * the user changes. The static loggingIn flag links login and logout: while it is true, logout
 * returns at once.
 */
package com.bralefen.user;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.apmlibrary.ReportManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.permission.dialog.PrivatePolicyManager;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.MessageAuthorBean;
import com.bralefen.bean.chat.ChatAudiences;
import com.bralefen.bean.chat.ChatStatus;
import com.bralefen.bean.chat.KnightGroupBusBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.detail.equipment.SyncMeCallBack;
import com.bralefen.env.AppEnvLite;
import com.bralefen.finder.Finder;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.finder.event.RegisterLoginRequestType;
import com.bralefen.firstcharge.dialog.UrgentActivityManager;
import com.bralefen.host.HostErrorCounter;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.live.LiveChannelManager;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.location.Location;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.TreasureBoxManager;
import com.bralefen.me.bean.VerifiedInfoBean;
import com.bralefen.me.bean.VerifiedInfoData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.qchatkit.QChatProxy;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.bean.BindBean;
import com.bralefen.user.bean.BindsData;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.utils.cache.AuchorPool;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.webview.SonicHelper;
import com.lidroid.xutils.BaseBean;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance fields; the instance methods still need an object, which callers get from
 * getInstance, while shared state lives in the static fields.
 */
public class UserHttpManager {
    /**
     * Log tag used by the fetch-failure debug lines below.
     */
    final static String logTag = "UserHttpManager";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UserHttpManager instance;

    /**
     * Set through setLoggingIn and cleared only by the default listener of loginAndSyncUser after
     * a reply; logout checks it first and does nothing while it is true.
     */
    public static boolean loggingIn;

    /**
     * Public, so code can also create instances outside getInstance; an instance holds no state of
     * its own, so this makes no difference.
     */
    public UserHttpManager() {
    }

    /**
     * Sends the server-config request without parameters and applies the reply to global switches;
     * the failure callback is empty, so after a failed request the schedule URL and HEVC flags
     * keep their earlier values.
     */
    public static void fetchServerConfig() {

        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Stays null unless the reply has a "stream" object with a host in it.
                String host=null;
                if (response != null) {
                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj != null) {
                        // register.open equal to 1 turns the uid-register inspection switch on and
                        // any other number turns it off; a missing "open" key leaves the stored
                        // switch as it was.
                        if(dataObj.has("register")){
                           JSONObject  registerObj = dataObj.optJSONObject("register");
                            if(registerObj.has("open")){
                                int open = registerObj.optInt("open");
                                PreferenceManagerLite.setUidRegisterInspectionSwitch(open==1);
                            }
                        }
                        // Schedule host for the video render plugin, applied only when present and
                        // non-empty.
                        JSONObject streamObj = dataObj.optJSONObject("stream");
                        if (streamObj != null) {
                            host = streamObj.optString("host");
                            if(!TextUtils.isEmpty(host)){
                                // Ensures exactly one trailing slash before paths are appended: a
                                // host "h" becomes "h/", while "h/" is kept as it is.
                                host = (host.endsWith("/") ? host : (host + '/'));
                                // The host goes through HostErrorCounter's replacement step and
                                // then its rule step, in that order, and only that result is
                                // stored.
                                host=HostErrorCounter.INSTANCE.replaceRequestHost(host);
                                host=HostErrorCounter.INSTANCE.applyHostRule(host);
                                // HttpConstant.isTestEnv decides which of the two plugin fields
                                // receives the host, so each reply writes only one of them.
                                if (HttpConstant.isTestEnv) {
                                    VideoRenderSurfaceViewPlugin.scheduleUrlTest = host;
                                } else {
                                    VideoRenderSurfaceViewPlugin.scheduleUrl = host;
                                }
                                // The log call is wrapped so that an exception while logging
                                // cannot stop the HEVC flags below from being applied.
                                try {
                                    LogManagerLite.getInstance().logMessage("VideoRenderSurfaceViewPlugin.scheduleUrl = ", host);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        {
                            // Applied whether or not a user is logged in; optBoolean gives false
                            // for a missing key, so a reply without "isLinkHEVC" turns the flag
                            // off.
                            boolean isLinkHEVC = dataObj.optBoolean("isLinkHEVC");
                            LivingLog.debug("H265", "server.isLinkHEVC=" + isLinkHEVC);
                            WorkerThread.isLinkHEVC = isLinkHEVC;
                        }
                        // The per-user HEVC preference changes only for a logged-in user; logged
                        // out, the stored value stays. A true value also starts the media auto
                        // test.
                        if (UserUtilsLite.isLoggedIn()) {
                            boolean isHEVC = dataObj.optBoolean("isHEVC");
                            LivingLog.debug("H265", "server.isHEVC=" + isHEVC);
                            PreferenceManager.setHevcEnabled(isHEVC);
                            if(isHEVC){
                                BaseApplication.getInstance().startMediaAutoTest();
                            }
                        } else {
                            LivingLog.debug("H265", "no login. ignore server.isHEVC");
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject errObj) {
            }
        };
        JsonRequest request = new JsonRequest(HttpConstant.Other.SERVER_CONFIG, requestListener);
        HttpClient.send(request);
    }

    /**
     * Saves with isLogin set to false. Every save in this class comes through here, so the "no
     * previous user while logging in" exception in saveUserInfo never applies to these calls.
     */
    public static void saveUser(AuchorMeBean user) {
        saveUserInfo(user, false);
    }

    /**
     * Stores the incoming user's uid and knight club level, and resets the push channel when the
     * logged-in uid changes. Uses the "uid" preference as the record of the previous user.
     */
    public static void saveUserInfo(AuchorMeBean user, boolean isLogin) {
        String lastuid = PreferenceManagerLite.getString("uid");
        boolean needRegistChannel = false;
        String tag="OppoInitPushAgent";
        // The channel is reset when no uid was stored or the incoming uid differs from it.
        // Example: stored "100", incoming "200" unregisters and later registers again; stored
        // "100", incoming "100" or a null incoming uid leaves the channel alone.
        if (TextUtils.isEmpty(lastuid) || (user.uid != null && !user.uid.equals(lastuid))) {
            LivingLog.debug(tag, "need delete old pushid beacause userId changed");
            // 登录时若之前没有用户则不注销旧的 pushid
             if(!(isLogin && TextUtils.isEmpty(lastuid))){
                 PushInitManager.getInstance().unRegisterChannel();
             }
            needRegistChannel = true;
        }

        // Only a non-empty uid is written, along with the Sonic account and the urgent-activity
        // refresh. An empty stored uid with an empty incoming uid still sets needRegistChannel,
        // while the stored uid stays empty.
        if (!TextUtils.isEmpty(user.uid)) {
            PreferenceManagerLite.putString("uid", user.uid);
            SonicHelper.getInstance(AppEnvLite.getContext()).setUserAccount(user.uid);
            // The urgent-activity update is queued through ThreadUtils.post rather than called
            // inline.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    UrgentActivityManager.getInstance().update(true);
                }
            });
        }

        // Registration comes after the new uid has been written above, and only when the uid check
        // set the flag.
        if (needRegistChannel) {
            LivingLog.debug(tag, "need sync pushid and userId to server");
            PushInitManager.getInstance().registerChannel();
        } else {
            LivingLog.debug(tag, "saveUser don't sync pushid");
        }

        // The level is stored only when both knight and clubInfo are present; otherwise the
        // earlier stored level stays.
        if (user.knight != null && user.knight.clubInfo != null) {
            LivingLog.debug("Kngiht", String.format("clubLevel level:%d", user.knight.clubInfo.clubLevel));
            PreferenceManagerLite.putInt("knight_clubinfo_level", user.knight.clubInfo.clubLevel);
        }
    }

    /**
     * Setting true blocks logout until it is set false here or cleared by loginAndSyncUser's
     * default listener.
     */
    public static void setLoggingIn(boolean v)
    {
        loggingIn = v;
    }

    /**
     * Most default failure listeners pass the server errno here first, then post their own event.
     */
    public static void handleErrno(int errno){
        UserNetHelper.handleErrno(errno);
    }

    /**
     * Asks VirtualHallDataManager for hall data and keeps only the last-7-days consume value; a
     * null result or a failure leaves the stored value unchanged.
     */
    public static void syncLast7DaysConsumeUser() {
        VirtualHallDataManager.getInstance().requestData(new VirtualHallDataManager.IVirtualHallDataListener() {
            @Override
            public void onSuccess(VirtualHallImageInfo virtualHallImageInfo) {
                if (virtualHallImageInfo != null) {
                    LivingLog.debug("martin", "GuardManager getLast7DaysConsumeUser() onSuccess : " + virtualHallImageInfo.getLast7DaysConsumeUser());
                    PreferenceManagerLite.setLast7DaysConsumeUser(virtualHallImageInfo.getLast7DaysConsumeUser());
                }
            }

            @Override
            public void onFailed(int errno, String errortext) {

            }
        });
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create an instance.
     */
    public synchronized static UserHttpManager getInstance() {
        if (instance == null) {
            instance = new UserHttpManager();
        }
        return instance;
    }

    /**
     * Passes the push flag on to BaseApplication, which does the actual user-data refresh.
     */
    public static void notifyUserDataUpdate(boolean needPush)
    {
        BaseApplication.getInstance().updateUserData(needPush);
    }

    /**
     * Removes all WebView cookies during logout. Any Throwable is swallowed, so a WebView problem
     * cannot interrupt the rest of logout.
     */
    @SuppressWarnings("deprecation")
    private void clearCookies() {
        try {
            // createInstance must run before CookieSyncManager.getInstance below, which throws if
            // no instance has been created. Syncing before and after removal flushes the cookie
            // store on both sides of the wipe.
            CookieSyncManager cookieSyncManager = CookieSyncManager
                    .createInstance(BaseApplication.getContext());
            cookieSyncManager.sync();
            CookieManager cm = CookieManager.getInstance();
            // Cookie acceptance stays on, so WebViews keep storing cookies for the next session.
            cm.setAcceptCookie(true);
            cm.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
    }

    /**
     * Sends a report of a bad link found on an H5 page; the listener is null, so nothing reacts to
     * the reply. The "key" parameter is always "link_Illegal".
     */
    public static void reportInvalidH5Url(String referrer, String url) {
        HttpRequest request = new ModelRequest<BaseBean>(HttpConstant.Other.REPORT_INVALID_URL, null);
        request.addGetParameter("referrer", referrer);
        request.addGetParameter("invalid_url", url);
        request.addGetParameter("key", "link_Illegal");
        LogManagerLite.getInstance().logMessage("reportH5InvalidUrl", "h5Url:" +referrer + ",url:" + url);
        HttpClient.send(request);
    }

    /**
     * Sets the start-broadcast reminder for user fid. Without a listener, both paths post a
     * UserBean of type 32 carrying fid, so subscribers can match either result to the user. A
     * listener from the caller replaces all of this.
     */
    public HttpTask setNoticeRemind(final String fid, final String notice, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    UserBean userBean = new UserBean(32);
                    userBean.mUserId = fid;
                    userBean.notice = notice;
                    EventBusManager.getInstance().getBus().post(userBean);
                    LivingLog.info("linfeng", "设置开播提醒成功");
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                    // The failure event carries the raw server errmsg, not the text from
                    // UserNetHelper.getErrorMessage.
                    handleErrno(errno);
                    UserBean userBean = new UserBean(32);
                    userBean.mUserId = fid;
                    userBean.errno = errno;
                    userBean.errmsg = errmsg;
                    EventBusManager.getInstance().getBus().post(userBean);
                    LivingLog.info("linfeng", "设置开播提醒失败");
                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.SET_NOTICE, listener);
        request.addPostParameter("fid", fid);
        request.addPostParameter("notice", notice);
        return HttpClient.send(request);
    }

	/**
	 * Fetches the logged-in user's own data with need=knight, saves it like fetchSelfUser, and
	 * then tells the callback with the same profile value it was given.
	 */
	public HttpTask syncKnightInfo(final int profile, final SyncMeCallBack callBack) {
        ModelRequestListener listener = new ModelRequestListener<AuchorMeBean>() {
            @Override
            public void onAsyncResponse(AuchorMeBean response) {
                // A null reply posts nothing and never calls the callback; the failure path posts
                // a type-31 error event and also does not call the callback.
                if (response != null) {
                    saveUser(response);
                    UserUtils.setAuchorMeInfo(response);
                    UserBean bean = new UserBean();
                    bean.type = 31;
                    bean.anchorBean = response;
                    bean.errno = response.errno;
                    EventBusManager.getInstance().getBus().post(bean);
                    // The callback is queued after the user is saved and the event is posted, so
                    // it sees the updated user data.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSynced(profile);
                            }
                        }
                    });
				}
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean errObj) {
                handleErrno(errno);
                UserBean bean = new UserBean();
                bean.type = 31;
                bean.errno = errno;
                bean.errmsg = errmsg;
                EventBusManager.getInstance().getBus().post(bean);
                LivingLog.debug(logTag, "getUser msg = " + errmsg);
            }

            @Override
            public void onResponse(AuchorMeBean response) {
            }
        };
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.GET_ME, listener);
        request.addPostParameter("need", "knight");
        return HttpClient.send(request);
    }

    /**
     * Checks a room source. The default listener posts a UserBean of type 22 carrying the source
     * string, so subscribers can tell which source the result belongs to. Failure text goes
     * through UserNetHelper.getErrorMessage.
     */
    public HttpTask checkRoomSource(final String rid, final String source, final String onlyCheck, ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    if (response != null) {
                        UserBean bean = new UserBean(22);
                        bean.errno = response.errno;
                        bean.source = source;
                        EventBusManager.getInstance().getBus().post(bean);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                    handleErrno(errno);
                    String errMsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean bean = new UserBean(22);
                    bean.errno = errno;
                    bean.errmsg = errMsg;
                    bean.source = source;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.CHECK_ROOM_SOURCE, listener);
        request.addPostParameter("rid", rid);
        request.addPostParameter("source", source);
        request.addPostParameter("onlyCheck", onlyCheck);
        return HttpClient.send(request);
    }

    /**
     * Uploads a relate id. The success event holds only relateId; it does not copy response.errno
     * and is posted even for a null reply.
     */
    public HttpTask uploadRelateId(final String relateId, final String originRelateId, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    UserBean bean = new UserBean(12);
                    bean.mRelateId = relateId;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                    // Failure events carry errno but no message.
                    handleErrno(errno);
                    UserBean userBean = new UserBean(12);
                    userBean.mRelateId = relateId;
                    userBean.errno = errno;
                    EventBusManager.getInstance().getBus().post(userBean);
                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.RELATE_ID, listener);
        request.addPostParameter("relateid", relateId);
        // origin_relateid is sent only when non-empty, so null and "" give the same request.
        if (!TextUtils.isEmpty(originRelateId)) {
            request.addPostParameter("origin_relateid", originRelateId);
        }
        return HttpClient.send(request);
    }

    /**
     * Passes null, so the default listener still posts the type-12 events; only the returned
     * HttpTask is dropped.
     */
    public void uploadRelateIdQuiet(final String relateId, final String originRelateId) {
        uploadRelateId(relateId, originRelateId, null);
    }

    /**
     * Binds a third-party account or mobile number to the current user and updates local binding
     * flags from the reply.
     */
    public HttpTask bindAccount(final String rid, final String source, String code, final String password, String weak, final String regionId, final String mobile, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    if (response != null) {
                        // For "mobile", hasPass follows whether a password was sent, whatever the
                        // errno, while hasMb is set only when errno is 0. "jg_verify" sets only
                        // hasMb, and other sources change neither flag.
                        if ("mobile".equals(source)) {
                            UserUtils.setHasPass(!TextUtils.isEmpty(password));
                            if (response.errno == 0) {
                                UserUtils.setHasMb(true);
                            }
                        } else if ("jg_verify".equals(source)) {
                            if (response.errno == 0) {
                                UserUtils.setHasMb(true);
                            }
                        }
                        // Region and mobile are stored for any non-null reply, including one with
                        // a non-zero errno.
                        if (!TextUtils.isEmpty(regionId)) {
                            UserUtils.getInstance().setMbRegion(regionId);
                        }
                        if (!TextUtils.isEmpty(mobile)) {
                            UserUtils.getInstance().setMobile(mobile);
                        }
                        // The event's single-entry binds list is built from the rid and source of
                        // the request, not from server data.
                        UserBean bean = new UserBean(20);
                        bean.binds = new ArrayList<BindBean>();
                        BindBean myBinds = new BindBean();
                        myBinds.rid = rid;
                        myBinds.source = source;
                        bean.binds.add(myBinds);
                        bean.errno = response.errno;
                        bean.source = source;
                        EventBusManager.getInstance().getBus().post(bean);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                    handleErrno(errno);
                    String errMsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    LivingLog.debug("sunyang", "errMsg=" + errMsg);
                    UserBean bean = new UserBean(20);
                    bean.errno = errno;
                    bean.errmsg = errMsg;
                    bean.source = source;
                    EventBusManager.getInstance().getBus().post(bean);

                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }
        // rid, source and code are always added; the optional fields are added only when
        // non-empty. regionId goes out as "mbregion" and mobile as "mbcode".
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.BIND, listener);
        request.addPostParameter("rid", rid);
        request.addPostParameter("source", source);
        request.addPostParameter("code", code);
        if (!TextUtils.isEmpty(password)) {
            request.addPostParameter("password", password);
        }
        if (!TextUtils.isEmpty(weak)) {
            request.addPostParameter("weak", weak);
        }

        if (!TextUtils.isEmpty(regionId)) {
            request.addPostParameter("mbregion", regionId);
        }
        if (!TextUtils.isEmpty(mobile)) {
            request.addPostParameter("mbcode", mobile);
        }
        return HttpClient.send(request);
    }


    /**
     * Changes the nickname; the default listener posts a type-26 event with the server errno, and
     * failures post the message from UserNetHelper.getErrorMessage.
     */
    public HttpTask updateNickname(String nickname, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    if (response != null) {
                        UserBean bean = new UserBean(26);
                        bean.errno = response.errno;
                        EventBusManager.getInstance().getBus().post(bean);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                    handleErrno(errno);
                    String errMsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean bean = new UserBean(26);
                    bean.errno = errno;
                    bean.errmsg = errMsg;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_NICKNAME, listener);
        request.addPostParameter("nickname", nickname);
        return HttpClient.send(request);
    }

    /**
     * Fast login with the current location and accepted agreement version. Without a listener it
     * saves the user, posts a type-13 event, sets the analytics and IM state, logs in to QChat,
     * and records request/success/fail analytics events with "from"="auto".
     */
    public HttpTask fastLogin(ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean response) {
                    // Fired before the null check, so a null reply still counts as a successful
                    // login event.
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(),"success_log_in_new_bralefen","from","auto");

                    if (response != null) {
                        UserBean bean = new UserBean(13);
                        // The static needAuth flag is set when no login source is recorded;
                        // nothing in this class resets it.
                        if(TextUtils.isEmpty(UserUtils.getSource())){
                            UserBean.needAuth=true;
                        }

                        // saveUser runs first so the uid and push channel are updated before the
                        // user info and flags are set.
                        saveUser(response);
                        UserUtils.setAuchorMeInfo(response);
                        UserUtils.setNewbie(response.newbiew);
                        UserUtils.setHasMb(response.hasmb);

                        // 设置首页默认进入要显示的tab
                        UserNetHelper.setNearbyDefaultTab();

                        bean.errno = response.errno;
                        bean.anchorBean = response;
                        // The event is posted before the analytics ids, server time, treasure box
                        // refresh and QChat login below are set.
                        EventBusManager.getInstance().getBus().post(bean);

                        QHStatAgent.setUserId(BaseApplication.getContext(),response.uid);
                        Finder.setUserUniqueId(response.uid);
                        EventAgentWrapper.setUid(response.uid);
                        ImApi.getInstance().setServerTime(response.time);
                        TreasureBoxManager.getInstance().refresh();
                        // 初始化可信云SDK
                        if (!QChatProxy.getInstance().isInitialized()) {
                            // QChat is initialised only once per process. The cast assumes
                            // BaseApplication.getContext() returns the Application.
                            QChatProxy.getInstance().init((Application) BaseApplication.getContext());
                        }

                        // 可信云SDK登录
                        QChatProxy.getInstance().login(UserUtilsLite.getUserId());
                        // Reports login success together with the reply's isnew value for
                        // register/login tracking.
                        FinderEventsManager.reportRegisterLoginSuccess(RegisterLoginRequestType.FastLogin.INSTANCE, UserUtils.getSource(), response.isnew);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean errObj) {
                    handleErrno(errno);
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(),"fail_log_in_new_bralefen","from","auto");
                    LivingLog.debug(logTag, "fastLogin msg = " + errmsg);
                    String errMsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean bean = new UserBean(13);
                    bean.errno = errno;
                    // Only errno 1903 puts the mapped message on the event, and only errno 1105
                    // copies errObj.data; other failures carry just the errno.
                    if (errno == 1903) {
                        bean.errmsg = errMsg;
                    }
                    if (errno == 1105) {
                        bean.data = errObj.data;
                    }
                    EventBusManager.getInstance().getBus().post(bean);
                    FinderEventsManager.reportRegisterLoginFailure(RegisterLoginRequestType.FastLogin.INSTANCE, UserUtils.getSource(), errMsg, errno);
                    // The report is wrapped so that an exception while building or sending it
                    // cannot escape the failure callback.
                    try {
                        HashMap<String,String> result = new HashMap<>();
                        result.put("type",RegisterLoginRequestType.FastLogin.class.getSimpleName());
                        result.put("channel",UserUtils.getSource());
                        result.put("errMsg",errMsg);
                        result.put("errno",String.valueOf(errno));
                        ReportManager.reportEvent("login_fail",result);
                    }catch (Exception e){
                    }
                }

                @Override
                public void onResponse(AuchorMeBean response) {
                }
            };
        }
        // The request event is sent before the request, so each attempt logs a request event
        // followed by a success or fail event.
        EventAgentWrapper.onEvent(AppEnvLite.getContext(),"request_log_in_new_bralefen","from","auto");
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.FAST_LOGIN, listener);
        // Coordinates and agreement version go out as strings; loginAndSyncUser and
        // fastLoginSyncUser send the same three parameters to the same endpoint.
        request.addPostParameter("lng", String.valueOf(Location.getLongitude()));
        request.addPostParameter("lat", String.valueOf(Location.getLatitude()));
        request.addPostParameter("agreement_version", String.valueOf(PrivatePolicyManager.getAgreedVersion()));
        return HttpClient.send(request);
    }

    /**
     * Calls the same fast-login endpoint as fastLogin, but the default listener posts no UserBean
     * event, sends no analytics events and does not set the default home tab.
     */
    public HttpTask loginAndSyncUser(ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean response) {
                    if (response != null) {
                        saveUser(response);
                        UserUtils.setAuchorMeInfo(response);
                        UserUtils.setNewbie(response.newbiew);
                        UserUtils.setHasMb(response.hasmb);

                        QHStatAgent.setUserId(BaseApplication.getContext(),response.uid);
                        Finder.setUserUniqueId(response.uid);
                        EventAgentWrapper.setUid(response.uid);
                        ImApi.getInstance().setServerTime(response.time);
                        TreasureBoxManager.getInstance().refresh();

                        if (!QChatProxy.getInstance().isInitialized()) {
                            QChatProxy.getInstance().init((Application) BaseApplication.getContext());
                        }

                        QChatProxy.getInstance().login(UserUtilsLite.getUserId());
                    }
                    // Cleared after any reply, even a null one, which unblocks logout; the failure
                    // path only calls handleErrno, so loggingIn keeps its value there.
                    loggingIn = false;
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean errObj) {
                    handleErrno(errno);
                }

                @Override
                public void onResponse(AuchorMeBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.FAST_LOGIN, listener);
        request.addPostParameter("lng", String.valueOf(Location.getLongitude()));
        request.addPostParameter("lat", String.valueOf(Location.getLatitude()));
        request.addPostParameter("agreement_version", String.valueOf(PrivatePolicyManager.getAgreedVersion()));
        return HttpClient.send(request);
    }

    /**
     * Fast login whose default listener saves the user and posts the type-13 event, like
     * fastLogin, but skips the treasure box refresh and QChat login.
     */
    public HttpTask fastLoginSyncUser(ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean response) {
                    if (response != null) {
                        UserBean bean = new UserBean(13);
                        saveUser(response);
                        UserUtils.setAuchorMeInfo(response);
                        UserUtils.setNewbie(response.newbiew);
                        UserUtils.setHasMb(response.hasmb);
                        // 设置首页默认进入要显示的tab
                        UserNetHelper.setNearbyDefaultTab();
                        bean.errno = response.errno;
                        bean.anchorBean = response;
                        EventBusManager.getInstance().getBus().post(bean);
                        QHStatAgent.setUserId(BaseApplication.getContext(),response.uid);
                        Finder.setUserUniqueId(response.uid);
                        EventAgentWrapper.setUid(response.uid);
                        ImApi.getInstance().setServerTime(response.time);
                        FinderEventsManager.reportRegisterLoginSuccess(RegisterLoginRequestType.FastLogin.INSTANCE, UserUtils.getSource(), response.isnew);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean errObj) {
                    // This failure path does not call handleErrno and reports the raw server
                    // errmsg, not the mapped message.
                    FinderEventsManager.reportRegisterLoginFailure(RegisterLoginRequestType.FastLogin.INSTANCE, UserUtils.getSource(), errmsg, errno);
                    try {
                        HashMap<String,String> result = new HashMap<>();
                        result.put("type",RegisterLoginRequestType.FastLogin.class.getSimpleName());
                        result.put("channel",UserUtils.getSource());
                        result.put("errMsg",errmsg);
                        result.put("errno",String.valueOf(errno));
                        ReportManager.reportEvent("login_fail",result);
                    }catch (Exception e){
                    }

                }

                @Override
                public void onResponse(AuchorMeBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.FAST_LOGIN, listener);
        request.addPostParameter("lng", String.valueOf(Location.getLongitude()));
        request.addPostParameter("lat", String.valueOf(Location.getLatitude()));
        request.addPostParameter("agreement_version", String.valueOf(PrivatePolicyManager.getAgreedVersion()));
        return HttpClient.send(request);
    }


    /**
     * Fetches the audience (mic order) list for room rid and posts it as a ChatAudiences event. An
     * empty rid returns null and sends nothing, so callers must handle a null task.
     */
    public HttpTask fetchAudiences(final String rid, boolean nocache, ModelRequestListener<BaseBean> listener) {
        if (TextUtils.isEmpty(rid)) {
            return null;
        }
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    if (response != null) {
                        try {
                            LivingLog.debug("KnightGroupTag", String.format("麦序数据:%s", response.data));
                            // response.data is parsed as JSON text; any parse or field exception
                            // below is logged, and no ChatAudiences is posted for that reply.
                            JSONObject body = new JSONObject(response.data);
                            List<MessageAuthorBean> audiences = new ArrayList<>();
                            if (body.has("ishot")) {
                                int ishot = body.optInt("ishot");
                                // ChatStatus type 1402 is posted only when ishot differs from the
                                // stored value, so repeats of the same value post nothing.
                                if(PreferenceManager.getRoomHot(rid)!=ishot) {
                                    PreferenceManager.setRoomHot(rid, ishot);
                                    ChatStatus chatStatus=new ChatStatus();
                                    chatStatus.type=1402;
                                    chatStatus.roomId=rid;
                                    EventBusManager.getInstance().getBus().post(chatStatus);
                                }
                            } else {
                                LogManager.getInstance2().writeLog(String.format("room %s ishot unknown", rid));
                            }
                            JSONArray array = body.optJSONArray("audiences");
                            // Recorded before the null-array return, so the pool's update mark
                            // changes even when the reply has no audience list; a missing key
                            // stores 0.
                            AuchorPool.Companion.getInstance().setLastUpdate(body.optLong("audiences_num"));
                            // 没有观众列表时不发送更新
                            if (array == null) {
                                return;
                            }
                            int audienceCount = array.length();
                            LivingLog.info("sunyang-maixu", "TYPE_UPDATE_AUDIENCES-- chatAudiences 000 :" + audienceCount);
                            // Entries that are not JSON objects, or that fail to parse, are
                            // skipped, so the result can be shorter than array.length().
                            for (int i = 0; i < audienceCount; i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object == null) continue;
                                MessageAuthorBean author = JSONUtils.fromJson(MessageAuthorBean.class, object.toString());
                                if (author != null) {
                                    author.rank = object.optLong("rank");
                                    // A uid of 20 or more characters marks the entry as isYouke;
                                    // shorter or null uids keep the default.
                                    if (author.uid != null && author.uid.length() >= 20) {
                                        author.isYouke = true;
                                    }
                                    // Copies the nested student-verification fields onto the
                                    // author itself.
                                    if (author.verify_student != null) {
                                        author.vs_status = author.verify_student.vs_status;
                                        author.option_student = author.verify_student.option_student;
                                        author.vs_realname = author.verify_student.vs_realname;
                                        author.vs_school = author.verify_student.vs_school;
                                    }
                                    author.contribute_score = object.optLong("contribute_score");

                                    // Duplicates are detected with MessageAuthorBean.equals and
                                    // dropped, and the first entry keeps its place and rank.
                                    if (!audiences.contains(author)) {
                                        audiences.add(author);
                                    }
                                }
                            }
                            LivingLog.info("sunyang-maixu", "TYPE_UPDATE_AUDIENCES-- chatAudiences audiences :" + audiences.size());
                            // seven_day_first, guard, guard2 and knight are optional and stay null
                            // when their object is missing or fails to parse.
                            AuchorBean seven_day_first = null;
                            JSONObject seven_day_first_object = body.optJSONObject("seven_day_first");
                            if (seven_day_first_object != null) {
                                seven_day_first = JSONUtils.fromJson(AuchorBean.class, seven_day_first_object.toString());
                            }
                            AuchorBean guard = null;
                            JSONObject guard_object = body.optJSONObject("guard");
                            if (guard_object != null) {
                                guard = JSONUtils.fromJson(AuchorBean.class, guard_object.toString());
                            }
                            AuchorBean guard2 = null;
                            JSONObject guard2_object = body.optJSONObject("guard2");
                            if (guard2_object != null) {
                                guard2 = JSONUtils.fromJson(AuchorBean.class, guard2_object.toString());
                                if (guard2 != null) {
                                    // isAtRoom is true only when isInRoom is exactly "Y"; "y", "N"
                                    // or a missing key give false.
                                    guard2.isAtRoom = TextUtils.equals(guard2_object.optString("isInRoom"), "Y");
                                }
                            }
                            KnightGroupBusBean knightGroupBusBean = null;
                            JSONObject knightGroupBusObject = body.optJSONObject("knight");
                            if (knightGroupBusObject != null) {
                                knightGroupBusBean = JSONUtils.fromJson(KnightGroupBusBean.class, knightGroupBusObject.toString());
                                // The knight data takes the reply's time so subscribers can
                                // compare it with other events.
                                if (knightGroupBusBean != null) knightGroupBusBean.time = response.time;
                            }else{
                                LivingLog.info("KnightGroupTag", "麦序knightGroupBusObject == null");
                            }
                            // waittime falls back to 300 when missing; watches and list_cap fall
                            // back to 0.
                            long waittime = body.optLong("waittime", 300);
                            int watches = body.optInt("watches");
                            int listcap = body.optInt("list_cap");
                            ChatAudiences chatAudiences = ChatAudiences.createAudiences(rid, audiences, waittime, watches, listcap);
                            chatAudiences.version = body.optLong("version");
                            chatAudiences.seven_day_first = seven_day_first;
                            chatAudiences.guard = guard;
                            chatAudiences.guard2 = guard2;
                            chatAudiences.knightGroupBusBean = knightGroupBusBean;
                            if (chatAudiences != null) {
                                EventBusManager.getInstance().getBus().post(chatAudiences);
                            }
                        } catch (Exception e) {
                            Log.e("UserHttpManager", " exception ", e);
                        }
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }

        HttpRequest request = new ModelRequest<BaseBean>(HttpConstant.USER.AUDIENCES, listener);
        request.addGetParameter("rid", rid);
        // noCache=1 is added only when asked for; otherwise the parameter is left out.
        if (nocache) {
            request.addGetParameter("noCache", "1");
        }
        // A logged-out viewer is identified by the guest uid from YoukeHelper.
        request.addGetParameter("userid", UserUtilsLite.isLoggedIn() ? UserUtilsLite.getUserId() : YoukeHelper.getYoukeUid());
        return HttpClient.send(request);
    }

    /**
     * Fetches the user's account bindings. The default listener posts type 21 with the server's
     * binds list, and a null reply posts nothing.
     */
    public HttpTask fetchBinds(ModelRequestListener listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BindsData>() {
                @Override
                public void onAsyncResponse(BindsData response) {
                    if (response == null) {
                        return;
                    }
                    UserBean bean = new UserBean(21);
                    bean.errno = response.errno;
                    bean.binds = response.binds;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BindsData errObj) {
                    handleErrno(errno);
                    String errMsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean bean = new UserBean(21);
                    bean.errno = errno;
                    bean.errmsg = errMsg;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onResponse(BindsData response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<BindsData>(1, HttpConstant.Login.GET_BINDS, listener);
        return HttpClient.send(request);
    }


    /**
     * Has no default listener: the caller's listener, which may be null, is used as given, and no
     * event is posted.
     */
    public HttpTask fetchCpaInfo(ModelRequestListener listener) {
        return HttpClient.send(new ModelRequest(0, HttpConstant.CPA.CPA_INFO, listener));
    }


    /**
     * Fetches the logged-in user's own data, saves it through saveUser and posts a type-31 event;
     * failures post type 31 with errno and the raw errmsg.
     */
    public HttpTask fetchSelfUser(ModelRequestListener<AuchorMeBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean response) {
                    if (response != null) {
                        saveUser(response);
                        UserUtils.setAuchorMeInfo(response);
                        UserBean bean = new UserBean();
                        bean.type = 31;
                        bean.anchorBean = response;
                        bean.errno = response.errno;
                        EventBusManager.getInstance().getBus().post(bean);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean errObj) {
                    handleErrno(errno);
                    UserBean bean = new UserBean();
                    bean.type = 31;
                    bean.errno = errno;
                    bean.errmsg = errmsg;
                    EventBusManager.getInstance().getBus().post(bean);
                    LivingLog.debug(logTag, "getUser msg = " + errmsg);
                }

                @Override
                public void onResponse(AuchorMeBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.GET_ME, listener);
        request.addPostParameter("need", "knight");
        return HttpClient.send(request);
    }

    /**
     * Builds the same GET_ME request and default listener as fetchSelfUser.
     */
    public HttpTask fetchSelfUserWithFlag(ModelRequestListener<AuchorMeBean> listener, boolean hasglamour) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean response) {
                    if (response != null) {
                        saveUser(response);
                        UserUtils.setAuchorMeInfo(response);
                        UserBean bean = new UserBean();
                        bean.type = 31;
                        bean.anchorBean = response;
                        bean.errno = response.errno;
                        EventBusManager.getInstance().getBus().post(bean);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean errObj) {
                    handleErrno(errno);
                    UserBean bean = new UserBean();
                    bean.type = 31;
                    bean.errno = errno;
                    bean.errmsg = errmsg;
                    EventBusManager.getInstance().getBus().post(bean);
                    LivingLog.debug(logTag, "getUser msg = " + errmsg);
                }

                @Override
                public void onResponse(AuchorMeBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.GET_ME, listener);
        request.addPostParameter("need", "knight");
        return HttpClient.send(request);
    }

    /**
     * Fetches another user's card. Unlike the self fetches, success does not call saveUser, so the
     * stored uid and push channel stay unchanged; the event still uses type 31, and subscribers
     * have to tell the two apart from anchorBean.
     */
    public HttpTask fetchUserById(final String uid, boolean isDismiss, ModelRequestListener<AuchorMeBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<AuchorMeBean>() {
                @Override
                public void onAsyncResponse(AuchorMeBean response) {
                    if (response != null) {
                        UserBean bean = new UserBean();
                        bean.type = 31;
                        bean.anchorBean = response;
                        bean.errno = response.errno;
                        EventBusManager.getInstance().getBus().post(bean);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean errObj) {
                    handleErrno(errno);
                    UserBean bean = new UserBean();
                    bean.type = 31;
                    bean.errno = errno;
                    bean.errmsg = errmsg;
                    EventBusManager.getInstance().getBus().post(bean);
                    LivingLog.debug(logTag, "getUser msg = " + errmsg);
                }

                @Override
                public void onResponse(AuchorMeBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<AuchorMeBean>(1, HttpConstant.Login.USER_INFO, listener);
        request.addPostParameter("uid", uid);
        // author_card is "1" when isDismiss is true and "0" otherwise.
        request.addPostParameter("author_card", String.valueOf(isDismiss?1:0));
        return HttpClient.send(request);
    }

    /**
     * Fetches verified-identity info and stores the hide-realname and hide-credentials flags from
     * it. Both comparisons ignore case, so "y" and "Y" both turn a flag on, and any other value
     * turns it off.
     */
    public HttpTask fetchVerifiedInfo(ModelRequestListener<VerifiedInfoData> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<VerifiedInfoData>() {
                @Override
                public void onAsyncResponse(VerifiedInfoData response) {
                    if (response == null) {
                        return;
                    }
                    UserBean bean = new UserBean(24);
                    bean.errno = response.errno;
                    bean.verifiedInfo = response.verifiedinfo;
                    // With no verifiedinfo in the reply, both stored flags stay as they were, but
                    // the type-24 event is still posted.
                    if (response.verifiedinfo != null) {
                        if ("Y".equals(bean.verifiedInfo.hide_realname.toUpperCase())) {
                            UserUtils.setHideRealname(true);
                        } else {
                            UserUtils.setHideRealname(false);
                        }

                        if ("Y".equals(bean.verifiedInfo.hide_credentials.toUpperCase())) {
                            UserUtils.setHideCredentials(true);
                        } else {
                            UserUtils.setHideCredentials(false);
                        }
                    }
                    EventBusManager.getInstance().getBus().post(bean);

                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, VerifiedInfoData errObj) {
                    handleErrno(errno);
                    String errMsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    UserBean bean = new UserBean(24);
                    bean.errno = errno;
                    bean.errmsg = errMsg;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onResponse(VerifiedInfoData response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<VerifiedInfoData>(1, HttpConstant.Login.VERIFIED_INFO, listener);
        return HttpClient.send(request);
    }

    /**
     * Ends the session: clears user identity, caches, cookies and dialog data, and posts a type-2
     * event carrying errno. Returns without doing anything while loggingIn is true.
     */
    public void logout(int errno) {
        if (loggingIn) {
           return;
        }

        // The push channel is unregistered before the user cache is cleared and registered again
        // afterwards, so it ends registered with no user stored.
        PushInitManager.getInstance().unRegisterChannel();

        QHStatAgent.setUserId(BaseApplication.getContext(),null);
        Finder.setUserUniqueId(null);
        EventAgentWrapper.setUid(null);
        UserUtils.clearUserCache(errno);

        UserRemarkUtils.clearRemarks();
        LiveChannelManager.getInstance().clear();

        PushInitManager.getInstance().registerChannel();
        // Posted in the middle of the cleanup, so subscribers may see it before the blacklist,
        // tag, wallet, Faceu, cookie and dialog caches below are cleared.
        BaseBean bean = new UserBean(2);
        bean.errno = errno;
        EventBusManager.getInstance().getBus().post(bean);
        Utils.clearCache();

        // 清除黑名单缓存
        BlackManager.getInstance().clearCache();

        // 清除标签缓存列表
        ExploreTagManager.clearTagCache();

        //清除存储的财产数据
        MyWalletCache.getInstance().clear();
        FaceuListManager.clearCache();

        // clearCookies swallows its own errors, so the dialog data below is always cleared.
        clearCookies();

        // 清除首页弹框相关数据
        ActiveDialogPopManager.INSTANCE.clearData();
    }

    /**
     * @param bind                   审核信息
     * @param verificationCode       验证码
     * @param isNeedUpdateVerifyStat 是否更新状态
     */
    public HttpTask updateUserProfile(VerifiedInfoBean bind, String verificationCode, final boolean isNeedUpdateVerifyStat, ModelRequestListener<BaseBean> listener) {
        // A null bind returns null without sending anything.
        if (bind == null) {
            return null;
        }
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    if (response != null) {
                        if (isNeedUpdateVerifyStat) {
                            // Status 5 is set for any non-null reply when asked for, whatever the
                            // errno.
                            UserUtils.setVerifiedResultStatus(5);
                        }
                        BaseBean bean = new UserBean(25);
                        bean.errno = response.errno;
                        EventBusManager.getInstance().getBus().post(bean);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                    handleErrno(errno);
                    String errMsg = UserNetHelper.getErrorMessage(errno, errmsg);
                    BaseBean bean = new UserBean(25);
                    bean.errno = errno;
                    bean.errmsg = errMsg;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.UPDATE_PROFILE, listener);
        // Each field is sent only when non-null, so an empty string is still sent; bindAccount
        // instead skips empty values.
        String nickname = bind.nickname;
        if (nickname != null) {
            request.addPostParameter("nickname", nickname);
        }
        String signature = bind.signature;
        if (signature != null) {
            request.addPostParameter("signature", signature);
        }
        String realname = bind.realname;
        if (realname != null) {
            request.addPostParameter("realname", realname);
        }
        String hide_realname = bind.hide_realname;
        if (hide_realname != null) {
            request.addPostParameter("hide_realname", hide_realname);
        }
        String credentials = bind.credentials;
        if (credentials != null) {
            request.addPostParameter("credentials", credentials);
        }
        String hide_credentials = bind.hide_credentials;
        if (hide_credentials != null) {
            request.addPostParameter("hide_credentials", hide_credentials);
        }
        String mobile = bind.mobile;
        if (mobile != null) {
            request.addPostParameter("mobile", mobile);
        }
        String credentials_address = bind.credentials_address;
        if (credentials_address != null) {
            request.addPostParameter("credentials_address", credentials_address);
        }
        String credentials_production_category = bind.credentials_production_category;
        if (credentials_production_category != null) {
            request.addPostParameter("credentials_production_category", credentials_production_category);
        }
        String credentials_effective_contact = bind.credentials_effective_contact;
        if (credentials_effective_contact != null) {
            request.addPostParameter("credentials_effective_contact", credentials_effective_contact);
        }
        // The verification code follows the same rule: null leaves it out, and "" is sent.
        if (verificationCode != null) {
            request.addPostParameter("code", verificationCode);
        }
        return HttpClient.send(request);
    }


    /**
     * Same as uploadRelateId, but sent to the RELATE_ID_ALT endpoint, and both results are posted
     * as type 46 instead of 12.
     */
    public HttpTask uploadRelateIdAlt(final String relateId, final String originRelateId, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onAsyncResponse(BaseBean response) {
                    UserBean bean = new UserBean(46);
                    bean.mRelateId = relateId;
                    EventBusManager.getInstance().getBus().post(bean);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, BaseBean errObj) {
                    handleErrno(errno);
                    UserBean userBean = new UserBean(46);
                    userBean.mRelateId = relateId;
                    userBean.errno = errno;
                    EventBusManager.getInstance().getBus().post(userBean);
                }

                @Override
                public void onResponse(BaseBean response) {
                }
            };
        }
        HttpRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.RELATE_ID_ALT, listener);
        request.addPostParameter("relateid", relateId);
        if (!TextUtils.isEmpty(originRelateId)) {
            request.addPostParameter("origin_relateid", originRelateId);
        }
        return HttpClient.send(request);
    }

    /**
     * Passes null, so the default listener still posts the type-46 events; only the HttpTask is
     * dropped.
     */
    public void uploadRelateIdAltQuiet(final String relateId, final String originRelateId) {
        uploadRelateIdAlt(relateId, originRelateId, null);
    }
}
