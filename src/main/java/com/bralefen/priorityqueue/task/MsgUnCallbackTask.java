package com.bralefen.priorityqueue.task;

/** Work on the queue's worker thread that reports nothing back (asyncInvoke). */
public abstract class MsgUnCallbackTask extends AbsCallBack {

    public MsgUnCallbackTask() {
        super();
    }

    public MsgUnCallbackTask(int priority) {
        super(priority);
    }

    @Override
    public final void asyncExecute() {
        asyncInvoke();
    }

    public abstract void asyncInvoke();
}
