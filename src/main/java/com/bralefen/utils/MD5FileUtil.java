package com.bralefen.utils;

// SKELETON
public class MD5FileUtil {
}
