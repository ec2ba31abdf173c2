/*
 * Callbacks for a keyboard host: view clicks, the text left when input hides, an account switch,
 * and soft-keyboard state changes split by use.
 */
package com.bralefen.main.liveroomkeybroaddialog;

import android.view.View;

public interface LiveRoomKeyBroadCallBack {
    public void keyBroadOnClick(View view);

    public void onInputHidden(String text);

    public void onSwitchAccount();

    public void OnSoftKeyboardStateChangedForViewMeasure(boolean shown, int i);

    public void OnSoftKeyboardStateChangedForOther(boolean shown, int i);
}
