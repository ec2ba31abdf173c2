package com.bralefen.praisedialog;

// SKELETON
public class StorePraiseManager {
}
