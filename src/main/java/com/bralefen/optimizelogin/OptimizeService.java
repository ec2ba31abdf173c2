/*
 * Exposes tourist-session data stored per thread, a persisted preference flag, and a one-shot
 * EventBus listener that passes a tourist result to callBack. The static getters read the calling
 * thread's bean only when isTouristModeEnabled is true. As shown, that method returns false, so
 * the getters return an empty string rather than null.
 */
package com.bralefen.optimizelogin;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptimizeService {

    /**
     * Each thread keeps its own bean, so a value set on one thread is not seen on another.
     * clearCurrentBean removes only the calling thread's entry.
     */
    public static final ThreadLocal<OptimizeBean> currentBean = new ThreadLocal<>();

    public TouristCallBack callBack; //游客回调

    public static final String getLiveUserID() {
        if (isTouristModeEnabled()) {
            OptimizeBean bean = getCurrentBean();
            if (bean != null) {
                return bean.liveUserID;
            }
        }
        return "";
    }

    public static final String getNickName() {
        if (isTouristModeEnabled()) {
            OptimizeBean bean = getCurrentBean();
            if (bean != null) {
                return bean.nickName;
            }
        }
        return "";
    }

    public static final OptimizeBean getCurrentBean() {
        return currentBean.get();
    }

    public static final boolean isTouristModeEnabled() {
        return false;
    }

    public static final boolean isFirstTouristToLoginCallback() {
        // Returns false until the key has been written; setFirstTouristToLoginCallback writes the
        // same key.
        return PreferenceManagerLite.getBoolean("isfirsttouristtologincallback", false);
    }

    public static final boolean isOptimizeServiceEnabled() {
        return false;
    }

    public interface TouristCallBack {
        void onResult(boolean success);
    }

    public static class OptimizeBean {
        public String nickName;
        public String liveUserID;
        public String liveID;
    }

    public static final void clearCurrentBean() {
        if (currentBean != null) {
            currentBean.remove();
        }
    }

    public static final void setFirstTouristToLoginCallback(boolean bool) {
        PreferenceManagerLite.putBoolean("isfirsttouristtologincallback", bool);
    }

    /**
     * Checks isRegistered first, so calling this when the instance was never registered does
     * nothing.
     */
    private void unregisterFromEventBus() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Runs on the main thread. A non-null event calls callBack, if set, with its success flag and
     * then unregisters this instance, so only the first event is handled. A null event leaves the
     * registration in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TouristEventBusBean bean) {
        if(bean != null) {
            if (callBack != null) {
                callBack.onResult(bean.isSuccess);
            }
            unregisterFromEventBus();
        }
    }
}
