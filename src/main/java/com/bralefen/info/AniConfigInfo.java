package com.bralefen.info;

// SKELETON
public class AniConfigInfo {
}
