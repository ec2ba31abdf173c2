package com.bralefen.gift.schedule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a provider's queue on its views, one item at a time: each pushed item waits while a view
 * is playing, then goes to the view that accepts it (AnimtorStrategy's choice); an item no view
 * accepts is dropped. While paused, items wait in the provider.
 */
public class AnimatorConsumer<T> implements Provider.ProviderListener {
    private final List<AnimViewInterface<T>> views;
    private final Provider<?, T> provider;
    private final AnimtorStrategy<T> strategy;
    private boolean paused;

    public AnimatorConsumer(List<AnimViewInterface<T>> views, Provider<?, T> provider) {
        this.views = views != null ? views : new ArrayList<AnimViewInterface<T>>();
        this.provider = provider;
        this.strategy = new AnimtorStrategy<>(this.views);
    }

    @Override
    public void onPushed(Provider provider) {
        consume();
    }

    /** The provider was emptied: every view stops what it plays. */
    @Override
    public void clear() {
        for (AnimViewInterface<T> view : views) {
            if (view != null) {
                view.clear();
            }
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        consume();
    }

    private void consume() {
        while (!paused && provider != null) {
            T item = provider.peekNext();
            if (item == null || isPlaying()) {
                return;
            }
            AnimViewInterface<T> view = strategy.findAvailableView(item);
            provider.pollNext();
            if (view != null) {
                view.startAnimation(item, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        consume();
                    }
                });
                return;
            }
        }
    }

    private boolean isPlaying() {
        for (AnimViewInterface<T> view : views) {
            if (view != null && view.getStatus() == AnimViewStatus.CONSUMEING) {
                return true;
            }
        }
        return false;
    }
}
