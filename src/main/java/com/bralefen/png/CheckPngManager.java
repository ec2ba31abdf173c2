package com.bralefen.png;

// SKELETON
public class CheckPngManager {
}
