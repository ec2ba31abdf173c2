/*
 * Bundles the settings for a media session into one mutable object: source and destination URLs, a
 * track choice, and nested groups for rendering, fast conversion, muxing, trans-muxing, screen
 * recording and destination video and audio. Each group is created with defaults when the outer
 * object is built, so its getter returns a usable instance until a setter replaces it. Getters
 * hand back the held instance itself, so changes made through them change this object. The muxer,
 * trans-muxer and fast-conversion groups can also be turned into JSON text and back through
 * SLJSONUtils, yielding null on failure instead of throwing.
 */
package com.lorriro.base;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.nativecore.utils.LogDebug;
import com.lorriro.utils.SLJSONUtils;
import com.lorriro.utils.SLUtils;

import java.util.ArrayList;

/**
 * Only stores and returns values; no field is checked against the code constants below, so any int
 * passes through the setters.
 */
public class LorriRoInfo {
    private static final String TAG = "LorriRoInfo";

    /**
     * Render mode codes; SLRenderInfo starts videoRenderMode at 0, the value of
     * RENDER_MODE_DEFAULT.
     */
    public static final int RENDER_MODE_DEFAULT = 0;
    public static final int RENDER_MODE_FIT = 1;
    public static final int RENDER_MODE_CLIP = 2;

    /**
     * Session type codes 0 to 3; this class keeps no field for the type, so every settings group
     * exists whichever type a caller picks.
     */
    public static final int LORRIRO_TYPE_PLAYER = 0;
    public static final int LORRIRO_TYPE_SCREENRECORD = 1;
    public static final int LORRIRO_TYPE_FASTCONVERSION = 2;
    public static final int LORRIRO_TYPE_MUXER = 3;

    /**
     * Codes for SLRenderInfo.presentTimeType; its default 0 is VIDEOENC_PRESENT_TIME_NOUSE.
     */
    public static final int VIDEOENC_PRESENT_TIME_NOUSE = 0;
    public static final int VIDEOENC_PRESENT_TIME_SYSTIME = 1;
    public static final int VIDEOENC_PRESENT_TIME_USER = 2;

// common info
    private String dstUrl = "";
    /**
     * Starts at 0, the value of MUXER_TRACK_AV in LorriRoCommon. It is read through
     * setMediaTrack/getMediaTrack and kept apart from SLMuxerInfo.muxTrack; nothing here keeps the
     * two in step.
     */
    private int muxTrack = 0;
    /**
     * Both URLs start as empty strings, not null, and their setters store whatever is passed, null
     * included.
     */
    private String srcUrl = "";
// render info
    private SLRenderInfo m_renderInfo = new SLRenderInfo();
//fast conversion
    private SLFastConversionInfo m_fastCvsInfo = new SLFastConversionInfo();
// muxer info
    private SLMuxerInfo m_muxerInfo = new SLMuxerInfo();
// trans muxer info
    private SLTransMuxerInfo m_transMuxerInfo = new SLTransMuxerInfo();
// media screen record info
    private SLScreenRecordInfo m_screenRecordInfo = new SLScreenRecordInfo();


    /**
     * The class offers no setter for this group, so callers configure it through the instance
     * returned here.
     */
    public SLScreenRecordInfo getScreenRecordInfo() {
        return m_screenRecordInfo;
    }

    // media dst va info
    private LorriRoDstVideoInfo m_dstVideoInfo = new LorriRoDstVideoInfo();

    public LorriRoDstAudioInfo getDstAudioInfo() {
        return m_dstAudioInfo;
    }

    /**
     * Swaps in the given object without copying it; references obtained earlier from
     * getDstAudioInfo keep pointing at the old instance.
     */
    public void setDstAudioInfo(LorriRoDstAudioInfo m_dstAudioInfo) {
        this.m_dstAudioInfo = m_dstAudioInfo;
    }

    public String getDstUrl() {
        return dstUrl;
    }

    public void setDstUrl(String dstUrl) {
        this.dstUrl = dstUrl;
    }

    public LorriRoDstVideoInfo getDstVideoInfo() {
        return m_dstVideoInfo;
    }

    /**
     * Same replace-by-reference rule as setDstAudioInfo: the caller's object becomes the held one,
     * and later edits to it show here.
     */
    public void setDstVideoInfo(LorriRoDstVideoInfo m_dstVideoInfo) {
        this.m_dstVideoInfo = m_dstVideoInfo;
    }

