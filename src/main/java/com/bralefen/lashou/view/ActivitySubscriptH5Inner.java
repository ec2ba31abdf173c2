/*
 * Shows an H5 page reached through the route "/activity/subscripth5inner", built on
 * `ActivityH5Inner`. Fullscreen comes from the display setting and then the "user_full_screen"
 * intent extra. The local top bar appears only when "show_local_topbar" is true. The page closes
 * when a configuration change is delivered, when `LiveFinishManager` notifies its observers, or on
 * `CloseAllHalfPageEvent` while the keyboard is not judged to be showing. Keyboard state is
 * tracked by a layout listener on the root view, attached in `onResume`, which compares bottom
 * edge jumps against a third of the screen height.
 */
package com.bralefen.lashou.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.dispatch.CloseAllHalfPageEvent;
import com.bralefen.finish.LiveFinishManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/subscripth5inner")
public class ActivitySubscriptH5Inner extends ActivityH5Inner implements LiveFinishManager.LiveFinishObserver,View.OnLayoutChangeListener {

    private boolean showLocalTopbar = false;

    private int screenHeight = 0;
    private int keyboardThreshold = 0;
    //是否显示输入法
    private boolean keyboardShowing = false;
    //页面根view
    private View contentView;

    @Override
    protected void applyFullScreenWindow(WindowManager.LayoutParams layoutParams) {
        Window window = getWindow();
        // The display setting may set fullscreen first, but the intent extra then decides. Because
        // the extra defaults to false, an intent without it clears the flag even when
        // `DisplayUtils` asked for fullscreen.
        if (window != null && DisplayUtils.shouldUseFullScreen()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try {
            Intent intent = getIntent();
            if (intent != null) {
                boolean useFullScreen = intent.getBooleanExtra("user_full_screen", false);
                if (useFullScreen) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } catch (Exception e) {
        }
        // The flags are settled before the base class applies its own layout params.
        super.applyFullScreenWindow(layoutParams);
    }

    @Override
    public void finish() {
        super.finish();
        // `Utils.afterActivityFinish` runs after the base `finish`, on every path that closes the
        // page.
        Utils.afterActivityFinish(this);
    }


    @Override
    protected boolean shouldShowTopBar() {
        return showLocalTopbar;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Whenever this callback runs, the page closes instead of adjusting to the new
        // configuration.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These `onTrace` pairs bracket each lifecycle call: true before the body and false after
        // it.
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onCreate", true);
        // Registered before `super.onCreate` and removed in `onDestroy`, so `onFinish` can close
        // the page for its whole life.
        LiveFinishManager.getInstance().addObserver(this);
        showSnakBar(false);
        // `requestWindowFeature` must run before any content is added to the window, so it stays
        // ahead of `super.onCreate`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            // This is read after `super.onCreate`, so any `shouldShowTopBar` call made before this
            // line returns false.
            showLocalTopbar = intent.getBooleanExtra("show_local_topbar", false);
        } catch (Throwable t) {
        }
        //显示本地topbar
        if (topBar != null) {
            if (showLocalTopbar) {
                topBar.setVisibility(View.VISIBLE);
                topBar.titleView.setTextColor(getResources().getColor(
                        com.qihoo.qchat.R.color.color_gray_333333));
                topBar.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                topBar.titleView.setTypeface(Typeface.DEFAULT);
                topBar.leftButton.setCompoundDrawablesWithIntrinsicBounds(com.qihoo.qchatkit.R.drawable.lottery_dialog_back_arrow, 0, 0, 0);
            } else {
                topBar.setVisibility(View.GONE);
            }
        }
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }


        contentView = findViewById(com.kailintv.xiaotuailiao.R.id.b2l);
        // For example, a screen height of 1920 gives a threshold of 640 px.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //屏幕高度
        keyboardThreshold = screenHeight / 3; //计算出键盘的高度阀值

        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveFinishManager.getInstance().removeObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CloseAllHalfPageEvent event) {
        // While the keyboard is judged to be showing, the close-all event is ignored and the page
        // stays open.
        if(!keyboardShowing){
            finish();
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // With a threshold of 640, a bottom moving from 1800 to 1000 (a drop of 800) marks the
        // keyboard shown, and moving back from 1000 to 1800 marks it hidden. Smaller changes, or
        // any zero value, leave the flag as it is.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
            keyboardShowing = true;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
            keyboardShowing = false;
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onResume", true);
        super.onResume();
        // The layout listener is attached here, so keyboard tracking begins only once the page has
        // resumed and only if the root view was found.
        if(contentView != null)
            contentView.addOnLayoutChangeListener(this);
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onResume", false);
    }

    @Override
    protected int getLayoutId() {
        return com.kailintv.xiaotuailiao.R.layout.fi;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.lashou.view.ActivitySubscriptH5Inner", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
