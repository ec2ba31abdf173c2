package com.bralefen.shuzilm;

// SKELETON
public class ShuzilmWrapper {
}
