package com.bralefen.lashou;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bralefen.lashou.bean.LashouSubscriptAvatarBean;
import com.bralefen.lashou.bean.LashouSubscriptDefaultBean;
import com.bralefen.lashou.bean.LashouSubscriptPKBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.bean.LashouSubscriptThreeRawBean;
import com.bralefen.lashou.view.ActivitySubscriptTimerTextView;
import com.engine.utils.JSONUtils;
import com.prinono.zego.MultiSyncData;
import com.prinono.zego.SyncValue;
import com.prinono.zego.bean.Icon_list;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The room's activity badges: the icons shown (one per activity, in the order they came), the
 * badge content last received for each activity (its template type picks the layout), the server
 * clock the badges' countdowns run on, and the countdown texts that tick every second.
 */
public class LashouSubscriptManager {

    private static volatile LashouSubscriptManager instance;

    public static LashouSubscriptManager getInstance() {
        if (instance == null) {
            synchronized (LashouSubscriptManager.class) {
                if (instance == null) {
                    instance = new LashouSubscriptManager();
                }
            }
        }
        return instance;
    }

    private final List<Icon_list> showIcons = new ArrayList<>();
    private final SparseArray<LashouSubscriptDefaultBean> subscripts = new SparseArray<>();
    private final List<WeakReference<ActivitySubscriptTimerTextView>> timerViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String lastClickTag = "";
    /** The last server time (s) heard, and the device's uptime (ms) when it was heard. */
    private long serverTime;
    private long serverTimeAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = getServerTime();
            Iterator<WeakReference<ActivitySubscriptTimerTextView>> it = timerViews.iterator();
            while (it.hasNext()) {
                ActivitySubscriptTimerTextView view = it.next().get();
                if (view == null || !view.updateTime(now)) {
                    it.remove();
                }
            }
            if (!timerViews.isEmpty()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private LashouSubscriptManager() {
    }

    /**
     * One badge from its JSON: the class its "type" names (1000 plain, 1001 three rows, 1002 PK,
     * 1003 avatar, 1004 tangram); null for another type. time is the server time it came at (s).
     */
    public static LashouSubscriptDefaultBean parseSubscript(JSONObject json, long time) {
        if (json == null) {
            return null;
        }
        String text = json.toString();
        switch (json.optInt("type")) {
            case LashouSubscriptDefaultBean.TYPE_DEFAULT:
                return JSONUtils.fromJson(LashouSubscriptDefaultBean.class, text);
            case LashouSubscriptDefaultBean.TYPE_THREE_RAW:
                return JSONUtils.fromJson(LashouSubscriptThreeRawBean.class, text);
            case LashouSubscriptDefaultBean.TYPE_PK:
                return JSONUtils.fromJson(LashouSubscriptPKBean.class, text);
            case LashouSubscriptDefaultBean.TYPE_AVATAR:
                return JSONUtils.fromJson(LashouSubscriptAvatarBean.class, text);
            case LashouSubscriptDefaultBean.TYPE_TANGRAM:
                Icon_list icon = JSONUtils.fromJson(Icon_list.class, text);
                if (icon == null) {
                    return null;
                }
                LashouSubscriptTangramBean bean = new LashouSubscriptTangramBean();
                bean.mScriptBean = icon;
                bean.activity_id = icon.activity_id;
                bean.type = LashouSubscriptDefaultBean.TYPE_TANGRAM;
                bean.templateUrl = icon.templateUrl;
                bean.iconData = icon.iconData;
                bean.time = time;
                return bean;
            default:
                return null;
        }
    }

    /** The badges of an "activity_icon" sync value (its "list"), of the types this app draws. */
    public static List<LashouSubscriptDefaultBean> parseDefaultSubscripts(MultiSyncData data, SyncValue value) throws JSONException {
        List<LashouSubscriptDefaultBean> result = new ArrayList<>();
        JSONArray list = value.getData().optJSONArray("list");
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.length(); i++) {
            LashouSubscriptDefaultBean bean = parseSubscript(list.getJSONObject(i), data.getTimestamp());
            if (bean != null) {
                result.add(bean);
            }
        }
        return result;
    }

