package com.bralefen.byteeffect;

import java.io.File;

/**
 * Whether an unpacked effect resource set is whole: every file of its table is there, at its size.
 */
public class BaseZipCheck {

    /**
     * true when the set under dir is whole (nothing to copy or unzip again); false when a file is
     * missing or of another size, or dir is empty.
     */
    public static boolean checkZipNeedCopyAndUnZip(AssetsTypeInfo[] list, String dir) {
        if (dir == null || dir.isEmpty()) {
            return false;
        }
        for (AssetsTypeInfo info : list) {
            File file = new File(dir, info.path);
            if (!file.isFile() || file.length() != info.size) {
                return false;
            }
        }
        return true;
    }
}
