/*
 * Opens a swipe screen and wires all of its views into one SwipeManager. onCreate posts a
 * MinisizeWatchInfo with state 0 on the global event bus, inflates the layout, paints the title
 * text with a vertical gradient, hands the manager every view it needs and then calls init. The
 * manager is the only shared state: onResume and onStop forward to it, while onBackPressed and
 * onDestroy both release it and set the field to null. Because it is assigned only in onCreate,
 * release runs at most once per instance. Most lifecycle callbacks are bracketed by
 * ActivityAgent.onTrace calls, with true marking entry and false marking exit.
 */
package com.bralefen.xiehou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.xiehou.manager.SwipeManager;
import com.bralefen.xiehou.view.SwipeStack;

public class XiehouActivity extends BaseFragmentActivity {

    /**
     * Builds an explicit intent with no extras and starts the screen from the given context.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, XiehouActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Set in onCreate and cleared to null once released; a null value means the manager is already
     * gone, so every caller checks for null first.
     */
    private SwipeManager swipeManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releasing and nulling the field here means the same block in onDestroy finds null and
        // skips a second release.
        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // Tells every subscriber of the global bus that state 0 applies as soon as this screen is
        // created, before any layout is set.
        MinisizeWatchInfo message = new MinisizeWatchInfo();
        message.setState(0);
        EventBusManager.getInstance().getGlobalBus().post(message);

        setContentView(R.layout.activity_xiehou);

        // The header avatar and name get empty listeners, so they are clickable but a tap does
        // nothing.
        findViewById(R.id.header_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.header_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Routing the back button through onBackPressed releases the manager the same way the
        // system back key does.
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView logoView = (ImageView) findViewById(R.id.logo);

        TextView titleView = (TextView) findViewById(R.id.title);
        // The gradient runs from y = 0 to the text size in pixels and CLAMP holds the end colours
        // beyond it; with a 48 px text size, the colour shifts over the first 48 px of each
        // glyph's height.
        LinearGradient shader = new LinearGradient(0, 0, 0, titleView.getPaint().getTextSize(), Color.parseColor("#FF962A"), Color.parseColor("#FF2398"), Shader.TileMode.CLAMP);
        // The shader is set on the view's paint, so it colours the drawn text rather than the
        // background.
        titleView.getPaint().setShader(shader);

        ImageView coverView = (ImageView) findViewById(R.id.cover);
        SwipeStack swipeStack = (SwipeStack) findViewById(R.id.swipe_stack);
        ImageView avatorview = (ImageView) findViewById(R.id.avatar);
        ImageView floatView = (ImageView) findViewById(R.id.float_image);
        TextView nameView = (TextView) findViewById(R.id.name);

        ViewLoading loadingView = (ViewLoading) findViewById(R.id.loading_view);
        LinearLayout normalView = (LinearLayout) findViewById(R.id.normal_layout);
        ViewError errorView = (ViewError) findViewById(R.id.error_view);

        TextView shareView = (TextView) findViewById(R.id.share);
        // Every setter runs before init(), which is the last call, so the manager holds all the
        // views by the time init runs.
        swipeManager = new SwipeManager(this);
        swipeManager.setShareView(shareView);
        swipeManager.setErrorView(errorView);
        swipeManager.setNormalView(normalView);
        swipeManager.setLogoView(logoView);
        swipeManager.setNameView(nameView);
        swipeManager.setTitleView(titleView);
        swipeManager.setCoverView(coverView);
        swipeManager.setAvatarView(avatorview);
        swipeManager.setFloatView(floatView);
        swipeManager.setSwipeStack(swipeStack);
        swipeManager.setLoadingView(loadingView);
        swipeManager.init();
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also covers exits that skip onBackPressed; the null check stops a second release
        // after the back path.
        if (swipeManager != null) {
            swipeManager.release();
            swipeManager = null;
        }

    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onResume", true);
        super.onResume();
        // This forwards to the manager only after the framework's own resume has run, and only
        // while the manager is still alive.
        if (swipeManager != null) {
            swipeManager.onResume();
        }
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stopped but not destroyed screen keeps its manager, so onResume can forward to it
        // again.
        if (swipeManager != null) {
            swipeManager.onStop();
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
