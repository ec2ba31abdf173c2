package com.bralefen.env;

// SKELETON
public class AppEnv {
}
