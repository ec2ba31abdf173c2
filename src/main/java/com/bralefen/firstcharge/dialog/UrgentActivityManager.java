package com.bralefen.firstcharge.dialog;

// SKELETON
public class UrgentActivityManager {
}
