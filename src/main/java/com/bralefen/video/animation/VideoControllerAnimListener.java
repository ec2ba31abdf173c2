package com.bralefen.video.animation;

import android.animation.AnimatorListenerAdapter;

/**
 * What a video controller bar (VideoControllBaseView) hears of its show animation: every call is
 * empty here, so a listener overrides only those it needs.
 */
public abstract class VideoControllerAnimListener extends AnimatorListenerAdapter {
}
