/*
 * Renders one synced sticker as an icon with an optional text caption, placed and sized from the
 * rectangle carried by its data. bindSticker fills the text and position through bindData and then
 * loads the image into the icon. bindData called on its own leaves the icon as it was.
 */
package com.bralefen.live.view.sticker.v2;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.face.facehelper.EmojiHelper;
import com.kailintv.xiaotuailiao.R;

public class PlayStickerItemView extends RelativeLayout {
    private ImageView iconView;
    /**
     * Last data bound; it stays null until bindData receives non-null data.
     */
    public StickerSyncData.StickerSyncItemData stickerData;
    private TextView textView;

    public PlayStickerItemView(Context context) {
        this(context, null);
    }

    public PlayStickerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayStickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.aix, this);
        this.iconView = (ImageView) findViewById(R.id.b9d);
        this.textView = (TextView) findViewById(R.id.dwb);
    }

    public void bindSticker(StickerSyncData.StickerSyncItemData data, float textSize) {
        bindData(data, textSize);
        GlideImageLoader.companion.getInstance().loadPlaceholderError(data.getImage(), this.iconView, GlideImageLoader.ImageFitType.FitCenter, -1, -1);
    }

    public void bindData(StickerSyncData.StickerSyncItemData data, float textSize) {
        // Null data leaves the view and stickerData unchanged.
        if (data == null) {
            return;
        }
        this.stickerData = data;
        this.textView.setTextSize(textSize);
        // The caption is hidden only when the text is empty and fenlei_id is not 3; for fenlei_id
        // 3 it is shown even when the text is empty.
        if (TextUtils.isEmpty(data.text) && data.fenlei_id != 3) {
            this.textView.setVisibility(8);
        } else {
            boolean isReading = textSize < 12.0f;
            this.textView.setText(EmojiHelper.getInstance().parseEmoji(data.text, isReading));
            this.textView.setVisibility(0);
        }
        applyPosition(data.position);
    }

    void applyPosition(RectF position) {
        // A null position leaves size and placement unchanged. Width and height are truncated to
        // whole pixels, and setX/setY place the view's top-left corner at the rect's left and top
        // within its parent.
        if (position != null) {
            int width = (int) position.width();
            int height = (int) position.height();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(width, height);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            setLayoutParams(layoutParams);
            setX(position.left);
            setY(position.top);
        }
    }
}
