package com.bralefen.main.liveroomkeybroaddialog;

import android.view.View;

public interface LiveRoomKeyBroadCallBack {
    public void keyBroadOnClick(View view);

    public void onTextSubmitted(String status);

    public void onDialogDismissed();

    public void OnSoftKeyboardStateChangedForViewMeasure(boolean shown, int i);

    public void OnSoftKeyboardStateChangedForOther(boolean shown, int i);

    /** The input was closed with this text in it. */
    default void onInputHidden(String text) {
    }

    /** The user asked to switch account from the input panel. */
    default void onSwitchAccount() {
    }
}
