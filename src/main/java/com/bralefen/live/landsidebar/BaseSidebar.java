package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

/**
 * A panel of the live room that slides in over it (from the side in landscape, from the bottom for
 * menus), in a popup window. The content is built from getLayoutId() with the panel, or else when
 * it is first shown, from the view given to setContentView() or createContentView(); then
 * initWindow(), initViews() and initListener() run once.
 */
public abstract class BaseSidebar {
    protected final Activity activity;
    private final PopupWindow window;
    private View sidebarView;
    private View givenContent;
    private boolean created;

    public BaseSidebar(Activity activity) {
        this.activity = activity;
        this.window = new PopupWindow(activity);
        // a panel of a layout is built with it: its host sets the tools' states before it first shows
        if (getLayoutId() != 0) {
            ensureCreated();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected View createContentView(Activity context) {
        return null;
    }

    /** The panel's width. */
    protected int getContentSize() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getBackgroundColorRes() {
        return 0;
    }

    protected int getAnimationStyle() {
        return 0;
    }

    protected void initWindow() {
        setWidth(getContentSize());
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        int color = getBackgroundColorRes();
        window.setBackgroundDrawable(new ColorDrawable(color != 0 ? ContextCompat.getColor(activity, color) : Color.TRANSPARENT));
        if (getAnimationStyle() != 0) {
            window.setAnimationStyle(getAnimationStyle());
        }
    }

    protected void initViews() {
        initView();
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected View findView(int id) {
        return sidebarView == null ? null : sidebarView.findViewById(id);
    }

    private void ensureCreated() {
        if (created) {
            return;
        }
        created = true;
        if (getLayoutId() != 0) {
            sidebarView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        } else {
            sidebarView = givenContent != null ? givenContent : createContentView(activity);
        }
        window.setContentView(sidebarView);
        initWindow();
        initViews();
        initListener();
    }

    /** The panel's content, built by its caller (before the panel is first shown). */
    public void setContentView(View view) {
        givenContent = view;
    }

    /** Shows the panel with its right edge at x = right; the screen's width puts it at the edge. */
    public void showSidebar(int right) {
        View decor = activity.getWindow().getDecorView();
        int screenWidth = decor.getWidth() > 0 ? decor.getWidth() : right;
        showAtLocation(decor, Gravity.END | Gravity.TOP, Math.max(0, screenWidth - right), 0);
    }

    public void showSidebar() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.END | Gravity.BOTTOM, 0, 0);
    }

    public void showMenu() {
        showSidebar();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        ensureCreated();
        window.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public void setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public int getWidth() {
        return window.getWidth();
    }

    public void setWidth(int width) {
        window.setWidth(width);
    }

    public int getHeight() {
        return window.getHeight();
    }

    public void setHeight(int height) {
        window.setHeight(height);
    }

    /**
     * Re-lays the showing panel out after the room switched between full screen and not.
     */
    public void updateLayout(boolean fullScreen) {
        if (window.isShowing()) {
            window.update();
        }
    }

    /** Shows the panel with the width and height set, or applies them to the panel showing. */
    protected void updateWindow() {
        if (window.isShowing()) {
            window.update(window.getWidth(), window.getHeight());
        } else {
            showMenu();
        }
    }
}
