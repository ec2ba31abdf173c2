package com.bralefen.h5plugin

import com.bralefen.webview.SonicWebView

/** What an HJWebView's owner hears from its page's chrome (alerts, prompts, titles, file choosers). */
open class HJWebChromeClient : SonicWebView.SonicWebChromeClient()
