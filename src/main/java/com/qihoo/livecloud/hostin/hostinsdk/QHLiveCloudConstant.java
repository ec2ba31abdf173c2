package com.qihoo.livecloud.hostin.hostinsdk;

public class QHLiveCloudConstant {
    /**
     * Passed to HostinLogger for every log line in the config and engine classes.
     */
    public static final String TAG = "LiveCloudHostIn";
    public static final String PLAYER_TAG = "LiveCloudHostInPlayer";

    /**
     * error code
     */
    public static final int ERR_SCHEDULE_OK = 0;
    public static final int ERR_SCHEDULE_ERROR = -1;
    /**
     * Positive, unlike the other error codes, so a test for negative results alone misses it.
     */
    public static final int ERR_SCHEDULE_NEED_UPDATEVERSION = 417;
    public static final int ERR_PARAM_TYPE_TRANSFORM_ERROR = -101;

    /**
     * The role of user
     */
    public static final String ROLE_BROADCASTER = "anchor";
    public static final String ROLE_GUEST = "guest";
    /**
     * Each client role is a distinct single bit: broadcaster 0x1, audience 0x2, guest 0x8.
     */
    public static final int CLIENT_ROLE_BROADCASTER   = 0x0001;
    public static final int CLIENT_ROLE_GUEST         = 0x0008;
    /**
     * The role of audience
     */
    public static final int CLIENT_ROLE_AUDIENCE       = 0x0002;

    /**
     * ISP
     */
    public static final String ISP_AGORA = "agora";
    public static final String ISP_ZEGO = "zego";
    /**
     * The engine matches this ISP case-insensitively but agora and zego exactly, so "qlive"
     * selects this one while "Agora" selects none.
     */
    public static final String ISP_360LIVECLOUD = "Qlive";

    /**
     * The type of streams
     */
    public static final int STREAM_MODE_SEPARATE = 1;
    public static final int STREAM_MODE_COMBINE = 2;

    public static final int QUALITY_REPORT_FORMAT_JSON = 0;
    public static final int QUALITY_REPORT_FORMAT_HTML = 1;

    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;
    public static final int RENDER_MODE_ADAPTIVE = 3;

    /**
     * Log filter flags
     */
    public static final int LOG_FILTER_INFO = 1;
    public static final int LOG_FILTER_WARNING = 2;
    public static final int LOG_FILTER_ERROR = 4;
    public static final int LOG_FILTER_DEBUG = 2048;
    public static final int LOG_FILTER_CONSOLE = 32768;


    /**
     * getValue returns the declared number, not ordinal(). The two match here only because the
     * constants are listed as 0, 1, 2.
     */
    public enum ORIENTATION_MODE {
        /**
         * The SDK uses the adaptive orientation mode. In this mode, the SDK outputs video with the
         * orientation mode of the captured video.
         */
        ORIENTATION_MODE_ADAPTIVE(0),
        /**
         * In landscape mode, the SDK always outputs video in landscape (horizontal) mode. If the
         * captured video is in portrait mode, the video encoder crops it to fit the output.
         */
        ORIENTATION_MODE_FIXED_LANDSCAPE(1),
        /**
         * In portrait mode, the SDK always outputs video in portrait (vertical) mode. If the captured
         * video is in landscape mode, the video encoder crops it to fit the output.
         */
        ORIENTATION_MODE_FIXED_PORTRAIT(2);

        private int value;

        ORIENTATION_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }


    /**
     * The enumeration for video frame rate mode.
     */
    public enum FRAME_RATE {
        /**
         * getValue is the rate in frames per second. ordinal() runs 0..5 and differs from it.
         */
        FRAME_RATE_FPS_1(1),
        FRAME_RATE_FPS_7(7),
        FRAME_RATE_FPS_10(10),
        FRAME_RATE_FPS_15(15),
        FRAME_RATE_FPS_24(24),
        FRAME_RATE_FPS_30(30);

