package com.bralefen.mvp;

// SKELETON
public interface GetServiceFactory<T> {
}
