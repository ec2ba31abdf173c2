package com.zalnenix;

// SKELETON
public class MPUtils {
}
