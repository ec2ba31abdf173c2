package com.bralefen.video_render;

/**
 * What one render item shows: a stream to play (its sn, sign, channel and room) or the camera to
 * publish (its effects' model and licence paths), with the way it is shown (mode, audio).
 */
public class RenderItemInfo {

    public enum RenderType {
        /** A stream played by the video-cloud player. */
        Player360,
        /** A link-mic guest's stream. */
        PlayerLink,
        /** A replay (HLS). */
        PlayerM3u8,
        /** The camera, published live. */
        LiveGL,
        /** The camera, published into a link-mic. */
        LinkGL,
        /** The camera of a link-mic guest on a device without GL rendering. */
        LinkGuest;

        public boolean isCamera() {
            return this == LiveGL || this == LinkGL || this == LinkGuest;
        }
    }

    public RenderType renderType = RenderType.Player360;
    public String uid;
    public String sn;
    public String usign;
    public String channel;
    public int roomID;
    /** 1 audio only, 2 audio and video, 3 AR (the picture replaced), 4 no camera. */
    public int modeType = 2;
    public boolean disableAudio;
    public boolean isHardDecoding;
    public boolean isSkipFrame;
    public boolean isZegoAudioKtv;
    public boolean isForcePlayH264;
    public int max_analyze_duration;

    public boolean frontCamera = true;
    /** 0 the app's own beauty, 1 the ByteDance effect SDK's. */
    public int beautyType;
    public boolean isForceFaceFind;
    public boolean isGestureFind;
    public boolean isOpenBeautyProtect;
    public String mediapipeModelPath;
    public String xiangxinLicensePathAndName;
    public String byteEffectModelPath;
    public String byteEffectLicensePathAndName;
    public String byteEffectModelCachePath;
    public String fabbyModelPath;

    public boolean isCamera() {
        return renderType != null && renderType.isCamera();
    }

    @Override
    public String toString() {
        return "RenderItemInfo{" + renderType + " uid=" + uid + " sn=" + sn + " mode=" + modeType + "}";
    }
}
