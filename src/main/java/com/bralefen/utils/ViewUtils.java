package com.bralefen.utils;

// SKELETON
public class ViewUtils {
}
