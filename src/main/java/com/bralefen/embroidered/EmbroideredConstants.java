package com.bralefen.embroidered;

// SKELETON
public class EmbroideredConstants {
}
