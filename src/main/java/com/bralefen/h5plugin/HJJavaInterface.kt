package com.bralefen.h5plugin

/** An object an HJWebView offers to its pages' scripts under a name, once a page has loaded. */
class HJJavaInterface(val javaScriptInterface: Any, val javaScriptName: String)
