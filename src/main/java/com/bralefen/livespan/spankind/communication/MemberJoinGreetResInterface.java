package com.bralefen.livespan.spankind.communication;

import android.view.View;

import com.bralefen.bean.AuchorBean;

/**
 * The greet icon after a member's join message: its drawable, what a tap on it does, and who
 * hears that a member was greeted.
 */
public interface MemberJoinGreetResInterface {
    int getIconRes();

    void sayHello(View widget, AuchorBean anchor);

    void setGreetListener(GreetListener listener);
}
