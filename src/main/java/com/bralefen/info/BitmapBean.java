package com.bralefen.info;

// SKELETON
public class BitmapBean {
}
