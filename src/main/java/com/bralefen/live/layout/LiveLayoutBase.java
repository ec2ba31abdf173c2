package com.bralefen.live.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.live.layout.LiveLayoutManager.LayoutType;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.widget.LiveWidget;

import java.util.List;

/**
 * One way of placing a live's videos on its screen surface, chosen by its type:
 * PORTAL_DIFFERENT_SIZE shows the main video over the whole screen and each link video as a small
 * window on the right, above the bottom bar; PORTAL_SPLIT_EQUAL puts the videos side by side in
 * equal cells, a single landscape video across the width; LAND_SPLIT_EQUAL does so over the whole
 * height of a landscape screen. The party room (PORTAL_PROOM_MODE) and the PK group's dynamic
 * layout (PORTAL_DYNAMIC_MODE) place the link videos themselves: those layouts place only the main
 * video. A rect reported by the PK group (updateRect) overrides the main video's rect.
 */
public class LiveLayoutBase {
    private final LayoutType type;
    private LiveLayoutDatas layoutDatas;
    private final Rect renderRect = new Rect();
    private Rect reportedRect;

    public LiveLayoutBase(LayoutType type) {
        this.type = type;
    }

    public LayoutType getType() {
        return type;
    }

    public LiveLayoutDatas getLayoutDatas() {
        return layoutDatas;
    }

    public void setLayoutDatas(LiveLayoutDatas layoutDatas) {
        this.layoutDatas = layoutDatas;
    }

    /** The main video's rect on the screen, as last laid out. */
    public Rect getRenderRect() {
        return new Rect(renderRect);
    }

    /** Stickers may be dragged over the main video only. */
    public Rect getStickerArea() {
        return getRenderRect();
    }

    public void updateRect(Rect rect) {
        reportedRect = rect == null ? null : new Rect(rect);
        updateLayout();
    }

    /** Lays the videos out again, e.g. after the screen's size changed. */
    public void updateLayout() {
        applyLayout();
    }

    public void applyLayout() {
        LiveLayoutDatas datas = layoutDatas;
        TargetScreenSurface surface = datas == null ? null : datas.getSurface();
        if (surface == null || surface.getWidth() <= 0 || surface.getHeight() <= 0) {
            return;
        }
        int width = surface.getWidth();
        int height = surface.getHeight();
        List<LiveWidget> links = datas.getWidgets();
        Rect main;
        if (reportedRect != null) {
            main = new Rect(reportedRect);
        } else if (type == LayoutType.PORTAL_SPLIT_EQUAL || type == LayoutType.LAND_SPLIT_EQUAL) {
            int count = (datas.getMainWidget() != null ? 1 : 0) + links.size();
            int cellWidth = width / Math.max(count, 1);
            int cellHeight;
            if (type == LayoutType.LAND_SPLIT_EQUAL) {
                cellHeight = height;
            } else {
                cellHeight = Math.min(height, count <= 1 ? width * 9 / 16 : cellWidth * 4 / 3);
            }
            int top = (height - cellHeight) / 2;
            main = new Rect(0, top, cellWidth, top + cellHeight);
            for (int i = 0; i < links.size(); i++) {
                int left = cellWidth * (i + 1);
                place(links.get(i), new Rect(left, top, left + cellWidth, top + cellHeight), surface);
            }
        } else {
            main = new Rect(0, 0, width, height);
            if (type == LayoutType.PORTAL_DIFFERENT_SIZE) {
                int smallWidth = width / 4;
                int smallHeight = smallWidth * 4 / 3;
                int bottom = height - height / 6;
                for (int i = 0; i < links.size(); i++) {
                    int top = bottom - smallHeight * (i + 1);
                    place(links.get(i), new Rect(width - smallWidth, top, width, top + smallHeight), surface);
                }
            }
        }
        place(datas.getMainWidget(), main, surface);
        placeCover(datas.getCoverView(), main);
        if (!main.equals(renderRect)) {
            renderRect.set(main);
            LiveLayoutListener listener = datas.getLayoutListener();
            if (listener != null) {
                listener.onLayoutRectChanged(new Rect(main));
            }
        }
    }

    private void place(LiveWidget widget, Rect rect, TargetScreenSurface surface) {
        if (widget != null) {
            VideoRenderEngine.INSTANCE.changeWidgetLayout(widget, rect, surface);
        }
    }

    private void placeCover(View cover, Rect rect) {
        if (cover == null) {
            return;
        }
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        if (params != null) {
            params.width = rect.width();
            params.height = rect.height();
            cover.setLayoutParams(params);
        }
        cover.setX(rect.left);
        cover.setY(rect.top);
    }
}
