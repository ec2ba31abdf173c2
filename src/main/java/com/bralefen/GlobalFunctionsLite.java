/*
 * Static helpers shared across the app: directory preparation, EXIF rotation lookup, free-space
 * and status-bar queries, and lazily cached typefaces. getAvailableSpaceMb measures the filesystem
 * of the directory that getNoMediaDirectory prepares, and that method first calls ensureDirectory
 * to create it. Each typeface field starts null, is filled from an asset on the first getter call,
 * and is then reused for the life of the process.
 */
package com.bralefen;

import android.content.Context;
import android.graphics.Typeface;
import android.os.StatFs;

import androidx.exifinterface.media.ExifInterface;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.lang.reflect.Field;

public class GlobalFunctionsLite {
    protected static Typeface dinCondBlackTypeface;
    protected static Typeface comboAnimationTypeface;
    protected static Typeface robotoBlackItalicTypeface;
    protected static Typeface levelNumBoldTypeface;
    protected static Typeface cyrillicTypeface;
    /**
     * Guarantees a directory at the path. A missing path is created along with its parents, and a
     * regular file in the way is deleted and replaced by a directory. An existing directory is
     * left as it is.
     */
    public static void ensureDirectory(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        } else if (!dirFile.isDirectory()) {
            FileUtilsLite.deleteFile(dirFile);
            dirFile.mkdirs();
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270.
     * A missing tag, any other value, or a file that cannot be read yields 0.
     */
    public static int getExifRotation(String filepath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (Exception e) {
        } catch (Throwable e) {
            LivingLog.error("test", "cannot read exif");
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    "Orientation", -1);
            if (orientation != -1) {
                if (orientation == 3) {
                    return 180;
                } else if (orientation == 6) {
                    return 90;
                } else if (orientation == 8) {
                    return 270;
                }
            }
        }
        return 0;
    }


    // 返回缓存目录，并确保其中存在 .nomedia 文件
    public static String getNoMediaDirectory(Context context) {
        String dir = FileUtilsLite.getAppCacheDir();
        ensureDirectory(dir);
        // The marker name is appended to the directory string without adding a separator.
        String nomediafile = dir + ".nomedia";
        File f = new File(nomediafile);
        // The marker is created only when no regular file exists there. A creation failure is
        // ignored, and the directory is still returned.
        if (!f.isFile()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
            }
        }
        return dir;
    }

    public static long getAvailableSpaceMb(Context context) {
        // If anything throws, such as StatFs rejecting the path, the method reports 1000 MB
        // instead of a measured value.
        try {
            StatFs stats = new StatFs(getNoMediaDirectory(context));
            // Casting one factor to long makes the product 64-bit. For example, 4096-byte blocks
            // times 262144 free blocks is 1073741824 bytes, which the two divisions turn into 1024
            // MB.
            long abs = stats.getBlockSize() * (long) stats.getAvailableBlocks();
            return (abs / 1024 / 1024);
        } catch (Exception e) {
            // ignore
            return 1000;
        }
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // 获得状态栏高度
        try {
            // Reads the status_bar_height id from the platform's internal dimension resource class
            // by reflection, then resolves it to pixels for this context. If any step throws, the
            // height stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            Field field = c.getField("status_bar_height");
            int sbar_id = Integer.parseInt(field.get(object).toString());
            height = context.getResources().getDimensionPixelSize(sbar_id);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    public static Typeface getDinCondBlackTypeface() {
        if (dinCondBlackTypeface == null) {
            dinCondBlackTypeface = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/DINCond-Black.ttf");
        }
        return dinCondBlackTypeface;
    }

    /** Figures (amounts, heat, levels) are set in the condensed number face. */
    public static Typeface getNumberTypeface() {
        return getDinCondBlackTypeface();
    }

    public static Typeface getComboAnimationTypeface() {
        if (comboAnimationTypeface == null) {
            comboAnimationTypeface = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/combo_animation_number.ttf");
        }
        return comboAnimationTypeface;
    }

    public static Typeface getRobotoBlackItalicTypeface() {
        if (robotoBlackItalicTypeface == null) {
            robotoBlackItalicTypeface = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/Roboto-BlackItalic.ttf");
        }
        return robotoBlackItalicTypeface;
    }

    public static Typeface getCyrillicTypeface() {
        if (cyrillicTypeface == null) {
            cyrillicTypeface = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/cyrillic.ttf");
        }
        return cyrillicTypeface;
    }
    /**
     * Shares the cyrillicTypeface cache with getCyrillicTypeface, so the given context is used
     * only if this call does the first load. Later calls return the cached face, whichever getter
     * created it.
     */
    public static Typeface getCyrillicTypefaceWithContext(Context context) {
        if (cyrillicTypeface == null) {
            cyrillicTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/cyrillic.ttf");
        }
        return cyrillicTypeface;
    }

    public static Typeface getLevelNumBoldTypeface() {
        if (levelNumBoldTypeface == null) {
            levelNumBoldTypeface = Typeface.createFromAsset(AppEnvLite.getContext().getAssets(), "fonts/level_num_bold.ttf");
        }
        return levelNumBoldTypeface;
    }
}
