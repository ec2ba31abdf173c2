package com.bralefen.asynctask.fortask;

// SKELETON
public class ForeTask {
}
