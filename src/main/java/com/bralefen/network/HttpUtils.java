package com.bralefen.network;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ExtraInfo;
import com.bralefen.utils.Utils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

/**
 * URL building (adding query parameters), the app's user agent, its cookies for the API and web
 * pages, and the device fields of signed requests.
 */
public class HttpUtils {
    private static final Random RANDOM = new Random();
    private static volatile String sHost;

    /** The URL with the parameters added to its query (an existing one of the same name stays). */
    public static String buildUrl(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null || uri.getQueryParameter(e.getKey()) != null) {
                continue;
            }
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    public static String appendParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    public static String appendQueryParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    /** The host of the API that push registration and other host-less calls use. */
    public static void setHost(String host) {
        sHost = host;
    }

    public static String getHost() {
        return sHost;
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /** The domain cookies of the host are set on: ".example.com" for "a.b.example.com". */
    public static String getCookieDomain(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        if (host.matches("[0-9.]+") || host.indexOf('.') < 0) {
            return host;
        }
        String[] parts = host.split("\\.");
        if (parts.length < 2) {
            return host;
        }
        return "." + parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    public static String getDomain(String url) {
        return getCookieDomain(getHost(url));
    }

    /** The cookies the app's server and pages read: "userId=..; token=..". */
    public static String getCookies(String url) {
        StringBuilder sb = new StringBuilder();
        String uid = UserUtilsLite.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            sb.append("userId=").append(uid);
        }
        String token = UserUtilsLite.getToken();
        if (!TextUtils.isEmpty(token)) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append("token=").append(token);
        }
        return sb.toString();
    }

    public static String getUserAgent() {
        String system = System.getProperty("http.agent");
        return (system == null ? "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + ")" : system)
                + " liveapp/" + AppEnvLite.getVersionName() + " channel/" + AppEnvLite.getChannel();
    }

    /** The device fields of a signed request. */
    public static ExtraInfo getExtraInfo() {
        ExtraInfo info = new ExtraInfo();
        info.version = AppEnvLite.getVersionName();
        info.network = String.valueOf(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
        info.rand = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
        info.time = String.valueOf(HttpUtilsLite.getServerTime() / 1000);
        return info;
    }

    public static String getGuid() {
        return Utils.getDeviceId();
    }

    /** Header values must be ASCII: anything else is percent-encoded. */
    public static String encodeHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                try {
                    return URLEncoder.encode(value, "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return value;
    }
}
