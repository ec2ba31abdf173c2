package com.bralefen.ogre;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.info.AniConfigInfo;
import com.bralefen.utils.FileUtilsLite;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Helpers of the Ogre scenes: where a scene item's config.json is written, the scene's begin item
 * and a role's action from their configs, the colour quads of the PK bars, and the bitmaps drawn
 * over a PK (the two names, the invade banner and the hit numbers).
 */
public class OgreUtils {
    /** Floats per vertex of a bar quad: x, y, r, g, b, a. */
    private static final int VERTEX_FLOATS = 6;

    private OgreUtils() {
    }

    /** root + name + "/config.json", its folder made; null when root or name is empty. */
    public static String getConfigPath(String root, String name) {
        if (TextUtils.isEmpty(root) || TextUtils.isEmpty(name)) {
            return null;
        }
        String dir = root + name;
        FileUtilsLite.makeDirs(dir);
        return dir + File.separator + "config.json";
    }

    /** The config.json of a temporary scene item (a role built for one scene). */
    public static String getTmpConfigPath(String baseDir, String name) {
        return getConfigPath(baseDir, name);
    }

    /** The config.json of an item of the arena scene. */
    public static String getItemFilePath(String baseResPath, String itemName) {
        return getConfigPath(baseResPath, itemName);
    }

    /**
     * The item the scene of sceneId begins with: the "sceneBegin" of its animate.json, when that
     * item is under baseDir; else null.
     */
    public static String getSceneBegin(String animateJson, String baseDir, String sceneId) {
        if (TextUtils.isEmpty(animateJson)) {
            return null;
        }
        try {
            String begin = new JSONObject(animateJson).optString("sceneBegin");
            if (TextUtils.isEmpty(begin)) {
                return null;
            }
            if (baseDir != null && !new File(baseDir + begin).exists()) {
                return null;
            }
            return begin;
        } catch (Exception e) {
            return null;
        }
    }

    /** The action a role plays: the key of the first action, else of the first animation; or null. */
    public static String getActionId(AniConfigInfo aniInfo) {
        if (aniInfo == null) {
            return null;
        }
        String key = firstKey(aniInfo.getActions());
        return key != null ? key : firstKey(aniInfo.getAnimate());
    }

    private static String firstKey(List<AniConfigInfo.AnimateBean> beans) {
        if (beans == null) {
            return null;
        }
        for (AniConfigInfo.AnimateBean bean : beans) {
            if (bean != null && !TextUtils.isEmpty(bean.getKey())) {
                return bean.getKey();
            }
        }
        return null;
    }

    /**
     * The quad of an HP bar (24 floats: four vertices of x, y, r, g, b, a): the two colours run
     * across positions[0]..positions[1], and a bar filled to progress (0..1) ends in the colour
     * that far along. fromLeft: the bar grows from the left; else the colours run the other way.
     */
    public static float[] createHaemalColors(int[] colors, float[] positions, float progress, boolean fromLeft) {
        float p = Math.max(0f, Math.min(1f, progress));
        int start = colors != null && colors.length > 0 ? colors[0] : 0;
        int end = colors != null && colors.length > 1 ? colors[colors.length - 1] : start;
        int shown = blend(start, end, p);
        float x0 = positions != null && positions.length > 0 ? positions[0] : -1f;
        float x1 = positions != null && positions.length > 1 ? positions[positions.length - 1] : 1f;
        int left = fromLeft ? start : shown;
        int right = fromLeft ? shown : start;
        float[] out = new float[4 * VERTEX_FLOATS];
        putVertex(out, 0, x0, -1f, left);
        putVertex(out, 1, x1, -1f, right);
        putVertex(out, 2, x0, 1f, left);
        putVertex(out, 3, x1, 1f, right);
        return out;
    }

    /** The same quad for the arena's HP and anger bars. */
    public static float[] createPointAndColor(int[] colors, float[] positions, float progress, boolean fromLeft) {
        return createHaemalColors(colors, positions, progress, fromLeft);
    }

    private static void putVertex(float[] out, int index, float x, float y, int rgb) {
        int o = index * VERTEX_FLOATS;
        out[o] = x;
        out[o + 1] = y;
        out[o + 2] = Color.red(rgb) / 255f;
        out[o + 3] = Color.green(rgb) / 255f;
        out[o + 4] = Color.blue(rgb) / 255f;
        out[o + 5] = 1f;
    }

