/*
 * Callback contract with two methods, each returning an int: data available and video draw at a
 * presentation time.
 */
package com.lorriro.base;

public interface SLFastConversionListener {
    public int onDataAvail();
    public int onVideoDraw(long presenttime);
}
