/*
 * Callback with one no-argument method for reporting a click.
 */
package com.bralefen.virtualimage.listener;

public interface IVirtualClickListener {
    void onClick();
}
