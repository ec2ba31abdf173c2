package com.bralefen.h5plugin.webviewinterface;

import android.webkit.JavascriptInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The JS interface of the app's web views for pages loaded from a standby host (H5HostReplace rewrites a failing
 * host): the page asks whether its address was rewritten, and tells the view when it calls across sites, which
 * the view answers by accepting third-party cookies (crossSite).
 */
public class H5StandbyHost {
    public static final String interfaceName = "H5StandbyHost";

    private Function1<Boolean, Unit> crossSite;
    private volatile boolean replace;
    private volatile boolean webReplace;

    public static String getInterfaceName() {
        return interfaceName;
    }

    public Function1<Boolean, Unit> getCrossSite() {
        return crossSite;
    }

    public void setCrossSite(Function1<Boolean, Unit> crossSite) {
        this.crossSite = crossSite;
    }

    /** the page's host was swapped for a standby one */
    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    /** host swapping is on for web pages */
    public void setWebReplace(boolean webReplace) {
        this.webReplace = webReplace;
    }

    @JavascriptInterface
    public boolean isReplace() {
        return replace;
    }

    @JavascriptInterface
    public boolean isWebReplace() {
        return webReplace;
    }

    @JavascriptInterface
    public void notifyCrossSite(boolean crossSite) {
        Function1<Boolean, Unit> callback = this.crossSite;
        if (callback != null) {
            callback.invoke(crossSite);
        }
    }
}
