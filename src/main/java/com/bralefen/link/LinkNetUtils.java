package com.bralefen.link;

// SKELETON
public class LinkNetUtils {
}
