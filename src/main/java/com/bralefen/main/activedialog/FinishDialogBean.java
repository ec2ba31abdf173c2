package com.bralefen.main.activedialog;

/**
 * Posted when a live room ends: pop-up screens opened from it (activity pages, fast payment)
 * close when finish is set.
 */
public class FinishDialogBean {
    public final boolean finish;

    public FinishDialogBean(boolean finish) {
        this.finish = finish;
    }
}
