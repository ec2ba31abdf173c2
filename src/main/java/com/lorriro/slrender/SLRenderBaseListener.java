/*
 * Callback through which renderers report an event code plus an integer and a text argument.
 */
package com.lorriro.slrender;

public interface SLRenderBaseListener {

    public int onNotify(int opt, int param1, String param2);
}
