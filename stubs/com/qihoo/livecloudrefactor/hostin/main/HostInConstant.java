// Stand-in for the host-in (link-mic) SDK's HostInConstant: how the link video is captured, and the uids
// of the users currently in the link channel (kept by the app's event handler, read by the SEI code).
package com.qihoo.livecloudrefactor.hostin.main;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HostInConstant {
    public enum VideoCapture {
        /** Frames come as GPU textures from the app's renderer. */
        RECORD_GPU,
        /** Frames come as byte arrays from the camera preview. */
        RECORD_ONPREVIEWFRAME
    }

    public static final Set<String> linkUidSet = ConcurrentHashMap.newKeySet();
}
