package com.bralefen.live.view.sticker.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A sticker on the live picture that the finger can drag. A subclass builds its views in
 * initView (run once, while the view is constructed) and reports where it stands through
 * updateItemData, which moves the view to the data's rectangle and tells onItemDataChanged. Its
 * touch handling calls onTouchDown and onTouchMove with raw screen coordinates; the move drags the
 * view (and its rectangle) by the finger's travel.
 */
public abstract class StickerItemBaseView extends FrameLayout {

    protected StickerItemData itemData;
    private float lastRawX;
    private float lastRawY;

    public StickerItemBaseView(Context context) {
        this(context, null);
    }

    public StickerItemBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerItemBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected abstract void initView(Context context);

    public abstract void onItemDataChanged(StickerItemData data);

    public void updateItemData(StickerItemData data) {
        itemData = data;
        if (data != null && data.rectF != null) {
            setX(data.rectF.left);
            setY(data.rectF.top);
        }
        onItemDataChanged(data);
    }

    protected void onTouchDown(float rawX, float rawY) {
        lastRawX = rawX;
        lastRawY = rawY;
        if (itemData != null) {
            itemData.setDownPoint(rawX, rawY);
        }
    }

    protected void onTouchMove(float rawX, float rawY) {
        float dx = rawX - lastRawX;
        float dy = rawY - lastRawY;
        lastRawX = rawX;
        lastRawY = rawY;
        setX(getX() + dx);
        setY(getY() + dy);
        if (itemData != null && itemData.rectF != null) {
            itemData.rectF.offset(dx, dy);
        }
    }
}
