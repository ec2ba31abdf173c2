/*
 * Draws a karaoke lyric as stacked rows. The current line is drawn twice: first whole in the
 * default paint, then in the highlight paint clipped to its sung share. The rows after it use the
 * faded shader paint. The current line is found from the line begin times and the time passed to
 * setCurrentTimeMillis. Text sizes and spacing feed onMeasure, so their setters request layout,
 * while colour setters only redraw.
 */
package im.zego.lyricview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import im.zego.lyricview.model.ZGKTVLyric;

import java.util.List;

/**
 * Karaoke lyric view: the line being sung on the first row (its sung part in the highlight
 * colour, the rest in the default colour) and the next lines below it, faded; a hint when the
 * song has no lyric. setCurrentTimeMillis moves it along with the song.
 */
public class ZegoLyricView extends View {
    private static final String NO_LYRIC_HINT = "暂无歌词";

    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ZGKTVLyric lyric;
    private long currentTimeMillis;
    private int lines = 2;
    private float lineSpacePx;

    public ZegoLyricView(Context context) {
        this(context, null);
    }

    public ZegoLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setColor(0xFFFF3B80);
        defaultPaint.setColor(Color.WHITE);
        shaderPaint.setColor(Color.WHITE);
        shaderPaint.setAlpha(0x99);
        hintPaint.setColor(Color.WHITE);
        // setHighLightTextSizeSp also sets the default paint's size, so setDefaultTextSizeSp runs
        // after it to keep its own value.
        setHighLightTextSizeSp(16f);
        setDefaultTextSizeSp(16f);
        setShaderTextSizeSp(14f);
        setHintTextSizeSp(14f);
        setLineSpaceDp(8f);
    }

    public void setupLyric(ZGKTVLyric lyric) {
        this.lyric = lyric;
        currentTimeMillis = 0;
        invalidate();
    }

    public void setCurrentTimeMillis(long timeMillis) {
        currentTimeMillis = timeMillis;
        invalidate();
    }

    public void setHighLightTextColor(int color) {
        highlightPaint.setColor(color);
        invalidate();
    }

    public void setDefaultTextColor(int color) {
        defaultPaint.setColor(color);
        shaderPaint.setColor(color);
        // setColor replaces the alpha with the colour's own, so the faded alpha is applied again
        // after it.
        shaderPaint.setAlpha(0x99);
        hintPaint.setColor(color);
        invalidate();
    }

    public void setHighLightTextSizeSp(float sp) {
        highlightPaint.setTextSize(sp(sp));
        // The unsung part of the current line is drawn with the default paint but clipped by the
        // highlight paint's metrics, so both paints are kept at one size.
        defaultPaint.setTextSize(sp(sp));
        requestLayout();
    }

    public void setDefaultTextSizeSp(float sp) {
        defaultPaint.setTextSize(sp(sp));
        requestLayout();
    }

    public void setShaderTextSizeSp(float sp) {
        shaderPaint.setTextSize(sp(sp));
        requestLayout();
    }

    public void setHintTextSizeSp(float sp) {
        hintPaint.setTextSize(sp(sp));
        invalidate();
    }

    public void setLineSpaceDp(float dp) {
        lineSpacePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        requestLayout();
    }

    /** How many rows show: the current line and the ones after it. */
    public void setLines(int lines) {
        this.lines = Math.max(1, lines);
        requestLayout();
    }

    /** The line sung at the current time: the last one that has begun, or -1 before the first. */
    private int getCurrentLineIndex() {
        List<ZGKTVLyric.LyricSingleLineModel> all = lyric == null ? null : lyric.getLines();
        if (all == null) {
            return -1;
        }
        int index = -1;
        // Assumes lines are sorted by begin time, since the scan stops at the first line that
        // starts later. With begins of 0, 3000 and 6000 ms and a time of 4000, the result is 1.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getBeginTime() <= currentTimeMillis) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each row takes the taller spacing of the two paints. With 2 lines, the height is 2 rows
        // plus one line space plus the padding, and resolveSize lets an exact or at-most spec
        // limit it.
        float rowHeight = Math.max(highlightPaint.getFontSpacing(), shaderPaint.getFontSpacing());
        int wanted = (int) (lines * rowHeight + (lines - 1) * lineSpacePx) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        List<ZGKTVLyric.LyricSingleLineModel> all = lyric == null ? null : lyric.getLines();
        if (all == null || all.isEmpty()) {
            hintPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_LYRIC_HINT, centerX, getHeight() / 2f - (hintPaint.ascent() + hintPaint.descent()) / 2f, hintPaint);
            return;
        }
        // Before the first line begins the index is -1, so the first line is shown, but as a faded
        // row rather than a highlighted one.
        int first = Math.max(0, getCurrentLineIndex());
        float y = getPaddingTop();
        for (int row = 0; row < lines && first + row < all.size(); row++) {
            ZGKTVLyric.LyricSingleLineModel line = all.get(first + row);
            String text = line.getContent() == null ? "" : line.getContent();
            if (row == 0 && getCurrentLineIndex() >= 0) {
                // The ascent is negative, so this moves y from the row's top down to its baseline.
                // After drawing, y moves past the descent and the spacing to the next row's top.
                y += -highlightPaint.ascent();
                float width = defaultPaint.measureText(text);
                float left = centerX - width / 2f;
                canvas.drawText(text, left, y, defaultPaint);
                float sung = sungFraction(line);
                if (sung > 0f) {
                    canvas.save();
                    // The clip covers the full text height but only the sung share of the width,
                    // so the highlighted copy covers the default one from the left.
                    canvas.clipRect(left, y + highlightPaint.ascent(), left + width * sung, y + highlightPaint.descent());
                    canvas.drawText(text, left, y, highlightPaint);
                    canvas.restore();
                }
                y += highlightPaint.descent() + lineSpacePx;
            } else {
                y += -shaderPaint.ascent();
                shaderPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, centerX, y, shaderPaint);
                y += shaderPaint.descent() + lineSpacePx;
            }
        }
    }

    /** How much of line is sung (0 to 1), by its words' timing, else by its duration. */
    private float sungFraction(ZGKTVLyric.LyricSingleLineModel line) {
        // Word offsets are compared with this time since the line began, so they count from the
        // line's begin time.
        long elapsed = currentTimeMillis - line.getBeginTime();
        if (elapsed <= 0) {
            return 0f;
        }
        List<ZGKTVLyric.LyricWordsModel> words = line.getWords();
        String content = line.getContent();
        if (words != null && !words.isEmpty() && content != null && content.length() > 0) {
            int sungChars = 0;
            for (ZGKTVLyric.LyricWordsModel word : words) {
                String w = word.getWord() == null ? "" : word.getWord();
                if (elapsed >= word.getOffset() + word.getDuration()) {
                    sungChars += w.length();
                } else {
                    if (elapsed > word.getOffset() && word.getDuration() > 0) {
                        // A word in progress adds its share of characters. Take content "abcd"
                        // with word "ab" (offset 0, duration 1000 ms) and word "cd" (offset 1000,
                        // duration 1000 ms): at 1500 ms this gives 2 + round(2*500/1000) = 3
                        // characters, or 0.75.
                        sungChars += Math.round(w.length() * (elapsed - word.getOffset()) / (float) word.getDuration());
                    }
                    break;
                }
            }
            return Math.min(1f, sungChars / (float) content.length());
        }
        // Without word timing, a line with no positive duration counts as fully sung once it has
        // begun.
        if (line.getDuration() <= 0) {
            return 1f;
        }
        return Math.min(1f, elapsed / (float) line.getDuration());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
