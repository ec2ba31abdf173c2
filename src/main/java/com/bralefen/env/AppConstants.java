package com.bralefen.env;

/** App-wide live states shared between screens. */
public class AppConstants {
    /** A live room is playing in the floating window. */
    public static volatile boolean isFloatShowing;
    /** The voice assistant mode is on (the bandstand plays its audio stream). */
    public static volatile boolean voiceAssistMode;
}
