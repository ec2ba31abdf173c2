package com.bralefen.log;

import java.io.File;
import java.io.PrintWriter;

/** Fills the crash file LogReport writes when the app crashes, and is told of the file. */
public interface CrashCallback {
    void writeDeviceInfo(PrintWriter writer);

    void writeExtraInfo(PrintWriter writer);

    void onCrashFile(File file);
}
