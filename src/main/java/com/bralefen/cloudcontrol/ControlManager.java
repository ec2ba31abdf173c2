package com.bralefen.cloudcontrol;

import android.text.TextUtils;

import com.bralefen.cloudcontrol.info.CloudControlManager;
import com.bralefen.cloudcontrol.info.CloudControlState;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The cloud controls: switches and configs the server sends by key. requestAll (at start) fetches
 * every control and hands each to its processor (by default its value is stored in the preferences
 * under its key), then posts CloudControlState. A feature can also ask for its own keys.
 */
public class ControlManager implements IControlManager {
    private static final String TAG = "ControlManager";
    static final String PATH = "/CloudControl/get";
    private static final String VERSION_PREFIX = "cloud_control_version_";
    /** The payment channels' texts (alipay, wxpay, alihuabeipay), a JSON object by channel. */
    static final String KEY_PAYMENT = "payment_config";

    private static ControlManager sInstance;

    /** Controls that need more than being stored. */
    private final Map<String, DefaultControlProcessor> processors = new HashMap<>();
    private final DefaultControlProcessor defaultProcessor = new DefaultControlProcessor();

    private ControlManager() {
        processors.put(ImMessengerSwitchControlProcessor.KEY, new ImMessengerSwitchControlProcessor());
    }

    public static synchronized ControlManager getInstance() {
        if (sInstance == null) {
            sInstance = new ControlManager();
        }
        return sInstance;
    }

    /** Fetches every control, processes each and posts CloudControlState (also on failure). */
    public void requestAll() {
        fetch(null, new Result() {
            @Override
            public void onControls(Map<String, ControlDBInfo> controls) {
                for (ControlDBInfo info : controls.values()) {
                    DefaultControlProcessor processor = processors.get(info.key);
                    (processor != null ? processor : defaultProcessor).process(info);
                }
                EventBusManager.getInstance().getGlobalBus().post(new CloudControlState(true));
            }

            @Override
            public void onFailed() {
                EventBusManager.getInstance().getGlobalBus().post(new CloudControlState(false));
            }
        });
    }

    /** Asks the server for key; processor gets it, or null when the server has none or fails. */
    @Override
    public void requestConfig(final String key, final CallbackOnlyProcessor processor) {
        fetch(java.util.Collections.singletonList(key), new Result() {
            @Override
            public void onControls(Map<String, ControlDBInfo> controls) {
                processor.process(controls.get(key));
            }

            @Override
            public void onFailed() {
                processor.process(null);
            }
        });
    }

    /**
     * Hands each key's control to its processor. Without force, a control stored before is handed
     * over at once; the others (all of them with force) are fetched.
     */
    @Override
    public void requestControls(final Map<String, ? extends DefaultControlProcessor> wanted, boolean force) {
        if (wanted == null || wanted.isEmpty()) {
            return;
        }
        final ArrayList<String> keys = new ArrayList<>();
        for (Map.Entry<String, ? extends DefaultControlProcessor> e : wanted.entrySet()) {
            ControlDBInfo stored = force ? null : getControl(e.getKey());
            if (stored != null) {
                e.getValue().process(stored);
            } else {
                keys.add(e.getKey());
            }
        }
        if (keys.isEmpty()) {
            return;
        }
        fetch(keys, new Result() {
            @Override
            public void onControls(Map<String, ControlDBInfo> controls) {
                for (String key : keys) {
                    wanted.get(key).process(controls.get(key));
                }
            }

            @Override
            public void onFailed() {
                for (String key : keys) {
                    wanted.get(key).process(null);
                }
            }
        });
    }

    /** The stored control of key, or null when none is stored. */
    @Override
    public ControlDBInfo getControl(String key) {
        String value = CloudControlManager.getString(key, null);
        if (value == null) {
            return null;
        }
        return new ControlDBInfo(key, value, PreferenceManagerLite.getLong(VERSION_PREFIX + key, 0L));
    }

    private interface Result {
        void onControls(Map<String, ControlDBInfo> controls);

        void onFailed();
    }

    private void fetch(Collection<String> keys, final Result result) {
        String joined = keys == null ? "" : TextUtils.join(",", keys);
        JsonRequest request = new JsonRequest(HttpConstant.SCHEME + HttpConstant.HOST + PATH,
                new JsonRequestListener() {
                    @Override
                    public void onResponse(JSONObject json) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray list = data != null ? data.optJSONArray("list") : null;
                        Map<String, ControlDBInfo> controls = new HashMap<>();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject o = list.optJSONObject(i);
                            if (o == null || TextUtils.isEmpty(o.optString("key"))) {
                                continue;
                            }
                            ControlDBInfo info = new ControlDBInfo(o.optString("key"),
                                    o.optString("value"), o.optLong("version"));
                            PreferenceManagerLite.setLong(VERSION_PREFIX + info.key, info.version);
                            controls.put(info.key, info);
                        }
                        LivingLog.debug(TAG, "controls " + controls.keySet());
                        result.onControls(controls);
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
                        LivingLog.debug(TAG, "controls failed " + errno + " " + msg);
                        result.onFailed();
                    }
                });
        request.addGetParameter("keys", joined);
        request.addGetParameter("appid", VAR.appId);
        request.addGetParameter("sign", MD5Util.md5(VAR.appId + joined + VAR.signKey));
        HttpClient.addRequest(request);
    }

    /** A JSON array of strings as a list; null when value is not one. */
    public static ArrayList<String> parseStringList(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(value);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /** The payment channels' texts from the stored payment control, by channel; null without one. */
    public static HashMap<String, PaymentConfig> getPaymentConfigs() {
        String value = CloudControlManager.getString(KEY_PAYMENT, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            HashMap<String, PaymentConfig> map = new HashMap<>();
            java.util.Iterator<String> names = json.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject o = json.optJSONObject(name);
                if (o != null) {
                    PaymentConfig config = new PaymentConfig();
                    config.showTip = o.optInt("showTip");
                    config.subtitle = o.optString("subtitle");
                    config.linkText = o.optString("linkText");
                    config.linkUrl = o.optString("linkUrl");
                    map.put(name, config);
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /** What the charge screen shows under a payment channel. */
    public static class PaymentConfig {
        public int showTip;
        public String subtitle;
        public String linkText;
        public String linkUrl;
    }
}
