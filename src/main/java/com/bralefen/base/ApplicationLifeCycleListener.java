package com.bralefen.base;

// SKELETON
public class ApplicationLifeCycleListener {
}
