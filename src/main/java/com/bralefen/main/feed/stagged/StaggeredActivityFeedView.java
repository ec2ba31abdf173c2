/*
 * Grid cell for an activity entry. It inflates aij into a vertical layout and loads the activity's
 * background image into a cover view over a fixed background colour. onMeasure keeps the cover
 * square to the measured width. A tap on the cover is sent to the Listener with the bound
 * ActivityInfo and its url. All three constructors share initView.
 */
package com.bralefen.main.feed.stagged;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.engine.glide.GlideImageLoader;
import com.bralefen.bean.feed.ActivityInfo;
import com.kailintv.xiaotuailiao.R;

public class StaggeredActivityFeedView extends LinearLayout implements View.OnClickListener {
    public interface Listener {
        void onActivityClick(View view, ActivityInfo activityInfo, String url);
    }

    private ImageView coverView;
    private TextView descriptionView;

    private ActivityInfo activityInfo;
    private Listener listener;

    public StaggeredActivityFeedView(Context context) {
        super(context);
        initView(context);
    }

    public StaggeredActivityFeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StaggeredActivityFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.aij, this);
        // The cover id comes from the qchatkit R class, and onClick compares against that same id,
        // so both must stay in step.
        coverView = findViewById(com.qihoo.qchatkit.R.id.activity_cover_view);
        coverView.setOnClickListener(this);
        descriptionView = findViewById(R.id.dv);
        descriptionView.setLineSpacing(0, 1.3f);
        // Hidden here, and bindActivity never shows it again.
        descriptionView.setVisibility(View.GONE);
    }

    /**
     * Changes the existing params in place without requesting layout, so it only works when called
     * before the parent measures, as onMeasure does.
     */
    private void setSquareSize(View view, int wide) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = params.width = wide;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void bindActivity(ActivityInfo activityInfo) {
        // A null argument is ignored, so the previous activity and image stay shown.
        if (activityInfo == null) return;

        this.activityInfo = activityInfo;
        GlideImageLoader.Companion.getInstance().loadDefault(activityInfo.background, coverView);
        // The fixed colour from StaggeredColors is drawn behind the image.
        coverView.setBackgroundColor(StaggeredColors.getBackgroundColor());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (com.qihoo.qchatkit.R.id.activity_cover_view == viewId) {
            // Both checks are needed because clicks can arrive before a listener is set or an
            // activity is bound.
            if (listener != null && activityInfo != null) {
                listener.onActivityClick(v, activityInfo, activityInfo.url);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever its mode; for example, a 360 px width makes the cover
        // 360×360 before the layout itself is measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setSquareSize(coverView, width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
