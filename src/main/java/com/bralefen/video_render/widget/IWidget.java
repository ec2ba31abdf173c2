package com.bralefen.video_render.widget;

import android.graphics.Rect;

import com.bralefen.video_render.DisplayMode;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bribenor.SourceBaseSurface;

/**
 * Something the render engine shows on its target surfaces (screens, the live stream, the small
 * video): its source surface, where it stands (z-order, sub z-order, layer) and where it is shown.
 * The engine creates it on its worker thread, lays it out, re-creates its surface and destroys it.
 */
public interface IWidget {

    SourceBaseSurface getSurface();

    /**
     * Makes the widget's surface; false when it cannot be made.
     */
    boolean create();

    /**
     * Surfaces drawn with the widget's own (an effect widget's children), in draw order.
     */
    SourceBaseSurface[] getSurfaces();

    int getZOrder();

    void setZOrder(int zOrder);

    int getLayer();

    boolean isVisable();

    boolean isLiveStreamEnabled();

    boolean isShowInSmallVideo();

    /**
     * Whether it is drawn blended over what lies below.
     */
    boolean isTransparent();

    void onStart();

    void onDestroy();

    void onActiveChanged(boolean active);

    boolean onTargetEvent(TargetScreenSurface target, int event, int value);

    DisplayMode resolveDisplayMode(TargetScreenSurface target);

    void onLayoutChanged(TargetScreenSurface target, Rect layoutRect, DisplayMode displayMode);

    void onTargetSurfaceChanged(TargetScreenSurface target);

    /**
     * Asks the engine for a new surface, as when what it shows has changed.
     */
    void renewSurface();

    /**
     * Orders widgets of the same z-order.
     */
    default int getSubZOrder() {
        return 0;
    }

    default void releaseSurface() {
    }

    default void release() {
        releaseSurface();
    }

    default void destroySurface() {
        release();
    }

    /**
     * Makes the surface again when no screen could renew it.
     */
    default void resetSurface() {
        destroySurface();
        create();
    }

    default void setInBackground(boolean inBackground) {
    }

    default boolean isAttached() {
        return getSurface() != null;
    }

    default void onAttachScreen(TargetScreenSurface target) {
    }

    default void onAttached(TargetScreenSurface target) {
        onAttachScreen(target);
    }

    default void onLayout(TargetScreenSurface target, Rect layoutRect, DisplayMode displayMode) {
        onLayoutChanged(target, layoutRect, displayMode);
    }

    /**
     * True stops the screen from laying out the widgets after this one.
     */
    default boolean onTargetSizeChanged(TargetScreenSurface target, int width, int height) {
        return false;
    }

    default DisplayMode getDisplayMode(TargetScreenSurface target) {
        return resolveDisplayMode(target);
    }

    default void changeZorder(int zOrder) {
        setZOrder(zOrder);
    }

    default SourceBaseSurface[] getPreSurfaces() {
        return getSurfaces();
    }

    /**
     * Whether its layout stays when the effect widget holding it moves.
     */
    default boolean isLayoutFixed() {
        return false;
    }

    /**
     * Whether it takes the same place in the live stream as on the screen (else it fills it).
     */
    default boolean followLayoutInLive() {
        return true;
    }

    /**
     * Whether its live-stream viewport scales with the live picture's size.
     */
    default boolean scaleOnResize() {
        return true;
    }

    default boolean isShowInLiveStream() {
        return isLiveStreamEnabled();
    }

    default boolean showInLive() {
        return isLiveStreamEnabled();
    }

    default boolean showOnLive() {
        return isLiveStreamEnabled();
    }

    default boolean isLiveVideo() {
        return isLiveStreamEnabled();
    }

    default boolean showInSmallVideo() {
        return isShowInSmallVideo();
    }

    default boolean showOnLocal() {
        return isShowInSmallVideo();
    }

    default boolean isSmallVideo() {
        return isShowInSmallVideo();
    }

    default int zorder() {
        return getZOrder();
    }
}
