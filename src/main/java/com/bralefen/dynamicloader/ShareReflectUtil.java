package com.bralefen.dynamicloader;

// SKELETON
public class ShareReflectUtil {
}
