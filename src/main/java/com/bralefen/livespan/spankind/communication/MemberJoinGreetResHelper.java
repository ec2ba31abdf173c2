/*
 * Passes each greet-icon call straight to the static delegate and returns its answer.
 */
package com.bralefen.livespan.spankind.communication;

import android.view.View;

import com.bralefen.bean.AuchorBean;

/**
 * Forwards to the app's delegate, which the application sets at start.
 */
public class MemberJoinGreetResHelper implements MemberJoinGreetResInterface {

    /**
     * Must be set before any call; while it is null, every method throws a NullPointerException.
     */
    public static MemberJoinGreetResInterface delegate;

    @Override
    public int getIconRes() {
        return delegate.getIconRes();
    }

    @Override
    public void sayHello(View widget, AuchorBean anchor) {
        delegate.sayHello(widget, anchor);
    }

    @Override
    public void setGreetListener(GreetListener listener) {
        delegate.setGreetListener(listener);
    }
}
