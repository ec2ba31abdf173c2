package com.bralefen.playgame;

// SKELETON
public class FaceuGameManager {
}
