/*
 * Broadcasts gift events to every registered observer in registration order. Registering or
 * unregistering, even from inside onGiftEvent, does not disturb a dispatch that is already
 * running.
 */
package com.bralefen.giftnew.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件中心
 */

public class GiftEventCenter implements GiftEventSubject {


    private final CopyOnWriteArrayList<GiftEventObserver> observers = new CopyOnWriteArrayList<>();

    @Override
    public void addObserver(GiftEventObserver observer) {//添加观察者
        observers.add(observer);
    }

    @Override
    public void dispatch(GiftEvent event) {//开始通知观察者
        // The loop walks a snapshot of the copy-on-write list, so an observer added during
        // dispatch only receives later events.
        for (GiftEventObserver observer : observers) {
            observer.onGiftEvent(event);
        }
    }

    @Override
    public void removeObserver(GiftEventObserver observer) {//移除观察者
        if (observers.indexOf(observer) >= 0) {
            observers.remove(observer);
        }
    }

    @Override
    public void destroy() {//销毁
        observers.clear();
    }
}
