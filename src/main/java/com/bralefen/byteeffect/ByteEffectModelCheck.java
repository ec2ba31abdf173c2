package com.bralefen.byteeffect;

import java.io.File;

/**
 * Whether the effect SDK's models are unpacked: their folder holds files.
 */
public class ByteEffectModelCheck extends BaseZipCheck {

    public static boolean checkZipNeedCopyAndUnZip(String modelPath) {
        if (modelPath == null) {
            return false;
        }
        String[] files = new File(modelPath).list();
        return files != null && files.length > 0;
    }
}
