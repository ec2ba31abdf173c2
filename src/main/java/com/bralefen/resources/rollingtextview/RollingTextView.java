package com.bralefen.resources.rollingtextview;

// SKELETON
public class RollingTextView {
}
