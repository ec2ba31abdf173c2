/*
 * Callback through which events are reported with a code, a value and a message.
 */
package com.lorriro.media;

public interface SLPlayerListener
{
    public int onNotify(int i_nEvent, int i_nVal, String i_strMsg);
}
