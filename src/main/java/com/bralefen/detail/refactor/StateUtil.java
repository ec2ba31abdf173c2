package com.bralefen.detail.refactor;

import com.bralefen.cloudcontrol.config.RecordScreenConfig;
import com.bralefen.screenrecorder.ScreenVideoRecorder;

/**
 * All three must hold: device support, config enabled, not blacklisted.
 */
public class StateUtil {
    public static boolean isRecordingEnabled() {
        return ScreenVideoRecorder.isSupported() && RecordScreenConfig.isOpen() && !RecordScreenConfig.isInBlackList();
    }
}
