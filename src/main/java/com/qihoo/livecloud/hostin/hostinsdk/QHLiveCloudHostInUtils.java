/*
 * Builds the View that video is drawn into, choosing its class from the provider name stored in
 * slot 0 of QHLiveCloudConfig by scheduling or by setConfiguration. Scheduling must therefore run
 * first, or both factory methods throw NullPointerException. "agora" gets a ViEAndroidGLES20 view
 * when that class reports support and a plain SurfaceView otherwise. "zego" gets a TextureView,
 * and "Qlive" gets a GPWebRtcRendererView.
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.qihoo.livecloud.hostin.sdk.livecloudrtc.GPWebRtcRendererView;
import com.qihoo.livecloud.hostin.sdk.recorder.beauty.QHHostinSurfaceView;

import io.agora.rtc.video.ViEAndroidGLES20;

public class QHLiveCloudHostInUtils {

    /**
     * 获取渲染View
     *
     * @param ctx:       上下文
     * @param textureIF: 为 true 时 agora 使用 QHHostinSurfaceView
     */
    public static View CreateRendererView(Activity ctx, boolean textureIF) {
        View result = null;
        // A null activity returns null before the config is read, so no exception is thrown in
        // that case.
        if (ctx == null) {
            return null;
        }

        String isp = QHLiveCloudConfig.getInstance().getIsp(0);
        if (TextUtils.isEmpty(isp)) {
            throw new NullPointerException("isp is null, please first to schedule!");
        }

        if (isp.equals("agora")) {
            // textureIF matters only for agora, where true selects QHHostinSurfaceView and skips
            // the GL support check.
            if (textureIF) {
                result = new QHHostinSurfaceView(ctx);
            } else {
                if (ViEAndroidGLES20.IsSupported(ctx)) {
                    result = new ViEAndroidGLES20(ctx);
                } else {
                    result = new SurfaceView(ctx);
                }
            }
        } else if (isp.equals("zego")) {
            result = new TextureView(ctx);
        } else if (isp.equalsIgnoreCase("Qlive")) {
            // Matched case-insensitively, unlike agora and zego, so "qlive" also gets this view.
            result = new GPWebRtcRendererView(ctx);
        }
        result.setVisibility(View.VISIBLE);
        return result;
    }

    // OpenGL ES 2.0 or higher
    private static boolean IsSupportedGLSurface(Context context) {
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0 and a
        // 3.0 device (0x30000) also passes.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000)
            return true;
        else
            return false;
    }

    /**
     * 获取渲染View
     *
     * @param ctx: 上下文
     */
    public static View CreateRendererView(Activity ctx) {
        // Makes the same choice as the two-argument version with textureIF false.
        View result = null;
        if (ctx == null) {
            return null;
        }
        String isp = QHLiveCloudConfig.getInstance().getIsp(0);
        if (TextUtils.isEmpty(isp)) {
            throw new NullPointerException("isp is null, please first to schedule!");
        }

        if (isp.equals("agora")) {
            if (ViEAndroidGLES20.IsSupported(ctx)) {
                result = new ViEAndroidGLES20(ctx);
            } else {
                result = new SurfaceView(ctx);
            }
        } else if (isp.equals("zego")) {
            result = new TextureView(ctx);
        } else if (isp.equalsIgnoreCase("Qlive")) {
            result = new GPWebRtcRendererView(ctx);
        }
        result.setVisibility(View.VISIBLE);
        return result;
    }

}
