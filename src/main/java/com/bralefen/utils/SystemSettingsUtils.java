package com.bralefen.utils;

// SKELETON
public class SystemSettingsUtils {
}
