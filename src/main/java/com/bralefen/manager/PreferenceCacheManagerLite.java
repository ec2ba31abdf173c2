/*
 * Wraps one cache preference store, fetched by name through HJMMKVManager on every call, with
 * typed get and put helpers and a few switches read from it. Each method gives up quietly when the
 * store is null: puts and removes do nothing, and gets return their default. Ints and longs are
 * written as strings and read back by parsing, with a fallback to the native typed read for keys
 * that hold real numbers. Every write commits synchronously.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.env.AppEnvLite;

import java.util.Set;

public class PreferenceCacheManagerLite {

	/**
	 * 获取缓存使用的SharedPreferences
	 */
    private static SharedPreferences getCachePreferences(Context context) {
        return HJMMKVManager.getSharedPreferences(context, "hj_cache_preferences", "hj_cache_preferences");
    }
    
    
    /**
	 * 删除指定字段
	 * **/
    public static void removeKey(String key){  
        SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return;
		}
        SharedPreferences.Editor editor = pref.edit();    
        editor.remove(key);  
        editor.commit();  
          
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return defaultValue;
		}
        return pref.getBoolean(key, defaultValue);
    }
    
	/** 存一个整型的值
	 * @param key		属性名称
	 * @param value 	属性值
	 */
	public static void putInt(String key, int value) {  
		SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return;
		}
        SharedPreferences.Editor editor = pref.edit();  
        try {
        	// Stored as text, e.g. 42 as "42", which getInt parses back.
        	editor.putString(key, String.valueOf(value));
		} catch (Exception e) {
			editor.putInt(key, value);
		}
        editor.commit();  
    }  
	  
    /** 取一个整型的值
     * @param key		属性名称
     * @param defValue	默认值 
     */
    public static int getInt(String key, int defValue) {  
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
		if (pref == null) {
			return defValue;
		}
		try {
			// getString throws when the key holds another type, which sends a natively stored int
			// to the outer catch and pref.getInt.
			String valueString = pref.getString(key, null);
			if (valueString == null) {
				return defValue;
			}
			try {
				// E.g. "42" gives 42; text that is not a number, such as "abc", gives defValue.
				return Integer.valueOf(valueString);
			} catch (NumberFormatException e) {
				return defValue;
			}
		} catch (Exception e) {
			try {
				return pref.getInt(key, defValue);
			} catch (Exception e1) {
				return defValue;
			}
		}
        
    }  
    
    /** 存一个Long型的值
	 * @param key		属性名称
	 * @param value 	属性值
	 */
	public static void putLong(String key, long value) {  
		SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return;
		}
        SharedPreferences.Editor editor = pref.edit();  
        try {
        	// Same text form as putInt, e.g. 1500L is kept as "1500".
        	editor.putString(key, String.valueOf(value));
		} catch (Exception e) {
			editor.putLong(key, value);
		}
        editor.commit();  
    }  
	  
    /** 取一个Long型的值
     * @param key		属性名称
     * @param defValue	默认值 
     */
    public static long getLong(String key, long defValue) {  
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return defValue;
		}
        try {
        	String valueString = pref.getString(key, null);
        	if (valueString == null) {
        		return defValue;
        	}
        	try {
        		return Long.valueOf(valueString);
        	} catch (NumberFormatException e) {
        		e.printStackTrace();
        		return defValue;
        	}
		} catch (Exception e) {
			// Reached when getString fails because the key holds a non-string value; that value is
			// then read as a native long.
			return pref.getLong(key, defValue);
		}
    }
    

	/**
	 * 存一个字符串的值
	 * 
	 * @param key		属性名称
	 * @param value 	属性值
	 */
	public static void putString(String key, String value) {
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return;
		}
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /** 取一个字符串的值
     * @param key		属性名称
     */
    public static String getString(String key) {  
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			// Both a missing store and a missing key give "", so callers cannot tell either from a
			// stored empty string.
			return "";
		}
        return pref.getString(key, "");
    }

	/**
	 * 存一个Set型的值
	 *
	 * @param key		属性名称
	 * @param value 	属性值
	 */
	public static void putStringSet(String key, Set<String> value) {
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return;
		}
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(key, value);
        editor.commit();
	}

	/**
	 * 取一个Set型的值
	 *
	 * @param key		属性名称
	 */
	public static Set<String> getStringSet(String key,Set<String> defValues) {
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return defValues;
		}
		// defValues comes back unchanged when the key is absent.
		return pref.getStringSet(key,defValues);
	}

    
	/** 取一个字符串的值，有默认值
     * @param key		属性名称
     * @param defValue	默认值
     */
	public static String getStringOrDefault(String key, String defValue) {
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return defValue;
		}
        // Unlike getString, an absent key yields the caller's defValue, which may be null.
        return pref.getString(key, defValue);
    }
	
	   
    /** 修改一个布尔型的值
     * @param key		属性名称
     * @param value	    属性值
     */
    public static void putBoolean(String key, boolean value) {  
    	SharedPreferences pref = getCachePreferences(AppEnvLite.getContext());
        if (pref == null) {
			return;
		}
        SharedPreferences.Editor editor = pref.edit();    
        editor.putBoolean(key, value);  
        editor.commit();    
    }

	/**
	 * 提供的开关：watches debug switch
	 * 标识：key_watches_debug_switch_506
	 * 默认:关闭
	 * **/
	/** Whether the real-name screen opened from a party room offers to skip (false unless set). */
	public static boolean isRealNameSkipInParty() {
		return getBoolean("real_name_skip_party", false);
	}

	public static boolean isWatchesDebugEnabled(){
		// Read through getInt, so the switch is on only when the stored value parses to exactly 1;
		// an absent key or any other value means off.
		return PreferenceCacheManagerLite.getInt("key_watches_debug_switch_506", 0) ==1;
	}

}
