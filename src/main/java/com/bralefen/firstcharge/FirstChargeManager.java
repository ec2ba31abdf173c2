package com.bralefen.firstcharge;

// SKELETON
public class FirstChargeManager {
}
