package com.bralefen.env;

// SKELETON
public class AppConstants {
}
