package com.bralefen.log;

import java.io.File;

/** Told when LogReport has packed the log files for upload: the pack's name, its object name, the file. */
public interface PreUploadLogCallback {
    void onPrepared(String fileName, String objectName, File file);
}
