package com.bralefen.env;

// SKELETON
public class WidgetZorder {
}
