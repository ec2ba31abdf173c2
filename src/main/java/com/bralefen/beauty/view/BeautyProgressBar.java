/*
 * A custom horizontal slider view that draws a track, a rounded thumb and a numeric percent label,
 * optionally over a scaled bubble bitmap, and turns touch x positions into a progress value from 0
 * to 1. onSizeChanged runs updateLayout, which fixes width, startX, endInset and centerY; drawing
 * and touch handling both read these fields, so they only give sensible results after the first
 * size pass. onDraw paints the track, then the label, then the thumb from the shared paint.
 * Touches update progress and notify an OnProgressChangedListener, and release also fires
 * OnFinalValueListener. The mode changes how the track fill is drawn and how caller values map to
 * the stored progress.
 */
package com.bralefen.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bralefen.baseui.R;

public class BeautyProgressBar extends View {

    public final static int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FFFF4081");
    public final static int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#FFDDDDDD");
    public final static int DEFAULT_THUMB_COLOR = Color.parseColor("#FFFF4081");
    public final static int DEFAULT_TEXT_COLOR = Color.parseColor("#FF4A4A4A");

    /**
     * MODE_NORMAL fills from the left, MODE_BIDIRECT fills between the track center and the thumb
     * and labels values from -50 to 50, and MODE_NEGATIVE draws like normal but maps caller values
     * through the upper half of the range.
     */
    private final static int MODE_NORMAL = 0;
    private final static int MODE_BIDIRECT = 1;
    private final static int MODE_NEGATIVE = 2;

    /**
     * Holds 0 until the first onSizeChanged call runs updateLayout.
     */
    private int width;

    private Paint paint;
    /**
     * Posted pressDelay ms after a press and removed on release; when it runs it sets textVisible
     * to true and redraws.
     */
    private Runnable enableTextTask;

    private OnProgressChangedListener progressListener;
    private OnFinalValueListener finalValueListener;

    // Widget parameters
    private int strokeWidth = 8;
    private int progressColor = DEFAULT_PROGRESS_COLOR;
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    /**
     * Also bounds the end insets from below and sets how far centerY sits above the bottom
     * padding.
     */
    private int thumbRadius = 25;
    private int thumbColor = DEFAULT_THUMB_COLOR;
    private int textColor = DEFAULT_TEXT_COLOR;
    private float progress = 0f;
    private int mode = MODE_NORMAL;

    private boolean textVisible = true;
    private int pressDelay = 200;
    private int labelMargin = 50;
    private int labelTextSize = 30;
    private int bitmapPadding = 8;
    private int segmentCount = 15;

    private boolean showBitmap = true;
    private Bitmap bubbleBitmap = null;

    public interface OnProgressChangedListener {

        void onProgressChanged(BeautyProgressBar progressBar, float progress, boolean fromUser);

        void onStopTrackingTouch(BeautyProgressBar progressBar, float progress, boolean fromUser);
    }

    public interface OnFinalValueListener {
        void onFinalValue();
    }

