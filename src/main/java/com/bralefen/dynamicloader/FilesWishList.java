package com.bralefen.dynamicloader;

/**
 * The files that are not shipped with the app but downloaded when a feature first needs them
 * (native libraries and models), by feature.
 */
public class FilesWishList {
    /** The send-together gift effect's engine. */
    public static final String[] SL_ENTRY_SO_FILES = {"libSLEntry.so"};
    /** Karaoke: the audio engine. */
    public static final String[] KTV_LIBS = {"libZegoAVKit.so"};
    /** Linking mics with other rooms. */
    public static final String[] LINK_FILES = {"libZegoAVKit.so", "libagora-rtc-sdk.so"};
    /** The camera's beauty and sticker effects. */
    public static final String[] WISH_LIST = {"libeffect.so", "libtoffee.so"};
    /** Short video recording and editing. */
    public static final String[] SMALL_VIDEO = {"libffmpeg.so", "libtoffee.so"};
    /** The face and hand models of the camera. */
    public static final String[] MODELS = {"mediapipe_face.tflite", "gesture.model"};
    /** What going live needs. */
    public static final String[] LIVE_FILES = {"libeffect.so", "libtoffee.so", "libffmpeg.so"};
    /** What opening the camera of a party room needs. */
    public static final String[] REQUIRED = {"libeffect.so", "libtoffee.so"};
    /** Every dynamic file. */
    public static final String[] ALL = {"libSLEntry.so", "libZegoAVKit.so", "libagora-rtc-sdk.so", "libeffect.so",
            "libtoffee.so", "libffmpeg.so", "mediapipe_face.tflite", "gesture.model"};
}
