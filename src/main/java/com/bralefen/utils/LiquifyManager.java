package com.bralefen.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * The face-shaping (liquify) settings that go with a face sticker: "liquify.json" in the sticker's
 * folder, or "" when it has none.
 */
public class LiquifyManager {
    static final String FILE = "liquify.json";

    public static String getLiquifyString(String stickerPath) {
        if (TextUtils.isEmpty(stickerPath)) {
            return "";
        }
        File file = new File(stickerPath, FILE);
        if (!file.isFile()) {
            return "";
        }
        String text = FileUtilsLite.readFileToString(file.getPath());
        return text == null ? "" : text;
    }
}
