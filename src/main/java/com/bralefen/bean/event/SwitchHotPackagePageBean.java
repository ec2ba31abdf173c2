/*
 * Wraps one boolean that the constructor sets and leaves public.
 */
package com.bralefen.bean.event;

public class SwitchHotPackagePageBean {
    public boolean isShowHotPackagePage;

    public SwitchHotPackagePageBean(boolean isShowHotPackagePage) {
        this.isShowHotPackagePage = isShowHotPackagePage;
    }
}
