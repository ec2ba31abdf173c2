package com.bralefen.h5;

import com.bralefen.network.HttpConstant;

/**
 * Web pages that every room opens, on the web host of the server setting.
 */
public final class PublicH5Urls {

    private PublicH5Urls() {
    }

    /** The room's activity corner page, opened as a dialog over the live. */
    public static final String SUBSCRIPT_URL = HttpConstant.SCHEME + HttpConstant.WEB_HOST + "/web/live/subscript.html";
}
