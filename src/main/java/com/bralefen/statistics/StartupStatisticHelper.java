package com.bralefen.statistics;

// SKELETON
public class StartupStatisticHelper {
}
