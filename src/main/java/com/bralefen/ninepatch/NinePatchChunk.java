package com.bralefen.ninepatch;

// SKELETON
public class NinePatchChunk {
}
