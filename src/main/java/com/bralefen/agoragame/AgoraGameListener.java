package com.bralefen.agoragame;

import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Where a room shows a game: the container the game's view is put in, null while there is none.
 */
public interface AgoraGameListener {
    @Nullable
    FrameLayout getContainerView();
}
