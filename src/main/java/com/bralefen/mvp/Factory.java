package com.bralefen.mvp;

// SKELETON
public class Factory<T> {
}
