package com.bralefen.h5plugin

import com.bralefen.h5plugin.utils.H5WhiteBlack

/** Whether an HJWebView loads a link itself: the links of the H5 allow list (H5WhiteBlack). */
class BlackWhiteList {
    fun isAllowed(url: String?): Boolean = H5WhiteBlack.instance.isAllowedUrl(url)
}
