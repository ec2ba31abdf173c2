/*
 * Listener notified at the start, end and stop of an effect animation.
 */
package com.bralefen.gift.anim;

public interface EffectAnimCallback {

    public void onAnimStart();

    public void onAnimEnd();

    public void onAnimStop();
}
