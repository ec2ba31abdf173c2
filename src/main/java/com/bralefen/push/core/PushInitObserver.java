package com.bralefen.push.core;

/**
 * Told how a push channel's start-up ended: with its result (a token, or the own channel's config) or with why
 * it failed.
 */
public interface PushInitObserver<T> {
    void onPushInitSuccess(T result);

    void onPushInitFailed(T error);
}
