/*
 * Shows one 72dp square picture tile. setPhotoItem switches it between a photo with a delete mark
 * and an empty "+" tile. Taps go to the PicListener set with setPicListener, and each tap hands
 * back this tile so the listener knows which one was touched.
 */
package com.bralefen.laboratory.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralefen.picturecreate.manager.PhotoItem;
import com.kailintv.xiaotuailiao.R;

/**
 * A picture tile of the evaluation form: a chosen photo with a delete mark, or, without one, the
 * "+" tile that adds a photo.
 */
public class PicAddItemView extends FrameLayout {

    public interface PicListener {
        void onAddClick(PicAddItemView item);

        void onDeleteClick(PicAddItemView item, PhotoItem photoItem);
    }

    private final ImageView imageView;
    private final View plusView;
    private final View deleteView;
    private PhotoItem photoItem;
    private PicListener listener;

    public PicAddItemView(Context context) {
        super(context);
        // 72dp in pixels; at density 2 that is 144 px. These layout params stay unless the view is
        // added with others.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        setLayoutParams(new LayoutParams(size, size));
        LayoutInflater.from(context).inflate(R.layout.user_pic_add_item, this);
        imageView = findViewById(R.id.pic_add_image);
        plusView = findViewById(R.id.pic_add_plus);
        deleteView = findViewById(R.id.pic_add_delete);
        // A tap on the tile asks to add a photo only while the tile is empty; once a photo is
        // shown, only the delete mark reacts.
        setOnClickListener(v -> {
            if (listener != null && photoItem == null) listener.onAddClick(this);
        });
        deleteView.setOnClickListener(v -> {
            // The delete mark is visible only while a photo is set, so a tap on it hands the
            // listener that photo.
            if (listener != null) listener.onDeleteClick(this, photoItem);
        });
    }

    public void setPhotoItem(PhotoItem item) {
        photoItem = item;
        boolean hasPhoto = item != null;
        // The plus sign and the delete mark are always shown opposite to each other, both decided
        // by whether a photo is set.
        plusView.setVisibility(hasPhoto ? GONE : VISIBLE);
        deleteView.setVisibility(hasPhoto ? VISIBLE : GONE);
        if (hasPhoto) imageView.setImageURI(item.imageUri);
    }

    public void setPicListener(PicListener listener) {
        this.listener = listener;
    }
}
