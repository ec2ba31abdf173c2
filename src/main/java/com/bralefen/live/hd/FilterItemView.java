/*
 * Filter list item made of a circular image above a title. The image loads through the shared
 * Glide loader from a resource id. Compact mode shrinks the image from 56 dp to 42 dp. Selection
 * changes the title color and toggles a 2-pixel border around the image.
 */
package com.bralefen.live.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.engine.glide.GlideImageLoader;
import com.bralefen.baseui.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.CircleImageView;

public class FilterItemView extends RelativeLayout {
    // 展示图片（圆形）
    private CircleImageView circleImage;

    // 标题
    private TextView titleView;

    // 是否为简洁模式
    private boolean compact = false;

    public FilterItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.U, this);

        circleImage = findViewById(R.id.g1);
        titleView = findViewById(R.id.h4);
    }

    /**
     * The float width is cast to an int, so a fractional width is truncated.
     */
    private void applyBorder(int color, float width) {
        circleImage.setBorderColor(color);
        circleImage.setBorderWidth((int) width);
    }

    /**
     * Keeps the image square so it stays circular; it uses 42 dp in compact mode and 56 dp
     * otherwise, converted to pixels.
     */
    public void updateImageSize() {
        if (compact) {
            ViewGroup.LayoutParams params = circleImage.getLayoutParams();
            params.width = DisplayUtils.dp2px(42f);
            params.height = params.width;
            circleImage.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = circleImage.getLayoutParams();
            params.width = DisplayUtils.dp2px(56f);
            params.height = params.width;
            circleImage.setLayoutParams(params);
        }
    }

    /**
     * 绑定数据
     *
     * @param imageResId 资源id
     * @param title      标题
     */
    public void bind(int imageResId, String title) {
        // The image is loaded asynchronously into circleImage, while the title is set right away.
        GlideImageLoader.Companion.getInstance(
        ).loadSimple(imageResId, circleImage);
        titleView.setText(title);
    }

    /**
     * Resizes the image at once, so the mode can be switched after the view is built.
     */
    public void setCompact(boolean isCompact) {
        compact = isCompact;
        updateImageSize();
    }

    /**
     * When selected, the title and border both use color s with a 2-pixel border. When not
     * selected, the title uses color h and the border width drops to 0, which hides the border
     * even though its color stays s.
     */
    public void updateSelectedState(boolean isSelected) {
        if (isSelected) {
            titleView.setTextColor(getResources().getColor(R.color.s));
            applyBorder(getResources().getColor(R.color.s), 2);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.h));
            applyBorder(getResources().getColor(R.color.s), 0);
        }
    }
}
