package com.bralefen.imchat.ui.onclicklistener;

/**
 * A click on one of a dialog's buttons, with the id of the item the dialog was opened for.
 */
public interface DialogOnclickListener {
    void onClick(int buttonIndex, int id);
}