    private static int blend(int from, int to, float t) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    /** The two sides' names over the PK name plate bgRes: the first on the left half, the second on the right. */
    public static Bitmap createNameBitmap(Context context, int bgRes, String leftName, String rightName) {
        Bitmap bg = context == null ? null : BitmapFactory.decodeResource(context.getResources(), bgRes);
        int width = bg != null ? bg.getWidth() : 480;
        int height = bg != null ? bg.getHeight() : 48;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (bg != null) {
            canvas.drawBitmap(bg, 0, 0, null);
        }
        Paint paint = textPaint(height * 0.5f, Color.WHITE);
        float baseline = baseline(paint, height);
        drawCentered(canvas, paint, leftName, width / 4f, baseline);
        drawCentered(canvas, paint, rightName, width * 3 / 4f, baseline);
        return out;
    }

    /**
     * The invade banner: head, the name (highlighted) and tail in one line, after the invader's
     * avatar when withIcon and iconPath holds a picture, over bgRes (-1: a dark plate).
     */
    public static Bitmap createInvadeBitmap(Context context, boolean withIcon, String iconPath, String head, String tail,
                                           String name, int bgRes) {
        Bitmap bg = bgRes != -1 && context != null ? BitmapFactory.decodeResource(context.getResources(), bgRes) : null;
        int height = bg != null ? bg.getHeight() : 64;
        Paint plain = textPaint(height * 0.36f, Color.WHITE);
        Paint marked = textPaint(height * 0.36f, Color.YELLOW);
        String h = head == null ? "" : head;
        String n = name == null ? "" : name;
        String t = tail == null ? "" : tail;
        Bitmap icon = withIcon && !TextUtils.isEmpty(iconPath) ? BitmapFactory.decodeFile(iconPath) : null;
        int pad = height / 4;
        int iconSize = icon != null ? height - 2 * pad : 0;
        float textWidth = plain.measureText(h) + marked.measureText(n) + plain.measureText(t);
        int width = bg != null ? bg.getWidth() : (int) (textWidth + iconSize + 3 * pad);
        Bitmap out = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (bg != null) {
            canvas.drawBitmap(bg, 0, 0, null);
        } else {
            canvas.drawColor(0x99000000);
        }
        float x = pad;
        if (icon != null) {
            canvas.drawBitmap(icon, null, new Rect(pad, pad, pad + iconSize, pad + iconSize), null);
            x += iconSize + pad;
        }
        float baseline = baseline(plain, height);
        canvas.drawText(h, x, baseline, plain);
        x += plain.measureText(h);
        canvas.drawText(n, x, baseline, marked);
        x += marked.measureText(n);
        canvas.drawText(t, x, baseline, plain);
        return out;
    }

    /** The number of a hit in the PK: "-hp", and "暴击" before it for a critical hit (value 2). */
    public static Bitmap createEffectBitmap(int value, long hp) {
        return hitBitmap(value, hp, 0xFFFF3B30);
    }

    /** The number of a hit in the arena, as createEffectBitmap. */
    public static Bitmap createDropBloodBitmap(int value, long hp) {
        return hitBitmap(value, hp, 0xFFFF5C05);
    }

    private static Bitmap hitBitmap(int value, long hp, int color) {
        String text = (value == 2 ? "暴击 " : "") + "-" + hp;
        Paint paint = textPaint(value == 2 ? 44f : 36f, color);
        paint.setFakeBoldText(true);
        int height = (int) (paint.getTextSize() * 1.4f);
        int width = (int) paint.measureText(text) + 8;
        Bitmap out = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
        drawCentered(new Canvas(out), paint, text, width / 2f, baseline(paint, height));
        return out;
    }

    private static Paint textPaint(float size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        return paint;
    }

    private static float baseline(Paint paint, int height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return height / 2f - (fm.ascent + fm.descent) / 2f;
    }

    private static void drawCentered(Canvas canvas, Paint paint, String text, float centerX, float baseline) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        canvas.drawText(text, centerX - paint.measureText(text) / 2f, baseline, paint);
    }
}
