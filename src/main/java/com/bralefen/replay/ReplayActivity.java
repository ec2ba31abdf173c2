package com.bralefen.replay;

// SKELETON
public class ReplayActivity {
}
