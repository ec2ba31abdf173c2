/*
 * Reports an asynchronous load either with its list of mall items or as a failure.
 */
package com.bralefen.virtualimage.listener;

import com.bralefen.virtualimage.info.VirtualMallItemInfo;

import java.util.List;

public interface IVirtualUpdataStateListener {
    void onDataLoaded(List<VirtualMallItemInfo> list);
    void onFailed();
}
