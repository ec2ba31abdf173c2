/*
 * Contract for a view that says which items it takes, animates them and reports status.
 */
package com.bralefen.gift.schedule;

import android.animation.Animator;

public interface AnimViewInterface<T> {

    boolean accepts(T item);

    void startAnimation(T item, Animator.AnimatorListener listener);

    void clear();

    AnimViewStatus getStatus();

}
