package com.bralefen.imchat.imchatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view laid over a picture that cuts its outline: the mask drawable (a chat bubble, a tile's
 * rounded frame) is drawn over the whole view after the image.
 */
public class CutImageView extends ImageView {

    private Drawable mask;

    public CutImageView(Context context) {
        super(context);
    }

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaskResource(int resId) {
        mask = resId == 0 ? null : getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask != null) {
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
        }
    }
}
