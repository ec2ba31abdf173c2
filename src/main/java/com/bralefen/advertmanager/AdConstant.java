package com.bralefen.advertmanager;

// SKELETON
public class AdConstant {
}
