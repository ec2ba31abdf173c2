package com.bralefen.webview;

import android.content.Context;

import java.io.File;

/**
 * Builds the app's web pages with the settings the app gives at start: the user agent, where a
 * page cache would go, whether the cache is on, and the logged-in account. Pages load from the
 * network here; the cache settings are kept for the pages that ask.
 */
public class SonicHelper {

    private static SonicHelper instance;

    private String userAgent;
    private boolean supportLocalServer;
    private boolean sonicOpen;
    private File cacheFile;
    private File cacheResourceFile;
    private String userAccount;

    public static synchronized SonicHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SonicHelper();
        }
        return instance;
    }

    public SonicHelper setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public SonicHelper setSupportLocalServer(boolean support) {
        this.supportLocalServer = support;
        return this;
    }

    public SonicHelper setCacheFile(File file) {
        this.cacheFile = file;
        return this;
    }

    public SonicHelper setCacheResourceFile(File file) {
        this.cacheResourceFile = file;
        return this;
    }

    public SonicHelper setSonicOpen(boolean open) {
        this.sonicOpen = open;
        return this;
    }

    public boolean isSonicOpen() {
        return sonicOpen;
    }

    public SonicHelper initSonicEngine() {
        return this;
    }

    public SonicHelper setUserAccount(String account) {
        this.userAccount = account;
        return this;
    }

    public String getUserAccount() {
        return userAccount;
    }

    /**
     * A page for url, with the user agent set so far.
     */
    public SonicWebView buildSonic(String url) {
        return new SonicWebView(url, userAgent);
    }
}
