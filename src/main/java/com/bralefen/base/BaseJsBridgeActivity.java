package com.bralefen.base;

// SKELETON
public class BaseJsBridgeActivity {
}
