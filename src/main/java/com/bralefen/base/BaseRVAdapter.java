package com.bralefen.base;

// SKELETON
public class BaseRVAdapter<T> {
}
