/*
 * Declares, with no bodies, the operations an implementing class must provide. These are blur
 * start and stop notices, entering or relaying a live room, receiving a captured bitmap, toggling
 * tips, the bottom sheet and common tools, and setting listeners and a SecretLiveBean. The rest
 * cover closing, mirror and time-sync notices, and getters for popularity, start time, live type
 * and three indices.
 */
package com.bralefen.live;

import android.graphics.Bitmap;

import com.bralefen.live.info.LiveRelayInfo;
import com.bralefen.secretlive.SecretLiveBean;

public interface BaseCameraPreviewFragment {
    void onBlurStarted();
    void setTipVisible(boolean o,boolean isAdd);
    void onBlurStoped();
    void enterLiveRoom(String feedid, String url, boolean fromStartButton, boolean key);
    void onCaptureResult(Bitmap bitmap);
    long getPopularityValue();
    long getStartTime();
    void relayLive(LiveRelayInfo info);
    void setBottomSheetVisible(boolean visible, boolean shrink);
    void setAudioCoverListener(LiveControlListener listener);
    void releaseHandler();
    void setControlListener(LiveFragment.OnControlListener listener);
    void setClosing();
    int getLiveType();
    void performAction();
    void setCommonToolsVisible(boolean visible);
    void close();
    void markClosed();
    void onTimeSync(String server, String client);
    void chooseBeautyEngine();
    void setSecretLiveBean(SecretLiveBean bean);
    void onMirrorModeChanged(boolean isMirror);
    void showContainer();
    int getPageIndex();
    int getLayoutIndex();
    int getCurrentIndex();
}
