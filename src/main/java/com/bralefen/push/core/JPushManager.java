/*
 * A single, process-wide wrapper around the JPush SDK. init starts the SDK once, reads the
 * registration id and, when that id is non-empty, binds it. Binding sends the id to the push
 * register endpoint, with event "bindDevice" when no user id is stored and "bindUid" otherwise.
 * For a logged-in user it also stores the id in the Finder profile first. setRegistrationId binds
 * only when a non-empty id replaces an empty one. onPlatformRegistered records the platform, id
 * and extra and notifies the observer without binding.
 */
package com.bralefen.push.core;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.engine.logfile.LogManagerLite;
import com.bralefen.finder.Finder;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonPostRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushManager {
    public static JPushManager getInstance() {
        return InstanceHolder.instance;
    }

    private JPushManager() {
    }

    /**
     * Source-only marker for int platform codes. It declares no constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformType {
    }

    /**
     * The instance is created when this holder class is first initialised, on the first
     * getInstance call, and class initialisation makes it a single object.
     */
    private static class InstanceHolder {
        public static JPushManager instance = new JPushManager();
    }

    /**
     * Null or empty until the SDK or a caller supplies one. reportRegisterEvent sends nothing
     * while it is null.
     */
    private String registrationId;
    private boolean initialized = false;
    /**
     * Resolves to the nested JPushManager.PushInitObserver, not the package-level PushInitObserver
     * used by the other agents.
     */
    private PushInitObserver observer;
    private int platform;
    private String platformExtra;

    /**
     * Posts a JSON body with the app name, channel "jiguang", id, event, uid and device id. The
     * outcome is only logged, and exceptions are caught here, so callers never see them.
     */
    private void reportRegisterEvent(final String event) {
        try {
            if (registrationId == null) return;
            LivingLog.debug("CXY_PUSH_JPushManager", String.format("RegisterJPushChannel channel:%s,registerId:%s,event:%s", "jiguang", registrationId, event));
            JsonRequestListener mListener = new JsonRequestListener() {
                @Override
                public void onFailure(HttpError httpError, int errno, String msg, JSONObject extra) {
                    try {
                        LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushManager", String.format("onRegisterSystemChannel onFailure,msg = %s, errno = %s", msg, errno));
                    } catch (Exception e) {
                        LogManagerLite.getInstance().logException("CXY_PUSH_JPushManager", e);
                    }
                }

                @Override
                public void onResponse(JSONObject object) {
                    try {
                        LivingLog.debug("CXY_PUSH_JPushManager", String.format("onRegisterSystemChannel onResponse %s", object));
                        // A response without "code" is ignored. A non-zero code is routed to
                        // onFailure with its "msg" (or "") so both failure paths log the same way.
                        // A non-integer code throws in the cast and is logged by the catch below.
                        if (object.has("code")) {
                            int code = (int) object.get("code");
                            if (code == 0) {
                                LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushManager", "RegisterJPushChannel onResponse");
                            } else {
                                String msg = object.has("msg") ? (String) object.get("msg") : "";
                                onFailure(null, code, msg, null);
                            }
                        }
                    } catch (Exception e) {
                        LogManagerLite.getInstance().logException("CXY_PUSH_JPushManager", e);
                    }
                }
            };

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("app_name", "bralefen");
                jsonObject.put("push_channel", "jiguang");
                jsonObject.put("reg_id", registrationId);
                jsonObject.put("event", event);
                jsonObject.put("uid", UserUtilsLite.getUserId());
                jsonObject.put("deviceid", Utils.getDeviceId());
                jsonObject.put("platform", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpClient.addRequest(new JsonPostRequest(HttpConstant.Other.PUSH_REGISTER_CHANNEL, mListener, jsonObject.toString()), true);
            LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushManager", "onRegisterSystemChannel");

        } catch (Exception e) {
            LivingLog.errorWithException("CXY_PUSH_JPushManager", e.getLocalizedMessage(), e);
        }
    }

    /**
     * With no stored user id the device is bound at once. Otherwise the id goes into the Finder
     * profile and bindUid sends the report after a delay.
     */
    private void bindRegistration() {
        if (TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            bindDevice();
        } else {
            try {
                JSONObject finder_info = new JSONObject();
                finder_info.put("jpush_registration_id", registrationId);
                Finder.profileSet(finder_info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bindUid();
        }
    }

    public int getPlatform() {
        return platform;
    }

    public String getPlatformExtra() {
        return platformExtra;
    }

    /**
     * The initialized flag makes repeat calls no-ops. It is set only after JPushInterface.init
     * returns, so a throwing init leaves it false. An empty id at this point defers binding to
     * setRegistrationId.
     */
    public void init(Context context) {
        if (initialized) return;
        JPushInterface.setDebugMode(false);     // 设置开启日志,发布时请关闭日志
        JCoreInterface.setDebugMode(false);     // 设置开启日志,发布时请关闭日志
        JPushInterface.init(context);           // 初始化 JPush
        registrationId = JPushInterface.getRegistrationID(context);
        initialized = true;
        LivingLog.info("CXY_PUSH_JPushManager", String.format("JPushManagerInit: registrationID = %s", registrationId));
        if (!TextUtils.isEmpty(registrationId)) {
            bindRegistration();
        }
    }

    public void bindUid() {
        // The report runs 50 ms later through ThreadUtils, not on the calling stack.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportRegisterEvent("bindUid");
            }
        }, 50);
    }

    public void setObserver(PushInitObserver observer) {
        this.observer = observer;
    }

    /**
     * Example: a current null id and a new "abc" trigger a bind. A current "abc" and a new "def"
     * store "def" without binding again. A new empty id is stored without binding, so the next
     * non-empty id will bind.
     */
    public void setRegistrationId(String registrationId) {
        boolean needBindRegistration = false;
        if (TextUtils.isEmpty(this.registrationId)) {
            needBindRegistration = true;
        }
        this.registrationId = registrationId;
        if (needBindRegistration && !TextUtils.isEmpty(this.registrationId)) {
            bindRegistration();
        }
    }

    /**
     * Overwrites the stored registration id without triggering a bind.
     */
    public void onPlatformRegistered(@PlatformType int platform, String registrationId, String originExtra) {
        this.platform = platform;
        this.registrationId = registrationId;
        this.platformExtra = originExtra;
        if (observer != null) {
            observer.onRegistered(platform, registrationId, originExtra);
        }
    }

    public void bindDevice() {
        reportRegisterEvent("bindDevice");
    }

    public interface PushInitObserver {
        void onRegistered(@PlatformType int platform, String registrationId, String originExtra);
    }
}
