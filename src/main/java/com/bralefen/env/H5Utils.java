package com.bralefen.env;

// SKELETON
public class H5Utils {
}
