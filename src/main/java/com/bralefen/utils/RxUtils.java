package com.bralefen.utils;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** A view's clicks as a stream: clicks(view).throttleFirst(window, unit) keeps the first click of each window. */
public class RxUtils {

    public static Clicks clicks(final View view) {
        return new Clicks(Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(v));
            emitter.setCancellable(() -> view.setOnClickListener(null));
        }));
    }

    public static class Clicks {
        private final Observable<Object> clicks;

        Clicks(Observable<Object> clicks) {
            this.clicks = clicks;
        }

        /** Only the first click in each window of the given length goes on. */
        public Clicks throttleFirst(long window, TimeUnit unit) {
            return new Clicks(clicks.throttleFirst(window, unit));
        }

        public Disposable subscribe(Consumer<Object> onClick) {
            return clicks.subscribe(onClick);
        }
    }
}
