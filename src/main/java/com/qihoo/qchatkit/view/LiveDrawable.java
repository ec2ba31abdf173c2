/*
 * Draws a strip inside its bounds: overlapping avatars from the left, then the live count followed
 * by a fixed text. The constructor fixes the count, avatar list, width limit and text paint. draw
 * works out every size from the bounds' height, then stops adding avatars once the next one would
 * leave no room for the text.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qihoo.qchatkit.R;

import java.util.List;

/**
 * The group chat's "members live now" strip: the live members' round avatars, overlapping from
 * the left, then how many are live; the avatars that do not fit in the window's width are left out.
 */
public class LiveDrawable extends Drawable {
    private static final String LIVE_TEXT = "个群成员正在直播";
    private final int livingCount;
    private final List<BitmapDrawable> avatars;
    private final int maxWidth;
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LiveDrawable(Context context, int livingCount, List<BitmapDrawable> avatars, int windowWidth) {
        this.livingCount = livingCount;
        this.avatars = avatars;
        this.maxWidth = windowWidth;
        this.density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(context.getResources().getColor(R.color.color_gray_999999));
        textPaint.setTextSize(12 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Avatars take 70% of the bounds' height, and each starts 70% of that size after the
        // previous one. For a 40 px height: size 28, step 19, top 6 px below the bounds, so
        // neighbours overlap by 9 px.
        int size = (int) (b.height() * 0.7f);
        int step = (int) (size * 0.7f);
        int top = b.top + (b.height() - size) / 2;
        String text = livingCount + LIVE_TEXT;
        float textWidth = textPaint.measureText(text);
        // A positive window width caps the right edge at left plus that width; with 0 or less,
        // only the bounds limit it.
        int right = maxWidth > 0 ? Math.min(b.right, b.left + maxWidth) : b.right;
        int x = b.left + (int) (10 * density);
        for (BitmapDrawable avatar : avatars) {
            // Stops before an avatar when that avatar, an 8 dp gap and the whole text would pass
            // the right edge, so the text is never cut and the later avatars are dropped.
            if (x + size + 8 * density + textWidth > right) {
                break;
            }
            avatar.setBounds(x, top, x + size, top + size);
            avatar.draw(canvas);
            x += step;
        }
        // After the loop x is one step past the last avatar's start; adding size minus step lands
        // on that avatar's right edge, then the 8 dp gap.
        x += size - step + (int) (8 * density);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent puts the text's middle on
        // the bounds' vertical centre.
        canvas.drawText(text, x, b.exactCenterY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the text follows alpha and the color filter; the avatars are drawn unchanged.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
