/*
 * Lazily creates one shared object that opens a writable SQLite database through LocalParamHelper
 * and passes each parameter read or write to the helper. Most calls are limited to the current
 * user id from UserUtilsLite, but updateParam and deleteParam pass no user id. init(Context) must
 * run before the first getInstance(). The stored context is dropped once the instance exists.
 */
package com.bralefen.beauty.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bralefen.user.UserUtilsLite;

import java.util.ArrayList;

public class LocalParamManager {
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance
	 * to another thread.
	 */
	private static volatile LocalParamManager instance = null;
	private static Context initContext = null;

	private final LocalParamHelper helper;
	SQLiteDatabase database;
	private LocalParamManager(Context context) {
		super();
		// Uses the application context so the long-lived singleton keeps no reference to the
		// caller's Activity.
		helper = new LocalParamHelper(context.getApplicationContext(),
				"EffectResConfig.db", null, 2);
		// Opened once here and reused by every method below.
		database = helper.getWritableDatabase();
	}

	public static LocalParamManager getInstance() {
		if (instance == null) {
			// Only reached before the first build, because initContext is cleared afterwards while
			// instance stays non-null.
			if (initContext == null) {
				throw new IllegalStateException("must call init(Context) first");
			}

			synchronized (LocalParamManager.class) {
				if (instance == null) {
					instance = new LocalParamManager(initContext);
					// Released after use, so a later init call has no effect on the existing
					// instance.
					initContext = null;
				}
			}
		}
		return instance;
	}

	public static void init(Context context) {
		initContext = context;
	}

	public ArrayList<LocalParamHelper.LocalParam> getLocalParams(){
		return helper.queryLocalParams(database, UserUtilsLite.getUserId());
	}

	public void saveParam(String effectID,String bundle){
		helper.saveParam(database, UserUtilsLite.getUserId(), effectID, bundle);
	}

	public void updateParam(String effectID,String bundle){
		helper.updateParam(database, effectID, bundle);
	}

	public void clearParams(){
		helper.clearParams(database, UserUtilsLite.getUserId());
	}

	public void insertParam(String paramKey, String paramBundle, float paramValue,
							int colorPosition, int modePosition, boolean isPlay, boolean isDefault){
		helper.insertParam(database, UserUtilsLite.getUserId(), paramKey, paramBundle, paramValue, colorPosition, modePosition, isPlay, isDefault);
	}

	public void deleteParam(String paramKey){
		helper.deleteParam(database, paramKey);
	}

	public void replaceParam(String paramKey, String paramBundle, float paramValue,
							 int colorPosition, int modePosition, boolean isPlay, boolean isDefault){
		helper.replaceParam(database, UserUtilsLite.getUserId(), paramKey, paramBundle, paramValue, colorPosition, modePosition, isPlay, isDefault);
	}

	public void updateParamValue(String parmKey, float value, boolean isDefault, boolean active){
		helper.updateParamValue(database, UserUtilsLite.getUserId(), parmKey, value, isDefault, active);
	}
}
