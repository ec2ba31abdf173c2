package com.bralefen.thread;

// SKELETON
public class ThreadHelper {
}
