package com.bralefen.widget;

// SKELETON
public class RoundCornerBitmapProgressBar {
}
