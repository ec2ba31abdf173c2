/*
 * Draws a pill-shaped progress bar and drives one dynamic-load request per startLoad call, moving
 * state from init to loading and then to normal or failed. Load callbacks are posted to the UI
 * thread before they touch state, progress or the listener. The released flag cuts the view off
 * from a running load without stopping it, and getText picks the delegate's text for the current
 * state, which onDraw paints centred over the fill.
 */
package com.bralefen.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bralefen.dialog.DownloadIndicatorDialog;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.thread.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A button-like bar that fetches the app's dynamic files (the native modules a feature needs) and
 * shows how far it got: the bar fills with the progress, and its text comes from the
 * StateDelegate for each state (before loading, loading, failed, ready). startLoad fetches the
 * required files (or the ones set with setFiles); the download listener hears the end.
 */
public class DownloadIndicator extends View {
    /**
     * Within one load, startLoad sets loading and the completion callback sets normal or failed; a
     * new startLoad can restart from failed or normal.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NORMAL = 3;

    /** Supplies the text of each state; a state without its own text shows getStateText. */
    public abstract static class StateDelegate {
        /**
         * An empty default, so a delegate that overrides nothing shows no text in any state.
         */
        protected String getStateText() {
            return "";
        }

        protected String getInitText() {
            return getStateText();
        }

        protected String getLoadingText() {
            return getStateText();
        }

        protected String getFailText() {
            return getStateText();
        }

        protected String getNormalText() {
            return getStateText();
        }
    }

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private StateDelegate stateDelegate;
    private DownloadIndicatorDialog.DownloadListener downloadListener;
    /**
     * setFiles replaces this array for the next startLoad; a load already running keeps the map
     * built from the old one.
     */
    private String[] files = FilesWishList.REQUIRED;
    private int state = STATE_INIT;
    private float progress;
    private boolean released;

    public DownloadIndicator(Context context) {
        this(context, null);
    }

    public DownloadIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(Color.parseColor("#FF8A80"));
        progressPaint.setColor(Color.parseColor("#FF3D55"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    public void setStateDelegate(StateDelegate delegate) {
        stateDelegate = delegate;
        invalidate();
    }

    public void setDownloadListener(DownloadIndicatorDialog.DownloadListener listener) {
        downloadListener = listener;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    public boolean isDownloading() {
        return state == STATE_LOADING;
    }

    public int getState() {
        return state;
    }

    public float getProgress() {
        return progress;
    }

    public void startLoad() {
        // A second call while loading is ignored, so only one request is outstanding per
        // indicator.
        if (state == STATE_LOADING) {
            return;
        }
        // Cleared so that an indicator released earlier hears the new load's callbacks again.
        released = false;
        state = STATE_INIT;
        progress = 0f;
        invalidate();
        // Each wanted file maps to 0; a duplicate name in files collapses into one entry.
        Map<String, Integer> wanted = new HashMap<>();
        for (String f : files) {
            wanted.put(f, 0);
        }
        // Set before the request so that progress callbacks, which check for loading, are not
        // dropped.
        state = STATE_LOADING;
        DynamicLoaderMgr.getInstance().startLoad(new DynamicLoadListener() {
            @Override
            public void onProgress(final float p) {
                ThreadUtils.runOnUiThread(() -> {
                    if (!released && state == STATE_LOADING) {
                        progress = p;
                        invalidate();
                    }
                });
            }

            @Override
            public void onComplete(final boolean success, final CompleteType type) {
                ThreadUtils.runOnUiThread(() -> {
                    if (released) {
                        return;
                    }
                    // On failure progress keeps its last value, e.g. 0.6, so getProgress still
                    // answers 0.6 while onDraw fills nothing in the failed state.
                    state = success ? STATE_NORMAL : STATE_FAILED;
                    progress = success ? 1f : progress;
                    invalidate();
                    if (downloadListener != null) {
                        if (success) {
                            downloadListener.onSuccess();
                        } else {
                            downloadListener.onFailed(type);
                        }
                    }
                });
            }
        }, wanted);
    }

    /** Stops hearing the download; the files go on loading for the next one who asks. */
    public void release() {
        // onComplete returns early after this, and onProgress ignores its updates.
        released = true;
        downloadListener = null;
    }

    String getText() {
        StateDelegate d = stateDelegate;
        if (d == null) {
            return "";
        }
        String text;
        switch (state) {
            case STATE_INIT:
                text = d.getInitText();
                break;
            case STATE_LOADING:
                text = d.getLoadingText();
                if (text != null) {
                    // Example: loading text Fetching at progress 0.456 shows Fetching 45%, since
                    // the cast truncates; a null loading text gets no percentage.
                    text = text + " " + (int) (progress * 100) + "%";
                }
                break;
            case STATE_FAILED:
                text = d.getFailText();
                break;
            default:
                text = d.getNormalText();
                break;
        }
        // A delegate returning null in any state yields an empty string, so drawText never
        // receives null.
        return text == null ? "" : text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        // A disabled indicator draws its track at about half opacity, while the fill and the text
        // keep full opacity.
        bgPaint.setAlpha(isEnabled() ? 255 : 120);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, bgPaint);
        // Example: width 300 at progress 0.25 fills 75 pixels; normal fills all 300, and init and
        // failed fill none.
        float filled = state == STATE_LOADING ? w * progress : (state == STATE_NORMAL ? w : 0);
        if (filled > 0) {
            rect.set(0, 0, filled, h);
            canvas.drawRoundRect(rect, r, r, progressPaint);
        }
        // Centres the text vertically: ascent is negative, so with height 100, ascent -30 and
        // descent 8 the baseline is 50 + 11 = 61.
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getText(), w / 2f, y, textPaint);
    }
}
