package com.bralefen.router;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.network.HttpTask;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

/**
 * Where the account requests of the user screens hand their results: the signed-in user's data,
 * a finished sign-in or binding, a lost token, follows. The app's router (UserRouterImpl) stands
 * here unless another is set.
 */
public class UserRouterWrapper {
    public interface UserRouter {
        /** Keeps the signed-in user's data as the server sent it. */
        void updateAnchor(AuchorMeBean bean);

        /** A sign-in (or a binding that signs in) finished. */
        void onActiveSuccess(AuchorMeBean bean, String source, boolean firstLogin);

        /** The user signed in for the first time. */
        void handleFirstLogin();

        void setFollowState(String uid, boolean followed);

        void updateFollowStatus(String uid, boolean followed);

        Boolean getFollowState(String uid);

        /** The server refused the user's token (errno 1104). */
        void onTokenFail(int errno);

        /**
         * Binds a phone (or a carrier's one-key token) to the signed-in account: connect type,
         * then what that type needs (mobile, code or token), region and code of the number.
         */
        HttpTask sendRequest(String mobile, String connectType, String code, String openId, String token,
                             String mbRegion, String mbCode, ModelRequestListener<BaseBean> listener);
    }

    private static volatile UserRouter sRouter = new UserRouterImpl();

    public static UserRouter getRouter() {
        return sRouter;
    }

    public static UserRouter getUserRouter() {
        return sRouter;
    }

    public static void setRouter(UserRouter router) {
        sRouter = router == null ? new UserRouterImpl() : router;
    }
}
