package com.bralefen.keybroad.keybroaddriver;

import android.view.View;

/**
 * What an input panel (KeyBroadMatchingSupporterLayout) tells its host: the soft keyboard came up
 * or went down (withAttachViewHeight is the height of the module panel shown in its place, 0 when
 * none), a module's button was clicked, and a touch reached the panel.
 */
public interface KeyBroadListener {
    /** After a layout pass in which the keyboard came up or went down. */
    void OnSoftKeyboardStateChangedForOther(boolean isSoftKeyboardShowing, int withAttachViewHeight);

    /** After the panel itself changed size with the keyboard, unless {@link #disableMeasure()}. */
    void OnSoftKeyboardStateChangedForViewMeasure(boolean isSoftKeyboardShowing, int withAttachViewHeight);

    boolean disableMeasure();

    void dispatchTouchEvent();

    /**
     * A click handled by the panel: a module's button (index i; offset is the height its panel adds)
     * or, with isBindOnClickView, the bound edit field.
     */
    void keyBroadOnClick(View parentView, int i, int offset, boolean isBindOnClickView);

    /** Asked before a module's button switches panels; false leaves the panels as they are. */
    boolean keyBroadPreOnClick(View parentView, int i, int changeHeight, boolean isViewShowing);
}
