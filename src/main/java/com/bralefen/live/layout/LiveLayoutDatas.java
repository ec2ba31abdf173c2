package com.bralefen.live.layout;

import android.view.View;

import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.LiveWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * What a layout places: the screen surface it draws on, the main video, the link videos beside it,
 * the cover image shown over the main video, and who hears of the main video's rect.
 */
public class LiveLayoutDatas {
    private TargetScreenSurface surface;
    private LiveWidget mainWidget;
    private final List<LiveWidget> widgets = new ArrayList<>();
    private View coverView;
    private LiveMicLayoutBean micLayoutBean;
    private LiveLayoutListener layoutListener;

    public TargetScreenSurface getSurface() {
        return surface;
    }

    public void setSurface(TargetScreenSurface surface) {
        this.surface = surface;
    }

    public LiveWidget getMainWidget() {
        return mainWidget;
    }

    public void setMainWidget(LiveWidget mainWidget) {
        widgets.remove(mainWidget);
        this.mainWidget = mainWidget;
    }

    /** The link videos, in the order they came; a widget is listed once. */
    public List<LiveWidget> getWidgets() {
        return widgets;
    }

    public void addWidget(LiveWidget widget) {
        if (widget != null && widget != mainWidget && !widgets.contains(widget)) {
            widgets.add(widget);
        }
    }

    public View getCoverView() {
        return coverView;
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /** The party room's seat layout when the room is laid out by it, else null. */
    public LiveMicLayoutBean getMicLayoutBean() {
        return micLayoutBean;
    }

    public void setMicLayoutBean(LiveMicLayoutBean micLayoutBean) {
        this.micLayoutBean = micLayoutBean;
    }

    public LiveLayoutListener getLayoutListener() {
        return layoutListener;
    }

    public void setLayoutListener(LiveLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }
}
