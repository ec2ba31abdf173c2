package com.bralefen.live.layout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one layout per type for a live screen and knows which one is in use. Switching carries the
 * placed videos (the layout datas) over to the new layout, lays them out, and tells the listeners
 * whether the type changed.
 */
public class LiveLayoutManager {

    public enum LayoutType {
        Unknown,
        PORTAL_DIFFERENT_SIZE,
        PORTAL_SPLIT_EQUAL,
        LAND_SPLIT_EQUAL,
        PORTAL_PROOM_MODE,
        PORTAL_DYNAMIC_MODE
    }

    public interface LayoutChangeListener {
        void onLayoutChanged(boolean isSwitch);
    }

    private final Map<LayoutType, LiveLayoutBase> layouts = new EnumMap<>(LayoutType.class);
    private final List<LayoutChangeListener> listeners = new ArrayList<>();
    private LayoutType layoutType = LayoutType.PORTAL_DIFFERENT_SIZE;

    /** The layout of the given type, made on first use. */
    public LiveLayoutBase getLayout(LayoutType type) {
        LiveLayoutBase layout = layouts.get(type);
        if (layout == null) {
            layout = new LiveLayoutBase(type);
            layouts.put(type, layout);
        }
        return layout;
    }

    /** The layout in use; the ordinary portrait one until another is chosen. */
    public LiveLayoutBase getCurrentLayout() {
        return getLayout(layoutType);
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType type) {
        switchLayout(type);
    }

    public LiveLayoutBase switchLayout(LayoutType type) {
        return switchLayout(type, true, true);
    }

    /**
     * needInvalidate lays the videos out again even when the type stays; immediate tells the
     * listeners at once (else only a change of type is told).
     */
    public LiveLayoutBase switchLayout(LayoutType type, boolean needInvalidate, boolean immediate) {
        if (type == null || type == LayoutType.Unknown) {
            return getCurrentLayout();
        }
        LiveLayoutBase previous = getCurrentLayout();
        LiveLayoutBase next = getLayout(type);
        boolean isSwitch = type != layoutType;
        if (previous != null && previous != next && previous.getLayoutDatas() != null) {
            next.setLayoutDatas(previous.getLayoutDatas());
        }
        layoutType = type;
        if (isSwitch || needInvalidate) {
            next.applyLayout();
        }
        if (isSwitch || immediate) {
            for (LayoutChangeListener listener : new ArrayList<>(listeners)) {
                listener.onLayoutChanged(isSwitch);
            }
        }
        return next;
    }

    /** Back to the ordinary portrait layout, e.g. once a PK has ended. */
    public void resetLayout() {
        switchLayout(LayoutType.PORTAL_DIFFERENT_SIZE);
    }

    /** A landscape video fills its width on a portrait screen and is laid out split. */
    public boolean isLandscapeVideo(int width, int height) {
        return width >= height;
    }

    /** Makes the given listener the only one; null removes all. */
    public void setLayoutChangeListener(LayoutChangeListener listener) {
        listeners.clear();
        addLayoutChangeListener(listener);
    }

    public void addLayoutChangeListener(LayoutChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
