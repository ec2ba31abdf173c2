package com.qihoo.qchatkit.appintf.net;

/**
 * One request that the app makes to its group-chat server for the kit (registered with
 * AsyncNetHelper under an ActionType). request(args) sends it; the answer goes to the listener
 * that AsyncNetHelper set for that call.
 */
public abstract class NetAction {

    /** Hears the answer of one request: the answer's data, or the error. */
    public interface ActionListener {
        void onResponse(String data);

        void onFailure(Object httpError, int errno, String msg, Object response);
    }

    protected ActionListener mActionListener;

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public abstract void request(String... args);
}
