/*
 * Horizontal slider drawn entirely on a canvas. It draws a track split at the progress point into
 * a filled and a background part, a circular thumb, and a percentage label with an optional bubble
 * bitmap behind it. XML attributes set colors and sizes at construction. onSizeChanged computes
 * the horizontal insets and the track's y position, which every draw method and the touch mapping
 * rely on. Touches map the x coordinate to a progress fraction and notify the change listener on
 * each down and move. The final-value listener is called on up or cancel.
 */
package com.bralefen.live.hd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bralefen.baseui.R;

public class BeautyProgressBar extends View {
    private Paint paint; // 画笔

    private int viewWidth; // 视图宽
    private int centerY; // 视图中间的y坐标

    public static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FFFF4081"); // 进度条颜色
    public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#FFDDDDDD"); // 背景条颜色
    public static final int DEFAULT_THUMB_COLOR = Color.parseColor("#FFFF4081"); // 滑块颜色
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#FF4A4A4A"); // 进度文字颜色
    private int lineWidth = 8; // 线条的宽度
    private int progressColor = DEFAULT_PROGRESS_COLOR;
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private int thumbRadius = 25; // 滑块一半宽度
    private int thumbColor = DEFAULT_THUMB_COLOR;
    private int textColor = DEFAULT_TEXT_COLOR;

    private float progress = 0.0f; // 进度
    private float textOffsetCurrent; // 进度文字的y轴偏差量
    private float textSize; // 进度text大小
    private boolean drawEnabled = true; // 是否绘制进度文字
    private int paddingStart;
    private int paddingEnd;
    private int longPressDelay = 200; // 按下后延迟重绘的时间

    private int textOffsetBase = 50; // 进度文字默认的y轴偏差量
    private int baseSize = 30; // 默认文字大小
    private int shadowWidth = 8; // 阴影宽度
    private int bubblePadding = 15; // 气泡内边距
    private boolean showBubble = true;

    private Bitmap bubbleBitmap = null;
    private OnProgressChangedListener progressChangedListener;
    private OnFinalValueListener finalValueListener; // 松手之后的回调

