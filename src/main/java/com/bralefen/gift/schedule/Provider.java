/*
 * Abstract queue of built items fed by push(), where a subclass's buildItem turns each message
 * into a queued item and consumers take them with peekNext or pollNext. A single ProviderListener
 * hears about each successful push and each clearing. Disabling or releasing the provider empties
 * the queue, and release also drops the listener so no later callbacks reach it.
 */
package com.bralefen.gift.schedule;

import com.engine.logfile.LogManager;
import com.bralefen.utils.LivingLog;

import java.util.LinkedList;

/**
 * Provider下面有队列去缓存任务
 */
public abstract class Provider<T, S> {
    //队列
    protected LinkedList<S> queue = new LinkedList<S>();
    private ProviderListener listener;
    private boolean enabled = true;

    /**
     * 清空队列
     */
    public void clearAll() {
        if (queue != null) {
            queue.clear();
        }
        if (listener != null) {
            listener.clear();
        }
    }

    /**
     * 清空队列并移除监听
     */
    public void release() {
        clearAll();
        listener = null;
    }

    /**
     * 停止，或者睡眠
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling also empties the queue and notifies the listener, and push() refuses items
        // until the provider is enabled again.
        if (!enabled) {
            clearAll();
        }
    }

    /**
     * 取出队列中的下一个元素
     */
    public S pollNext() {
        LogManager.getInstance2().d("provider-notice, before getNext, size:" + queue.size());
        // Returns null on an empty queue.
        return queue.poll();
    }

    public S peekNext() {
        return queue.peek();
    }


    /**
     * 塞队列
     */
    public boolean push(T msg) {
        //塞队列的时候，还是看看Provider是否禁止
        LivingLog.d("jialiwei-hj", "push: push new item enable:" + enabled);
        LogManager.getInstance2().d("provider-notice, before push, size:" + queue.size() + ", enable:" + enabled);
        // Null messages, a disabled provider and items that buildItem turns into null are refused
        // with false and never reach the queue or the listener.
        if (!enabled || msg == null) {
            return false;
        }
        S item = buildItem(msg);
        if (item == null) {
            return false;
        }
        queue.add(item);
        if (listener != null) {
            listener.onPushed(this);
        }
        return true;
    }

    public void setListener(ProviderListener listener) {
        this.listener = listener;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (S item : queue) {
            sb.append(item);
        }
        return sb.toString();
    }

    protected abstract S buildItem(T msg);

    /**
     * Provider队列大小是否为0,有没有添加元素，回调
     */
    public interface ProviderListener {

        void clear();

        void onPushed(Provider provider);

    }

}
