/*
 * Callbacks a mall screen reports through: item and goods selection, loading state, purchase
 * outcome with code and message, cancel, confirm, refresh and a goods-mode toggle.
 */
package com.bralefen.virtualimage.listener;

import com.bralefen.virtualimage.info.VirtualGoodsInfo;
import com.bralefen.virtualimage.info.VirtualMallItemInfo;

public interface IVirtualMallOnClickListener {
    void onMallItemClick(VirtualMallItemInfo mallItemInfo, boolean selected);
    void onGoodsClick(VirtualGoodsInfo goodsInfo, boolean selected);
    void onLoadingChanged(boolean loading);
    void onBuyResult(boolean result_success, int code, String message);
    void onCancel();
    void onConfirm();
    void onRefresh();
    void onCheckedChanged(boolean goods_mode);
}
