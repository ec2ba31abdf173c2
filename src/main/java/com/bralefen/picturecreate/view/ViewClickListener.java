package com.bralefen.picturecreate.view;

import android.view.View;

import com.bralefen.picturecreate.manager.PhotoItem;

/**
 * What a picker cell (PhotoItemView) reports of a tap: a on a picture, b on its selection badge,
 * c on a video whose length the picker takes.
 */
public interface ViewClickListener {
    void a(View view, PhotoItem item);

    void b(View view, PhotoItem item);

    void c(View view, PhotoItem item);
}
