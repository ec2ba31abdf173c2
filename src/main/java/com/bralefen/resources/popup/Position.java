package com.bralefen.resources.popup;

// SKELETON
public class Position {
}