    /**
     * Declared below its accessors; field initializers all run at construction, so getDstAudioInfo
     * never sees this unset unless null was stored through the setter.
     */
    private LorriRoDstAudioInfo m_dstAudioInfo = new LorriRoDstAudioInfo();

    public void setMediaTrack(int _muxTrack) {
        muxTrack = _muxTrack;
    }

    public int getMediaTrack() {
        return muxTrack;
    }

    public void setSrcUrl(String _srcUrl) {
        srcUrl = _srcUrl;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    /**
     * No setter exists for this group either; to take values from another SLRenderInfo, call copy
     * on the returned instance.
     */
    public SLRenderInfo getRenderInfo() {
        return m_renderInfo;
    }

    public SLFastConversionInfo getFastCvsInfo() {
        return m_fastCvsInfo;
    }

    public void setFastCvsInfo(SLFastConversionInfo m_fastCvsInfo) {
        this.m_fastCvsInfo = m_fastCvsInfo;
    }

    public SLMuxerInfo getMuxerInfo() {
        return m_muxerInfo;
    }

    /**
     * Like the other group setters, stores the given reference, so the muxer settings are shared
     * with the caller and null is accepted as is.
     */
    public void setMuxerInfo(SLMuxerInfo m_muxerInfo) {
        this.m_muxerInfo = m_muxerInfo;
    }

    public SLTransMuxerInfo getTransMuxerInfo() {
        return m_transMuxerInfo;
    }

    public void setTransMuxerInfo(SLTransMuxerInfo m_transMuxerInfo) {
        this.m_transMuxerInfo = m_transMuxerInfo;
    }

    /**
     * Groups render settings: mode, source size, timing choice, view size and a list of overlay
     * bitmaps. The view size starts at 720 by 1280 and the timer rate at 15, independent of the
     * 360 by 640 defaults of the destination video group.
     */
    public static class SLRenderInfo {
        private int videoRenderMode = 0;
        private int srcWidth = 0;
        private int srcHeight = 0;
        private int presentTimeType = 0;    // 0. nouse , 1.sys time, 2.user defined
        /**
         * Timer use and SurfaceTexture use both start enabled; copy carries both flags across.
         */
        private boolean isUseTimer = true;
        private int timerFr = 15;
        private boolean isUseSurfaceTexture = true;
        private int viewWidth = 720;    // render surface view width
        private int viewHeight = 1280;
        /**
         * Starts empty; entries are added through addBitmap, which copy also uses, and this class
         * never removes any.
         */
        private ArrayList<SLRenderBitmapInfo> m_bitmapList = new ArrayList<>();

        /**
         * Overwrites every scalar field with the source's values but appends the source's bitmaps
         * to the current list rather than replacing it. Example: if this object holds 1 bitmap and
         * the source holds 2, afterward this holds 3, and copying the same source again gives 5.
         * Each bitmap is rebuilt through addBitmap, so the two objects end up with separate
         * SLRenderBitmapInfo instances. A null source throws NullPointerException at the first
         * getter call.
         */
        public void copy(SLRenderInfo sslRenderInfo) {
            videoRenderMode = sslRenderInfo.getVideoRenderMode();
            srcWidth = sslRenderInfo.getSrcWidth();
            srcHeight = sslRenderInfo.getSrcHeight();
            presentTimeType = sslRenderInfo.getPresentTimeType();
            isUseTimer = sslRenderInfo.isUseTimer();
            timerFr = sslRenderInfo.getTimerFr();
            isUseSurfaceTexture = sslRenderInfo.isUseSurfaceTexture();
            viewWidth = sslRenderInfo.getViewWidth();
            viewHeight = sslRenderInfo.getViewHeight();

            for (SLRenderBitmapInfo bitmap : sslRenderInfo.getBitmapList()) {
                addBitmap(bitmap.getUrl(), bitmap.getOffx(), bitmap.getOffy(), bitmap.getWidth(), bitmap.getHeight());
            }
        }

        /**
         * True once at least one bitmap is in the list, whether added directly, through copy, or
         * through the list returned by getBitmapList.
         */
        public boolean IsHasBitmaps() {
            return (m_bitmapList.isEmpty() ? false : true);
        }
        /**
         * One overlay entry: a url with a float offset and size. The field defaults are always
         * overwritten, because the only constructor assigns all five values.
         */
        public static class SLRenderBitmapInfo {
            private String url = "";
            private float offx = 0;
            private float offy = 0;
            private float width = 1.0f;
            private float height = 1.0f;

            public SLRenderBitmapInfo(String _url, float x, float y, float w, float h) {
                url = _url;
                offx = x;
                offy = y;
                width = w;
                height = h;
            }

            public String getUrl() {
                return url;
            }

            public float getOffx() {
                return offx;
            }

            public float getOffy() {
                return offy;
            }

            public float getWidth() {
                return width;
            }

            public float getHeight() {
                return height;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setOffx(float offx) {
                this.offx = offx;
            }

            public void setOffy(float offy) {
                this.offy = offy;
            }

            public void setWidth(float width) {
                this.width = width;
            }

            public void setHeight(float height) {
                this.height = height;
            }


        }

        /**
         * Accepts any int; the RENDER_MODE_ constants of the outer class are not enforced here.
         */
        public void setVideoRenderMode(int videoRenderMode) {
            this.videoRenderMode = videoRenderMode;
        }

        public int getVideoRenderMode() {
            return videoRenderMode;
        }

        public int getPresentTimeType() {
            return presentTimeType;
        }

        public void setPresentTimeType(int presentTimeType) {
            this.presentTimeType = presentTimeType;
        }

        public int getSrcWidth() {
            return srcWidth;
        }

        public void setSrcWidth(int srcWidth) {
            this.srcWidth = srcWidth;
        }

        public int getSrcHeight() {
            return srcHeight;
        }

        public void setSrcHeight(int srcHeight) {
            this.srcHeight = srcHeight;
        }

        public boolean isUseTimer() {
            return isUseTimer;
        }

        public void setUseTimer(boolean useTimer) {
            isUseTimer = useTimer;
        }

        public int getTimerFr() {
            return timerFr;
        }

        /**
         * No range check: 0 or a negative rate is stored as given.
         */
        public void setTimerFr(int timerFr) {
            this.timerFr = timerFr;
        }

        public boolean isUseSurfaceTexture() {
            return isUseSurfaceTexture;
        }

        public void setUseSurfaceTexture(boolean useSurfaceTexture) {
            isUseSurfaceTexture = useSurfaceTexture;
        }

        public int getViewWidth() {
            return viewWidth;
        }

        public int getViewHeight() {
            return viewHeight;
        }

        public void setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
        }

        public void setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
        }

        /**
         * Returns the live list, not a copy; adding or removing through it changes this object and
         * what a later copy from it reads.
         */
        public ArrayList<SLRenderBitmapInfo> getBitmapList() {
            return m_bitmapList;
        }

        /**
         * Always appends a new entry; calling twice with the same url keeps both, in call order.
         */
        public void addBitmap(String url, float x, float y, float w, float h) {
            SLRenderBitmapInfo renderBitmapInfo = new SLRenderBitmapInfo(url, x, y, w, h);
            m_bitmapList.add(renderBitmapInfo);
        }
    }

