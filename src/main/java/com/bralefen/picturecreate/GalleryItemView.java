/*
 * A gallery cell built as a RelativeLayout that stacks three children covering the whole cell, in
 * this z-order: a center-cropped image, a selection overlay and a clickable check icon.
 * setSelected shows the overlay when selected and hides it otherwise, and the overlay starts
 * hidden. onMeasure forces a square size only when a positive size was given to init.
 */
package com.bralefen.picturecreate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kailintv.xiaotuailiao.R;

public class GalleryItemView extends RelativeLayout {

    private Context context;

    /**
     * Kept apart from View's own selected state; setSelected compares against it to ignore
     * repeated calls.
     */
    private boolean selected = false;

    ImageView imageView;
    protected View overlay;
    protected ImageView checkIcon;

    /**
     * Side length in pixels used by onMeasure; 0 or less leaves measuring to RelativeLayout.
     */
    private int size;

    /**
     * Both constructors pass a size of 0, so the cell takes the size its parent's specs give it.
     */
    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public GalleryItemView(Context context, AttributeSet attrs, int v) {
        super(context, attrs, v);
        init(context, 0);
    }

    void init(Context context, int size) {
        this.setBackgroundResource(R.color.a3l);
        this.context = context;
        this.size = size;

        // 图片
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // One params object is shared by all three children; each fills the cell, so later
        // children draw over earlier ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, params);

        // 选中状态
        overlay = new View(context);
        overlay.setBackgroundResource(R.drawable.rl);
        addView(overlay, params);

        checkIcon = new ImageView(context);
        checkIcon.setClickable(true);
        checkIcon.setImageResource(R.drawable.a0h);
        addView(checkIcon,params);

        // Hidden at start to match the initial selected = false.
        overlay.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When a size is set, the measured size is size x size, whatever the parent's specs say.
        if (this.size > 0) {
            setMeasuredDimension(this.size, this.size);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Unchanged state returns at once; only the overlay's visibility changes, and the check
        // icon is left as it is.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (this.selected) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.GONE);
        }
    }
}
