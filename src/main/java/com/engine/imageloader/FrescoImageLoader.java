package com.engine.imageloader;

// SKELETON
public class FrescoImageLoader {
}
