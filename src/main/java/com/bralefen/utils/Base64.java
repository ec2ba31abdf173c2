package com.bralefen.utils;

// SKELETON
public class Base64 {
}
