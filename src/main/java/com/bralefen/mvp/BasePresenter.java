package com.bralefen.mvp;

// SKELETON
public interface BasePresenter {
}
