package com.bralefen.utils;

// SKELETON
public class HLogger {
}
