package com.bralefen.mvp;

// SKELETON
public interface GetServiceFactoryE<T> {
}