    /** The tangram badges of an "activity_icon_new" sync value (its "list"). */
    public static List<LashouSubscriptTangramBean> parseTangramSubscripts(MultiSyncData data, SyncValue value) throws JSONException {
        List<LashouSubscriptTangramBean> result = new ArrayList<>();
        JSONArray list = value.getData().optJSONArray("list");
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            item.put("type", LashouSubscriptDefaultBean.TYPE_TANGRAM);
            LashouSubscriptDefaultBean bean = parseSubscript(item, data.getTimestamp());
            if (bean instanceof LashouSubscriptTangramBean) {
                result.add((LashouSubscriptTangramBean) bean);
            }
        }
        return result;
    }

    /**
     * The countdown text for secondsLeft (none left counts as 0): "HH:mm:ss" when showHour, else
     * "mm:ss" with all the minutes; with applyMinSecond the hours are left out while under an hour
     * is left. countDownTxt is put in front, or takes the time at its "%s".
     */
    public static String getCountdownTime(long secondsLeft, boolean showHour, String countDownTxt, boolean applyMinSecond) {
        long left = Math.max(0, secondsLeft);
        long hours = left / 3600;
        String time;
        if (showHour && !(applyMinSecond && hours == 0)) {
            time = String.format(Locale.US, "%02d:%02d:%02d", hours, left % 3600 / 60, left % 60);
        } else {
            time = String.format(Locale.US, "%02d:%02d", left / 60, left % 60);
        }
        if (TextUtils.isEmpty(countDownTxt)) {
            return time;
        }
        return countDownTxt.contains("%s") ? countDownTxt.replace("%s", time) : countDownTxt + time;
    }

    /** Shows an activity's icon, in place of the one shown for the same activity. */
    public void addSubscript(Icon_list icon) {
        if (icon == null) {
            return;
        }
        for (int i = 0; i < showIcons.size(); i++) {
            if (showIcons.get(i).activity_id == icon.activity_id) {
                showIcons.set(i, icon);
                return;
            }
        }
        showIcons.add(icon);
    }

    public List<Icon_list> getShowIconList() {
        return new ArrayList<>(showIcons);
    }

    /** More icons than one page shows: the "more activities" list opens. */
    public boolean hasMoreIcons() {
        return showIcons.size() > 1;
    }

    /**
     * A badge may replace the one kept for its activity unless that one is a tangram badge sent
     * later than it.
     */
    public boolean isValidSubscript(LashouSubscriptDefaultBean bean) {
        if (bean == null) {
            return false;
        }
        LashouSubscriptDefaultBean saved = subscripts.get(bean.activity_id);
        if (saved instanceof LashouSubscriptTangramBean && bean instanceof LashouSubscriptTangramBean) {
            return ((LashouSubscriptTangramBean) bean).time >= ((LashouSubscriptTangramBean) saved).time;
        }
        return true;
    }

    public void saveSubscriptBean(LashouSubscriptDefaultBean bean) {
        if (bean != null) {
            subscripts.put(bean.activity_id, bean);
        }
    }

    public LashouSubscriptDefaultBean getSubscriptBean(int activityId) {
        return subscripts.get(activityId);
    }

    /** The key of the badge label to draw attention to; a click on a badge clears it. */
    public void setLastClickTag(String tag) {
        lastClickTag = tag == null ? "" : tag;
    }

    public String getLastClickTag() {
        return lastClickTag;
    }

    /** The server's time (s), from a sync answer, the room's config or a badge; 0 is no news. */
    public void setServerTime(long time) {
        if (time <= 0) {
            return;
        }
        serverTime = time;
        serverTimeAt = SystemClock.elapsedRealtime();
    }

    /** The server's time now (s): the last one heard, run on by the device's clock. */
    public long getServerTime() {
        if (serverTime <= 0) {
            return System.currentTimeMillis() / 1000;
        }
        return serverTime + (SystemClock.elapsedRealtime() - serverTimeAt) / 1000;
    }

    /** Ticks the view's countdown every second until it is over or the view is gone. */
    public void addTimerTextView(ActivitySubscriptTimerTextView view) {
        if (view == null) {
            return;
        }
        for (WeakReference<ActivitySubscriptTimerTextView> ref : timerViews) {
            if (ref.get() == view) {
                return;
            }
        }
        timerViews.add(new WeakReference<>(view));
        if (timerViews.size() == 1) {
            handler.postDelayed(tick, 1000);
        }
    }

    /** The room is left: its badges, their contents and countdowns go. */
    public void release() {
        showIcons.clear();
        subscripts.clear();
        timerViews.clear();
        handler.removeCallbacks(tick);
        lastClickTag = "";
    }
}
