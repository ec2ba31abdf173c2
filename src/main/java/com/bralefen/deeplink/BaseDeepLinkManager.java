package com.bralefen.deeplink;

// SKELETON
public class BaseDeepLinkManager {
}
