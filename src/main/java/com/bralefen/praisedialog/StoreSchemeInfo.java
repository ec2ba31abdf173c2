package com.bralefen.praisedialog;

// SKELETON
public class StoreSchemeInfo {
}
