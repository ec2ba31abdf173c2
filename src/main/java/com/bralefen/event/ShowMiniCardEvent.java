package com.bralefen.event;

// SKELETON
public class ShowMiniCardEvent {
}
