package com.bralefen.resources.rollingtextview.strategy;

// SKELETON
public class KeepCharDirectionStrategy {
}
