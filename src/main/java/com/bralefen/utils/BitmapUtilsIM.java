package com.bralefen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The badges drawn beside names: the verified badge of a verified type and the tuhao (big
 * spender) medal of a level, read from the downloaded medal pictures ("verified_<type>.png",
 * "tuhao_<level>.png" in the medal folder). Type or level 0, or a picture not downloaded, gives
 * null.
 */
public class BitmapUtilsIM {
    public static Bitmap getVerifiedBitmap(int verifiedType) {
        return verifiedType <= 0 ? null : decode("verified_" + verifiedType);
    }

    public static Bitmap getTuHaoMedalBitmap(int medal) {
        return medal <= 0 ? null : decode("tuhao_" + medal);
    }

    private static Bitmap decode(String name) {
        File file = new File(FileUtilsLite.getLaShouMedalDir(), name + ".png");
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
