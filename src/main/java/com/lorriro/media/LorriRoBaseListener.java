package com.lorriro.media;

/**
 * Receives LorriRoBase.notify calls; its return value is passed back to the notify caller.
 */
public interface LorriRoBaseListener {
    public int onNotify(int msg, int code1, String code2);
}
