/*
 * A one-method callback interface; onClose2 takes no arguments and returns nothing.
 */
package com.bralefen.imchat.ui.onclicklistener;

public interface CloseListener
{
    void onClose2();
}
