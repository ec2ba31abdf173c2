/*
 * Single-method callback invoked when an animation capture has completed.
 */
package com.bralefen.gift.anim;

public interface AnimCaptureCallback {

	void onAnimCaptured();
}
