/*
 * Draws a page indicator as a row of bitmap dots, one per page, with the current page's dot using
 * the selected bitmap. The page count and current page are set through `setCount` and `refresh`
 * from the same package, and `onPageSelected` moves the current page when the view is registered
 * as a `ViewPager` listener. Each change invalidates the view, and `onDraw` redraws the whole row
 * only when there is at least one page.
 */
package com.bralefen.lashou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

public class ActivitySubscriptIndicator extends AppCompatImageView implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean centered = true;
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private int pageCount;
    private int currentPage;
    private boolean highlight = true;

    public ActivitySubscriptIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivitySubscriptIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Color.parseColor("#666054");
    }

    private void drawDots(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Each dot is half the view height across, while the step between dots is the full height
        // plus a 3 dp gap.
        int diameter = height / 2;
        // Both bitmaps are decoded and scaled on the first draw and cached. Later size changes
        // keep the first scale. `Math.max(1, …)` keeps the size positive, since
        // `createScaledBitmap` rejects zero sizes.
        if (normalBitmap == null || selectedBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = diameter;
            options.outHeight = diameter;
            normalBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.b9e, options), Math.max(1, diameter), Math.max(1, diameter), true);
            selectedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.b9f, options), Math.max(1, diameter), Math.max(1, diameter), true);
        }
        int space = DisplayUtils.dip2px(3.0F);
        // When not centered, the row starts one diameter in from the left edge and width is not used.
        int x = centered ? (width - pageCount * height - (pageCount - 1) * space) / 2 + diameter : diameter;
        for (int i = 0; i < pageCount; i++) {
            // Each bitmap's left edge sits half a diameter left of x, at the top of the view (y =
            // 0).
            canvas.drawBitmap(highlight && i == currentPage ? selectedBitmap : normalBitmap, x - diameter / 2, 0, paint);
            x += (height + space);
        }
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        // Only `requestLayout` is called here, with no explicit invalidate.
        requestLayout();
    }

    void setCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    void refresh(int pageCount, int currentPage) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        invalidate();
    }

    /** Without highlight the current page's dot is drawn like the others. */
    void setHighlight(boolean highlight) {
        this.highlight = highlight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(pageCount < 1){
            return;
        }
        drawDots(canvas);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Indexes at or beyond the known page count are ignored, so the highlight never points
        // past the last dot.
        if (i >= pageCount) {
            return;
        }
        this.currentPage = i;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
