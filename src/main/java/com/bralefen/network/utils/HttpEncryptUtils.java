/*
 * Signs request parameters and wraps a string cipher. signRequest merges the caller's parameters
 * with device and client fields, writes them in sorted key order, and hashes that text together
 * with a CRC32 of a device-specific key into _sign. It returns only _sign plus the added fields,
 * not the caller's parameters. decryptString and encryptString set the security key before each
 * call and map null or empty input to an empty string.
 */
package com.bralefen.network.utils;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.XpackConfig;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpUtils;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.EsUtils;
import com.bralefen.utils.ExtraInfo;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.Utils;
import com.shumei.ShumeiUtilsLite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpEncryptUtils {
	public static JSONObject signRequest(JSONObject para) {
		ExtraInfo extraInfo = HttpUtils.getExtraInfo();
		HashMap<String,Object> extraParams = new HashMap<String,Object>();
		// TreeMap keeps keys in case-sensitive string order, which fixes the order of the signed
		// text.
		TreeMap<String, Object> paraList = new TreeMap<String, Object>();
		try {
			if (para != null) {
				Iterator iterator = para.keys();
				while (iterator.hasNext()) {
					String paraKey = (String) iterator.next();
					paraList.put(paraKey, para.opt(paraKey));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		extraParams.put("channel", AppEnvLite.getChannel());
		extraParams.put("device", Build.DEVICE);
		extraParams.put("deviceid", Utils.getDeviceId());
		extraParams.put("dui", Utils.getDeviceId());
		extraParams.put("model", DeviceUtils.b);
		extraParams.put("network", extraInfo.network);
		extraParams.put("os_version", Build.VERSION.RELEASE);
		extraParams.put("platform", "android");
		extraParams.put("rand", extraInfo.rand);
		extraParams.put("smid", ShumeiUtilsLite.getDeviceId());
		extraParams.put("time", extraInfo.time);
		extraParams.put("version", extraInfo.version);

		// These are added after the caller's entries, so a caller key such as "time" or "version"
		// is overwritten by the device value.
		paraList.putAll(extraParams);

		// sorted "key=value" pairs joined with '&'
		StringBuilder paraBuilder = new StringBuilder();
		Iterator<Map.Entry<String, Object>> paraIter = paraList.entrySet().iterator();
		if (paraIter.hasNext()) {
			appendEntry(paraIter.next(), paraBuilder);
		}
		while (paraIter.hasNext()) {
			Map.Entry<String, Object> pair = paraIter.next();
			paraBuilder.append("&");
			appendEntry(pair, paraBuilder);
		}
		String uri = paraBuilder.toString();

		CRC32 crc32 = new CRC32();
		String key = "android " + extraInfo.version + " " + Utils.getDeviceId() + " "
				+ "SIGN_SALT_PLACEHOLDER";
		crc32.update(key.getBytes());
		// getValue is the unsigned 32-bit checksum held in a long, so keyCrc32 is a decimal
		// between 0 and 4294967295; getBytes uses the platform default charset.
		String keyCrc32 = String.valueOf(crc32.getValue());

		// Example: uri "a=1&b=2" with checksum 123 is hashed as "a=1&b=2 123".
		String tailUri = uri + " " + keyCrc32;
		String sign = MD5Util.md5(tailUri);

		JSONObject extra = null;

		try {
			extra = new JSONObject();
			extra.put("_sign", sign);

			Iterator extras = extraParams.entrySet().iterator();
			while (extras.hasNext()) {
				Map.Entry pair = (Map.Entry) extras.next();
				extra.put((String) pair.getKey(), pair.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failure while filling the object returns null rather than a partial result.
			extra = null;
		}

		return extra;
	}

	private static void appendEntry(Map.Entry<String, Object> pair,
									StringBuilder builder) {
		String key = pair.getKey();
		Object value = pair.getValue();

		// A JSONArray expands into repeated key[] pairs, e.g. tags [x, y] gives
		// "tags[]=x&tags[]=y"; an empty array writes nothing. Other values go through
		// StringBuilder.append, so null becomes "null".
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			int length = array.length();
			for (int i = 0; i < length; ++i) {
				if (i > 0) {
					builder.append("&");
				}
				builder.append(key).append("[]=")
						.append(array.optString(i));
			}
		} else {
			builder.append(key).append("=").append(value);
		}
	}


	// 加密实体、字符串的方法
	public static String decryptString(String encodedString) {
		EsUtils.setKey(XpackConfig.getSecurityKey());
		if (!TextUtils.isEmpty(encodedString)) {
			return EsUtils.decode(encodedString);
		}
		return "";
	}

	public static String encryptString(String decodedString) {
		EsUtils.setKey(XpackConfig.getSecurityKey());
		if (!TextUtils.isEmpty(decodedString)) {
			return EsUtils.encode(decodedString);
		}
		return "";
	}
}
