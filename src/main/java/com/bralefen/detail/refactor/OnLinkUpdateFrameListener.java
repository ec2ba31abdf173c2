package com.bralefen.detail.refactor;

/**
 * Notification only; implementations receive no frame data.
 */
public interface OnLinkUpdateFrameListener {

	void onLinkFrameUpdate();


}
