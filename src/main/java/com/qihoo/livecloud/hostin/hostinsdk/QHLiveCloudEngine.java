/*
 * Builds the host-in engine for the ISP named in the H264 slot of QHLiveCloudConfig and hands out
 * the video source that matches it. The config must already hold an ISP and app id before
 * createHostInEngine is called. getCurrVideoSource relies on the engine and video source fields
 * that createHostInEngine stored on this one shared instance. It also checks the tools version and
 * records its own version with ModuleVersion.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.hostin.sdk.agora.QHLiveCloudUseAgora;
import com.qihoo.livecloud.hostin.sdk.agora.QHLiveCloudVideoSourceForAgora;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudVideoSourceEvent;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.QHLiveCloudUse360;
import com.qihoo.livecloud.hostin.sdk.livecloudrtc.QHLiveCloudVideoSourceForWebrtc;
import com.qihoo.livecloud.hostin.sdk.zego.QHLiveCloudUseZego;
import com.qihoo.livecloud.hostin.utils.HostinLogger;
import com.qihoo.livecloud.tools.ModuleVersion;
import com.qihoo.livecloud.tools.Version;

import java.util.Objects;

public class QHLiveCloudEngine {
    private static final String VERSION = "3.4.5.23053002";

    private boolean mUserVideoCapture;
    private boolean mUseExternalRender = false;

    private QHLiveCloudHostInEngine mHostInEngine;
    // video sources kept for agora and zego
    private QHLiveCloudVideoSourceEvent mAgoraVideoSource;
    private QHLiveCloudVideoSourceEvent mZegoVideoSource;

    public static QHLiveCloudEngine getInstance() {
        return QHLiveCloudEngineHolder.instance;
    }

    public static String getVersion() {
        return VERSION;
    }

    public QHLiveCloudHostInEngine createHostInEngine(Context context,
                                        boolean bExternalVideoInput,
                                        boolean bUseExternalRender,
                                        QHLiveCloudEngineEventHandler handler) {
        // These flags live on the singleton, so each call overwrites the values left by the
        // previous one.
        mUserVideoCapture = bExternalVideoInput;
        mUseExternalRender = bUseExternalRender;
        // The required tools version is checked before any engine or config lookup takes place.
        String requiredVersion = "2.0.1.0";
        Version.check(requiredVersion);
        ModuleVersion.setHostinVersion(getVersion());

        // Only slot 0 (H264) is read here; the H265 slot plays no part in choosing the engine.
        String isp = QHLiveCloudConfig.getInstance().getIsp(0);
        String appId = QHLiveCloudConfig.getInstance().getAppid(0);
        // If the ISP or app id is null or empty, the method returns null early and leaves the
        // previously stored mHostInEngine unchanged.
        if (TextUtils.isEmpty(isp)) {
            HostinLogger.e(QHLiveCloudConstant.TAG, "Error! isp is null, maybe you invoke schedule first!");
            return null;
        }
        if (TextUtils.isEmpty(appId)) {
            HostinLogger.e(QHLiveCloudConstant.TAG, "Error! appId is null when create HostInEngine, maybe you invoke schedule first!");
            return null;
        }
        // agora
        if (isp.equals(QHLiveCloudConstant.ISP_AGORA)) {
            mHostInEngine = new QHLiveCloudUseAgora(context, appId, mUseExternalRender, handler);
            // The Agora video source is created only for external video input. Otherwise
            // mAgoraVideoSource keeps whatever value it already had, which may be null.
            if (bExternalVideoInput) {
                mAgoraVideoSource = new QHLiveCloudVideoSourceForAgora((QHLiveCloudUseAgora) mHostInEngine);
            }
            HostinLogger.i(QHLiveCloudConstant.TAG, "Used agora isp!!");
        }
        // 360
        else if (isp.equalsIgnoreCase(QHLiveCloudConstant.ISP_360LIVECLOUD)) {
            HostinLogger.i(QHLiveCloudConstant.TAG, "Used 360LiveCloud isp!!");
            mHostInEngine = new QHLiveCloudUse360(context, bExternalVideoInput, handler);
        }
        // zego
        else if (isp.equals(QHLiveCloudConstant.ISP_ZEGO)) {
            // The Zego engine also takes the token from slot 0, which may be null if none was
            // configured.
            String token = QHLiveCloudConfig.getInstance().getToken(0);
            mHostInEngine = new QHLiveCloudUseZego(context, appId, token, mUserVideoCapture, mUseExternalRender, handler);
            HostinLogger.i(QHLiveCloudConstant.TAG, "Used zego isp!!");
        }
        // For an ISP that matches no branch, this returns the engine left by an earlier call, or
        // null on the first call.
        return mHostInEngine;
    }

    /**
     * Reads the ISP again on every call. For agora it returns the stored source, for zego it asks
     * the engine and caches the result, and for 360 it wraps the current engine in a new object.
     */
    public QHLiveCloudVideoSourceEvent getCurrVideoSource() {
        String isp = QHLiveCloudConfig.getInstance().getIsp(0);
        if (TextUtils.isEmpty(isp)) {
            HostinLogger.e(QHLiveCloudConstant.TAG, "Error! createVideoSource fail, isp is null, maybe you invoke schedule first!");
            return null;
        }

        if (isp.equals(QHLiveCloudConstant.ISP_AGORA)) {
            return mAgoraVideoSource;
        } else if (isp.equals(QHLiveCloudConstant.ISP_ZEGO)) {
            // Throws a NullPointerException with this message if createHostInEngine has not
            // produced an engine yet.
            Objects.requireNonNull(mHostInEngine, "Error! createVideoSource failed, QHLiveCloudHostInEngine is null, please createHostInEngine first!");
            mZegoVideoSource = ((QHLiveCloudUseZego) mHostInEngine).getVideoSource();
            return mZegoVideoSource;
        } else if (isp.equalsIgnoreCase(QHLiveCloudConstant.ISP_360LIVECLOUD)) {
            // This wrapper is new on each call and is not cached in any field.
            return new QHLiveCloudVideoSourceForWebrtc((QHLiveCloudUse360) mHostInEngine);
        }
        // Any other ISP falls back to the Agora source field, which is null unless an Agora engine
        // was created with external video input.
        return mAgoraVideoSource;
    }

    private QHLiveCloudEngine() {
    }

    private static class QHLiveCloudEngineHolder {
        private static QHLiveCloudEngine instance = new QHLiveCloudEngine();
    }

}
