package com.bralefen.manager;

// SKELETON
public class OnDispatchListener<T> {
}
