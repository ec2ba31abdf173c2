package com.bralefen.manager;

// SKELETON
public class TreasureBoxManager {
}
