package com.zalnenix;

// SKELETON
public class MPEGLManager {
}
