package com.bralefen.virtualimage.listener;

/**
 * Told how saving the user's virtual image ended: the shots were taken and uploaded, or the error
 * (6: a shot could not be rendered).
 */
public interface IVirtualSaveStateListener {
    void onSuccess();

    void onFailed(int error);
}
