package com.bralefen.recommend;

// SKELETON
public interface ErrorReloadInterface {
}
