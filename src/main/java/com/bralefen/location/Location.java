package com.bralefen.location;

// SKELETON
public class Location {
}
