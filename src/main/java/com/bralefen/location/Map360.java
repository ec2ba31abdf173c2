package com.bralefen.location;

// SKELETON
public class Map360 {
}
