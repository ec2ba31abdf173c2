package com.bralefen.praisedialog;

/**
 * The answer of /Store/scheme: what the store-praise dialog says, and the link its confirm button opens.
 */
public class StoreSchemeInfo {
    public String title;
    public String content;
    public String scheme;
}