    /**
     * Lists input urls and one output url for a trans-mux job; unlike the muxer group it holds no
     * video or audio settings.
     */
    public static class SLTransMuxerInfo {
        private String dstUrl = "";
        /**
         * Keeps urls in the order added; duplicates and null entries are kept too.
         */
        private ArrayList<String> m_list = new ArrayList<>();

        /**
         * Returns null for text SLUtils.isValidString rejects and for any parse exception. The
         * error is only logged, so callers must check for null. Logs use the outer LorriRoInfo
         * TAG.
         */
        public static SLTransMuxerInfo deserialInfo(String info) {
            if (!SLUtils.isValidString(info)) {
                return null;
            }
            // Left null when fromJson throws, so a parse failure and rejected input both end as a
            // null return.
            SLTransMuxerInfo slTransMuxerInfo = null;
            try {
                slTransMuxerInfo = SLJSONUtils.fromJson(info, SLTransMuxerInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogDebug.e(TAG, "deserialGameInfo failed");
            }
            return slTransMuxerInfo;
        }

        /**
         * Returns null both for a null argument and when toJson throws, so a null result does not
         * say which of the two happened.
         */
        public static String serialInfo(SLTransMuxerInfo slTransMuxerInfo) {
            if (slTransMuxerInfo == null) {
                return null;
            }
            String info = null;
            try {
                info = SLJSONUtils.toJson(slTransMuxerInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LogDebug.e(TAG, "serialGameInfo failed");
            }
            return info;
        }

        /**
         * Appends to whatever list is held; after setList this writes into the caller's list.
         */
        public void addInputUrl(String url) {
            m_list.add(url);
        }

        public String getDstUrl() {
            return dstUrl;
        }

        public void setDstUrl(String dstUrl) {
            this.dstUrl = dstUrl;
        }

        public ArrayList<String> getList() {
            return m_list;
        }

        /**
         * Keeps the caller's list object itself, so later changes to it on either side are shared.
         */
        public void setList(ArrayList<String> m_list) {
            this.m_list = m_list;
        }
    }

   /**
    * Target settings for muxing: track choice, video size, frame rate and bit rate, audio bit
    * rate, style, sample rate and channels, plus its own destination url. Defaults: video 0 by 0
    * at 15 frames with bit rate 2000000, audio bit rate 96000 at 44100 Hz with 2 channels.
    */
   public static class SLMuxerInfo {
        /**
         * Starts at 0, and audStyle at 0; these are MUXER_TRACK_AV and AUDIO_STYLE_PCM in
         * LorriRoCommon.
         */
        private int muxTrack = 0;
        /**
         * Size starts at 0 by 0, unlike the 360 by 640 defaults of the destination video and
         * screen-record groups.
         */
        private int vidWidth = 0;
        private int vidHeight = 0;
        private int vidFrameRt = 15;
        private int vidBitRt = 2000000;
        private int audBitRt = 96000;
        private int audStyle = 0;
        private int audSampleRate = 44100;
        private int audChannels = 2;
        /**
         * Distinct from the outer dstUrl and from SLTransMuxerInfo's dstUrl; setting one leaves
         * the others unchanged.
         */
        private String m_dstUrl = "";

        /**
         * Parses JSON text into a new object, or returns null when SLUtils.isValidString rejects
         * the text or fromJson throws; the exception is printed and logged, not rethrown.
         */
        public static SLMuxerInfo deserialInfo(String info) {
            if (!SLUtils.isValidString(info)) {
                return null;
            }
            SLMuxerInfo slMuxerInfo = null;
            try {
                slMuxerInfo = SLJSONUtils.fromJson(info, SLMuxerInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogDebug.e(TAG, "deserialGameInfo failed");
            }
            return slMuxerInfo;
        }

        /**
         * Converts to JSON text; a null argument returns null, and a toJson exception is logged
         * and also gives null.
         */
        public static String serialInfo(SLMuxerInfo slMuxerInfo) {
            if (slMuxerInfo == null) {
                return null;
            }
            String info = null;
            try {
                info = SLJSONUtils.toJson(slMuxerInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LogDebug.e(TAG, "serialGameInfo failed");
            }
            return info;
        }

        public String getDstUrl() {
            return m_dstUrl;
        }

        public void setDstUrl(String dstUrl) {
            this.m_dstUrl = dstUrl;
        }

        public int getMuxTrack() {
            return muxTrack;
        }

        public void setMuxTrack(int muxTrack) {
            this.muxTrack = muxTrack;
        }

        public int getVidWidth() {
            return vidWidth;
        }

        public void setVidWidth(int vidWidth) {
            this.vidWidth = vidWidth;
        }

        public int getVidHeight() {
            return vidHeight;
        }

        public void setVidHeight(int vidHeight) {
            this.vidHeight = vidHeight;
        }

        public int getVidFrameRt() {
            return vidFrameRt;
        }

        public void setVidFrameRt(int vidFrameRt) {
            this.vidFrameRt = vidFrameRt;
        }

        public int getVidBitRt() {
            return vidBitRt;
        }

        public void setVidBitRt(int vidBitRt) {
            this.vidBitRt = vidBitRt;
        }

        public int getAudBitRt() {
            return audBitRt;
        }

        public void setAudBitRt(int audBitRt) {
            this.audBitRt = audBitRt;
        }

        public int getAudStyle() {
            return audStyle;
        }

        public void setAudStyle(int audStyle) {
            this.audStyle = audStyle;
        }

        public int getAudSampleRate() {
            return audSampleRate;
        }

        public void setAudSampleRate(int audSampleRate) {
            this.audSampleRate = audSampleRate;
        }

        public int getAudChannels() {
            return audChannels;
        }

        public void setAudChannels(int audChannels) {
            this.audChannels = audChannels;
        }
    }

    /**
     * Settings for fast conversion: a source url and the audio output format. Defaults are 1
     * channel at 44100 Hz with audStyle 0.
     */
    public static class SLFastConversionInfo {
        private String url = "";
        private int audStyle = 0;
        private int audDstChannels = 1;
        private int audDstSampleRate = 44100;

        /**
         * Same contract as the muxer group's deserialInfo: null for rejected text or a parse
         * exception, with the error only logged.
         */
        public static SLFastConversionInfo deserialInfo(String info) {
            if (!SLUtils.isValidString(info)) {
                return null;
            }
            SLFastConversionInfo slFastConversionInfo = null;
            try {
                slFastConversionInfo = SLJSONUtils.fromJson(info, SLFastConversionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                LogDebug.e(TAG, "deserialGameInfo failed");
            }
            return slFastConversionInfo;
        }

        /**
         * Null in gives null out, and a toJson exception also ends in null after logging.
         */
        public static String serialInfo(SLFastConversionInfo slFastConversionInfo) {
            if (slFastConversionInfo == null) {
                return null;
            }
            String info = null;
            try {
                info = SLJSONUtils.toJson(slFastConversionInfo);
            } catch (Exception e) {
                e.printStackTrace();
                LogDebug.e(TAG, "serialGameInfo failed");
            }
            return info;
        }

        public int getAudStyle() {
            return audStyle;
        }

        public void setAudStyle(int audStyle) {
            this.audStyle = audStyle;
        }

        public int getAudDstChannels() {
            return audDstChannels;
        }

        public void setAudDstChannels(int audDstChannels) {
            this.audDstChannels = audDstChannels;
        }

        public int getAudDstSampleRate() {
            return audDstSampleRate;
        }

        public void setAudDstSampleRate(int audDstSampleRate) {
            this.audDstSampleRate = audDstSampleRate;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Screen capture settings: output size, default 360 by 640, plus a MediaProjectionManager and
     * an Intent. Both of those start null, and their getters return whatever was last set, null
     * included.
     */
    public static class SLScreenRecordInfo {
        private int width = 360;
        private int height = 640;
        private MediaProjectionManager mediaProjectionManager = null;
        /**
         * Holds the Intent object passed in, not a copy, so later changes to it by the caller are
         * seen here.
         */
        private Intent data = null;

        public MediaProjectionManager getMediaProjectionManager() {
            return mediaProjectionManager;
        }

        public void setMediaProjectionManager(MediaProjectionManager mediaProjectionManager) {
            this.mediaProjectionManager = mediaProjectionManager;
        }

        public Intent getData() {
            return data;
        }

        public void setData(Intent data) {
            this.data = data;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Destination video settings with defaults 360 by 640, videoBPS 2000000, 15 frames,
     * videoKeyval 1 and videoEncType 0. Its frame rate and bit rate defaults equal those of
     * SLMuxerInfo, but the two objects are separate and nothing keeps them in step.
     */
    public static class LorriRoDstVideoInfo {
        private int videoWidth = 360;
        private int videoHeight = 640;
        private int videoBPS = 2000000;
        private int videoFrameRate = 15;
        private int videoKeyval = 1;
        private int videoEncType = 0;

        public int getVideoEncType() {
            return videoEncType;
        }

        public void setVideoEncType(int videoEncType) {
            this.videoEncType = videoEncType;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public void setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }

        public int getVideoBPS() {
            return videoBPS;
        }

        public void setVideoBPS(int videoBPS) {
            this.videoBPS = videoBPS;
        }

        public int getVideoFrameRate() {
            return videoFrameRate;
        }

        public void setVideoFrameRate(int videoFrameRate) {
            this.videoFrameRate = videoFrameRate;
        }

        public int getVideoKeyval() {
            return videoKeyval;
        }

        public void setVideoKeyval(int videoKeyval) {
            this.videoKeyval = videoKeyval;
        }
    }

    /**
     * Destination audio format: defaults are 1 channel, 44100 Hz and audStyle 0, whereas
     * SLMuxerInfo starts with 2 channels.
     */
    public static class LorriRoDstAudioInfo {
        private int audChannels = 1;
        private int audSampleRate = 44100;
        private int audStyle = 0;

        public int getAudChannels() {
            return audChannels;
        }

        public void setAudChannels(int audChannels) {
            this.audChannels = audChannels;
        }

        public int getAudSampleRate() {
            return audSampleRate;
        }

        public void setAudSampleRate(int audSampleRate) {
            this.audSampleRate = audSampleRate;
        }

        public int getAudStyle() {
            return audStyle;
        }

        public void setAudStyle(int audStyle) {
            this.audStyle = audStyle;
        }
    }

}