        private int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * {@link #CHANNEL_PROFILE_COMMUNICATION} 通信模式.
     * {@link #CHANNEL_PROFILE_LIVE_BROADCASTING} 直播模式.
     */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    //set the stream of client type
    public static final int VIDEO_STREAM_HIGH = 0;
    public static final int VIDEO_STREAM_LOW = 1;
    public static final int VIDEO_STREAM_MEDIUM = 2;

    //set the video encoder type
    public static final int HARDWARE_ENCODER = 0;
    public static final int SOFEWARE_ENCODER = 1;

    /**
     * {@link #AUDIENCE_LATENCY_LEVEL_LOW_LATENCY} set the latency of live broadcast
     * 低延时
     * {@link #AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY} 超低延时
     */
    public static final int AUDIENCE_LATENCY_LEVEL_LOW_LATENCY = 1;
    public static final int AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY = 2;

    /** The network quality types.
     */
    public static final int QUALITY_UNKNOWN = 0;
    /**
     * The quality of the network is excellent.
     */
    public static final int QUALITY_EXCELLENT = 1;
    /**
     * The quality is quite good, but the bitrate may be slightly lower than excellent.
     */
    public static final int QUALITY_GOOD = 2;
    /**
     * Users can feel the communication slightly impaired
     */
    public static final int QUALITY_POOR = 3;
    /**
     * The quality is poor and users can communicate only not very smoothly.
     */
    public static final int QUALITY_BAD = 4;
    /**
     * The network quality is vBad and users can hardly communicate.
     */
    public static final int QUALITY_VBAD = 5;
    /**
     * The network is down and users cannot communicate at all.
     */
    public static final int QUALITY_DOWN = 6;

    /**
     * These use the same numbers as the QUALITY_* constants above, from 0 for unknown through 6
     * for down, so values pass between the two sets unchanged.
     */
    public interface RtcNetwork {
        /** The network quality is unknown. */
        int Rtc_Quality_Unknown = 0;

        /**
         * The quality of the network is excellent.
         */
        int Rtc_Quality_Excellent = 1;

        /**
         * The quality is quite good, but the bitrate may be slightly lower than excellent.
         */
        int Rtc_Quality_Good = 2;

        /**
         * Users can feel the communication slightly impaired
         */
        int Rtc_Quality_Poor = 3;

        /**
         * The quality is poor and users can communicate only not very smoothly.
         */
        int Rtc_Quality_Bad = 4;

        /**
         * The network quality is vBad and users can hardly communicate.
         */
        int Rtc_Quality_VBad = 5;

        /**
         * The network is down and users cannot communicate at all.
         */
        int Rtc_Quality_Down = 6;
    }

    public interface VideoFormat {
        /**
         * Starts at 1, so 0 names no format.
         */
        int I420 = 0x01;    // 传进来是yuv420p
        int ARGB = 0x02;    // 传进来是Argb
        int NV21 = 0x03;    // 传进来是nv21
        int RGBA = 0x04;    // 传进来是RGBA
    }

    /*****************************
     * below switches are for av
     *****************************/

    public static final int VOICE_CONVERSION_OFF = 0x00000000;
    /**
     * Within each effect group the top two bytes are shared and the third byte counts up from 01,
     * as in 0x03010100 and 0x03010200. New entries must stay unique across groups.
     */
    public static final int VOICE_CHANGER_NEUTRAL = 0x03010100;
    public static final int VOICE_CHANGER_SWEET = 0x03010200;
    public static final int VOICE_CHANGER_SOLID = 0x03010300;
    public static final int VOICE_CHANGER_BASS = 0x03010400;

    public static final int STYLE_TRANSFORMATION_RNB = 0x02030100;
    public static final int STYLE_TRANSFORMATION_POPULAR = 0x02030200;


    public static final int AUDIO_EFFECT_OFF = 0x00000000;

    //audio chat beautifier
    public static final int VOICE_BEAUTIFIER_OFF = 0;
    /**
     * These take their numbers from android.R framework resource ids instead of hex literals.
     * android.R fields are compile-time constants, so each value is fixed when this class is
     * compiled against the platform.
     */
    public static final int CHAT_BEAUTIFIER_MAGNETIC = android.R.attr.transcriptMode;
    public static final int CHAT_BEAUTIFIER_FRESH = android.R.attr.foregroundGravity;
    public static final int CHAT_BEAUTIFIER_VITALITY = android.R.attr.popupMenuStyle;

    public static final int TIMBRE_TRANSFORMATION_VIGOROUS = android.R.style.TextAppearance_Holo_Medium_Inverse;
    public static final int TIMBRE_TRANSFORMATION_DEEP = android.R.style.TextAppearance_Material_Notification_Info;
    public static final int TIMBRE_TRANSFORMATION_MELLOW = 0x01030300;
    public static final int TIMBRE_TRANSFORMATION_FALSETTO = 0x01030400;
    public static final int TIMBRE_TRANSFORMATION_FULL = 0x01030500;
    public static final int TIMBRE_TRANSFORMATION_CLEAR = 0x01030600;
    public static final int TIMBRE_TRANSFORMATION_RESOUNDING = 0x01030700;
    public static final int TIMBRE_TRANSFORMATION_RINGING = 0x01030800;

    public static final int ROOM_ACOUSTICS_KTV = 0x02010100;
    public static final int ROOM_ACOUSTICS_VOCAL_CONCERT = 0x02010200;
    public static final int ROOM_ACOUSTICS_STUDIO = 0x02010300;
    public static final int ROOM_ACOUSTICS_PHONOGRAPH = 0x02010400;
    public static final int ROOM_ACOUSTICS_VIRTUAL_STEREO = 0x02010500;
    public static final int ROOM_ACOUSTICS_SPACIAL = 0x02010600;
    public static final int ROOM_ACOUSTICS_ETHEREAL = 0x02010700;
    public static final int ROOM_ACOUSTICS_3D_VOICE = 0x02010800;

    /**** voice changer***/
    public static final int VOICE_CHANGER_EFFECT_UNCLE = 0x02020100;
    public static final int VOICE_CHANGER_EFFECT_OLDMAN = 0x02020200;
    public static final int VOICE_CHANGER_EFFECT_BOY = 0x02020300;
    public static final int VOICE_CHANGER_EFFECT_SISTER = 0x02020400;
    public static final int VOICE_CHANGER_EFFECT_GIRL = 0x02020500;
    public static final int VOICE_CHANGER_EFFECT_PIGKING = 0x02020600;
    public static final int VOICE_CHANGER_EFFECT_HULK = 0x02020700;

    /**
     * Underscores in Java numeric literals are ignored, so 0x0102_0100 equals 0x01020100.
     */
    public static final int SINGING_BEAUTIFIER = 0x0102_0100;
    public static final int PITCH_CORRECTION = 0x0204_0100;

     /**
     * Warning code from SDK.
     */
    public static final int WARN_PENDING = 20;
    public static final int WARN_NO_AVAILABLE_CHANNEL = 103;
    public static final int WARN_LOOKUP_CHANNEL_TIMEOUT = 104;
    public static final int WARN_LOOKUP_CHANNEL_REJECTED = 105;
    public static final int WARN_OPEN_CHANNEL_TIMEOUT = 106;
    public static final int WARN_OPEN_CHANNEL_REJECTED = 107;
    public static final int WARN_SWITCH_LIVE_VIDEO_TIMEOUT = 111;
    public static final int WARN_SET_CLIENT_ROLE_TIMEOUT = 118;
    public static final int WARN_SET_CLIENT_ROLE_NOT_AUTHORIZED = 119;
    public static final int WARN_AUDIO_MIXING_OPEN_ERROR = 701;
    public static final int WARN_ADM_RECORD_AUDIO_SILENCE = 1019;
    public static final int WARN_ADM_RUNTIME_PLAYOUT_WARNING = 1014;
    /**
     * Warning: no recording device. Check if the audio input device works properly.
     */
    public static final int WARN_ADM_RUNTIME_RECORDING_WARNING = 1016;
    /**
     * Warning: the current audio playback device is malfunctioning. Use other devices for audio
     * playback.
     */
    public static final int WARN_ADM_PLAYOUT_MALFUNCTION = 1020;
    /**
     * Warning: the recording device is malfunctioning. Use other devices for audio recording.
     */
    public static final int WARN_ADM_RECORD_MALFUNCTION = 1021;

    /**
     * Warning: the audio will cause howling.
     */
    public static final int WARN_APM_HOWLING = 1051;

}
