/*
 * Callback that receives an anchor bean through its single greeting method.
 */
package com.bralefen.livespan.spankind.communication;

import com.bralefen.bean.AuchorBean;

public interface GreetListener {

   void onAnchorGreeted(AuchorBean anchor);
}
