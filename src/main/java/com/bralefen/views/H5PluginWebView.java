/*
 * Limits a WebView's touch handling to a list of hot-area rectangles and calls page JavaScript
 * functions. A gesture whose down event lands inside a hot area is passed to the WebView until its
 * up or cancel, and meanwhile the attached ScrollController is told to stop scrolling. Any other
 * gesture is reported as unhandled, so the parent can route it elsewhere. The JavaScript helpers
 * build "func(json)" scripts, can report a statistics key, and run the scripts with
 * evaluateJavascript or a javascript: url.
 */
package com.bralefen.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.ValueCallback;

import com.engine.logfile.LogManager;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.h5plugin.H5PluginStatisticsManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.webview.CommonWebView;
import com.bralefen.webview.bridge.IJSCallback;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("SonicWebView")
public class H5PluginWebView extends CommonWebView implements IJSCallback {
    private int screenWidth;
    /**
     * Rectangles are in this view's own coordinates, matching MotionEvent.getX and getY;
     * setHotAreas replaces the whole list.
     */
    private ArrayList<Rect> hotAreas = new ArrayList<>();
    private ScrollController scrollController;

    public H5PluginWebView(Context context) {
        super(context);
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    public H5PluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    public H5PluginWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = DisplayUtils.getScreenWidth(context);
    }

    /**
     * Bounds are inclusive on all four sides, so for a rect (0, 0, 100, 50) the point (100, 50)
     * counts as inside. An empty list matches nothing.
     */
    private boolean isInHotArea(float x, float y) {
        LivingLog.debug("H5PluginWebView","触摸点坐标   x= " + x + "   y= " + y);
        if (hotAreas != null && hotAreas.size() > 0) {
            for (Rect rect :
                    hotAreas) {
                LivingLog.debug("H5PluginWebView","热区 left= " + rect.left + "   top= " + rect.top + "   right= " + rect.right + "   bottom= " + rect.bottom );
                if (rect != null && (x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top)) {
                    LivingLog.debug("H5PluginWebView","命中热区");
                    return true;
                }
            }
        }
        return false;
    }


    public void setScrollEnabled(boolean enabled){
    }

    @Override
    public void callbackJS(String s, JSONObject jsonObject) {
        // Passes no stats key, so callbacks from the bridge are never reported.
        callJsFunctionWithObject(null, s, jsonObject, null);
    }

    public void callJs(String statKey, String _func, String _json) {
        callJsFunction(statKey, _func, _json, null);
    }

    public void callJsWithObject(String statKey, String _func, JSONObject object) {
        callJsFunctionWithObject(statKey, _func, object, null);
    }

    /**
     * Does nothing for an empty function name. With json, it builds for example onData({"a":1})
     * from onData and {"a":1}, reports statKey if one is given, and runs the script through
     * evaluateJavascript above API 19, the only path where callback receives the result. A null
     * json runs func() through a javascript: url, with no report and no callback. The json text is
     * inserted as is, so it must be a valid JavaScript expression.
     */
    public void callJsFunction(String statKey, String _func, String _json, ValueCallback<String> callback) {
        if (!TextUtils.isEmpty(_func)) {
            if (null != _json) {
                String script = _func + "(" + _json + ")";
                LogManager.getInstance2().i("H5PluginWebView", "call back js script:" + script);
                if (null != statKey) {
                    H5PluginStatisticsManager.INSTANCE.report(statKey);
                }
                if (Build.VERSION.SDK_INT > 19) {
                    evaluateJavascript(_func + "(" + _json + ")", callback);
                } else {
                    loadUrl("javascript:" + _func + "(" + _json + ")");
                }

            } else {
                String url = "javascript:" + _func + "()";
                LogManager.getInstance2().i("H5PluginWebView", "call back js script:" + _func + "()");
                loadUrl(url);
            }
        }
    }

    public void callJsFunctionWithObject(String statKey, String _func, JSONObject _object, ValueCallback<String> callback) {

        String _json = "";
        // A null object becomes an empty string rather than null, so it still takes the json
        // branch: func() runs through evaluateJavascript and statKey is reported.
        if (_object != null) {
            _json = _object.toString();
        }

        callJsFunction(statKey, _func, _json, callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isInHotArea = false;

        // getAction is compared directly, so a pointer-indexed action from a second finger matches
        // none of the cases.
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LivingLog.debug("H5PluginWebView", "dispatchTouchEvent====down====");
                isInHotArea = isInHotArea(x, y);
                // Scrolling stays off for the whole hot-area gesture, and any up or cancel turns
                // it back on, even for a gesture that started outside.
                if (isInHotArea) {
                    touchInHotArea = true;//当前事件是否已经在热区按下
                    if (scrollController != null) {
                        scrollController.setScrollEnabled(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (scrollController != null) {
                    scrollController.setScrollEnabled(true);
                }
                break;

        }
        // Once a down hits a hot area, every later event of that gesture reaches the WebView even
        // if it moves out, and the flag is cleared on that gesture's up or cancel. Gestures that
        // start outside return false, so the WebView never sees them.
        if (touchInHotArea) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                touchInHotArea = false;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    //当前触摸事件是否是在热区按下
    boolean touchInHotArea = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        return super.onTouchEvent(event);
    }

    public void setHotAreas(ArrayList<Rect> list) {
        // The rectangles are added to this view's own list, so later adds or removes on the passed
        // list have no effect. A null or empty list clears the areas, after which every gesture is
        // refused.
        if (list == null || list.size() == 0) {
            hotAreas.clear();
        } else {
            hotAreas.clear();
            hotAreas.addAll(list);
        }
    }

    /**
     * May be null, because every use of the controller is guarded.
     */
    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

}
