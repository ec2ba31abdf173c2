/*
 * Connects account results to the app's stores and event bus. User data goes to UserHttpManager
 * and UserUtils. A finished sign-in sets the analytics uid and then posts the sign-in event with
 * the bean and its errno. A phone binding is sent as a bind request whose result, when the caller
 * gives no listener, is posted as an event of its own. Follow states live only in an in-memory map
 * keyed by uid, and a refused token just opens the login screen.
 */
package com.bralefen.router;

import android.text.TextUtils;

import com.bralefen.base.YouKeManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.UserBean;
import com.lidroid.xutils.BaseBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's user router: saves the user through UserHttpManager and UserUtils (uid, token,
 * profile), announces a finished sign-in as a UserBean of type 13 (what the app and its screens
 * wait for), keeps the follows it was told of, sends a refused user to the login screen, and binds phones with the server's bind call.
 */
public class UserRouterImpl implements UserRouterWrapper.UserRouter {
    /**
     * Filled only through setFollowState; ConcurrentHashMap holds no null keys, hence the uid
     * checks.
     */
    private final ConcurrentHashMap<String, Boolean> follows = new ConcurrentHashMap<>();

    @Override
    public void updateAnchor(AuchorMeBean bean) {
        // A null bean is ignored.
        if (bean != null) {
            UserHttpManager.saveUser(bean);
            UserUtils.setAuchorMeInfo(bean);
        }
    }

    @Override
    public void onActiveSuccess(AuchorMeBean bean, String source, boolean firstLogin) {
        if (bean == null) {
            return;
        }
        // An empty source leaves any earlier saved source in place.
        if (!TextUtils.isEmpty(source)) {
            UserUtils.setSource(source);
        }
        if (firstLogin) {
            // The user is marked new before the event goes out, so its receivers already see the
            // user as new.
            handleFirstLogin();
        }
        // The analytics uid is set before the event is posted.
        EventAgentWrapper.setUid(bean.uid);
        UserBean event = new UserBean(13);
        event.errno = bean.errno;
        event.anchorBean = bean;
        EventBusManager.getInstance().getBus().post(event);
    }

    @Override
    public void handleFirstLogin() {
        UserUtils.setIsNew(true);
    }

    @Override
    public void setFollowState(String uid, boolean followed) {
        if (uid != null) {
            follows.put(uid, followed);
        }
    }

    @Override
    public void updateFollowStatus(String uid, boolean followed) {
        // Same as setFollowState.
        setFollowState(uid, followed);
    }

    @Override
    public Boolean getFollowState(String uid) {
        // null means no state was recorded for this uid, not that the user is unfollowed.
        return uid == null ? null : follows.get(uid);
    }

    @Override
    public void onTokenFail(int errno) {
        // errno is not used; every refusal leads to the login screen the same way.
        YouKeManager.getInstance().jumpToLogin(AppEnvLite.getContext());
    }

    /** Without a listener, the binding's result is posted as a UserBean of type 38, as ACTIVE_BIND's is. */
    @Override
    public HttpTask sendRequest(String mobile, String connectType, String code, String openId, String token,
                                String mbRegion, String mbCode, ModelRequestListener<BaseBean> listener) {
        if (listener == null) {
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    UserBean event = new UserBean(38);
                    EventBusManager.getInstance().getBus().post(event);
                    // After a successful bind, the user's own profile is fetched again.
                    UserHttpManager.getInstance().fetchSelfUser(null);
                }

                @Override
                public void onFailure(com.bralefen.network.HttpError error, int errno, String msg, BaseBean response) {
                    UserBean event = new UserBean(38);
                    // A failure never carries errno 0: 0 becomes -1, and any other errno, such as
                    // 1104, is kept.
                    event.errno = errno == 0 ? -1 : errno;
                    event.errmsg = msg;
                    EventBusManager.getInstance().getBus().post(event);
                }
            };
        }
        // mobile, connect_type and code are always sent, even when null; the other parameters are
        // sent only when non-empty.
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.Login.BIND, listener);
        request.addPostParameter("mobile", mobile);
        request.addPostParameter("connect_type", connectType);
        request.addPostParameter("code", code);
        if (!TextUtils.isEmpty(openId)) {
            request.addPostParameter("openid", openId);
        }
        if (!TextUtils.isEmpty(token)) {
            request.addPostParameter("token", token);
        }
        if (!TextUtils.isEmpty(mbRegion)) {
            request.addPostParameter("mbregion", mbRegion);
        }
        if (!TextUtils.isEmpty(mbCode)) {
            request.addPostParameter("mbcode", mbCode);
        }
        return HttpClient.addRequest(request);
    }
}
