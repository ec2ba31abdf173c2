package com.bralefen.picturecreate.view;

import android.view.View;

import com.bralefen.picturecreate.manager.PhotoItem;

/**
 * What a picker cell (PhotoItemView) reports of a tap: onImageClick on a picture, onBadgeClick on its selection badge,
 * onVideoClick on a video whose length the picker takes.
 */
public interface ViewClickListener {
    void onImageClick(View view, PhotoItem item);

    void onBadgeClick(View view, PhotoItem item);

    void onVideoClick(View view, PhotoItem item);
}
