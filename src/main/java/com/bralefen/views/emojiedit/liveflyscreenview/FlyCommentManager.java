package com.bralefen.views.emojiedit.liveflyscreenview;

import com.bralefen.XpackConfig;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.engine.utils.JSONUtils;

import java.util.HashMap;

/**
 * The fly-screen comment mode of a room's input: whether it is on (STATE_ON) or off, which kind
 * the user picked and what sending one costs, in fly cards or, when the user has too few, in coins
 * (setUseBalance remembers "pay with coins without asking"). The pick is kept for the session and
 * saved, so the next room starts with it (the defaults).
 */
public class FlyCommentManager {
    public static final int STATE_OFF = 200;
    public static final int STATE_ON = 201;
    private static final String KEY_SAVED_FLY = "fly_screen_checked_fly";

    public interface FlyCommentListener {
        void onFlyCardChecked();

        void onFailed();
    }

    private static final FlyCommentManager INSTANCE = new FlyCommentManager();
    private static int flyScreenState = STATE_OFF;
    private static boolean useBalance;
    private static boolean needResetCheck;

    private FlyScreenCheckBean flyScreenCheckBean;

    public static FlyCommentManager getInstance() {
        return INSTANCE;
    }

    public static int getFlyScreenState() {
        return flyScreenState;
    }

    public static int getStatus() {
        return flyScreenState;
    }

    public static void setFlyScreenState(int state) {
        flyScreenState = state;
    }

    public static void setUseBalance(boolean use) {
        useBalance = use;
    }

    /** Whether sends that the fly cards do not cover are paid with coins without asking. */
    public static boolean isNoPrompt() {
        return useBalance;
    }

    public static boolean isNeedResetCheck() {
        return needResetCheck;
    }

    public static void setNeedResetCheck(boolean reset) {
        needResetCheck = reset;
    }

    public FlyScreenCheckBean getFlyScreenCheckBean() {
        return flyScreenCheckBean;
    }

    public void setFlyScreenCheckBean(FlyScreenCheckBean bean) {
        flyScreenCheckBean = bean;
    }

    /** Keeps the pick as the default of later sessions; null is ignored. */
    public void saveFlyScreenCheckBean(FlyScreenCheckBean bean) {
        if (bean != null && bean.mFlyBean != null) {
            PreferenceManagerLite.putString(KEY_SAVED_FLY, JSONUtils.toJson(bean.mFlyBean));
        }
    }

    public FlyBean getSelectedFly() {
        return flyScreenCheckBean == null ? null : flyScreenCheckBean.mFlyBean;
    }

    public FlyBean getCurrentItem() {
        return getSelectedFly();
    }

    public int getSelectedFlyId() {
        FlyBean fly = getSelectedFly();
        return fly == null ? getDefaultFlyId() : fly.flyid;
    }

    /** Coins one send of the picked kind costs. */
    public long getPrice() {
        FlyBean fly = getSelectedFly();
        return fly == null ? 0 : fly.amount;
    }

    /** The price shown in the input's hint: the picked kind's, else the saved default's. */
    public long getFlyPrice() {
        FlyBean fly = getSelectedFly();
        if (fly == null) {
            fly = getSavedFly();
        }
        return fly == null ? 0 : fly.amount;
    }

    /** Fly cards one send of the picked kind costs; 0 means the send is free. */
    public int getCardAmount() {
        FlyBean fly = getSelectedFly();
        return fly == null ? 0 : fly.card_amount;
    }

    /** Free sends used up by one send paid with fly cards. */
    public int getFreeCountCost() {
        return getCardAmount();
    }

    /** Coins taken by one send paid with coins. */
    public long getBalanceCost() {
        return getPrice();
    }

    public int getDefaultFlyId() {
        FlyBean fly = getSavedFly();
        return fly == null ? 0 : fly.flyid;
    }

    public int getDefaultLevel() {
        FlyBean fly = getSavedFly();
        return fly == null ? 0 : fly.level;
    }

    public String getDefaultType() {
        FlyBean fly = getSavedFly();
        return fly == null ? "" : fly.type;
    }

    private FlyBean getSavedFly() {
        return JSONUtils.fromJson(FlyBean.class, PreferenceManagerLite.getString(KEY_SAVED_FLY, ""));
    }

    /**
     * Asks the server for the user's fly-screen kinds and keeps the free sends they give
     * (UserUtils' fly free count), then tells the listener.
     */
    public void checkFlyCard(final FlyCommentListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("f", XpackConfig.getChannel());
        SecurityPostModelRequest<FlyBeanListBean> request = new SecurityPostModelRequest<>(
                HttpUtils.appendParams(HttpConstant.WALLET.FLY_SCREEN_LIST, map),
                new ModelRequestListener<FlyBeanListBean>() {
                    @Override
                    public void onAsyncResponse(FlyBeanListBean response) {
                    }

                    @Override
                    public void onResponse(FlyBeanListBean response) {
                        if (response == null || response.flyscreen_list == null) {
                            onFailure(null, 0, null, response);
                            return;
                        }
                        int free = 0;
                        for (FlyBean fly : response.flyscreen_list) {
                            free += fly.free_num;
                        }
                        UserUtils.setFlyFreeNum(free);
                        if (listener != null) {
                            listener.onFlyCardChecked();
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, FlyBeanListBean response) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                });
        request.addSecurityPostParameter("platform", "3");
        request.addSecurityPostParameter("start", "0");
        request.addSecurityPostParameter("length", "100");
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.addRequest(request);
    }

    /** Leaving a room: fly-screen mode off and nothing picked; the saved default stays. */
    public void reset() {
        flyScreenState = STATE_OFF;
        flyScreenCheckBean = null;
    }
}
