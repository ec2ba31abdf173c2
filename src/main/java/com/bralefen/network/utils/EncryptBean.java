/*
 * Builds a BaseBean subclass from a response envelope: the "data" object is parsed into tClazz and
 * its raw text kept in data, then errno, errmsg, time, consume and md5 are copied from the top
 * level.
 */
package com.bralefen.network.utils;

import com.engine.utils.JSONUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

public class EncryptBean<T> {
	public <T extends BaseBean> T parseString(JSONObject obj,Class<? extends T> tClazz){
		BaseBean baseBean = null;
		try {
			JSONObject dataObj = obj.optJSONObject("data");
			if(dataObj!=null){
				baseBean = JSONUtils.fromJson(tClazz, dataObj.toString());
				if(baseBean != null){
					baseBean.data = dataObj.toString();
				}
			}
			if(baseBean == null){
             	// Falls back to an empty instance when data is absent or parsing returns null; any
             	// exception, such as a missing no-argument constructor, returns null.
             	baseBean = tClazz.newInstance();
            }
			baseBean.errno = obj.optInt("errno");
			baseBean.errmsg = obj.optString("errmsg");
			baseBean.time = obj.optLong("time");
			baseBean.consume = obj.optInt("consume");
			baseBean.md5 = obj.optString("md5");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return (T) baseBean;
	}

}