    public BeautyProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaint();
    }

    /**
     * Posted with a delay on each ACTION_DOWN and removed again on ACTION_UP or ACTION_CANCEL, so
     * it runs only if the finger stays down longer than longPressDelay.
     */
    private Runnable resetDrawRunnable; // 恢复绘制进度文字并重绘

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        resetDrawRunnable = new Runnable() {
            @Override
            public void run() {
                drawEnabled = true;
                postInvalidate();
            }
        };
    }

    // 加载自定义属性值
    private void initAttributes(Context context, AttributeSet attrs) {
        // With no attributes, the field initializers above remain the defaults.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BeautyProgressBar);

        progressColor = array.getColor(R.styleable.BeautyProgressBar_progress_color, DEFAULT_PROGRESS_COLOR);
        backgroundColor = array.getColor(R.styleable.BeautyProgressBar_background_color, DEFAULT_BACKGROUND_COLOR);
        thumbColor = array.getColor(R.styleable.BeautyProgressBar_thumb_color, DEFAULT_THUMB_COLOR);
        textColor = array.getColor(R.styleable.BeautyProgressBar_text_color, DEFAULT_TEXT_COLOR);
        lineWidth = array.getDimensionPixelSize(R.styleable.BeautyProgressBar_line_width, 8);
        thumbRadius = array.getDimensionPixelSize(R.styleable.BeautyProgressBar_thumb_radius, 25);
        longPressDelay = array.getDimensionPixelSize(R.styleable.BeautyProgressBar_long_press_delay, 200);

        shadowWidth = array.getDimensionPixelSize(R.styleable.BeautyProgressBar_shadow_width, 8);
        bubblePadding = array.getInt(R.styleable.BeautyProgressBar_bubble_padding, 15);
        baseSize = array.getDimensionPixelSize(R.styleable.BeautyProgressBar_text_size, 30);
        textOffsetBase = array.getDimensionPixelSize(R.styleable.BeautyProgressBar_text_offset, 50);
        // The XML progress is clamped into 0 to 1, so 1.5 is stored as 1 and -0.3 as 0.
        progress = Math.max(0, Math.min(1, array.getFloat(R.styleable.BeautyProgressBar_progress, 0)));
        showBubble = array.getBoolean(R.styleable.BeautyProgressBar_show_bubble, true);

        array.recycle();
    }

    /**
     * Keeps progress in 0 to 1: 1.2 becomes 1.0, and -0.2 becomes 0.0.
     */
    private float clampProgress(float value) {
        if (value > 1.0f) value = 1.0f;
        else if (value < 0.0f) value = 0.0f;
        return value;
    }

    /**
     * Decodes and scales the bubble only once and caches it. With the default baseSize of 30, it
     * is 84 by 63 pixels.
     */
    private void loadBubbleBitmap() {
        if (bubbleBitmap == null) {
            Bitmap bubble = BitmapFactory.decodeResource(getResources(), R.drawable.S);
            bubbleBitmap = Bitmap.createScaledBitmap(bubble, (int) (baseSize * 4 * 0.7f), (int) (baseSize * 3 * 0.7f), true);
            // createScaledBitmap can return its source when no scaling is needed, so the source is
            // recycled only when it is a different object from the cached one.
            if (bubbleBitmap != bubble) {
                bubble.recycle();
            }
        }
    }

    /**
     * Called from onSizeChanged. It stores the width and derives the insets and track y that the
     * draw methods and the touch mapping use.
     */
    private void updateLayout(int width, int height) {
        this.viewWidth = width;
        paint.setTextSize(baseSize);

        // With baseSize 30 this is 42, which is half the 84-pixel bubble width, so a centered
        // bubble fits inside the view at either end. The thumb radius (25 by default) is used
        // instead if it is larger.
        int paddingH = (int) (baseSize * 2 * 0.7f);
        paddingH = Math.max(paddingH, thumbRadius);

        // getPaddingStart and getPaddingEnd exist only from API 17, so older devices ignore the
        // view's own horizontal padding.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            paddingStart = paddingH + getPaddingStart();
            paddingEnd = paddingH + getPaddingEnd();
        } else {
            paddingStart = paddingH;
            paddingEnd = paddingH;
        }

        // Places the track so the thumb circle sits just above the bottom padding: a height of
        // 150, radius 25 and padding 0 give centerY 125.
        centerY = height - thumbRadius - getPaddingBottom();
    }

    private void drawProgressLine(Canvas canvas) {
        // Refreshes the text offset and size from their base values; onDraw calls this method
        // before drawProgressText, which reads them.
        syncTextSizes();

        Paint p = paint;
        int y = centerY;

        // 画进度
        p.setColor(progressColor);
        p.setStrokeWidth(lineWidth);
        // Split point of the track: with width 500 and insets of 42 each, the usable length is
        // 416, so progress 0.5 puts it at 42 + 208 = 250.
        float space = paddingStart + (viewWidth - paddingStart - paddingEnd) * progress;
        canvas.drawLine(paddingStart, y, space, y, p);

        // 画未滑动过的背景
        p.setColor(backgroundColor);
        canvas.drawLine(space, y, viewWidth - paddingEnd, y, p);
    }

    private void drawProgressText(Canvas canvas) {
        if (!drawEnabled) return;

        if (showBubble) {
            loadBubbleBitmap();
        }

        Paint p = paint;

        // 进度文字
        p.setColor(textColor);
        // The label truncates, so progress 0.999 shows 99.
        String text = String.valueOf((int) (progress * 100));
        float cx = paddingStart + (viewWidth - paddingStart - paddingEnd) * progress;
        float cy = centerY - textOffsetCurrent;

        // The paint is shared with the line drawing, so the stroke width set for the track is
        // reset before the text is drawn; center alignment makes cx the label's middle.
        p.setStrokeWidth(0);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(textSize);
        if (showBubble && bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
            Paint.FontMetrics metrics = p.getFontMetrics();
            int textHeight = (int) (metrics.bottom - metrics.top);
            float textBottom = metrics.bottom;
            float bubbleMarginBottom = textHeight / 2f;
            // Top edge of the bubble: it sits above the thumb by textOffsetCurrent, adjusted by
            // the font's bottom and half the text height so the label falls within it.
            float linePosY = centerY - thumbRadius - textOffsetCurrent + textBottom - bubbleMarginBottom;

            // Subtracting half the bitmap width centers the bubble on the same x as the label and
            // thumb.
            canvas.drawBitmap(bubbleBitmap, cx - bubbleBitmap.getWidth() / 2, linePosY, p);
        }
        // The text is drawn after the bubble so it stays on top of it.
        canvas.drawText(text, cx, cy, p); // 百分比
    }

    private void syncTextSizes() {
        textOffsetCurrent = textOffsetBase;
        textSize = baseSize;
    }

    private void drawThumb(Canvas canvas) {
        Paint p = paint;
        int y = centerY;
        // 画滑块
        p.setColor(thumbColor);
        // Uses the same x formula as the track split, so the thumb sits on the boundary between
        // the two colors.
        canvas.drawCircle(paddingStart + (viewWidth - paddingStart - paddingEnd) * progress, y, thumbRadius, p);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The layout is updated before any redraw can use stale insets from an earlier size.
        updateLayout(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: the track goes first and also syncs the text sizes, the label
        // goes second, and the thumb goes last so it covers the line ends.
        drawProgressLine(canvas);
        drawProgressText(canvas);
        drawThumb(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here, so a press also falls through to the move branch and
                // jumps the progress to the touched point.
                postDelayed(resetDrawRunnable, longPressDelay);
            case MotionEvent.ACTION_MOVE:
                updateProgressFromX((int) event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After the final-value callback, the pending delayed runnable is cancelled and
                // the view is redrawn once; this case then falls into default, which only breaks.
                if (finalValueListener != null) {
                    finalValueListener.onFinalValue();
                }
                removeCallbacks(resetDrawRunnable);
                postInvalidate();
            default:
                break;
        }

        // Returning true for every event keeps this view receiving the move and up events that
        // follow a down.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the field after recycling lets loadBubbleBitmap decode a fresh bitmap if the
        // view is attached and drawn again.
        if (bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
            bubbleBitmap.recycle();
            bubbleBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    private void updateProgressFromX(int x) {
        // Clamps x to the track: with paddingStart 42, width 500 and paddingEnd 42, x = 10 gives
        // progress 0, and x = 271 gives 229 / 416, about 0.55.
        if (x < paddingStart) x = paddingStart;
        else if (x > viewWidth - paddingEnd) x = viewWidth - paddingEnd;
        progress = ((x - paddingStart) * 1.0f) / (viewWidth - paddingStart - paddingEnd);

        if (progressChangedListener != null) {
            // Touch-driven changes always report fromUser as true.
            progressChangedListener.onProgressChanged(this, progress, true);
        }

        postInvalidate();
    }

    /////////////////////////////////////////////////////////////////////////////

    public interface OnProgressChangedListener {

        /**
         * 进度变更时回调
         *
         * @param fromUser 是否由用户触发回调
         */
        void onProgressChanged(BeautyProgressBar bar, float progress, boolean fromUser);
    }

    public interface OnFinalValueListener {
        /**
         * 当手指从bar上离开时回调
         */
        void onFinalValue();
    }

    public void setOnFinalValueListener(OnFinalValueListener l) {
        this.finalValueListener = l;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener l) {
        this.progressChangedListener = l;
    }

    /**
     * Clamps the value, redraws, and notifies the listener only when callback is true; this path
     * reports fromUser as false.
     */
    public void setProgress(float progress, boolean callback) {
        this.progress = clampProgress(progress);
        invalidate();
        if (callback && progressChangedListener != null) {
            progressChangedListener.onProgressChanged(this, this.progress, false);
        }
    }
}
