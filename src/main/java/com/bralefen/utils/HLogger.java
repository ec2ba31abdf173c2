package com.bralefen.utils;

/** The tagged logger under the name the Kotlin helpers use. */
public class HLogger extends Logger {
    public HLogger(String tag) {
        super(tag);
    }
}
