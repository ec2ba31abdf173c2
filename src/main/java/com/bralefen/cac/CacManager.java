package com.bralefen.cac;

// SKELETON
public class CacManager {
}