    public BeautyProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Does not invalidate, so the new mode only shows on the next draw.
     */
    public void setMode(int mode) {
        if (this.mode == mode) return;
        this.mode = mode;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * In MODE_NEGATIVE a caller value of 0.75 is stored as (0.75 - 0.5) * 2 = 0.5, and any value
     * at or below 0.5 clamps to 0. The listener receives the caller's raw argument rather than the
     * stored value, with fromUser false, and only when animated is false.
     */
    public void setProgress(float progress, boolean animated) {
        if (mode == MODE_NEGATIVE) {
            this.progress = clampProgress((progress - 0.5f) * 2);
        } else {
            this.progress = clampProgress(progress);
        }
        invalidate();
        if (progressListener != null && !animated) {
            progressListener.onProgressChanged(this, progress, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting the field to null lets loadBubbleBitmap decode a fresh bitmap on the next draw
        // if the view is attached again.
        if (bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
            bubbleBitmap.recycle();
            bubbleBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawTrack calls resetTextLayout, which sets the labelOffset and textSize that drawLabel
        // reads, so the track must be drawn first; the thumb is drawn last so it sits on top.
        drawTrack(canvas);
        drawLabel(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Must run before any touch or draw, because both divide by the span width - startX -
        // endInset that it sets up.
        updateLayout(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelled by removeCallbacks on release or cancel.
                postDelayed(enableTextTask, pressDelay);
                setProgressFromX((int) event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromX((int) event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (progressListener != null) {
                    if (mode == MODE_NEGATIVE) {
                        // Turns the internal 0..1 back into the caller's 0.5..1 range, the inverse
                        // of setProgress: internal 0.5 is reported as 0.75.
                        progressListener.onStopTrackingTouch(this, (progress / 2f) + 0.5f, false);
                    } else {
                        progressListener.onStopTrackingTouch(this, progress, false);
                    }
                }
                if (finalValueListener != null) {
                    finalValueListener.onFinalValue();
                }
                removeCallbacks(enableTextTask);
                postInvalidate();
                break;
        }
        // Returning true for every action, including DOWN, keeps this view receiving the MOVE and
        // UP events of the gesture.
        return true;
    }

    private float clampProgress(float progress) {
        if (progress > 1.0f) {
            progress = 1.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }
        return progress;
    }

    /**
     * startX is the left end of the usable track, endInset is the distance of its right end from
     * the view's right edge, and centerY is the shared vertical center of track and thumb.
     */
    private int startX, endInset, centerY;

    private void updateLayout(int w, int h) {
        width = w;
        paint.setTextSize(labelTextSize);
        // With labelTextSize 30, size is 42 and max(42, 25) gives 42, so each end of the track is
        // inset 42 px beyond the padding. This leaves room for the thumb and the centered label at
        // the extremes.
        int size = (int) (labelTextSize * 2 * 0.7f);
        int textSize = Math.max(size, thumbRadius);
        // getPaddingStart and getPaddingEnd exist only from API 17, so older devices use the inset
        // alone.
        if (Build.VERSION.SDK_INT > 16) {
            startX = getPaddingStart() + textSize;
            endInset = getPaddingEnd() + textSize;
        } else {
            startX = textSize;
            endInset = textSize;
        }
        // Places the thumb so that its bottom touches the bottom padding edge.
        centerY = h - thumbRadius - getPaddingBottom();
    }

    private void setProgressFromX(int x) {
        // Clamping x to the track ends keeps the computed progress within 0 to 1 without calling
        // clampProgress.
        if (x < startX) {
            x = startX;
        } else if (x > width - endInset) {
            x = width - endInset;
        }
        // For width 400, startX 42 and endInset 42 the span is 316, so x = 200 gives 158 / 316 =
        // 0.5.
        progress = ((x - startX) * 1.f) / (width - startX - endInset);
        if (progressListener != null) {
            if (mode == MODE_NEGATIVE) {
                progressListener.onProgressChanged(this, (progress / 2f) + 0.5f, true);
            } else {
                progressListener.onProgressChanged(this, progress, true);
            }
        }
        postInvalidate();
    }

    private float labelOffset;
    private float textSize;

    /**
     * Restores the label offset and size at the start of every frame.
     */
    private void resetTextLayout() {
        labelOffset = labelMargin;
        textSize = labelTextSize;
    }

    private void drawThumb(Canvas canvas) {
        paint.setColor(thumbColor);
        // Uses the same x formula as the label and the track fill, so thumb, label and fill edge
        // line up.
        canvas.drawCircle(startX + progress * (width - startX - endInset), centerY, thumbRadius, paint);
    }

    private void drawTrack(Canvas canvas) {
        resetTextLayout();
        float cy = centerY;
        // The rectangle is only 1 px tall; its visible thickness comes from strokeWidth, because
        // initPaint sets the style to FILL_AND_STROKE.
        float bottom = cy + 1f;
        paint.setStrokeWidth(strokeWidth);
        // draw track line
        if (mode == MODE_BIDIRECT) {
            float start = startX;
            float end = width - endInset;
            paint.setColor(backgroundColor);
            RectF rect = new RectF(start, cy, end, bottom);
            canvas.drawRoundRect(rect, 1f, 1f, paint);
            paint.setColor(progressColor);
            if (progress < 0.5f) {
                start = startX + progress * (width - startX - endInset);
                end = startX + 0.5f * (width - startX - endInset);
            } else {
                start = startX + 0.5f * (width - startX - endInset);
                end = startX + progress * (width - startX - endInset);
            }
            rect = new RectF(start, cy, end, bottom);
            canvas.drawRoundRect(rect, 1f, 1f, paint);
        } else {
            // Paints the progress color from startX to the thumb position and the background color
            // from there to the right end.
            paint.setColor(progressColor);
            float progressWidth = startX + progress * (width - startX - endInset);
            RectF rect = new RectF(startX, cy, progressWidth, bottom);
            canvas.drawRoundRect(rect, 1f, 1f, paint);
            paint.setColor(backgroundColor);
            rect = new RectF(progressWidth, cy, width - endInset, bottom);
            canvas.drawRoundRect(rect, 1f, 1f, paint);
        }
    }

    private void drawLabel(Canvas canvas) {
        if (!textVisible) return;
        if (showBitmap) {
            loadBubbleBitmap();
        }
        paint.setColor(textColor);
        float value = 0;
        if (mode == MODE_BIDIRECT) {
            // Progress 0.3 gives -20 and progress 0.5 gives 0.
            value = (progress - 0.5f) * 100;
            if (value < 0 && value > -1) {
                //解决负值出现 -0的情况
                value = 0;
            }
        } else {
            value = progress * 100;
        }
        // Rounds to a whole number with no decimals.
        String text = String.format("%.0f", value);
        // The text baseline sits labelOffset px above the track center.
        float y = centerY - labelOffset;
        float x = startX + progress * (width - startX - endInset);
        // A stroke width of 0 keeps the glyphs from being thickened by the track's stroke under
        // FILL_AND_STROKE.
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        if (showBitmap) {
            if (bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int fontTotalHeight = (int) (fontMetrics.bottom - fontMetrics.top);
                // The bubble top is placed thumbRadius plus labelOffset above the track center,
                // then moved by the font's bottom metric less half the font height. The bubble is
                // centered horizontally on the label x.
                float offY = centerY - thumbRadius - labelOffset + fontMetrics.bottom - fontTotalHeight / 2f;
                canvas.drawBitmap(bubbleBitmap, x - bubbleBitmap.getWidth() / 2, offY, paint);
            }
        }
        canvas.drawText(text, x, y, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        enableTextTask = new Runnable() {
            @Override
            public void run() {
                textVisible = true;
                postInvalidate();
            }
        };
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the field initializers above stay in effect.
        if (attrs == null) return;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.r);
        progressColor = array.getColor(R.styleable.s, DEFAULT_PROGRESS_COLOR);
        backgroundColor = array.getColor(R.styleable.x, DEFAULT_BACKGROUND_COLOR);
        thumbColor = array.getColor(R.styleable.u, DEFAULT_THUMB_COLOR);
        textColor = array.getColor(R.styleable.B, DEFAULT_TEXT_COLOR);
        strokeWidth = array.getDimensionPixelSize(R.styleable.y, 8);
        thumbRadius = array.getDimensionPixelSize(R.styleable.v, 25);
        pressDelay = array.getDimensionPixelSize(R.styleable.w, 200);
        bitmapPadding = array.getDimensionPixelSize(R.styleable.D, 8);
        segmentCount = array.getInt(R.styleable.t, 15);
        labelTextSize = array.getDimensionPixelSize(R.styleable.E, 30);
        labelMargin = array.getDimensionPixelSize(R.styleable.C, 50);
        // Clamped here because this assignment bypasses clampProgress.
        progress = Math.max(0, Math.min(1, array.getFloat(R.styleable.z, 0f)));
        showBitmap = array.getBoolean(R.styleable.A, true);
        array.recycle();
    }

    private void loadBubbleBitmap() {
        // The bitmap is decoded at most once while the field is non-null; the first draw with
        // showBitmap set loads it.
        if (bubbleBitmap == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.S);
            float scale = 0.7f;
            // With labelTextSize 30 the bubble is 84 by 63 px.
            int destWidth = (int) (labelTextSize * 4 * scale);
            int destHeight = (int) (labelTextSize * 3 * scale);
            bubbleBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
            // createScaledBitmap can return the source itself when no scaling is needed, so only a
            // distinct source is recycled.
            if (bubbleBitmap != bitmap) bitmap.recycle();
        }
    }
}
